/*
 * Copies the activity's required views from the layout into its fields, after the base binder has
 * bound its own views. unbind clears the same three fields after the base unbind, so the activity
 * no longer holds these views. findRequiredView fails when a view id is absent from the layout.
 */
package com.solradex.sujian.word;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solradex.sujian.R;
import com.solradex.sujian.mvp.base.BaseListActivity$$ViewBinder;

public class TagsActivity$$ViewBinder<T extends TagsActivity> extends BaseListActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.llPulish = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llPulish, "field 'llPulish'"), R.id.llPulish, "field 'llPulish'");
        target.llFollow = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llFollow, "field 'llFollow'"), R.id.llFollow, "field 'llFollow'");
        // divideView is declared as a plain View, so it is assigned without the castView step used
        // for the two LinearLayouts.
        target.divideView = (View) finder.findRequiredView(source, R.id.divide_view, "field 'divideView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.llPulish = null;
        target.llFollow = null;
        target.divideView = null;
    }
}
