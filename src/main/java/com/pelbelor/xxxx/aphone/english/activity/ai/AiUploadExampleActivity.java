/*
 * Runs the upload screen as a demonstration with a bundled sample image instead of a real photo,
 * reusing the activity_ai_upload layout. initComponentValue picks the sample by subject and calls
 * beginScan. beginScan starts a 3.5 s countdown and a repeating scan animation. After 2 s it opens
 * AiResultActivity with an entity from CommonUtils.buildAiInfo and finishes. onDestroy cancels the
 * timer and drops any pending result callback.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AISimpleDialog;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import zhl.common.base.BaseActivity;

public class AiUploadExampleActivity extends BaseActivity{

    /**
     * Key under which start stores the entity inside the "bundle" extra; initComponentValue reads
     * it with the same key.
     */
    public static final String PARA_KEY = "AI_PARA_KEY_UPLOAD_EXAMPLE";

    @ViewInject(R.id.image)
    ImageView photoView;

    @ViewInject(R.id.image_scan)
    ImageView scanImage;

    @ViewInject(R.id.tv_time)
    TextView timeText;

    private CountDownTimer timer;

    private TranslateAnimation scanAnimation;

    int tempDelay;
    int tempWidth;
    int tempHeight;
    private int scanStart;
    private int scanEnd;
    private int scanRange;
    private long startTime;
    /**对话框*/
    private AISimpleDialog loadingDialog;
    /**对话框*/
    private AISimpleDialog timeoutDialog;
    private String recordPath = "";
    private AiParaEntity paraEntity;
    private boolean finished;

    private String matchText ="无";

    /**
     * Non-activity contexts need FLAG_ACTIVITY_NEW_TASK; the entity travels inside a Bundle stored
     * under "bundle".
     */
    public static void start(Context context, AiParaEntity paraEntity) {
        Intent intent = new Intent(context, AiUploadExampleActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARA_KEY, paraEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_upload);
        ViewUtils.inject(this);
        initComponentValue();
    }

    private void createScanAnimation() {
        // Y moves from one view height above (-1 of self) to its laid-out position (0), X stays
        // fixed, over 4 s and repeating forever.
        scanAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        scanAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        scanAnimation.setDuration(4000);
    }

    /**
     * Created with the activity, so it posts to the main thread's looper, where the result screen
     * can be started.
     */
    private Handler handler = new Handler();
    /**
     * The result opens after 2000 ms, before the 3.5 s countdown ends, so the timer only shows "3"
     * and then "2" before the screen closes.
     */
    private void showResultAfterDelay(String recordPath) {
        scanImage.setVisibility(View.VISIBLE);
        if (scanAnimation == null) {
            createScanAnimation();
        }
        scanImage.startAnimation(scanAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AiInfoEntity dummy = CommonUtils.buildAiInfo(paraEntity);
                AiResultActivity.startByInfo(AiUploadExampleActivity.this, dummy, paraEntity);
                finish();
            }
        }, 2000);

    }

    private void beginScan() {
        startCountdown();
        showResultAfterDelay(recordPath);
    }

    /**
     * The timer is created once and reused on later calls; its first tick shows 3500/1000 = "3".
     */
    private void startCountdown() {
        if (timer == null) {
            timer = new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long l) {
                    long millis = l / 1000;
                    timeText.setText(millis + "");
                }

                @Override
                public void onFinish() {
                    timeText.setText("0");
                    if (timeoutDialog != null) {
                        timeoutDialog.dismissAllowingStateLoss();
                    }
                }
            };
        }
        timer.start();
    }

    /**
     * removeCallbacksAndMessages(null) drops the pending result runnable, so leaving early does
     * not open AiResultActivity afterwards.
     */
    @Override
    protected void onDestroy() {

        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initComponentValue() {

        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            paraEntity = (AiParaEntity) getIntent().getBundleExtra("bundle").getSerializable(PARA_KEY);
        }

        // With no entity, or another subject, the layout's image stays and the demonstration still
        // runs, passing null to buildAiInfo.
        if (paraEntity != null) {
            if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                photoView.setImageResource(R.drawable.ai_example_bg);
            } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
                photoView.setImageResource(R.drawable.ai_math_example);
            }
        }

        beginScan();
    }
}
