/*
 * Wraps ContextCompat.getDrawable to load a drawable resource by id for the given context.
 */
package com.solradex.common.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapUtils {

    public static Drawable resToDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
