/*
 * Callbacks for MainPresenter: raw strings for the token, fonts and user state, an UpdateInfo for
 * updates, and BaseView's getDataFail redeclared.
 */
package com.solradex.sujian.mvp.main;

import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.mvp.base.BaseView;

public interface MainView extends BaseView {
    @Override
    void getDataFail(String msg);

    void showQnToken(String model);

    void showFonts(String model);

    void showUserToken(String model);

    void showUpdateInfo(UpdateInfo model);
}
