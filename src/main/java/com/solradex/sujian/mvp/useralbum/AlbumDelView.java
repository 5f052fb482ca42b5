package com.solradex.sujian.mvp.useralbum;

import com.solradex.sujian.mvp.base.BaseView;

public interface AlbumDelView<T> extends BaseView {
  void delSuccess();

  /**
   * Receives the failure message; delSuccess carries no data.
   */
  void delFail(String msg);
}
