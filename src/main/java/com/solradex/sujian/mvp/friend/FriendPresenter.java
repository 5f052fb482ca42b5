package com.solradex.sujian.mvp.friend;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;

import java.util.List;

public class FriendPresenter extends BasePresenter<FriendView> {

    public FriendPresenter(FriendView view) {
        attachView(view);
    }

    /**
     * type comes before page here and in the API call, so keep the argument order.
     */
    public void loadData(int userId, int type, int page, String key) {
        addSubscription(apiStores.getUserFriendList(uid, userId, type, page)
                , new ApiCallback<List<FriendBean>>() {
                    @Override
                    public void onSuccess(List<FriendBean> model) {
                        // Only the first page is cached, under key, so the stored list holds
                        // just the latest first page. Later pages reach the view only.
                        if (page == 1) {
                            LocalDataManager.saveUserFriendList(SujianContext.getInstance().getApplicationContext(), key, model);
                        }

                        mvpView.showData(model);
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
    }

}
