/*
 * Shows a cancelable dialog with a fixed title, the given text and one button that closes it.
 */
package com.solradex.sujian.helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class TipHelper {

    public static void tips(Context context, String str) {
        new MaterialDialog.Builder(context)
                .title("温馨提示")
                .content(str)
                .positiveText("我知道了")
                .cancelable(true)
                .show();
    }
}
