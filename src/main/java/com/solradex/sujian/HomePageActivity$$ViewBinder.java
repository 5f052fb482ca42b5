/*
 * Butter Knife binder for HomePageActivity: bind fills the pager and the three tab containers and
 * icons from the layout, each by findRequiredView then castView. unbind sets all seven fields back
 * to null, so the activity no longer refers to its views.
 */
package com.solradex.sujian;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solradex.common.views.NoTouchViewPager;

public class HomePageActivity$$ViewBinder<T extends HomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with this id must be a NoTouchViewPager, since castView checks the view against the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.rlHome, "field 'rlHome'");
    target.rlHome = finder.castView(view, R.id.rlHome, "field 'rlHome'");
    view = finder.findRequiredView(source, R.id.rlFind, "field 'rlFind'");
    target.rlFind = finder.castView(view, R.id.rlFind, "field 'rlFind'");
    view = finder.findRequiredView(source, R.id.rlMine, "field 'rlMine'");
    target.rlMine = finder.castView(view, R.id.rlMine, "field 'rlMine'");
    view = finder.findRequiredView(source, R.id.ivHome, "field 'ivHome'");
    target.ivHome = finder.castView(view, R.id.ivHome, "field 'ivHome'");
    view = finder.findRequiredView(source, R.id.ivFind, "field 'ivFind'");
    target.ivFind = finder.castView(view, R.id.ivFind, "field 'ivFind'");
    view = finder.findRequiredView(source, R.id.ivMine, "field 'ivMine'");
    target.ivMine = finder.castView(view, R.id.ivMine, "field 'ivMine'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, each of these fields reads as null until bind runs again.
    target.viewPager = null;
    target.rlHome = null;
    target.rlFind = null;
    target.rlMine = null;
    target.ivHome = null;
    target.ivFind = null;
    target.ivMine = null;
  }
}
