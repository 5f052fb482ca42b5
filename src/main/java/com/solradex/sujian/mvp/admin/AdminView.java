/*
 * Receives the success or failure message of the pull-black request.
 */
package com.solradex.sujian.mvp.admin;

import com.solradex.sujian.mvp.base.BaseView;

public interface AdminView extends BaseView {
    void hitSuccess(String msg);

    void hitFail(String msg);

}
