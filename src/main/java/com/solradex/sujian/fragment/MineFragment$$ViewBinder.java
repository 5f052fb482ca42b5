/*
 * Copies view references from the inflated MineFragment layout into its fields, and clears them
 * again. bind looks up ten views by resource id and casts each to its field's declared type.
 * unbind sets the same ten fields to null, so the two methods must change together whenever
 * MineFragment gains or loses a bound field.
 */
package com.solradex.sujian.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solradex.sujian.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails during bind
   * instead of leaving a null field. The quoted description names the field in that failure, and
   * source is the root the Finder searches.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_collection, "field 'layout_collection'");
    // castView checks the found view against the field's type, so an id that points at a different
    // widget class is reported here with the same field description.
    target.layout_collection = (RelativeLayout) finder.castView(view, R.id.layout_collection, "field 'layout_collection'");
    view = finder.findRequiredView(source, R.id.layout_read, "field 'layout_read'");
    target.layout_read = (RelativeLayout) finder.castView(view, R.id.layout_read, "field 'layout_read'");
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = (ImageView) finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tvDescpt, "field 'tvDescpt'");
    target.tvDescpt = (TextView) finder.castView(view, R.id.tvDescpt, "field 'tvDescpt'");
    view = finder.findRequiredView(source, R.id.layout_user_info, "field 'layout_user_info'");
    target.layout_user_info = (RelativeLayout) finder.castView(view, R.id.layout_user_info, "field 'layout_user_info'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layout_setting'");
    target.layout_setting = (RelativeLayout) finder.castView(view, R.id.layout_setting, "field 'layout_setting'");
    view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback'");
    target.rl_feedback = (RelativeLayout) finder.castView(view, R.id.rl_feedback, "field 'rl_feedback'");
    view = finder.findRequiredView(source, R.id.layout_wordalbum, "field 'layout_wordalbum'");
    target.layout_wordalbum = (RelativeLayout) finder.castView(view, R.id.layout_wordalbum, "field 'layout_wordalbum'");
    view = finder.findRequiredView(source, R.id.layout_tags, "field 'layout_tags'");
    target.layout_tags = (RelativeLayout) finder.castView(view, R.id.layout_tags, "field 'layout_tags'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references after its view is gone; code
   * that touches these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.layout_collection = null;
    target.layout_read = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvDescpt = null;
    target.layout_user_info = null;
    target.layout_setting = null;
    target.rl_feedback = null;
    target.layout_wordalbum = null;
    target.layout_tags = null;
  }
}
