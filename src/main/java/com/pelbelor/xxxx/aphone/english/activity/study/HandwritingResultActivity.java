/*
 * Shows the outcome of a word-dictation attempt from a HandwritingScoreEntity passed in the
 * Intent. It shows a right/wrong summary, a score counter that climbs to the final value, a
 * per-word list with the answer for each miss, and a sound for course practice. The entity's
 * homework_id picks one of two button sets: course practice (retry or go to the next unit) or
 * homework (retry or submit). Every path that finishes the screen first posts an ActionEvent or
 * RefreshEvent through EventBus, so subscribers learn which choice was made. Submission goes
 * through the request layer, and its outcome returns in onResult or onFailure.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.ActionEvent;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;

/**
 * 单词听写结果页
 */
public class HandwritingResultActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra keys that launch writes and initComponentValue reads back.
     */
    public static final String EXTRA_SCORE_ENTITY = "KEY_SCORE_ENTITY";
    public static final String EXTRA_NEXT_UNIT = "KEY_NEXT_UNIT";
    public static final String EXTRA_CAN_SUBMIT = "KEY_CAN_SUBMIT";

    @ViewInject(R.id.iv_back)
    private ImageView backImage;
    @ViewInject(R.id.rpb_score) //分数进度条
    private RoundProgressBar scoreProgress;
    @ViewInject(R.id.tv_score_num)
    private TextView scoreText;
    @ViewInject(R.id.tv_result)
    private TextView resultText;
    @ViewInject(R.id.btn_dictate_again)
    private com.pelbelor.xxxx.aphone.ui.normal.Button dictateAgainButton;
    @ViewInject(R.id.btn_next_unit)
    private com.pelbelor.xxxx.aphone.ui.normal.Button nextUnitButton;
    @ViewInject(R.id.ll_next)
    private LinearLayout nextLayout;
    @ViewInject(R.id.btn_submit)
    private com.pelbelor.xxxx.aphone.ui.normal.Button submitButton;
    @ViewInject(R.id.ll_submit)
    private LinearLayout submitLayout;
    @ViewInject(R.id.btn_do_again)
    private com.pelbelor.xxxx.aphone.ui.normal.Button doAgainButton;
    @ViewInject(R.id.lv_words)
    private ListView wordList;

    private Context context;
    private HandwritingScoreEntity scoreEntity;//分数数据实体类
    private SoundPool soundPool;
    private int successSoundId;
    private int failSoundId;
    /**
     * Value the counter currently shows; starts at 0 and advances one step per scoreHandler tick.
     */
    private int displayedScore;
    private boolean canSubmit;
    private CourseCatalogEntity nextUnit;

    /**
     * Drives the score count-up: each message adds one to displayedScore and shows it in the text
     * and the progress bar. While the value is still at or below the score, it schedules the next
     * message 10 ms later. For a score of 85 that is 85 visible steps; the 86th tick only
     * increments and does not reschedule, so the loop ends by itself.
     */
    Handler scoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displayedScore++;
            if (displayedScore <= scoreEntity.score) {
                scoreText.setText(String.valueOf(displayedScore));
                scoreProgress.setProgress(displayedScore);
                sendEmptyMessageDelayed(0, 10);
            }
        }
    };

    /**
     * The entities travel as Serializable extras because they are read back with
     * getSerializableExtra. nextUnit may be null, which hides the next-unit button.
     */
    public static void launch(BaseActivity activity, HandwritingScoreEntity scoreEntity, boolean canSubmit,
                              CourseCatalogEntity nextUnit) {
        Intent intent = new Intent(activity, HandwritingResultActivity.class);
        intent.putExtra(EXTRA_SCORE_ENTITY, scoreEntity);
        intent.putExtra(EXTRA_CAN_SUBMIT, canSubmit);
        intent.putExtra(EXTRA_NEXT_UNIT, nextUnit);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwriting_result);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending count-up tick so no message touches the views after destruction. The
        // null check covers a missing score entity, where loadSounds never ran.
        scoreHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void initComponentEvent() {
        dictateAgainButton.setOnClickListener(this);
        nextUnitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        doAgainButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        context = this;
        scoreEntity = (HandwritingScoreEntity) getIntent().getSerializableExtra(EXTRA_SCORE_ENTITY);
        nextUnit = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_NEXT_UNIT);
        canSubmit = getIntent().getBooleanExtra(EXTRA_CAN_SUBMIT, false);
        // Without a score entity nothing is drawn, no sounds are loaded and the list gets no
        // adapter; a toast asks the user to try again.
        if (scoreEntity != null)
            showResult();
        else toast("分数还没计算出来，请再试一次");
    }

    /**
     * Fills the summary with the right and wrong counts in the highlight colour, then sets up
     * buttons, sounds, animation and list. loadSounds must run before startScoreAnimation, because
     * playSound uses the pool and the ids it creates.
     */
    private void showResult() {
        //正确（橙色）3 个，错误（橙色）3 个
        resultText.setText(Html.fromHtml("<font color=\"#000000\">正确 </font><font color=\"#F35C3D\">" + String.valueOf(scoreEntity.right_count) + "" +
                "</font><font color=\"#000000\"> 个，错误 </font><font color=\"#F35C3D\">" + String.valueOf(scoreEntity.wrong_count) + "" +
                "</font><font color=\"#000000\"> 个</font>"));
        updateButtons();
        loadSounds();
        startScoreAnimation();
        setupList();
    }

    /**
     * A homework_id of zero means course practice: the next-unit button shows only with a score of
     * at least 80 and a non-null next unit, so 79 hides it. Any other id means homework, where
     * submit and do-again are enabled or disabled together by canSubmit.
     */
    private void updateButtons() {
        if (scoreEntity.homework_id == 0) {//课程作业
            submitLayout.setVisibility(View.GONE);
            nextLayout.setVisibility(View.VISIBLE);
            nextUnitButton.setVisibility(scoreEntity.score < 80 || nextUnit == null ? View.GONE : View.VISIBLE);
        } else {//家庭作业
            submitLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.GONE);
            submitButton.setEnabled(canSubmit);
            doAgainButton.setEnabled(canSubmit);
        }
    }

    /**
     * 初始化分数和进度条，并播放对应的声音
     */
    private void startScoreAnimation() {
        // A score of zero or less skips the animation and shows 0 at once; the fail sound plays
        // only for course practice.
        if (scoreEntity.score <= 0) {
            scoreText.setText("0");
            scoreProgress.setProgress(0);
            if (scoreEntity.homework_id == 0) playSound(failSoundId);
        } else {
            // For course practice, scores below 60 play the fail sound and 60 or more the success
            // sound; homework plays none. The count-up starts after 400 ms on a 0–100 scale.
            if (scoreEntity.homework_id == 0)
                if (scoreEntity.score < 60) playSound(failSoundId);
                else playSound(successSoundId);
            scoreProgress.setMax(100);
            scoreHandler.sendEmptyMessageDelayed(0, 400);
        }
    }

    /**
     * SoundPool.load returns an id at once but decodes in the background, which is why playSound
     * delays playback.
     */
    private void loadSounds() {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);
    }

    private void playSound(final int soundId) {
        // Plays once at full volume on both channels at normal rate, 500 ms after the call,
        // through the handler inherited from BaseActivity rather than scoreHandler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }

    private void setupList() {
        wordList.setAdapter(new ResultAdapter());
    }

    /**
     * Back, retry and next unit each post an ActionEvent with its own code and then finish. Submit
     * leaves the screen open behind a loading dialog that onResult or onFailure hides.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                EventBus.getDefault().post(new ActionEvent(2));
                finish();
                break;
            case R.id.btn_submit: //提交作业
                showLoadingDialog();
                execute(RequestFactory.create(233, scoreEntity), this);
                break;
            case R.id.btn_do_again:
            case R.id.btn_dictate_again: // 重写
                EventBus.getDefault().post(new ActionEvent(1));
                finish();
                break;
            case R.id.btn_next_unit:
                // nextUnit is non-null here because updateButtons hides this button when it is
                // null. The unit opens when its lock field equals 1 or the word purview is held;
                // otherwise the purview dialog is shown and the screen stays.
                if (nextUnit.lock == 1 || PurviewUtil.hasPurview("ZHL_BEI_WORD")) {
                    EventBus.getDefault().post(new ActionEvent(0, nextUnit.catalog_id, nextUnit.catalog_en_text));
                    finish();
                } else {
                    DialogHelper.showPurviewDialog(this, false, "ZHL_BEI_WORD", "单词听写");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back image, so it posts the same event as tapping
        // back.
        backImage.performClick();
    }

    /**
     * The dialog cannot be cancelled, so its confirm button is the only way out; it posts
     * RefreshEvent, which makes HomeworkDetailActivity reload, and then closes this screen.
     */
    private void showSubmitSuccessDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageText("恭喜你，听写单词作业已提交成功！");
        messageDialog.setCanCancel(false);
        messageDialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventBus.getDefault().post(new RefreshEvent());
                messageDialog.dismissDialog();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageDialog.showDialog();
    }

    @Override
    public void onResult(Request request, Response response) {
        hideLoadingDialog();
        // A successful submit posts an ActionEvent and shows the success dialog. On an
        // unsuccessful response, code 2 also posts a CheckEvent, which HomeworkDetailActivity
        // answers by reloading. The server message is shown for every unsuccessful response.
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 233:
                    EventBus.getDefault().post(new ActionEvent(4));
                    showSubmitSuccessDialog();
                    break;
            }
        } else {
            if (response.getCode() == 2) {
                EventBus.getDefault().post(new CheckEvent());
            }
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    /**
     * One row per entry of scoreEntity.resultList; a null list gives an empty list.
     */
    private class ResultAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public int getCount() {
            return scoreEntity.resultList == null ? 0 : scoreEntity.resultList.size();
        }

        public HandwritingResultEntity getEntity(int position) {
            return scoreEntity.resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HandwritingResultEntity entity = getEntity(position);
            ResultViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.word_handwriting_result_lv_item, parent,
                        false);
                viewHolder = new ResultViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }

            // Rows are recycled, so both branches set the mark icon and the answer visibility;
            // otherwise a reused row could keep the previous word's state.
            if (entity != null) {
                viewHolder.wordText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ENGLISHLING-REGULAR.ttf"));
                viewHolder.wordText.setText(entity.result);
                if (entity.isCorrect) {
                    viewHolder.markIcon.setImageResource(R.drawable.handwriting_mark_correct);
                    viewHolder.answerText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.markIcon.setImageResource(R.drawable.handwriting_mark_wrong);
                    setAnswerText(viewHolder.answerText, entity.answer);
                }
            }
            return convertView;
        }

        /**
         * An empty or null answer hides the line with INVISIBLE, which keeps the row's layout
         * space. Otherwise the answer_is string is prefixed to the answer and the line is shown.
         */
        private void setAnswerText(TextView answerText, String answer) {
            if (!TextUtils.isEmpty(answer)) {
                answerText.setText(getResources().getText(R.string.answer_is) + answer);
                answerText.setVisibility(View.VISIBLE);
            } else {
                answerText.setVisibility(View.INVISIBLE);
            }
        }

        private class ResultViewHolder {

            @ViewInject(R.id.tv_word)
            private TextView wordText;
            @ViewInject(R.id.iv_mark)
            private ImageView markIcon;
            @ViewInject(R.id.tv_answer)
            private TextView answerText;

            public ResultViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
