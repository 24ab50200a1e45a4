/*
 * Shows a non-member's dubbing result: the total score, three sub-scores as progress bars with
 * numbers, and an open-VIP link. onCreate reads the result entity from the arguments that
 * newInstance sets. onCreateView injects the widgets and then runs initData and initListener,
 * which both read those widgets, so they depend on that order. A tap on the VIP link opens a web
 * page, and every click is reported to the analytics helper.
 */
package com.pelbelor.xxxx.aphone.english.fragment.dubbing;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MilkCartonProgress;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.base.BaseFragment;

/**
 * 非会员评分页面
 */
public class UnMembersCompletedFragment extends BaseFragment {

    private static final String KEY_RESULT_ENTITY = "key_result_entity";
    private UserDubResultEntity result;

    @ViewInject(R.id.tv_score)
    TextView scoreText;
    @ViewInject(R.id.mcp_Accuracy)
    MilkCartonProgress accuracyProgress;
    @ViewInject(R.id.tv_Accuracy)
    TextView accuracyText;
    @ViewInject(R.id.mcp_Fluency)
    MilkCartonProgress fluencyProgress;
    @ViewInject(R.id.tv_fluency)
    TextView fluencyText;
    @ViewInject(R.id.mcp_integrity)
    MilkCartonProgress integrityProgress;
    @ViewInject(R.id.tv_integrity)
    TextView integrityText;

    @ViewInject(R.id.tv_open_vip)
    TextView openVipText;

    /**
     * Only the result entity is stored; there is no subtitle list here. Without arguments, result
     * stays null.
     */
    public static UnMembersCompletedFragment newInstance(UserDubResultEntity resultEntity) {
        UnMembersCompletedFragment fragment = new UnMembersCompletedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RESULT_ENTITY, resultEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            result = (UserDubResultEntity) getArguments().getSerializable(KEY_RESULT_ENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_members_completed, container, false);
        ViewUtils.inject(this, view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();

        // The score is formatted the same way: for a score of 7, "7" plus the suffix has length 2,
        // so index 0 is enlarged fourfold and index 1 is shrunk to 0.85.
        String score = result.score + "分";
        SpannableString spannableString = new SpannableString(score);
        spannableString.setSpan(new RelativeSizeSpan(4f), 0, score.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.85f), score.length() - 1, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreText.setText(spannableString);
        // Each bar's progress is set from a runnable queued on that bar's message queue, so it is
        // applied later on the UI thread. The number labels below are set at once.
        accuracyProgress.post(new Runnable() {
            @Override
            public void run() {
                accuracyProgress.setProgress(result.pronunciation);
            }
        });
        fluencyProgress.post(new Runnable() {
            @Override
            public void run() {
                fluencyProgress.setProgress(result.fluency);
            }
        });
        integrityProgress.post(new Runnable() {
            @Override
            public void run() {
                integrityProgress.setProgress(result.integrity);
            }
        });
        accuracyText.setText(result.pronunciation + "");
        fluencyText.setText(result.fluency + "");
        integrityText.setText(result.integrity + "");
    }

    @Override
    public void initListener() {
        super.initListener();
        // The fragment itself is the listener, so clicks arrive in onClick below.
        openVipText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // super.onClick runs first for every click. Only the open-VIP id is handled here; any
        // other id reaches only the tracking call.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_open_vip:
                // Appends the English subject id and a fixed source label to the member page URL,
                // then opens it in the common web view activity.
                CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "乐配音"), true);
                break;
        }
        // Runs after the switch for every click, whether or not the id matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
