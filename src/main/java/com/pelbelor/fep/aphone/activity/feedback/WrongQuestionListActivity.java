/*
 * Shows five lists of wrong questions as pages of a ViewPager, one WrongQuestionFt per page, and
 * keeps a row of tab views in step with the current page. A tap on a tab only calls
 * setCurrentItem. The pager's page-change listener then calls updateTabSelection, so a swipe and a
 * tap both highlight tabs through the same path. Tabs are highlighted by their child index in
 * pagerTitle, so those children must be in the same order as the adapter's positions 0 to 4.
 */
package com.pelbelor.fep.aphone.activity.feedback;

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
import com.pelbelor.fep.aphone.fragment.feedback.WrongQuestionFt;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseActivity;

public class WrongQuestionListActivity extends BaseActivity{

    @ViewInject(R.id.tv_back)
    TextView tabBack;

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

    @ViewInject(R.id.vp_wrong_page)
    ViewPager pager;

    @ViewInject(R.id.ll_pager_title)
    LinearLayout pagerTitle;

    /**
     * Starting an activity from a context that is not an activity, such as an application context,
     * needs FLAG_ACTIVITY_NEW_TASK. The flag is therefore added whenever the caller is not a
     * BaseActivity.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, WrongQuestionListActivity.class);
        if (!(context instanceof zhl.common.base.BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because injection looks up the annotated views
        // in it. The listeners and data setup that follow need those fields to be non-null.
        setContentView(R.layout.wrong_question_list_activity);
        ViewUtils.inject(this);
        ViewUtils.inject(this);
        bindListeners();
        initData();
    }

    @Override
    public void bindListeners() {
        homeworkTab.setOnClickListener(this);
        wordTab.setOnClickListener(this);
        paperTab.setOnClickListener(this);
        juniorTab.setOnClickListener(this);
        outwardTab.setOnClickListener(this);
        tabBack.setOnClickListener(this);
        // onPageSelected fires for every page change, whether it comes from a swipe or from
        // setCurrentItem in onClick. That makes this listener the single place where tab
        // highlighting is updated.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        pager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
        // Setting an adapter does not call onPageSelected for the starting page, so the first tab
        // has to be highlighted here by hand.
        updateTabSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_homework:
                // Each index passed here must match the position that getItem maps to the same
                // type. Tapping the tab of the page already shown changes nothing.
                pager.setCurrentItem(0);
                break;
            case R.id.tv_word:
                pager.setCurrentItem(1);
                break;
            case R.id.tv_paper:
                pager.setCurrentItem(2);
                break;
            case R.id.tv_junior:
                pager.setCurrentItem(3);
                break;
            case R.id.tv_outward:
                pager.setCurrentItem(4);
                break;
        }
    }

    /**
     * Marks child index as selected and clears every other child. For example, index 2 selects the
     * third child and deselects the rest. An index at or beyond getChildCount selects nothing.
     */
    public void updateTabSelection(int index){
        for (int i = 0; i < pagerTitle.getChildCount(); i++){
            if (i == index){
                pagerTitle.getChildAt(i).setSelected(true);
            } else {
                pagerTitle.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager. getItem
     * therefore runs only when no fragment exists yet for a position, not on every page switch.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {


        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WrongQuestionFt fragment = null;
            // Positions never go past 4 because getCount returns 5, so the null initial value is
            // never returned.
            switch (position){
                case 0:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.Type.HOMEWORK);
                    break;
                case 1:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.Type.WORD);
                    break;
                case 2:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.Type.PAPER);
                    break;
                case 3:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.Type.JUNIOR);
                    break;
                case 4:
                    fragment = WrongQuestionFt.newInstance(WrongQuestionFt.Type.OUTWARD);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "position";
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

}
