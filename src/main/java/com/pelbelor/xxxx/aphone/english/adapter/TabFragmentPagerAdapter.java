/*
 * Serves the given fragments and titles to a ViewPager by position. The page count comes from the
 * fragment list alone, so titles needs at least as many entries.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * Pages of a TabLayout: one fragment per tab, the tab titles in the same order.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<BaseFragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<BaseFragment> fragments) {
        super(fragmentManager);
        // Both lists are kept by reference, not copied.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its fragment is not already in the
        // manager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
