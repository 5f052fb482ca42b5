/*
 * Loads pages of tags into an IBaseListView, either those of a given user or a find list. Both
 * methods follow one pattern: a non-empty first page is saved through LocalDataManager under the
 * caller's key, using the Context given at construction. Every page then goes to showData, errors
 * go to getDataFail, and onFinish hides loading.
 */
package com.solradex.sujian.mvp.user;

import android.content.Context;

import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;
import com.solradex.sujian.mvp.base.IBaseListView;
import com.solradex.sujian.mvp.tag.TagBean;

import java.util.List;

public class UserTagPresenter extends BasePresenter<IBaseListView> {

  /**
   * Used for the cache writes in both loaders; the presenter keeps this reference for as long as
   * it lives.
   */
  public Context mContext;

  public UserTagPresenter(IBaseListView userView,Context context) {
    mContext = context;
    attachView(userView);
  }

  public void loadData(int userId,final int page, final String key) {
    addSubscription(apiStores.getUserTagList(uid,userId,page), new ApiCallback<List<TagBean>>() {
      @Override
      public void onSuccess(List<TagBean> model) {
        // A null or empty first page is not saved but is still passed to showData.
        if (page == 1) {
          if (model != null && model.size() > 0)
            LocalDataManager.saveUserTagList(mContext, key, model);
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

  public void loadFindData(final int page,final String key){
    addSubscription(apiStores.getFindTagList(uid, page), new ApiCallback<List<TagBean>>() {
      @Override
      public void onSuccess(List<TagBean> model) {
        if (page == 1) {
          if (model != null && model.size() > 0)
            LocalDataManager.saveUserTagList(mContext, key, model);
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
