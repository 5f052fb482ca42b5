/*
 * Receives the single banner object fetched by BannerPresenter, alongside BaseView's callbacks.
 */
package com.solradex.sujian.mvp.findata;

import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.mvp.base.BaseView;

public interface BannerView extends BaseView {
    void showData(FindBanner model);
}
