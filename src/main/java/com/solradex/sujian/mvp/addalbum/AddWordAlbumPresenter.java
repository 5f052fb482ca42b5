/*
 * Sends two album requests for the view: creating a word album and adding a word item to an album.
 * Each method turns its model into JSON with Gson and passes the apiStores request, with the
 * user's uid and a callback, to addSubscription. The outcome goes back to the AddWordAlbumView
 * that the constructor attached, and onFinish hides the loading indicator.
 */
package com.solradex.sujian.mvp.addalbum;

import com.google.gson.Gson;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.mvp.base.BasePresenter;

public class AddWordAlbumPresenter extends BasePresenter<AddWordAlbumView> {

    public AddWordAlbumPresenter(AddWordAlbumView mvpView) {
        attachView(mvpView);
    }

    public void addWordAlbum(WordAlbum album) {
        addSubscription(apiStores.addWordAblum(uid, new Gson().toJson(album)), new ApiCallback<WordAlbum>() {
            @Override
            public void onSuccess(WordAlbum model) {
                mvpView.addAlbumSuccess(model);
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

    public void addWordToAlbum(WordAlbumItem item) {
        addSubscription(apiStores.addWordToAlbum(uid, new Gson().toJson(item)), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                mvpView.addToAlbumSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                // Failures here go to the dedicated addToAlbumFail, while addWordAlbum uses the
                // generic getDataFail.
                mvpView.addToAlbumFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
