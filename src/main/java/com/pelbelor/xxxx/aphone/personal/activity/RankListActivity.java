/*
 * Shows a ranking screen whose pages are driven by a RadioGroup of tabs. Checking a tab pages the
 * ViewPager, enlarges that tab's text and slides a stripe view under it. Swiping the pager checks
 * the matching tab, which runs the same path. Views are bound with ButterKnife in onCreate and
 * unbound in onDestroy. setupTabs must run after binding because it uses all three bound views,
 * and it ends by posting a re-check that sets the starting tab.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.fragment.InnerClassmateCircleFragment;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import zhl.common.base.BaseActivity;
import zhl.common.utils.CommonUtils;

public class RankListActivity extends BaseActivity {


    @BindView(R.id.blue_stripe)
    View blueStripe;

    @BindView(R.id.vp_container)
    ViewPager viewPager;

    @BindView(R.id.rg_tablayout)
    RadioGroup rgTablayout;

    /**
     * Returned by ButterKnife.bind in onCreate and used once, in onDestroy.
     */
    private Unbinder unbinder;

    @OnClick(R.id.iv_back)
    void click_iv_back() {
        finish();
    }


    public static void start(Context context){
        Intent intent = new Intent(context, RankListActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so any
        // context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        unbinder = ButterKnife.bind(this);
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void setupTabs() {
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));

        rgTablayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(final RadioGroup group, @IdRes int checkedId) {
                // A cleared group reports checkedId -1, so no button is found and only the
                // tracking call runs.
                final RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if (radioButton == null) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }else{
                    final int position = group.indexOfChild(radioButton);
                    // The other tab is found as (position + 1) % 2, which pairs 0 with 1 and 1
                    // with 0, so this holds for a group of exactly two buttons.
                    RadioButton anotherRadioButton = (RadioButton) group.getChildAt((position + 1) % 2);
                    // Paging here triggers onPageSelected, which sets the same button checked
                    // again; an already-checked button does not report a change, so the two
                    // listeners don't loop.
                    viewPager.setCurrentItem(position, true);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    anotherRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // Deferred to a later main-thread pass, after the text size change above has
                    // been requested, before the stripe is placed.
                    radioButton.post(new Runnable() {
                        @Override
                        public void run() {
                            moveStripe(radioButton);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Relies on page index equal to child index in the group, which getCount keeps by
                // returning the child count.
                RadioButton rbChecked = (RadioButton) rgTablayout.getChildAt(position);
                rbChecked.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // re-check the tabs so the listener runs for the initial selection
        rgTablayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: clearCheck fires the listener with -1 (tracking only), checking rb_coins
                // moves to its page, then checking rb_diligence moves again. rb_diligence ends as
                // the starting tab with size and stripe set, even if the layout had it checked
                // already.
                rgTablayout.clearCheck();
                rgTablayout.check(R.id.rb_coins);
                rgTablayout.check(R.id.rb_diligence);
            }
        }, 10);
    }

    private void moveStripe(RadioButton radioButton) {
        // Measuring with 0 specs (UNSPECIFIED) gives the button's own wanted width, independent of
        // its parent.
        radioButton.measure(0, 0);
        int realWidth = radioButton.getMeasuredWidth();

        int[] points = new int[2];
        radioButton.getLocationOnScreen(points);

        int screenW = CommonUtils.getScreenWidth(this);
        // bring the x position back within the screen width
        if (points[0] > screenW) {
            // Example: with screenW 1080, an x of 1200 becomes 120.
            points[0] %= screenW;
        }
        // Centers a 30 dp span inside the button: for x 120, width 200 px and 30 dp = 60 px, the
        // left margin is 120 + (200 - 60) / 2 = 190; the top margin is 8 dp.
        int centerX = points[0] + (realWidth - DensityUtil.dpToPx(this, 30f)) / 2;
        // This cast requires the stripe's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blueStripe.getLayoutParams();
        params.setMargins(centerX, DensityUtil.dpToPx(this, 8f), 0, 0);
        blueStripe.setLayoutParams(params);
    }

    /**
     * Builds one fragment per tab, indexed by position; the state adapter can drop off-screen
     * fragments and call getItem again when they return.
     */
    private class RankPagerAdapter extends FragmentStatePagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return InnerClassmateCircleFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return rgTablayout.getChildCount();
        }
    }
}
