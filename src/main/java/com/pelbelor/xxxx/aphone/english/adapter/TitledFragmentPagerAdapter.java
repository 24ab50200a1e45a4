/*
 * Gives a ViewPager a fixed list of fragments, each with a page title at the same index.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zhl.common.base.BaseFragment;

/**
 * FragmentPagerAdapter,ViewPager_Fragment的适配器
 * 用户初始化fragment的基类BaseFragment,同时加入fragment的title
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter{

    /**
     * addAll in the constructor copies the caller's lists, so changes the caller makes later do
     * not reach the adapter.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public TitledFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseFragment> fragments, ArrayList<String> titles ) {
        super(fragmentManager);
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
    }
    @Override
    public Fragment getItem(int position) {
        // Positions outside the list give null instead of an exception.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        } else {
            return null;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Takes the title at the same index as the fragment, so titles must cover every page.
        return this.titles.get(position);
    }
    @Override
    public int getCount() {
        // Only the number of fragments sets how many pages there are.
        if (fragments != null) {
            return fragments.size();
        } else {
            return 0;
        }
    }
}
