/*
 * Shows the result of a finished practice from four extras: stars, correct count, total count and
 * gold. A handler counts the round progress up by one every 8 ms toward the percentage correct,
 * starting 800 ms after creation; a sound follows 500 ms later and, when gold was won, the gold
 * label floats up and fades after one second. The star count picks between the fail tip with
 * retry, the perfect badge, and a plain pass with retry; retry is handed to AppManager.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.util.AppManager;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

/**
 * 出境英语-沙盘结算页
 */
public class OutwardScoreActivity extends StatisticsBaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private ImageButton backButton;
    @ViewInject(R.id.progress)
    private RoundProgressBar scoreProgress;
    @ViewInject(R.id.tv_score)
    private TextView scoreText;
    @ViewInject(R.id.tv_total_score)
    private TextView totalScoreText;
    @ViewInject(R.id.rb_stars)
    private RatingBar starsBar;
    @ViewInject(R.id.tv_fail_tip)
    private TextView failTipText;
    @ViewInject(R.id.iv_perfect)
    private ImageView perfectImage;
    @ViewInject(R.id.tv_reward_gold)
    private TextView goldText;
    @ViewInject(R.id.btn_retry)
    private Button retryButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    private SoundPool soundPool;
    private int successSoundId;
    private int failSoundId;

    /**
     * animProgress is the value shown so far; targetProgress is the percentage the animation stops
     * at.
     */
    private int stars;
    private int rightCount;
    private int totalCount;
    private int gold;
    private int animProgress;
    private int targetProgress;

    /**
     * The extra keys must match the ones read in initComponentValue.
     */
    public static void start(Context context, int star, int rightPoint, int totalPoint, int getGold) {
        Intent intent = new Intent(context, OutwardScoreActivity.class);
        intent.putExtra("star", star);
        intent.putExtra("rightQCount", rightPoint);
        intent.putExtra("totalQCount", totalPoint);
        intent.putExtra("getGold", getGold);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_score_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        stars = getIntent().getIntExtra("star", 0);
        rightCount = getIntent().getIntExtra("rightQCount", 0);
        // Total defaults to 1 so a missing extra still gives a usable percentage.
        totalCount = getIntent().getIntExtra("totalQCount", 1);
        gold = getIntent().getIntExtra("getGold", 0);

        scoreProgress.setMax(100);
        // Float math then truncation: 7 of 10 gives 70, 2 of 3 gives 66.67 and shows 66.
        targetProgress = (int)(rightCount * 100.0f / totalCount);
        progressHandler.sendEmptyMessageDelayed(0, 800);

        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);

        starsBar.setRating(stars);
        scoreText.setText("" + rightCount);
        totalScoreText.setText("（满分" + totalCount + "）");

        // Gold arrives in units of one hundredth; integer division shows 250 as "+2". The label
        // starts hidden and only the animation listener shows it.
        goldText.setText("+" + String.valueOf(gold / 100));
        goldText.setVisibility(View.GONE);

        if(gold != 0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRewardGold();
                }
            }, 1000);
        }


        if(stars == 0){
            // Finds the pass mark as 80% of the total rounded up: total*8 % 10 is zero exactly
            // when total*0.8 is whole, so 10 needs 8, while 7 gives 5.6, truncates to 5 and
            // becomes 6.
            int totalTmp = (int)(totalCount * 0.8f);
            Spanned spanned = Html.fromHtml("还需再努力<br>本关卡至少要答对 <font color='#ff6c00'>"
                    + (totalCount * 8  % 10 == 0 ? totalTmp : totalTmp + 1)
                    +"</font> 道题目才能通过");
            failTipText.setText(spanned);
            perfectImage.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            playSound(failSoundId);
        }else if(stars == 3){
            // Three stars shows the perfect badge; retry becomes INVISIBLE rather than GONE so it
            // keeps its layout space.
            failTipText.setVisibility(View.GONE);
            perfectImage.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            playSound(successSoundId);
        }else{
            failTipText.setVisibility(View.GONE);
            perfectImage.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            playSound(successSoundId);
        }
    }

    private void playSound(final int soundId){
        // The 500 ms delay lets the SoundPool loads started just before have time to finish;
        // playing an id that has not loaded yet produces no sound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending progress ticks so the handler does not update the view after the activity
        // is gone.
        progressHandler.removeCallbacksAndMessages(null);
        soundPool.release();
    }

    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick adds 1 and reschedules in 8 ms while it is still within target: a target
            // of 70 takes 70 ticks, about 0.56 s; a target of 0 sets nothing on the first tick.
            animProgress++;
            if(animProgress <= targetProgress){
                scoreProgress.setProgress(animProgress);
                sendEmptyMessageDelayed(0, 8);
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                finish();
                break;
            case R.id.btn_retry:
                AppManager.getInstance().retry(this);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 奖励金币上移并淡出的动画
     */
    private void animateRewardGold() {
        // The label moves 650 px up while fading from full to 0.3 over 3 seconds; the set shares
        // one interpolator, and the listener hides the label again at the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -650f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        AnimationSet animation = new AnimationSet(true);
        animation.setDuration(3000);
        animation.addAnimation(translateAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                goldText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goldText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goldText.startAnimation(animation);
    }
    
    @Override
    public void onFinish(Request request, Response response) {
        // No request ids are handled here; a successful response just returns, a failed one shows
        // its message.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                default:
                    break;
            }
            return;
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String errorDesc) {
        hideLoadingDialog();
        toast(errorDesc);
    }
}
