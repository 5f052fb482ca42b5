/*
 * Requests a Qiniu token from the API with the fixed argument "sujian". It hands the returned
 * string to the attached QiniuView, or hands the failure message to getDataFail.
 */
package com.solradex.sujian.mvp.qiniu;

import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.mvp.base.BasePresenter;

public class QiniuPresenter extends BasePresenter<QiniuView> {

  public QiniuPresenter(QiniuView qiniuView) {
    attachView(qiniuView);
  }

  public void getQnToken() {

    addSubscription(apiStores.getQnToken("sujian"), new ApiCallback<String>() {
      @Override public void onSuccess(String token) {
        mvpView.showToken(token);
      }

      @Override public void onFailure(String msg) {
        mvpView.getDataFail(msg);
      }

      @Override public void onFinish() {

      }
    });
  }
}
