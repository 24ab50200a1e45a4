/*
 * Shows a collection screen whose tabs depend on a subject id passed in the intent. onCreate binds
 * views, reads the id, then builds a ViewPager of fragments paired with titles by position and
 * links it to a SlidingTabLayout. Each of the three recognised subjects gets its own fixed set of
 * tabs, and an id of -1 leaves the pager without an adapter. A page listener bolds the selected
 * tab title, and onDestroy releases the ButterKnife binding.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.fragment.AssignmentCollectBookFragment;
import com.pelbelor.xxxx.aphone.english.fragment.CollectWebFragment;
import com.pelbelor.xxxx.aphone.english.fragment.DictionaryCollectFragment;
import com.pelbelor.xxxx.aphone.english.fragment.StrangeWordCollectFragment;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.CollectCompositionsFragment;
import com.pelbelor.xxxx.aphone.english.fragment.feedback.CollectQuesFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.utils.AppConfig;

public class CollectNewActivity extends StatisticsBaseActivity {

    private static final String SUBJECT_ID_EXTRA = "SUBJECT_ID_KEY";

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    private List<BaseFragment> fragments;
    private Unbinder unbinder;

    /**
     * -1 means no subject was passed, and initViewPager then returns before creating an adapter.
     */
    private int subjectId = -1;

    @OnClick(R.id.ib_back)
    void click_ib_back() {
        finish();
    }

    public static void start(Context context, int subjectId) {
        Intent intent = new Intent(context, CollectNewActivity.class);
        // Contexts other than BaseActivity get FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // an activity is started from a non-activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(SUBJECT_ID_EXTRA, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_new);
        unbinder = ButterKnife.bind(this);

        readSubjectId();
        initViewPager();
    }

    private void readSubjectId() {
        // Must run before initViewPager, which reads subjectId to choose the tabs.
        if (getIntent() != null) {
            subjectId = getIntent().getIntExtra(SUBJECT_ID_EXTRA, -1);
        }
    }

    private void initViewPager() {

        if (subjectId == -1) {
            return;
        }

        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        // titles and fragments are filled in step, so position n in each describes the same tab.
        // Math gets 2 tabs, Chinese 5 and English 4. An id matching none of the three still gets
        // an adapter, but with no pages.
        if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            titles.add("试卷题目");
            // The math question tab is a web page at a fixed path under the configured base URL,
            // not a native fragment.
            String url = AppConfig.getBaseUrl() + "/app/views/math/collection.html?business_id=7&type=1&source=0";
            fragments.add(CollectWebFragment.newInstance(url));

            titles.add("题目讲评");
            fragments.add(AssignmentCollectBookFragment.newInstance(subjectId));
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            titles.add("试卷题目");
            fragments.add(CollectQuesFragment.newInstance(subjectId));

            titles.add("生词库");
            fragments.add(StrangeWordCollectFragment.newInstance(subjectId));

            titles.add("作文");
            fragments.add(CollectCompositionsFragment.newInstance());

            titles.add("汉语词典");
            fragments.add(DictionaryCollectFragment.newInstance(subjectId));

            titles.add("题目讲评");
            fragments.add(AssignmentCollectBookFragment.newInstance(subjectId));

        } else if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            titles.add("试卷题目");
            fragments.add(CollectQuesFragment.newInstance(subjectId));

            titles.add("生词库");
            fragments.add(StrangeWordCollectFragment.newInstance(subjectId));

            titles.add("英语词典");
            fragments.add(DictionaryCollectFragment.newInstance(subjectId));

            titles.add("题目讲评");
            fragments.add(AssignmentCollectBookFragment.newInstance(subjectId));
        }

        view_pager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager(), titles, fragments));
        tabLayout.setViewPager(view_pager);
        // The listener is added after this call, so it reacts only to later page changes and does
        // not bold the first tab at start.
        view_pager.setCurrentItem(0);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePos, float slideOffset, int slideOffsetPixel) {

            }

            @Override
            public void onPageSelected(int pagePos) {
                // 选中页的标签标题加粗
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Relies on the first child of the tab layout being a LinearLayout with one
                    // child per tab. Tabs without a tv_tab_title view are skipped.
                    View tab = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
                    boolean isSelected = i == pagePos;
                    TextView mTextView = (TextView) tab.findViewById(R.id.tv_tab_title);
                    if (mTextView != null) {
                        mTextView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int ret) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fields that ButterKnife.bind set in onCreate; the binding throws if unbound
        // twice.
        unbinder.unbind();
    }

    /**
     * Serves fragments and titles from the two lists built in initViewPager. getCount uses the
     * fragment list, so titles needs at least as many entries.
     */
    class CollectPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<BaseFragment> fragments;

        CollectPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
