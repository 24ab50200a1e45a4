/*
 * Shows one sentence question passed in the fragment arguments, lets the user record and evaluate
 * a reading of it, play the recording back, submit it, and then claim a reward or move on. A
 * RecordState value decides which controls are visible: setRecordState stores it and rearranges
 * the views, while the click handler and the request callbacks move it between RECORD_DEFAULT,
 * RECORD_FINISH, RECORD_REWARD and RECORD_NEXT_PASS. The recorder callbacks write the evaluation
 * JSON, audio URL, score and clamped duration into the shared question entity, and submitWork
 * later copies them into the request body. Responses to request types 497 and 491 come back
 * through onRequestSuccess, which advances the state or asks the parent dialog for the next page.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SoundEffectActivity;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionListEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksResponseEntity;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventA;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventC;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.ToastUtil;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.recorder.RecordButtonController;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;

/**
 * Implements RequestCallback so that both execute(..., this) calls report back to the two
 * callbacks below, where request.getType() tells the submit request from the reward request.
 */
public class SentencesCreateFragment extends BaseVpFragment implements RequestCallback {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;
    @BindView(R.id.tv_answer_tip)
    TextView tvAnswerTip;
    @BindView(R.id.iv_me_head)
    ImageView ivMeHead;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_play_status)
    ImageView ivPlayStatus;
    @BindView(R.id.rl_voice_bg)
    RelativeLayout rlVoiceBg;
    @BindView(R.id.tv_get_reward)
    TextView tvGetReward;
    @BindView(R.id.ll_refresh)
    LinearLayout llRefresh;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rvv_record_voice)
    RecorderVisulizerView rvvRecordVoice;
    @BindView(R.id.tv_submit_tip)
    TextView tvSubmitTip;
    @BindView(R.id.ll_record_voice)
    LinearLayout llRecordVoice;
    @BindView(R.id.iv_record_voice)
    ImageView ivRecordVoice;

    /**
     * Built in initRecorder from two bound views, so it can exist only after ButterKnife has bound
     * the layout.
     */
    private RecordButtonController voiceRecorder;
    /**
     * Read by the click handler and onRequestSuccess to choose the next step; apart from this
     * initializer it changes only through setRecordState, which keeps the views in line with it.
     */
    private RecordState recordState = RecordState.RECORD_DEFAULT;
    /**
     * Loaded from the arguments in initData and then changed in place by the recorder callbacks;
     * most handlers read it without a null check, so they rely on initData having found it.
     */
    private SentenceQuestionListEntity question;
    /**
     * Obtained from AudioPlayer.getInstance(); onDestroyView stops and releases it.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private static final String SENTENCE_ENTITY_KEY = "sentence_entity";
    private MediaPlayerController.PlaybackListener playStateListener;
    /**
     * Upper recording limit in milliseconds, passed to startEvaluate; onAudioTimeSpan clamps to
     * the same 60000.
     */
    private int maxRecordTime = 60 * 1000;
    /**
     * Mirrors whether tvAnswer is visible; only setAnswerVisible writes it, and the example toggle
     * reads it.
     */
    private boolean answerShown = false;

    /**
     * Parcels the entity into the arguments under SENTENCE_ENTITY_KEY; initData reads it back, so
     * a fragment built any other way shows no question.
     */
    public static SentencesCreateFragment newInstance(SentenceQuestionListEntity questionEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SENTENCE_ENTITY_KEY, questionEntity);
        SentencesCreateFragment fragment = new SentencesCreateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sentence_create_layout;
    }

    @Override
    public void initViews() {
        // Binding must come first, because initRecorder passes rvvRecordVoice and ivRecordVoice to
        // the controller and setRecordState touches bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initRecorder();
        initPlayerListener();
        // The RECORD_DEFAULT branch reads no question fields, so it can run before initData has
        // loaded the question.
        setRecordState(RecordState.RECORD_DEFAULT);
        setAnswerVisible(false);
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            question = getArguments().getParcelable(SENTENCE_ENTITY_KEY);
            if (question != null) {
                tvTitle.setText(question.title);
                String str = PlaceholderText.highlightBold(question.content);
                Logger.debugDefault("句子内容str：" + str);
                // Content and answer pass through highlightBold and then Html.fromHtml, so the
                // markup it produces is shown as bold text; str above is used only for the log
                // line.
                tvContent.setText(Html.fromHtml(PlaceholderText.highlightBold(question.content)));
                tvAnswer.setText(Html.fromHtml(PlaceholderText.highlightBold(question.answer)));

                UserEntity currentUser = OwnApplicationLike.getUserInfo();
                // The avatar is cropped to a circle at 120x120, with user_head shown until it
                // loads.
                RequestOptions requestOptions = RequestOptions.circleCropTransform().override(120, 120)
                        .placeholder(R.drawable.user_head);
                Glide.with(context)
                        .load(currentUser.avatar_url)
                        .apply(requestOptions)
                        .into(ivMeHead);
                Glide.with(context)
                        .asGif()
                        .load(R.drawable.record_audio_gif)
                        .into(ivRecordVoice);
            }
        }

    }

    /**
     * All five clickable views land here; every branch except the example toggle ignores a repeat
     * tap on the same id within 500 ms.
     */
    @OnClick({R.id.tv_submit, R.id.tv_answer_tip, R.id.rl_voice_bg, R.id.ll_refresh, R.id.tv_get_reward})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                if (!CommonUtils.isFastDoubleClick(R.id.tv_submit, 500)) {
                    // On the last question a submit is sent only after recording has finished; on
                    // any other question the tap submits in any state.
                    if (question.isLast) {
                        switch (recordState) {
                            case RECORD_FINISH:
                                submitWork();
                                break;
                        }
                    } else {
                        submitWork();
                    }

                    // Tracked for every tap that passes the double-click guard, even when no
                    // submit was sent.
                    SensorsEventTracker.trackClick("上传录音");
                }

                break;
            case R.id.tv_answer_tip:
                // 进入显示参考示例界面，再次点击，则收起
                hideLoading();
                if (answerShown) {
                    tvAnswerTip.setText("参考示例");
                    setAnswerVisible(false);
                } else {
                    tvAnswerTip.setText("收起示例");
                    setAnswerVisible(true);
                    SensorsEventTracker.trackShowExample();
                }
                break;
            case R.id.rl_voice_bg:
                if (!CommonUtils.isFastDoubleClick(R.id.rl_voice_bg, 500)) {
                    hideLoading();
                    // Plays only after an evaluation has stored an audio URL; onEvalError clears
                    // the URL, so a failed evaluation leaves nothing to play.
                    if (question != null && !TextUtils.isEmpty(question.record_audio_url)) {
                        playRecording(question.record_audio_url);
                    }
                }
                break;
            case R.id.ll_refresh:
                if (!CommonUtils.isFastDoubleClick(R.id.ll_refresh, 500)) {
                    hideLoading();
                    // Going back to RECORD_DEFAULT shows the recorder again; the question's stored
                    // result and URL stay until the next evaluation replaces them.
                    setRecordState(RecordState.RECORD_DEFAULT);
                    audioPlayer.stop();
                }
                break;
            case R.id.tv_get_reward:
                if (!CommonUtils.isFastDoubleClick(R.id.tv_get_reward, 500))
                    switch (recordState) {
                        case RECORD_REWARD:
                            showLoadingDialog();
                            // 领取松果
                            execute(RequestFactory.create(491, question.module_id), this);
                            SensorsEventTracker.trackClick("领取松果");
                            break;
                        case RECORD_NEXT_PASS:
                            hideLoading();
                            SensorsEventTracker.trackClick("下一关");
                            EventBus.getDefault().post(new SubjectEventA());
                            break;
                    }
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                // 领取松果
                case 491:
                    showLoading();
                    ToastUtil.show(getContext(), "领取成功");
                    setRecordState(RecordState.RECORD_NEXT_PASS);
                    EventBus.getDefault().post(new SubjectEventC());
                    break;
                // 提交作品
                case 497:
                    // A successful response with null data counts as a failure and only shows the
                    // server message.
                    SubmitWorksResponseEntity remoteResult = (SubmitWorksResponseEntity) response.getData();
                    if (remoteResult != null) {
                        showLoading();
                        if (question.isLast) {
                            ToastUtil.show(getContext(), "提交成功");
                            switch (recordState) {
                                case RECORD_FINISH:
                                    // Integer division, as in the reward label: pine_cone 250
                                    // gives 2 and leads to RECORD_REWARD, while 99 gives 0 and
                                    // goes straight to RECORD_NEXT_PASS.
                                    if (question.pine_cone / 100 > 0) {
                                        setRecordState(RecordState.RECORD_REWARD);
                                    } else {
                                        setRecordState(RecordState.RECORD_NEXT_PASS);
                                    }
                                    break;
                                // A submit sent from RECORD_DEFAULT moves to RECORD_FINISH; a
                                // success in any other state leaves the state as it is.
                                case RECORD_DEFAULT:
                                    setRecordState(RecordState.RECORD_FINISH);
                                    break;
                            }
                        } else {// 只要提交成功就可以进入下一页面
                            setRecordState(RecordState.RECORD_FINISH);
                            // The cast requires this fragment to be hosted by a
                            // SentenceCreateDialog, or it throws ClassCastException.
                            SentenceCreateDialog parentFragment = (SentenceCreateDialog) getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.nextPage();
                            }
                        }
                    } else {
                        toast(response.getMessage());
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request request, String err) {
        toast(err);
        hideLoadingDialog();
    }

    /**
     * Uses whatever the last evaluation left in question. audio_time is in whole seconds by
     * integer division: 4500 ms gives 4, and after onAudioTimeSpan has run the value is always
     * between 1 and 60.
     */
    private void submitWork() {
        SubmitWorksEntity worksEntity = new SubmitWorksEntity();
        worksEntity.question_id = question.question_id;
        worksEntity.audio_url = question.record_audio_url;
        worksEntity.grade_id = question.grade_id;
        worksEntity.volumn = question.volumn;
        worksEntity.module_id = question.module_id;
        worksEntity.result_json = question.result_json;
        worksEntity.audio_time = question.last_audio_span_time / 1000;
        showLoadingDialog();
        execute(RequestFactory.create(497, worksEntity), this);
    }

    private void initPlayerListener() {
        // Maps playback events onto the icon: started shows pause, and error, completion or stop
        // shows play.
        playStateListener = new MediaPlayerController.PlaybackListener() {
            @Override
            public void onError() {
                showPlayIcon();
            }

            @Override
            public void onStarted() {
                showPauseIcon();
            }

            @Override
            public void onCompleted() {
                showPlayIcon();
            }

            @Override
            public void onStopped() {
                showPlayIcon();
            }
        };
        audioPlayer.setPlaybackListener(playStateListener);
    }


    private void showPlayIcon() {
        // Playback callbacks can arrive after unbind has set the view fields to null, hence the
        // check.
        if (ivPlayStatus != null) {
            ivPlayStatus.setImageResource(R.drawable.cn_rank_play);
        }
    }

    private void showPauseIcon() {
        if (ivPlayStatus != null) {
            ivPlayStatus.setImageResource(R.drawable.cn_rank_pause);
        }
    }

    /**
     * Works as a toggle: tapping during playback stops it, otherwise the URL plays from position
     * 0. The listener is set again before each use so this fragment's icon handling is the one
     * attached to the shared player.
     */
    private void playRecording(String path) {
        audioPlayer.setPlaybackListener(playStateListener);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        } else {
            audioPlayer.play(path, null, 0);
        }
    }

    private void initRecorder() {

        // The host context is cast to BaseActivity, so the fragment must live in one.
        voiceRecorder = new RecordButtonController((BaseActivity) getContext(), rvvRecordVoice, ivRecordVoice);
        voiceRecorder.setCallback(new RecordEvaluator.RecordListener() {
            @Override
            public void onRecordError(int errCode) {
            }

            @Override
            public void onAudioTimeSpan(int timeSpan) {
                // Clamps the reported length to 1000–60000 ms: 800 becomes 1000, 75000 becomes
                // 60000, and 4500 stays 4500.
                if (timeSpan < 1000) {
                    question.last_audio_span_time = 1000;
                } else if (timeSpan > 60000) {
                    question.last_audio_span_time = 60000;
                } else {
                    question.last_audio_span_time = timeSpan;
                }
            }

            @Override
            public void onEvaluateError(AudioRecorder.RecordPlayer player, Object errorObject) {
                onEvalError(errorObject);
            }

            @Override
            public void onEvaluateSuccess(String resultJson, String audioUrl, AudioRecorder.RecordPlayer player, Object ratingObject) {
                onEvalSuccess(resultJson, audioUrl, ratingObject);
            }

            @Override
            public void onRecordStopped(AudioRecorder audioRecorder, RecordError error, AudioRecorder.RecordStopReason reason) {
                // These two codes show the recording-permission tip instead of resetting the
                // controller; any other stop resets it.
                if (error.code == -1001 || error.code == -1002) {
                    // 录音没找到文件
                    DialogHelper.showRecordPermissionTip((BaseActivity) getContext(), true);
                } else {
                    voiceRecorder.resetState();
                }
            }

            @Override
            public void onRecordStart() {
                // Stops any playback before recording begins so the two do not overlap.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            }

            @Override
            public void onRequestEvaluate() {
                startEvaluation();
            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onRecordComplete() {
                onRecordFinished();
            }
        });

    }

    /**
     * Clears the stored result and URL so neither submit nor playback uses a stale recording,
     * marks the score -1, and plays the score sound for 0.
     */
    private void onEvalError(Object errorObject) {
        LogUtil.print("===============evalError=================");
        question.result_json = "";
        question.record_audio_url = "";
        question.progress_score = -1;         // -1代表出现异常
        voiceRecorder.playScoreSound(0);
    }

    private void onEvalSuccess(String resultJson, String audioUrl, Object ratingObject) {
        PCResult pcResult = new PCResult();
        // If parsing throws, pcResult stays the blank instance; Gson returns null for empty input,
        // and the null checks below then give an average of 0.
        try {
            pcResult = Response.getGson().fromJson(resultJson, PCResult.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        int averageScore = 0;
        if (pcResult != null && pcResult.lines != null && !pcResult.lines.isEmpty()) {
            int totalScore = 0;
            for (int i = 0; i < pcResult.lines.size(); i++) {
                // The compound assignment truncates to int at each step: line scores 0.75 and 0.5
                // add 75 and 50, total 125, average 125 / 2 = 62.
                totalScore += pcResult.lines.get(i).score * 100.0;
            }
            averageScore = totalScore / pcResult.lines.size();
        }

        question.result_json = resultJson;
        question.record_audio_url = audioUrl;
        question.progress_score = averageScore;
        // Integer division again: 62 gives 0 stars and 100 gives 1.
        int star = question.progress_score / 100;
        voiceRecorder.playScoreSound(star);
    }

    private void onRecordFinished() {
        setRecordState(RecordState.RECORD_FINISH);
    }

    /**
     * The reference text is the answer with its bold markers removed; oral_ratio is scaled by
     * 100f, so 80 becomes 0.8, and recording is capped at maxRecordTime.
     */
    private void startEvaluation() {
        if (question != null) {
            String answer = PlaceholderText.stripBold(question.answer);
            Logger.debugDefault("录音str：" + answer);
            voiceRecorder.startEvaluate("", answer, question.oral_ratio / 100f, maxRecordTime);
        } else {
            toast(getResources().getString(R.string.record_fail_check_retry));
            voiceRecorder.resetState();
        }
    }

    /**
     * Stores the state, then sets each control's visibility for it. The RECORD_REWARD and
     * RECORD_FINISH branches read question fields, so the question must be loaded before they run.
     */
    public void setRecordState(RecordState recordState) {
        this.recordState = recordState;
        switch (recordState) {
            case RECORD_DEFAULT:
                tvGetReward.setVisibility(View.GONE);
                llRecordVoice.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);

                rvvRecordVoice.setVisibility(View.VISIBLE);
                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("按住, 大声朗读出来");
                break;
            case RECORD_REWARD:
                tvGetReward.setVisibility(View.VISIBLE);
                // Same pine_cone / 100 integer division as onRequestSuccess, so the label matches
                // the count that chose this state.
                tvGetReward.setText("领取松果x" + question.pine_cone / 100);

                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                rvvRecordVoice.setVisibility(View.GONE);

                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("恭喜你完成学习，可领取" + (question.pine_cone / 100) + "个松果");
                break;
            case RECORD_FINISH:
                ivRecordVoice.setVisibility(View.GONE);
                tvGetReward.setVisibility(View.GONE);
                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.VISIBLE);

                tvSubmit.setVisibility(View.VISIBLE);
                if (question.isLast) {
                    tvSubmit.setText("提交作品");
                } else {
                    tvSubmit.setText("\t下一题");
                }

                rvvRecordVoice.setVisibility(View.GONE);

                tvSubmitTip.setVisibility(View.GONE);
                // Shows the clamped duration in whole seconds: 4500 ms displays as 4 followed by
                // the seconds mark.
                tvTime.setText(question.last_audio_span_time / 1000 + "”");
                break;
            case RECORD_NEXT_PASS:
                tvGetReward.setVisibility(View.VISIBLE);
                tvGetReward.setText("\t\t下一关");

                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);

                rvvRecordVoice.setVisibility(View.GONE);

                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("去完成下一关，领取更多松果吧");

                break;
        }


    }

    /**
     * Keeps answerShown and the answer's visibility in step so the example toggle stays correct.
     */
    public void setAnswerVisible(boolean show) {
        answerShown = show;
        if (show) {
            tvAnswer.setVisibility(View.VISIBLE);
        } else {
            tvAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playback if it is running, then releases the player when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
    }

    /**
     * Despite its name, plays the host activity's key sound; the host must be a
     * SoundEffectActivity for the cast.
     */
    public void hideLoading() {
        SoundEffectActivity activity = (SoundEffectActivity) getActivity();
        if (activity != null) {
            activity.playKeySound();
        }
    }

    /**
     * Plays the host activity's upload sound; the host must be a SoundEffectActivity for the cast.
     */
    public void showLoading() {
        SoundEffectActivity activity = (SoundEffectActivity) getActivity();
        if (activity != null) {
            activity.playUploadSound();
        }
    }


    /**
     * RECORD_DEFAULT shows the recorder, RECORD_FINISH shows the recording with submit and
     * refresh, RECORD_REWARD offers the reward button, and RECORD_NEXT_PASS offers the move on to
     * the next level.
     */
    public enum RecordState {
        RECORD_DEFAULT,
        RECORD_FINISH,
        RECORD_REWARD,
        RECORD_NEXT_PASS
    }
}
