/*
 * Callbacks for the word-detail presenter: a read confirmation, a page of comments as List<T>, and
 * the newly posted comment.
 */
package com.solradex.sujian.mvp.detail;

import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface WordDetailView<T> extends BaseView {
    void updateReadNumSuccess();

    void showData(List<T> data);

    void addCommentSuccess(WordComment wordComment);
}
