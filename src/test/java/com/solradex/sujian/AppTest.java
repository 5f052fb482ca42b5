/*
 * Base of the app tests. Before each test it makes sure the in-process stub server runs and points
 * the app's settings and CommonValue addresses at it; after each test it destroys every screen the
 * test started. In between, subclasses sign users in and create data through the app's own
 * Retrofit API, start screens with start(), wait with waitFor() for replies that arrive on other
 * threads, and inspect views through the text helpers.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.AppClient;
import com.solradex.sujian.http.ApiStores;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Api;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against stubs/server, started once in-process, with the server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the server is started once and shared by all tests in the process.
     */
    protected static StubServer server;
    protected SujianContext app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointAtServer() {
        if (server == null) {
            // Asks for port 0; the port actually used is read back through port() below.
            server = StubServer.start(0);
        }
        app = (SujianContext) RuntimeEnvironment.getApplication();
        String root = "http://127.0.0.1:" + server.port() + "/";
        SPUtil.put(app, "domain", root + "service/");
        SPUtil.put(app, "rooturl", root + "font/");
        // onCreate runs again after the two settings are stored, so whatever the application reads
        // from them at start now points at the stub. The remaining addresses are plain static
        // fields and are set directly.
        app.onCreate();
        CommonValue.WX_API_URL = root;
        CommonValue.QINIU_UP_HOST = root;
        CommonValue.QINIU_URL = root;
    }

    /** Signs a WeChat user in through the app's own API client and stores it as the app does. */
    protected UserInfo login(String code) throws Exception {
        UserInfo info = new UserInfo();
        // The ids are derived from the code, so each test's code gives its own ids, and the same
        // code always gives the same ids.
        info.openid = "wxo_" + code;
        info.unionid = "wxu_" + code;
        info.nickname = "用户" + code;
        return login(info);
    }

    /** Signs the user in and stores it, as the app does; given user 1, this makes the admin. */
    protected UserInfo login(UserInfo info) {
        // Blocks until the first reply arrives, then stores the user the server returns, not the
        // one sent.
        UserInfo u = api().login(new Gson().toJson(info)).toBlocking().first().data;
        LocalDataManager.saveUserInfo(app, u);
        return u;
    }

    /** Posts a word as the stored user. */
    protected WordBean word(String content, String tag) {
        WordBean w = new WordBean();
        w.content = content;
        w.tagName = tag;
        return api().addWord(0, new Gson().toJson(w)).toBlocking().first().data;
    }

    /** Makes an album of the stored user. */
    protected WordAlbum album(String name) {
        WordAlbum a = new WordAlbum();
        a.name = name;
        return api().addWordAblum(0, new Gson().toJson(a)).toBlocking().first().data;
    }

    protected ApiStores api() {
        return AppClient.retrofit().create(ApiStores.class);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A given intent is retargeted to cls with setClass, so the caller's Intent object itself
        // is changed; without one, a plain explicit intent is used.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls));
        started.add(c);
        // setup() takes the screen through create, start and resume, so it is ready for clicks
        // when returned.
        return c.setup().get();
    }

    /** Destroys what the test started, so that no screen stays registered on the event bus. */
    @After
    public void destroyStarted() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 500 rounds with 20 ms pauses (about 10 s plus run time), then fails the
        // test. Each round first runs all queued main-thread work, so replies posted there take
        // effect before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected void installWeChat() {
        PackageInfo mm = new PackageInfo();
        // Registers a package named com.tencent.mm for code that looks the WeChat package up.
        mm.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(mm);
    }

    /** WeChat hands back its reply, as its SDK checks it. */
    protected WXEntryActivity wx(BaseResp resp) {
        Bundle b = new Bundle();
        // The response is flattened into extras, and the token key, SDK version, package and
        // checksum extras are added because the SDK checks them on arrival.
        resp.toBundle(b);
        return start(WXEntryActivity.class, new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT).putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(null, Build.SDK_INT, "com.tencent.mm")));
    }

    protected Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A field of the stub server's state. */
    protected static Object serverState(String name) throws Exception {
        // Reads a private field of the stub's Api object by reflection, so tests can inspect state
        // the API does not return.
        Field f = Api.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(server.api);
    }

    /** Lays the view out, tall enough for a list's rows. */
    protected static <V extends View> V laid(V v) {
        // EXACTLY specs force 1080 x 6000 whatever the layout params say, so a list lays out
        // enough rows to hold a short list whole.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
        return v;
    }

    /** The tappable view (a row or button) around the text shown under root. */
    protected static View tappable(View root, String text) {
        View v = find(laid(root), text);
        // Walks up from the exact-text match to the nearest view with a click listener; the
        // assertion fails when no such view is reached.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertNotNull(text, v);
        return v;
    }

    private static View find(View v, String text) {
        // Searches depth-first, parents before children and children in order. The text must equal
        // the whole shown text, unlike AlbumTest's row(), which matches with contains.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The texts the view tree shows. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view drops its whole subtree, and empty texts are skipped. Texts come
        // out parent first, then children in order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
