/*
 * Signs users in and out. login stamps the device's phone model and push id onto the supplied
 * UserInfo, serializes it to JSON and sends it. A loading message shows until onFinish, and the
 * server's UserInfo goes to showUserInfo. loginOut sends only uid and ignores every outcome.
 */
package com.solradex.sujian.mvp.login;

import com.google.gson.Gson;
import com.meizu.cloud.pushsdk.PushManager;
import com.solradex.common.tools.AppUtils;
import com.solradex.sujian.SujianContext;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        attachView(view);
    }

    public void login(UserInfo userInfo) {
        try {
            //添加设备信息
            userInfo.phonemodel = AppUtils.getPhoneModel();
            userInfo.pushid = PushManager.getPushId(SujianContext.getInstance().getApplicationContext());
            mvpView.showLoading("正在登录中...");
            addSubscription(apiStores.login(new Gson().toJson(userInfo))
                    , new ApiCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo model) {
                            mvpView.showUserInfo(model);
                        }

                        @Override
                        public void onFailure(String msg) {
                            mvpView.getDataFail(msg);
                        }

                        @Override
                        public void onFinish() {
                            mvpView.hideLoading();
                        }
                    });
        } catch (Exception ex) {
            // Any exception from gathering device info or starting the request is printed to
            // standard output and is not passed to the view, so login returns normally.
            System.out.println(ex.toString());
        }
    }

    public void loginOut() {
        addSubscription(apiStores.loginOut(uid)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
