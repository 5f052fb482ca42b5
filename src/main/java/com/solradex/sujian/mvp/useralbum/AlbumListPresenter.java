/*
 * Loads three kinds of album list into the attached AlbumListView: a given user's, the hot list,
 * and the current user's own. Each method subscribes to one API call and caches a first page
 * through LocalDataManager under the caller's key (loadHotData only when it is non-empty). Each
 * then passes every page to showData, routes errors to getDataFail and hides loading in onFinish.
 */
package com.solradex.sujian.mvp.useralbum;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.BasePresenter;

import java.util.List;

public class AlbumListPresenter extends BasePresenter<AlbumListView> {

  public AlbumListPresenter(AlbumListView albumListView) {
    attachView(albumListView);
  }

  public void loadData(int userId, final int page, final String key) {
    addSubscription(apiStores.getUserAlbumList(uid, userId, page), new ApiCallback<List<WordAlbum>>() {
      @Override
      public void onSuccess(List<WordAlbum> model) {
        // The first page is cached even when the list is empty, unlike in loadHotData.
        if (page == 1) {
          LocalDataManager.saveUserAblumList(SujianContext.getInstance().getApplicationContext(),
              key, model);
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

  public void loadHotData(final int page, final String key) {
    addSubscription(apiStores.getHotAlbumList(uid, page), new ApiCallback<List<WordAlbum>>() {
      @Override
      public void onSuccess(List<WordAlbum> model) {
        // Here an empty first page is not cached, so a previously cached hot list stays in place.
        if (page == 1 && model.size() > 0) {
          LocalDataManager.saveUserAblumList(SujianContext.getInstance().getApplicationContext(),
              key, model);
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
   * page is not sent to the API; it only decides whether the result is cached, and as in loadData
   * an empty list is cached too.
   */
  public void loadMineData(final int page, final String key) {
    addSubscription(apiStores.getMineAlbumList(uid), new ApiCallback<List<WordAlbum>>() {
      @Override
      public void onSuccess(List<WordAlbum> model) {
        if (page == 1) {
          LocalDataManager.saveUserAblumList(SujianContext.getInstance().getApplicationContext(),
              key, model);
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
}
