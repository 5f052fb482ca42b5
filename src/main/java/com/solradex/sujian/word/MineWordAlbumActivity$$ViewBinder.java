/*
 * Binds the delete-bar container, label and icon of MineWordAlbumActivity after the base list
 * views, and clears them on unbind.
 */
package com.solradex.sujian.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solradex.sujian.R;
import com.solradex.sujian.mvp.base.BaseListActivity$$ViewBinder;

public class MineWordAlbumActivity$$ViewBinder<T extends MineWordAlbumActivity> extends BaseListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the shared list views are set before these.
    super.bind(finder, target, source);
    // Each view is required, so binding fails if the layout lacks it.
    target.llDel = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llDel, "field 'llDel'"), R.id.llDel, "field 'llDel'");
    target.tvDel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvDel, "field 'tvDel'"), R.id.tvDel, "field 'tvDel'");
    target.ivDel = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivDel, "field 'ivDel'"), R.id.ivDel, "field 'ivDel'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the unbound views.
    super.unbind(target);
    target.llDel = null;
    target.tvDel = null;
    target.ivDel = null;
  }
}
