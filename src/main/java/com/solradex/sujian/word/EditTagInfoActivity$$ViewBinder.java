/*
 * Connects an EditTagInfoActivity to its layout. The description text and cover image views are
 * looked up by id and stored in the target's fields. The cover and description rows get debouncing
 * listeners that forward clicks to the target's onClick, and a missing view makes findRequiredView
 * throw. unbind clears the two fields and leaves the listeners in place.
 */
package com.solradex.sujian.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solradex.sujian.R;

public class EditTagInfoActivity$$ViewBinder<T extends com.solradex.sujian.word.EditTagInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDescpt, "field 'tvDescpt'");
    target.tvDescpt = finder.castView(view, R.id.tvDescpt, "field 'tvDescpt'");
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.llCover, "method 'onClick'");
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
    target.tvDescpt = null;
    target.ivCover = null;
  }
}
