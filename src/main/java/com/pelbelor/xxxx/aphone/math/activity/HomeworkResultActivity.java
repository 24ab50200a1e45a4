/*
 * Shows the outcome screen after a homework submission. start() packs the title, score and gold
 * into Intent extras. onCreate() inflates the layout and binds the views, then reads the extras
 * back and writes them into the text views. bind must precede showResult(), which writes to bound
 * fields, and readIntentExtras() must precede showResult(), which reads the stored values. The
 * back icon closes the screen, and the rest button opens FrameHomeActivity on a fixed tab.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import zhl.common.base.BaseActivity;

public class HomeworkResultActivity extends BaseActivity {

    /**
     * These keys are shared by start() and readIntentExtras(). A value stored under one key and
     * read under another falls back to the defaults.
     */
    private static final String EXTRA_TITLE = "KEY_TITLE";
    private static final String EXTRA_SCORE = "KEY_SCORE";
    private static final String EXTRA_GOLD = "KEY_GOLD";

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
    @BindView(R.id.btn_rest)
    Button mBtnRest;

    private String title;
    private int score;
    private int gold;

    public static void start(Context from, String title, int score, int gold){
        Intent intent = new Intent(from, HomeworkResultActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SCORE, score);
        intent.putExtra(EXTRA_GOLD, gold);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_homework_result);
        ButterKnife.bind(this);
        readIntentExtras();
        showResult();
    }

    private void readIntentExtras(){
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing score or gold extra reads as -1. Integer division turns -1/100 into 0, so the
        // screen then shows "0分" and "+0".
        score = getIntent().getIntExtra(EXTRA_SCORE, -1);
        gold = getIntent().getIntExtra(EXTRA_GOLD, -1);
    }

    private void showResult(){
        mTvResult.setText("作业提交成功");
        mTvContent.setText(title);
        // The score is divided by 100 with integer truncation, so 8550 displays as "85分" and 99
        // displays as "0分".
        mTvScore.setText((score/100) + "分");
        // Gold is truncated the same way, so 250 shows "+2".
        mTvGold.setText("+" + (gold/100));
    }

    @OnClick({R.id.iv_back, R.id.btn_rest})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_rest:
                // Fixed arguments 2 and 35 are passed as they stand. finish() is not called, so
                // this screen stays beneath the one it opens.
                FrameHomeActivity.startWithTab(this, 2, 35);
                break;
        }
    }
}
