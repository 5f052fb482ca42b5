/*
 * Runs an Android service that promotes itself to the foreground only when started with the
 * start_foreground_service action. The notification shows the intent's "content" extra, and
 * tapping it opens PostCardActivity. Any other action leaves it a plain started service. Binding
 * is refused, and onDestroy removes the notification.
 */
package com.solradex.sujian.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.solradex.sujian.PostCardActivity;
import com.solradex.sujian.R;

public class ForegroundService extends Service {

    public static String START_FOREGROUD_SERVICE = "start_foreground_service";

    public static int FOREGROUND_SERVICE = 101;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLogger.i("LocalService", "Received start id " + startId + ": " + intent);
        final String action = intent.getAction();
        if (START_FOREGROUD_SERVICE.equals(action)) {
            String content = intent.getStringExtra("content");
            Intent mainActivityIntent = new Intent(this, PostCardActivity.class); // 关联PendingIntent
            PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, 0); // 创建PendingIntent
            Notification.Builder builder = new Notification.Builder(this);
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(),R.mipmap.appicon);
            builder.setLargeIcon(bm).setSmallIcon(R.mipmap.appicon) //设置图标
                    .setTicker(content)
                    .setWhen(System.currentTimeMillis())//发出消息的时间
                    .setContentTitle("素笺消息提醒")//设置内容的标题
                    .setContentText(content)//设置内容信息
                    .setContentIntent(mainActivityPendingIntent); //关联PendingIntent
            Notification notification = builder.build();
            // Id 101 names this notification. A later start with the same action replaces its
            // content instead of adding a second notification.
            startForeground(FOREGROUND_SERVICE, notification);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
