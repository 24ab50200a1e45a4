/*
 * Shows the graded result of a handwriting dictation and, for homework, lets the student submit
 * it. start passes a HandwritingScoreEntity and a canSubmit flag; initData reads them and, if the
 * score exists, showResult renders the right and wrong counts, sets the buttons, loads two sounds,
 * animates the score and lists each written word with its mark and expected answer. A homework_id
 * of 0 hides the submit row and plays a pass or fail sound. Otherwise submit sends request type
 * 233 and, on success, posts a MaterialEvent and a HomeworkCardEvent and closes; the back and
 * retry buttons post MaterialEvents with their own codes before finishing.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.pelbelor.fep.aphone.entity.HandwritingResultEntity;
import com.pelbelor.fep.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.MaterialEvent;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 提交手写结果
 */
public class HandwritingResultActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.iv_back)
    private ImageView backIcon;

    @ViewInject(R.id.rpb_score)
    private RoundProgressBar scoreProgress;

    @ViewInject(R.id.tv_score_num)
    private TextView scoreText;

    @ViewInject(R.id.tv_result)
    private TextView resultText;

    @ViewInject(R.id.btn_dictate_again)
    private Button dictateAgainButton;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @ViewInject(R.id.ll_submit)
    private LinearLayout submitLayout;

    @ViewInject(R.id.btn_do_again)
    private Button doAgainButton;

    @ViewInject(R.id.lv_words)
    private ListView wordsList;

    private Context context;

    private HandwritingScoreEntity scoreEntity;

    public static final String EXTRA_SCORE_ENTITY = "KEY_SCORE_ENTITY";

    public static final String EXTRA_CAN_SUBMIT = "KEY_CAN_SUBMIT";

    private SoundPool soundPool;

    private int successSoundId;

    private int failSoundId;

    /**
     * Read from EXTRA_CAN_SUBMIT, false when absent; for homework it enables or disables both the
     * submit and redo buttons.
     */
    private boolean canSubmit;

    /**
     * Guards the multiply by 100 in onClick, so tapping submit again after a failed request does
     * not scale the score twice.
     */
    private boolean scoreScaled;

    /**
     * Counter the score animation raises one step per message; it starts at 0 and is never reset.
     */
    private int displayedScore;

    public static void start(BaseActivity context, HandwritingScoreEntity scoreEntity, boolean canSubmit) {
        Intent intent = new Intent(context, HandwritingResultActivity.class);
        intent.putExtra(EXTRA_SCORE_ENTITY, scoreEntity);
        intent.putExtra(EXTRA_CAN_SUBMIT, canSubmit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_handwriting_result);
        ViewUtils.inject(this);
        initData();
        initListeners();
    }

    @Override
    public void initListeners() {
        dictateAgainButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        doAgainButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        context = this;
        scoreEntity = (HandwritingScoreEntity) getIntent().getSerializableExtra(EXTRA_SCORE_ENTITY);
        canSubmit = getIntent().getBooleanExtra(EXTRA_CAN_SUBMIT, false);
        // With no score entity only the toast shows; the result views are left unfilled.
        if (scoreEntity != null) {
            showResult();
        } else {
            toast("分数还没计算出来，请再试一次");
        }
    }

    private void showResult() {
        resultText.setText(Html.fromHtml("<font color=\"#000000\">正确 </font><font color=\"#F35C3D\">" + scoreEntity.right_count + "</font><font color=\"#000000\"> 个，" +
                "错误 </font><font color=\"#F35C3D\">" + scoreEntity.wrong_count + "</font><font color=\"#000000\"> 个</font>"));

        updateButtons();
        // loadSounds must run before animateScore, because animateScore may call playSound with
        // the sound ids set there.
        loadSounds();
        animateScore();
        setupList();
    }

    /**
     * 根据不同的情况来更新按钮状态
     */
    private void updateButtons() {
        if (scoreEntity.homework_id == 0) {
            // 单词听写
            submitLayout.setVisibility(View.GONE);
            dictateAgainButton.setVisibility(View.VISIBLE);
        } else {
            // 作业
            submitLayout.setVisibility(View.VISIBLE);
            dictateAgainButton.setVisibility(View.GONE);
            submitButton.setEnabled(canSubmit);
            doAgainButton.setEnabled(canSubmit);
        }
    }

    /**
     * A score of 0 or less is shown directly as 0. Otherwise the progress maximum is 100 and
     * counting starts after 400 ms. For dictation (homework_id 0) a score under 60 plays the fail
     * sound and 60 or more the success sound, e.g. 59 fails and 60 passes; homework results play
     * no sound.
     */
    private void animateScore() {
        if (scoreEntity.score <= 0) {
            // 全错没分
            scoreText.setText("0");
            scoreProgress.setProgress(0);
            if (scoreEntity.homework_id == 0) {
                playSound(failSoundId);
            }
        } else {
            if (scoreEntity.homework_id == 0) {
                if (scoreEntity.score < 60) {
                    playSound(failSoundId);
                } else {
                    playSound(successSoundId);
                }
            }
            scoreProgress.setMax(100);
            scoreAnimHandler.sendEmptyMessageDelayed(0, 400);
        }
    }

    /**
     * Each message adds one to displayedScore and, while it does not exceed the score, shows it
     * and reschedules itself 10 ms later; e.g. a score of 85 counts 1 to 85 over about 0.85 s, and
     * the 86th message ends the chain.
     */
    Handler scoreAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (++displayedScore <= scoreEntity.score) {
                scoreText.setText("" + displayedScore);
                scoreProgress.setProgress(displayedScore);
                this.sendEmptyMessageDelayed(0, 10);
            }
        }
    };

    private void loadSounds() {
        // Allows up to 10 streams at once on the system stream; load returns the sample ids at
        // once while loading continues in the background.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
        failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);
    }

    private void playSound(final int soundId) {

        // SoundPool loads asynchronously, and playing a sample that has not finished loading gives
        // no sound, so the 500 ms delay gives the samples from loadSounds time to load. Playback
        // is at full volume on both channels, priority 0, no loop, normal rate.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1, 1, 0, 0, 1f);
            }
        },500);
    }

    private void setupList() {
        wordsList.setAdapter(new ResultAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool stays null when the score entity was missing, since loadSounds then never ran.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                de.greenrobot.event.EventBus.getDefault().post(new MaterialEvent(2));
                finish();
                break;

            // 重新单词听写
            case R.id.btn_do_again:
            case R.id.btn_dictate_again:
                de.greenrobot.event.EventBus.getDefault().post(new MaterialEvent(1));
                finish();
                break;
            // 提交作业结果
            case R.id.btn_submit:
                // The score is multiplied by 100 only once per screen, so 85 is sent as 8500
                // however many times submit is tapped; onResponse copies this scaled value into
                // the posted card.
                if (!scoreScaled) {
                    scoreEntity.score *= 100;
                    scoreScaled = true;
                }
                executeRequest(RequestFactory.create(233, scoreEntity), this);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 233: {
                    // 提交手写结果
                    de.greenrobot.event.EventBus.getDefault().post(new MaterialEvent(4));

                    // A new card carries only the homework id, the scaled score and the WRITE_WORD
                    // type to listeners of HomeworkCardEvent.
                    HomeworkCardEntity entity = new HomeworkCardEntity();
                    entity.homeworkId = scoreEntity.homework_id;
                    entity.score = scoreEntity.score;
                    entity.type = HomeworkType.WRITE_WORD;

                    de.greenrobot.event.EventBus.getDefault().post(new HomeworkCardEvent(entity));
                    finish();
                    break;
                }

                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onError(Request request, String errorString) {
        hideLoadingDialog();
        toast(errorString);
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getResultEntity(position);
        }

        @Override
        public int getCount() {
            // A null result list gives an empty list rather than an error.
            return scoreEntity.resultList == null ? 0 : scoreEntity.resultList.size();
        }

        public HandwritingResultEntity getResultEntity(int position) {
            return scoreEntity.resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HandwritingResultEntity resultEntity = getResultEntity(position);
            ResultViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.word_handwriting_result_lv_item, parent, false);
                viewHolder = new ResultViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }

            if (resultEntity != null) {
                viewHolder.wordView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ENGLISHLING-REGULAR.ttf"));
                viewHolder.wordView.setText(resultEntity.result);
                // INVISIBLE keeps the row height for correct words. For wrong words, showAnswer
                // hides the answer view when the answer is empty.
                if (resultEntity.isCorrect) {
                    viewHolder.markView.setImageResource(R.drawable.handwriting_mark_correct);
                    viewHolder.answerView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.markView.setImageResource(R.drawable.handwriting_mark_wrong);
                    showAnswer(viewHolder.answerView, resultEntity.answer);
                }
            }
            return convertView;
        }

        /**
         * Puts the answer_is string resource in front of the expected answer.
         */
        private void showAnswer(TextView answerView, String answer) {
            if (!TextUtils.isEmpty(answer)) {
                answerView.setText(getResources().getText(R.string.answer_is) + answer);
                answerView.setVisibility(View.VISIBLE);
            } else {
                answerView.setVisibility(View.INVISIBLE);
            }
        }

        private class ResultViewHolder {
            @ViewInject(R.id.tv_word)
            private TextView wordView;

            @ViewInject(R.id.iv_mark)
            private ImageView markView;

            @ViewInject(R.id.tv_answer)
            private TextView answerView;

            /**
             * Injects the three row views from the inflated row layout; getView makes one holder
             * per new row and keeps it in the row's tag for reuse.
             */
            public ResultViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
