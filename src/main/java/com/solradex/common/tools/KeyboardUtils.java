/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager obtained from the given
 * context.
 */
package com.solradex.common.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(Context context, View view) {
        // Hiding works through the window token, so the view must be attached to a window.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The field is focused first because the input method only opens for the focused view.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, unlike the implicit
        // show above.
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
