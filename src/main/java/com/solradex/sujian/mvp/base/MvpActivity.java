/*
 * Base activity that creates its presenter and reads the user id on create, shows and hides the
 * progress dialog for presenter callbacks, and detaches the presenter on destroy.
 */
package com.solradex.sujian.mvp.base;

import android.os.Bundle;

import com.solradex.common.base.BaseActivity;
import com.solradex.sujian.helper.LocalDataManager;

/**
 * mvpActivity基类
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P mvpPresenter;
    protected int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so they already exist for anything it runs.
        mvpPresenter = createPresenter();
        uid = LocalDataManager.getUserInfo(this).uid;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    protected abstract P createPresenter();
}
