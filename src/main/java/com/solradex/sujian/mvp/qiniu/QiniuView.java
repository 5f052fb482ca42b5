/*
 * Callback a presenter uses to deliver a fetched Qiniu token string.
 */
package com.solradex.sujian.mvp.qiniu;

import com.solradex.sujian.mvp.base.BaseView;

public interface QiniuView extends BaseView {
  void showToken(String token);
}
