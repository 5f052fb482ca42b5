/*
 * Connects PublishActivity's view fields to the views of its layout. bind looks up each id in
 * source with findRequiredView and then casts the view to the field's type with castView, keeping
 * the field name in the lookup text. unbind sets each of the same eight fields back to null, so
 * the activity stops holding the views; bind must run before the activity reads any of these
 * fields.
 */
package com.solradex.sujian.word;

import android.view.View;

import butterknife.ButterKnife;

import com.solradex.sujian.R;

public class PublishActivity$$ViewBinder<T extends com.solradex.sujian.word.PublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.etAuthor, "field 'etAuthor'");
    target.etAuthor = finder.castView(view, R.id.etAuthor, "field 'etAuthor'");
    view = finder.findRequiredView(source, R.id.etFrom, "field 'etFrom'");
    target.etFrom = finder.castView(view, R.id.etFrom, "field 'etFrom'");
    view = finder.findRequiredView(source, R.id.etTags, "field 'etTags'");
    target.etTags = finder.castView(view, R.id.etTags, "field 'etTags'");
    view = finder.findRequiredView(source, R.id.tvPicUrl, "field 'tvPicUrl'");
    target.tvPicUrl = finder.castView(view, R.id.tvPicUrl, "field 'tvPicUrl'");
    view = finder.findRequiredView(source, R.id.isMe, "field 'isMe'");
    target.isMe = finder.castView(view, R.id.isMe, "field 'isMe'");
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    // bottomLine is a plain View field, so the found view is stored directly and needs no cast.
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.etContent = null;
    target.etAuthor = null;
    target.etFrom = null;
    target.etTags = null;
    target.tvPicUrl = null;
    target.isMe = null;
    target.bottomLine = null;
    target.mRecyclerView = null;
  }
}
