package com.solradex.sujian;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.mvp.base.BaseListActivity;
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
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    /** Lays out the list and taps the row showing title. */
    static void tap(BaseListActivity<?, ?> a, String title) {
        RecyclerView rv = a.mRecyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        fail(title);
    }

    @Test
    public void clearCacheToastsWhenDone() throws Exception {
        tap(start(SettingActivity.class, null), "清理缓存");
        waitFor(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickPublishNoticeOpensPublish() {
        tap(start(SettingActivity.class, null), "快捷发布");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyClickService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifyClickService.class, service).create();
        app.sendBroadcast(new Intent("Click"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notice", next.getStringExtra("from"));
    }

    @Test
    public void versionCheckAsksServerOnceIn6Hours() throws Exception {
        server.api.update.version = 2;
        try {
            SettingActivity s = start(SettingActivity.class, null);
            tap(s, "版本检测");
            waitFor(() -> (Long) SPUtil.get(app, "updateAppTime", 0L) > 0);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(texts(update.getWindow().getDecorView()).contains("是否升级到1.0版本"));
            tap(s, "版本检测");
            assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
            assertSame(update, ShadowDialog.getLatestDialog());
        } finally {
            server.api.update.version = 1;
        }
    }

    @Test
    public void upgradeDownloadsApkAndInstalls() throws Exception {
        login("set4");
        String root = "http://127.0.0.1:" + server.port() + "/";
        byte[] apk = "apk set4".getBytes("UTF-8");
        new OkHttpClient().newCall(new Request.Builder().url(root).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", api().getQnToken("sujian").toBlocking().first().data).addFormDataPart("key", "set4.apk")
                .addFormDataPart("file", "set4.apk", RequestBody.create(null, apk)).build()).build()).execute().close();
        String url = server.api.update.loadurl;
        server.api.update.version = 2;
        server.api.update.banben = "2.0";
        server.api.update.loadurl = root + "set4.apk";
        // each test has its own external storage
        DownloadDir.apkDir = Environment.getExternalStorageDirectory() + "/sujian/apk/";
        try {
            SettingActivity s = start(SettingActivity.class, null);
            tap(s, "版本检测");
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
            Intent[] i = new Intent[1];
            waitFor(() -> (i[0] = nextStarted(s)) != null);
            File f = new File(DownloadDir.apkDir + "2.0.apk");
            assertEquals(Intent.ACTION_VIEW, i[0].getAction());
            assertEquals(Uri.fromFile(f), i[0].getData());
            assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
        } finally {
            server.api.update.version = 1;
            server.api.update.banben = "1.0";
            server.api.update.loadurl = url;
        }
    }

    @Test
    public void rateShareAndAppsOpenMarketOrShare() {
        SettingActivity s = start(SettingActivity.class, null);
        tap(s, "给个好评");
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(s).getDataString());
        tap(s, "推荐好友");
        Intent share = nextStarted(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=" + app.getPackageName()));
        tap(s, "应用推荐");
        AppListActivity l = start(AppListActivity.class, nextStarted(s));
        tap(l, "追呗");
        assertEquals("market://details?id=com.izhuibei.android", nextStarted(l).getDataString());
    }

    @Test
    public void foregroundNoticeShowsContentAndOpensCard() {
        Notification n = shadowOf(Robolectric.buildService(ForegroundService.class, new Intent("start_foreground_service")
                .putExtra("content", "新消息")).create().startCommand(0, 1).get()).getLastForegroundNotification();
        assertEquals("新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PostCardActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(Robolectric.buildService(ForegroundService.class, new Intent("x")).create().startCommand(0, 1).get())
                .getLastForegroundNotification());
    }
}
