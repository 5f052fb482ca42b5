/*
 * Guesses keyboard visibility from this layout's own height changes when the window resizes for
 * the keyboard. At an unchanged width, a shrink is reported as shown and a growth as hidden.
 * Reports go to one optional listener.
 */
package com.solradex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据自身高度变化通知软键盘弹出/收起(需要 adjustResize).
 */
public class LinearLayoutEx extends LinearLayout {
    private OnSoftKeyboardListener onSoftKeyboardListener;

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 means the first layout, and a width change means rotation or a similar resize, so
        // neither counts as a keyboard event.
        if (onSoftKeyboardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            onSoftKeyboardListener.onShown();
        } else if (h > oldh) {
            onSoftKeyboardListener.onHidden();
        }
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }
}
