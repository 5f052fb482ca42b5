/*
 * Issues the main screen's background requests: a Qn token, the user state, fonts, app update
 * info, hit counters for words and pictures, and the user's own album list. Results reach MainView
 * through dedicated callbacks. The counter updates and checkUserState report nothing on failure.
 * The album list is written to local storage instead of being shown. None of these methods calls
 * showLoading, though loadFonts and getAppUpdate hide it in onFinish.
 */
package com.solradex.sujian.mvp.main;

import android.content.Context;

import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.BasePresenter;

import java.util.List;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView mainView) {
        attachView(mainView);
    }

    public void getQnToken() {
        // The literal "sujian" is sent in place of uid. Failures go to getDataFail, but onFinish
        // leaves any loading state alone.
        addSubscription(apiStores.getQnToken("sujian")
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.showQnToken(model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mvpView.getDataFail(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Sent with no uid or any other argument. The reply string goes to showUserToken, and a
     * failure is dropped silently.
     */
    public void checkUserState() {
        addSubscription(apiStores.checkUserState()
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.showUserToken(model);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Fetches fonts for uid and passes the reply to showFonts as an unparsed string.
     */
    public void loadFonts() {
        addSubscription(apiStores.getFonts(uid)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.showFonts(model);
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
     * Calls the server's updateWordHot endpoint for wordId. No callback touches the view, so the
     * screen never learns whether the call succeeded.
     */
    public void updateWordCount(int wordId) {
        addSubscription(apiStores.updateWordHot(uid, wordId)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Sends picId for uid. Success and failure are both ignored.
     */
    public void updatePicCount(int picId) {
        addSubscription(apiStores.updatePicCount(uid, picId)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    /**
     * Sent without uid. The UpdateInfo reply goes to showUpdateInfo.
     */
    public void getAppUpdate() {
        addSubscription(apiStores.getSjAppUpdate()
                , new ApiCallback<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo model) {
                        mvpView.showUpdateInfo(model);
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
     * The callback captures the context and uses it only when the reply arrives. The list is saved
     * under a key built from uid; for example, uid 42 gives "MineAlbumList_42". MainView is never
     * notified, and a failure leaves any stored copy untouched.
     */
    public void getMineAlbumList(Context context) {
        addSubscription(apiStores.getMineAlbumList(uid)
                , new ApiCallback<List<WordAlbum>>() {
                    @Override
                    public void onSuccess(List<WordAlbum> model) {
                        LocalDataManager.saveUserAblumList(context, "MineAlbumList_" + uid, model);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

}
