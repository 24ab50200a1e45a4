/*
 * Previews an orchard question set before practice starts. It reads an activity id from the
 * launching intent, builds a paper for that id, and sends request 229 to load the set's questions.
 * When the load succeeds, it shows the question count and makes the start button visible. The
 * start button passes the loaded questions and the paper to the practice screen and closes this
 * screen; the back button only closes it.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPractiseActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 收取水果题预览界面
 */
public class CourseOrchardPreviewActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra key that carries the id from start to initComponentValue.
     */
    private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
    @ViewInject(R.id.tv_back)
    ImageButton backButton;
    @ViewInject(R.id.tv_paper_info)
    TextView      paperInfoText;
    @ViewInject(R.id.btn_do)
    Button        doButton;
    /**
     * -1 means there are no questions; otherwise this id feeds both the paper and request 229.
     */
    private int          activityId;
    /**
     * Null until request 229 succeeds; the start button hands it on unchanged.
     */
    private List<QInfoEntity> questions;
    private PaperEntity  paper;


    /**
     * The new-task flag is added whenever the caller is not a BaseActivity, because Android needs
     * it when an activity is started from a context outside an activity task; cId arrives as
     * activityId.
     */
    public static void start(Context context, int cId) {
        Intent intent = new Intent(context, CourseOrchardPreviewActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTIVITY_ID, cId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_orchard_preview);
        // Views must be injected before initComponentEvent attaches listeners, or the fields would
        // still be null.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }


    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        backButton.setOnClickListener(this);
        doButton.setOnClickListener(this);
    }


    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // A missing extra yields 1, not -1, so only an explicit -1 stops here; finish plus return
        // keep the paper from being built and the request from being sent.
        activityId = getIntent().getIntExtra(KEY_ACTIVITY_ID, 1);
        if (activityId == -1) {
            toast("暂时没有题目");
            finish();
            return;
        }
        // The paper is built before the request, so it exists by the time the loaded questions can
        // be started.
        createPaper();
        executeLoadingCanStop(RequestFactory.create(229, activityId), this);
    }


    private void createPaper() {
        paper = new PaperEntity(ReadingTaskType.Activity_orchard, activityId, 0);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_do:
                // The questions come from request 229 and are still null until that request
                // succeeds.
                QuestionPractiseActivity.start(this.context, questions, paper);
                finish();
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    public void onRequestResult(Request request, Response response) {
        if (response.isSuccess()) {
            int requestID = request.getRequestId();
            switch (requestID) {
                case 229:
                    questions = (List<QInfoEntity>) response.getData();
                    // With 5 questions this shows 本次收取果实共需要做5题 with the 5 in orange; size()
                    // requires the response data to be a non-null list.
                    Spanned spanned = Html.fromHtml("本次收取果实共需要做<font color='#FF6C00'>" + questions.size() + "</font>题");
                    paperInfoText.setText(spanned);
                    doButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        // The loading dialog is hidden on both success and failure.
        hideLoadingDialog();
    }


    @Override
    public void onRequestError(Request request, String error) {
        toast(error);
        hideLoadingDialog();
    }
}
