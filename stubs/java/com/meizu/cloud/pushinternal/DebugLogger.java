// Stand-in for the Meizu push SDK's logger (com.meizu.flyme.internet:push-internal): writes to logcat.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
