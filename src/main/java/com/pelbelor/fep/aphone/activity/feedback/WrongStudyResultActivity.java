/*
 * Shows the result of a round of wrong-question study. The number of questions cleared and a
 * perfect flag arrive as intent extras from start. initData reads them into the tip text, the
 * count view and the visibility of the perfect badge. Both the top back button and the bottom
 * button just finish the activity.
 */
package com.pelbelor.fep.aphone.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseActivity;

public class WrongStudyResultActivity extends BaseActivity{

    @ViewInject(R.id.tv_back)
    ImageButton backButton;

    @ViewInject(R.id.tv_right_count)
    TextView rightCountView;

    @ViewInject(R.id.iv_perfect)
    ImageView perfectView;

    @ViewInject(R.id.tv_tip)
    TextView tipView;

    @ViewInject(R.id.btn_back)
    Button closeButton;

    private int questionCount;
    private boolean isPerfect;

    private final static String EXTRA_QUESTION_COUNT = "QUESTION_COUNT";
    private final static String EXTRA_IS_PERFECT = "IS_PERFECT";

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, so callers are expected to pass an activity
     * context.
     */
    public static void start(Context context, int questionCount, boolean isPerfect){
        Intent intent = new Intent(context, WrongStudyResultActivity.class);
        intent.putExtra(EXTRA_IS_PERFECT, isPerfect);
        intent.putExtra(EXTRA_QUESTION_COUNT, questionCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_study_result_activity);
        ViewUtils.inject(this);
        bindListeners();
        initData();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When the extras are missing, the defaults give a count of 0 and a non-perfect result, so
        // the badge is hidden and the tip shows 0.
        questionCount = getIntent().getIntExtra(EXTRA_QUESTION_COUNT, 0);
        isPerfect = getIntent().getBooleanExtra(EXTRA_IS_PERFECT, false);
        if (!isPerfect){
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the views
            // around it do not move.
            perfectView.setVisibility(View.INVISIBLE);
        }
        // Html.fromHtml wraps the count in a font tag so that only the number takes the highlight
        // colour inside the congratulation sentence.
        tipView.setText(Html.fromHtml("恭喜你！成功消灭了 <font color='#FF6C00'>" + questionCount + "</font> 道错题"));
        rightCountView.setText(String.valueOf(questionCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back controls fall through to the same finish call.
            case R.id.tv_back:
            case R.id.btn_back:
                finish();
                break;
        }
    }



}
