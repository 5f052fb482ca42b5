/*
 * Sends an edited user profile to the server and reports the outcome to the view attached in the
 * constructor. loadData serializes the UserInfo with Gson and sends it with the current uid and
 * the previous picture value. The server's reply string then goes to updateSuccess, or the error
 * message goes to getDataFail.
 */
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
     * Sends the whole UserInfo as JSON with the current uid and the given oldPic, showing a loading
     * message until the request finishes.
     */
    public void loadData(UserInfo userInfo, String oldPic){
        mvpView.showLoading("正在修改中...");
        String userString = new Gson().toJson(userInfo);
        addSubscription(apiStores.updateUserInfo(uid, userString, oldPic), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                mvpView.updateSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.getDataFail(msg);
            }

            @Override
            public void onFinish() {
                // hideLoading here closes the "正在修改中..." message that loadData shows before
                // sending.
                mvpView.hideLoading();
            }
        });
    }
}
