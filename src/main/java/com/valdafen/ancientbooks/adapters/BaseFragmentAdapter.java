/*
 * Backs a ViewPager with a fixed list of fragments and a title array read in the same index order.
 * getCount follows the fragment list.
 */
package com.valdafen.ancientbooks.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valdafen.ancientbooks.fragments.BaseFragment;

import java.util.List;

/**
 * Pages of fragments with a title each, in the same order.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles;

    public BaseFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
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
        // Throws ArrayIndexOutOfBoundsException if titles has fewer entries than the fragment
        // list.
        return titles[position];
    }
}
