/*
 * Shows the collected questions of one subject as five pages in a ViewPager, one per question
 * type, with a row of tabs kept in step with the current page. start passes the subject id in the
 * intent. onCreate sets the layout, injects the views, wires the listeners and then reads the id
 * and attaches the adapter. A tab click moves the pager, and the pager's page-selected callback
 * highlights the matching tab, so both directions go through updateTabSelection. Every page is a
 * CollectionQuestionFt built from its QuestionType and the shared subjectId.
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
import com.pelbelor.xxxx.aphone.english.fragment.feedback.CollectionQuestionFt;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;

/**
 * @description 更多-作业反馈-收藏习题列表
 */
public class CollectionQuestionListActivity extends BaseActivity {
    /**
     * Intent extra key that start writes and initComponentValue reads.
     */
    public static String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    //列表页内容
    @ViewInject(R.id.vp_wrong_page)
    ViewPager wrongPage;

    @ViewInject(R.id.ll_pager_title)
    LinearLayout pagerTitleLayout;

    @ViewInject(R.id.tv_back)
    TextView backButton;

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

    /**
     * Holds 0 when the extra is absent. It is read by every getItem call, so it must be set before
     * the adapter makes fragments.
     */
    private int subjectId;

    public static void start(Context from, int subjectId) {
        Intent intent = new Intent(from, CollectionQuestionListActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_question_list_activity);
        // Must run before initComponentEvent, because the listeners are set on the injected
        // fields.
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
        backButton.setOnClickListener(this);
        wrongPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls from onClick, so the highlight
                // follows the page either way.
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        // Comes after subjectId is read, because the adapter's getItem uses that field when it
        // builds each page.
        wrongPage.setAdapter(new CollectionQuestionPagerAdapter(getSupportFragmentManager()));
        // setAdapter does not call onPageSelected for the first page, so the first tab is
        // highlighted here.
        updateTabSelection(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Maps each tab to a fixed page index: homework 0, word 1, paper 2, junior 3, outward 4.
        // These must match the positions in getItem.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_word:
                wrongPage.setCurrentItem(1);
                break;
            case R.id.tv_homework:
                wrongPage.setCurrentItem(0);
                break;
            case R.id.tv_paper:
                wrongPage.setCurrentItem(2);
                break;
            case R.id.tv_junior:
                wrongPage.setCurrentItem(3);
                break;
            case R.id.tv_outward:
                wrongPage.setCurrentItem(4);
                break;
        }
        // Runs after the switch for every clicked view, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Inner, not static, so getItem can read the activity's subjectId.
     */
    class CollectionQuestionPagerAdapter extends FragmentPagerAdapter {

        public CollectionQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // getCount limits positions to 0–4, and each maps to one QuestionType in the same
            // order as the tabs in onClick.
            switch (position) {
                case 0:
                    fragment = CollectionQuestionFt.newInstance(CollectionQuestionFt.QuestionType.HOMEWORK, subjectId);
                    break;
                case 1:
                    fragment = CollectionQuestionFt.newInstance(CollectionQuestionFt.QuestionType.WORD, subjectId);
                    break;
                case 2:
                    fragment = CollectionQuestionFt.newInstance(CollectionQuestionFt.QuestionType.PAPER, subjectId);
                    break;
                case 3:
                    fragment = CollectionQuestionFt.newInstance(CollectionQuestionFt.QuestionType.JUNIOR, subjectId);
                    break;
                case 4:
                    fragment = CollectionQuestionFt.newInstance(CollectionQuestionFt.QuestionType.OUTWARD, subjectId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and the number of tabs handled in onClick.
            return 5;
        }
    }

    /**
     * Highlights by child index in pagerTitleLayout, so the layout's children must be in page
     * order. For position 2, child 2 is selected and children 0, 1, 3 and 4 are cleared. A
     * position at or past the child count leaves nothing selected.
     */
    public void updateTabSelection(int position) {
        for (int i = 0; i < pagerTitleLayout.getChildCount(); i++) {
            if (i == position) {
                pagerTitleLayout.getChildAt(i).setSelected(true);
            } else {
                pagerTitleLayout.getChildAt(i).setSelected(false);
            }
        }
    }
}
