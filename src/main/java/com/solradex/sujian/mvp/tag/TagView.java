/*
 * Receives pages of a tag's word list and, for the first page, its header.
 */
package com.solradex.sujian.mvp.tag;

import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface TagView<T> extends BaseView {
  void showData(List<T> list);

  void showHeader(TagBean tagBean);
}
