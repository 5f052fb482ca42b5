package com.solradex.sujian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.service.NotifyClickService;
import com.solradex.sujian.user.SettingActivity;
import com.solradex.sujian.word.PublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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
}
