/*
 * Follows login and session handling across screens. Splash routing is checked with and without a
 * stored user. The test covers WeChat login success and its two failures, a stored token the
 * server rejects, logging out, and the console's server switch. Checks read the started intent's
 * class through cls(), the locally stored user and the server's token map.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.user.SettingActivity;
import com.solradex.sujian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.Map;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginFlowTest extends AppTest {
    /**
     * Returns the class name of the activity an intent targets.
     */
    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Splash without a user starts LoginActivity. Without WeChat installed, the button only
     * toasts. Once it is installed, it sets WXEntryActivity.type to 1. The auth code is then
     * exchanged for a user with the server's nickname, address and openid, and the home screen
     * opens.
     */
    @Test
    public void wechatLoginStoresUserAndOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, nextStarted(start(SplashActivity.class, null)));
        View wx = login.findViewById(R.id.btnWxLogin);
        wx.performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        installWeChat();
        WXEntryActivity.type = 0;
        wx.performClick();
        assertEquals(1, WXEntryActivity.type);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "lf1";
        // Drops earlier intents so the next one read from login is the home screen started after
        // this response.
        shadowOf(app).clearNextStartedActivities();
        wx(resp);
        waitFor(() -> LocalDataManager.getUserInfo(app).uid != 0);
        UserInfo u = LocalDataManager.getUserInfo(app);
        assertEquals("微信用户lf1", u.nickname);
        assertEquals("广东,深圳", u.address);
        assertEquals("wxo_lf1", api().getUserInfo(u.uid, u.uid).toBlocking().first().data.openid);
        assertEquals(HomePageActivity.class.getName(), cls(nextStarted(login)));
    }

    @Test
    public void wechatLoginFailuresAreShown() throws Exception {
        // Port 1 on the loopback address is the unreachable server for the first response.
        CommonValue.API_SERVER_URL = "http://127.0.0.1:1/service/";
        start(LoginActivity.class, null);
        WXEntryActivity.type = 1;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "lf2";
        wx(resp);
        // the app's server can't be reached
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // WeChat's token endpoint refuses a code that was used already
        wx(resp);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // A uid of 0 means no user was stored by either failure.
        assertEquals(0, LocalDataManager.getUserInfo(app).uid);
    }

    @Test
    public void splashWithUserOpensHome() throws Exception {
        login("lf0");
        assertEquals(HomePageActivity.class.getName(), cls(nextStarted(start(SplashActivity.class, null))));
    }

    /**
     * A stored user whose token the server does not know is sent to LoginActivity. The intent
     * carries exactly NEW_TASK and CLEAR_TASK, clearing the back stack.
     */
    @Test
    public void unknownTokenLeadsBackToLogin() throws Exception {
        UserInfo u = new UserInfo();
        u.uid = 4242;
        u.token = "stale";
        LocalDataManager.saveUserInfo(app, u);
        HomePageActivity home = start(HomePageActivity.class, null);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor(() -> (next[0] = nextStarted(home)) != null);
        assertEquals(LoginActivity.class.getName(), cls(next[0]));
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, next[0].getFlags());
    }

    /**
     * Logging out from settings opens LoginActivity. Starting that screen with requests delayed
     * until after its own code must still remove the token on the server and clear isLogin.
     * Afterwards, splash routes to login and no user is stored.
     */
    @Test
    public void logOutEndsSessionOnServer() throws Exception {
        UserInfo u = login("lf3");
        HomePageActivity home = start(HomePageActivity.class, null);
        tappable(start(SettingActivity.class, null).mRecyclerView, "退出登录").performClick();
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), cls(next));
        // requests run later than the screen's own code, as they may on a device
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r)));
        // Cleared in finally so the posting scheduler cannot leak into later requests even if the
        // start throws.
        try {
            start(LoginActivity.class, next);
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        Map<?, ?> tokens = (Map<?, ?>) serverState("tokens");
        waitFor(() -> {
            // Reads the token map under the server.api lock, as CardTest's count() does.
            synchronized (server.api) {
                return !tokens.containsKey(u.token) && !(Boolean) SPUtil.get(app, "isLogin", true);
            }
        });
        // Clears intents from logout so the next one read is the splash screen's.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(LoginActivity.class.getName(), cls(nextStarted(start(SplashActivity.class, null))));
        destroyStarted();
        assertEquals(0, LocalDataManager.getUserInfo(app).uid);
    }

    /**
     * A long press on the logo opens the console. Ticking the checkbox stores the typed URL both
     * in the "domain" preference and in CommonValue.API_SERVER_URL. Finishing returns "ok".
     */
    @Test
    public void consoleSwitchesServer() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.ivLogo).performLongClick();
        ConsoleActivity c = start(ConsoleActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        String url = "http://localhost:" + server.port() + "/service/";
        ((EditText) c.findViewById(R.id.et_temp)).setText(url);
        c.findViewById(R.id.cb_temp).performClick();
        assertEquals(url, SPUtil.get(app, "domain", ""));
        assertEquals(url, CommonValue.API_SERVER_URL);
        c.finish();
        assertEquals("ok", shadowOf(c).getResultIntent().getStringExtra("result"));
        // The URL is cleared before app.onCreate, so the check below shows it was restored from
        // the stored preference.
        CommonValue.API_SERVER_URL = "";
        app.onCreate();
        assertEquals(url, CommonValue.API_SERVER_URL);
    }
}
