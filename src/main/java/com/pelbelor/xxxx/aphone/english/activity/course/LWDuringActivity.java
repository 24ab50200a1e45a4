/*
 * Runs a dictation session that plays each word's audio a set number of times and then moves to
 * the next word on a timer. start packs the word list, unit list, subject id and settings into a
 * nested bundle, and initComponentValue unpacks them, may shuffle the words and loads two
 * SoundPool sounds. When the countdown sound has loaded, the loading dialog closes and the Lottie
 * countdown plays. When the countdown ends, an intro asset plays, after which the Next button
 * works and playWord starts the cycle. playWord leads to playAudio, then onAudioFinished, which
 * either repeats the word or schedules the next word or the result screen; three Handlers hold
 * these pending steps and are cleared on skip and in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dialog.WordListenerWriteCloseDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.FileOps;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LWDuringActivity extends StatisticsBaseActivity {
    public static final String SUBJECT_ID_KEY = "SUBJECT_ID_KEY";
    public static final String OPERATE_TYPE_KEY = "OPERATE_TYPE_KEY";

    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_current_num)
    TextView tvCurrentNum;
    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.animation_countdown)
    LottieAnimationView mAnimationCountdown;

    @BindView(R.id.tv_play_hint)
    TextView tvPlayHint;

    @BindView(R.id.mask)
    View mask;

    private List<ReciteWordEntity> wordList;
    private List<CourseCatalogEntity> unitList;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Default of 5, replaced by the word list size in initComponentEvent when the list is
     * non-empty.
     */
    private int totalCount = 5;
    /**
     * 1-based number of the word now playing: 0 before the first word, and the word played is
     * wordList[currentIndex - 1].
     */
    private int currentIndex = 0;
    /**
     * Plays of the current word so far, compared against repeatCount in onAudioFinished.
     */
    private int playedCount = 0;
    private int subjectId = -1;
    private String operateType;
    private String wordUnit = "单词";       // 用于 文字提示

    /**
     * handler delays each word's first play, repeatHandler schedules repeats, and timerHandler
     * holds the gap before the next word or the result screen.
     */
    private Handler handler = new Handler();
    private Handler repeatHandler = new Handler();
    private Handler timerHandler = new Handler();
    public static final long SHORT_DELAY = 8000;
    public static final long LONG_DELAY = 20000;
    private static final String TURN_PAGE_SOUND_KEY = "TURN_PAGE_SOUND";
    private static final String COUNT_DOWN_SOUND_KEY = "COUNT_DOWN_SOUND";
    private static final long TURN_DELAY_MS = 1500;
    /**
     * Pause before each word's first play and between its repeats.
     */
    private static final long WORD_DELAY_MS = 1500;

    private SoundPool soundPool;
    private Map<String, Integer> soundIds;

    /**
     * Posted on timerHandler after interval milliseconds to start the next word.
     */
    private Runnable nextWordRunnable = new Runnable() {
        @Override
        public void run() {
            playWord();
        }
    };

    /**
     * Defaults: 3000 ms interval, 1 repeat, play order 1; the three fields below keep these values
     * when the bundle carries no setting.
     */
    private LWSettingEntity setting = new LWSettingEntity(3000L, 1, 1);
    private long interval = 3000L;
    private int repeatCount = 1;
    private int playOrder = 1;

    /**
     * Both lists are cast to Serializable, so callers must pass a serializable List such as
     * ArrayList or the cast throws ClassCastException.
     */
    public static void start(Context context, List<CourseCatalogEntity> unitList, List<ReciteWordEntity> wordList, int subjectId, LWSettingEntity setting) {
        Intent intent = new Intent(context, LWDuringActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_ID_KEY, subjectId);
        bundle.putSerializable("WORD_LIST_KEY", (Serializable) wordList);
        bundle.putSerializable("UNIT_LIST_KEY", (Serializable) unitList);
        bundle.putSerializable("LW_SETTING_ENTITY_KEY", setting);
        // All extras sit inside one nested Bundle under the "bundle" key, which initComponentValue
        // checks for.
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_listener_write_during_activity);
        // Timer started here and ended in onDestroy together with the list of words.
        SensorsEventTracker.startDictionTimer();
        // Makes the volume keys adjust the music stream that the audio plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ButterKnife.bind(this);
        // Values are loaded before events because initComponentEvent reads wordList to set
        // totalCount.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        tvBack.setOnClickListener(this);
        if (wordList != null && !wordList.isEmpty()) {
            // With 12 words, totalCount becomes 12 and the header shows "/12".
            totalCount = wordList.size();
            tvTotalCount.setText("/" + totalCount);
        }
    }

    /**
     * 播放单词
     */
    private synchronized void playWord() {
        // The index advances first, then after WORD_DELAY_MS the word at the new position plays;
        // the first call moves from 0 to 1 and plays wordList[0].
        updateProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset so that each word gets a full repeatCount plays.
                playedCount = 0;
                playAudio(wordList.get(currentIndex - 1).audio_url, wordList.get(currentIndex - 1).id);
            }
        }, WORD_DELAY_MS);
    }

    /**
     * 更新头部进度
     */
    private void updateProgress() {
        if (currentIndex != 0) {

        }
        // Once the last word is reached the Next button reads 完成, and onClick treats currentIndex
        // == totalCount as the end of the session.
        currentIndex++;
        if (currentIndex == totalCount) {
            tvNext.setText("完成");
        }
        tvCurrentNum.setText(String.valueOf(currentIndex));
    }

    @Override
    public void initComponentValue() {
        // The dialog is closed by the load-complete listener once the countdown sound is ready.
        showLoadingDialog();
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            wordList = (List<ReciteWordEntity>) bundle.getSerializable("WORD_LIST_KEY");
            unitList = (List<CourseCatalogEntity>) bundle.getSerializable("UNIT_LIST_KEY");
            // getInt returns 0 when the key is missing.
            subjectId = bundle.getInt(SUBJECT_ID_KEY);
            operateType = bundle.getString(OPERATE_TYPE_KEY);
            setting = (LWSettingEntity) bundle.getSerializable("LW_SETTING_ENTITY_KEY");
            if (setting != null) {
                interval = setting.interval;
                repeatCount = setting.repeat_count;
                playOrder = setting.play_order;
            }
            // play_order 2 shuffles the list in place, so both playback and the result screen get
            // the shuffled order.
            if (playOrder == 2 && wordList != null && !wordList.isEmpty()) {
                Collections.shuffle(wordList);
            }
        }
        // Subjects other than English and Chinese keep "单词" and the title from the layout.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            wordUnit = "单词";
            tvTitle.setText(getString(R.string.lw_title_en));
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            wordUnit = "汉字";
            tvTitle.setText(getString(R.string.lw_title_cn));
        }
        tvPlayHint.setText("自动播放，每个" + wordUnit + "念" + repeatCount + "遍");

        // Sounds load asynchronously; the loading dialog stays up until the countdown sound's
        // load-complete callback runs.
        soundIds = new HashMap<>();
        // Up to 10 simultaneous streams on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds.put(TURN_PAGE_SOUND_KEY, soundPool.load(this, R.raw.wlw_turn_page, 1));
        soundIds.put(COUNT_DOWN_SOUND_KEY, soundPool.load(this, R.raw.countdownmp3, 1));
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                // Fires once per loaded sound; only the countdown sound's id moves on, so the
                // turn-page load finishing has no effect here.
                if (i != soundIds.get(COUNT_DOWN_SOUND_KEY)) {
                    return;
                }
                hideLoadingDialog();
                mAnimationCountdown.playAnimation();
            }
        });

        mAnimationCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (soundPool != null) {
                    // Left volume 0.5, right 0.7, priority 3, no loop, normal rate.
                    soundPool.play(soundIds.get(COUNT_DOWN_SOUND_KEY), 0.5f, 0.7f, 3, 0, 1);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // Stops any earlier audio before the start-prompt asset plays.
                    audioPlayer.stop();
                    AssetFileDescriptor assetFileDescriptor = getAssets().openFd("wordslisten_start.mp3");
                    audioPlayer.play(assetFileDescriptor, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onComplete() {
                            // Next becomes clickable and the mask is hidden only after the intro
                            // finishes, so the user cannot skip before playback begins.
                            tvNext.setOnClickListener(LWDuringActivity.this);
                            mask.setVisibility(View.GONE);
                            playWord();
                        }
                    });
                } catch (IOException e) {
                    // If the asset cannot be opened, the intro callback never runs and no word
                    // starts playing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds a "[word][word]" string of every english_text for the dictation timer event.
        StringBuffer buffer = new StringBuffer();
        if (wordList != null && !wordList.isEmpty()) {
            for (ReciteWordEntity wordEntity : wordList) {
                buffer.append("[" + wordEntity.english_text + "]");
            }
        }
        SensorsEventTracker.endDictionTimer(buffer.toString());
        // All three handlers are cleared so that no pending repeat, next-word or result step runs
        // after the activity is gone.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        // The shared AudioPlayer singleton is stopped and released.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        repeatHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaving goes through a confirm dialog; the activity finishes only when the user
                // confirms.
                WordListenerWriteCloseDialog.newInstance(new WordListenerWriteCloseDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show(LWDuringActivity.this);
                break;

            case R.id.tv_next:
                // Taps within 1000 ms of the previous Next tap are ignored.
                if (!CommonUtils.isFastDoubleClick(R.id.tv_next, 1000L)) {
                    // On the last word, Next opens the results at once instead of waiting for the
                    // timer.
                    if (currentIndex == totalCount) {
                        goToResult();
                    } else {
                        // Marks the current word as fully played, then clears all pending steps
                        // and stops the audio before starting the next word.
                        playedCount = repeatCount;
                        timerHandler.removeCallbacksAndMessages(null);
                        repeatHandler.removeCallbacksAndMessages(null);
                        handler.removeCallbacksAndMessages(null);
                        audioPlayer.stop();
                        playWord();
                    }
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playAudio(final String audioUrl, final int wordId) {
        // The play is counted before the URL check; an empty URL only shows a toast and never
        // reaches onAudioFinished, so the session waits for Next.
        playedCount++;
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer.stop();
            // A locally downloaded copy is played when it exists; otherwise the audio streams from
            // the URL.
            String localPath = ResourceDownloader.getResourcePath(2, wordId, audioUrl);
            if (FileOps.isFileExist(localPath)) {
                audioPlayer.play(localPath, audioPlayer.getDefaultVolume(), new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        onAudioFinished(audioUrl, wordId);
                    }
                });
            } else {
                audioPlayer.play(audioUrl, new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        onAudioFinished(audioUrl, wordId);
                    }
                }, audioPlayer.getDefaultVolume());
            }
        } else {
            toast("该" + wordUnit + "暂无音频资源");
        }
    }

    private void onAudioFinished(final String audioUrl, final int wordId) {
        // With repeatCount 3, plays one and two schedule another play; after the third,
        // playedCount is 3, which is not below 3, so the session moves on.
        if (playedCount < repeatCount) {
            repeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAudio(audioUrl, wordId);
                }
            }, WORD_DELAY_MS);
        } else {
            // Last word: the turn sound plays, then the results open after interval; older timer
            // posts are cleared first.
            if (currentIndex == totalCount) {
                playTurnSound();
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToResult();
                    }
                }, interval);
            } else {
                playTurnSound();
                // Not the last word: the next word starts after interval milliseconds.
                timerHandler.postDelayed(nextWordRunnable, interval);
            }
        }
    }

    private void playTurnSound() {
        if (soundPool != null) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundIds.get(TURN_PAGE_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key uses the same confirm-before-leaving dialog as the back button.
        WordListenerWriteCloseDialog.newInstance(new WordListenerWriteCloseDialog.Callback() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).show(LWDuringActivity.this);
    }

    private void goToResult() {
        // Passes the possibly shuffled word list and the received setting on to the result screen.
        finish();
        LWResultActivity.start(this, unitList, this.wordList, subjectId, setting);
    }
}
