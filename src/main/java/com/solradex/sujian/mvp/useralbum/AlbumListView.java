/*
 * Receives one page of albums from AlbumListPresenter's loaders.
 */
package com.solradex.sujian.mvp.useralbum;

import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface AlbumListView<T> extends BaseView {
  void showData(List<T> list);
}
