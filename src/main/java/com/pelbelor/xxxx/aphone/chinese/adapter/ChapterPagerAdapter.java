/*
 * Feeds a caller-built list of fragments to a view pager, so page N is the fragment at index N of
 * that list, and a null list shows zero pages.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ChapterPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ChapterPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        fragments = data;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
