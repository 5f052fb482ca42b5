/*
 * Plain AppCompatTextView subclass with no added behavior; only the two-argument constructor used
 * by layout inflation exists.
 */
package com.solradex.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 标签、句集的简介文字.
 */
public class MoreTextView extends AppCompatTextView {

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
