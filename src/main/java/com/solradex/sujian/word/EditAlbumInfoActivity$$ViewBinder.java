/*
 * Wires an EditAlbumInfoActivity instance to its layout. bind looks up each required view by id
 * and casts it into the matching target field. It also gives the cover, name and description rows
 * debouncing click listeners that all forward to the target's single onClick, which switches on
 * the view id. unbind clears only the four view fields; the click listeners stay on the views.
 */
package com.solradex.sujian.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solradex.sujian.R;

public class EditAlbumInfoActivity$$ViewBinder<T extends com.solradex.sujian.word.EditAlbumInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain every one of these views.
    view = finder.findRequiredView(source, R.id.tvAlbumName, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.tvAlbumName, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.tvDescpt, "field 'tvDescpt'");
    target.tvDescpt = finder.castView(view, R.id.tvDescpt, "field 'tvDescpt'");
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.isOpen, "field 'isOpen'");
    target.isOpen = finder.castView(view, R.id.isOpen, "field 'isOpen'");
    view = finder.findRequiredView(source, R.id.llCover, "method 'onClick'");
    // The debouncing listener drops repeat clicks that arrive while one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llAlbumName, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llDescpt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvAlbumName = null;
    target.tvDescpt = null;
    target.ivCover = null;
    target.isOpen = null;
  }
}
