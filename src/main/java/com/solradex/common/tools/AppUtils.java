/*
 * Static helpers that read the app's version code, its package name and the device model.
 */
package com.solradex.common.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package; if the lookup fails the method returns 0 instead of
            // throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
