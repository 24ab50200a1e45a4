/*
 * Shows a summary screen for a question set before answering begins, then hands the same question
 * list and paper to an answering activity. The start method packs both into the launching intent,
 * and onCreate binds the views, registers click handling and reads both back. A paper score of
 * -100 selects the in-progress view, which counts questions still lacking a submittable answer and
 * offers a retry for unit papers. Any other score shows the plain total. Both buttons route
 * through openPaper, which launches the next screen and finishes this one, and the retry path
 * first wipes the paper's progress and all stored answers.
 */
package com.pelbelor.xxxx.aphone.english.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionPaperInfoActivity extends StatisticsBaseActivity {
    @ViewInject(R.id.tv_back)
    private ImageButton backButton;


    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_paper_info)
    private TextView paperInfoView;
    @ViewInject(R.id.btn_do)
    private Button doButton;
    @ViewInject(R.id.btn_retry)
    private Button retryButton;
    /**
     * Filled from the intent in initComponentValue and passed on to the answering activity, either
     * unchanged or with its answers cleared by the retry dialog.
     */
    private List<QInfoEntity> questions = new ArrayList<>();
    /**
     * Read from the intent on each initComponentValue call; the retry dialog mutates this object
     * directly before it is passed on.
     */
    public PaperEntity paper;

    /**
     * 启动试卷信息页
     */
    public static void start(Context context, PaperEntity paperEntity, List<QInfoEntity> qEntitys) {
        // The list is cast to Serializable for the extra, so a list implementation that is not
        // serializable fails here with a ClassCastException. The two keys must match those read in
        // initComponentValue.
        Intent intent = new Intent(context, QuestionPaperInfoActivity.class);
        intent.putExtra("qInfoEntities", (Serializable)qEntitys);
        intent.putExtra("paperEntity", paperEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.question_paper_info_activity);
        // Views must be injected before the next two calls, because both dereference the annotated
        // fields.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();

    }

    @Override
    public void initComponentEvent() {
        // The activity itself is the listener for all three controls, so onClick below dispatches
        // on the view id.
        backButton.setOnClickListener(this);
        doButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);


    }

    @Override
    public void initComponentValue() {
        // Reloading is skipped when the list already has entries, so a repeated call does not
        // append the same questions twice.
        if (questions.size() <= 0){
            questions.addAll((List<QInfoEntity>)getIntent().getSerializableExtra("qInfoEntities"));
        }
        paper = (PaperEntity)getIntent().getSerializableExtra("paperEntity");
        // -100 is the same score value the retry handler writes; here it chooses the in-progress
        // summary over the fresh-start summary.
        if (this.paper.score == -100){
            showUnfinishedInfo();
        }else {
            showPaperInfo();
        }

    }
    private void showUnfinishedInfo(){
        // Counts questions, not sub-questions. Because of the break, a question with sub-questions
        // adds one as soon as any of them lacks a submittable answer, so three open sub-questions
        // in one item still count as one.
        int bottom = 0;
        for (QInfoEntity entity : questions) {
            if (entity.subQuestionList != null && entity.subQuestionList.size() > 0) {
                for (int i = 0; i < entity.subQuestionList.size(); i++) {
                    if (!entity.subQuestionList.get(i).getUserAnswer().can_submit) {
                        ++bottom;
                        break;
                    }
                }
            }else {
                if (!entity.getUserAnswer().can_submit){
                    ++bottom;
                }
            }
        }
        // Paper types outside these cases leave the title and info text as the layout defines
        // them.
        switch (this.paper.paper_type){
            case Unit_Words:
                // 单元词汇考试
                Spanned info = Html.fromHtml(
                        "本次练习共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题，\n还剩<font color='#FF6C00'>" +
                                bottom +
                                "</font>题未完成"
                );
                paperInfoView.setText(info);
                titleView.setText("考一考");
                break;
            case Unit_Paper:
                // 单元测试考卷
                Spanned info2 = Html.fromHtml(
                        "本套试卷共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题，还剩<font color='#FF6C00'>" +
                                bottom +
                                "</font>题未完成，答题时间还剩<font color='#FF6C00'>" +
                                getRemainingMinutes() +
                                "</font>分钟"
                );
                paperInfoView.setText(info2);
                titleView.setText("试卷详情");
                break;
            case Homework_Exam:
            case Homework_Exercise:
            case Homework_Words:
                // 作业
                Spanned info3 = Html.fromHtml(
                        "本次作业共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题，\n还剩<font color='#FF6C00'>" +
                                bottom +
                                "</font>题未完成"
                );
                paperInfoView.setText(info3);
                titleView.setText("做作业");
                break;
            default:
                break;
        }

        // Only unit papers in progress can be restarted; every other type hides the retry button.
        if (this.paper.paper_type == ReadingTaskType.Unit_Paper) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        doButton.setText("继续答题");
    }
    private void showPaperInfo(){
        switch (this.paper.paper_type){
            case Unit_Words:
                // 单元词汇考试
                Spanned info = Html.fromHtml(
                        "本次练习共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题"
                );
                paperInfoView.setText(info);
                titleView.setText("考一考");
                break;
            case Unit_Paper:
                // 单元测试考卷
                Spanned info2 = Html.fromHtml(
                        "本套试卷共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题，\n答题时间为<font color='#FF6C00'>" +
                                getRemainingMinutes() +
                                "</font>分钟"
                );
                paperInfoView.setText(info2);
                titleView.setText("试卷详情");
                break;
            case Homework_Exam:
            case Homework_Exercise:
            case Homework_Words:
                // 作业
                Spanned info3 = Html.fromHtml(
                        "本次作业共<font color='#FF6C00'>" +
                                this.questions.size() +
                                "</font>题"
                );
                paperInfoView.setText(info3);
                titleView.setText("做作业");
                break;
            default:
                break;
        }

        // A paper not yet started has nothing to reset, so retry is hidden for every type here.
        retryButton.setVisibility(View.GONE);
        doButton.setText("开始答题");
    }
    /**
     * Treats the times as seconds. An expire_time of 0 falls back to 3600, take_time is
     * subtracted, and the rest is floored to whole minutes. For example, expire_time 0 and
     * take_time 1500 leave 2100 seconds, shown as 35. A take_time of 3590 leaves 10 seconds, which
     * floors to 0 and is raised to the minimum of 1, as is any overrun.
     */
    private int getRemainingMinutes(){

        int total = this.paper.expire_time == 0 ? 60 * 60 : this.paper.expire_time;
        int t = total - this.paper.take_time;
        int minute = t / 60;
        if (minute <= 0) return 1;
        return minute;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_do:
                // A click within 1000 ms of the previous one on the same button is dropped, so the
                // answering activity is not launched twice.
                if (!CommonUtils.isFastDoubleClick(R.id.btn_do, 1000L)) {
                    openPaper();
                }
                break;
            case R.id.btn_retry:
                if (!CommonUtils.isFastDoubleClick(R.id.btn_retry, 1000L)) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage("重新开始将会删除上一次的做题记录，确定要重新开始吗？");
                    dialog.setPositiveButton("重新开始", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {


                            // Resets the paper to the -100 score and zero progress, so the
                            // answering screen starts from the first question with nothing earned
                            // and no saved sub-question position.
                            paper.score = -100;
                            paper.gold = 0;
                            paper.take_time=0;
                            paper.last_question_index = 0;
                            paper.setSub_question_index_string("");

                            // Top-level answers are always cleared, but nested sub-question
                            // answers are cleared only when classify is 2 and the sub-question
                            // list exists.
                            for (QInfoEntity ent : questions) {
                                ent.setUserAnswer(null);
                                if (ent.classify == 2) {
                                    if (ent.subQuestionList != null) {
                                        for (QInfoEntity e : ent.subQuestionList) {
                                            e.setUserAnswer(null);
                                        }
                                    }
                                }
                            }
                            // openPaper has already finished this activity by the time the dialog
                            // is dismissed on the next line.
                            openPaper();
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;
        }
        // Records every click on the outer listener, including clicks swallowed by the
        // double-click guard and clicks that only open the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openPaper() {
        // Unit papers open the exam screen; every other type, including any not listed here, opens
        // the practice screen.
        switch (paper.paper_type) {
            case Unit_Paper:
                QuestionExamActivity.start(this, questions, paper);
                break;
            default:
                QuestionPractiseActivity.start(this, questions, paper);
                break;
        }

        // Finishing removes this summary from the back stack, so leaving the answering screen does
        // not return here.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
