/*
 * Serves two list screens from one activity: the wrong-question book (MODE_WRONG) and the curated
 * collection (MODE_COLLECTION), chosen by an intent extra that comes with the subject id.
 * initComponentValue reads both values and sets the title. It stores a DurationTracker record in
 * the inherited lifecycleListener and fixes the page count before the adapter is attached. The
 * adapter then picks each page's fragment from the mode and the position. The page count is 1,
 * except for the Chinese subject in collection mode, where a second composition page and the tab
 * row appear. Tab clicks and swipes stay in step through updateTabSelection.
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
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.CollectCompositionsFragment;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.CollectQuesFragment;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.WrongQuesFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;

/**
 * @description 更多-作业反馈-收藏习题列表
 */
public class CollectionWrongQuestionActivity extends StatisticsBaseActivity {
    /**
     * Mode values that start writes under EXTRA_IS_PERFECT. initComponentValue and the adapter
     * compare against them.
     */
    public static final int MODE_WRONG = 1;
    public static final int MODE_COLLECTION = 2;
    //启动参数：模式（错题本、精选收藏），subjectId科目id
    private static final String EXTRA_IS_PERFECT = "IS_PERFECT";
    private static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    @ViewInject(R.id.vp_collection_wrong_question)
    ViewPager pager;

    @ViewInject(R.id.ll_page_title_layout)
    LinearLayout pagerTitleLayout;

    @ViewInject(R.id.tv_back)
    TextView backButton;

    @ViewInject(R.id.tv_collection_question)
    TextView questionTab;

    @ViewInject(R.id.tv_collection_composition)
    TextView compositionTab;

    @ViewInject(R.id.tv_title)
    TextView titleText;

    private int subjectId;
    /**
     * Starts at 1 and becomes 2 only for the Chinese collection. getCount returns it, so it must
     * be final before setAdapter.
     */
    private int pageCount = 1;
    private int mode;

    public static void start(Context from, int subjectId,int mode) {
        Intent intent = new Intent(from, CollectionWrongQuestionActivity.class);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, as Android needs
        // when starting an activity from outside an activity context.
        if (!(from instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The mode is stored under the IS_PERFECT key and read back with MODE_WRONG as the
        // default.
        intent.putExtra(EXTRA_IS_PERFECT, mode);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_wrong_question_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        compositionTab.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_collection_question:
                pager.setCurrentItem(0);
                break;
            case R.id.tv_collection_composition:
                // The composition page exists only when pageCount is 2. ViewPager clamps the
                // index, so with one page this stays on page 0.
                pager.setCurrentItem(1);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Selects only the title child whose index equals position and clears the rest. Position 1
     * highlights the composition tab.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < pagerTitleLayout.getChildCount(); i++) {
            if (i == position) {
                pagerTitleLayout.getChildAt(i).setSelected(true);
            } else {
                pagerTitleLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void initComponentValue() {
        Intent i = getIntent();
        // A missing extra means wrong-question mode. Any value other than MODE_WRONG takes the
        // collection branch below.
        mode = i.getIntExtra(EXTRA_IS_PERFECT,MODE_WRONG);
        // A missing id gives -1, which never matches the Chinese subject, so the single-page
        // layout is kept.
        subjectId = i.getIntExtra(EXTRA_SUBJECT_ID,-1);
        if(mode == MODE_WRONG){
            titleText.setText("错题本");
            // The subject id is passed as both the first and the third argument of the record, and
            // the result is kept in the inherited lifecycleListener.
            lifecycleListener = DurationTracker.createRecord(subjectId, 5, subjectId, "错题本列表浏览，此处资源id为subjectId");
        }else {
            titleText.setText("精选收藏");
            lifecycleListener = DurationTracker.createRecord(subjectId, 5, subjectId, "精选收藏列表浏览，此处资源id为subjectId");
            // Only here is the tab row shown and a second page added. Every other case keeps one
            // page and the layout's own tab-row visibility.
            if(SubjectEnum.CHINESE.getSubjectId() == subjectId) {//语文会有作文收藏的切换
                pagerTitleLayout.setVisibility(View.VISIBLE);
                pageCount = 2;
            }
        }

        // Attached only after mode, subjectId and pageCount are set, because getItem and getCount
        // read all three.
        pager.setAdapter(new WrongQuestionPagerAdapter(getSupportFragmentManager()));
        // setAdapter does not report the first page, so tab 0 is highlighted by hand.
        updateTabSelection(0);
    }


    class WrongQuestionPagerAdapter extends FragmentPagerAdapter {
        public WrongQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (mode) {
                case MODE_WRONG:
                    // Wrong-question mode has one page, so position is ignored.
                    fragment = WrongQuesFragment.newInstance(subjectId);
                    break;
                case MODE_COLLECTION:
                    // For a Chinese collection, position 0 gives CollectQuesFragment(subjectId)
                    // and position 1 gives CollectCompositionsFragment with no subject id. Other
                    // subjects always get CollectQuesFragment.
                    fragment = (SubjectEnum.CHINESE.getSubjectId() == subjectId && position == 1) ?
                            CollectCompositionsFragment.newInstance() : CollectQuesFragment.newInstance(subjectId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the index followed by "position", so page 1 gives "1position".
            return position + "position";
        }
    }
}
