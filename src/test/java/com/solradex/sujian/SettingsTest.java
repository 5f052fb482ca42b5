/*
 * Exercises the settings screen's rows and the services they lead to, tapping rows found by their
 * label and checking the toast, dialog or started intent. Covers cache clearing, the quick-publish
 * notice service whose Click broadcast opens publishing, the version check and its time stamp
 * stored under updateAppTime, downloading and installing an update, market and share links, and
 * the foreground service that turns push broadcasts into a reminder notification. Tests that raise
 * server.api.update.version set it back to 1 in finally so other tests see no update.
 */
package com.solradex.sujian;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.MD5Utils;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.service.ForegroundService;
import com.solradex.sujian.service.NotifyClickService;
import com.solradex.sujian.user.AppListActivity;
import com.solradex.sujian.user.SettingActivity;
import com.solradex.sujian.word.PublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    @Test
    public void clearCacheToastsWhenDone() throws Exception {
        // Clearing finishes later, so the toast is awaited rather than read at once.
        tappable(start(SettingActivity.class, null).mRecyclerView, "清理缓存").performClick();
        waitFor(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickPublishNoticeOpensPublish() {
        tappable(start(SettingActivity.class, null).mRecyclerView, "快捷发布").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyClickService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifyClickService.class, service).create();
        app.sendBroadcast(new Intent("Click"));
        // Idling the main looper delivers the broadcast and whatever it starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notice", next.getStringExtra("from"));
    }

    @Test
    public void versionCheckAsksServerOnceIn6Hours() throws Exception {
        // A server version above the app's makes the check offer an update.
        server.api.update.version = 2;
        try {
            SettingActivity s = start(SettingActivity.class, null);
            tappable(s.mRecyclerView, "版本检测").performClick();
            // The check stores the time it asked under updateAppTime; once that is set, the reply
            // has come and its dialog is up.
            waitFor(() -> (Long) SPUtil.get(app, "updateAppTime", 0L) > 0);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(texts(update.getWindow().getDecorView()).contains("是否升级到1.0版本"));
            // Tapping again right away does not ask the server: the up-to-date toast shows and the
            // same dialog is still the latest.
            tappable(s.mRecyclerView, "版本检测").performClick();
            assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
            assertSame(update, ShadowDialog.getLatestDialog());
        } finally {
            server.api.update.version = 1;
        }
    }

    @Test
    public void upgradeDownloadsApkAndInstalls() throws Exception {
        server.api.update.version = 2;
        // each test has its own external storage
        DownloadDir.apkDir = Environment.getExternalStorageDirectory() + "/sujian/apk/";
        try {
            SettingActivity s = start(SettingActivity.class, null);
            tappable(s.mRecyclerView, "版本检测").performClick();
            // The OK view exists only once the dialog's content is set, so it is awaited before
            // the click.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
            Intent[] i = new Intent[1];
            // The install intent is started only after the download; the one-element array lets
            // the lambda hand it out.
            waitFor(() -> (i[0] = nextStarted(s)) != null);
            // The file is named after the version string, and its MD5 must match the stub's, so
            // the whole body was written.
            File f = new File(DownloadDir.apkDir + "1.0.apk");
            assertEquals(Intent.ACTION_VIEW, i[0].getAction());
            assertEquals(Uri.fromFile(f), i[0].getData());
            assertEquals(server.api.update.md5, MD5Utils.encodeMD5(f));
        } finally {
            server.api.update.version = 1;
        }
    }

    @Test
    public void rateShareAndAppsOpenMarketOrShare() {
        SettingActivity s = start(SettingActivity.class, null);
        // Rating opens the market page for this package.
        tappable(s.mRecyclerView, "给个好评").performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(s).getDataString());
        tappable(s.mRecyclerView, "推荐好友").performClick();
        // Sharing goes through a chooser, so the SEND intent sits inside EXTRA_INTENT.
        Intent share = nextStarted(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=" + app.getPackageName()));
        tappable(s.mRecyclerView, "应用推荐").performClick();
        // The app list is started with the intent the row sent, and tapping an entry opens that
        // app's market page.
        AppListActivity l = start(AppListActivity.class, nextStarted(s));
        tappable(l.mRecyclerView, "追呗").performClick();
        assertEquals("market://details?id=com.izhuibei.android", nextStarted(l).getDataString());
    }

    @Test
    public void pushMessagesShowInReminderThatOpensCard() throws Exception {
        // Built directly so its foreground notifications can be read from its shadow.
        ForegroundService s = Robolectric.buildService(ForegroundService.class).create().get();
        Notification n = null;
        for (String text : new String[]{"第一条消息", "第二条消息"}) {
            // Each push broadcast makes the app record a start of ForegroundService; that intent
            // is passed to onStartCommand by hand, and the notification must show the newest
            // message.
            app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName()).putExtra("message", text));
            shadowOf(Looper.getMainLooper()).idle();
            s.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
            n = shadowOf(s).getLastForegroundNotification();
            assertEquals("素笺消息提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // The reminder's tap intent opens PostCardActivity.
        n.contentIntent.send();
        assertEquals(PostCardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A service started with an unrelated action shows no foreground notification.
        assertNull(shadowOf(Robolectric.buildService(ForegroundService.class, new Intent("x")).create().startCommand(0, 1).get())
                .getLastForegroundNotification());
    }
}
