/*
 * Forwards the text of each Meizu push message to ForegroundService as its "content" extra, under
 * the START_FOREGROUD_SERVICE action.
 */
package com.solradex.sujian.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

/**
 * Meizu push messages: each one is shown in ForegroundService's 素笺消息提醒 notification.
 */
public class PushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onMessage(Context context, String message) {
        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction(ForegroundService.START_FOREGROUD_SERVICE);
        intent.putExtra("content", message);
        // On Android O and later this starts a foreground service, which must call startForeground
        // within a few seconds; earlier versions get a plain startService.
        ContextCompat.startForegroundService(context, intent);
    }
}
