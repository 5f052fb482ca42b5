/*
 * Keeps a foreground notification acting as a shortcut. Tapping it broadcasts the "Click" action,
 * which opens PublishActivity with from set to notice. A "Stop" broadcast shuts the service down.
 * All setup happens once in onCreate: it registers two dynamic receivers, builds the notification
 * and enters the foreground. onDestroy unregisters both receivers, and start requests only log.
 */
package com.solradex.sujian.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solradex.sujian.R;
import com.solradex.sujian.word.PublishActivity;

public class NotifyClickService extends Service {

    private static final String TAG = "NotifyClickService";
    private Context context;
    /**
     * Kept as fields so onDestroy can unregister the exact receiver objects registered in
     * onCreate.
     */
    private BroadcastReceiver clickReceiver, stopReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Registered in onCreate, which runs once per service instance, so each receiver is added
        // once; onDestroy removes both.
        context.registerReceiver(clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent receivedIntent) {
                Intent intent = new Intent(receiverContext, PublishActivity.class);
                intent.putExtra("from", "notice");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                receiverContext.startActivity(intent);
            }
        }, new IntentFilter("Click"));
        context.registerReceiver(stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent receivedIntent) {
                // stopSelf leads to onDestroy, which unregisters this receiver and the click
                // receiver.
                stopSelf();
            }
        }, new IntentFilter("Stop"));
        Intent clickIntent = new Intent("Click");
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for the Click
        // action. If one already exists, its extras are refreshed rather than a new one being
        // made.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.mipmap.appicon);
        // Auto-cancel is off, so a tap leaves the notification in place and the shortcut can be
        // used repeatedly.
        Notification notification = new Notification.Builder(context)
                .setLargeIcon(bm)
                .setSmallIcon(R.mipmap.appicon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("素笺收集工具")
                .setContentText("复制内容后，点此快速进入发布页面")
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setContentIntent(clickPendingIntent)
                .build();
        // Id 1 is the notification id, and startForeground needs a non-zero id.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "MyService: onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(clickReceiver);
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
