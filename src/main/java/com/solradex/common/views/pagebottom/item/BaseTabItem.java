/*
 * Abstract base for one tab in a bottom tab bar: a FrameLayout whose three constructors only pass
 * through to the matching FrameLayout ones, while subclasses supply the checked look, the message
 * mark and count, and the title text.
 */
package com.solradex.common.views.pagebottom.item;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * TabItem的基类.
 */

public abstract class BaseTabItem extends FrameLayout {

	public BaseTabItem(@NonNull Context context) {
		super(context);
	}

	public BaseTabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTabItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public abstract void setChecked(boolean checked);

	public abstract void setHasMessage(boolean hasMessage);

	public abstract String getTitle();

	public abstract void setMessageNumber(int number);
}
