/*
 * Previews the questions of an orchard activity before the user practises them. initData reads the
 * activity id, builds a PaperEntity of type Activity_orchard and sends request 229 with that id.
 * On success, onRequestSuccess stores the returned question list, shows its size in orange HTML
 * text and reveals the start button. The start button hands the questions and the paper to
 * QuestionPractiseActivity and closes this screen.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.question.QuestionPractiseActivity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import java.util.List;

import zhl.common.base.CommonBaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 果园题目预览
 */
public class CourseOrchardPreviewActivity extends CommonBaseActivity implements RequestCallback {
    /**
     * Intent extra key shared by start() and initData().
     */
    private static final String ACTIVITY_ID_KEY = "KEY_ACTIVITY_ID";
    /**
     * 返回按钮
     */
    @ViewInject(R.id.tv_back)
    ImageButton backButton;
    /**
     * 试卷信息TextView
     */
    @ViewInject(R.id.tv_paper_info)
    TextView paperInfoView;
    /**
     * 开始做题
     */
    @ViewInject(R.id.btn_do)
    Button doButton;
    /**
     * 题目列表
     */
    private List<QInfoEntity> questions;
    /**
     * Built by createPaper before the request is sent, with a score of 0, and handed to the
     * practice screen unchanged.
     */
    private PaperEntity paper;
    private int activityId;

    /**
     * Contexts that are not a CommonBaseActivity, such as an application context, get
     * FLAG_ACTIVITY_NEW_TASK, because starting an activity from outside an activity needs a task.
     */
    public static void start(Context context, int activityId) {
        Intent intent = new Intent(context, CourseOrchardPreviewActivity.class);
        if(!(context instanceof CommonBaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CourseOrchardPreviewActivity.ACTIVITY_ID_KEY, activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_orchard_preview);
        ViewUtils.inject(this);

        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        doButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra yields 1, so only an explicit -1 leads to the "no questions" toast and
        // exit.
        activityId = getIntent().getIntExtra(ACTIVITY_ID_KEY, 1);
        if (activityId == -1) {
            showToast("暂时没有题目");
            finish();
            return;
        }
        createPaper();
        // The result arrives through onRequestSuccess or onRequestFailed, and both call
        // hideLoading.
        execute(RequestFactory.create(229, Integer.valueOf(activityId)), this);
    }

    private void createPaper() {
        paper = new PaperEntity(PaperType.Activity_orchard, activityId, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_do:
                // questions is set only in the 229 success branch and stays null until then.
                QuestionPractiseActivity.start(context, questions, paper);
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 229:
                    // The response data is cast unchecked to a list of QInfoEntity; other data
                    // types would fail when used.
                    questions = (List<QInfoEntity>) response.getData();
                    // The count is wrapped in an orange font tag; for 12 questions the text shows
                    // 12 in orange inside the sentence.
                    Spanned s = Html.fromHtml("本次收取果实共需要做<font color='#FF6C00'>" + questions.size() + "</font>题");
                    paperInfoView.setText(s);
                    doButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // A response that arrived but reports failure shows its server message, and the start
            // button is not revealed.
            showToast(response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        showToast(error);
        hideLoading();
    }

}
