/*
 * Butter Knife binder for ConsoleActivity: bind looks up each annotated view in the source by id
 * and casts it into the activity's field, and unbind clears the same four fields.
 */
package com.solradex.sujian;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.ButterKnife;

public class ConsoleActivity$$ViewBinder<T extends ConsoleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from the layout;
    // castView fails if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.cb_release, "field 'cbRelease'");
    target.cbRelease = finder.castView(view, R.id.cb_release, "field 'cbRelease'");
    view = finder.findRequiredView(source, R.id.cb_test, "field 'cbTest'");
    target.cbTest = finder.castView(view, R.id.cb_test, "field 'cbTest'");
    view = finder.findRequiredView(source, R.id.et_temp, "field 'etTemp'");
    target.etTemp = finder.castView(view, R.id.et_temp, "field 'etTemp'");
    view = finder.findRequiredView(source, R.id.cb_temp, "field 'cbTemp'");
    target.cbTemp = finder.castView(view, R.id.cb_temp, "field 'cbTemp'");
  }

  @Override
  public void unbind(T target) {
    target.cbRelease = null;
    target.cbTest = null;
    target.etTemp = null;
    target.cbTemp = null;
  }
}
