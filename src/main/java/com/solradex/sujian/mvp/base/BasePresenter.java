/*
 * Base presenter holding a view reference and the RxJava subscriptions started for it. attachView
 * stores the view and builds the API client and the user id, so it must run before subclasses use
 * apiStores or uid; detachView drops the view and cancels outstanding work.
 */
package com.solradex.sujian.mvp.base;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiStores;
import com.solradex.sujian.http.AppClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

/**
 * presenter基类
 */
public class BasePresenter<V> {
    public V mvpView;
    private CompositeSubscription mCompositeSubscription;
    protected int uid;
    protected ApiStores apiStores;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        uid = LocalDataManager.getUserInfo(SujianContext.getInstance()
                .getApplicationContext()).uid;
        apiStores = AppClient.retrofit().create(ApiStores.class);
    }

    public void detachView() {
        this.mvpView = null;
        onUnsubscribe();
    }

    //RXjava取消注册
    public void onUnsubscribe() {
        // Under RxJava 1, a composite that has been unsubscribed cancels anything added to it
        // later.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Each request subscribes on the io scheduler and delivers on the main thread; the composite
     * is created on first use.
     */
    public void addSubscription(rx.Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

}
