/*
 * Result screen for a wrong-question session. It reads a question count and a perfect flag from
 * the intent, shows the count twice (in a tip sentence and on its own), and hides the perfect
 * image unless the flag is set. The close and confirm buttons both just finish it.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;

/**
 * 错题消灭完成后的结果页
 */

public class WrongStudyResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    ImageButton closeButton;

    @ViewInject(R.id.tv_right_count)
    TextView rightCountView;

    @ViewInject(R.id.iv_perfect)
    ImageView perfectImage;

    @ViewInject(R.id.tv_tip)
    TextView tipView;

    @ViewInject(R.id.btn_back)
    Button confirmButton;

    private int questionCount;
    private boolean isPerfect;

    private static final String EXTRA_IS_PERFECT = "IS_PERFECT";
    private static final String EXTRA_QUESTION_COUNT = "QUESTION_COUNT";

    /**
     * StudyWrongQuestionActivity passes the number of right answers and whether every answer was
     * right; missing extras read as 0 and false.
     */
    public static void start(Context context,int questionCount,boolean isPerfect) {
        Intent starter = new Intent(context, WrongStudyResultActivity.class);
        starter.putExtra(EXTRA_IS_PERFECT,isPerfect);
        starter.putExtra(EXTRA_QUESTION_COUNT, questionCount);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_study_result_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        questionCount = this.getIntent().getIntExtra(EXTRA_QUESTION_COUNT,0);
        isPerfect = this.getIntent().getBooleanExtra(EXTRA_IS_PERFECT,false);
        if (!isPerfect){
            // INVISIBLE keeps the image's space in the layout, so the rest of the screen doesn't
            // shift.
            perfectImage.setVisibility(View.INVISIBLE);
        }
        // The count sits inside a font tag, so Html.fromHtml colors just the number; a count of 3
        // shows as a highlighted 3 within the sentence.
        tipView.setText(Html.fromHtml("恭喜你！成功消灭了 <font color='#FF6C00'>"+  questionCount  +  "</font> 道错题"));
        rightCountView.setText(String.valueOf(questionCount));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Close and confirm behave the same: both finish the screen.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
               break;
            case R.id.btn_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
