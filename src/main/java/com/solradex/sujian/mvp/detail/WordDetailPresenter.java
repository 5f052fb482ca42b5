/*
 * Drives the word-detail screen. Each method sends one request through the inherited apiStores,
 * tagged with the inherited uid. It registers that request with addSubscription, together with an
 * ApiCallback that routes the reply to the attached view. Reading a word and listing comments
 * forward only successes, so their failures leave the view untouched. Posting a comment is the
 * only call that shows a loading message first; its onFinish hides the message again, and failures
 * go to getDataFail.
 */
package com.solradex.sujian.mvp.detail;

import com.google.gson.Gson;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.base.BasePresenter;

import java.util.List;

public class WordDetailPresenter extends BasePresenter<WordDetailView> {

    public WordDetailPresenter(WordDetailView view) {
        attachView(view);
    }

    /**
     * Records a read of wordId. Only success reaches the view, through updateReadNumSuccess.
     */
    public void updateReadNum(int wordId) {
        addSubscription(apiStores.addReadRecord(uid, wordId)
                , new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        mvpView.updateReadNumSuccess();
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
     * sortType and page go to the server unchanged. Each successful page is handed to showData on its
     * own, without merging.
     */
    public void getCommentList(int wordId, int sortType, int page) {
        addSubscription(apiStores.getCommentList(uid, wordId, sortType, page)
                , new ApiCallback<List<WordComment>>() {
                    @Override
                    public void onSuccess(List<WordComment> model) {
                        mvpView.showData(model);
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
     * Gson serializes the whole comment to JSON before the request is sent, so fields changed
     * after this call are not included. The WordComment returned by the server, not the argument,
     * goes to addCommentSuccess.
     */
    public void addWordComment(WordComment wordComment) {
        mvpView.showLoading("正在评论中...");
        addSubscription(apiStores.addWordComment(uid, new Gson().toJson(wordComment))
                , new ApiCallback<WordComment>() {
                    @Override
                    public void onSuccess(WordComment model) {
                        mvpView.addCommentSuccess(model);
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
