/*
 * Shows finished homework in one tab per enabled subject. onCreate inflates the layout and binds
 * the views, then setupTabs builds a title list from three preference flags, hands it to
 * TabPagerAdapter and links the pager to the SlidingTabLayout. The adapter maps each title back to
 * a subject id for a DoneHomeWorkFragemnt, so the title strings in setupTabs and getItem must stay
 * identical. A page listener bolds the selected tab's title and resets the others. The Unbinder
 * kept in onCreate is released in onDestroy.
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
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.fragment.DoneHomeWorkFragemnt;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class DoneHomeWorkActivity  extends BaseActivity {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    private  Unbinder unbinder;

    @OnClick(R.id.ib_back)
    void click_ib_back() {
        finish();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity, such as an application
     * or service context, because Android needs a new task to start an activity from outside an
     * activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DoneHomeWorkActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_homework);
        // Binding must follow setContentView so the ids can be found; the Unbinder is kept so
        // onDestroy can clear the bound fields.
        unbinder = ButterKnife.bind(this);

        setupTabs();
    }


    private void setupTabs() {
        // Each flag defaults to true, so with nothing stored all three tabs appear in the order
        // English, Chinese, Math; if all three flags are false the list is empty and the pager has
        // no pages.
        List<String> subjects = new ArrayList<>();
        //英语 语文 数学
        if (PreferenceKeys.getBoolean(this, "KEY_HAS_ENGLISH", true)) {
            subjects.add("英语");
        }
        if (PreferenceKeys.getBoolean(this, "KEY_HAS_CHINESE", true)) {
            subjects.add("语文");
        }
        if (PreferenceKeys.getBoolean(this, "KEY_HAS_MATH", true)) {
            subjects.add("数学");
        }

        // Order matters: the adapter must be set before setViewPager, which builds its tab views
        // from the adapter's page titles.
        view_pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), subjects));
        tabLayout.setViewPager(view_pager);

        view_pager.setCurrentItem(0);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is compared with the selected position. For example, selecting
                // position 1 of three tabs makes tab 1 bold and tabs 0 and 2 normal.
                boolean isSelected;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // The first child of the tab layout is taken as the row that holds the tab
                    // views, and child i is the tab for page i.
                    LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                    View tabView = linearLayout.getChildAt(i);
                    if (i == position) {
                        isSelected = true;
                    } else {
                        isSelected = false;
                    }
                    // 设置字体
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_title);
                    // A tab view with no tv_tab_title is skipped rather than failing.
                    if (textView != null) {
                        textView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD)
                                : Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the references to tabLayout and view_pager and
        // removes the back button listener.
        unbinder.unbind();
    }

    /**
     * Holds the title list from setupTabs. Count, page titles and fragment choice all index into
     * this list, so pager positions are list indexes.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;

        TabPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }


        @Override
        public Fragment getItem(int position) {
            // Maps a title to its subject id, and any unknown title falls back to English.
            // FragmentPagerAdapter calls this only when it has no fragment stored for that
            // position yet.
            switch (titles.get(position)) {
                case "英语":
                    return DoneHomeWorkFragemnt.newInstance(SubjectEnum.ENGLISH.getSubjectId());
                case "语文":
                    return DoneHomeWorkFragemnt.newInstance(SubjectEnum.CHINESE.getSubjectId());
                case "数学":
                    return DoneHomeWorkFragemnt.newInstance(SubjectEnum.MATH.getSubjectId());
                default:
                    return DoneHomeWorkFragemnt.newInstance(SubjectEnum.ENGLISH.getSubjectId());

            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

}
