/*
 * Multi-line EditText meant to sit inside a scrolling parent, handling its own drags while its
 * text can scroll.
 */
package com.solradex.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在ScrollView中的多行输入框: 内容可滚动时由自己处理滑动.
 */
public class ScrollEditText extends AppCompatEditText {

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the text can scroll in either direction does it ask the parent not to
        // intercept, so for short text the parent keeps scrolling.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            int action = event.getActionMasked();
            // The request is released on UP or CANCEL, so the next gesture starts with the parent
            // free to intercept again.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
