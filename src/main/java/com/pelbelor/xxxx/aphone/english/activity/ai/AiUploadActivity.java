/*
 * Displays the photo saved at CameraUtils.AI_PICTURE_PATH, uploads it, submits the uploaded path
 * for correction and polls until a result arrives, then opens AiResultActivity. initComponentValue
 * reads the photo size and starts the upload together with a 30.5 s countdown. On upload success,
 * submitForCorrect sends request 638 for dictation word lists or 426 for English book and math.
 * onSuccess stores the returned record id and polls request 428 once a second until match_status
 * leaves 0. Upload failures, failed responses, request failures and the countdown ending all go
 * through showTimeoutResult. onDestroy reports the match counts and stops the timer and animator.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.params.MarkerHolder;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiUploadEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.MatchResultEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.FileUploader;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 上传作业图片并等待批改结果
 * */
public class AiUploadActivity extends BaseActivity implements RequestCallback {

    /**
     * Key under which start stores the entity inside the "bundle" extra; initComponentValue reads
     * it with the same key.
     */
    public static final String PARAS_KEY = "AI_PARAS_KEY_UPLOAD";

    @ViewInject(R.id.image)
    ImageView photoView;

    @ViewInject(R.id.image_scan)
    ImageView scanImage;

    @ViewInject(R.id.tv_title)
    TextView titleText;

    @ViewInject(R.id.fl_content)
    FrameLayout contentLayout;

    @ViewInject(R.id.fl_scan)
    FrameLayout scanLayout;

    @ViewInject(R.id.tv_back)
    TextView backText;

    @ViewInject(R.id.tv_time)
    android.widget.TextView timeText;

    @ViewInject(R.id.progress)
    ProgressArc progressArc;

    /**
     * Created once by startTimer; cancelled on every failure path so its onFinish cannot open a
     * second result screen.
     */
    private CountDownTimer timer;

    private TranslateAnimation scanAnimation;

    private ValueAnimator animator;

    /**
     * Sent with every 428 poll; stays "" when the subject and function match neither branch in
     * initComponentValue.
     */
    private String apiName = "";
    /**
     * Filled by handleUploadRecord from the 426 or 638 response; still 0 if a timeout result is
     * shown before any record exists.
     */
    private int recordId;

    /**
     * Pixel size of the stored photo from a bounds-only decode; sent with the submit request and
     * used to scale the scan area.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * translationY range of the scan line, set in the photoView.post runnable; both are 0 until it
     * runs.
     */
    private int scanStart;
    private int scanEnd;
    /**
     * Time of the first 428 request; polling measures its 5 s and 30 s limits from here, not from
     * the upload.
     */
    private long startTime;
    /**
     * Divisor for the progress arc, equal to the countdown length, so progress runs from about 1
     * down to 0.
     */
    private long totalDuration = 30500;
    private AiParaEntity paraEntity;
    private List<ReciteWordEntity> wordEntities;

    /**
     * 显示批改结果 未修改的数量
     */
    int unchangedCount;
    /**
     * 显示批改信息 对应的批改错误数量
     */
    int wrongCount;
    /**
     * 显示批改信息 对应的批改正确数量
     */
    int correctCount;

    /**是否手动关闭 返回按钮*/
    private boolean finishedByUser;
    /**
     * 是否有匹配结果：有、无，用户关闭时为空
     * */
    private String matchText ="无";

    /**
     * Non-activity contexts need FLAG_ACTIVITY_NEW_TASK; the entity travels inside a Bundle stored
     * under "bundle".
     */
    public static void start(Context context, AiParaEntity paraEntity) {
        Intent intent = new Intent(context, AiUploadActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAS_KEY, paraEntity);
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

    /**
     * The animator moves the scan line from scanStart to scanEnd every 4 s and repeats without end
     * until onDestroy cancels it. The split on "?" keeps only the part before a query string, e.g.
     * "a.jpg?sig=1" becomes "a.jpg".
     */
    private void submitForCorrect(String recordImg) {
        titleText.setText("批改中…");
        scanImage.setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofInt(scanStart, scanEnd);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                scanImage.setTranslationY(currentValue);

            }
        });
        animator.start();
        // Builds a JSON-style array of quoted english_text values, e.g. ["cat","dog"]; an empty
        // list gives "[]".
        if (wordEntities != null) {
            //听写单词
            String words = "[";
            for (int i = 0; i < wordEntities.size(); i++) {
                if (i == wordEntities.size() - 1) {
                    words += "\"" + wordEntities.get(i).english_text + "\"";
                } else {
                    words += "\"" + wordEntities.get(i).english_text + "\",";
                }

            }
            words += "]";
            execute(RequestFactory.create(638, imageHeight, imageWidth, recordImg.split("[?]")[0], words, paraEntity.subjectId),
                    AiUploadActivity.this);
        }else {
            // With no word list and a subject/function outside these cases, no request is sent;
            // only the countdown ending leaves the screen.
            if ((paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()
                    && paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId())
                    ||paraEntity.subjectId == SubjectEnum.MATH.getSubjectId() ) {
                execute(RequestFactory.create(426, imageHeight, imageWidth, recordImg.split("[?]")[0], paraEntity.subjectId), this);
            }

        }

    }

    /**
     * The countdown starts before the upload, so upload time counts against the 30.5 s limit.
     */
    private void uploadPhoto() {
        startTimer();
        FileUploader.upload("TypeAI", CameraUtils.AI_PICTURE_PATH, new FileUploader.OcrUploadCallback() {
            @Override
            public void onSuccess(String path) {
                Logger.trace("上传成功");
                submitForCorrect(path);
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.trace("上传失败");
                // showTimeoutResult finishes the activity; cancelling the timer afterwards stops
                // its onFinish from opening the result screen again.
                showTimeoutResult();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    /**
     * On each tick the arc shows l/30500, e.g. l=15250 gives 0.5, and the text shows whole seconds
     * rounded down, so the first tick shows "30".
     */
    private void startTimer() {
        if (timer == null) {
            progressArc.setForegroundResourceWithZero(0);
            progressArc.setStyle(0);
            timer = new CountDownTimer(30500, 1000) {
                @Override
                public void onTick(long l) {
                    long millis = l / 1000;
                    progressArc.setProgress(l * 1.0f / (totalDuration), true);
                    timeText.setText(millis + "");
                }

                @Override
                public void onFinish() {
                    // Fires even while polling is still in progress, ending the wait with a
                    // timeout result.
                    progressArc.setStyle(-1);
                    timeText.setText("0");
                    showTimeoutResult();
                }
            };
        }
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // matchText is "无" unless a result had matches ("有"), and "" when the user closed the
        // screen.
        SensorsEventTracker.endClickCorrectionTimer(matchText,finishedByUser,correctCount,unchangedCount,wrongCount);
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroy();
    }

    /**
     * Marks the entity as timed out and attaches whatever record id is known, then leaves this
     * screen for the result screen.
     */
    private void showTimeoutResult() {
        AiInfoEntity aiInfoEntity = new AiInfoEntity(1,2,3,4);
        aiInfoEntity.id = recordId;
        aiInfoEntity.isTimeOut = true;
        AiResultActivity.startByInfo(this,aiInfoEntity,paraEntity);
        finish();
    }


    @Override
    public void initComponentValue() {
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            paraEntity = (AiParaEntity) getIntent().getBundleExtra("bundle").getSerializable(PARAS_KEY);
            if (paraEntity != null) {
                wordEntities = paraEntity.wordEntities;
                // English book and math share the aicorrect record API; handwritten English
                // dictation uses the dictation API.
                if ((paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()&&paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId())
                        ||paraEntity.subjectId == SubjectEnum.MATH.getSubjectId() ) {
                    apiName = "zxf.aicorrect.getairecordinfo";
                } else if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()&&paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                    apiName = "zxf.checkworddictation.getairecordinfo";
                }
            }

            // The arc styling runs only when the extra is present.
            progressArc.setStyle(-1);
            progressArc.setProgressColor(getResources().getColor(R.color.black_text_color3));
            progressArc.setIntervalDP(0);
            progressArc.setLineWidthDP(3);
        }
        // Clearing matchText marks a user close for the analytics call in onDestroy.
        backText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finishedByUser = true;
                matchText = "";
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The full decode is for display; the second, bounds-only decode reads the dimensions
        // without allocating pixels.
        photoView.setImageBitmap(BitmapFactory.decodeFile(CameraUtils.AI_PICTURE_PATH));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(CameraUtils.AI_PICTURE_PATH, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        // submitForCorrect reads scanStart and scanEnd, which stay 0 until this runnable has run
        // after layout.
        uploadPhoto();
        photoView.post(new Runnable() {
            @Override
            public void run() {
                int realWidth = photoView.getMeasuredWidth();
                // The line height is 276/606 of the view width, e.g. 606 px wide gives 276 px. The
                // area height keeps the photo's aspect ratio, and the ×100 factors cancel: a
                // 3000×4000 photo in a 1080 px view gives 4000·1080/3000 = 1440.
                int scheduleLineHeight = (int) (realWidth * 276f / 606f);
                int height = (int) (imageHeight * realWidth * 100f / (imageWidth * 100f));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scanLayout.getLayoutParams();
                params.width = realWidth;
                params.height = height;
                scanLayout.setLayoutParams(params);
                FrameLayout.LayoutParams scheduleLineParams = (FrameLayout.LayoutParams) scanImage.getLayoutParams();
                scheduleLineParams.width = realWidth;
                scheduleLineParams.height = scheduleLineHeight;
                scanImage.setLayoutParams(scheduleLineParams);
                // The line starts fully above the scan area and ends at its bottom edge.
                scanStart = -scheduleLineHeight;
                scanEnd = height;
            }
        });
    }

    private void onSlowResponse() {
    }

    @Override
    public void onSuccess(Request taskRequest, Response p) {
        // Requests 426 and 638 return a record id that starts polling; 428 returns the matching
        // status.
        switch (taskRequest.getApiId()) {
            case 426:
                if (p.isSuccess()) {
                    AiUploadEntity r = (AiUploadEntity) p.getData();
                    handleUploadRecord(r);
                } else {
                    toast(p.getMessage());
                    showTimeoutResult();
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                break;
            case 638:
                if (p.isSuccess()) {
                    // The record id comes back as a number string such as "123.0", so it is parsed
                    // as a double, which holds every int id exactly, and truncated.
                    int recordId = (int) Double.parseDouble(p.getData().toString());
                    AiUploadEntity aiInfoEntity = new AiUploadEntity();
                    aiInfoEntity.record_id = recordId;
                    handleUploadRecord(aiInfoEntity);
                } else {
                    toast(p.getMessage());
                    showTimeoutResult();
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                break;
            case 428:
                if (p.isSuccess()) {
                    AiInfoEntity ai = (AiInfoEntity) p.getData();
                    // The existing limit is measured from startTime, so polling stops about 30 s
                    // after the first 428 request and the countdown ends the screen. After 5 s,
                    // each poll also calls onSlowResponse.
                    if (ai.match_status == 0) {
                        // 仍在匹配中，每秒轮询一次，最长30秒
                        if (!isFinishing()) {
                            if (System.currentTimeMillis() - startTime > 5000) {
                                onSlowResponse();
                            }
                            if (System.currentTimeMillis() - startTime <= 30000) {
                                OwnApplicationLike.runOnUIThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        execute(RequestFactory.create(428, recordId, apiName, paraEntity.subjectId), AiUploadActivity.this);
                                    }
                                }, 1000);
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            ai.parse();
                            // Counts are taken only for status 1 with a non-empty list; any other
                            // non-zero status opens the result with zero counts and matchText "无".
                            if (ai.match_status == 1 && ai.matchResultEntities != null && !ai.matchResultEntities.isEmpty()) {
                                matchText = "有";
                                countMatchResults(ai);
                            }

                            AiResultActivity.startByInfo(this,ai,paraEntity);
                            finish();
                        }
                    }
                } else {
                    toast(p.getMessage());
                    showTimeoutResult();
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a MarkerHolder for EventBus subscribers. startTime is set after the first poll is
     * sent, and the later polls measure from it.
     */
    private void handleUploadRecord(AiUploadEntity r) {
        recordId = r.record_id;
        execute(RequestFactory.create(428, recordId, apiName, paraEntity.subjectId), this);
        EventBus.getDefault().post(new MarkerHolder());
        startTime = System.currentTimeMillis();
    }

    /**
     * Any request failure takes the same timeout path as a failed response.
     */
    @Override
    public void onFailure(Request r, String msg) {
        toast(msg);
        showTimeoutResult();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Marks a user close, like the back text, before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        finishedByUser = true;
        matchText = "";
        super.onBackPressed();
    }

    /**
     * Status 2 leaves the counts untouched. Items under support_type 1 are counted by correctness
     * alone; other items count only when change_status is 1, otherwise as unchanged. For example,
     * (changed, correct), (changed, wrong), (unchanged) gives correct 1, wrong 1, unchanged 1. The
     * correctness field comes from change_correct for English book or math and from correct for
     * handwritten dictation.
     */
    public void countMatchResults(AiInfoEntity aiInfoEntity){
        if (aiInfoEntity.match_status != 2) {
            wrongCount = 0;
            correctCount = 0;
            unchangedCount = 0;
            for (MatchResultEntity labelEntity : aiInfoEntity.matchResultEntities) {
                for (MatchResultEntity.DataBean dataBean : labelEntity.data) {
                    AiAnswerEntity answer = new AiAnswerEntity();
                    answer.change_status = dataBean.change_status;
                    if((paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()
                            || paraEntity.subjectId == SubjectEnum.MATH.getSubjectId())){
                        answer.chaneg_correct = dataBean.change_correct;
                    }else if(paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){
                        answer.chaneg_correct = dataBean.correct;
                    }
                    if (labelEntity.support_type != 1) {
                        if (answer.change_status == 1) {
                            if (answer.chaneg_correct == 1) {
                                correctCount += 1;
                            } else {
                                wrongCount += 1;
                            }
                        } else {
                            unchangedCount += 1;
                        }
                    } else {
                        if (answer.chaneg_correct == 1) {
                            correctCount += 1;
                        } else {
                            wrongCount += 1;
                        }
                    }
                }
            }
        }
    }

}
