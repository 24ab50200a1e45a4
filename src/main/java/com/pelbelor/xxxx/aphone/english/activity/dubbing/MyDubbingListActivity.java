/*
 * Hosts the current user's dubbing list. onCreate injects the views, wires the back button, then
 * places a UserDubListFragment for OwnApplicationLike.getUserId() into the ft_dub_list container.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.fragment.UserDubListFragment;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;

public class MyDubbingListActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.ft_dub_list)
    FrameLayout ftDubList;

    /**
     * Starts with the caller's context as given, adding no intent flags.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyDubbingListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dubbing_list_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The user id is read once, when the fragment is created.
        UserDubListFragment dubListFragment = UserDubListFragment.newInstance(OwnApplicationLike.getUserId());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, such as one restored after the
        // activity is recreated, before adding the new list.
        fragmentTransaction.replace(R.id.ft_dub_list, dubListFragment);
        fragmentTransaction.commit();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only tv_back closes the page; clicks on other views are only tracked.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
