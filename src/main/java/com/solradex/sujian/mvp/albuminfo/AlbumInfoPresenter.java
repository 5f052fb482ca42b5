/*
 * Loads and edits a word album for AlbumInfoView. loadData fetches one page of album words and
 * caches the first non-empty page under the caller's key. When that key's stored time is under
 * three minutes old, it first calls showData with null. removeAlbumWord, modifyAlbumInfo and
 * updateTagBean send edits, and their string result goes to removeSuccess or updateSuccess. Every
 * request passes the user's uid and a callback to addSubscription, sends failures to getDataFail
 * and hides the loading indicator in onFinish.
 */
package com.solradex.sujian.mvp.albuminfo;

import com.google.gson.Gson;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BasePresenter;
import com.solradex.sujian.mvp.tag.TagBean;

import java.util.List;

public class AlbumInfoPresenter extends BasePresenter<AlbumInfoView> {

    public AlbumInfoPresenter(AlbumInfoView mvpView) {
        attachView(mvpView);
    }

    public void loadData(final int id, final int page, final String key) {
        // The time is read from key + "time" and compared against seconds, so it is treated as
        // epoch seconds; a missing entry defaults to 0, which makes the interval huge and skips
        // the early call.
        long time = (long) SPUtil.get(SujianContext.getInstance().getApplicationContext(), key + "time", 0L);
        long intervalTime = System.currentTimeMillis() / 1000 - time;
        // Example: a stored value of 1000 and a current time of 1100 seconds give 100 < 180, so
        // showData(null) runs first; the request below is sent either way.
        if (intervalTime < 60 * 3) {
            mvpView.showData(null);
        }
        addSubscription(apiStores.getAlbumWordList(uid, id, page),
            new ApiCallback<List<WordBean>>() {
                @Override
                public void onSuccess(List<WordBean> model) {
                    // An empty first page is not saved, so an earlier cached list under the same
                    // key stays in place.
                    if (page == 1 && model.size() > 0) { // 第一页才缓存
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
            }
        );
    }

    public void removeAlbumWord(int albumId, int wordId) {
        addSubscription(apiStores.removeAlbumWord(uid, albumId, wordId),
            new ApiCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    mvpView.removeSuccess(model);
                }

                @Override
                public void onFailure(String msg) {
                    mvpView.getDataFail(msg);
                }

                @Override
                public void onFinish() {
                    mvpView.hideLoading();
                }
            }
        );
    }

    public void modifyAlbumInfo(WordAlbum bean, String oldPic) {
        // Only the two update methods open the loading dialog here; loadData and removeAlbumWord
        // still hide it in onFinish.
        mvpView.showLoading("正在更新...");
        addSubscription(apiStores.updateWordAblum(uid, new Gson().toJson(bean), oldPic),
            new ApiCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    mvpView.updateSuccess(model);
                }

                @Override
                public void onFailure(String msg) {
                    mvpView.getDataFail(msg);
                }

                @Override
                public void onFinish() {
                    mvpView.hideLoading();
                }
            }
        );
    }

    /**
     * Shares updateSuccess with modifyAlbumInfo, so the callback alone does not tell the view
     * which update finished; oldPic and tagType are passed through unchanged.
     */
    public void updateTagBean(TagBean bean, String oldPic, int tagType) {
        mvpView.showLoading("正在更新...");
        addSubscription(apiStores.updateTagBean(uid, new Gson().toJson(bean), oldPic, tagType),
            new ApiCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    mvpView.updateSuccess(model);
                }

                @Override
                public void onFailure(String msg) {
                    mvpView.getDataFail(msg);
                }

                @Override
                public void onFinish() {
                    mvpView.hideLoading();
                }
            }
        );
    }

}
