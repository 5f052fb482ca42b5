/*
 * Shows two tabs, followed users and followers, for the user id passed in the launch extras, with
 * each tab a FriendFragment paged by a ViewPager. The toolbar title depends on whether that id
 * belongs to the signed-in user, and the type extra picks which tab opens first.
 */
package com.solradex.sujian.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.solradex.common.base.BaseActivity;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.UserPageAdapter;
import com.solradex.sujian.fragment.FriendFragment;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.mvp.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class UserFriendActivity extends BaseActivity {

    private UserPageAdapter userPageAdapter;
    private List<BaseListFragment> fragmentList;
    private int userid;
    private int type; // 0 关注 1 粉丝

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_user_friend;
    }

    private String[] tabs = { "关注", "粉丝"};

    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // Without extras both values stay 0, so the page opens on the follow tab for user id
            // 0.
            userid = extras.getInt("userid");
            type = extras.getInt("type");
        }

        if (userid == LocalDataManager.getUserInfo(this).uid) {
            initToolbar("我的好友");
        } else {
            initToolbar("TA的好友");
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        fragmentList = new ArrayList<>();

        // The second argument matches the type values, 0 for follows and 1 for fans; the list
        // order must match the tabs array.
        FriendFragment followFragment = FriendFragment.newInstance(userid,0);
        fragmentList.add(followFragment);

        FriendFragment fansFragment = FriendFragment.newInstance(userid, 1);
        fragmentList.add(fansFragment);

        userPageAdapter = new UserPageAdapter(getSupportFragmentManager(), fragmentList, tabs);

        viewPager.setAdapter(userPageAdapter);

        // A limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        // Called after setupWithViewPager, so the tab strip follows the chosen page.
        viewPager.setCurrentItem(type);
    }
}
