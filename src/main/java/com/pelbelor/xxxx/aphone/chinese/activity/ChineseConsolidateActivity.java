/*
 * Shows a module's consolidation summary. It requests the question list (type 466), writes the
 * question count and right/total, and moves a non-draggable seek bar to the score percentage while
 * the label follows the thumb. The practice button passes the list to
 * ChinesePracticeQuestionActivity. Each SubjectEventB posted on EventBus resends the same request
 * so the summary refreshes. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.RspConsolidate;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventB;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * description：巩固界面
 */
public class ChineseConsolidateActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * These fields are package-visible because the generated binding class assigns them directly.
     */
    @BindView(R.id.seekBar_cn_practice)
    SeekBar seekBarCnPractice;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.view_content)
    RelativeLayout viewContent;
    @BindView(R.id.tv_top)
    TextView tvTop;

    /**
     * Stays null until the first successful response. onClick reads its question_list.
     */
    private RspConsolidate consolidateData;

    private int moduleId;

    /**
     * No NEW_TASK flag is added, so the context must be an Activity.
     */
    public static void start(Context context, int moduleId) {
        Intent intent = new Intent(context, ChineseConsolidateActivity.class);
        intent.putExtra("extra_tag_first", moduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_consolidate);
        // Binding must follow setContentView, since the views are looked up in the window's decor
        // view.
        ButterKnife.bind(this);

        initArguments(savedInstanceState);
        loadPractice();

        EventBus.getDefault().register(this);
        setupProgressBar();
    }

    private void setupProgressBar() {
        // Returning true consumes every touch, so the user cannot drag the bar. Progress changes
        // only from onFinish.
        seekBarCnPractice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBarCnPractice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int maxWidth = ChineseConsolidateActivity.this.getResources().getDimensionPixelSize(R.dimen.cn_seekbar_width);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvProgress.getLayoutParams();
                // The label's left margin is (progress - 10) / max × width plus a fixed offset.
                // For example, if max were 100 and the width 500 px, progress 60 would give 250 px
                // plus the offset. Progress 10 leaves just the offset.
                params.leftMargin = (int) (((double) (progress - 10) / seekBarCnPractice.getMax()) * maxWidth)
                        + ChineseConsolidateActivity.this.getResources().getDimensionPixelSize(R.dimen.cn_seekbar_progres_left_margin);// 实时更新进度条上部显示进度的布局的左边距
                tvProgress.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void initArguments(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            // getInt defaults to 0 when the key is missing.
            moduleId = bundle.getInt("extra_tag_first");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_tag_first", moduleId);
    }

    @Override
    public void onFinish(Request quest, Response response) {
        // The dialog is closed for success and failure alike.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (quest.getType()) {
                case 466:
                    consolidateData = (RspConsolidate) response.getData();
                    showQuestionCount(consolidateData.question_list.size());
                    int count = consolidateData.question_list.size();
                    tvProgress.setText(consolidateData.right + "/" + count);
                    if (viewContent.getVisibility() != View.VISIBLE)
                        viewContent.setVisibility(View.VISIBLE);
                    // The score is integer right × 100 / count, with a floor of 10. For example, 3
                    // right of 8 gives 300 / 8 = 37, and 0 right of 5 gives 0, raised to 10. An
                    // empty list also gives 10. The floor keeps (progress - 10) non-negative in
                    // the label-margin formula.
                    int result = count == 0 ? 10 : consolidateData.right * 100 / count;
                    if (result < 10) result = 10;
                    seekBarCnPractice.setProgress(result);
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String desc) {
        hideLoadingDialog();
        toast(desc);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        if (v.getId() == R.id.btn_to_do) {
            // This relies on consolidateData having been loaded.
            startPractice(consolidateData.question_list);
        } else if (v.getId() == R.id.tv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadPractice() {
        // The loading dialog shown here is closed by hideLoadingDialog in both callbacks.
        executeLoadingCanStop(RequestFactory.create(466, Integer.valueOf(moduleId), Integer.valueOf(SubjectEnum.CHINESE.getSubjectId())), this);
    }

    private void startPractice(List<QInfoEntity> list) {
        CourseResourceEntity courseResourceEntity = new CourseResourceEntity();
        courseResourceEntity.qInfoEntities = list;
        courseResourceEntity.course_type = 3;
        courseResourceEntity.module_id = moduleId;
        ChinesePracticeQuestionActivity.start(ChineseConsolidateActivity.this, courseResourceEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers methods named onEventMainThread on the main thread. It resends the
     * request with execute, without the stoppable loading variant.
     */
    public void onEventMainThread(SubjectEventB event) {
        execute(RequestFactory.create(466, Integer.valueOf(moduleId), Integer.valueOf(SubjectEnum.CHINESE.getSubjectId())), this);
    }

    private SpannableString createColoredText(String text, int color) {
        ForegroundColorSpan powerColorSpan = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole string. EXCLUSIVE_EXCLUSIVE keeps text added at either edge
        // from taking the color.
        spannableString.setSpan(powerColorSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void showQuestionCount(int questionNum) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = createColoredText("本次作业共 ", Color.WHITE);
        builder.append(spannableString);
        // Only the count gets the #ffea00 color. The text around it is white.
        spannableString = createColoredText(String.valueOf(questionNum), Color.parseColor("#ffea00"));
        builder.append(spannableString);
        spannableString = createColoredText(" 题", Color.WHITE);
        builder.append(spannableString);

        tvTop.setText(builder);
    }
}
