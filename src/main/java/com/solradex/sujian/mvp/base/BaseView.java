/*
 * Callbacks a presenter uses to report failures and to show or hide loading.
 */
package com.solradex.sujian.mvp.base;

/**
 * View基类的接口
 */
public interface BaseView {
    void getDataFail(String msg);

    void showLoading(String msg);

    void hideLoading();
}
