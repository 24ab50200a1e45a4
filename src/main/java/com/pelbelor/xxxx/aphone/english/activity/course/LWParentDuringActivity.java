/*
 * Plays a list of words one at a time for a parent to read out as a dictation. After a countdown
 * animation and a start clip, each word is highlighted and its audio plays repeatCount times;
 * after interval milliseconds the next word follows, and when the list ends the result screen
 * opens. The words, units and play settings arrive in the launch bundle built by start. playList
 * is a copy of the words, shuffled when play_order is 2, and it is the list the adapter shows.
 * Three Handlers hold the delayed runnables that chain playNextItem, playAudio and onWordPlayed;
 * tapping a word jumps to it, the collect icon toggles the word on the server, and the play button
 * pauses by clearing every pending callback.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.StopEvent;
import com.pelbelor.xxxx.aphone.english.adapter.LWParentDuringNewAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWAddCollectParamsEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 家长听写播放页
 */

public class LWParentDuringActivity extends StatisticsBaseActivity {
    /**
     * Bundle keys shared with start; the word and unit lists use their own literal keys.
     */
    public static final String SUBJECT_ID_KEY = "SUBJECT_ID_KEY";
    public static final String LW_SETTING_ENTITY_KEY = "LW_SETTING_ENTITY_KEY";

    private static final String TURN_PAGE_SOUND_KEY = "TURN_PAGE_SOUND";    //翻页音效
    private static final String COUNT_DOWN_SOUND_KEY = "COUNT_DOWN_SOUND";  //倒计时音效
    private static final long SWITCH_DELAY_MS = 1500;               //切换item延时
    /**
     * Used both before an item's first play in playNextItem and before each repeat in
     * onWordPlayed.
     */
    private static final long START_DELAY_MS = 1500;                //开始播放延迟
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_play)
    TextView tvPlay;                        // 播放/暂停
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mask)
    View mask;                              //自动播放时遮罩,当在转页动画前应该点击无效
    @BindView(R.id.animation_countdown)
    LottieAnimationView mAnimationCountdown;

    /**
     * Words exactly as received; playList below holds the order actually played.
     */
    private List<ReciteWordEntity> wordList = new ArrayList<>();
    private List<CourseCatalogEntity> catalogList;  //全部单元数据
    private LWParentDuringNewAdapter adapter;
    private int subjectId = -1;
    /**
     * Defaults that stay in place only when the launch bundle is absent; a present bundle replaces
     * this value.
     */
    private LWSettingEntity setting = new LWSettingEntity(3000, 1, 1);
    private List<CourseCatalogEntity> cachedCatalogList = new ArrayList<>();

    // 播放曲目集合
    private List<ReciteWordEntity> playList = new ArrayList<>();
    /**
     * Overwritten with playList.size() when the countdown ends. onWordPlayed compares currentIndex
     * with it to detect the last word.
     */
    private int totalCount = 5;                 // 播放曲目总量
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Milliseconds to wait after a word's last repeat before moving to the next word or finishing.
     */
    private long interval = 3000;
    private int repeatCount = 1;
    private int playOrder = 1;
    /**
     * One past the index of the item being played. For example, playNextItem turns 0 into 1 and
     * then plays index 0.
     */
    private int currentIndex = 0;
    /**
     * Plays done for the current item. It is reset to 0 just before the item's first play and
     * compared with repeatCount after each play.
     */
    private int playCount = 0;                 // 音频播放次数
    private String wordLabel = "单词";
    /**
     * wordHandler delays an item's first play, turnHandler its repeats, and finishHandler both the
     * advance to the next item and the final finish.
     */
    private Handler wordHandler = new Handler();
    private Handler turnHandler = new Handler();
    private Handler finishHandler = new Handler();
    private SoundPool soundPool;                // 音效播放器
    private Map<String, Integer> soundIdMap;    // 音效ID映射表
    private LinearLayoutManager layoutManager;
    /**
     * Number of completely visible rows, measured when the countdown ends. highlightItem uses it
     * to scroll ahead.
     */
    private int visibleItemCount;

    public static void start(Context context, List<CourseCatalogEntity> catalogList, List<ReciteWordEntity>
            wordList, int intSubjectId, LWSettingEntity setting) {
        // The lists are cast to Serializable, so callers must pass serializable list
        // implementations such as ArrayList, or the cast throws.
        Intent intent = new Intent(context, LWParentDuringActivity.class);
        Bundle b = new Bundle();
        b.putInt(SUBJECT_ID_KEY, intSubjectId);
        b.putSerializable("WORD_LIST_KEY", (Serializable) wordList);
        b.putSerializable("UNIT_LIST_KEY", (Serializable) catalogList);
        b.putSerializable(LW_SETTING_ENTITY_KEY, setting);
        intent.putExtra("bundle", b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lw_parent_during_layout);
        // With this set, the hardware volume keys adjust the music stream, which is the stream the
        // SoundPool below plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        soundIdMap = new HashMap<>();
        // Up to 10 sounds may play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIdMap.put(TURN_PAGE_SOUND_KEY, soundPool.load(this, R.raw.wlw_turn_page, 1));
        soundIdMap.put(COUNT_DOWN_SOUND_KEY, soundPool.load(this, R.raw.countdownmp3, 1));

        // Loading is asynchronous, so the countdown animation starts only once the countdown sound
        // is ready. The turn-page sound's load completion is ignored.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == soundIdMap.get(COUNT_DOWN_SOUND_KEY)) {
                    mAnimationCountdown.playAnimation();
                }
            }
        });

        mAnimationCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Skipped once onDestroy has released the pool and set it to null.
                if (soundPool != null) {
                    // Plays once (loop 0) at normal rate, with unequal left and right volumes and
                    // priority 3.
                    soundPool.play(soundIdMap.get(COUNT_DOWN_SOUND_KEY), 0.5f, 0.7f, 3, 0, 1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The rows are laid out by now, so this is the number of fully visible rows.
                    // For example, first 0 and last 4 give 5.
                    visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition() -
                            layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                    totalCount = playList.size();
                    audioPlayer.stop();
                    AssetManager assetManager = getAssets();
                    AssetFileDescriptor assetFileDescriptor = assetManager
                            .openFd("wordslisten_start.mp3");
                    // The first item is queued only when the start clip completes; with
                    // currentIndex still 0, playNextItem then plays index 0.
                    audioPlayer.playAsset(assetFileDescriptor, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onComplete() {
                            mask.setVisibility(View.GONE);
                            playNextItem();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The bundle is read only from the "bundle" extra that start writes. Without it, wordList
        // stays empty and catalogList stays null.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle b = getIntent().getBundleExtra("bundle");
            wordList = (List<ReciteWordEntity>) b.getSerializable("WORD_LIST_KEY");
            catalogList = (List<CourseCatalogEntity>) b.getSerializable("UNIT_LIST_KEY");
            subjectId = b.getInt(SUBJECT_ID_KEY);
            setting = (LWSettingEntity) b.getSerializable(LW_SETTING_ENTITY_KEY);
            // A missing setting leaves interval, repeatCount and playOrder at their defaults of
            // 3000, 1 and 1.
            if (setting != null) {
                interval = setting.interval;
                repeatCount = setting.repeat_count;
                playOrder = setting.play_order;
            }
        }

        // The title and label change only for the English and Chinese subjects; any other subject
        // keeps the layout's title and the label 单词.
        if (subjectId != -1 && wordList != null) {
            if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                tvTitle.setText(getString(R.string.lw_title_en));
                wordLabel = "单词";
            } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                tvTitle.setText(getString(R.string.lw_title_cn));
                wordLabel = "汉字";
            }
        }
    }

    @Override
    public void initComponentEvent() {
        // The adapter receives the subject, settings and unit list as passed; playList is handed
        // to it at the end of this method.
        adapter = new LWParentDuringNewAdapter(R.layout.lw_parent_during_item_layout, subjectId, setting, catalogList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_word_info) {
                    // 点击单词时打断当前播放,直接播放点击项
                    playCount = repeatCount;
                    // All three handlers and the player are cleared first, so no pending repeat,
                    // advance or finish fires on top of the tapped item. playNextItem then
                    // raises currentIndex to position + 1 and plays index position.
                    finishHandler.removeCallbacksAndMessages(null);
                    turnHandler.removeCallbacksAndMessages(null);
                    wordHandler.removeCallbacksAndMessages(null);
                    audioPlayer.stop();
                    currentIndex = position;
                    playNextItem();
                } else if (view.getId() == R.id.tv_add_collect) {
                    // position indexes playList, which is the list the adapter shows.
                    ReciteWordEntity entity = playList.get(position);
                    // An if_collect above 0 means the word is collected, so a tap toggles it: 0 or
                    // less adds the word, anything else cancels it.
                    if (entity.if_collect <= 0) {
                        SensorsEventTracker.trackParentsListenWriteCollectClick(entity.english_text);
                        addCollect(position);
                    } else {
                        cancelCollect(position);
                    }
                }
            }
        });

        // The words are copied rather than shared, so shuffling leaves wordList in its received
        // order.
        playList.clear();
        playList.addAll(wordList);
        // This reads setting.play_order directly: order 2 shuffles, and any other value keeps the
        // received order.
        if (setting.play_order == 2) {
            Collections.shuffle(playList);
        }
        // 为adapter赋值
        adapter.setNewData(playList);
    }

    // 选中下一项并延时播放其音频
    private synchronized void playNextItem() {
        // The highlight moves at once while the audio waits START_DELAY_MS. A pause or tap during
        // that wait removes the pending play through wordHandler.
        highlightNextItem();
        wordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset here rather than in playAudio, so playCount counts repeats of this item
                // only; playAudio raises it to 1 for the first play.
                playCount = 0;
                playAudio(playList.get(currentIndex - 1).audio_url, playList.get(currentIndex - 1).id);
            }
        }, START_DELAY_MS);
    }

    // 前进到下一项并高亮
    private void highlightNextItem() {
        currentIndex++;
        highlightItem(currentIndex - 1);
    }

    private void highlightItem(int highlightIndex) {
        // Nothing to highlight or scroll on an empty list.
        if (playList == null || playList.isEmpty()) {
            return;
        }
        // At most one row is selected; an index outside the list clears every selection.
        for (int i = 0; i < playList.size(); i++) {
            if (i == highlightIndex) {
                playList.get(i).isSelect = true;
            } else {
                playList.get(i).isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls only when the highlighted row is the last fully visible one. For example, with 5
        // visible rows and index 4 highlighted, it scrolls to 4 + 5 - 2 = 7, bringing the rows
        // after index 4 into view.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == highlightIndex) {
            int hindex = highlightIndex + visibleItemCount - 2;
            // visibleItemCount is 0 until the countdown ends, so index 0 would give -2; a negative
            // position is skipped.
            if (hindex >= 0) {
                rvList.smoothScrollToPosition(hindex);
            }
        }
    }

    private void playAudio(final String audioUrl, final int materialId) {
        // Counted before the empty-URL check, so a word with no audio still uses up one play.
        playCount++;
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer.stop();
            // A downloaded copy of the audio is preferred, and the URL is streamed only when no
            // local file exists. Both paths continue in onWordPlayed when playback completes.
            String resourceUrl = ResourceDownloader.getLocalPath(2, materialId, audioUrl);
            if (FileOps.exists(resourceUrl)) {
                audioPlayer.playFile(resourceUrl, audioPlayer.getPlaySpeed(), new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        onWordPlayed(audioUrl, materialId);
                    }
                });
            } else {
                audioPlayer.playUrl(audioUrl, new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        onWordPlayed(audioUrl, materialId);
                    }
                }, audioPlayer.getPlaySpeed());
            }
        } else {
            toast("该" + wordLabel + "暂无音频资源");
        }
    }

    private void onWordPlayed(final String audioUrl, final int materialId) {
        // For repeatCount 2, the first completion leaves playCount at 1, so the word plays again
        // after START_DELAY_MS. The second completion makes it 2, and playback moves on.
        if (playCount < repeatCount) {
            //重复播放当前单词
            turnHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAudio(audioUrl, materialId);
                }
            }, START_DELAY_MS);
        } else {
            //播放完毕,播放下一个
            if (currentIndex == totalCount) {
                //播放完毕自动退出，不需要再启动自动播放
                playTurnPageSound();
                // Clearing first leaves just one pending finish on this handler.
                finishHandler.removeCallbacksAndMessages(null);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The result screen receives playList in its played order, with the
                        // collect flags changed during this session.
                        finish();
                        LWResultActivity.start(LWParentDuringActivity.this, catalogList, playList, subjectId, setting);
                    }
                }, interval);
            } else {
                //开始自动播放下一个
                playTurnPageSound();
                // The next item starts after the user's interval; pausing removes this runnable
                // through stopPlayback.
                finishHandler.postDelayed(autoPlayRunnable, interval);
            }
        }
    }

    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playNextItem();
        }
    };

    /**
     * Only the back and play views route their clicks here.
     */
    @OnClick({R.id.tv_back, R.id.tv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back opens the home screen for the same subject and then finishes, as the system
            // back key does.
            case R.id.tv_back:
                //返回按钮
                backToHome();
                finish();
                break;
            case R.id.tv_play:
                // Selected means paused. Resuming steps currentIndex back one so playNextItem
                // replays the interrupted item. For example, with index 3 playing, 4 goes to 3,
                // back to 4, and index 3 plays.
                if (tvPlay.isSelected()) {
                    tvPlay.setSelected(false);
                    tvPlay.setText(getString(R.string.lw_parent_during_pause));
                    // Pausing before any item has started leaves currentIndex at 0, so resuming
                    // then plays index 0 instead of going negative.
                    if (currentIndex > 0) {
                        currentIndex--;
                    }
                    playNextItem();
                } else {
                    tvPlay.setSelected(true);
                    tvPlay.setText(getString(R.string.lw_parent_during_continue));
                    // Cancels any pending play, repeat, advance or finish, and stops the current
                    // audio.
                    stopPlayback();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the home screen is then started for the same subject.
        super.onBackPressed();
        backToHome();
    }

    private void backToHome() {
        LWHomeActivity.start(LWParentDuringActivity.this, subjectId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a StopEvent to the subscribers of the default EventBus.
        de.greenrobot.event.EventBus.getDefault().post(new StopEvent());
        if (soundPool != null) {
            soundPool.release();
            // After the pool is set to null, later calls in playTurnPageSound and the animation
            // listener skip it.
            soundPool = null;
        }
        // The handlers are cleared so that no delayed runnable plays audio or opens the result
        // screen after destruction.
        stopPlayback();
        if (mAnimationCountdown != null) {
            mAnimationCountdown.cancelAnimation();
        }
    }

    private void stopPlayback() {
        // 停止播放语音
        AudioPlayer.getInstance().stop();
        // The player is a shared singleton, so stopping and releasing it here affects every user
        // of AudioPlayer.getInstance().
        AudioPlayer.getInstance().release();
        turnHandler.removeCallbacksAndMessages(null);
        wordHandler.removeCallbacksAndMessages(null);
        if (finishHandler != null) {
            finishHandler.removeCallbacksAndMessages(null);
        }
    }

    // 取消收藏
    private void cancelCollect(final int position) {
        final ReciteWordEntity entity = playList.get(position);
        showLoadingDialog();
        List<Integer> cancelCollectMaterialIds = new ArrayList<>();
        // The cancel request takes a list of ids; here it holds only this word's material_id.
        cancelCollectMaterialIds.add(entity.material_id);
        Request request = RequestFactory.create(663, subjectId, cancelCollectMaterialIds);
        execute(request, new RequestCallback() {
            @Override
            public void onResult(Request request, Response response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    CommonUtils.showCustomToast(LWParentDuringActivity.this, R.layout.lw_cancel_success_layout);
                    // Both the row and every unit entry with the same material_id are marked
                    // uncollected, so the unit list passed on later agrees with the screen.
                    playList.get(position).if_collect = 0;
                    adapter.notifyItemChanged(position);
                    setCollectState(entity.material_id, 0);
                } else {
                    toast(response.getMessage());
                }
            }

            @Override
            public void onError(Request request, String errorMsg) {
                hideLoadingDialog();
                toast(errorMsg);
            }
        });
    }

    //添加收藏
    private void addCollect(final int position) {
        showLoadingDialog();
        final ReciteWordEntity entity = playList.get(position);
        // Grade and volume come from the shared current selection, unless the word came from the
        // collection list, whose entries carry their own.
        int grade = LWDataSingleton.getInstance().grade;
        int volume = LWDataSingleton.getInstance().volume;
        // 使用收藏时，年级册次需使用目录的年级册次
        if (entity.isFromCollect) {
            grade = entity.grade;
            volume = entity.volume;
        }
        LWAddCollectParamsEntity paramsEntity = new LWAddCollectParamsEntity(grade, volume,
                subjectId, entity.catalog_id, entity.material_id, entity.english_text, entity.audio_url);
        Request request = RequestFactory.create(662, paramsEntity);
        execute(request, new RequestCallback() {
            @Override
            public void onResult(Request request, Response response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    CommonUtils.showCustomToast(LWParentDuringActivity.this, R.layout.lw_add_collect_success_layout);
                    // position is captured at tap time, and the row at that position is updated
                    // when the response arrives.
                    playList.get(position).if_collect = 1;
                    adapter.notifyItemChanged(position);
                    setCollectState(entity.material_id, 1);
                } else {
                    toast(response.getMessage());
                }
            }

            @Override
            public void onError(Request request, String errorMsg) {
                hideLoadingDialog();
                toast(errorMsg);
            }
        });
    }

    /**
     * Walks every unit's word list and sets the state on each word with this material_id, so
     * matching words in several units all change. Null or empty lists are skipped.
     */
    private void setCollectState(int material_id, int state) {
        if (catalogList != null && !catalogList.isEmpty()) {
            for (CourseCatalogEntity entity : catalogList) {
                List<ReciteWordEntity> words = entity.word_list;
                if (words != null && !words.isEmpty()) {
                    for (ReciteWordEntity word : words) {
                        if (word.material_id == material_id) {
                            word.if_collect = state;
                        }
                    }
                }
            }
        }
    }

    // 播放翻页音效
    private void playTurnPageSound() {
        if (soundPool != null) {
            // Full volume on both channels, lowest priority, no loop and normal rate.
            soundPool.play(soundIdMap.get(TURN_PAGE_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }
}
