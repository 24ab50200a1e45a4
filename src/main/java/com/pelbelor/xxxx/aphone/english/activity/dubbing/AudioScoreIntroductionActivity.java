/*
 * Shows a fixed page introducing the scoring system under a title read from the string resources.
 * The back button closes the page. The open-VIP button opens the member page in
 * CommonWebViewActivity. That page's address carries the English subject id and a source label
 * added by UrlParamUtil. Clicks go through BaseActivity's onClick first and are then reported to
 * click tracking.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.base.BaseActivity;

/**
 * 专业打分系统介绍页面
 */
public class AudioScoreIntroductionActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.btn_open_vip)
    Button openVipButton;

    /**
     * Adds no task flag, so the caller is expected to pass an activity context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, AudioScoreIntroductionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_score_introduction);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        backView.setOnClickListener(this);
        openVipButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        titleView.setText(getString(R.string.specialty_scoring_system));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_open_vip:
                // The member page address gets the English subject id and the "乐配音" source label
                // appended. The final true argument is passed on to CommonWebViewActivity
                // unchanged.
                CommonWebViewActivity.start(this, UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,SubjectEnum.ENGLISH.getSubjectId(),"乐配音"),true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
