/*
 * Shows word-study pages for one lesson in five swipeable tabs. The first tab is a native new-word
 * fragment, and the other four are web pages for polyphones, homophones, similar words and
 * opposite words, each addressed by the lesson id. The id is an int from saved state or the intent
 * extra "extra_tag_first", and it stays 0 if neither has it. The pager is bound to the sliding tab
 * bar, and onPageSelected bolds the title of the selected tab.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.WordPagerAdapter;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseNewWordFragment;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseWordCommonFragment;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.AppConfig;

public class ChineseWordLearActivity extends StatisticsBaseActivity implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private int wordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_word_learn);
        restoreWordId(savedInstanceState);
        setupViews();
    }

    private void restoreWordId(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            wordId = bundle.getInt("extra_tag_first");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_tag_first",wordId);
    }

    private void setupViews() {
        findViews();
        setupPager();
    }

    private void findViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ChineseNewWordFragment.newInstance(wordId));
        fragments.add(ChineseWordCommonFragment.newInstance(buildUrl("polyphone.html")));
        fragments.add(ChineseWordCommonFragment.newInstance(buildUrl("homophone.html")));
        fragments.add(ChineseWordCommonFragment.newInstance(buildUrl("similar-word.html")));
        fragments.add(ChineseWordCommonFragment.newInstance(buildUrl("opposite-word.html")));
        WordPagerAdapter pagerAdapter = new WordPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page, including the web pages, stays alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Called by hand so the first tab starts out bold.
        onPageSelected(0);
    }

    private String buildUrl(String page) {
        // For example, buildUrl("homophone.html") gives "<web
        // base>/app/views/cn/homophone.html?business_id=7&subject_id=<Chinese id>&se_id=<wordId>".
        return AppConfig.getWebBaseUrl() + "/app/views/cn/" + page + "?business_id=7&subject_id=" + SubjectEnum.CHINESE.getSubjectId() + "&se_id=" + wordId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // Each tab view is taken from the first child of the tab layout, treated as a
            // LinearLayout. A tab without a tv_tab_title view is skipped. Only the tab at index i
            // gets the bold typeface, and every other tab is set back to normal.
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(j);
            boolean select = (j == i);
            final TextView titleView = tabView.findViewById(R.id.tv_tab_title);
            if (titleView != null) {
                titleView.setTypeface(select ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
