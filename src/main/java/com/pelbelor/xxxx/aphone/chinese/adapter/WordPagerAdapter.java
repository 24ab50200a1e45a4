/*
 * Supplies a caller-built fragment list to a tabbed view pager and gives the first five pages
 * fixed titles from string resources.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;

import java.util.List;

public class WordPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public WordPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        fragments = data;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index straight into the list, and the pager only asks for positions below
        // getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    /**
     * Titles follow the position, not the fragment placed there, so reordering the list without
     * reordering these cases mislabels the tabs; any position past 4 gets a null title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = OwnApplicationLike.getStr(R.string.chinese_word_lear_new_words);
                break;
            case 1:
                title = OwnApplicationLike.getStr(R.string.chinese_word_lear_multi_tone_words);
                break;
            case 2:
                title = OwnApplicationLike.getStr(R.string.chinese_word_lear_homophone_words);
                break;
            case 3:
                title = OwnApplicationLike.getStr(R.string.chinese_word_lear_near_words);
                break;
            case 4:
                title = OwnApplicationLike.getStr(R.string.chinese_word_lear_near_antisense_words);
                break;
        }
        return title;
    }
}
