/*
 * Runs one word-preview session for a book. The word list comes from the book entity, or is
 * rebuilt with local image and audio paths when its cached lrc file exists. It is merged with
 * progress saved earlier for this user and shown in a horizontal list. When the adapter reports a
 * bound item, the activity plays that word's audio and builds a fresh recorder for it. A long
 * press records and evaluates the word, and the score is stored on the entity at currentIndex.
 * Dismissing a successful result moves the focus on, and once every word has a result the scores
 * are submitted; leaving early can save progress.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.WordPreviewResultDialog;
import com.pelbelor.xxxx.aphone.dialog.WordsPreviewExitDialog;
import com.pelbelor.xxxx.aphone.english.dao.PreviewDao;
import com.pelbelor.xxxx.aphone.english.adapter.zhltime.PreviewAdapter;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.PreviewEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.WordPreviewResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.WordPreviewRsponseEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLLrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLWordListEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.model.marker.Marker;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.TextFileReader;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppContext;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * @desc : 英语听说-单词预习页
 */

public class ZHLWordPreviewActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent key under which start passes the serialized book entity that initComponentValue reads
     * back.
     */
    public static final String EXTRA_BOOK_ENTITY = "BOOK_ENTITY";
    @BindView(R.id.preview_recycleView)
    RecyclerView previewRecycleView;
    @BindView(R.id.micro_phone_big)
    RecorderVisulizerView microPhoneBig;
    private ZHLTimeBookEntity bookEntity;
    private PreviewAdapter adapter;
    /**
     * One entry per book word, in word order, and the list is shared with the adapter. customType
     * 1 marks the focused word and 2 marks the others.
     */
    private List<PreviewEntity> entities = new ArrayList<>();
    /**
     * Index of the focused word; evaluation results are written to entities at this index.
     */
    private int currentIndex = 0;
    private int idleVoiceIcon = R.drawable.book_voice;
    private int playingVoiceIcon = R.drawable.book_voice_ing;
    /**
     * Holder last reported by the adapter's onItemBound; the voice icons are updated on it.
     */
    private BaseViewHolder currentHolder;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private MediaPlayerController.PlaybackListener playerListener;
    private RecordEvaluator recorder;
    /**
     * Entity last reported by onItemBound; onSpeaking and startRecording read it.
     */
    private PreviewEntity currentEntity;
    /**
     * Recording time limit passed to the recorder, 30 000 ms.
     */
    private int recordTimeoutMillis = 30 * 1000;
    private ZHLTimeBookZipFileEntity zipFileEntity;

    public static void start(Context context, ZHLTimeBookEntity bookEntity) {
        Intent intent = new Intent(context, ZHLWordPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BOOK_ENTITY, bookEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // Keeps the screen on for the whole session, on top of the fullscreen flag.
       getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        setContentView(R.layout.activity_book_preview);
        // Binding must happen before initComponentValue, which uses previewRecycleView.
        ButterKnife.bind(this);
        SensorsEventTracker.trackWordPreviewEnter();
        initComponentValue();
        
    }

    @Override
    public void initComponentValue() {
        bookEntity = (ZHLTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK_ENTITY);
        // Runs first because it may replace bookEntity.words with entries whose image and audio
        // URLs are local file paths.
        loadLrcWords();
        List<PreviewEntity> list = PreviewDao.getInstance().findPreviews(bookEntity.id, OwnApplicationLike.getUserId());
        for (int i = 0; i < bookEntity.words.size(); i++) {
            PreviewEntity entity = new PreviewEntity();
            // The key joins English text, Chinese text, book id, user id and edition id. Saved
            // progress is therefore restored only for the same word, book, user and edition, and
            // two identical words in one book share a key.
            entity.id = bookEntity.words.get(i).english_text + bookEntity.words.get(i).chinese_text+bookEntity.id+OwnApplicationLike.getUserId()+OwnApplicationLike.getEditionId();
            if (list != null && list.size() > 0) {
                // When several saved rows share the key, the last one in the list wins.
                for (PreviewEntity preview : list) {
                    if (entity.id.equals(preview.id)) {
                        entity.last_audio_span_time = preview.last_audio_span_time;
                        entity.progress_score = preview.progress_score;
                        entity.result_json = preview.result_json;
                        entity.record_audio_url = preview.record_audio_url;
                    }
                }
            }
            //原数据或case中的数据
            entity.english_text = bookEntity.words.get(i).english_text;
            // Only progress fields come from storage; text, URLs and ids are always taken from the
            // current word list.
            entity.chinese_text = bookEntity.words.get(i).chinese_text;
            entity.image_url = bookEntity.words.get(i).image_url;
            entity.audio_url = bookEntity.words.get(i).audio_url;
            entity.book_id = bookEntity.id;
            entity.user_id = OwnApplicationLike.getUserId();
            // The first word starts focused.
            if (i == 0) {
                entity.customType = 1;
            }
            entities.add(entity);
        }
        adapter = new PreviewAdapter(entities);
        previewRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectWord(position);
            }
        });
        adapter.setListener(new PreviewAdapter.PreviewListener() {
            @Override
            public void onItemBound(BaseViewHolder holder, PreviewEntity entity) {
                // Each bound item gets a new playback listener and a new recorder tied to its
                // holder and entity. Its audio plays only when audio_url is non-empty, for example
                // not when no cached mp3 matched its file name.
                currentHolder = holder;
                currentEntity = entity;
                setupPlayerListener();
                initRecorder();
                if (!TextUtils.isEmpty(entity.audio_url)) {
                    playAudio(entity.audio_url);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * 找到当前选中单词的位置
     */
    private void findCurrentIndex(List<PreviewEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (1 == list.get(i).customType) {
                currentIndex = i;
            }
        }
    }

    /**
     * 选中了第几个单词
     *
     * @param index 被选择的索引
     */
    private void selectWord(int index) {//2是默认状态，1是获得焦点状态
        // Example with three words: for index 1, all entries get 2 and entry 1 gets 1. For index
        // 5, entry 0 is focused but currentIndex keeps its old value.
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).customType = 2;
        }
        if (entities.size() > index) {
            entities.get(index).customType = 1;
            this.currentIndex = index;
        } else {
            entities.get(0).customType = 1;
        }
        // Full refresh so every item redraws its focus state.
        adapter.notifyDataSetChanged();
    }

    /**
     * 注册播放监听，切换喇叭图标
     */
    private void setupPlayerListener() {
        // Every playback event changes only the icon in currentHolder, so the icon follows the
        // most recently bound item.
        playerListener = new MediaPlayerController.PlaybackListener() {
            @Override
            public void onCompletion() {
                showIdleVoiceIcon();
            }

            @Override
            public void onStop() {
                showIdleVoiceIcon();
            }

            @Override
            public void onStart() {
                showPlayingVoiceIcon();
            }

            @Override
            public void onError() {
                showIdleVoiceIcon();
            }
        };
        audioPlayer.setPlaybackListener(playerListener);
    }

    private void showIdleVoiceIcon() {
        ((ImageView) currentHolder.getView(R.id.iv_voice_big)).setImageDrawable(getResources().getDrawable(idleVoiceIcon));
    }

    private void showPlayingVoiceIcon() {
        ((ImageView) currentHolder.getView(R.id.iv_voice_big)).setImageDrawable(getResources().getDrawable(playingVoiceIcon));
    }

    /**
     * 播放音频
     */
    private void playAudio(final String path) {
        // Registered again before every play because setupPlayerListener may have replaced the
        // listener since the last call.
        audioPlayer.setPlaybackListener(playerListener);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.play(path, null);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    audioPlayer.play(path, null);
                }
            }, 50);
        } else {
            audioPlayer.play(path, null);
        }

    }

    /**
     * 长按记录录音
     */
    private void initRecorder() {
        // A new evaluator is made for each bound word, drawing on the same visualizer view.
        recorder = new RecordEvaluator(this, microPhoneBig);
        recorder.setListener(new RecordEvaluator.RecordListener() {
            @Override
            public void onRecordBegin() {
            }

            @Override
            public void onPressStart() {
                // Pressing the microphone stops word audio that is still playing before a
                // recording can begin.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            }

            @Override
            public void onLongPress() {
                startRecording();
            }

            @Override
            public void onSuccessDismissed() {
                // Called once a successful score display is dismissed; it drives the move to the
                // next word and the final submit.
                advanceOrSubmit();
            }

            @Override
            public void onCancelled(int reason) {
            }

            @Override
            public void onResult(com.speech.eval.sdk.audio.record.AudioRecorder audioRecorder, com.speech.eval.sdk.audio.record.RecordError recordError, com.speech.eval.sdk.audio.record.AudioRecorder.RecordStopReason recordStopReason) {
                // Codes -1001 and -1002 show the record-permission tip; any other code cancels the
                // current evaluation.
                if (recordError.code != -1001 && recordError.code != -1002) {
                    recorder.cancelEvaluate();
                } else {
                    DialogHelper.showRecordPermissionTip(ZHLWordPreviewActivity.this, true);
                }
            }

            @Override
            public void onSpeaking(int last_audio_span_time) {
                // Stores the spoken duration on the bound entity; advanceOrSubmit later sums these
                // into spend_time.
                currentEntity.last_audio_span_time = last_audio_span_time;
            }

            @Override
            public void onErrorCallback(com.speech.eval.sdk.audio.record.AudioRecorder.RecordPlayer recordPlayer, Object code) {
                onEvalError(code);
            }

            @Override
            public void onEvaluatedCallback(String results, String audioPath, com.speech.eval.sdk.audio.record.AudioRecorder.RecordPlayer player, Object code) {
                onEvalSuccess(results, audioPath, code);
            }
        });
    }

    /**
     * 自动跳一词，如果全部完成自动提交
     */
    private void advanceOrSubmit() {
        // Example with three words: from index 0 or 1 the next word is focused. At index 2 the
        // last word is selected again, which only refreshes the list.
        if (currentIndex < (entities.size() - 1)) {
            selectWord(currentIndex + 1);
        } else if (currentIndex == (entities.size() - 1)) {
            selectWord(currentIndex);
        }

        int sum = 0;
        // Submission waits until every word has a result_json, so a word that failed or was never
        // recorded holds it back.
        if (allWordsScored()) {//是否全部已经测评完成
            WordPreviewResultEntity requestEntity = new WordPreviewResultEntity();
            requestEntity.book_id = bookEntity.id;
            requestEntity.picture_book_type = 2;
            requestEntity.subject_id = SubjectEnum.ENGLISH.getSubjectId();
            requestEntity.word_result = new ArrayList<>();
            int lastTime = 0;
            for (int i = 0; i < entities.size(); i++) {
                sum += entities.get(i).progress_score;
                lastTime += entities.get(i).last_audio_span_time;
                WordPreviewResultEntity.WordResultBean wordResultBean = new WordPreviewResultEntity.WordResultBean();
                wordResultBean.audio_url = entities.get(i).record_audio_url;
                wordResultBean.result_json = entities.get(i).result_json;
                wordResultBean.score = entities.get(i).progress_score;
                requestEntity.word_result.add(wordResultBean);
            }
            // Both values use integer division. Progress scores 8500 and 9000 average to 8750, and
            // spans of 2500 and 3700 give 6 seconds.
            requestEntity.score = sum / entities.size();
            requestEntity.spend_time = lastTime / 1000;//秒
            showLoadingDialog();
            // The loading dialog shown above is hidden again in onSuccess or onFailure, and
            // onSuccess matches the same request type 479.
            execute(RequestFactory.create(479, requestEntity), this);
        }

    }

    /**
     * 是否全部已经测评完成
     *
     * @return true：全部完成，可提交
     */
    private boolean allWordsScored() {
        int numEmpty = 0;
        for (int i = 0; i < entities.size(); i++) {
            // TextUtils.isEmpty treats null and an empty string alike, so both unevaluated and
            // failed words count as empty.
            if (TextUtils.isEmpty(entities.get(i).result_json)) {
                numEmpty++;
            }
        }
        return numEmpty <= 0;
    }

    /**
     * 录音测评失败
     */
    private void onEvalError(Object code) {
        Logger.debug("===============evalError=================");
        // Clearing result_json keeps allWordsScored false until the word is evaluated again. The
        // score becomes -1 while the recorder shows 0.
        entities.get(currentIndex).result_json = "";
        entities.get(currentIndex).record_audio_url = "";
        entities.get(currentIndex).progress_score = -1;
        adapter.notifyDataSetChanged();
        recorder.showScoreResult(0);
    }

    /**
     * 录音测评成功
     *
     * @param results  测评结果json
     * @param filePath 录音文件
     */
    private void onEvalSuccess(String results, String filePath, Object code) {
        PCResult pcResult = new PCResult();
        try {
            // If parsing throws, pcResult keeps its empty instance. fromJson may also return null,
            // which the check below covers.
            pcResult = Response.getGson().fromJson(results, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int sum = 0;
        if (pcResult != null && pcResult.lines != null && !pcResult.lines.isEmpty()) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                // Each line score is scaled by 100, truncated into the int sum by the compound
                // assignment, and then averaged. For line scores 80 and 90 this gives (8000 +
                // 9000) / 2 = 8500.
                sum += pcResult.lines.get(i).score * 100.0;
            }
            sum = sum / pcResult.lines.size();
        }

        entities.get(currentIndex).result_json = results;
        entities.get(currentIndex).record_audio_url = filePath;
        entities.get(currentIndex).progress_score = sum;
        adapter.notifyDataSetChanged();
        // Dividing by 100 brings the stored value back to the line scale, so 8500 is shown and
        // tracked as 85.
        int score = entities.get(currentIndex).progress_score / 100;
        recorder.showScoreResult(score);
        SensorsEventTracker.trackWordEvaluate(bookEntity.id + "", bookEntity.book_name, bookEntity.cat_name,
                entities.get(currentIndex).english_text, score + "", "单词");
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        if (currentEntity != null) {
            // oral_ratio is passed as a fraction, so 80 becomes 0.8.
            recorder.startEvaluate(currentIndex, currentEntity.english_text, bookEntity.oral_ratio / 100f, recordTimeoutMillis);
        } else {
            // Without a bound entity there is no text to evaluate, so the user is told to retry
            // and the evaluation is cancelled.
            toast(getResources().getString(R.string.record_fail_check_retry));
            recorder.cancelEvaluate();
        }

    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {

            switch (request.getType()) {
                case 479:
                    WordPreviewRsponseEntity rsponseEntity = (WordPreviewRsponseEntity) response.getData();
                    if (rsponseEntity != null) {
                        // After a successful submit the saved progress for these words is deleted,
                        // so the next session starts without it.
                        PreviewDao.getInstance().deleteAll(entities);
                        de.greenrobot.event.EventBus.getDefault().post(new Marker());
                        WordPreviewResultDialog resultDialog = WordPreviewResultDialog.newInstance(rsponseEntity.gold);
                        // Shown on the top activity's fragment manager. Both dialog choices finish
                        // this activity, and the read choice first opens ZHLBookReadActivity with
                        // the value 2.
                        resultDialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager());
                        resultDialog.setListener(new WordPreviewResultDialog.Listener() {
                            @Override
                            public void onBack() {
                                SensorsEventTracker.trackPreviewResultClick(bookEntity.id + "", bookEntity.book_name, bookEntity.cat_name, "单词预习","返回");
                                finish();
                            }

                            @Override
                            public void onReadBook() {
                                if (bookEntity != null) {
                                    SensorsEventTracker.trackPreviewResultClick(bookEntity.id + "", bookEntity.book_name, bookEntity.cat_name, "单词预习","去阅读");
                                    ZHLBookReadActivity.start(ZHLWordPreviewActivity.this, bookEntity, 2);
                                } else {
                                    toast("请先下载绘本");
                                }
                                finish();
                            }
                        });
                    }
                    break;
            }

        } else {
            // A failed response only shows its message; the entries keep their results.
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                WordsPreviewExitDialog exitDialog = WordsPreviewExitDialog.newInstance("您还没有完成单词预习是否退出？");
                exitDialog.setListener(new WordsPreviewExitDialog.ExitChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // Choice 0 saves every entry's progress under its composite id and closes;
                        // any other choice keeps the session open.
                        if (which == 0) {
                            PreviewDao.getInstance().saveOrUpdateAll(entities);
                            finish();
                        }
                    }
                });
                exitDialog.show(fragmentManager);
                break;
        }
    }

    /**
     * 匹配音频和图片的本地路径
     */
    private void loadLrcWords() {
        ZipCacheManager cacheManager = new ZipCacheManager(bookEntity);
        zipFileEntity = cacheManager.loadZipFileEntity();
        // Without a cached zip entry or lrc file, bookEntity.words stays as it came in the intent,
        // with its original URLs.
        if (zipFileEntity == null || !new File(zipFileEntity.lrc.path).exists()) {
            return;
        }
        String text = TextFileReader.readFileText(zipFileEntity.lrc.path);
        ZHLLrcEntity lrcEntity = JsonHp.getGson().fromJson(text, ZHLLrcEntity.class);
        if (lrcEntity != null) {
            // Once the lrc parses, the words are replaced rather than merged; an lrc without words
            // leaves an empty list.
            bookEntity.words = new ArrayList<>();
            if (lrcEntity.getWords() != null && lrcEntity.getWords().size() > 0) {
                for (ZHLWordListEntity wordEntity : lrcEntity.getWords()) {
                    // Names with no matching cached file map to null.
                    wordEntity.image_url = findPicPath(wordEntity.image_url);
                    wordEntity.audio_url = findMp3Path(wordEntity.audio_url);
                    bookEntity.words.add(wordEntity);
                }
            }
        }
    }

    /**
     * Returns the path of the first mp3 entry whose name equals fileName exactly. It returns null
     * when none matches or the list is null or empty.
     */
    private String findMp3Path(String fileName) {
        if (zipFileEntity.mp3 != null && zipFileEntity.mp3.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity fileEntity : zipFileEntity.mp3) {
                if (fileEntity.name.equals(fileName)) {
                    return fileEntity.path;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findMp3Path, over the cached pictures.
     */
    private String findPicPath(String fileName) {
        if (zipFileEntity.pic != null && zipFileEntity.pic.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity fileEntity : zipFileEntity.pic) {
                if (fileEntity.name.equals(fileName)) {
                    return fileEntity.path;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if(bookEntity != null){
            SensorsEventTracker.trackWordPreviewExit(bookEntity.id + "", bookEntity.book_name, bookEntity.cat_name);
        }
        // Clears the listener so later playback events no longer reach this activity's views.
        audioPlayer.setPlaybackListener(null);
        super.onDestroy();
    }
}
