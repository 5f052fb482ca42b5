// Stand-in for the Meizu push SDK (com.meizu.flyme.internet:push-internal): no Meizu push service here.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    /** There is no push registration, so there is no push id. */
    public static String getPushId(Context context) {
        // Always null, unlike the SDK after registration.
        return null;
    }
}
