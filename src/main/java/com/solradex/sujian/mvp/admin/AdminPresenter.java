/*
 * Sends the pull-black request for another user's id along with the current uid, reports the
 * string result or failure message through hitSuccess or hitFail, and hides the loading indicator
 * in onFinish.
 */
package com.solradex.sujian.mvp.admin;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;

public class AdminPresenter extends BasePresenter<AdminView> {

    public AdminPresenter(AdminView mvpView) {
        attachView(mvpView);
    }

    public void pullBlack(int blackUid) {
        addSubscription(apiStores.pullBlack(uid, blackUid), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                mvpView.hitSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.hitFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
