/*
 * Signs a user in through WeChat and hands the result to LoginPresenter. The button sends an auth
 * request, and WXEntryActivity posts the profile as an Event.WxInfoEvent on EventBus.
 * onEventMainThread maps that profile into a UserInfo and calls login. When login succeeds,
 * showUserInfo stores the user and opens the home page; when it fails, getDataFail shows the
 * message. The activity is registered with EventBus from initView until onDestroy, which also
 * resets the stored user when no login completed.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.view.View;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WxInfo;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.login.LoginPresenter;
import com.solradex.sujian.mvp.login.LoginView;
import com.solradex.sujian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录；长按图标进入控制台
 */
public class LoginActivity extends MvpActivity<LoginPresenter> implements LoginView {
    /**
     * Request code that onActivityResult checks so that only ConsoleActivity's result replaces the
     * presenter.
     */
    private static final int REQUEST_CONSOLE = 100;

    private IWXAPI api;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btnWxLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });
        findViewById(R.id.ivLogo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivityForResult(new Intent(mContext, ConsoleActivity.class), REQUEST_CONSOLE);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Opened by log-out or token expiry while a user is still logged in: end that session. The
        // Token header is read when the request runs, so the stored user is cleared when this screen
        // closes without a new login.
        if ((boolean) SPUtil.get(mContext, "isLogin", false)) {
            mvpPresenter.loginOut();
            SPUtil.put(mContext, "isLogin", false);
        }
    }

    private void wxLogin() {
        if (!api.isWXAppInstalled()) {
            showMsg("请先安装微信客户端");
            return;
        }
        // Marks the coming WeChat response as a login for WXEntryActivity; PostCardActivity sets 0
        // before a share.
        WXEntryActivity.type = 1;
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for profile access, which supplies the nickname,
        // avatar, sex and region read below; state is a fixed tag.
        req.scope = "snsapi_userinfo";
        req.state = "sujian_login";
        api.sendReq(req);
    }

    /**
     * EventBus calls this on the main thread once WXEntryActivity posts the profile; a null
     * profile shows a failure and sends nothing.
     */
    public void onEventMainThread(Event.WxInfoEvent event) {
        WxInfo wxInfo = event.getWxInfo();
        if (wxInfo == null) {
            showMsg("登录失败");
            return;
        }
        // Copies the WeChat profile into the server's user model, e.g. province Guangdong with
        // city Guangzhou gives "Guangdong,Guangzhou", while Beijing with Beijing gives "Beijing".
        UserInfo userInfo = new UserInfo();
        userInfo.openid = wxInfo.openid;
        userInfo.unionid = wxInfo.unionid;
        userInfo.nickname = wxInfo.nickname;
        userInfo.avatar = wxInfo.headimgurl;
        userInfo.sex = wxInfo.sex;
        // Same "province,city" form as the profile's city picker.
        userInfo.address = wxInfo.province.equals(wxInfo.city) ? wxInfo.province : wxInfo.province + "," + wxInfo.city;
        mvpPresenter.login(userInfo);
    }

    @Override
    public void showUserInfo(UserInfo model) {
        // Saves the user the server returned, then replaces this screen with HomePageActivity so
        // that Back does not lead to login.
        LocalDataManager.saveUserInfo(mContext, model);
        startActivity(new Intent(mContext, HomePageActivity.class));
        finish();
    }

    @Override
    public void getDataFail(String msg) {
        showMsg(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new presenter builds its API service from the base URL just chosen.
        if (requestCode == REQUEST_CONSOLE && data != null && "ok".equals(data.getStringExtra("result"))) {
            mvpPresenter = new LoginPresenter(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering WeChat results to a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (!(boolean) SPUtil.get(mContext, "isLogin", false)) {
            LocalDataManager.saveUserInfo(mContext, new UserInfo());
        }
    }
}
