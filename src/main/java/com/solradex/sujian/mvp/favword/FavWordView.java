/*
 * Receives the server's raw reply strings after a word is deleted or favourited.
 */
package com.solradex.sujian.mvp.favword;

import com.solradex.sujian.mvp.base.BaseView;

public interface FavWordView extends BaseView {
    void delSuccess(String model);

    void favSuccess(String model);
}
