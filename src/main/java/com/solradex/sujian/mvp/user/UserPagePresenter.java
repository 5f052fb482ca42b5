/*
 * Fetches another user's profile and sends follow requests for the current user, whose inherited
 * uid goes with every call. Profile results go to showUserInfo. Follow outcomes go to
 * followSuccess or followFail, which keeps a failed follow apart from the generic getDataFail used
 * for profile errors.
 */
package com.solradex.sujian.mvp.user;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BasePresenter;

public class UserPagePresenter extends BasePresenter<UserInfoView> {
  public UserPagePresenter(UserInfoView userInfoView) {
    attachView(userInfoView);
  }

  public void getUserInfo(int userId) {
    addSubscription(apiStores.getUserInfo(uid, userId), new ApiCallback<UserInfo>() {
      @Override
      public void onSuccess(UserInfo model) {
        mvpView.showUserInfo(model);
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
   * isFollow is forwarded unchanged, and the server's reply string becomes the success message.
   */
  public void followUser(int userId, int isFollow) {
    addSubscription(apiStores.followUser(uid, userId, isFollow), new ApiCallback<String>() {
      @Override
      public void onSuccess(String model) {
        mvpView.followSuccess(model);
      }

      @Override
      public void onFailure(String msg) {
        mvpView.followFail(msg);
      }

      @Override
      public void onFinish() {

      }
    });
  }
}
