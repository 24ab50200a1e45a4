/*
 * Shows a tabbed book-choice screen in a ViewPager. The "isLogin" extra set by start hides the
 * back icon and is passed to the first page. A second page, loaded from a web page on the
 * configured host, and its tab are added only when AppConstants.SPECIAL_ID_SET contains 7.
 * Otherwise the tab strip is hidden and a different title is set. The pages and titles are handed
 * to one adapter, and the tab layout is then linked to the pager.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.adapter.TitledFragmentAdapter;
import com.pelbelor.xxxx.aphone.english.fragment.DianDuChooseFragment;
import com.pelbelor.xxxx.aphone.english.fragment.EnglishBookChooseFragment;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.utils.AppConfig;

public class ChooseEnglishBookActivity extends StatisticsBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.layout_title)
    FrameLayout layoutTitle;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.vp)
    ViewPager vp;

    private boolean isLogin = false;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> tabTitles = null;

    private TitledFragmentAdapter adapter = null;

    /**
     * Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, because Android needs that
     * flag to start an activity from a non-activity context such as the application context.
     */
    public static void start(Context context, boolean isLogin) {
        Intent intent = new Intent(context, ChooseEnglishBookActivity.class);
        intent.putExtra("isLogin", isLogin);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_choose_book);
        // Binding has to come before initComponentValue, which uses ivBack, tab and vp; without it
        // those fields are null.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
        setTitle("英语教材教辅");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // INVISIBLE rather than GONE keeps the back icon's space in the title layout.
        if (isLogin) ivBack.setVisibility(View.INVISIBLE);
        fragments.add(EnglishBookChooseFragment.newInstance(isLogin));

        // Pages and titles are built in matching order: two pages with two titles here, one of
        // each in the else branch.
        if (AppConstants.SPECIAL_ID_SET.contains(7)) {
            fragments.add(DianDuChooseFragment.newInstance(UrlParamUtil.processUrl(AppConfig.getWebHost() + "/app/views/en/choose-book.html")));
            tabTitles = new ArrayList<>(Arrays.asList("教辅选择", "点读课本选择"));
        } else {
            setTitle("英语课本选择");
            tab.setVisibility(View.GONE);
            tabTitles = new ArrayList<>(Arrays.asList("教辅选择"));
        }

        adapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        vp.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while paging; with a single page it changes nothing.
        vp.setOffscreenPageLimit(2);
        tab.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager creates the tabs from the adapter's pages, so it must run after
        // vp.setAdapter.
        tab.setupWithViewPager(vp);
    }
}
