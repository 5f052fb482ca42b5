/*
 * Sends favourite and delete requests for words on behalf of the inherited uid and reports the
 * outcome to the favourite-word view. Both requests pass the server's reply string straight to a
 * success callback. Both report failures through getDataFail and hide the loading indicator in
 * onFinish. Only delWord shows a loading message itself.
 */
package com.solradex.sujian.mvp.favword;

import com.google.gson.Gson;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BasePresenter;

public class FavWordPresenter extends BasePresenter<FavWordView> {

    public FavWordPresenter(FavWordView view) {
        attachView(view);
    }

    /**
     * wordId and type are forwarded unchanged. Success and failure both end in hideLoading.
     */
    public void favWord(int wordId, int type) {
        // Unlike delWord, no showLoading call comes before this request.
        addSubscription(apiStores.favWord(uid, wordId, type)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.favSuccess(model);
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
     * The WordBean is sent as a Gson JSON string rather than by id. The request therefore carries
     * every serialized field of the bean as it stands at the moment of the call.
     */
    public void delWord(WordBean wordBean) {
        mvpView.showLoading("正在删除...");
        addSubscription(apiStores.delWord(uid, new Gson().toJson(wordBean))
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.delSuccess(model);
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
