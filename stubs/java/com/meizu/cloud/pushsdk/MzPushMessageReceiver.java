// Stand-in for the Meizu push SDK's receiver base (com.meizu.flyme.internet:push-internal): the push service's
// message broadcast (action com.meizu.flyme.push.intent.MESSAGE, its text in the extra "message") goes to onMessage.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores the action; the SDK sends registration broadcasts to other callbacks.
        onMessage(context, intent.getStringExtra("message"));
    }

    public abstract void onMessage(Context context, String message);
}
