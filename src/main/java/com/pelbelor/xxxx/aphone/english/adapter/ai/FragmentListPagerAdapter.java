/*
 * Pages through a caller-supplied list of already built fragments, returning the fragment at each
 * index and the list size as the count. FragmentPagerAdapter keeps created fragments in the
 * manager, so each index should keep the same fragment.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment数据适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
