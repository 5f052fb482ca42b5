package com.solradex.sujian.mvp.base;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiStores;
import com.solradex.sujian.http.AppClient;

import d.a.b.a_2;
import d.g.d_2;
import d.h.b_2;
import d.h_2;

/**
 * presenter基类
 */
public class BasePresenter<V> {
    public V mvpView;
    private b_2 mCompositeSubscription;
    protected int uid;
    protected ApiStores apiStores;

    /**
     * The uid and the API service are refreshed each time a view is attached.
     */
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        uid = LocalDataManager.getUserInfo(SujianContext.getInstance()
                .getApplicationContext()).uid;
        apiStores = AppClient.retrofit().create(ApiStores.class);
    }

    public void detachView() {
        // The view is cleared before subscriptions are cancelled.
        this.mvpView = null;
        onUnsubscribe();
    }

    //RXjava取消注册
    public void onUnsubscribe() {
        if (mCompositeSubscription != null && mCompositeSubscription.a()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * The subscription container is created lazily. Everything added here is cancelled together by
     * onUnsubscribe.
     */
    public void addSubscription(d.b_2 observable, h_2 subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new b_2();
        }
        mCompositeSubscription.a(observable
                .b(d_2.b())
                .a(a_2.a())
                .b(subscriber));
    }

}
