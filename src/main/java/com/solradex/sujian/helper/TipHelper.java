package com.solradex.sujian.helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class TipHelper {

    /**
     * str is the only varying text; every other string is fixed.
     */
    public static void tips(Context context, String str) {
        new MaterialDialog.Builder(context)
                .a("温馨提示")
                .b(str)
                .c("我知道了")
                .a(true)
                .c();
    }
}
