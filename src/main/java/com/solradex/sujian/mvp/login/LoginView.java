/*
 * Receives the signed-in user's info returned by the server, alongside BaseView's callbacks.
 */
package com.solradex.sujian.mvp.login;

import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BaseView;

public interface LoginView extends BaseView {
    void showUserInfo(UserInfo model);
}
