/*
 * Binds UserPageActivity's layout views into its fields and later clears them. bind looks up each
 * view by resource ID in the given source and casts it to the field's type; unbind nulls the same
 * fields so the activity stops holding the view tree. The two methods cover the same fields, so a
 * field added to one needs adding to the other.
 */
package com.solradex.sujian.user;

import android.view.View;

import butterknife.ButterKnife;

import com.solradex.sujian.R;

public class UserPageActivity$$ViewBinder<T extends com.solradex.sujian.user.UserPageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single view local. The string argument only names the field in the
   * error raised when an ID is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = finder.castView(view, R.id.rl_head, "field 'rlHead'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.scrollableLayout, "field 'mScrollLayout'");
    target.mScrollLayout = finder.castView(view, R.id.scrollableLayout, "field 'mScrollLayout'");
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tvDescpt, "field 'tvDescpt'");
    target.tvDescpt = finder.castView(view, R.id.tvDescpt, "field 'tvDescpt'");
    view = finder.findRequiredView(source, R.id.tvFansNum, "field 'tvFansNum'");
    target.tvFansNum = finder.castView(view, R.id.tvFansNum, "field 'tvFansNum'");
    view = finder.findRequiredView(source, R.id.tvFollowNum, "field 'tvFollowNum'");
    target.tvFollowNum = finder.castView(view, R.id.tvFollowNum, "field 'tvFollowNum'");
    view = finder.findRequiredView(source, R.id.llFollow, "field 'llFollow'");
    target.llFollow = finder.castView(view, R.id.llFollow, "field 'llFollow'");
    view = finder.findRequiredView(source, R.id.ivFollow, "field 'ivFollow'");
    target.ivFollow = finder.castView(view, R.id.ivFollow, "field 'ivFollow'");
    view = finder.findRequiredView(source, R.id.tvFollow, "field 'tvFollow'");
    target.tvFollow = finder.castView(view, R.id.tvFollow, "field 'tvFollow'");
    // viewLine is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.ivPic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  /**
   * Clears the same fifteen fields that bind sets, so no view outlives the activity through these
   * references; any of them reads null afterwards.
   */
  @Override public void unbind(T target) {
    target.rlHead = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.mScrollLayout = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvDescpt = null;
    target.tvFansNum = null;
    target.tvFollowNum = null;
    target.llFollow = null;
    target.ivFollow = null;
    target.tvFollow = null;
    target.viewLine = null;
    target.ivPic = null;
    target.progressBar = null;
  }
}
