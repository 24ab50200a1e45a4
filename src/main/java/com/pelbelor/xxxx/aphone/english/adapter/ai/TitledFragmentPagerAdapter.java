/*
 * Pages through a caller-supplied list of fragments with a title per page, both lists read by the
 * same index. The count comes from the fragment list, so the title list needs at least as many
 * entries as there are fragments.
 */
package com.pelbelor.xxxx.aphone.english.adapter.ai;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem, so titles[i] labels fragments[i].
        return titles.get(position);
    }
}
