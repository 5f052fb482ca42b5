/*
 * Receives the server's reply after a successful comment zan request.
 */
package com.solradex.sujian.mvp.zancomment;

import com.solradex.sujian.mvp.base.BaseView;

public interface ZanCommentView extends BaseView {
    void zanSuccess(String msg);
}
