/*
 * Callbacks for the album screen: a page of items, and messages after removing an item or
 * updating.
 */
package com.solradex.sujian.mvp.albuminfo;

import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface AlbumInfoView<T> extends BaseView {

    void showData(List<T> list);

    void removeSuccess(String msg);

    void updateSuccess(String msg);

}
