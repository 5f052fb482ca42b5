/*
 * Submits a new word, or parses a web link, for the attached SubView through one API subscription
 * each. Both methods show a loading message before the request and hide it in the callback's
 * onFinish. Results go to showData, showFailData or showHtmlContent, and plain errors go to
 * getDataFail.
 */
package com.solradex.sujian.mvp.sub;

import com.google.gson.Gson;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.HtmlContent;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BasePresenter;

public class SubPresenter extends BasePresenter<SubView> {

  public SubPresenter(SubView subView) {
    attachView(subView);
  }

  public void addWord(WordBean params) {
    // Writes the inherited uid into params before it is serialized, so the JSON body and the
    // separate uid argument carry the same id; the caller's object is changed.
    params.uid = uid;
    mvpView.showLoading("正在提交中...");
    addSubscription(apiStores.addWord(uid, new Gson().toJson(params)), new ApiCallback<WordBean>() {
      @Override public void onSuccess(WordBean model) {
        mvpView.showData(model);
      }

      @Override public void onFailure(String msg) {
        mvpView.getDataFail(msg);
      }

      // Overload for failures that still carry a WordBean; both the result and the message reach
      // the view.
      @Override public void onFailure(WordBean result, String msg) {
        mvpView.showFailData(result, msg);
      }

      @Override public void onFinish() {
        mvpView.hideLoading();
      }
    });
  }

  public void loadLink(String url) {
    mvpView.showLoading("正在解析网页...");
    addSubscription(apiStores.getHtmlContent(url), new ApiCallback<HtmlContent>() {
      @Override public void onSuccess(HtmlContent model) {
        mvpView.showHtmlContent(model);
      }

      @Override public void onFailure(String msg) {
        mvpView.getDataFail(msg);
      }

      @Override public void onFinish() {
        mvpView.hideLoading();
      }
    });
  }
}
