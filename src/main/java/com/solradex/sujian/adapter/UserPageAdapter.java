/*
 * Feeds a view pager from two parallel inputs: the fragment list gives each page and the page
 * count, and the title at the same index gives the tab label. Both are held as passed, so titles
 * must have at least as many entries as fragments.
 */
package com.solradex.sujian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solradex.sujian.mvp.base.BaseListFragment;

import java.util.List;

public class UserPageAdapter extends FragmentPagerAdapter {

    private List<BaseListFragment> fragments;
    private String[] titles;

    public UserPageAdapter(FragmentManager fm, List<BaseListFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
