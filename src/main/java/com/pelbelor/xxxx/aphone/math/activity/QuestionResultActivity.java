/*
 * Shows the outcome of a finished question set. start packs the title, score, gold and pass score
 * into the intent, and onCreate reads them back. showResult then picks the pass or fail layout by
 * comparing score with passScore. onViewClicked uses the same comparison for the first button, so
 * the two methods must stay in step.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import zhl.common.base.BaseActivity;

public class QuestionResultActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.iv_result)
    ImageView mIvResult;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_gold)
    TextView mTvGold;
    @BindView(R.id.tv_current_score)
    TextView mTvCurrentScore;
    @BindView(R.id.tv_get_gold)
    TextView mTvGetGold;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_second)
    TextView tvSecond;

    /**
     * start and loadExtras share these extra keys, so changing one side alone loses the value.
     */
    private static final String titleExtraKey = "KEY_TITLE";
    private static final String scoreExtraKey = "KEY_SCORE";
    private static final String goldExtraKey = "KEY_GOLD";
    private static final String starExtraKey = "KEY_STARD";


    private String title;
    private int score;
    private int gold;
    private int passScore;

    /**
     * No new-task flag is added here, so the context passed in is expected to be an activity.
     */
    public static void start(Context context, String title, int score, int gold, int passScore) {
        Intent intent = new Intent(context, QuestionResultActivity.class);
        intent.putExtra(titleExtraKey, title);
        intent.putExtra(scoreExtraKey, score);
        intent.putExtra(goldExtraKey, gold);
        intent.putExtra(starExtraKey, passScore);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_question_result);
        // Binding must follow setContentView and come before showResult, which writes into the
        // bound views.
        ButterKnife.bind(this);

        loadExtras();
        showResult();
    }

    private void loadExtras() {
        title = getIntent().getStringExtra(titleExtraKey);
        // Missing extras read as -1. With both score and passScore missing, -1 >= -1 takes the
        // pass branch.
        score = getIntent().getIntExtra(scoreExtraKey, -1);
        gold = getIntent().getIntExtra(goldExtraKey, -1);
        passScore = getIntent().getIntExtra(starExtraKey, -1);
    }

    private void showResult() {
        mTvContent.setText(title);
        // Integer division drops the last two digits. A score of 8550 shows as 85 followed by the
        // unit character, and gold of 300 shows as +3.
        mTvScore.setText(score / 100 + "分");
        mTvGold.setText("+" + gold / 100);
        // An equal score counts as a pass. On a fail the second button is made visible, so both
        // the retry and leave options are offered.
        if (score >= passScore) {
            mIvResult.setImageResource(R.drawable.img_result_great);
            tvFirst.setText("休息一下");
            tvSecond.setVisibility(View.GONE);
            mTvResult.setText("完成学习");
        } else {
            mIvResult.setImageResource(R.drawable.question_false);
            tvFirst.setText("再学一遍");
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.setText("休息一下");
            mTvResult.setText("未完成学习");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_first, R.id.tv_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_second:
                // The back icon and the second button always go to the home screen with the same
                // fixed arguments.
                FrameHomeActivity.startWithTab(this, 2, 35);
                break;
            case R.id.tv_first:
                // On a pass the first button goes home. On a fail it only finishes this screen.
                if (score >= passScore) {
                    FrameHomeActivity.startWithTab(this, 2, 35);
                } else {
                    finish();
                }
                break;
        }
    }

}
