/*
 * Shows wrong questions on five pages, one WrongQuestionFt per category, all built with the
 * subjectId read from the launch intent. Title tabs and the pager stay in step both ways: a tab
 * click sets the pager item, and each page change calls updateTabs to mark the matching tab
 * selected.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.WrongQuestionFt;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;

/**
 * 错题本列表
 */

public class WrongQuestionListActivity extends BaseActivity {


    @ViewInject(R.id.tv_back)
    TextView backTab;
    @ViewInject(R.id.tv_homework)
    TextView homeworkTab;
    @ViewInject(R.id.tv_word)
    TextView wordTab;
    @ViewInject(R.id.tv_paper)
    TextView paperTab;
    @ViewInject(R.id.tv_junior)
    TextView juniorTab;
    @ViewInject(R.id.tv_outward)
    TextView outwardTab;

    @ViewInject(R.id.ll_pager_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.vp_wrong_page)
    ViewPager viewPager;

    private static String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    private int subjectId;


    /**
     * A context that isn't a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * an activity is started from a context outside an activity.
     */
    public static void start(Context context, int subjectId){
        Intent intent = new Intent(context, WrongQuestionListActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_SUBJECT_ID,subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_question_list_activity);
        ViewUtils.inject(this);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        homeworkTab.setOnClickListener(this);
        wordTab.setOnClickListener(this);
        paperTab.setOnClickListener(this);
        juniorTab.setOnClickListener(this);
        outwardTab.setOnClickListener(this);
        backTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        // Read before the adapter is set, because getItem passes subjectId to each fragment; a
        // missing extra gives 0.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID,0);
        viewPager.setAdapter(new WrongQuestionPagerAdapter(getSupportFragmentManager()));
        // Page 0 is shown first and onPageSelected does not fire for the initial page, so its tab
        // is selected here by hand.
        updateTabs(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Maps each tab to a page: homework 0, word 1, paper 2, junior 3, outward 4, matching
        // getItem.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_word:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_homework:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_paper:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_junior:
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_outward:
                viewPager.setCurrentItem(4);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
     * only when a position has no fragment yet.
     */
    class WrongQuestionPagerAdapter extends FragmentPagerAdapter {


        public WrongQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions outside 0 to 4 would return null, but getCount keeps the pager within
            // them.
            switch (position){
                case 0:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.WrongQuestionType.HOMEWORK,subjectId);
                    break;
                case 1:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.WrongQuestionType.WORD,subjectId);
                    break;
                case 2:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.WrongQuestionType.PAPER,subjectId);
                    break;
                case 3:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.WrongQuestionType.JUNIOR,subjectId);
                    break;
                case 4:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.WrongQuestionType.OUTWARD,subjectId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position+"position";
        }
    }

    /**
     * Selects the title child whose index equals position and deselects the rest, so the children
     * of titleLayout must be in page order. A position past the last child selects none.
     */
    public void updateTabs(int position) {
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            if (i == position) {
                titleLayout.getChildAt(i).setSelected(true);
            } else {
                titleLayout.getChildAt(i).setSelected(false);
            }
        }
    }

}
