/*
 * Shows the user's messages in four swipeable tabs, built entirely in code: a TabLayout above a
 * ViewPager, with no layout resource. The pager's adapter creates one fragment per entry of
 * PAGE_TYPES and titles each tab from TITLES at the same index. The tab strip then takes its tabs
 * from that adapter.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.fragment.MessagePKFragment;
import com.pelbelor.xxxx.aphone.personal.fragment.MessageSysFragment;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import zhl.common.base.BaseActivity;

/**
 * 我的消息: one tab per message type, the system messages (type 1) and the PK (5), comment (6)
 * and praise (12) messages. A tapped message opens where it points to.
 */
public class MessageMainNewActivity extends StatisticsBaseActivity {

    /**
     * Index i of TITLES names the tab for message type PAGE_TYPES[i], so both arrays must keep the
     * same length and order. getCount uses TITLES.length, so a type added to PAGE_TYPES without a
     * title never appears.
     */
    private static final String[] TITLES = {"系统消息", "PK消息", "评论", "赞"};
    private static final int[] PAGE_TYPES = {1, 5, 6, 12};

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageMainNewActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context,
        // and any context that is not a BaseActivity gets the flag here.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(this);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager viewPager = new ViewPager(this);
        // A FragmentPagerAdapter needs the pager to have an id.
        viewPager.setId(View.generateViewId());
        // A height of 0 with weight 1 makes the pager fill all the space left below the tabs.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        // This runs after setAdapter, so the tabs are filled from the adapter's getPageTitle at
        // once.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called by the message lists when a message is tapped.
     */
    public void openMessage(Activity activity, MessageEn message) {
        // The caller's activity is passed through, not this one, along with a fixed false for
        // MessageJumper's third argument.
        MessageJumper.openMessage(activity, message, false);
    }

    class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only type 1 has its own fragment. Every other type shares MessagePKFragment, which
            // is given the type; for example, position 2 gives type 6.
            if (PAGE_TYPES[position] == 1) {
                return MessageSysFragment.newInstance();
            }
            return MessagePKFragment.newInstance(PAGE_TYPES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
