/*
 * Holds the list that the ScrollableLayout currently scrolls after its header; the layout asks
 * isTop before letting a downward drag pull the header back.
 */
package com.solradex.common.views;

import android.view.View;

/**
 * 记录 ScrollableLayout 当前页面中的可滚动列表.
 */
public class ScrollableHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.mCurrentScrollableContainer = container;
    }

    /**
     * 当前列表是否已在顶部(没有列表时视为在顶部)
     */
    boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when the list cannot move further up; a missing
        // container or view counts as top, so the header is never blocked.
        return view == null || !view.canScrollVertically(-1);
    }
}
