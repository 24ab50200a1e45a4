/*
 * Runs a word dictation drill: for each word in a serialized list it plays the word's audio, lets
 * the learner handwrite on an ink view, shows recognized candidates in a horizontal list, and then
 * checks the edit text against the spellings accepted for that word. The next button moves
 * checkState from writing (0) to checked (1), and from checked on to the next word. refreshPage
 * redraws the screen from index and checkState, and recordResult adds one entry to scoreEntity
 * each time a checked word is left. After the last word the score and time are filled in and the
 * result screen is launched. A bound recognizer service is handed to the ink view, and touches on
 * the arrows drive scrollHandler, which slides the widened ink view sideways.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.phatware.android.RecoInkView.InkView;
import com.phatware.android.Service.RecognizerService;
import com.phatware.android.a.a_2;
import com.phatware.android.a.b_2;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.LifecycleBaseActivity;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.ActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单词听写
 */
public class WordHandwritingActivity extends LifecycleBaseActivity implements View.OnTouchListener {
    /**
     * Intent extra keys written by the two start methods and read back in initComponentValue, so
     * both sides must use the same constants.
     */
    public static final String KEY_WORD_LIST = "KEY_WORD_LIST";
    public static final String KEY_NEXT_UNIT = "KEY_NEXT_UNIT";
    public static final String KEY_HOMEWORK_ID = "KEY_HOMEWORK_ID";
    public static final String KEY_ITEM_TYPE = "KEY_ITEM_TYPE";

    private static final String TAG = "WordHandwritingActivity";
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageText;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageText;
    @ViewInject(R.id.iv_speaker)
    private ImageView speakerIcon;
    @ViewInject(R.id.tv_result)
    private EditText answerEdit;
    @ViewInject(R.id.iv_mark)
    private ImageView markIcon;
    @ViewInject(R.id.btn_rewrite)
    private Button rewriteButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    @ViewInject(R.id.ink_view)
    private InkView inkView;
    @ViewInject(R.id.tv_answer)
    private TextView answerText;
    @ViewInject(R.id.rv_words)
    private RecyclerView wordsRecycler;
    @ViewInject(R.id.ll_words)
    private LinearLayout wordsLayout;
    @ViewInject(R.id.iv_left)
    private ImageView leftArrow;
    @ViewInject(R.id.iv_right)
    private ImageView rightArrow;

    private Context context;
    /**
     * Position of the current word in wordList; it also indexes answerArrays, which
     * buildAnswerArrays fills with one entry per word in the same order.
     */
    private int index = 0;
    private int wordCount = 0;
    /**
     * Written only in onClick; refreshPage treats 0 as writing and any other value as checked.
     */
    private int checkState = 0;// 0未检测状态  1检测完毕状态

    private List<ReciteWordEntity> wordList;
    /**
     * Candidates from the latest recognition callback; the adapter reads this field directly, and
     * clicking a candidate copies it into answerEdit.
     */
    private ArrayList<String> recognizedResults = new ArrayList<>();
    /**
     * Runs parallel to wordList: entry i holds every spelling accepted for word i.
     */
    private List<String[]> answerArrays;

    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private MediaPlayerController.PlayListener audioListener;
    private SoundPool soundPool;
    private int rightSoundId;
    private int wrongSoundId;

    /**
     * Speaker icon drawable captured in playAudio; the listener starts it on playback start, then
     * on stop or completion resets it to frame 0 and clears it, so a later callback does nothing
     * until playAudio sets it again.
     */
    public AnimationDrawable audioAnimation;
    private int homeworkId;// 任务id
    private int itemType;// 任务类型
    private CourseCatalogEntity nextUnit;// 下一课
    /**
     * Collects one HandwritingResultEntity per finished word plus right and wrong counts; it is
     * replaced by a fresh instance on event kind 1.
     */
    private HandwritingScoreEntity scoreEntity;// 分数结果实体

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    public RecognizerService recognizerService;
    private ServiceConnection serviceConnection;
    /**
     * Started in initComponentValue and paused and resumed with onPause and onResume, so
     * spend_time leaves out time spent in the background.
     */
    private StudyTimer stopwatch = new StudyTimer();

    private ResultAdapter resultAdapter;
    /**
     * Set after layout in initInkView; scrollHandler never lets the left margin go below minus
     * this value. For a 1080 px screen and an ink view laid out at 1000 px, the width becomes 2160
     * and the limit 1160.
     */
    private int inkMaxOffset; // ink view 可拖动的最大距离

    /**
     * Course entry point: no homework id is put in, so homeworkId reads 0, which turns on duration
     * tracking in onCreate and makes gotoResult pass false.
     */
    public static void start(BaseActivity activity, ArrayList<ReciteWordEntity> wordList, CourseCatalogEntity unit) {
        Intent intent = new Intent(activity, WordHandwritingActivity.class);
        intent.putExtra(KEY_WORD_LIST, wordList);
        intent.putExtra(KEY_NEXT_UNIT, unit);
        activity.startActivity(intent);
    }

    /**
     * Homework entry point: no next unit is put in, so nextUnit stays null.
     */
    public static void start(BaseActivity activity, ArrayList<ReciteWordEntity> wordList, int homeworkId, int itemType) {
        Intent intent = new Intent(activity, WordHandwritingActivity.class);
        intent.putExtra(KEY_WORD_LIST, wordList);
        intent.putExtra(KEY_HOMEWORK_ID, homeworkId);
        intent.putExtra(KEY_ITEM_TYPE, itemType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_handwriting);
        // Injection must come before initComponentValue and initComponentEvent, which use the
        // injected views.
        ViewUtils.inject(this);
        // Paired with unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initComponentValue();
        initComponentEvent();

        // Only sessions without a homework id get a duration record.
        if (homeworkId <= 0) {
            lifecycleListener = DurationTracker.createRecord(SubjectEnum.ENGLISH.getSubjectId(), 12,
                    SubjectEnum.ENGLISH, "单词听写，此处资源id为科目id");
        }
    }

    @Override
    protected void onResume() {
        a_2.a(this);
        stopwatch.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        stopwatch.pause();
        super.onPause();
    }

    @Override
    public void initComponentValue() {
        context = this;
        // The extra is the ArrayList put in by either start method.
        wordList = (List<ReciteWordEntity>) getIntent().getSerializableExtra(WordHandwritingActivity.KEY_WORD_LIST);
        nextUnit = (CourseCatalogEntity) getIntent().getSerializableExtra(WordHandwritingActivity.KEY_NEXT_UNIT);
        homeworkId = getIntent().getIntExtra(WordHandwritingActivity.KEY_HOMEWORK_ID, 0);
        itemType = getIntent().getIntExtra(WordHandwritingActivity.KEY_ITEM_TYPE, 0);
        // The score entity is created before the empty-list return, so it is never null
        // afterwards.
        scoreEntity = new HandwritingScoreEntity();
        scoreEntity.resultList = new ArrayList<>();
        // With a null or empty list the method stops here, so sounds, the audio listener, the ink
        // view, the recycler and the stopwatch are not set up and wordCount stays 0.
        if (wordList == null || wordList.isEmpty()) return;

        index = 0;
        wordCount = wordList.size();
        // The total shows as " / N"; refreshPage writes index + 1 as the current page.
        totalPageText.setText(" / " + String.valueOf(wordCount));
        // Must be built before refreshPage, because the checked state reads answerArrays.
        answerArrays = buildAnswerArrays();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ENGLISHLING-REGULAR.ttf");
        answerEdit.setTypeface(typeface);
        initSounds();
        initAudioListener();
        bindArrowTouchListeners();
        initInkView();
        initRecycler();
        // checkState is 0 here, so this clears the page, shows the writing tip and plays the first
        // word's audio.
        refreshPage();

        stopwatch.start();
    }

    private void bindArrowTouchListeners() {
        leftArrow.setOnTouchListener(this);
        rightArrow.setOnTouchListener(this);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wordsRecycler.setLayoutManager(layoutManager);
        // HandwritingDecoration leaves a 20 dp gap after each candidate.
        wordsRecycler.addItemDecoration(new HandwritingDecoration(CommonUtils.dipToPx(this, 20.0F)));
        resultAdapter = new ResultAdapter();
        wordsRecycler.setAdapter(resultAdapter);
    }

    private void initSounds() {
        // Allows up to 10 sounds playing at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
    }

    private void playSound(int soundId) {
        // Plays at full volume on both channels with priority 0, no loop and normal rate.
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * The "=" test comes first: "colour = color" gives ["colour", "color"], "read (past)" gives
     * ["read"] by cutting at the last "(", and "apple " gives ["apple"]. For "a = b (x)" the split
     * wins, so "b (x)" is kept as an answer with its parentheses. english_text must not be null,
     * since contains is called on it.
     */
    private List<String[]> buildAnswerArrays() {
        List<String[]> arrays = new ArrayList<>();
        String[] strings;
        for (ReciteWordEntity entity : wordList) {
            String word = entity.english_text;
            // Each side is trimmed so that the spaces around "=" do not count against the learner.
            if (word.contains("=")) {// 包含"="时，等号两侧均为可接受的答案
                strings = word.split("=");
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = strings[i].trim();
                }
                arrays.add(strings);
            } else if (word.contains("(") && word.contains(")")) {
                strings = new String[1];
                String s = word.trim();
                strings[0] = s.substring(0, s.lastIndexOf("(")).trim();
                arrays.add(strings);
            } else {
                strings = new String[1];
                strings[0] = word.trim();
                arrays.add(strings);
            }
        }
        return arrays;
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rewriteButton.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        // The watcher moves the caret to the end after every change, including text set from a
        // candidate click.
        answerEdit.addTextChangedListener(new CheckTextWatcher());
    }

    /**
     * hasAudio here is evaluated for the word at index 0, so the listener is created only if that
     * word has an audio_url.
     */
    private void initAudioListener() {
        if (hasAudio()) {
            audioListener = new MediaPlayerController.PlayListener() {
                @Override
                public void onComplete() {
                    if (audioAnimation != null) {
                        audioAnimation.stop();
                        audioAnimation.selectDrawable(0);
                        audioAnimation = null;
                    }
                }

                @Override
                public void onBuffering() {
                }

                @Override
                public void onStart() {
                    if (audioAnimation != null) {
                        audioAnimation.start();
                    }
                }

                @Override
                public void onStop() {
                    if (audioAnimation != null) {
                        audioAnimation.stop();
                        audioAnimation.selectDrawable(0);
                        audioAnimation = null;
                    }
                }
            };
        }
    }

    private void playAudio() {
        if (hasAudio()) {
            // Any current clip is stopped before the animation and listener are reassigned and the
            // new clip starts.
            audioPlayer.stop();
            // The speaker icon's drawable must be an AnimationDrawable, or this cast throws.
            audioAnimation = (AnimationDrawable) speakerIcon.getDrawable();
            audioPlayer.setListener(audioListener);
            // A downloaded local copy of the word's audio is played if it exists; otherwise the
            // clip is streamed from audio_url.
            String filePath = ResourceDownloader.getLocalPath(2, 0L, wordList.get(index).audio_url);
            if (FileOps.exists(filePath)) {
                audioPlayer.playFile(filePath, 600, null);
            } else {
                audioPlayer.playUrl(wordList.get(index).audio_url, null, 600);
            }
        }
    }

    private boolean hasAudio() {
        // The size check keeps get(index) in range when index is past the end of the list.
        return wordList != null && !wordList.isEmpty() && wordList.size() > index
                && wordList.get(index) != null && !TextUtils.isEmpty(wordList.get(index).audio_url);
    }

    // 初始化画板及识别服务
    private void initInkView() {
        b_2.a(this);
        bindRecognizerService();
        inkView.setReadyText(answerEdit);
        inkView.setOnRecognizedResultChangedListener(new InkView.a_2() {
            @Override
            public void a(ArrayList<String> results) {
                // The adapter reads recognizedResults directly, so the field is replaced before
                // notifyDataSetChanged; the candidate strip is hidden when there are no results.
                recognizedResults = results;
                if (!recognizedResults.isEmpty()) {
                    wordsLayout.setVisibility(View.VISIBLE);
                } else {
                    wordsLayout.setVisibility(View.GONE);
                }
                resultAdapter.notifyDataSetChanged();
            }
        });
        // post runs after layout, so getWidth returns the laid-out width. The ink view is then
        // widened to twice the screen width, and the difference becomes the scroll limit.
        inkView.post(new Runnable() {
            @Override
            public void run() {
                int inkViewWidth = inkView.getWidth();// ink view 当前宽度
                int inkWidth = CommonUtils.getScreenWidth(activity) * 2;
                inkView.getLayoutParams().width = inkWidth;
                inkMaxOffset = inkWidth - inkViewWidth;
            }
        });
    }

    // 开启识别服务
    private void bindRecognizerService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Once bound, the service is given the ink view's handler and attached to the ink
                // view.
                recognizerService = ((RecognizerService.a_2) service).a();
                recognizerService.b = inkView.getHandler();
                inkView.setService(recognizerService);
                Log.e(TAG, "Service connected");
            }

            // The recognizer is detached from the ink view before its reference is cleared.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                inkView.setService(null);
                recognizerService = null;
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
        bindService(new Intent(this, RecognizerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Gives feedback on the check: a sound, a tick or cross icon, and a green or warning colour on
     * the answer text.
     */
    private void showMark() {
        if (isAnswerCorrect()) {
            playSound(rightSoundId);
            markIcon.setImageResource(R.drawable.handwriting_mark_correct);
            markIcon.setVisibility(View.VISIBLE);
            answerEdit.setTextColor(getResources().getColor(R.color.common_light_green));
        } else {
            playSound(wrongSoundId);
            markIcon.setImageResource(R.drawable.handwriting_mark_wrong);
            markIcon.setVisibility(View.VISIBLE);
            answerEdit.setTextColor(getResources().getColor(R.color.pie_button_programe_practice));
        }
    }

    /**
     * In the writing state the page is cleared and the audio played again. In the checked state
     * the ink view is disabled, the mark is shown, the correct word is shown if the answer is
     * wrong, and the button reads submit on the last word and next otherwise.
     */
    private void refreshPage() {
        if (checkState == 0) {
            inkView.a();
            inkView.setEnabled(true);
            markIcon.setVisibility(View.INVISIBLE);
            answerText.setText(getResources().getText(R.string.write_tips));
            currentPageText.setText(String.valueOf(index + 1));
            answerEdit.setTextColor(getResources().getColor(R.color.black));
            nextButton.setText(context.getResources().getText(R.string.check_out));
            playAudio();
        } else {
            inkView.b();
            inkView.setEnabled(false);
            showMark();
            if (!this.isAnswerCorrect()) {
                showAnswer();
            }
            if (isLastWord()) {
                nextButton.setText(context.getResources().getText(R.string.submit));
            } else {
                nextButton.setText(context.getResources().getText(R.string.next));
            }
        }
    }

    private void showAnswer() {
        // Shows the raw english_text, including any "=" or parentheses, not the normalized
        // answers.
        answerText.setText(getResources().getText(R.string.answer_is) + wordList.get(index).english_text);
    }

    private void gotoResult() {
        // The boolean tells the result screen whether this run came from homework.
        HandwritingResultActivity.launch(this, scoreEntity, homeworkId != 0, nextUnit);
    }

    /**
     * Compares the whole edit text with each accepted spelling, ignoring case but not trimming:
     * with ["colour", "color"], "COLOR" matches but "color " does not.
     */
    private boolean isAnswerCorrect() {
        String[] answers = answerArrays.get(index);
        String result = answerEdit.getText().toString();
        for (String str : answers) {
            if (str.equalsIgnoreCase(result)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLastWord() {
        // With wordCount 0 the index can never equal -1, so this is false.
        return index == wordCount - 1;
    }

    /**
     * Stores the raw english_text as the expected answer next to what was written. It is called
     * once per word, when leaving the checked state.
     */
    private void recordResult() {
        HandwritingResultEntity resultEntity = new HandwritingResultEntity();
        resultEntity.id = wordList.get(index).id;
        resultEntity.answer = wordList.get(index).english_text;
        resultEntity.result = answerEdit.getText().toString();
        resultEntity.isCorrect = isAnswerCorrect();
        scoreEntity.resultList.add(resultEntity);
        if (resultEntity.isCorrect) {
            scoreEntity.right_count++;
        } else {
            scoreEntity.wrong_count++;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection made in bindRecognizerService.
        this.unbindService(serviceConnection);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        audioPlayer.release();
        b_2.k();
        stopwatch.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // 如果没有书写
                if (TextUtils.isEmpty(answerEdit.getText().toString())) {
                    toast("你还没有写下单词哦");
                    return;
                }
                if (checkState == 0) {
                    checkState = 1;//检测状态
                    refreshPage();
                } else {
                    checkState = 0;
                    recordResult();
                    if (!isLastWord()) {
                        index++;
                        refreshPage();
                    } else {
                        // Integer division truncates: 7 right out of 9 words gives 700 / 9 = 77.
                        scoreEntity.score = scoreEntity.right_count * 100 / wordList.size();
                        scoreEntity.homework_id = homeworkId;
                        // Paused before getDuration, so the time spent on the result screen is not
                        // counted.
                        stopwatch.pause();
                        scoreEntity.spend_time = stopwatch.getDuration();
                        scoreEntity.homework_item_type = itemType;
                        gotoResult();
                    }
                }
                break;
            case R.id.iv_speaker:
                playAudio();
                break;
            case R.id.btn_rewrite:
                // Rewrite returns to writing on the same word without recording anything;
                // refreshPage clears the page and replays the audio.
                checkState = 0;
                refreshPage();
                break;
            default:
                break;
        }
    }

    /**
     * Kinds 0, 2 and 4 close the screen. Kind 1 starts again from the first word with an empty
     * score, leaving checkState and the stopwatch as they are.
     */
    public void onEventMainThread(ActionEvent event) {
        if (event != null) {
            switch (event.getKind()) {
                case 0:
                case 2:
                case 4:
                    finish();
                    break;
                case 1:
                    index = 0;
                    scoreEntity = new HandwritingScoreEntity();
                    scoreEntity.resultList = new ArrayList<>();
                    refreshPage();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.iv_left:
                        scrollHandler.sendEmptyMessage(2);
                        return true;
                    case R.id.iv_right:
                        scrollHandler.sendEmptyMessage(1);
                        return true;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (v.getId()) {
                    case R.id.iv_left:
                    case R.id.iv_right:
                        // The pointer is outside the arrow's bounds once x or y leaves 0 to the
                        // view's width or height.
                        if (event.getX() > v.getWidth() || event.getX() < 0 || event.getY() < 0 || event.getY() > v.getHeight()) {
                            scrollHandler.removeCallbacksAndMessages(null);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollHandler.removeCallbacksAndMessages(null);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Each message shifts the ink view's left margin by 10 px and posts itself again after 5 ms,
     * so holding an arrow keeps scrolling until a limit is reached or the messages are removed.
     * Message 1 moves the view left toward minus inkMaxOffset, and message 2 moves it back toward
     * 0.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inkView.getLayoutParams();
            int offset = params.leftMargin;
            switch (msg.what) {
                case 1:
                    // At the limit the loop ends without posting again. With a limit of 1155 the
                    // margin goes from -1150 to -1160, is clamped to -1155, and the next message
                    // returns here.
                    if (offset < 0 && Math.abs(offset) == inkMaxOffset) return;
                    offset -= 10;
                    if (offset < 0 && Math.abs(offset) > inkMaxOffset) {
                        offset = -inkMaxOffset;
                    }
                    params.setMargins(offset, params.topMargin, params.rightMargin, params.bottomMargin);
                    inkView.setLayoutParams(params);
                    this.sendEmptyMessageDelayed(1, 5);
                    break;
                case 2:
                    // The margin is clamped at 0, so this never produces a positive margin, and
                    // the loop ends once the margin reaches 0.
                    if (offset < 0) {
                        offset += 10;
                        if (offset > 0) offset = 0;
                        params.setMargins(offset, params.topMargin, params.rightMargin, params.bottomMargin);
                        inkView.setLayoutParams(params);
                        this.sendEmptyMessageDelayed(2, 5);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reserves dividerWidth pixels to the right of every item and paints the transparent_divider
     * drawable into the gaps between visible children, across the parent's padded height.
     */
    private class HandwritingDecoration extends RecyclerView.ItemDecoration {

        int dividerWidth;
        Drawable dividerDrawable;

        HandwritingDecoration(int width) {
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.transparent_divider);
            this.dividerWidth = width;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, dividerWidth, 0);
        }

        private void drawDividers(Canvas canvas, RecyclerView parent) {

            final int parentTop = parent.getPaddingTop();
            final int parentBottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // Stops one short, so the gap after the last visible child is reserved but not
            // painted.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int parentRight = child.getRight();

                final int left = parentRight + params.rightMargin;
                final int right = left + dividerWidth;
                final int top = parentTop;
                final int bottom = parentBottom;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
        }
    }

    /**
     * Shows at most the first 8 recognized candidates and highlights the one equal to the current
     * answer text.
     */
    private class ResultAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(WordHandwritingActivity.this).inflate(R.layout.item_handwriting_recognized_result, parent, false);
            return new ResultViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ResultViewHolder) {
                String result = recognizedResults.get(position);
                ((ResultViewHolder) holder).resultText.setText(result);
                ((ResultViewHolder) holder).resultText.setTag(position);
                // A blank candidate is never highlighted.
                if (TextUtils.isEmpty(result.trim())) {
                    ((ResultViewHolder) holder).resultText.setSelected(false);
                    return;
                }
                // Unlike isAnswerCorrect, this comparison is case-sensitive.
                if (result.equals(answerEdit.getText().toString())) {
                    ((ResultViewHolder) holder).resultText.setSelected(true);
                } else {
                    ((ResultViewHolder) holder).resultText.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return Math.min(recognizedResults.size(), 8);
        }

        class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @ViewInject(R.id.tv_recognized_result)
            TextView resultText;

            private ResultViewHolder(View itemView) {
                super(itemView);
                ViewUtils.inject(this, itemView);
                resultText.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Copies the tapped candidate into the answer box and rebinds every row, so the
                // highlight follows the new text.
                int position = (int) v.getTag();
                answerEdit.setText(recognizedResults.get(position));
                ResultAdapter.this.notifyDataSetChanged();
            }
        }
    }

    private class CheckTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            answerEdit.setSelection(answerEdit.getText().toString().length());// 光标置于文字结尾
        }
    }
}
