package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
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
import com.solradex.sujian.model.JsonResponse;
import com.solradex.sujian.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against stubs/server, started once in-process, with the server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    protected SujianContext app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        app = (SujianContext) RuntimeEnvironment.getApplication();
        String root = "http://127.0.0.1:" + server.port() + "/";
        SPUtil.put(app, "domain", root + "service/");
        app.onCreate();
        CommonValue.WX_API_URL = root;
        CommonValue.QINIU_UP_HOST = root;
        CommonValue.QINIU_URL = root;
    }

    /** Signs a WeChat user in through the app's own API client and stores it as the app does. */
    protected UserInfo login(String code) throws Exception {
        UserInfo info = new UserInfo();
        info.openid = "wxo_" + code;
        info.unionid = "wxu_" + code;
        info.nickname = "用户" + code;
        JsonResponse<UserInfo> r = api().login(new Gson().toJson(info)).toBlocking().first();
        LocalDataManager.saveUserInfo(app, r.data);
        return r.data;
    }

    protected ApiStores api() {
        return AppClient.retrofit().create(ApiStores.class);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls));
        started.add(c);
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
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts the view tree shows. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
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
