package com.solradex.sujian.mvp.zancomment;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;

public class ZanCommentPresenter extends BasePresenter<ZanCommentView> {
    public ZanCommentPresenter(ZanCommentView zanCommentView) {
        attachView(zanCommentView);
    }

    /**
     * Sends zaned for the comment commentId of the word wordId on behalf of the current uid.
     * The server's reply string goes to zanSuccess.
     */
    public void zanComment(int commentId, int wordId, int zaned){
        addSubscription(apiStores.zanComment(uid, commentId, wordId, zaned), new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                mvpView.zanSuccess(model);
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
