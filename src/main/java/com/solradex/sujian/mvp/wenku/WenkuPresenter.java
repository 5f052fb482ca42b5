/*
 * Loads paged word lists from several server endpoints and hands each page to the attached view
 * through showData. All six loaders follow the same path. Each one calls its apiStores method with
 * the current uid and the page, and registers the request with addSubscription. On success, a
 * non-empty first page is saved under the caller's key through LocalDataManager before it is
 * shown. Failures pass their message to getDataFail. Every request ends in hideLoading.
 */
package com.solradex.sujian.mvp.wenku;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BasePresenter;

import java.util.List;

public class WenkuPresenter extends BasePresenter<WenkuView> {

    public WenkuPresenter(WenkuView wenkuView) {
        attachView(wenkuView);
    }

    /**
     * Loads page `page` of the general word list. The result is cached only when page is 1 and it
     * holds at least one item. This way a later page never overwrites the cached start of the
     * list. A null or empty first page also leaves the earlier cache untouched.
     */
    public void loadData(final int page, final String key){
        addSubscription(apiStores.getWordList(uid, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                // Example: page 1 with 20 items saves those 20 items under key. Page 2 with 20
                // items saves nothing. Page 1 with 0 items also saves nothing.
                if(page==1 && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
                }
                // showData is reached for every successful reply, including a null or empty list,
                // so the view must accept both.
                mvpView.showData(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.getDataFail(msg);
            }

            @Override
            public void onFinish() {
                // No loader here calls showLoading itself, so any loading indicator has to be
                // started by the caller before the request.
                mvpView.hideLoading();
            }
        });
    }

    /**
     * userId is passed to the server unchanged. Caching follows the same first-page rule as
     * loadData.
     */
    public void loadFavData(int userId, final int page, final String key){
        // The request carries both the caller's uid and the requested userId, in that order.
        addSubscription(apiStores.getUserFavWordList(uid, userId, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1  && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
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

    /**
     * Uses the same page-1 caching and showData path as loadData; only the endpoint differs.
     */
    public void loadReadData(final int page, final String key){
        addSubscription(apiStores.getMyReadWordList(uid, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1 && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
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

    /**
     * Uses the same flow as loadData against the week-hot endpoint; only page 1 is ever cached.
     */
    public void loadWeekHotData(final int page, final String key){
        addSubscription(apiStores.getWeekHotWordList(uid, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1 && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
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

    /**
     * userId is passed through unchanged. Caching is limited to a non-empty first page.
     */
    public void loadUserData(int userId, final int page, final String key){
        addSubscription(apiStores.getUserWordList(uid, userId, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1 && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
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

    /**
     * userId and tagId both go to the server as given. Use a key that differs per userId and tagId pair,
     * or one tag's cached list will replace another's.
     */
    public void loadUserTagData(int userId, int tagId, final int page, final String key){
        addSubscription(apiStores.getUserTagWordList(uid, userId, tagId, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1  && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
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

    /**
     * The picture list is decoded into WordBean items. It is cached and shown through the same
     * saveWordList and showData path as the text lists.
     */
    public void loadPicData(final int page, final String key){
        addSubscription(apiStores.getPicList(uid, page), new ApiCallback<List<WordBean>>() {
            @Override
            public void onSuccess(List<WordBean> model) {
                if(page==1 && model!=null && model.size()>0){
                    LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key, model);
                }
                mvpView.showData(model);
            }

            @Override
            public void onFailure(List<WordBean> model, String msg) {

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
