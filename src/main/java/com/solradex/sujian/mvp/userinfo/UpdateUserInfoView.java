/*
 * Receives the server's reply string after a successful profile update.
 */
package com.solradex.sujian.mvp.userinfo;

import com.solradex.sujian.mvp.base.BaseView;

public interface UpdateUserInfoView<T> extends BaseView{
    void updateSuccess(String data);
}
