/*
 * Shows a time chosen on a wheel TimePicker as HH:mm digits and as two spoken readings built by
 * ChineseNumberUtil; either reading can be copied to the clipboard. initComponentValue seeds all
 * three texts from the device clock. After that, onTimeChanged rewrites the same three texts each
 * time the picker reports a new time. onClick copies the trimmed text of the chosen reading. The
 * clipboard service is obtained in initComponentValue, which onCreateView runs right after
 * registering the click listeners.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.wheel.widget.TimePicker;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.ChineseNumberUtil;

import java.util.Calendar;

import zhl.common.base.BaseFragment;

/**
 * @desction: 读钟表
 */

public class StudyToolsTimeFragment extends BaseFragment implements TimePicker.TimeChangeListener {
    private static final String KEY_TYPE = "keyType";

    @ViewInject(R.id.timePicker)
    TimePicker timePicker;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.tv_caseOneTitle)
    TextView caseOneTitleText;
    @ViewInject(R.id.tv_caseOne)
    TextView caseOneText;
    @ViewInject(R.id.tv_caseTwoTitle)
    TextView caseTwoTitleText;
    @ViewInject(R.id.tv_caseTwo)
    TextView caseTwoText;
    @ViewInject(R.id.tv_copy)
    TextView copyText;
    @ViewInject(R.id.tv_caseTwoCopy)
    TextView caseTwoCopyText;

    private CourseCatalogEntity catalogEntity;
    private ClipboardManager   clipboardManager;

    public static StudyToolsTimeFragment newInstance(CourseCatalogEntity entity) {
        StudyToolsTimeFragment fragment = new StudyToolsTimeFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, entity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogEntity = (CourseCatalogEntity) getArguments().getSerializable(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_tools_time, container, false);
        ViewUtils.inject(this, view);

        initComponentEvent();
        initComponentValue();

        return view;
    }


    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        // Only onTimeChanged updates the texts; onTimeScrolling is left empty.
        timePicker.setTimeChangeListener(this);
        copyText.setOnClickListener(this);
        caseTwoCopyText.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Seeds the display from the device clock in 24-hour form; at 14:07 the digits read
        // "14:07" and reading one is cardinal(14) + " " + cardinal(7).
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // %02d pads single digits, so hour 9 and minute 5 give "09:05".
        timeText.setText(String.format("%02d",hour)+":"+String.format("%02d",minute));

        // Reading two is the single phrase from toTime, while reading one joins the two numbers
        // read separately.
        caseTwoText.setText(ChineseNumberUtil.toTime(hour, minute));
        caseOneText.setText(ChineseNumberUtil.toCardinal(hour) + " " + ChineseNumberUtil.toCardinal(minute));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_copy:
                // The trimmed text currently shown is copied; an empty reading gives the failure
                // toast and leaves the clipboard untouched.
                String case1 = caseOneText.getText().toString().trim();

                if (!TextUtils.isEmpty(case1)) {
                    ClipData clipData = ClipData.newPlainText("Label", case1);
                    clipboardManager.setPrimaryClip(clipData);
                    toast("复制" + case1 + "成功");
                } else {
                    toast("复制失败");
                }
                break;

            case R.id.tv_caseTwoCopy:
                // Same copy rule as above, applied to the toTime reading.
                String case2 = caseTwoText.getText().toString().trim();

                if (!TextUtils.isEmpty(case2)) {
                    ClipData clipData = ClipData.newPlainText("Label", case2);
                    clipboardManager.setPrimaryClip(clipData);
                    toast("复制" + case2 + "成功");
                } else {
                    toast("复制失败");
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Left empty, so the texts do not follow the wheel while it scrolls; they change only when
     * onTimeChanged fires.
     */
    @Override
    public void onTimeScrolling(int hour, int minute) {

    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        // Uses the same formatting as initComponentValue; a format change must be made in both
        // places to keep the seeded and the picked time consistent.
        timeText.setText(String.format("%02d",hour)+":"+String.format("%02d",minute));
        caseOneText.setText(ChineseNumberUtil.toCardinal(hour) + " " + ChineseNumberUtil.toCardinal(minute));
        caseTwoText.setText(ChineseNumberUtil.toTime(hour, minute));
    }
}
