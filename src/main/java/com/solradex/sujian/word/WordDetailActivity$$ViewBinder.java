/*
 * Binds the activity's send button, comment input and keyboard-aware root layout from its view
 * hierarchy, and clears them again on unbind; the parent binder handles the base list activity's
 * own views first.
 */
package com.solradex.sujian.word;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solradex.common.views.LinearLayoutEx;
import com.solradex.sujian.R;
import com.solradex.sujian.mvp.base.BaseListActivity$$ViewBinder;

public class WordDetailActivity$$ViewBinder<T extends WordDetailActivity> extends BaseListActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // findRequiredView fails when the id is absent, so each of these three views must exist in
        // the activity's layout.
        target.tvSend = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSend, "field 'tvSend'"), R.id.tvSend, "field 'tvSend'");
        target.etContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
        target.llMain = (LinearLayoutEx) finder.castView((View) finder.findRequiredView(source, R.id.llMain, "field 'llMain'"), R.id.llMain, "field 'llMain'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.tvSend = null;
        target.etContent = null;
        target.llMain = null;
    }
}
