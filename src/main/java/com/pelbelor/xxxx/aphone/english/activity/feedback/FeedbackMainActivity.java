/*
 * Feedback menu for one subject, with back, collected-question, wrong-question and report buttons.
 * The first three buttons open other activities, passing along the subject id where needed. Each
 * time the screen resumes, it sends request type 89 with itself as the RequestCallback. On a
 * successful reply it writes the collection and error counts into the two button labels, so the
 * counts refresh whenever the user returns.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QCollectionCountEntity;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * @description 更多-作业反馈
 */
public class FeedbackMainActivity extends StatisticsBaseActivity implements RequestCallback {
    //科目id
    private static String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    //返回按键
    @ViewInject(R.id.tv_back)
    private TextView backButton;

    //收藏习题
    @ViewInject(R.id.tv_collected_question)
    private TextView collectedButton;
    //错误习题
    @ViewInject(R.id.tv_error_question)
    private TextView errorButton;
    //报告
    @ViewInject(R.id.tv_report)
    private TextView reportButton;

    /**
     * Defaults to 0 when the extra is absent. It is forwarded to both question-list screens.
     */
    private int subjectId;

    /**
     * Puts subjectId under the key that initComponentValue reads and adds no intent flags.
     */
    public static void start(Context from, int subjectId) {
        Intent intent = new Intent(from, FeedbackMainActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_feedback_main);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        collectedButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_collected_question:
                // Both list screens get this activity's subjectId.
                CollectionQuestionListActivity.start(this, subjectId);
                break;
            case R.id.tv_error_question:
                WrongQuestionListActivity.start(this, subjectId);
                break;
            case R.id.tv_report:
                // The report page is opened by menu type alone, without the subject id.
                WebViewActivity.startWithType(this, MenuType.REPORT);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the counts reload after returning from a list screen. The reply
        // comes to onSuccess or onFailure.
        execute(RequestFactory.getRequest(89), this);
        super.onResume();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // The loading dialog is hidden before any other check, so it closes even for an
        // unsuccessful response.
        hideLoadingDialog();
        // An unsuccessful response leaves the previous labels unchanged.
        if (!response.isSuccess()) {
            return;
        }
        // Dispatches on the request type. Only type 89, the count request sent in onResume, is
        // handled.
        switch (request.getType()) {
            case 89:
                QCollectionCountEntity countEntity = (QCollectionCountEntity) response.getData();
                // With collection_count 3 and error_count 7, the labels become "收藏（3）" and
                // "错题（7）", using full-width parentheses.
                collectedButton.setText("收藏（" + countEntity.collection_count + "）");
                errorButton.setText("错题（" + countEntity.error_count + "）");
                break;

        }
    }

    @Override
    public void onFailure(Request request, String errorInfo) {
        // On failure only the dialog is hidden, and the labels keep their last values.
        hideLoadingDialog();
    }

}
