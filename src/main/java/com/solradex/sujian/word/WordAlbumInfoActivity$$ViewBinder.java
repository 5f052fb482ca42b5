/*
 * Binds the three views that WordAlbumInfoActivity marks with @Bind, after the BaseListActivity
 * binder has bound its own, and clears them again on unbind. findRequiredView fails when the
 * layout lacks one of these ids, so each id must stay in activity_album_info.
 */
package com.solradex.sujian.word;

import android.view.View;

import butterknife.ButterKnife;

import com.solradex.sujian.R;

public class WordAlbumInfoActivity$$ViewBinder<T extends com.solradex.sujian.word.WordAlbumInfoActivity> extends com.solradex.sujian.mvp.base.BaseListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first and unbinds first, so inherited fields are handled the same way on
    // both paths.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.llFav, "field 'llFav'");
    target.llFav = finder.castView(view, R.id.llFav, "field 'llFav'");
    view = finder.findRequiredView(source, R.id.llComment, "field 'llComment'");
    target.llComment = finder.castView(view, R.id.llComment, "field 'llComment'");
    view = finder.findRequiredView(source, R.id.divide_view, "field 'divideView'");
    // divide_view is a plain View, so it is assigned without castView.
    target.divideView = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.llFav = null;
    target.llComment = null;
    target.divideView = null;
  }
}
