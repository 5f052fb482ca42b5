/*
 * Fetches the banner data for the find screen, keyed by the inherited uid. It hands the single
 * FindBanner result to the view, or the failure message to getDataFail.
 */
package com.solradex.sujian.mvp.findata;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.mvp.base.BasePresenter;

public class BannerPresenter extends BasePresenter<BannerView> {

    public BannerPresenter(BannerView view) {
        attachView(view);
    }

    /**
     * hideLoading runs in onFinish even though getData does not call showLoading itself.
     */
    public void getData() {
        addSubscription(apiStores.getFindBanner(uid)
                , new ApiCallback<FindBanner>() {
                    @Override
                    public void onSuccess(FindBanner model) {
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
