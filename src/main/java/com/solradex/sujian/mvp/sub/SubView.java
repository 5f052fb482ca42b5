/*
 * Receives the outcomes of SubPresenter: a saved word, a rejected word with its message, or parsed
 * page content.
 */
package com.solradex.sujian.mvp.sub;

import com.solradex.sujian.model.HtmlContent;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseView;

public interface SubView<T> extends BaseView {
  void showData(WordBean wordBean);

  void showFailData(WordBean wordBean, String msg);

  void showHtmlContent(HtmlContent htmlContent);
}
