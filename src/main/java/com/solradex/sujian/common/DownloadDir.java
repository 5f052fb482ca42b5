/*
 * Download folders under the external storage root, computed once when the class loads. Each ends
 * in "/", so a file name can be appended directly.
 */
package com.solradex.sujian.common;

import android.os.Environment;

public class DownloadDir {

    public static String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String apkDir = SD + "/sujian/apk/";

    public static String fontDir = SD + "/sujian/font/";

    public static String picDir = SD + "/sujian/pic/";
}
