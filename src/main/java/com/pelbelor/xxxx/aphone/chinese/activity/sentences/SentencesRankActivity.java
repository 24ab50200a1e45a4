/*
 * Shows a two-page sentence ranking screen: a ViewPager holding two SentencesRankFragment pages,
 * kept in step with two radio buttons, under a collapsing app bar that fades a title in and a
 * background image out as it scrolls. The caller passes an integer through start, which
 * initComponentEvent reads back and the adapter hands to every page it builds. The activity is its
 * own listener for page changes, radio checks and app bar offsets, all registered in
 * initComponentValue. It plays the inherited key sound on tab and back taps.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.fragment.SentencesRankFragment;
import com.pelbelor.xxxx.aphone.util.ColorUtil;
import com.pelbelor.xxxx.aphone.util.Logger;

import zhl.common.base.BaseActivity;

public class SentencesRankActivity extends SoundEffectActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key for the value passed to start and read into module.
     */
    private static final String KEY_MODULE = "key_module";
    /**
     * Page positions; only the first two are pages, since the adapter reports a count of two.
     */
    private static final int TAB_WEEK = 0;
    private static final int TAB_GOOD = 1;
    private static final int TAB_ALL = 2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rb_rank_week)
    RadioButton rbRankWeek;
    @BindView(R.id.rb_rank_good)
    RadioButton rbRankGood;
    @BindView(R.id.rg_rank_group)
    RadioGroup rgRankGroup;
    @BindView(R.id.abl)
    AppBarLayout abl;
    @BindView(R.id.vp_rank)
    ViewPager vpRank;
    @BindView(R.id.iv_rank_bg)
    ImageView ivRankBg;


    private RankPagerAdapter pagerAdapter;
    /**
     * Value from the start intent, 0 when the extra is absent; passed unchanged as the second
     * argument to each page fragment.
     */
    private int module;

    public static void start(Context context, int gradeType) {
        Intent intent = new Intent(context, SentencesRankActivity.class);
        // A context outside the activity base class, such as an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
        // activity's task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_MODULE, gradeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in effect when the
        // superclass's onCreate runs.
        onCreateDefaultsEnabled = false;
        onCreateExtrasEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_rank);
        ButterKnife.bind(this);
        // initComponentEvent runs first so module holds the intent value before the adapter that
        // reads it is created.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            module = getIntent().getIntExtra(KEY_MODULE, 0);
        }
    }

    @Override
    public void initComponentValue() {
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        vpRank.setAdapter(pagerAdapter);
        vpRank.addOnPageChangeListener(this);
        rgRankGroup.setOnCheckedChangeListener(this);
        abl.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fraction of the app bar that is collapsed, from 0 when expanded to 1 when fully
        // collapsed; with a total scroll range of 300 and an offset of -150 it is 0.5.
        float percentage = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        Logger.debugDefault("percent:" + percentage);
        // The title's white alpha follows the fraction while the background image uses its
        // complement, so at 0.5 both are half visible and at full collapse only the title shows.
        tvTitle.setTextColor(ColorUtil.withAlpha(Color.parseColor("#ffffff"), percentage));

        ivRankBg.setAlpha(1 - percentage);
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        // tv_title is bound to this handler too but has no case, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                playKeySound();
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case TAB_WEEK:
                // Checking a button fires onCheckedChanged, which plays the key sound and sets the
                // pager to the page already shown.
                rbRankWeek.setChecked(true);
                break;
            case TAB_GOOD:
                rbRankGood.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_rank_week:
                playKeySound();
                vpRank.setCurrentItem(TAB_WEEK);
                break;
            case R.id.rb_rank_good:
                playKeySound();
                vpRank.setCurrentItem(TAB_GOOD);
                break;
            default:
                break;
        }
        // Reports every check change to the analytics helper, including IDs not handled above.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 gets a fragment built with 1 and every other position with 0, so with a
            // count of 2 the two pages use 0 and 1.
            if (position == TAB_GOOD) {
                return SentencesRankFragment.newInstance(1, module);
            } else {
                return SentencesRankFragment.newInstance(0, module);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
