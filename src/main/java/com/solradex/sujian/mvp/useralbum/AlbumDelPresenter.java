/*
 * Deletes albums of the current user by ids. It shows a loading message while the request runs and
 * reports delSuccess or delFail to the attached view.
 */
package com.solradex.sujian.mvp.useralbum;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;

public class AlbumDelPresenter extends BasePresenter<AlbumDelView> {

  public AlbumDelPresenter(AlbumDelView albumDelView) {
    attachView(albumDelView);
  }

  /**
   * ids is passed through as one string, and the text of a successful reply is discarded.
   */
  public void delAlbum(String ids) {
    mvpView.showLoading("正在删除中...");
    addSubscription(apiStores.delMineAlbum(uid, ids), new ApiCallback<String>() {
      @Override
      public void onSuccess(String result) {
        mvpView.delSuccess();
      }

      @Override
      public void onFailure(String msg) {
        mvpView.delFail(msg);
      }

      @Override
      public void onFinish() {
        mvpView.hideLoading();
      }
    });
  }
}
