/*
 * Receives a fetched user's profile and the success or failure message of a follow request.
 */
package com.solradex.sujian.mvp.user;

import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BaseView;

public interface UserInfoView extends BaseView {
  void showUserInfo(UserInfo userInfo);

  void followSuccess(String msg);

  void followFail(String msg);
}
