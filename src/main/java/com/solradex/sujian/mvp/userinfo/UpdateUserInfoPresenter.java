package com.solradex.sujian.mvp.userinfo;

import com.google.gson.Gson;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BasePresenter;

public class UpdateUserInfoPresenter extends BasePresenter<UpdateUserInfoView> {

    public UpdateUserInfoPresenter(UpdateUserInfoView updateUserInfoView) {
        attachView(updateUserInfoView);
    }

    /**
     * Sends the whole UserInfo as JSON with the current uid and the given role, showing a loading
     * message until the request finishes.
     */
    public void loadData(UserInfo userInfo, String role){
        mvpView.showLoading("正在修改中...");
        String userString = new Gson().toJson(userInfo);
        addSubscription(apiStores.updateUserInfo(uid, userString, role), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                mvpView.updateSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.getDataFail(msg);
            }

            // Clears the loading message shown at the start of loadData.
            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
