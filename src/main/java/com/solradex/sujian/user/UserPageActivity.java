/*
 * Shows a user's profile page: a header with avatar, name, description, counts and a follow
 * button, above three tabbed lists of that user's content. initData reads the user id, fills the
 * header from cached data and asks the presenter for fresh info, which returns through
 * showUserInfo. Follow clicks go through the presenter and return through followSuccess or
 * followFail. When the id equals uid, the page acts as the viewer's own: it switches the button to
 * profile editing and reloads on EventBus update events.
 */
package com.solradex.sujian.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.solradex.common.tools.BitmapUtils;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.views.ScrollableLayout;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.UserPageAdapter;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.fragment.UserTagFragment;
import com.solradex.sujian.fragment.UserWordAlbumFragment;
import com.solradex.sujian.fragment.UserWordFragment;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.user.UserInfoView;
import com.solradex.sujian.mvp.user.UserPagePresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UserPageActivity extends MvpActivity<UserPagePresenter> implements UserInfoView {

    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.scrollableLayout)
    ScrollableLayout mScrollLayout;
    @Bind(R.id.ivAvatar)
    ImageView ivAvatar;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.tvDescpt)
    TextView tvDescpt;
    @Bind(R.id.tvFansNum)
    TextView tvFansNum;
    @Bind(R.id.tvFollowNum)
    TextView tvFollowNum;
    @Bind(R.id.llFollow)
    LinearLayout llFollow;
    @Bind(R.id.ivFollow)
    ImageView ivFollow;
    @Bind(R.id.tvFollow)
    TextView tvFollow;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.ivPic)
    ImageView ivPic;
    @Bind(R.id.progress)
    MaterialProgressBar progressBar;

    /**
     * Holds the three tab fragments in page order. The adapter and the scroll helper both index
     * into it by page position, matching the titles in tabs.
     */
    private List<BaseListFragment> fragmentList;
    public String[] tabs = {"句集", "句子", "标签"};
    private UserPageAdapter userPageAdapter;
    /**
     * Id of the profile shown, from the "userid" extra. It is compared with uid to tell the
     * viewer's own page from another user's.
     */
    private int userid;
    private int width;
    private int height;
    /**
     * Last user info shown. It stays null until cached or fetched data arrives, and the follow
     * click does nothing for another user while it is null.
     */
    private UserInfo mUserInfo;

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_user_page;
    }

    @Override
    protected void initView() {
        // Unregistered in onDestroy, so onEventMainThread receives update events only while the
        // page exists.
        EventBus.getDefault().register(this);
        initToolbar("示例用户");
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(Color.TRANSPARENT);
        width = DisplayUtils.getScreenWidth(mContext);
        // Keeps the header at a 5:4 ratio, e.g. a 1080px-wide screen gives an 864px header; the
        // cover image is requested at this size too.
        height = (int) (width * 0.8);
        rlHead.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    protected void initEvent() {
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // rate falls from 1 at the top to 0 at maxY less 45dp and is clamped at 0. E.g.
                // maxY 1000px and 45dp = 135px give a range of 865, so currentY 432.5 gives rate
                // 0.5: header views are half transparent, the title alpha is 127 and the
                // background alpha (int)(127 * 0.5) = 63. At rate 0 the title is opaque white on
                // black at alpha 127.
                float rate = 1.0f - (currentY + 0.0f) / (maxY - DisplayUtils.dip2px(mContext, 45));
                if (rate < 0) {
                    rate = 0;
                }
                ivAvatar.setAlpha(rate);
                tvUserName.setAlpha(rate);
                tvDescpt.setAlpha(rate);
                tvFansNum.setAlpha(rate);
                tvFollowNum.setAlpha(rate);
                llFollow.setAlpha(rate);
                viewLine.setAlpha(rate);
                mToolbar.setTitleTextColor(Color.argb((int) (255 - rate * 255), 255, 255, 255));
                mToolbar.setBackgroundColor(Color.argb((int) ((int) (255 - rate * 255) * 0.5), 0, 0, 0));
            }
        });
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the viewer's own page this opens profile editing. Otherwise it needs loaded
                // info, swaps the icon for a spinner and sends the current follow state;
                // followSuccess or followFail swaps them back.
                if (uid == userid) {
                    startActivity(new Intent(mContext, ModifyUserInfoActivity.class));
                } else if (mUserInfo != null) {
                    ivFollow.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    mvpPresenter.followUser(userid, mUserInfo.follow);
                }
            }
        });
        // The fan count opens the friend list with type 1, the follow count with type 0.
        tvFansNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserFriend(1);
            }
        });
        tvFollowNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserFriend(0);
            }
        });
    }

    public void toUserFriend(int type) {
        Intent it = new Intent(mContext, UserFriendActivity.class);
        it.putExtra("type", type);
        it.putExtra("userid", userid);
        startActivity(it);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            userid = bundle.getInt("userid");
        }
        // The own page fills at once from stored info. For another user, the name and follow
        // button stay invisible until showUserInfo, and any info cached by onDestroy on an earlier
        // visit is shown meanwhile.
        if (uid == userid) {
            initUserInfo(LocalDataManager.getUserInfo(mContext));
        } else {
            tvUserName.setVisibility(View.INVISIBLE);
            llFollow.setVisibility(View.INVISIBLE);
            tvDescpt.setVisibility(View.INVISIBLE);
            UserInfo localUserInfo = LocalDataManager.getUserPageInfo(mContext, userid);
            if (localUserInfo != null) {
                initUserInfo(localUserInfo);
            }
        }
        // Fresh info is requested even after a cache hit; the answer arrives through showUserInfo
        // or getDataFail.
        mvpPresenter.getUserInfo(userid);
        fragmentList = new ArrayList<>();
        UserWordAlbumFragment userWordAlbumFragment = UserWordAlbumFragment.newInstance(userid);
        fragmentList.add(userWordAlbumFragment);
        UserWordFragment userWordFragment = UserWordFragment.newInstance(userid);
        fragmentList.add(userWordFragment);
        UserTagFragment userTagFragment = UserTagFragment.newInstance(userid);
        fragmentList.add(userTagFragment);
        userPageAdapter = new UserPageAdapter(getSupportFragmentManager(), fragmentList, tabs);
        viewPager.setAdapter(userPageAdapter);
        // A limit equal to the page count keeps all three fragments alive, so switching tabs
        // doesn't rebuild them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // onPageSelected doesn't fire for the first page, so its fragment is set as the scrollable
        // container here. The listener below then keeps it in step as pages change.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initUserInfo(UserInfo userInfo) {
        // Skips all work once isDestroy is set, since presenter callbacks can arrive after the
        // page closes.
        if (!isDestroy) {
            mUserInfo = userInfo;
            if (userid == uid) {
                tvFollow.setText("我的资料");
                ivFollow.setImageResource(R.drawable.ic_edit_userinfo);
            } else {
                initFollow(userInfo.follow);
            }
            tvFansNum.setText("粉丝 " + userInfo.fansnum);
            tvFollowNum.setText("关注 " + userInfo.follownum);
            // sex 1 picks the male icon and any other value the female one. setCompoundDrawables
            // needs explicit bounds, so they are set from the drawable's minimum size.
            Drawable drawable = BitmapUtils.resToDrawable(mContext, userInfo.sex == 1 ? R.drawable.ic_male : R.drawable.ic_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvUserName.setCompoundDrawables(null, null, drawable, null);
            tvUserName.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));
            // The avatar is requested at 80dp square. A blank avatar or cover path leaves the
            // current image in place.
            int ivAvatarWidth = DisplayUtils.dip2px(mContext, 80);
            if(StringUtils.isNotBlank(userInfo.avatar)) {
                GlideUtils.loadAvatarView(mContext, CommonValue.getImageUrl(userInfo.getAvatar(), ivAvatarWidth, ivAvatarWidth), ivAvatar);
            }
            if(StringUtils.isNotBlank(userInfo.bigpic)) {
                GlideUtils.loadImageView(mContext, CommonValue.getImageUrl(userInfo.getBigpic(), width, height), ivPic, 0);
            }
            tvUserName.setText(userInfo.nickname);
            if (StringUtils.isNotBlank(userInfo.descpt)) {
                tvDescpt.setText(userInfo.descpt);
                tvDescpt.setVisibility(View.VISIBLE);
            } else {
                tvDescpt.setVisibility(View.GONE);
            }
            mToolbar.setTitle(userInfo.nickname);
        }
    }

    /**
     * Only the viewer's own page reloads on Event.UpdateUserInfo, using the stored user info.
     */
    public void onEventMainThread(Event.UpdateUserInfo event) {
        if (uid == userid) {
            initUserInfo(LocalDataManager.getUserInfo(mContext));
        }
    }

    /**
     * A follow value of 1 means already followed; any other value shows the follow prompt.
     */
    public void initFollow(int follow) {
        tvFollow.setText(follow == 1 ? "已关注" : "关注");
        ivFollow.setImageResource(follow == 1 ? R.drawable.ic_added_11 : R.drawable.ic_add_11);
    }

    @Override
    protected UserPagePresenter createPresenter() {
        return new UserPagePresenter(this);
    }

    @Override
    public void getDataFail(String s) {
        showMsg(s);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Reveals the views that initData hid for other users before filling them.
        if (!isDestroy) {
            llFollow.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            tvDescpt.setVisibility(View.VISIBLE);
            initUserInfo(userInfo);
        }
    }

    @Override
    public void followSuccess(String s) {
        if (!isDestroy) {
            ivFollow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Flips follow between 0 and 1, then moves the counts by one. Following adds a fan to
            // this user and a follow to the viewer's stored info; unfollowing removes them. E.g.
            // follow 0 with fansnum 10 becomes follow 1 with fansnum 11.
            mUserInfo.follow = 1 - mUserInfo.follow;
            initFollow(mUserInfo.follow);
            UserInfo myUserInfo = LocalDataManager.getUserInfo(mContext);
            if (mUserInfo.follow == 1) {
                mUserInfo.fansnum = mUserInfo.fansnum + 1;
                myUserInfo.follownum = myUserInfo.follownum + 1;
            } else {
                mUserInfo.fansnum = mUserInfo.fansnum - 1;
                myUserInfo.follownum = myUserInfo.follownum - 1;
            }
            // Only the viewer's count is saved here; this user's new fan count reaches storage
            // through onDestroy.
            LocalDataManager.saveUserInfo(mContext, myUserInfo);
            tvFansNum.setText("粉丝 " + mUserInfo.fansnum);
        }
    }

    @Override
    public void followFail(String s) {
        if (!isDestroy) {
            showMsg(s);
            ivFollow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Caches the last info per user, so the next visit can show it before the network answers.
        if (mUserInfo != null) {
            LocalDataManager.saveUserPageInfo(mContext, mUserInfo);
        }
        EventBus.getDefault().unregister(this);
    }
}
