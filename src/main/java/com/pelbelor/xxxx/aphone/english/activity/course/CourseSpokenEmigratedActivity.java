/*
 * Runs a timed spoken-dialogue exercise. A lesson's sentences are loaded from the local store and
 * shown as chat rows in a list that scrolls one row at a time; for each row the app either plays
 * the stored reference audio or asks the user to record, then scores the recording. When the list
 * stops scrolling, its callback posts the top row's position to the handler, which chooses to
 * play, record, swap roles or submit, based on the row type and autoMode. Audio completion and the
 * end of score display both call scrollToNextSentence, so the loop drives itself. currentIndex,
 * autoMode and each sentence's last_* fields are shared by the handler, the recorder callbacks and
 * result building. At the end the scores are averaged and sent either as homework or as a course
 * score.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.b.a.l;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.CountDownDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.ScoreStarFragment;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.LessonHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Lessons with more than one speaker run in two passes: first the user voices the right-side rows,
 * then, after a hint and a jump back to the top, the left-side rows. Single-speaker lessons run
 * once, with the user voicing every row.
 */
public class CourseSpokenEmigratedActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Stays false until GuideHelper reports that it showed the recorder guide, so the guide is
     * attempted each time the recorder appears until it succeeds once.
     */
    private boolean guideShown;
    private NewUserBookInfoEntity book;
    private AudioRecorder recorderHelper;
    @ViewInject(value = R.id.iv_spoken_exit)
    ImageView exitButton;
    @ViewInject(value = R.id.tv_mic_tip)
    TextView micTipView;
    @ViewInject(value = R.id.iv_green_mic)
    ImageView greenMicView;
    @ViewInject(value = R.id.rl_button_container)
    RelativeLayout buttonContainer;
    /**
     * Read from the intent extra "RESOURCE" in initComponentValue; it supplies the lesson id, oral
     * coefficient, module and homework ids used for scoring and submission.
     */
    CourseResourceEntity resource;
    @ViewInject(value = R.id.lv_talk_item_container)
    private ListView talkListView;
    @ViewInject(value = R.id.rv_talk_recorder)
    private RecorderVisulizerView recorderView;
    @ViewInject(value = R.id.ib_pause)
    private ImageButton pauseButton;
    @ViewInject(value = R.id.tv_change_role)
    private android.widget.TextView changeRoleView;
    private Dialog pauseDialog;
    private CountDownDialog countDownDialog;
    private AudioPlayer audioPlayer;
    private l animator;
    private MediaPlayerController.AudioPlayCallback audioListener;
    private TalkAdapter talkAdapter;
    /**
     * Holds the lesson-level result; filled by computeResults just before submission and reused by
     * every submit and retry request.
     */
    private LessonResultEntity result;
    /**
     * True while the user voices right-side rows and the app plays left-side rows; false reverses
     * this. It also decides which side shows the user's avatar in TalkAdapter.
     */
    private boolean autoMode = true;
    /**
     * List position of the row that should be at the top. Positions map to sentences as position -
     * 1, so 0 means the leading spacer and the lesson has not started; scrollToNextSentence
     * increments it before each scroll.
     */
    private int currentIndex = 0;
    /**
     * Counts onRecordTime callbacks since the recorder was last shown; it is sent to analytics
     * with each scored sentence.
     */
    private int recordCount = 0;
    /**
     * Milliseconds used for both the smooth scroll and the row alpha timings in
     * scrollToNextSentence.
     */
    private int scrollDuration = 1500;
    /**
     * -1 (and 0) mean no lesson; initComponentValue finishes the activity in that case.
     */
    private int lessonId = -1;
    private double totalScore = 0;
    private boolean recordingActive = false;
    /**
     * When true, onPause shows the pause dialog. Exit, back and the star screen clear it so that
     * leaving or finishing does not pop the dialog.
     */
    private boolean pauseOnLeave = true;
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<>();
    /**
     * Sentences that have a recording outcome, either scored or skipped after a failed recording.
     * The set ignores duplicates, so re-recording a sentence does not inflate the count that
     * submitLesson compares against sentences.size().
     */
    private LinkedHashSet<LessonSentenceEntity> finishedSentences = new LinkedHashSet<>();
    /**
     * While the star screen is up, onResume must not restart the countdown.
     */
    private boolean scoreShown = false;
    private StudyTimer studyTimer = new StudyTimer();
    /**
     * Receives msg.what = the list position now at the top, sent when scrolling goes idle or when
     * the lesson resumes. Its type decides the action: for sentence rows, whether the app plays or
     * the user records depends on the side and autoMode; the trailing spacer ends a pass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            int index = msg.what;
            // Type 0 is a left-side row. In autoMode the app voices it; otherwise the user records
            // it.
            if (talkAdapter.getItemViewType(index) == 0) {
                // The top visible child is the row just scrolled into place; spacer rows carry no
                // tag, hence the null check.
                TalkAdapter.ItemHolder holder = (TalkAdapter.ItemHolder) talkListView.getChildAt(0).getTag();
                if (holder != null) {
                    holder.textView.setTextColor(getResources().getColor(R.color.black));
                    if (autoMode) {
                        playSentenceAudio(index);
                    } else {
                        if (!guideShown) {
                            guideShown = GuideHelper.showRecorderWhiteGuide(CourseSpokenEmigratedActivity.this, (ViewGroup) getWindow().getDecorView(), "COURSE_EMIGRATE_GUIDE", 44);
                        }
                        // Resets the attempt counter before the recorder is shown for this
                        // sentence.
                        recordCount = 0;
                        micTipView.setVisibility(View.VISIBLE);
                        recorderView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (talkAdapter.getItemViewType(index) == 1) {
                TalkAdapter.ItemHolder holder = (TalkAdapter.ItemHolder) talkListView.getChildAt(0).getTag();
                if (holder != null) {
                    holder.textView.setTextColor(getResources().getColor(R.color.black));
                    if (autoMode) {
                        if (!guideShown) {
                            guideShown = GuideHelper.showRecorderWhiteGuide(CourseSpokenEmigratedActivity.this, (ViewGroup) getWindow().getDecorView(), "COURSE_EMIGRATE_GUIDE", 44);
                        }
                        recordCount = 0;
                        micTipView.setVisibility(View.VISIBLE);
                        recorderView.setVisibility(View.VISIBLE);
                    } else {
                        playSentenceAudio(index);
                    }
                }
            } else if (talkAdapter.getItemViewType(index) == 2) {
                // The first pass ends here: the hint is shown, the list jumps back to position 0
                // and, after 2000 ms, the second pass starts with roles swapped. Because the
                // Runnable is posted on this handler, "continue" on the pause dialog removes it,
                // and resumeLesson performs the same hide-and-scroll itself.
                if (autoMode) {
                    if (index == talkAdapter.getCount() - 1) {
                        showSwipeHint();
                    }
                    currentIndex = 0;
                    autoMode = false;
                    talkListView.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeHint();
                            scrollToNextSentence();
                            autoMode = false;
                        }
                    }, 2000);
                } else {
                    // The second pass, or the only pass of a single-speaker lesson, is over.
                    submitLesson();
                }
            }
        }
    };

    private void onRecordFailed(final Object index) {
        showRecordErrorDialog(index);
    }

    /**
     * Retry only dismisses the dialog, leaving the recorder visible on the same sentence. Continue
     * hides the recorder, records the sentence as finished with empty audio, empty JSON and score
     * 0, and moves on. The dialog cannot be cancelled, so one of the two must be chosen.
     */
    private void showRecordErrorDialog(final Object index) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                micTipView.setVisibility(View.GONE);
                recorderView.setVisibility(View.GONE);
                // index is the tag handed to startEvaluate, the 0-based sentence index
                // currentIndex - 1, so it indexes sentences directly.
                sentences.get((int) index).last_yun_json = "";
                sentences.get((int) index).last_audio_url = "";
                sentences.get((int) index).last_score = 0;
                // Adding the sentence here is what lets submitLesson's completeness check pass
                // even though the sentence has no score.
                finishedSentences.add(sentences.get((int) index));
                scrollToNextSentence();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Called with the evaluator's JSON, the recording path and the sentence index tag. It stores
     * all three on the sentence, computes its score, reports analytics and hands the score to the
     * recorder, whose onScoreFinished callback then advances the list.
     */
    private void saveSentenceScore(final String json, final String url, final Object index) {
        micTipView.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        PCResult result = new PCResult();
        // If parsing throws, result keeps the empty PCResult created above, so the lines check
        // below leaves the score at 0.
        try {
            result = JsonHp.getGson().fromJson(json, PCResult.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        sentences.get((int) index).last_yun_json = json;
        sentences.get((int) index).last_audio_url = url;
        sentences.get((int) index).last_score = 0;
        // The score is the mean of the per-line scores scaled by 100. For example, lines scoring
        // 0.5 and 1.0 add up to 50 + 100 = 150 and divide by 2 to give 75. With no lines the score
        // stays 0.
        if (result.lines != null && !result.lines.isEmpty()) {
            for (int i = 0; i < result.lines.size(); i++) {
                sentences.get((int) index).last_score += result.lines.get(i).score * 100.0;
            }
            sentences.get((int) index).last_score /= result.lines.size();
        }
        // Analytics are sent only when a book and a fromWhere value exist. The last argument is
        // homework_id when fromWhere equals the homework label, and catalog_id otherwise.
        if (book != null && !TextUtils.isEmpty(resource.fromWhere)) {
            SensorsEventTracker.trackClickRecordingInPassPk(String.valueOf(book.edition_id), book.edition_name, String
                    .valueOf(sentences.get((Integer) index).sentence_id), sentences.get((Integer) index).english_text, recordCount, resource.fromWhere, sentences.get((Integer) index).last_score, "闯关",
                    resource.fromWhere
                            .equals
                                    ("做作业闯关") ? String.valueOf(resource.homework_id) : String.valueOf(resource
                                    .catalog_id));
        }
        finishedSentences.add(sentences.get((int) index));
        // The stored score is on a 0–100 scale and is passed here divided by 100.
        recorderHelper.showScore(sentences.get((Integer) index).last_score / 100);
    }

    /**
     * The activity reads the resource back from the "RESOURCE" extra, so the entity must be
     * Serializable.
     */
    public static void start(Activity activity, CourseResourceEntity resource) {
        Intent intent = new Intent(activity, CourseSpokenEmigratedActivity.class);
        intent.putExtra("RESOURCE", resource);
        activity.startActivity(intent);
    }

    /**
     * View injection must run before initComponentEvent and initComponentValue, because both use
     * the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspoken_emigrated_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any recording in progress when the activity leaves the screen.
        recorderHelper.stop();
    }

    @Override
    public void initComponentEvent() {
        // The pause dialog, countdown, audio player and list are all created here; lifecycle
        // methods such as onPause and onResume rely on them existing.
        hideRecordingViews();
        initPauseDialog();
        initCountDownDialog();
        initAudioPlayer();
        initTalkList();
        changeRoleView.setVisibility(View.GONE);
        pauseButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void initTalkList() {
        talkAdapter = new TalkAdapter();
        talkListView.setAdapter(talkAdapter);
        // The list is disabled so the user cannot scroll it; only scrollToNextSentence,
        // setSelection and the handler move it.
        talkListView.setEnabled(false);
        talkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // State 0 is AbsListView.SCROLL_STATE_IDLE. While paused, the list is snapped back
                // to currentIndex instead of starting the row's action. Otherwise currentIndex <
                // getCount() guards against posting a position past the trailing spacer.
                if (state == 0) {
                    if (pauseDialog.isShowing()) {
                        talkListView.setSelection(currentIndex);
                    } else if (currentIndex < talkAdapter.getCount()) {
                        handler.sendEmptyMessage(currentIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void initAudioPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        // After the reference audio for a row finishes, the next row is scrolled in; the callback
        // may not arrive on the UI thread, hence runOnUiThread.
        audioListener = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNextSentence();
                    }
                });
            }
        };
    }

    @Override
    public void initComponentValue() {
        // The recorder's callbacks below carry the sequence: prepare, start evaluation, time
        // updates, then a result or an error, and finally onScoreFinished, which advances the
        // list.
        recorderHelper = new AudioRecorder(this,recorderView);
        recorderHelper.setNormalImage(R.drawable.recorder_white_normal);
        recorderHelper.setPressedImage(R.drawable.recorder_white_press);
        recorderHelper.setListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onPrepare() {
                // Stops reference playback so it is not captured in the recording.
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                // currentIndex must point at a sentence row (1..size) for showCurrentSentence to
                // index sentences[currentIndex - 1]; otherwise the recording is cancelled with a
                // toast.
                if (sentences == null || sentences.size() <= 0 || currentIndex <= 0 || currentIndex > sentences.size() || sentences.get(currentIndex - 1) == null) {
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    recorderHelper.cancel();
                }
            }

            @Override
            public void onStartRecord() {
                showCurrentSentence();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRecordTime(int span_time) {
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex - 1).last_audio_span_time = span_time;
                }
                // Each time callback counts as one attempt for the analytics recordCount.
                recordCount++;
            }

            // -1001 and -1002 lead to the record-permission tip; any other error, or a null error,
            // opens the retry/continue dialog for the tagged sentence.
            @Override
            public void onRecordError(com.d.a.a.a.a.a_2 audioRecorder, com.d.a.a.a.a.d_2 recordError, com.d.a.a.a.a.a_2.c_2 recordStopReason, com.d.a.a.a.a.a_2.a_3 recordPlayer, Object tag, int span_time) {
                if(recordError != null) {
                    if(recordError.b == -1001 || recordError.b == -1002) {
                        DialogHelper.showRecordPermissionTip(CourseSpokenEmigratedActivity.this, true);
                    }else {
                        onRecordFailed(tag);
                    }
                }else {
                    // With no error object, the span time is still saved before the failure
                    // dialog.
                    if (currentIndex > 0 && currentIndex <= sentences.size()) {
                        sentences.get(currentIndex - 1).last_audio_span_time = span_time;
                    }
                    onRecordFailed(tag);
                }
            }

            @Override
            public void onRecordResult(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player, Object tag, int span_time) {
                if (currentIndex > 0 && currentIndex <= sentences.size()) {
                    sentences.get(currentIndex -1).last_audio_span_time = span_time;
                }
                saveSentenceScore(resultJson, audioPath, tag);
            }

            // Fires after the recorder has shown the score from saveSentenceScore, and moves on to
            // the next row.
            @Override
            public void onScoreFinished() {
                scrollToNextSentence();
            }
        });
        // Deletes and recreates the recording directory, so each session starts with it empty.
        FileOps.deleteDirectory(AppConfig.getEmigratedRecordDir());
        File file = new File(AppConfig.getEmigratedRecordDir());
        file.mkdirs();
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (resource != null) {
            // The lesson id is taken from the first content entry, so resource.content must be
            // non-empty here.
            lessonId = resource.content.get(0).lesson_id;
            if (book != null && !TextUtils.isEmpty(resource.fromWhere)) {
                SensorsEventTracker.trackPassPkPage(String.valueOf(book.edition_id), book.edition_name, String
                        .valueOf(lessonId), resource.content.get(0).material_title, resource.fromWhere, "闯关");
            }
        }
        // Both -1 (no resource) and 0 are treated as no lesson, and the activity finishes.
        if (lessonId != -1 && lessonId != 0) {
            ArrayList<LessonSentenceEntity> newSentences = (ArrayList<LessonSentenceEntity>) LessonSentenceDao
                    .getInstance().findSentences(lessonId);
            if (newSentences != null && newSentences.size() != 0) {
                sentences.addAll(newSentences);
                // A lesson whose sentences all share one avatar runs a single pass with autoMode
                // false, where the user records every row; otherwise the two-pass run starts in
                // autoMode.
                autoMode = !isSingleSpeaker();
                // Only lesson_id and uid are set now; scores, JSON, URLs and per-sentence entries
                // are filled by computeResults at submission.
                result = new LessonResultEntity();
                result.lesson_id = lessonId;
                result.uid = OwnApplicationLike.getUserId();
                ArrayList<LessonEmSentenceEntity> sentenceResults = new ArrayList<>();
                for(int i = 0; i < newSentences.size(); i ++) {
                    LessonEmSentenceEntity sentence = new LessonEmSentenceEntity();
                    sentence.lesson_id = lessonId;
                    sentence.uid = OwnApplicationLike.getUserId();
                    sentence.sentence_id = newSentences.get(i).sentence_id;
                }
                result.em_sentence_results = sentenceResults;
            } else {
                // Without stored sentences there is nothing to practise and no result to submit.
                finish();
                return;
            }
            // Study time starts counting only once a lesson with sentences has loaded.
            studyTimer.start();
        } else {
            finish();
        }
    }

    /**
     * Returns true when every sentence has the same avatar_url as the first, and also when there
     * are no sentences. For example, avatars A, A, A give true, while A, B, A return false at the
     * second sentence.
     */
    private boolean isSingleSpeaker() {
        if (sentences.size() != 0) {
            String first = sentences.get(0).avatar_url;
            for (int i = 0; i < sentences.size(); i++) {
                if (!sentences.get(i).avatar_url.equals(first)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // On each return to the screen the countdown restarts unless the pause dialog is up, in
        // which case the user must tap continue. While the star screen is shown, neither the
        // countdown nor the timer is touched.
        if (!scoreShown) {
            if (!pauseDialog.isShowing()) {
                countDownDialog.startCountDown();
            } else {
                countDownDialog.dismiss();
            }
            studyTimer.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only when leaving was not deliberate does the lesson freeze behind the pause dialog.
        // Audio and the study timer stop in every case.
        if (pauseOnLeave) {
            if (countDownDialog.isShowing()) {
                countDownDialog.dismiss();
            }
            showPauseDialog();
        }
        audioPlayer.stop();
        studyTimer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestory", "onDestory");
        audioPlayer.release();
        pauseDialog.dismiss();
        countDownDialog.dismiss();
        // Pending row messages and the delayed role-swap Runnable are dropped so they cannot touch
        // views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(recorderHelper != null) {
            recorderHelper.release();
        }
        studyTimer.stop();
        super.onDestroy();
    }

    private void hideRecordingViews() {
        recorderView.setVisibility(View.GONE);
        micTipView.setVisibility(View.GONE);
    }

    /**
     * The lesson starts when the countdown finishes. The audio record directory and the score
     * state are cleared, and scrollToNextSentence moves currentIndex from 0 to 1, bringing the
     * first sentence row to the top.
     */
    private void initCountDownDialog() {
        countDownDialog = new CountDownDialog(this, R.style.FullScreenTimeCountDownDialog);
        countDownDialog.setOnCountDownFinishListener(new CountDownDialog.OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                String destPath = AppConfig.getAudioRecordDir();
                FileOps.deleteDirectory(destPath);
                totalScore = 0;
                finishedSentences.clear();
                scrollToNextSentence();
            }
        });
    }

    private void initPauseDialog() {
        LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout
                .newspoken_dialog_emigrated_pause, null);
        contentView.findViewById(R.id.tv_dialog_continue).setOnClickListener(this);
        contentView.findViewById(R.id.tv_dialog_restart).setOnClickListener(this);
        pauseDialog = new Dialog(this, R.style.TalkPauseDialog);
        // Not cancellable, so the user must pick continue or restart; both are routed through
        // onClick.
        pauseDialog.setCancelable(false);
        pauseDialog.setContentView(contentView);
    }

    private void showPauseDialog() {
        audioPlayer.stop();
        // Snaps the list so the current row is at the top, ready for resumeLesson to re-send its
        // position.
        talkListView.setSelection(currentIndex);
        pauseDialog.show();
        recorderView.setVisibility(View.GONE);
        micTipView.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_restart:
                restartLesson();
                break;
            case R.id.tv_dialog_continue:
                // Pending messages and the delayed role-swap Runnable are removed first, so
                // resumeLesson does not run the step twice.
                handler.removeCallbacksAndMessages(null);
                resumeLesson();
                break;
            case R.id.iv_spoken_exit:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Clearing the flag before finish keeps onPause from opening the pause dialog
                // while exiting.
                pauseOnLeave = false;
                finish();
                break;
            case R.id.ib_pause:
                showPauseDialog();
                break;
            case R.id.tv_dialog_back:
                pauseOnLeave = false;
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also ends the exercise: the pause dialog is suppressed and pending
            // steps are dropped before the default handling runs.
            pauseOnLeave = false;
            micTipView.setVisibility(View.GONE);
            recorderView.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * At position 0, the pause came during the countdown or the role-swap hint, so the first row
     * is scrolled in. Otherwise the current row's step is posted again, for example replaying its
     * audio or showing the recorder again.
     */
    private void resumeLesson() {
        pauseDialog.dismiss();
        if (currentIndex == 0) {
            hideSwipeHint();
            scrollToNextSentence();
        } else {
            handler.sendEmptyMessage(currentIndex);
        }
    }

    /**
     * The countdown's finish handler clears finishedSentences and totalScore and scrolls to row 1.
     * Here only the position, views and autoMode are reset.
     */
    private void restartLesson() {
        talkListView.setSelection(0);
        audioPlayer.stop();
        currentIndex = 0;
        recorderView.setVisibility(View.GONE);
        micTipView.setVisibility(View.GONE);
        autoMode = !isSingleSpeaker();
        pauseDialog.dismiss();
        countDownDialog.startCountDown();
    }

    /**
     * Advances one row. The list scrolls by the top child's bottom plus one pixel, so that child
     * leaves entirely and the next row lands at the top; for example, a bottom of 300 gives a
     * 301-pixel scroll over 1500 ms. The idle-scroll callback then posts the new currentIndex to
     * the handler.
     */
    private void scrollToNextSentence() {
        currentIndex++;
        int subDistance = talkListView.getChildAt(0).getBottom();
        talkListView.smoothScrollBy(subDistance + 1, scrollDuration);
        animator = l.a(talkListView.getChildAt(0), "alpha", 1f, 0);
        animator.a_(scrollDuration);
        animator.a();

        // Fades in the next two rows while the list is scrolling
        new Thread() {
            private boolean running = true;
            private boolean firstShown = false;
            private boolean secondShown = false;
            private int elapsed = 0;

            @Override
            public void run() {
                // Polls every 50 ms for the second and third visible children to appear as the
                // list scrolls. It stops once the third child is handled, or after elapsed passes
                // 1000 ms, about 21 polls.
                while (running) {
                    if (talkListView.getChildAt(1) != null && !firstShown) {
                        final View firstView = talkListView.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = l.a(firstView, "alpha", 0.4f, 1.0f);
                                // The duration shrinks by the time already spent polling; for
                                // example, a row found after 200 ms gets 1500 - 200 = 1300 ms.
                                animator.a_(scrollDuration - elapsed);
                                animator.a();
                                firstShown = true;
                            }
                        });
                        firstShown = true;
                    }
                    if (talkListView.getChildAt(2) != null && !secondShown) {
                        final View secondView = talkListView.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = l.a(secondView, "alpha", 0.0f, 0.4f);
                                animator.a_(scrollDuration - elapsed);
                                animator.a();
                                firstShown = true;
                            }
                        });
                        secondShown = true;
                        // The loop ends once the third child is handled, even if the second never
                        // was.
                        break;
                    }
                    if (elapsed > 1000) {
                        elapsed = 0;
                        running = false;
                        break;
                    }
                    SystemClock.sleep(50);
                    elapsed += 50;
                }
            }
        }.start();
    }

    /**
     * index is the list position, so the sentence is index - 1. The file comes from the sentence's
     * standard_audio_id, and completion triggers audioListener, which advances the list.
     */
    private void playSentenceAudio(final int index) {
        micTipView.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        audioPlayer.play(AppConfig.getAudioFilePath(sentences.get(index - 1).standard_audio_id), audioListener);
        // While the audio plays, this thread updates the progress arc on the top row every 100 ms.
        new Thread() {
            @Override
            public void run() {
                TalkAdapter.ItemHolder holder = (TalkAdapter.ItemHolder) talkListView.getChildAt(0).getTag();
                while (audioPlayer.isPlaying()) {
                    if (holder == null) {
                        break;
                    }
                    // Progress is the playback fraction; for example, position 1500 of a 3000 ms
                    // clip gives 0.5.
                    holder.progressArc.setProgress((float) audioPlayer.getCurrentPosition() / (float) audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * Shows the role-change hint with a 2000 ms fade from opaque to transparent, matching the 2000
     * ms delay before the second pass begins.
     */
    private void showSwipeHint() {
        changeRoleView.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        changeRoleView.startAnimation(alphaAnimation);
    }

    private void hideSwipeHint() {
        changeRoleView.setVisibility(View.GONE);
        changeRoleView.clearAnimation();
    }

    /**
     * computeResults must run first so that result holds the averaged score and joined strings.
     * Homework is always sent. A course score is sent only when every sentence has an outcome in
     * finishedSentences; otherwise the method does nothing.
     */
    private void submitLesson() {
        computeResults();
        resource.score = result.last_score;
        if (resource.homework_id != 0) {
            submitHomework();
        }else {
            if(finishedSentences.size() == sentences.size()) {
                showLoadingDialog("正在打分");
                execute(RequestFactory.create(197, result, resource.oral_coefficient, resource.module_id), this);
            }
        }
    }

    /**
     * Sends request type 198 with the module id, score, star and resource index. Its success reads
     * a gold value and opens the study guide.
     */
    private void retryScoreSubmit() {
        executeLoadingCanStop(RequestFactory.create(198, resource.module_id, result.last_score, result.star,resource.index), this);
    }

    /**
     * The timer is paused before its spent time is read, so the value sent matches the time up to
     * submission.
     */
    private void submitHomework() {
        LessonHomeworkResultEntity resultEntity = buildHomeworkResult();
        studyTimer.pause();
        resultEntity.spend_time = studyTimer.getSpendTime();
        showLoadingDialog();
        execute(RequestFactory.create(237, resultEntity), this);
    }

    public LessonHomeworkResultEntity buildHomeworkResult() {
        LessonHomeworkResultEntity homeworkResult = new LessonHomeworkResultEntity();
        // The three strings are joined with "￥" in computeResults, and splitting on it yields one
        // entry per sentence in list order.
        homeworkResult.audio_span_times = result.audio_span_times.split("￥");
        homeworkResult.audio_urls = result.last_score_urls.split("￥");
        homeworkResult.result_jsons = result.last_score_jsons.split("￥");
        homeworkResult.course_catalog_id = resource.catalog_id;
        homeworkResult.course_module_id = resource.module_id;
        homeworkResult.course_module_type = resource.source;
        homeworkResult.homework_id = resource.homework_id;
        homeworkResult.lesson_id = result.lesson_id;
        homeworkResult.score = result.last_score;
        homeworkResult.star = result.star;
        homeworkResult.homework_item_type = resource.homework_item_type;
        return homeworkResult;
    }

    /**
     * Starts evaluation for sentence currentIndex - 1, passing that index as the tag. The recorder
     * returns the tag to onRecordResult and onRecordError, which is how saveSentenceScore knows
     * which sentence to update.
     */
    private void showCurrentSentence() {
        LessonSentenceEntity sentence = sentences.get(currentIndex - 1);
        // oral_coefficient is divided by 100 in float; for example, 80 becomes 0.8.
        recorderHelper.startEvaluate(currentIndex - 1, sentence.english_text, sentence.remark_text, resource.oral_coefficient * 1f / 100);
    }

    private void showHomeworkSuccessDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，" + resource.title + "作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // After homework success, listeners receive the resource with its updated score
                // through the event bus before the activity closes.
                resource.score = result.last_score;
                de.greenrobot.event.EventBus.getDefault().post(new CourseEvent(resource));
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(Request request, Response response) {

        if (response.isSuccess()) {
            // Request 237 (homework) leads to the success dialog, 198 to the study guide with the
            // returned gold, and 197 (course score) to the star screen.
            switch (request.getType()) {
                case 237:
                    hideLoadingDialog();
                    showHomeworkSuccessDialog();
                    break;
                case 198:
                    hideLoadingDialog();
                    openStudyGuide(((CourseGoldEntity)response.getData()).gold);
                    break;
                case 197:
                    hideLoadingDialog();
                    showScoreStars();
                    break;
            }
        } else {
            // A homework reply with code 2 posts a CheckEvent and closes the activity; every
            // unsuccessful reply also shows its message as a toast.
            if(request.getType() == 237 && response.getCode() == 2){
                de.greenrobot.event.EventBus.getDefault().post(new CheckEvent());
                finish();
            }
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String s) {
        hideLoadingDialog();
        switch (request.getType()) {
            // The course-score failure dialog lets the user resend request 197, or cancel, which
            // sends request 198 instead and, on success, continues to the study guide.
            case 197:
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("闯关分数提交失败，是否重试？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        showLoadingDialog();
                        execute(RequestFactory.create(197, result, resource.oral_coefficient, resource.module_id), CourseSpokenEmigratedActivity.this);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        retryScoreSubmit();
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                dialog.show();
                break;
            default:
                toast(s);
                break;
        }
    }

    /**
     * Updates or adds the result entry matching the sentence's sentence_id. Matching by id means
     * recomputing after a restart updates the existing entries in place instead of appending
     * duplicates.
     */
    private void updateResultForSentence(LessonSentenceEntity sentence) {

        if (result.em_sentence_results == null) {
            result.em_sentence_results = new ArrayList<>();
        }

        boolean found = false;
        for(int i = 0; i < result.em_sentence_results.size(); i ++) {
            if (result.em_sentence_results.get(i).sentence_id != sentence.sentence_id) {
                continue;
            }
            found = true;
            LessonEmSentenceEntity sentenceEntity = result.em_sentence_results.get(i);
            sentenceEntity.last_audio_span_time = sentence.last_audio_span_time;
            sentenceEntity.last_score_json = sentence.last_yun_json;
            sentenceEntity.last_score_url = sentence.last_audio_url;
            // _id is reset to 0 on every updated entry.
            sentenceEntity._id = 0;
            break;
        }
        // When no entry matches, a new one is appended with the lesson, sentence and user ids
        // taken from the sentence.
        if(!found) {
            LessonEmSentenceEntity sentenceEntity = new LessonEmSentenceEntity();
            sentenceEntity.last_audio_span_time = sentence.last_audio_span_time;
            sentenceEntity.last_score_json = sentence.last_yun_json;
            sentenceEntity.last_score_url = sentence.last_audio_url;
            sentenceEntity.lesson_id = sentence.lesson_id;
            sentenceEntity.sentence_id = sentence.sentence_id;
            sentenceEntity.uid = sentence.uid;
            result.em_sentence_results.add(sentenceEntity);
        }
    }

    /**
     * Both flags are set first: pauseOnLeave false stops the dialog from covering the stars, and
     * scoreShown true stops onResume from restarting the countdown.
     */
    private void showScoreStars() {
        pauseOnLeave = false;
        scoreShown = true;
        ScoreStarFragment fragment = ScoreStarFragment.newInstance(result.star, true, false);
        fragment.show(CourseSpokenEmigratedActivity.this);
        fragment.setPositiveText("继续学习");
        fragment.setNegativeText("再闯一遍");
        // The negative button restores both flags and restarts the lesson.
        fragment.setNegativeListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                scoreShown = false;
                pauseOnLeave = true;
                restartLesson();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The positive button sends request 198, whose success opens the study guide.
        fragment.setPositiveListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                scoreShown = false;
                retryScoreSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void openStudyGuide(int gold) {
        // Keeps the larger gold value; for example, a reply of 5 against a stored 8 leaves 8.
        resource.get_gold = Math.max(gold,resource.get_gold);
        StudyGuideActivity.launchResource(this, resource, false);
    }

    /**
     * Joins each sentence's JSON, audio URL and span time with "￥" between entries and none after
     * the last; for example, three sentences give "a￥b￥c". It also averages the scores: 80, 70 and
     * 65 sum to 215, and 215 / 3 = 71.67 truncates to 71. The star level is then graded from 0.71.
     */
    private void computeResults() {
        totalScore = 0f;
        String scoreJson = "", scoreUrl = "", audioSpanTimes = "";
        for (int i = 0; i < sentences.size(); i++) {
            LessonSentenceEntity sentenceEntity = sentences.get(i);
            // The separator is added after every sentence except the last.
            if (i < sentences.size() - 1) {
                scoreJson += sentenceEntity.last_yun_json + "￥";
                scoreUrl += sentenceEntity.last_audio_url + "￥";
                audioSpanTimes += sentenceEntity.last_audio_span_time + "￥";
            } else {
                scoreJson += sentenceEntity.last_yun_json;
                scoreUrl += sentenceEntity.last_audio_url;
                audioSpanTimes += sentenceEntity.last_audio_span_time;
            }
            totalScore += sentenceEntity.last_score;
            updateResultForSentence(sentenceEntity);
        }
        // sentences is non-empty here, because initComponentValue finishes the activity when none
        // are loaded.
        result.last_score = (int)(totalScore / sentences.size());
        result.last_score_jsons = scoreJson;
        result.last_score_urls = scoreUrl;
        result.audio_span_times = audioSpanTimes;
        result.star = ScoreGrader.scoreLevel(result.last_score / 100f , ScoreGrader.PracticeType.Emigrated);
    }

    /**
     * Adapts sentences to list rows, with a full-height spacer at position 0 and at the end; a
     * sentence row at position p shows sentence p - 1. The spacers let the first and last sentence
     * rows, and the trailing spacer itself, scroll to the top, which the handler relies on.
     */
    private class TalkAdapter extends BaseAdapter {
        private final int TYPE_FOOTER = 2;
        private final int TYPE_LEFT = 0;
        private final int TYPE_RIGHT = 1;
        private String avatarUrl;
        /**
         * Scratch state for getItemViewType; both fields are recomputed from sentence 0 on every
         * call.
         */
        private int speakerIndex = 0;

        @Override
        public Object getItem(int i) {
            return getSentence(i);
        }

        @Override
        public int getCount() {
            // Two more than the sentence count: one leading and one trailing spacer.
            return sentences == null ? 0 : (sentences.size() + 2);
        }

        @Override
        public int getItemViewType(int position) {
            // Both spacers return type 2, which the handler uses to end a pass.
            if (position == 0 || position == (getCount() - 1)) {
                return TYPE_FOOTER;
            } else if (position == 1) {
                return TYPE_LEFT;
            } else {
                // Switches side each time the speaker changes
                avatarUrl = sentences.get(0).avatar_url;
                speakerIndex = 0;
                // Scans sentences 1..position - 1. For example, avatars A, B, B, A give types 0,
                // 1, 1, 0 for positions 1 to 4.
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url.equals(avatarUrl)) {
                        avatarUrl = sentences.get(i - 1).avatar_url;
                        speakerIndex = (speakerIndex + 1) % 2;
                    }
                }
                return speakerIndex;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Takes a list position, not a sentence index, so it is valid only for positions
         * 1..sentences.size().
         */
        public LessonSentenceEntity getSentence(int index) {
            return sentences.get(index - 1);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Rows are created by type and reused through their ItemHolder tag. Each sentence row is
         * reset to the default text color and zero progress, and its id is set to its position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (type == TYPE_FOOTER) {
                if (convertView == null) {
                    convertView = new View(CourseSpokenEmigratedActivity.this);
                    // The spacer is as tall as the list, so scrolling it to the top leaves no
                    // sentence row visible.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(-1, viewGroup.getHeight()));
                }
                convertView.setId(position);
            } else if (type == TYPE_LEFT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout
                            .newspoken_emigrated_left_item, viewGroup, false);
                    convertView.setTag(new ItemHolder(convertView));
                }
                ItemHolder holder = (ItemHolder) convertView.getTag();
                holder.textView.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_title_bg_color));
                holder.progressArc.setLineWidthDP(2);
                holder.textView.setText(sentences.get(position - 1).english_text);
                // In autoMode the left row shows the lesson speaker's avatar, because the app
                // voices it; otherwise it shows the user's avatar.
                if (autoMode) {
                    bindSentenceAvatar(holder, position);
                } else {
                    bindUserAvatar(holder);
                }
                convertView.setId(position);
            } else if (type == TYPE_RIGHT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout
                            .newspoken_emigrated_right_item, viewGroup, false);
                    convertView.setTag(new ItemHolder(convertView));
                }
                ItemHolder holder = (ItemHolder) convertView.getTag();
                holder.textView.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_title_bg_color));
                holder.progressArc.setLineWidthDP(2);
                holder.textView.setText(sentences.get(position - 1).english_text);
                // Mirrors the left row: the user's avatar appears in autoMode, because the user
                // records the right-side rows then.
                if (autoMode) {
                    bindUserAvatar(holder);
                } else {
                    bindSentenceAvatar(holder, position);
                }
                convertView.setId(position);
            }

            animator = l.a(convertView, "alpha", 0f, 0f);
            animator.a_(1);
            animator.a();

            return convertView;
        }

        /**
         * Resets the progress arc and shows the sentence's avatar_url, or a bundled resource image
         * when that URL is empty.
         */
        private void bindSentenceAvatar(final ItemHolder holder, int position) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0f, false);

            if (!CommonUtils.isEmpty((Object) getSentence(position).avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlHelper.getUri(getSentence(position).avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130838175"));
            }
        }

        /**
         * Shows the signed-in user's avatar, falling back to the same bundled resource image when
         * it is empty.
         */
        private void bindUserAvatar(final ItemHolder holder) {
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0f, false);
            if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlHelper.getUri(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130838175"));
            }
        }

        /**
         * Caches the progress arc, text and avatar views of a sentence row. The handler and
         * playSentenceAudio read it back from the top child's tag.
         */
        class ItemHolder {
            ProgressArc progressArc;
            android.widget.TextView textView;
            SimpleDraweeView avatarView;

            ItemHolder(View itemView) {
                progressArc = (ProgressArc) itemView.findViewById(R.id.newpa_icon);
                textView = (android.widget.TextView) itemView.findViewById(R.id.newtv_talk);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.newsv_user_icon);
            }
        }
    }
}
