/*
 * Receives one page of items from the word-list presenter.
 */
package com.solradex.sujian.mvp.wenku;

import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface WenkuView<T> extends BaseView {
    void showData(List<T> data);
}
