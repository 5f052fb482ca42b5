/*
 * Supplies the main tab fragments to a pager, with the page count set by the caller. Positions 0
 * and 1 map to their own fragments and every other position to MineFragment, so any size above 3
 * repeats it.
 */
package com.solradex.sujian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solradex.sujian.fragment.FindFragment;
import com.solradex.sujian.fragment.MineFragment;
import com.solradex.sujian.fragment.TuijianFragment;

public class AppPagerAdapter extends FragmentPagerAdapter {
    private int size;
    public AppPagerAdapter(FragmentManager fm,int size) {
        super(fm);
        this.size=size;
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0){
            return new TuijianFragment();
        }else if(position==1)
            return new FindFragment();
        else
            return new MineFragment();

    }

    @Override
    public int getCount() {
        return size;
    }
}
