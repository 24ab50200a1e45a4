/*
 * Runs a lesson's spoken practice screen: it lists the lesson's sentences, plays each sentence's
 * standard audio, records the learner, has the recording scored and shows the score. Sentences
 * come from LessonSentenceDao in initData, and SentenceAdapter draws each row from the fields of
 * its entity. Selecting a row, by a tap or through scrollToPosition, sets currentIndex and plays
 * that row's standard audio; in play-all mode each completed clip selects the next row. The mic
 * view starts and stops recording; the callbacks named a, b and c stream audio into a per-lesson
 * file and hand it to PcEvaluator when recording stops. The evaluation callback then stores the
 * result on the entity, saves it, sends request 107 and repaints the row.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.RecordConfig;
import com.unisound.edu.record.b_2;
import com.unisound.edu.record.d;
import com.unisound.edu.record.f;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.PCWord;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.util.statistics.Statistics;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.StressSpan;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ColorTheme;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.PcEvaluator;
import com.pelbelor.xxxx.aphone.util.PcEvaluator.EvalCallback;
import com.pelbelor.xxxx.aphone.util.PcEvaluator.EvalRequest;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.image.util.ImageUriUtil;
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
 * 课堂对话页面
 */
public class SpokenPracticeActivity extends BaseActivity implements b_2.b_3, RequestCallback {

    /**
     * Puts the lesson id and name into the intent as extras; initData reads the id back and the
     * emigrated button passes the name on. If no id is passed, initData sees -1 and the list stays
     * empty.
     */
    public static void start(Context c, int lessonId, String lessonName) {
        Intent intent = new Intent(c, SpokenPracticeActivity.class);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("lesson_name", lessonName);
        c.startActivity(intent);
    }

    @ViewInject(R.id.lv_practice_container)
    private ListView listView;
    /**
     * Slides right by its own width when play-all starts and slides back when play-all ends.
     */
    @ViewInject(R.id.rl_bottom_buttons)
    private RelativeLayout bottomButtons;
    /**
     * Shows playback progress of the learner's recording for the selected row; its foreground
     * swaps between playIcon while idle or paused and pauseIcon while playing.
     */
    @ViewInject(R.id.pa_progress_record)
    private ProgressArc recordProgress;
    /**
     * Made visible by ViewHolder.select only when the selected row has a stored evaluation;
     * otherwise it is set INVISIBLE, so it keeps its space. showScore also reveals it when a fresh
     * result arrives.
     */
    @ViewInject(R.id.rl_progress_record)
    private RelativeLayout recordProgressLayout;
    @ViewInject(R.id.sv_user_icon)
    private SimpleDraweeView userIcon;
    /**
     * A click starts or stops recording through onRecordClick; the recorder's volume callbacks
     * redraw it, and every end of recording sets its volume back to 0.
     */
    @ViewInject(R.id.rv_recorder)
    private RecorderVisulizerView visualizer;

    // 头部按钮组
    @ViewInject(R.id.tv_back)
    private TextView backButton;
    @ViewInject(R.id.ib_play)
    private ImageButton playButton;
    @ViewInject(R.id.ib_setting)
    private ImageView settingButton;
    /**
     * Opens SpokenEmigratedActivity for the same lesson id and name.
     */
    @ViewInject(R.id.tv_emigrated)
    private TextView emigratedButton;
    /**
     * Its selected state is what records the play-all mode: selected means loop through the list,
     * unselected means play it once.
     */
    @ViewInject(R.id.tv_cycle_state)
    private TextView cycleStateText;

    // 设置框
    private Dialog settingDialog;

    /**
     * Created in initViews before initData runs, because initData calls notifyDataSetChanged on
     * it.
     */
    private SentenceAdapter adapter;

    /**
     * The two flags tell which source the player is on. onStarted reads isPlayingStandard to
     * choose between a static arc and a moving one. onRecordProgressClick reads isPlayingRecord to
     * choose between pause/resume and a restart. onComplete and onRecordClick clear both.
     */
    public boolean isPlayingStandard = false;
    public boolean isPlayingRecord = false;

    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<LessonSentenceEntity>();
    /**
     * Index of the selected row, or -1 before the first selection. Only ItemClickListener sets it,
     * and most play and record paths index sentences with it, so a row must be selected before
     * they run.
     */
    private int currentIndex = -1;
    /**
     * Row whose audio the player was last asked to play, or -1 once the player stops or play-all
     * is turned off. When it matches currentIndex, a second tap on the arc toggles pause instead
     * of restarting.
     */
    private int playingIndex = -1;
    /**
     * Row whose recording is being written or scored. The recording callbacks index the output
     * file and the entity by this value, not by currentIndex, so choosing another row during
     * recording does not redirect the data.
     */
    private int evaluatingIndex = -1;

    private boolean colorWords = true;
    private boolean showStress = false;
    private boolean showScore = false;
    private boolean maskRemark = false;
    /**
     * updateDisplay sets showEnglish and showChinese together from the setting dialog. bindView
     * hides each text view when its flag is false and repaints word scores only when showEnglish
     * is true.
     */
    private boolean showEnglish = true;
    private boolean showChinese = false;
    /**
     * Decides what onComplete does after the last row in play-all mode: true ends play-all, false
     * starts again at row 0.
     */
    private boolean playOnce = true;

    /**
     * While true, the list, the arc and the mic are disabled, and each finished clip makes
     * onComplete select the next row.
     */
    private boolean isPlayingAll = false;

    private int lessonId;
    /**
     * Swapped onto recordProgress as its foreground to show whether recorded playback is idle or
     * running.
     */
    private int playIcon = R.drawable.forum_btn_play;
    private int pauseIcon = R.drawable.forum_btn_pause;
    private int micBackground = R.drawable.bg_mic_orange;

    /**
     * Obtained in initPlayerListeners and released in onDestroy.
     */
    private AudioPlayer player;
    /**
     * playerListener receives player state changes and is set again before every play because
     * onResume clears it; playbackListener is passed to each play call and receives completion.
     */
    private MediaPlayerController.PlaybackListener playerListener;
    private MediaPlayerController.AudioPlayCallback playbackListener;

    /**
     * Written by stopRecording and read by the stop callback b, which sends the file for scoring
     * only when it is true.
     */
    private boolean ShouldScore = true;
    private long recoderStartTimestamp;   //录音开始时间戳
    /**
     * Compared in milliseconds against the time since recoderStartTimestamp; the start callback
     * sets it from the sentence text.
     */
    private int minimalInputSpan;         //最长录音时长，超过后自动停止录音

    /**
     * 获取录音回调数据
     */
    private FileOutputStream audioOutput;
    /**
     * 录音控制器
     */
    d recorder;

    /**
     * Order matters: the layout is set before injection fills the view fields, initViews creates
     * the adapter before initData fills it, and scrollToPosition(0) runs last. Because no rows are
     * laid out yet at that point, it takes the retry path until row 0 is visible, then clicks the
     * row, which selects it and plays its standard audio. With no sentences it returns at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_practice_activity);
        ViewUtils.inject(this);
        initViews();
        initData();
        scrollToPosition(0);
    }

    /**
     * Sets up the player listeners and the adapter first, then styles the arc and mic. Every
     * button sends its clicks to onClick, and row taps go to ItemClickListener. The avatar is
     * loaded only when the user has a non-empty avatar URL.
     */
    @Override
    public void initViews(){
        initPlayerListeners();
        adapter = new SentenceAdapter();
        listView.setAdapter(adapter);
        recordProgress.setForegroundResource(playIcon);
        recordProgress.setLineWidthDP(1);
        recordProgress.setStyle(0);

        initVisualizer();

        if (!CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url)) {
            userIcon.setImageURI(ImageUriUtil.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
        }

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        emigratedButton.setOnClickListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
        recordProgress.setOnClickListener(this);
        visualizer.setOnClickListener(this);
        cycleStateText.setOnClickListener(this);
        GuideHelper.showSpeakGuide(this, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * Builds the two player listeners once; playerListener is attached here and again before each
     * play.
     */
    private void initPlayerListeners() {
        player = AudioPlayer.getInstance();
        playerListener = new MediaPlayerController.PlaybackListener() {
            @Override
            public void onStopped() {
                // A stop resets the arc to empty with the play icon and clears playingIndex, so
                // the next arc tap starts playback instead of toggling pause.
                recordProgress.setProgress(0.0F, false);
                recordProgress.setForegroundResource(playIcon);
                playingIndex = -1;
            }

            @Override
            public void onStarted() {
                // Standard audio never moves the arc. Recorded playback switches to the pause icon
                // and starts the polling thread that advances the arc.
                if (isPlayingStandard) {
                    recordProgress.setProgress(0.0F, false);
                    recordProgress.setForegroundResource(playIcon);
                } else {
                    recordProgress.setForegroundResource(pauseIcon);
                    startProgressThread(recordProgress);
                }
            }

            @Override
            public void onPaused() {
                recordProgress.setForegroundResource(playIcon);
            }

            public void onReset() {
                recordProgress.setProgress(0.0F, false);
                recordProgress.setForegroundResource(playIcon);
            }
        };
        player.setPlayerListener(playerListener);
        playbackListener = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onComplete() {
                playingIndex = -1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPlayingStandard = false;
                        isPlayingRecord = false;
                        // Outside play-all mode nothing more happens after a clip ends.
                        if (!isPlayingAll) {
                            return;
                        }
                        // Advances to the next row. With 5 sentences and currentIndex 4, postion
                        // becomes 5, which equals getCount: play-all ends if playOnce is set,
                        // otherwise postion wraps to 0.
                        int postion = currentIndex + 1;
                        if (postion == adapter.getCount()) {
                            if (playOnce) {
                                isPlayingAll = false;
                                // Undoes what togglePlayAll's start branch did: inputs are enabled
                                // again, the start icon is restored, and the buttons slide back
                                // from their width to 0 over 300 ms.
                                listView.setEnabled(true);
                                recordProgress.setEnabled(true);
                                visualizer.setEnabled(true);
                                playButton.setBackgroundResource(R.drawable.media_start_orange2);
                                Animator animator = ObjectAnimator.ofFloat(bottomButtons, "translationX", bottomButtons.getWidth(), 0.0F);
                                animator.setDuration(300L);
                                animator.start();
                                return;
                            } else {
                                postion = 0;
                            }
                        }

                        // Selecting the row through scrollToPosition ends in ItemClickListener,
                        // which plays that row's standard audio; its completion brings control
                        // back here, which chains the playback.
                        scrollToPosition(postion);

                    }
                });
            }
        };
    }

    /**
     * Styles the mic view: its background, a 2-unit progress line and spacing, clockwise progress
     * in the orange text color.
     */
    private void initVisualizer() {
        //设置背景
        visualizer.setBackgroudnResource(micBackground);
        visualizer.setmProgressLineWidthSP(2);
        visualizer.setIntervalDP(2);
        visualizer.setProgressClockwise(true);
        visualizer.setmProgressColor(getResources().getColor(R.color.common_txt_orange));
    }

    /**
     * Makes sure the download root directory exists, then loads the lesson's sentences. A missing
     * id (-1), a null result or an empty result leaves sentences empty and the adapter shows no
     * rows.
     */
    @Override
    public void initData() {
        File file = new File(DownloadPathResolver.getRootDir());
        if (!file.exists())
            file.mkdirs();
        lessonId = getIntent().getIntExtra("lesson_id", -1);
        if (lessonId != -1) {
            //读入会话数据
            ArrayList<LessonSentenceEntity> sentences_in_db = (ArrayList<LessonSentenceEntity>) LessonSentenceDao.getInstance().findSentences(lessonId);
            if (sentences_in_db != null && sentences_in_db.size() != 0) {
                sentences.addAll(sentences_in_db);
                adapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    protected void onResume() {
        // Clears the player listener before the page resumes; playAudio, playOriginal and
        // playAudioWithSpan set it again, so state callbacks reach this page only after the next
        // play starts.
        player.setPlayerListener((MediaPlayerController.PlaybackListener) null);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops playback and ends any recording without scoring. stopRecording returns at once
        // when no recording slot is held.
        player.stop();
        stopRecording(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and ends any recording without scoring before the activity is
        // destroyed.
        player.release();
        stopRecording(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles a row selection, whether from a real tap or from performItemClick in
     * scrollToPosition.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An active recording is stopped and scored first. evaluatingIndex still names the
            // recorded row, so the score goes to that row even though currentIndex changes below.
            if (recorder != null)
                stopRecording(true);

            // Only on-screen rows are repainted here: child i shows adapter position first + i.
            // With first = 3, child 2 is position 5. Rows off screen pick up their state from
            // currentIndex when bindView next draws them.
            int first = listView.getFirstVisiblePosition();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View row = parent.getChildAt(i);
                if (position != i + first)
                    ((ViewHolder) row.getTag()).reset();
                else
                    ((ViewHolder) row.getTag()).select(position);
            }

            listView.smoothScrollToPosition(position);
            currentIndex = position;

            // If something is playing, it is stopped and the new clip starts 300 ms later. The
            // delayed task reads currentIndex when it runs, so a newer selection within that time
            // decides which row plays.
            if (player.isPlaying()) {
                player.stop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playOriginal(getAudioPath(currentIndex, true));
                    }
                }, 300L);
            } else
                playOriginal(getAudioPath(currentIndex, true));


			// Reports event 2 with the sentence id when the row was reached in play-all mode, and
			// event 1 otherwise.
			if (isPlayingAll) {
				Statistics.report(2, sentences.get(currentIndex).sentence_id);
			}else{
				Statistics.report(1, sentences.get(currentIndex).sentence_id);
			}

        }
    }

    /**
     * One click handler serves the header buttons, the arc, the mic, the cycle toggle and the
     * three display radio buttons inside the setting dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rb_show_ch:
                updateDisplay(true, false);
                break;
            case R.id.rb_show_en:
                updateDisplay(false, true);
                break;
            case R.id.rb_show_ch_en:
                updateDisplay(true, true);
                break;
            case R.id.rv_recorder:
                onRecordClick(v);
                break;
            case R.id.pa_progress_record:
                onRecordProgressClick(v);
                break;
            case R.id.tv_emigrated:
                SpokenEmigratedActivity.start(this, lessonId, getIntent().getStringExtra("lesson_name"));
                break;
            case R.id.tv_cycle_state:
                // The toggled selected state is the only place the cycle mode is kept; playOnce
                // and the label are derived from it.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    playOnce = false;
                    cycleStateText.setText("循环播放");
                } else {
                    playOnce = true;
                    cycleStateText.setText("播放一次");
                }
                break;
            case R.id.ib_play:
                togglePlayAll(v);
                break;
            case R.id.ib_setting:
                // The dialog is built on first use and kept for later opens.
                if (settingDialog == null)
                    initSettingDialog();
                settingDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Any playback is stopped and the arc's polling thread is interrupted, which also resets the
     * arc, before recording is toggled. Whether recorder is null decides between starting and
     * stopping.
     */
    private void onRecordClick(View v) {
	    /* 停止播放和进度条线程 */
        player.stop();
        if (progressThread != null)
            progressThread.interrupt();
        isPlayingStandard = false;
        isPlayingRecord = false;

        if (recorder == null) {
            startRecording();
        } else {
            stopRecording(true);
        }
    }

    private void startRecording() {
        // evaluatingIndex acts as the single recording/scoring slot. It is cleared by the
        // evaluation callbacks, or when a recording fails or ends without scoring, so a second
        // recording is refused until the score for the first one arrives.
        if (evaluatingIndex != -1) {
            toast("当前正在打分，请稍等一下");
            return;
        }
        // The row is fixed at start, so the file name and the score target follow this row even if
        // the selection changes. currentIndex must name a row here, because sentences.get below is
        // indexed by it.
        evaluatingIndex = currentIndex;
        recorder = com.unisound.edu.record.e.a(this, new RecordConfig(), this);
        // Also reset in the start callback a(controller, sampleRate), so the elapsed time is
        // finally measured from when recording actually began.
        recoderStartTimestamp = System.currentTimeMillis();
	    Statistics.report(3, sentences.get(evaluatingIndex).sentence_id);
    }


    /**
     * 停止录音
     *
     * @param shouldScore 是否需要评分，false时一般为退出页面时调用
     */
    private void stopRecording(boolean shouldScore) {
        if (evaluatingIndex == -1)
            return;
        // The stop callback b reads this flag later to decide whether to send the file for
        // scoring.
        ShouldScore = shouldScore;
        try {
            recorder.a();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stored in milliseconds; the stop callback writes it again, and playAudioWithSpan
            // later passes it as the play span of the uploaded audio.
            sentences.get(evaluatingIndex).last_audio_span_time = (int) (System.currentTimeMillis() - recoderStartTimestamp);
        }
    }

    private void togglePlayAll(View v) {

        // Any recording in progress is ended and scored before play-all starts or stops.
        stopRecording(true);

        // Starting disables inputs, slides the buttons out by their width over 300 ms, shows the
        // pause icon and selects currentIndex, which starts the chain of clips. With currentIndex
        // at -1, scrollToPosition ignores it and nothing plays.
        if (!isPlayingAll) {
            isPlayingAll = true;
            setListEnabled(false);
            Animator animator = ObjectAnimator.ofFloat(bottomButtons, "translationX", 0.0F, bottomButtons.getWidth());
            animator.setDuration(300L);
            animator.start();
            v.setBackgroundResource(R.drawable.media_pause_orange2);
            scrollToPosition(currentIndex);
        } else {
            // Stopping clears playingIndex, enables inputs, slides the buttons back and stops the
            // player. onComplete then returns early because isPlayingAll is false.
            isPlayingAll = false;
            playingIndex = -1;
            setListEnabled(true);
            Animator animator = ObjectAnimator.ofFloat(bottomButtons, "translationX", bottomButtons.getWidth(), 0.0F);
            animator.setDuration(300L);
            animator.start();
            player.stop();
            v.setBackgroundResource(R.drawable.media_start_orange2);
        }

    }

    /**
     * 设置是否可以点击
     */
    private void setListEnabled(boolean flag) {
        listView.setEnabled(flag);
        recordProgress.setEnabled(flag);
        visualizer.setEnabled(flag);
    }

    /**
     * If the row is on screen, performItemClick runs ItemClickListener, which selects and plays
     * the row. Otherwise the list jumps near the row and retries every 10 ms on the UI thread
     * until the row is within the visible range. Nothing but reaching that range ends the retries,
     * and a position outside the list is ignored.
     */
    private void scrollToPosition(final int position) {

        LogUtil.log("getPostion", position + "'");
        if (position < 0 || position >= adapter.getCount())
            return;
        int listItemNums = listView.getFirstVisiblePosition();
        // 如果点击的句子在屏幕的范围则自然滚动
        if (position <= listView.getChildCount() + listItemNums - 1 && position >= listItemNums) {
            listView.smoothScrollToPosition(position);
            listView.performItemClick(listView.getChildAt(position - listItemNums), position, adapter.getItemId(position));
        } else { // 先跳到该位置，稍后再重试点击
            // Puts the target row 300 pixels below the list top so it is laid out before the next
            // try.
            listView.setSelectionFromTop(position, 300);
            // The short sleep runs on a worker thread, and the retry is posted back to the UI
            // thread, so each try happens after the list can lay out.
            Thread t = new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(10L);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(position);
                        }
                    });
                }
            };
            t.start();
        }
    }

    /**
     * 点击录音进度事件
     */
    private void onRecordProgressClick(View v) {
        // A different row starts that row's recording. The same row already playing its recording
        // toggles pause. Anything else, such as standard audio of this row, restarts the
        // recording.
        if (playingIndex != currentIndex) {
            playingIndex = currentIndex;
            playSentenceAudio(v);
        } else if (isPlayingRecord) {
            togglePlayPause((ProgressArc) v);
        } else {
            playSentenceAudio(v);
        }
    }

    private void playSentenceAudio(View v) {
        // Uses the local recording when its path names an existing file; otherwise it plays
        // last_audio_url limited to the stored span. onEvalSuccess empties the local path, so
        // after a successful score the URL branch is used.
        String audioPath = getRecordedPath(sentences.get(currentIndex));
        if(audioPath == null || audioPath.isEmpty() || !new File(audioPath).exists()){
            playAudioWithSpan((ProgressArc) v, sentences.get(currentIndex).last_audio_url, sentences.get(currentIndex).last_audio_span_time);
        }else{
            playAudio((ProgressArc) v, audioPath);
        }
    }


    /**
     * Same three-way choice as onRecordProgressClick, applied to the row's standard audio.
     */
    private void playStandardAudio(View v) {
        if (playingIndex != currentIndex) {
            playingIndex = currentIndex;
            playAudio((ProgressArc) v, getAudioPath(currentIndex, true));
        } else if (isPlayingStandard) {
            togglePlayPause((ProgressArc) v);
        } else {
            playAudio((ProgressArc) v, getAudioPath(currentIndex, true));
        }

    }

    /**
     * Interrupting the old polling thread and resetting the arc come first, so an earlier clip's
     * progress cannot draw over the new one. The listener is set again because onResume clears it.
     */
    private void playAudio(final ProgressArc progress, final String path) {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        resetRecordProgress();
        player.setPlayerListener(playerListener);

        // The record flags change only when the arc passed in is recordProgress.
        if (progress.equals(recordProgress)) {
            isPlayingRecord = true;
            isPlayingStandard = false;
        }
        playingIndex = currentIndex;
        // When the player is busy it is stopped and the new path starts 50 ms later; the delayed
        // task sets playingIndex again from the currentIndex at that moment.
        if (player.isPlaying()) {
            player.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingIndex = currentIndex;
                    player.play(path, playbackListener);
                }
            }, 50L);
        } else
            player.play(path, playbackListener);

    }

    /**
     * Plays a row's standard audio. It follows the same sequence as playAudio but always marks
     * standard playback, so onStarted leaves the arc still.
     */
    private void playOriginal(final String path) {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        resetRecordProgress();

        isPlayingStandard = true;
        isPlayingRecord = false;
        player.setPlayerListener(playerListener);
        playingIndex = currentIndex;
        if (player.isPlaying()) {
            player.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingIndex = currentIndex;
                    player.play(path, playbackListener);
                }
            }, 50L);
        } else {
            player.play(path, playbackListener);
        }
    }

    /**
     * Same sequence as playAudio, but it passes span, the recorded duration in milliseconds, to
     * the player with the path.
     */
    private void playAudioWithSpan(final ProgressArc progress, final String path, final int span) {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        resetRecordProgress();
        player.setPlayerListener(playerListener);

        if (progress.equals(recordProgress)) {
            isPlayingRecord = true;
            this.isPlayingStandard = false;
        }
        playingIndex = currentIndex;
        if (player.isPlaying()) {
            player.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingIndex = currentIndex;
                    player.play(path, playbackListener, span);
                }
            }, 50L);
        } else {
            player.play(path, playbackListener, span);
        }
    }

    private String getAudioPath(int postion, boolean flag) {
        // flag true gives the standard audio file of the row at postion, built from its
        // standard_audio_id; flag false gives the recorded path of the row at currentIndex.
        return flag ? AppConfig.getAudioFilePath(sentences.get(postion).standard_audio_id) : getRecordedPath(sentences.get(currentIndex));
    }

    private String getRecordedPath(LessonSentenceEntity sentence) {
        return sentence.last_audio_path;
    }

    /**
     * Pausing freezes the arc at position divided by duration, for example 1500 ms of 6000 ms
     * gives 0.25. Resuming restarts the polling thread. The icon changes only for recordProgress.
     */
    private void togglePlayPause(ProgressArc progress) {
        if (player.isPlaying()) {
            player.pause();
            if (progress.equals(recordProgress)) {
                progress.setForegroundResource(playIcon);
            }
            progress.setProgress((float) player.getCurrentPosition() / (float) player.getDuration(), false);
        } else {
            player.resume();
            if (progress.equals(recordProgress)) {
                progress.setForegroundResource(pauseIcon);
            }
            startProgressThread(progress);
        }
    }

    private void resetRecordProgress() {
        recordProgress.setProgress(0.0F, false);
        recordProgress.setForegroundResource(playIcon);
    }


    /**
     * Only the most recent polling thread is kept, and the play paths interrupt it before starting
     * new audio.
     */
    private Thread progressThread;

    private void startProgressThread(final ProgressArc progress) {

        progressThread = new Thread() {

            @Override
            public void run() {
                // Polls every 50 ms while the player reports playing and posts each
                // position/duration ratio to the UI thread. When playback stops the loop just
                // ends; an interrupt ends it through the sleep.
                while (player.isPlaying()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress((float) player.getCurrentPosition() / (float) player.getDuration(), true);
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt resets the arc on the UI thread. If the interrupt comes
                        // outside sleep, the flag stays set and the next sleep throws at once, so
                        // the reset still happens.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetRecordProgress();
                            }
                        });
                        break;
                    }
                }

            }
        };
        progressThread.start();
    }

    /**
     * Called only from the radio buttons inside the setting dialog, so the dialog exists when it
     * is dismissed here. Rebinding every row applies the new visibility.
     */
    private void updateDisplay(boolean CH, boolean EN) {
        this.showChinese = CH;
        this.showEnglish = EN;
        adapter.notifyDataSetChanged();
        settingDialog.dismiss();
    }

    private void initSettingDialog() {

        settingDialog = new Dialog(this, R.style.TalkSettingDialog);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_talk_setting, null);
        RadioButton chButton = (RadioButton) view.findViewById(R.id.rb_show_ch);
        RadioButton enButton = (RadioButton) view.findViewById(R.id.rb_show_en);
        RadioButton bothButton = (RadioButton) view.findViewById(R.id.rb_show_ch_en);

        chButton.setOnClickListener(this);
        enButton.setOnClickListener(this);
        bothButton.setOnClickListener(this);

        // English-only starts checked, matching the defaults showEnglish true and showChinese
        // false.
        enButton.setChecked(true);

        settingDialog.setContentView(view);

        settingDialog.setCancelable(true);
        settingDialog.setCanceledOnTouchOutside(true);

        // Anchors the dialog at the bottom-right corner, 2 dp from the right edge and 68 dp from
        // the bottom.
        Window window = settingDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        p.x = CommonUtils.dip2px(this, 2.0F);
        p.y = CommonUtils.dip2px(this, 68.0F);
        window.setAttributes(p);
    }

    /**
     * 向list中添加加重音或失去爆破的单词
     *
     * @param remark 句子提示
     * @param stress 标记为[1]的重读单词
     * @param mask   标记为[2]的失去爆破单词
     */
    private void parseRemark(String remark, ArrayList<String> stress, ArrayList<String> mask) {
        // Splits on single spaces; a null remark yields no words. Only tokens containing '[' are
        // considered, and both markers are stripped. For "I [1]love you[2]," stress gets "love"
        // and mask gets "you,". A token with both markers goes into both lists; a token with '['
        // but neither marker is dropped.
        String[] words = remark == null ? new String[0] : remark.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (words[i].contains("[")) {
                String word = words[i].replace("[1]", "").replace("[2]", "");
                if (words[i].contains("[1]")) {
                    stress.add(word);
                }
                if (words[i].contains("[2]")) {
                    mask.add(word);
                }
            }

        }

    }

    /**
     * 获取指定位置的项视图
     *
     * @param position 项实际索引值
     * @return 该索引对应的View；仅在显示区域，不在显示区域返回null
     */
	private View getViewAt(int position) {
        // first is the adapter position of child 0, so the child index is position minus first.
        int first = listView.getFirstVisiblePosition();
        int count = listView.getChildCount();
        if (first <= position && count + position - 1 >= position)
            return listView.getChildAt(position - first);
        else
            return null;
    }

    /**
     * enable is true for a fresh result and false when a row is rebound.
     */
    private void showScore(PCResult result, final ViewHolder holder, boolean enable) {
        if (result != null && result.lines != null && result.lines.size() != 0) {
            // The sentence score is the mean of the line scores, truncated to an int for display.
            // For example, lines scoring 7.5 and 8.0 average 7.75 and show as 7.
            float totalScore = 0;
            for (int i = 0; i < result.lines.size(); i++)
                totalScore += result.lines.get(i).score;
            float score = totalScore / result.lines.size();

            final int value = (int) (score + 0);
            int level = ScoreUtil.getLevel(score, ScoreUtil.ScoreType.PracticeSentence);//评分
            // A positive level shows the number on the score badge. Level 0 or lower, like a
            // missing or empty result, shows the face icon with no text.
            if (level > 0) {
                // For a fresh result over a badge that already shows a number, the badge flips 360
                // degrees over 300 ms and the new number appears when the flip ends. Otherwise the
                // number is set at once.
                if (enable && !holder.result.getText().toString().isEmpty()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.result, "rotationY", 0f, 360f).setDuration(300L);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            holder.result.setText(String.valueOf(value));
                            holder.result.setBackgroundResource(R.drawable.practice_score_icon);
                            holder.result.setVisibility(View.VISIBLE);
                            recordProgressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {}
                    });
                    animator.start();
                } else {
                    holder.result.setText(String.valueOf(value));
                    holder.result.setBackgroundResource(R.drawable.practice_score_icon);
                    holder.result.setVisibility(View.VISIBLE);
                    // recordProgressLayout is revealed only for fresh results; when rebinding,
                    // ViewHolder.select decides it.
                    if (enable)
                        recordProgressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.result.setText("");
                holder.result.setBackgroundResource(R.drawable.practice_side_face);
                holder.result.setVisibility(View.VISIBLE);
                if (enable)
                    recordProgressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.result.setText("");
            holder.result.setBackgroundResource(R.drawable.practice_side_face);
            holder.result.setVisibility(View.VISIBLE);
            if (enable)
                recordProgressLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示待评分单词颜色
     *
     * @param index  句子对应的索引值
     * @param result 评测结果
     * @param holder View.getTag(),设为传参避免重复获取
     */
    private void showWordScores(int index, PCResult result, ViewHolder holder) {
        ArrayList<String> stress = new ArrayList<String>();//需要加重单词
        ArrayList<String> mask = new ArrayList<String>();  //失去爆破单词
        parseRemark(sentences.get(index).remark_text, stress, mask);
        String englishText = sentences.get(index).english_text;
        StringBuilder stringBuilder = new StringBuilder(englishText);

        // With masking on, the character right after each masked word becomes "~". In "get up"
        // with mask "get", the space at index 3 is replaced, giving "get~up". Each search starts
        // one past the last match, so repeated words are matched in order.
        if (maskRemark && mask.size() != 0) {
            int findIndex = -1;
            for (int i = 0; i < mask.size(); i++) {
                findIndex = stringBuilder.indexOf(mask.get(i), findIndex + 1);
                stringBuilder.replace(findIndex + mask.get(i).length(), findIndex + 1 + mask.get(i).length(), "~");
            }
        }
        // The spannable copies the text as it is now; the colour spans below are placed on this
        // copy using indexes found in stringBuilder.
        SpannableString ss = new SpannableString(stringBuilder.toString());

        if (result != null && result.lines != null && !result.lines.isEmpty() && result.lines.get(0).words != null) {
            // Words from all lines are merged into one list in order, and words of type 4 are
            // dropped before matching.
            List<PCWord> totalWords = new ArrayList<PCWord>();

            for (PCLine line : result.lines) {
                totalWords.addAll(line.words);
            }

            for (Iterator<PCWord> ite = totalWords.iterator(); ite.hasNext(); ) {
                PCWord word = ite.next();
                if (word.type == 4)
                    ite.remove();
            }

            int beginIndex = 0;
            PCWord word;
            int index2;
            for (int i = 0; i < totalWords.size(); i++) {
                word = totalWords.get(i);
                // Without masking, a "~" inside an evaluated word becomes a space so it can match
                // the unmasked sentence text.
                if (!maskRemark)
                    word.text = word.text.replace("~", " ");
                // Each word is looked up from the end of the previous match, so repeated words
                // land on successive occurrences. A word that is not found is skipped and the
                // cursor stays where it was.
                index2 = stringBuilder.indexOf(word.text, beginIndex);
                if (index2 == -1)
                    continue;
                beginIndex = index2 + word.text.length();
                if ((beginIndex + 1) <= stringBuilder.length())
                    beginIndex++;
                if (colorWords) {

                    // Word level 2 is green, level 0 is red, and any other level is black.
                    if (ScoreUtil.getLevel((float) word.score, ScoreUtil.ScoreType.PracticeWord) == 2) {
                        ss.setSpan(new ForegroundColorSpan(ColorTheme.Color2.GREEN.color), index2,
                                beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (ScoreUtil.getLevel((float) word.score, ScoreUtil.ScoreType.PracticeWord) == 0) {
                        ss.setSpan(new ForegroundColorSpan(ColorTheme.Color2.RED.color), index2,
                                beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss.setSpan(new ForegroundColorSpan(ColorTheme.Color2.BLACK.color), index2,
                                beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
            holder.english.setText(ss);
        } else {
            // With no result or no word list, the whole original sentence is shown in red, and any
            // masking above is not applied.
            holder.english.setText(Html.fromHtml("<font color='#E60013'>" + englishText + "</font>"));
        }
    }

    /**
     * Backed directly by the activity's sentences list; item ids are sentence ids, which
     * scrollToPosition passes to performItemClick.
     */
    public class SentenceAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getSentence(position);
        }

        @Override
        public int getCount() {
            return sentences.size();
        }

        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return sentences.get(position).sentence_id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.log("listVIew", "new VIew");
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag; a new row is inflated and
            // injected once.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spoken_practice_item, parent, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Only the last row gets 40 pixels of bottom padding; other rows are reset to 0
            // because views are recycled.
            if (position == getCount() - 1)
                holder.container.setPadding(0, 0, 0, 40);
            else
                holder.container.setPadding(0, 0, 0, 0);

            bindView(position, holder);
            return convertView;
        }

        /**
         * Draws one row in one of two modes, chosen by whether the entity has a stored evaluation
         * JSON, then applies selection and language visibility.
         */
        private void bindView(final int position, ViewHolder holder) {
            holder.chinese.setText(getSentence(position).chinese_text);
            holder.english.setText(getSentence(position).english_text);
            if (!CommonUtils.isEmpty((Object) getSentence(position).avatar_url)) {
                holder.icon.setImageURI(ImageUriUtil.fromUrl(getSentence(position).avatar_url));
            } else {
                holder.icon.setImageURI(ImageUriUtil.fromResource(R.drawable.default_head));
            }

            //判断最近一次评测结果是否有效
            if (getSentence(position).last_yun_json != null && !getSentence(position).last_yun_json.isEmpty()) {
                /* 读取上次评测的json结果 */
                LogUtil.log("lastResultJson",getSentence(position).last_yun_json);
                // If parsing throws, the empty PCResult is kept, and showScore then shows the face
                // icon.
                PCResult result = new PCResult();
                try {
                    result = Response.getGson().fromJson(sentences.get(position).last_yun_json, PCResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

	            holder.result.setVisibility(View.VISIBLE);
                // Word colours are repainted only while English is shown; the badge is always
                // updated, with enable false so no flip animation plays.
                if(showEnglish){
                    showWordScores(position,result,holder);
                }
	            showScore(result,holder,false);
            } else {
                holder.chinese.setText(getSentence(position).chinese_text.trim());
                String remark = getSentence(position).remark_text;
                String englishText = getSentence(position).english_text;
                // Without a remark the plain English text is shown. With one, stress and mask
                // words from the remark decorate it as in showWordScores.
                if (remark == null || remark.isEmpty()) {
                    holder.english.setText(getSentence(position).english_text);
                } else {
                    ArrayList<String> stress = new ArrayList<String>();
                    ArrayList<String> removeMark = new ArrayList<String>();
                    parseRemark(remark, stress, removeMark);
                    StringBuilder stringBuilder = new StringBuilder(englishText);
                    int findIndex = -1;
                    if (maskRemark && removeMark.size() != 0) {
                        for (int i = 0; i < removeMark.size(); i++) {
                            findIndex = stringBuilder.indexOf(removeMark.get(i), findIndex + 1);
                            stringBuilder.replace(findIndex + removeMark.get(i).length(), findIndex + 1 + removeMark.get(i).length(), "~");
                        }
                    }
                    SpannableString ss = new SpannableString(stringBuilder.toString());

                    if (showStress && stress.size() != 0) {
                        findIndex = -1;
                        for (int i = 0; i < stress.size(); i++) {
                            // Each stress word is searched from one past the previous match. A
                            // miss sets findIndex to -1, so the next word is searched from the
                            // start of the text.
                            findIndex = stringBuilder.indexOf(stress.get(i), findIndex + 1);
                            if (findIndex == -1)
                                continue;
                                ss.setSpan(new StressSpan(Color.BLACK,
                                                getResources().getDrawable(R.drawable.black_stress)),
                                        findIndex, findIndex + stress.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    holder.english.setText(ss);
                }
	            // Rows with no stored evaluation hide the score badge entirely.
	            holder.result.setVisibility(View.GONE);
            }

            // Selection is decided by currentIndex, and container state is also set so recycled
            // views do not keep another row's highlight.
            if (position != currentIndex) {
                holder.reset();
                holder.container.setSelected(false);
            } else {
                holder.select(position);
                holder.container.setSelected(true);
            }

            if (showChinese)
                holder.chinese.setVisibility(View.VISIBLE);
            else
                holder.chinese.setVisibility(View.GONE);

            if (showEnglish)
                holder.english.setVisibility(View.VISIBLE);
            else
                holder.english.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's injected views; the view tag stores it so getViewAt and ItemClickListener
     * can reach it.
     */
    public class ViewHolder {

        @ViewInject(R.id.rl_container)
        LinearLayout container;

        @ViewInject(R.id.tv_english)
        TextView english;

        @ViewInject(R.id.tv_chinese)
        TextView chinese;

        @ViewInject(R.id.tv_result) //评测结果
        TextView result;

        @ViewInject(R.id.ll_left_container)
        LinearLayout leftContainer;
        @ViewInject(R.id.sdv_icon)
        SimpleDraweeView icon;

        public void reset() {
            leftContainer.setSelected(false);
            english.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        public void select(int position) {

            // The record-playback arc is shown only when the row has a stored evaluation;
            // otherwise it is hidden but keeps its space.
            if (sentences.get(position).last_yun_json != null && !sentences.get(position).last_yun_json.isEmpty())
                recordProgressLayout.setVisibility(View.VISIBLE);
            else
                recordProgressLayout.setVisibility(View.INVISIBLE);
            leftContainer.setSelected(true);
            english.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    /**
     * Receives scoring results for requests built in the stop callback b; the request tag carries
     * the row index.
     */
    private class PcEvaluatorListener implements EvalCallback {
        @Override
        public void onEvalSuccess(String last_result_output, String last_audio_url, EvalRequest request) {
            // Clearing the slot first lets a new recording start even while this result is being
            // stored and drawn.
            evaluatingIndex = -1;
            PCResult result = new PCResult();
            try {
                result = Response.getGson().fromJson(last_result_output, PCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tag is the evaluatingIndex captured when recording stopped, so the result goes
            // to that row whatever is selected now.
            LessonSentenceEntity sentence = sentences.get((Integer) request.getTag());
            sentence.last_yun_json = last_result_output;
            sentence.last_audio_url = last_audio_url;
            // Emptying the local path makes later recorded playback use last_audio_url with the
            // stored span.
            sentence.last_audio_path = "";
            sentence.last_score=0;
            //评测结束后写入服务器
            if(result.lines!=null && !result.lines.isEmpty()){
                for(int i=0; i<result.lines.size(); i++){
                    // last_score is the mean of the line scores times 100. For example, 0.8 and
                    // 0.9 give 80 + 90 = 170, divided by 2 is 85. With no lines it stays 0.
                    sentence.last_score+=(result.lines.get(i).score *100);
                }
                sentence.last_score/=result.lines.size();
            }
            // The entity is saved here, after last_score is computed above.
            LessonSentenceDao.getInstance().saveSentence(sentence);
            // Sends request 107 with the entity and the score ratio times 100; onSuccess and
            // onFailure receive its response.
            execute(RequestFactory.create(107, sentence, Integer.valueOf((int) (ScoreUtil.getScoreRatio() * 100))), SpokenPracticeActivity.this);

            final int index = (Integer) request.getTag();
            final PCResult finalResult = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a row still on screen is repainted now; an off-screen row is drawn from
                    // last_yun_json when bindView next shows it.
                    View view = getViewAt(index);
                    if (view == null || view.getTag() == null)
                        return;
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        showWordScores(index, finalResult, holder);
                        showScore(finalResult,holder,true);
                    }
                }
            });
        }

        @Override
        public void onEvalFailure(String error, EvalRequest request) {
            // A failure frees the slot and clears the stored result, URL and score in memory only.
            // It does not save through the DAO, and it keeps last_audio_path, so playback can
            // still use the local file.
            evaluatingIndex = -1;
            sentences.get((Integer) request.getTag()).last_yun_json = "";
            sentences.get((Integer) request.getTag()).last_audio_url = "";
            sentences.get((Integer) request.getTag()).last_score=0;
            final int index = (Integer) request.getTag();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = getViewAt(index);
                    if (view == null || view.getTag() == null)
                        return;
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        // Repaints a visible row with the whole sentence in red and the face icon.
                        showWordScores(index, null, holder);
                        showScore(null,holder,true);
                    }
                }
            });

        }
    }

    /**
     * 评测结果回调
     */
    private PcEvaluatorListener evalCallback = new PcEvaluatorListener();

    /**
     * The response to request 107 is not used.
     */
    @Override
    public void onSuccess(Request i, Response a_) {

    }

    @Override
    public void onFailure(Request i, String message) {
        LogUtil.log("msg", message);

    }


    /**
     * 保存录音数据
     * @param controller, 录音控制器
     * @param buffer    录音数据
     */
    @Override
    public void a(b_2 controller, byte[] buffer, byte[] raw) {
        // The output stream is opened on the first chunk of each recording, which truncates the
        // file, and later chunks are appended. A failed write is logged and that chunk is lost.
        try {
            if (audioOutput == null)
                audioOutput = new FileOutputStream(getAudioFile(sentences.get(evaluatingIndex)));
            audioOutput.write(buffer, 0, buffer.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a recorder error: it closes the file and clears recorder and the slot, so a new
     * recording can start. No scoring happens.
     */
    @Override
    public void a(b_2 controller, f error) {

        closeAudioOutput();
        recorder = null;
        evaluatingIndex = -1;
        // An error code of -1001 or -1002 shows the record-permission tip; any other code shows a
        // retry toast. Both reset the mic view on the UI thread.
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showRecordPermissionTip(SpokenPracticeActivity.this, true);
                    visualizer.updateVolume(0, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("录音失败，请重试");
                    visualizer.updateVolume(0, true);
                }
            });
        }
    }

    /**
     * 开始录音
     * @param controller, 录音控制器
     */
    @Override
    public void a(b_2 controller, int sampleRate) {
        // The timestamp is set again here, so both the cutoff and the stored span are measured
        // from this callback. The cutoff is estimated from the English text of the row at
        // currentIndex.
        recoderStartTimestamp = System.currentTimeMillis();
        minimalInputSpan = ColorTheme.estimateDuration(sentences.get(currentIndex).english_text);
    }

    @Override
    public void b(b_2 controller, int sampleRate) {

        // The file is closed before it is sent for scoring, so every written chunk is in it when
        // the evaluator reads the path.
        closeAudioOutput();
        recorder = null;
        LogUtil.log("onStop", "onStop");
        sentences.get(evaluatingIndex).last_audio_span_time = (int) (System.currentTimeMillis() - recoderStartTimestamp);
        // When scoring is requested, the text is cleaned with the remark, the file path is set and
        // the row index is attached as the tag. The slot stays held until the evaluation callback
        // clears it. Without scoring, the slot is freed here.
        if (ShouldScore) {
            PcEvaluator.evaluate(new EvalRequest().setCoefficient(ScoreUtil.getScoreRatio()).setText(ColorTheme.cleanText(sentences.get(evaluatingIndex).english_text,sentences.get(evaluatingIndex).remark_text))
                    .setAudioPath(getAudioFile(sentences.get(evaluatingIndex)).getAbsolutePath()).setTag(Integer.valueOf(evaluatingIndex)), evalCallback);
        } else {
            evaluatingIndex = -1;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visualizer.updateVolume(0, true);
            }
        });
    }

    /**
     * 录音中，音量变化时回调
     *
     * @param controller,录音控制器
     * @param volume            音量
     */
    @Override
    public void c(b_2 controller, int volume) {
        // The volume is drawn straight from the callback. Once the elapsed time passes the cutoff,
        // each later volume callback posts a scored stop to the UI thread.
        visualizer.updateVolume(volume, true);
        if ((System.currentTimeMillis() - recoderStartTimestamp) > minimalInputSpan) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecording(true);
                }
            });
        }
    }

    /**
     * Safe to call more than once; nulling the stream makes the next recording open a new one.
     */
    private void closeAudioOutput() {
        if (audioOutput != null) {
            try {
                audioOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioOutput = null;
        }
    }

    /**
     * Makes sure the record directory exists, then returns a file named after the lesson id,
     * created empty if it is missing. Every sentence of one lesson shares this file, so each
     * recording replaces the previous one.
     */
    private File getAudioFile(LessonSentenceEntity lessonSentenceEntity) {
        File file = new File(AppConfig.getRecordDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(AppConfig.getRecordDir(), String.valueOf(lessonSentenceEntity.lesson_id));
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return file;
    }

}
