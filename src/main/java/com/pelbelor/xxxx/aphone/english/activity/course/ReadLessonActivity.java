/*
 * Runs a sentence-by-sentence reading lesson: the learner hears each sentence's standard audio,
 * records themselves, and gets the recording scored. Each score colours the sentence's words and
 * unlocks the Next button once it reaches 60. After the last sentence, the average score is
 * submitted either as a course result (request 198) or as homework (request 237). Shared state
 * ties the flow together: currentIndex selects the sentence, and a non-null recorder means a
 * recording is in progress. saveOnStop decides whether a stopped recording is evaluated, and
 * standardPlaying/userPlaying decide which progress arc follows the player while a background
 * thread polls its position.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.AudioRecorder;
import com.unisound.edu.record.RecordConfig;
import com.unisound.edu.record.RecordController;
import com.unisound.edu.record.RecordError;
import com.unisound.edu.record.RecorderFactory;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.ScoreStarFragment;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.entity.LessonHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.PCWord;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ColorTheme;
import com.pelbelor.xxxx.aphone.util.PcEvaluator;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * Receives recorder callbacks and request results, and handles the clicks bound in
 * bindClickListeners through onClick.
 */
public class ReadLessonActivity extends BaseActivity implements RecordController.RecordCallback, RequestCallback {

    /**
     * The resource travels as a Serializable extra under "RESOURCE", and initData reads it back
     * under the same key. initData also reads content.get(0), so the resource needs at least one
     * content entry.
     */
    public static void start(Activity act, CourseResourceEntity resource) {
        Intent intent = new Intent(act, ReadLessonActivity.class);
        intent.putExtra("RESOURCE", resource);
        act.startActivity(intent);
    }

    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.rl_title)
    RelativeLayout titleBar;

    @ViewInject(R.id.tv_lesson_sentence)
    TextView sentenceView;
    @ViewInject(R.id.tv_lesson_next_sentence)
    TextView nextSentenceView;
    @ViewInject(R.id.tv_mic_tip)
    TextView micTipView;
    @ViewInject(R.id.bt_next)
    Button nextButton;
    @ViewInject(R.id.rv_recorder)
    RecorderVisulizerView recorderView;
    @ViewInject(R.id.pa_progress_record)
    ProgressArc recordProgress;
    @ViewInject(R.id.pa_progress_audio)
    ProgressArc audioProgress;

    /**
     * Non-null only between startRecording and onRecordStop or onRecordError; toggleRecording uses
     * this to decide whether a mic click starts or stops recording.
     */
    AudioRecorder recorder;
    private AudioPlayer player;
    /**
     * Set when the recorder is created and reset in onRecordStart; it is the base for the
     * auto-stop check and for the recorded span time.
     */
    private long recordStartTime;
    /**
     * Estimated from the sentence text in onRecordStart; once recording has run longer than this,
     * onVolumeChanged stops it with evaluation.
     */
    private int minRecordMs;
    /**
     * These two flags mark which arc owns the current playback (standard audio or the learner's
     * recording); the playback listener uses them to pick which arc's icon to switch.
     */
    public boolean standardPlaying = false;
    public boolean userPlaying = false;
    private MediaPlayerController.PlaybackListener playListener;
    private MediaPlayerController.AudioPlayCallback playCallback;
    /**
     * Holds the most recent progress poller so that each new playback or recording can interrupt
     * it first.
     */
    private Thread playbackThread;

    public CourseResourceEntity resource;
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<LessonSentenceEntity>();
    /**
     * Stays -1 until initData loads sentences; every later access to sentences uses it as the
     * index.
     */
    private int currentIndex = -1;

    /**
     * When false, showColoredSentence still rebuilds the text but adds no colour spans.
     */
    private boolean colorEnabled = true;
    /**
     * When true, the character after each [2]-marked word in the sentence is replaced by "~"
     * before words are matched.
     */
    private boolean markedBlanks = false;
    private int lessonId;
    private int startIconRes = R.drawable.media_start_green2;
    private int startDisabledRes = R.drawable.media_start_green3;
    private int pauseIconRes = R.drawable.media_pause_green2;
    private int startIconAltRes = R.drawable.media_start_green;
    private int pauseIconAltRes = R.drawable.media_pause_green;
    /**
     * Opened lazily on the first PCM chunk of a recording and closed and cleared on stop or error.
     */
    private FileOutputStream tempOutput;
    /**
     * The average score computed on the final Next click; it is copied into the resource when the
     * homework submission succeeds.
     */
    private int lessonScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_lesson_activity);
        // Injection must come before initViews, because the @ViewInject fields are null until
        // xUtils fills them.
        ViewUtils.inject(this);
        initViews();
        // initData runs after initViews because its updateProgressButtons call relies on the arcs
        // already being configured.
        initData();
    }

    @Override
    public void initViews() {
        initPlayers();
        initProgressArcs();
        initRecorderView();
        bindClickListeners();
    }

    private void initPlayers() {
        player = AudioPlayer.getInstance();
        // On play, switches the owning arc to its pause icon and starts a poller for it; on pause,
        // switches back to the start icon. The standard-audio flag is checked first, so it wins if
        // both flags are set.
        playListener = new MediaPlayerController.PlaybackListener() {

            @Override
            public void onComplete() {
                updateProgressButtons();
            }

            @Override
            public void onPlay() {
                if (standardPlaying) {
                    audioProgress.setForegroundResource(pauseIconAltRes);
                    startProgressThread(audioProgress);
                } else if (userPlaying) {
                    recordProgress.setForegroundResource(pauseIconRes);
                    startProgressThread(recordProgress);
                }

            }

            @Override
            public void onPause() {
                if (standardPlaying) {
                    audioProgress.setForegroundResource(startIconAltRes);
                } else if (userPlaying) {
                    recordProgress.setForegroundResource(startIconRes);
                }

            }

            @Override
            public void onStop() {
                updateProgressButtons();
            }
        };
        player.setPlayerListener(playListener);
        // Playback completion may arrive off the UI thread, so the flag reset and button refresh
        // are posted with runOnUiThread.
        playCallback = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onPlayFinished() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        standardPlaying = false;
                        userPlaying = false;
                        updateProgressButtons();
                    }
                });
            }

        };
    }

    /**
     * Both arcs share colour, line width and style; they differ in icon set and interval.
     */
    private void initProgressArcs() {
        //set params for buttons
        recordProgress.setForegroundResource(startIconRes);
        recordProgress.setLineWidthDP(2);
        recordProgress.setIntervalPX(0);
        recordProgress.setProgressColor(getResources().getColor(R.color.common_light_green));
        recordProgress.setStyle(0);

        audioProgress.setForegroundResource(startIconAltRes);
        audioProgress.setLineWidthDP(2);
        audioProgress.setIntervalPX(-2);
        audioProgress.setProgressColor(getResources().getColor(R.color.common_light_green));
        audioProgress.setStyle(0);

    }

    private void initRecorderView() {
        recorderView.setmProgressLineWidthSP(2);
        recorderView.setLinePaddingDp(6);
        recorderView.setIntervalDP(-2);
        recorderView.setProgressClockwise(true);
        recorderView.setmProgressColor(getResources().getColor(R.color.common_light_green));

    }

    /**
     * All five views share one listener, and onClick dispatches on the view id.
     */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        audioProgress.setOnClickListener(this);
        recordProgress.setOnClickListener(this);
        recorderView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Creates the download root directory up front if it is missing.
        File recordDir = new File(DownloadPathResolver.getRootDir());
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        resource = (CourseResourceEntity) this.getIntent().getSerializableExtra("RESOURCE");
        if (resource != null) {
            // Only the first content entry's lesson_id selects which sentences are loaded.
            lessonId = resource.content.get(0).lesson_id;
        }
        if (lessonId != -1) {
            ArrayList<LessonSentenceEntity> sList = (ArrayList<LessonSentenceEntity>) LessonSentenceDao.getInstance().findSentences(lessonId);
            if (!(sList == null || sList.size() == 0)) {
                sentences.addAll(sList);
            }
        }
        // With no sentences the screen closes, and the return keeps the get(0) below from running
        // on an empty list.
        if (sentences == null || sentences.size() == 0) {
            //TODO 没有数据的处理
            finish();
            return;
        }

        // Clears any stored results so each session starts unscored. Because last_score becomes 0,
        // updateNextButton then disables Next until the first sentence scores at least 60.
        for (int i = 0; i < sentences.size(); i++) {
            sentences.get(i).last_audio_url = "";
            sentences.get(i).last_score = 0;
            sentences.get(i).last_audio_path = "";
        }
        sentenceView.setText(sentences.get(0).english_text);
        // The overlay view stays invisible except while the enter animation plays.
        nextSentenceView.setVisibility(View.INVISIBLE);
        currentIndex = 0;

        updateProgressButtons();
        updateNextButton();
    }

    @Override
    protected void onResume() {
        player.setPlayerListener(null);
        super.onResume();
    }

    @Override
    public void onPause() {
        //if record, cancel
        player.stop();
        stopRecorder(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        stopRecorder(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rv_recorder:
                //begin recording
                toggleRecording(v);
                break;
            case R.id.pa_progress_record:
                onRecordProgressClick(v);
                break;
            case R.id.pa_progress_audio:
                onAudioProgressClick(v);
                break;
            case R.id.bt_next:
                // Before the last sentence, Next stops audio and cancels recording without
                // evaluation, then slides in the next sentence. It resets both arcs and re-gates
                // Next on the new sentence's score, which is 0 after initData. Reaching the last
                // index changes the button label.
                if (currentIndex < sentences.size() - 1) {
                    player.stop();
                    stopRecorder(false);
                    showNextSentence();
                    updateProgressButtons();
                    updateNextButton();
                    if(currentIndex == sentences.size() - 1){
                        ((Button)v).setText("继续");
                    }
                } else {
                    // On the last sentence the lesson score is the integer average of every
                    // sentence's last_score. For example, scores 80, 65 and 91 give 236 / 3 = 78,
                    // and the star rating is then derived from 0.78.
                    int totalScore = 0;
                    for (int i = 0; i < sentences.size(); i++) {
                        totalScore += sentences.get(i).last_score;
                    }
                    int score = totalScore / sentences.size();
                    lessonScore = score;
                    int star = ScoreUtil.getStar(score/ (float) 100, ScoreUtil.ScoreType.PracticeSentence);
                    // A homework_id of 0 sends the course result request (198); any other value
                    // submits the per-sentence homework data.
                    if(resource.homework_id == 0){
                        execute(RequestFactory.create(198, resource.module_id, score, star, resource.index), this);
                    }else{
                        //线上作业提交成绩
                        submitHomework(lessonScore, star);
                    }
                }
                break;
        }
    }

    /**
     * 线上作业提交每句的录音地址、录音时长、评测结果以及总分和星级
     */
    private void submitHomework(int score, int star) {
        // Builds three parallel arrays with one slot per sentence in lesson order, so index i of
        // each array describes sentence i.
        LessonHomeworkResultEntity lessonHomeworkResultEntity = new LessonHomeworkResultEntity();
        lessonHomeworkResultEntity.audio_span_times = new String[sentences.size()];
        lessonHomeworkResultEntity.audio_urls = new String[sentences.size()];
        lessonHomeworkResultEntity.result_jsons = new String[sentences.size()];
        for (int i = 0; i < sentences.size(); i++) {
            lessonHomeworkResultEntity.audio_urls[i] = sentences.get(i).last_audio_url;
            lessonHomeworkResultEntity.audio_span_times[i] = String.valueOf(sentences.get(i).last_audio_span_time);
            lessonHomeworkResultEntity.result_jsons[i] = sentences.get(i).last_yun_json;
        }
        lessonHomeworkResultEntity.score = score;
        lessonHomeworkResultEntity.star = star;
        lessonHomeworkResultEntity.lesson_id = lessonId;
        lessonHomeworkResultEntity.homework_id = resource.homework_id;
        lessonHomeworkResultEntity.spend_time = resource.spend_time;
        // Course type 5 is sent as 4 and any other type unchanged; the same value is also passed
        // as the request's type argument.
        lessonHomeworkResultEntity.type = resource.course_type == 5 ? 4 : resource.course_type;
        lessonHomeworkResultEntity.course_module_type = resource.source;
        lessonHomeworkResultEntity.course_module_id = resource.module_id;
        lessonHomeworkResultEntity.course_catalog_id = resource.catalog_id;

        execute(RequestFactory.create(237, lessonHomeworkResultEntity, lessonHomeworkResultEntity.type), this);
    }

    /**
     * display previous and next
     */
    private void showNextSentence() {
        // The index advances first so that the overlay shows the new sentence. The main view only
        // receives the new text when the enter animation ends.
        currentIndex++;

        nextSentenceView.setText(sentences.get(currentIndex).english_text);
        // Both animations are built on first use because their distances depend on view widths,
        // which are 0 before layout.
        if (nextEnterAnim == null) {
            initEnterAnimation();
        }
        nextSentenceView.startAnimation(nextEnterAnim);

        if (currentExitAnim == null) {
            initExitAnimation();
        }
        sentenceView.startAnimation(currentExitAnim);
    }

    private TranslateAnimation currentExitAnim;

    private void initExitAnimation() {
        // With RELATIVE_TO_SELF the end X is a multiple of the view's own width, so screenWidth /
        // viewWidth moves the view exactly one screen width left. For example, a 1080 px screen
        // and a 900 px view give -1.2, which is -1080 px.
        currentExitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -(CommonUtils.getScreenWidth(this) * 1.0f / sentenceView.getWidth()), Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f);
        currentExitAnim.setDuration(300);
    }

    private TranslateAnimation nextEnterAnim;

    private void initEnterAnimation() {
        // Mirrors the exit animation: the overlay starts one screen width to the right and slides
        // to its resting position over 300 ms.
        nextEnterAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                (CommonUtils.getScreenWidth(this) * 1.0f / nextSentenceView.getWidth()), Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        nextEnterAnim.setDuration(300);
        nextEnterAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                nextSentenceView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // At the end the overlay is hidden again and the main view takes the new sentence as
            // plain text, replacing any colour spans from the previous sentence.
            @Override
            public void onAnimationEnd(Animation animation) {
                nextSentenceView.setVisibility(View.INVISIBLE);
                sentenceView.setText(sentences.get(currentIndex).english_text);
            }
        });
    }

    /**
     * Stops any playback and its poller and clears both play flags before starting or stopping the
     * recorder.
     */
    private void toggleRecording(View v) {
        player.stop();
        if (playbackThread != null) {
            playbackThread.interrupt();
        }
        standardPlaying = false;
        userPlaying = false;
        if (recorder == null) {
            //not recording, so start
            startRecording();
        } else {
            // A user-initiated stop passes true, so onRecordStop renames, times and evaluates the
            // recording.
            stopRecorder(true);
        }
    }

    private void startRecording() {
        // Creates a recorder with this activity as its callback. Audio data, volume, stop and
        // error then arrive through the RecordCallback methods below.
        recorder = RecorderFactory.createRecorder(this, new RecordConfig(), this);
        recordStartTime = System.currentTimeMillis();
        micTipView.setText("正在录音");
    }

    /**
     * saveOnStop is set before stopRecording so that onRecordStop, which reads it, sees the
     * caller's choice. Exceptions from stopping are printed and ignored.
     */
    private void stopRecorder(boolean execToNext) {
        if (recorder != null) {
            saveOnStop = execToNext;
            try {
                recorder.stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels recording first. While standard audio is not the current playback, a click starts
     * it; otherwise the click pauses or resumes it.
     */
    private void onAudioProgressClick(View v) {
        stopRecorder(false);
        //play original
        if (!standardPlaying) {
            playStandardAudio(sentences.get(currentIndex));
        } else {
            togglePlayback((ProgressArc) v);
        }
    }

    private void onRecordProgressClick(View v) {
        stopRecorder(false);
        //play last audio
        if (userPlaying) {
            //stop
            togglePlayback((ProgressArc) v);
        } else {
            playLastRecording(v);
        }
    }

    /**
     * With no local file path, or a path whose file is missing, this falls back to the remote URL
     * and passes the stored span time as the total duration.
     */
    private void playLastRecording(View v) {
        String lastPath = getLastAudioPath(sentences.get(currentIndex));
        if (lastPath == null || lastPath.isEmpty() || !(new File(lastPath)).exists()) {
            //本地没有录音文件时播放上次录音的地址
            playAudioWithProgress((ProgressArc) v, sentences.get(currentIndex).last_audio_url, sentences.get(currentIndex).last_audio_span_time);

        } else {
            playFile(lastPath);
        }
    }

    /**
     * Resets both arcs and marks the learner's recording as the playback owner. If something is
     * already playing, it is stopped and the new file is played 50 ms later through a Handler
     * post.
     */
    private void playFile(final String path) {
        if (playbackThread != null) {
            playbackThread.interrupt();
        }
        updateProgressButtons();

        player.setPlayerListener(playListener);
        userPlaying = true;
        if (player.isPlaying()) {
            player.stop();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    player.play(path, playCallback);
                }
            }, 50);
        } else {
            player.play(path, playCallback);
        }
    }

    private void playStandardAudio(LessonSentenceEntity lessonSentenceEntity) {
        // The standard audio's file path comes from the sentence's standard_audio_id.
        String audioPath = AppConfig.getAudioFilePath(lessonSentenceEntity.standard_audio_id);
        if (playbackThread != null) {
            playbackThread.interrupt();
        }
        updateProgressButtons();

        standardPlaying = true;
        userPlaying = false;
        player.setPlayerListener(playListener);
        if (player.isPlaying()) {
            player.stop();
        }
        player.play(audioPath, playCallback);
    }

    private void playAudioWithProgress(final ProgressArc v, final String url, final int totalMs) {
        if (playbackThread != null) {
            playbackThread.interrupt();
        }
        updateProgressButtons();

        player.setPlayerListener(playListener);
        // Which arc was passed decides the ownership flags; the fallback URL path only ever passes
        // the record arc.
        if (v.equals(audioProgress)) {
            standardPlaying = true;
            userPlaying = false;
        } else if (v.equals(recordProgress)) {
            userPlaying = true;
            standardPlaying = false;
        }
        if (player.isPlaying()) {
            player.stop();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    player.play(url,playCallback,totalMs);
                }
            }, 50);
        } else {
            player.play(url,playCallback,totalMs);
        }
    }

    private String getLastAudioPath(LessonSentenceEntity sentenceEntity) {
        return sentenceEntity.last_audio_path;
    }

    /**
     * Pausing switches the arc back to its start icon and freezes its progress at position /
     * duration; for example, 1500 of 3000 ms shows 0.5. Resuming restores the pause icon and
     * starts a new poller.
     */
    private void togglePlayback(ProgressArc progress) {
        if (player.isPlaying()) {
            player.pause();
            //change ui
            if (progress.equals(recordProgress)) {
                progress.setForegroundResource(startIconRes);
            } else if (progress.equals(audioProgress)) {
                progress.setForegroundResource(startIconAltRes);
            }
            progress.setProgress(player.getCurrentPosition() * 1.0f / player.getDuration(), false);

        } else {
            player.resume();
            if (progress.equals(audioProgress)) {
                progress.setForegroundResource(pauseIconAltRes);
            } else if (progress.equals(recordProgress)) {
                progress.setForegroundResource(pauseIconRes);
            }
            startProgressThread(progress);
        }
    }

    /**
     * The record arc is enabled only when the sentence has a remote audio URL from a successful
     * evaluation. Both arcs are zeroed and the audio arc gets its start icon.
     */
    private void updateProgressButtons() {
        if (TextUtils.isEmpty(sentences.get(currentIndex).last_audio_url)) {
            //还没有录音
            recordProgress.setForegroundResource(startDisabledRes);
            recordProgress.setEnabled(false);
        } else {
            recordProgress.setEnabled(true);
            recordProgress.setForegroundResource(startIconRes);
        }

        recordProgress.setProgress(0,false);
        audioProgress.setProgress(0,false);
        audioProgress.setForegroundResource(startIconAltRes);
    }

    /**
     * The poller posts position / duration to the arc every 50 ms while the player reports
     * playing, and exits when playback stops. An interrupt set while it is posting makes the next
     * sleep throw at once, so the buttons are reset and the loop ends.
     */
    private void startProgressThread(final ProgressArc progress) {
        playbackThread = new Thread() {
            public void run() {
                while (player.isPlaying()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progress.setProgress(player.getCurrentPosition() * 1.0f / player.getDuration(), true);
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                updateProgressButtons();
                            }
                        });
                        break;
                    }
                }
            }
        };
        playbackThread.start();
    }

    /**
     * Splits the remark on spaces and strips both markers from each marked token. Tokens with [1]
     * go to keyWords and tokens with [2] to blackKeyWords; a token with both goes to both. For
     * example, "apple[1] the[2] cat" yields keyWords [apple] and blackKeyWords [the].
     */
    private void parseRemarks(String remarkText, ArrayList<String> keyWords, ArrayList<String> blackKeyWords) {
        String[] remarks = remarkText.split(" ");
        for (int i = 0; i < remarks.length; i++) {
            if (remarks[i].contains("[")) {
                if (remarks[i].contains("[1]")) {
                    keyWords.add(remarks[i].replace("[1]", "").replace("[2]", ""));
                }
                if (remarks[i].contains("[2]")) {
                    blackKeyWords.add(remarks[i].replace("[1]", "").replace("[2]", ""));
                }
            }
        }
    }

    /**
     * The currentIndex parameter shadows the field, so the sentence shown is the one passed in.
     */
    private void showColoredSentence(int currentIndex, PCResult result, TextView v) {
        ArrayList<String> keyWords = new ArrayList<String>();
        ArrayList<String> blackKeyWords = new ArrayList<String>();
        parseRemarks(sentences.get(currentIndex).remark_text, keyWords, blackKeyWords);
        String sentence = sentences.get(currentIndex).english_text;
        StringBuilder stringBuilder = new StringBuilder(sentence);
        if (markedBlanks && blackKeyWords.size() != 0) {
            int tindex = -1;
            for (int i = 0; i < blackKeyWords.size(); i++) {
                String blackKeyWord = blackKeyWords.get(i);
                tindex = stringBuilder.indexOf(blackKeyWord, tindex + 1);
                stringBuilder.replace(tindex + blackKeyWords.get(i).length(),
                        tindex + blackKeyWords.get(i).length() + 1, "~");
            }
        }
        // Built from the possibly modified text, so span offsets match the positions found in
        // stringBuilder.
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // With no usable result, the whole original sentence is shown in red through an HTML font
        // tag.
        if (result == null || result.lines == null || result.lines.isEmpty() || result.lines.get(0).words == null) {
            //没有评测结果，整句标红
            v.setText(Html.fromHtml("<font color='#E60013'>" + sentence + "</font>"));

        } else {
            //total words
            List<PCWord> words = new ArrayList<PCWord>();
            // Words from every line are flattened into one list, and words of type 4 are then
            // removed before matching.
            for (PCLine line : result.lines) {
                words.addAll(line.words);
            }
            for (Iterator<PCWord> iter = words.iterator(); iter.hasNext(); ) {
                PCWord word = iter.next();
                if (word.type == 4) {
                    //去掉 type 为 4 的词
                    iter.remove();
                }
            }

            // A search cursor: each word is looked up from the end of the previous match, so words
            // are matched in order. A word that is not found is skipped without moving the cursor.
            int lastFullStop = 0;
            for (int wordIndex = 0; wordIndex < words.size(); wordIndex++) {
                PCWord word = words.get(wordIndex);
                // Without marked blanks, "~" inside evaluator word text becomes a space so that it
                // can match the unmodified sentence.
                if (!markedBlanks) {
                    word.text = word.text.replace("~", " ");
                }
                int indexOfWord = stringBuilder.indexOf(word.text, lastFullStop);
                if (indexOfWord != -1) {
                    lastFullStop = indexOfWord + word.text.length();
                    if (lastFullStop + 1 <= stringBuilder.length()) {
                        lastFullStop++;
                    }
                    if (colorEnabled) {
                        // Word level 2 is coloured green, level 0 red, and any other level black.
                        if (ScoreUtil.getLevel((float) word.score, ScoreUtil.ScoreType.PracticeWord) == 2) {
                            spannableString.setSpan(new ForegroundColorSpan(ColorTheme.TextColor.GREEN.color),
                                    indexOfWord, lastFullStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (ScoreUtil.getLevel((float) word.score, ScoreUtil.ScoreType.PracticeWord) == 0) {
                            spannableString.setSpan(new ForegroundColorSpan(ColorTheme.TextColor.RED.color),
                                    indexOfWord, lastFullStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(new ForegroundColorSpan(ColorTheme.TextColor.BLACK.color),
                                    indexOfWord, lastFullStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            v.setText(spannableString);
        }

    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Only successful responses are dispatched by request type. For 198, the resource keeps
        // the larger of the returned and existing gold before the study guide opens. For 237, the
        // lesson score is stored on the resource and posted as a CourseEvent before closing.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 198:
                    hideLoadingDialog();
                    //单课提交结果得到学贝
                    CourseGoldEntity courseGoldEntity = (CourseGoldEntity) response.getData();
                    resource.get_gold = Math.max(courseGoldEntity.gold, resource.get_gold);
                    StudyGuideActivity.launchResource(this, resource, false);
                    finish();
                    break;
                case 237:
                    hideLoadingDialog();
                    resource.score = lessonScore;
                    EventBus.getDefault().post(new CourseEvent(resource));
                    finish();
                    break;
            }
        } else
            toast(response.getMessage());
    }

    @Override
    public void onRequestFailure(Request request, String errorMessage) {
        hideLoadingDialog();
        toast(errorMessage);
    }

    @Override
    public void onRecordData(RecordController arg0, byte[] pcmdata, byte[] arg2) {
        try {
            if (tempOutput == null) {
                tempOutput = new FileOutputStream(getTempRecordFile(sentences.get(currentIndex)));
            }
            tempOutput.write(pcmdata, 0, pcmdata.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordError(RecordController arg0, RecordError err) {
        // Clears the recorder so the next mic click starts a fresh recording. Codes -1001 and
        // -1002 show the record-permission tip, and any other error shows a toast; both paths zero
        // the volume display on the UI thread.
        closeTempOutput();
        recorder = null;
        if (err.code == -1001 || err.code == -1002) {
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogHelper.showRecordPermissionTip(ReadLessonActivity.this, true);
                    recorderView.setVolume(0, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {

                    toast("录音失败，请重试");
                    recorderView.setVolume(0, true);
                }
            });
        }
    }

    @Override
    public void onRecordStart(RecordController recordcontroller, int errCode) {
        // Restarts the timing from the actual start and derives the auto-stop length from the
        // current sentence's text.
        recordStartTime = System.currentTimeMillis();
        minRecordMs = ColorTheme.estimateDuration(sentences.get(currentIndex).english_text);
    }

    /**
     * Defaults to true and is overwritten by every stopRecorder call that finds an active
     * recorder.
     */
    private boolean saveOnStop = true;

    @Override
    public void onRecordStop(RecordController arg0, int arg1) {
        // The stream is closed before the rename so the renamed file holds all written data.
        closeTempOutput();
        recorder = null;
        LogUtil.log("onStop", "onStop");
        // Only stops requested with true are kept. The temp file becomes the record file, and the
        // span time is now minus the start time. Evaluation uses oral_coefficient / 100 (80 gives
        // 0.8), the cleaned sentence text, and currentIndex as the tag so the result updates the
        // recorded sentence.
        if (saveOnStop) {
            getTempRecordFile(sentences.get(currentIndex)).renameTo(getRecordFile(sentences.get(currentIndex)));
            sentences.get(currentIndex).last_audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
            showLoadingDialog("正在打分");
            PcEvaluator.evaluate(new PcEvaluator.EvalRequest()
                    .setCoefficient(resource.oral_coefficient *1f / 100)
                    .setText(ColorTheme.cleanText(sentences.get(currentIndex).english_text, sentences.get(currentIndex).remark_text))
                    .setAudioPath(getRecordFile(sentences.get(currentIndex)).getAbsolutePath())
                    .setTag(Integer.valueOf(currentIndex)), scoreCallback);
        }
        // The mic display is reset whether or not the recording was kept.
        runOnUiThread(new Runnable() {
            public void run() {
                recorderView.setVolume(0, true);
                micTipView.setText("点击话筒开始录音");
            }
        });
    }

    @Override
    public void onVolumeChanged(RecordController arg0, int volume) {
        // Each volume event updates the visualiser and, once elapsed time exceeds minRecordMs,
        // posts a stop with evaluation. With minRecordMs at 3000, the first event after 3 s stops
        // recording; repeats are harmless because stopRecorder does nothing once the recorder is
        // null.
        recorderView.setVolume(volume, true);
        if (System.currentTimeMillis() - recordStartTime > minRecordMs) {
            runOnUiThread(new Runnable() {
                public void run() {
                    stopRecorder(true);
                }
            });
        }
    }

    /**
     * The field is cleared after closing so the next recording opens a new stream.
     */
    private void closeTempOutput() {
        if (tempOutput != null) {
            try {
                tempOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tempOutput = null;
        }
    }

    /**
     * Returns the record file in the record directory, named from the sentence's lesson_id,
     * creating the directory and an empty file when they are missing.
     */
    private File getRecordFile(LessonSentenceEntity lessonSentenceEntity) {
        File recordDir = new File(AppConfig.getRecordDir());
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        File recordFile = new File(AppConfig.getRecordDir(), String.valueOf(lessonSentenceEntity.lesson_id));
        if (!recordFile.exists()) {
            try {
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recordFile;
    }

    /**
     * Same location as the record file with a ".temp" suffix; onRecordStop renames it onto the
     * record file.
     */
    private File getTempRecordFile(LessonSentenceEntity lessonSentenceEntity) {
        File recordDir = new File(AppConfig.getRecordDir());
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        File recordFile = new File(AppConfig.getRecordDir(), String.valueOf(lessonSentenceEntity.lesson_id) + ".temp");
        if (!recordFile.exists()) {
            try {
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recordFile;
    }

    /**
     * Next stays disabled while the current sentence scores below 60 on the 0 to 100 scale.
     */
    private void updateNextButton() {
        if (sentences.get(currentIndex).last_score < 60) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

    }

    /**
     * Handles evaluation results for the sentence whose index was stored as the request tag.
     */
    private PcEvaluator.EvalCallback scoreCallback = new PcEvaluator.EvalCallback() {

        @Override
        public void onEvalSuccess(String json, String audioUrl, PcEvaluator.EvalRequest request) {
            // If parsing throws, the empty PCResult is kept, its lines are null, and the sentence
            // scores 0.
            PCResult result = new PCResult();
            try{
                result = Response.getGson().fromJson(json, PCResult.class);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Stores the raw JSON and the remote audio URL and clears the local path, so later
            // replays of this sentence use the URL.
            LessonSentenceEntity sentenceEntity = sentences.get((Integer) request.getTag());
            sentenceEntity.last_yun_json = json;
            sentenceEntity.last_audio_url = audioUrl;
            sentenceEntity.last_audio_path = "";
            sentenceEntity.last_score = 0;
            if (result.lines != null && !result.lines.isEmpty()) {
                for (int i = 0; i < result.lines.size(); i++) {
                    // The sentence score is the average of the line scores times 100. For example,
                    // lines scoring 0.5 and 0.75 give 50 + 75 = 125, and 125 / 2 = 62.
                    sentenceEntity.last_score += result.lines.get(i).score * 100;
                }
                sentenceEntity.last_score = sentenceEntity.last_score / result.lines.size();
            }
            // Saves the sentence locally and sends request 199 with it, the oral coefficient and
            // the module id.
            LessonSentenceDao.getInstance().saveSentence(sentenceEntity);
            execute(RequestFactory.create(199, sentenceEntity, resource.oral_coefficient, resource.module_id));

            //显示最新评测分数

            showColoredSentence(currentIndex, result, sentenceView);
            //更新进度
            hideLoadingDialog();
            updateProgressButtons();

            // Shows a star rating derived from score / 100 with the Emigrated score type, then
            // re-gates Next on the new score.
            ScoreStarFragment.newInstance(ScoreUtil.getStar(sentenceEntity.last_score / 100.0F, ScoreUtil.ScoreType.Emigrated), false, false).show(ReadLessonActivity.this);
            updateNextButton();
        }

        @Override
        public void onEvalFailure(String error, PcEvaluator.EvalRequest request) {
            // Failure wipes the tagged sentence's results, which disables the record arc and Next,
            // and shows zero stars.
            sentences.get((Integer) request.getTag()).last_yun_json = "";
            sentences.get((Integer) request.getTag()).last_audio_url = "";
            sentences.get((Integer) request.getTag()).last_score = 0;
            sentences.get((Integer) request.getTag()).last_audio_path = "";

            hideLoadingDialog();
            updateProgressButtons();

            ScoreStarFragment.newInstance(0, false, false).show(ReadLessonActivity.this);
            updateNextButton();
        }

    };

}
