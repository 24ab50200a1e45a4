/*
 * Shows the animated stroke order of Chinese characters, one character at a time. The character
 * list comes from the user's current textbook section, from a single character passed in by the
 * caller, or from the search box. It fills a horizontal strip, and picking an entry loads that
 * character's stroke data from the Hawk cache or the server. The stroke data drives a Lottie
 * animation, a grid of per-stroke cells and per-stroke audio. The pronounce button, the restart
 * button and the pinyin audio callback share the flags `audioStarted`, `animationPlaying` and
 * `currentStrokeFlag` to keep playback and the button label consistent. Most server replies reach
 * `onSuccess` by request type, while stroke data uses its own inner callback and section changes
 * arrive as EventBus events.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.chinese.adapter.StrokeOrderUnitCharAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.StrokeOrderUnitDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity.StrokeListBean;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderWriteCourseEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.event.CourseItemEvent;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;
import com.pelbelor.xxxx.aphone.ui.StrokeItemView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController.AudioPlayCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 汉字笔顺页面
 */
public class StrokeOrderActivity extends BaseActivity implements RequestCallback {
    /**
     * Cache key for the character list: the search button stores the visible list under it, and
     * cancel reads it back to restore the strip.
     */
    public static final String UNIT_CHARS_KEY = "unitCharEntities";
    /**
     * Cache key for the last section, written in onPause and read when the textbook's unit list
     * arrives.
     */
    public static final String LAST_UNIT_KEY = "LAST_UNIT_WHEN_LEAVE_SO";
    /**
     * Key for the carried character inside the nested "bundle" extra built by startWithWord.
     */
    public static final String CARRY_WORD_KEY = "CARRY_WORD_KEY";
    @BindView(R.id.bt_fayin)
    TextView btFayin;// 发音
    @BindView(R.id.bt_more_mean)
    TextView btMoreMean; // 更多字义
    @BindView(R.id.bt_more_mean_when_no)
    TextView btMoreMeanWhenNo; // 更多字义
    @BindView(R.id.flex_box_layout)
    FlexboxLayout flexBoxLayout;
    @BindView(R.id.fl_lottie)
    FrameLayout flLottie;
    /**
     * Character currently on screen. It is replaced by a server result, a cached entity or a
     * text-only placeholder, and is read by tracking, highlighting and the word-info request.
     */
    private StrokeOrderEntity strokeOrder;
    private List<StrokeListBean> displayedStrokes;// 页面上用于展示的笔顺
    @BindView(R.id.fl_no_animation)
    FrameLayout flNoAnimation;
    /**
     * Raw text of the current character's animation file, shared by the main animation view and
     * every stroke cell.
     */
    private String strokeJson;
    private StrokeOrderUnitCharAdapter unitCharAdapter;
    @BindView(R.id.iv_play_pinyin)
    ImageView ivPlayPinyin;// 播放拼音
    @BindView(R.id.iv_re_start)
    ImageView ivRestart;// 重新开始
    @BindView(R.id.iv_search)
    ImageView ivSearch;// 搜索
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place so the adapter
     * keeps seeing the same list.
     */
    private List<StrokeOrderUnitCharEntity> unitChars;
    private String carryWord;// 从外面带过来的词语
    @BindView(R.id.ll_bottom_stroke_info)
    LinearLayout llBottomStrokeInfo;
    @BindView(R.id.ll_infos)
    LinearLayout llInfos;
    @BindView(R.id.ll_pinyin_info)
    LinearLayout llPinyinInfo;// 拼音、播放音频、查看更多 （第一行）
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    private RspFamousReading famousReading;
    /**
     * Section being shown; it stays null in carried-word mode, so both the section-change event
     * and the save in onPause do nothing.
     */
    private FamousReadingLevle2Item currentSection;
    /**
     * True between onResume and onPause; playAudio plays stroke audio only while it is set.
     */
    private boolean resumed;
    private int sectionId;// 当前章节id，用于统计
    @BindView(R.id.rc_unit_chars)
    RecyclerView rcUnitChars;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.search_edit)
    ClearEditText searchEdit;
    @BindView(R.id.sv_view)
    ScrollView svView;
    @BindView(R.id.tv_current_stroke)
    TextView tvCurrentStroke;
    @BindView(R.id.tv_current_unit)
    TextView tvCurrentUnit;
    @BindView(R.id.tv_no_animation)
    ChineseFontTextView tvNoAnimation;
    @BindView(R.id.tv_show_pinyin)
    TextView tvShowPinyin;// 显示拼音
    @BindView(R.id.tv_stroke_count)
    TextView tvStrokeCount;// 笔顺数
    /**
     * Copy of the stroke order taken before padding and row mirroring, so findStrokeIndex can step
     * through the real order.
     */
    private List<StrokeListBean> strokeList = new ArrayList<>(); // 原始笔顺顺序，仅用来计算位置用
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    @BindView(R.id.v_bottom)
    View vBottom;
    private Handler handler = new Handler();
    private boolean logged = false;// 该页面是否已经统计过，防止连续切换汉字打印大批量日志
    /**
     * Runs showStrokeInfo half a second after stroke data arrives; its callbacks are dropped in
     * onDestroy.
     */
    private Handler stepHandler = new Handler();// 延迟展示笔顺
    private String currentStrokeName = ""; // 当前在前端加亮的笔顺名
    private String currentAudioUrl = "";// 当前正准备播放的音频
    private String currentStrokeFlag = "";// 当前正在播放的笔顺
    private boolean animationPlaying = false;// 当前是否是播放状态
    /**
     * Once set, the pronounce and restart buttons pause, resume or rewind instead of starting;
     * startCachedAnimation clears it for each new character.
     */
    private boolean audioStarted = false;// 音频是否已经启动过了（仅启动一次，后面就只是暂停和继续）
    private Handler audioHandler = new Handler(); // 控制动画的开始与暂停
    /**
     * All handlers are empty; the listener only tags the queued per-stroke audio downloads so that
     * one start call can launch them together.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for any context that is not a BaseActivity, since Android needs
     * a new task when starting an activity from outside an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 带着词语进入
     *
     * @param context
     * @param carryWord
     */
    public static void startWithWord(Context context, String carryWord) {
        // The word is wrapped in a nested Bundle under "bundle", which is the only place
        // initComponentValue looks for it.
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putString(CARRY_WORD_KEY, carryWord);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the init methods run because both touch them; the EventBus
        // registration here is undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_order);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void initComponentValue() {
        // 笔顺动画回调
        audioCallback = new AudioPlayCallback() {
            @Override
            public void onAudioStart() {
                // The one-second delay lets the pronunciation be heard before strokes move; the
                // audioStarted check turns a repeated start callback, or an earlier button press,
                // into a no-op.
                audioHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 因为有时候会出现onAudioStart()够调用两次
                        if (!audioStarted) {
                            currentStrokeFlag = "";
                            lottieAnimationView.playAnimation();
                            audioStarted = true;
                            animationPlaying = true;
                            btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                            btFayin.setText(getString(R.string.stroke_pause_audio));
                        }
                    }
                }, 1000);

            }
        };
        displayedStrokes = new ArrayList<>();
        unitChars = new ArrayList<>();
        unitCharAdapter = new StrokeOrderUnitCharAdapter(this, R.layout.stroke_order_unit_char, unitChars);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcUnitChars.setLayoutManager(linearLayoutManager);
        rcUnitChars.setAdapter(unitCharAdapter);
        // Moves the check mark from the old entry to the tapped one, redraws just those two rows,
        // then loads the tapped character's strokes.
        unitCharAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int formerPosition = checkUnitChar(position);
                unitCharAdapter.notifyItemChanged(position);
                unitCharAdapter.notifyItemChanged(formerPosition);
                StrokeOrderUnitCharEntity currentUnitChar = unitChars.get(position);
                loadCharStrokes(currentUnitChar);
            }
        });
        // 提供外部词语进入功能
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            carryWord = getIntent().getBundleExtra("bundle").getString(CARRY_WORD_KEY);
            if (!TextUtils.isEmpty(carryWord) && carryWord.length() == 1 && CommonUtils.isChinese(carryWord)) {
                tvCurrentUnit.setVisibility(View.INVISIBLE);
                ivSearch.setVisibility(View.INVISIBLE);
                List<StrokeOrderUnitCharEntity> unitList = new ArrayList<>();
                StrokeOrderUnitCharEntity strokeOrderUnitCharEntity = new StrokeOrderUnitCharEntity();
                strokeOrderUnitCharEntity.word = carryWord;
                unitList.add(strokeOrderUnitCharEntity);
                showUnitChars(unitList);
            } else {
                loadUnitList();
            }
        } else {
            loadUnitList();
        }
    }

    @Override
    public void initComponentEvent() {
        // 监听笔顺播放以及音频播放，处理笔顺高亮
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = lottieAnimationView.getFrame();
                highlightStroke(frame);
            }
        });
        // 用户输入字符型汉字
        searchEdit.setTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextDeleted(int index) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit rebuilds the strip from the whole trimmed text, one entry
                // per char, and showUnitChars then loads the first one. For example, "大小" gives
                // two entries with "大" selected. A code point outside the BMP would become two
                // entries.
                if (s != null) {
                    String word = s.toString().trim();
                    if (!TextUtils.isEmpty(word)) {
                        char[] charArray = word.toCharArray();// 只能返回UTF-16编码的字符，也就是char
                        List<StrokeOrderUnitCharEntity> entities = new ArrayList<>();
                        for (char character : charArray) {
                            StrokeOrderUnitCharEntity strokeOrderUnitCharEntity = new StrokeOrderUnitCharEntity();
                            strokeOrderUnitCharEntity.word = String.valueOf(character);
                            entities.add(strokeOrderUnitCharEntity);
                        }
                        showUnitChars(entities);
                    }
                }
            }
        });
        // 只能输入中文
        searchEdit.setFilters(new InputFilter[]{chineseCharFilter, new InputFilter.LengthFilter(20)});
        // 动态计算底部控件高宽
        LinearLayout.LayoutParams animationLayoutParams = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        animationLayoutParams.width = CommonUtils.getScreenWidth(this);
        animationLayoutParams.height = CommonUtils.getScreenWidth(this) * 220 / 750;
        vBottom.setLayoutParams(animationLayoutParams);
    }

    /**
     * 加载笔画的书写课程
     */
    private void loadStrokeOrder(String word) {
        // 统计
        try {
            // Tracks the character currently shown, not the stroke being looked up; any failure
            // while tracking is only printed so the lookup still runs.
            if (strokeOrder != null) {
                if (strokeOrder.pinyin == null || strokeOrder.pinyin.isEmpty()) {
                    SensorsEventTracker.trackWriteCourse(strokeOrder.text, "", "");
                } else {
                    SensorsEventTracker.trackWriteCourse(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(word)) {
            toast("暂无笔画信息");
        } else {
            // A course cached by an earlier type-651 reply opens at once; otherwise the reply is
            // handled in onSuccess, which caches and opens it.
            StrokeOrderWriteCourseEntity entity = HawkCacheUtil.get(courseCacheKey(word), null);
            if (entity != null) {
                openCourseWebView(entity);
            } else {
                showLoadingDialog();
                execute(RequestFactory.create(651, word, SubjectEnum.CHINESE.getSubjectId()), this);
            }
        }
    }

    /**
     * 加载用户当前课本
     */
    private void loadUnitList() {
        showLoadingDialog();
        // Asks for the user's Chinese textbook by grade and volume; the type-433 reply picks a
        // section in onSuccess.
        NewUserBookInfoEntity userBook = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        execute(RequestFactory.create(433, userBook.grade_id, userBook.volume, SubjectEnum.CHINESE.getSubjectId(), 5), this);
    }

    /**
     * 段落下面的汉字
     */
    private void requestUnitChars(int unitId) {
        // Fetches the characters of one section; the type-649 reply fills the strip through
        // showUnitChars.
        execute(RequestFactory.create(649, unitId), this);
    }

    /**
     * 加载笔顺
     */
    private void requestStrokeOrder(final StrokeOrderUnitCharEntity unitChar) {
        List<String> words = new ArrayList<>();
        words.add(unitChar.word);
        // Sends a one-word list and handles the reply here instead of in the shared onSuccess.
        execute(RequestFactory.create(650, SubjectEnum.CHINESE.getSubjectId(), words), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                List<StrokeOrderEntity> strokeOrderEntities = (List<StrokeOrderEntity>) response.getData();
                // Only the first entity is used, and only if it has at least one stroke; anything
                // else takes the text-only branch below.
                if (strokeOrderEntities != null && strokeOrderEntities.size() > 0 && strokeOrderEntities.get(0) != null
                        && strokeOrderEntities.get(0).stroke_list != null && !strokeOrderEntities.get(0).stroke_list.isEmpty()) {
                    strokeOrder = strokeOrderEntities.get(0);
                    FileDownloader.setup(StrokeOrderActivity.this);
                    if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()) {
                        // 下载音频数组
                        for (StrokeListBean strokeListBean : strokeOrder.stroke_list) {
                            String strokeAudioUrl = strokeListBean.audio_url;
                            // Queues the audio of each stroke that is not yet on disk, at the same
                            // local path that playAudio checks later.
                            if (!TextUtils.isEmpty(strokeAudioUrl) && !FileOps.exists(ResourceDownloader.getLocalPath(2, 0, strokeAudioUrl))) {
                                FileDownloader.getImpl().create(strokeAudioUrl).setPath(ResourceDownloader.getLocalPath(2, 0, strokeAudioUrl)).setCallbackProgressTimes(0).setListener(downloadListener).asInQueueTask().enqueue();
                            }
                        }
                        // Starts every task queued with downloadListener, with false meaning they
                        // need not run one after another.
                        FileDownloader.getImpl().start(downloadListener, false);
                        // Stroke display waits 500 ms after the downloads are started, and the
                        // loading dialog stays up until startCachedAnimation or a download error
                        // hides it.
                        stepHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showStrokeInfo();
                            }
                        }, 500);
                    }
                } else {
                    // When there are no strokes, the animation is stopped and the character is
                    // shown as plain text, with only the no-animation "more meaning" button left
                    // visible.
                    hideLoadingDialog();
                    lottieAnimationView.cancelAnimation(); // 笔顺不存在
                    tvCurrentStroke.setVisibility(View.INVISIBLE);
                    llPinyinInfo.setVisibility(View.INVISIBLE);
                    llBottomStrokeInfo.setVisibility(View.GONE);
                    btMoreMeanWhenNo.setVisibility(View.VISIBLE);
                    btFayin.setVisibility(View.INVISIBLE);
                    btMoreMean.setVisibility(View.INVISIBLE);
                    flNoAnimation.setVisibility(View.VISIBLE);
                    flLottie.setVisibility(View.GONE);
                    tvNoAnimation.setText(unitChar.word);// 仅显示汉字本身
                    // The placeholder carries just the text, so tracking and the word-info request
                    // still know which character is shown.
                    strokeOrder = new StrokeOrderEntity();
                    strokeOrder.text = unitChar.word;
                    // Pinyin from the section list is shown when present, but without a play icon
                    // because no audio URL is known.
                    if (!TextUtils.isEmpty(unitChar.pronun)) {
                        llPinyinInfo.setVisibility(View.VISIBLE);
                        tvShowPinyin.setVisibility(View.VISIBLE);
                        tvShowPinyin.setText("[" + unitChar.pronun + "]");
                        ivPlayPinyin.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Request request, String s) {
                hideLoadingDialog();
                toast(s);
            }
        });
    }

    /**
     * 该词语的信息
     */
    private void requestWordInfo() {
        // Does nothing when no character text is known; otherwise the type-623 reply opens the
        // dictionary page from onSuccess.
        if (strokeOrder != null && !TextUtils.isEmpty(strokeOrder.text)) {
            executeLoadingCanStop(RequestFactory.create(623, strokeOrder.text), this);
        }
    }


    @Override
    public void onSuccess(Request request, Response response) {
        // Handles the shared request types; a reply that reports failure only hides the dialog and
        // shows its message.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 433:
                    famousReading = (RspFamousReading) response.getData();
                    // Only the first unit of the textbook is used; an empty unit or section list
                    // just closes the dialog.
                    if (famousReading != null && famousReading.unit_list != null && !famousReading.unit_list.isEmpty()) {
                        FamousReadingLevle1Item famousReadingLevle1Item = famousReading.unit_list.get(0);
                        if (famousReadingLevle1Item != null && famousReadingLevle1Item.section_list != null && !famousReadingLevle1Item.section_list.isEmpty()) {
                            // 获取最近笔顺练过那一课
                            FamousReadingLevle2Item lastUnitId = HawkCacheUtil.get(LAST_UNIT_KEY, null);
                            // The saved section is restored only if it belongs to this unit. For
                            // example, a saved section of another unit is ignored and the unit's
                            // first section is used.
                            if (lastUnitId != null && lastUnitId.se_unit_id == famousReadingLevle1Item.unit_id) {
                                currentSection = lastUnitId;
                            } else {
                                currentSection = famousReadingLevle1Item.section_list.get(0);// 用于第一次用户或者本单元没练习过题目的情况
                            }
                            // Kept for the page-view event sent by showUnitChars.
                            sectionId = currentSection.se_id;
                            showCurrentUnit(currentSection);
                            requestUnitChars(currentSection.se_id);
                        } else {
                            hideLoadingDialog();
                        }
                    } else {
                        hideLoadingDialog();
                    }
                    break;
                case 649:
                    hideLoadingDialog();
                    List<StrokeOrderUnitCharEntity> strokeOrderUnitCharEntities = (List<StrokeOrderUnitCharEntity>) response.getData();
                    showUnitChars(strokeOrderUnitCharEntities);
                    break;
                case 623:
                    hideLoadingDialog();
                    // A null word opens nothing and gives no message.
                    WordInfoChineseEntity word = (WordInfoChineseEntity) response.getData();
                    if (word != null) {
                        DictionarySearchChineseResultActivity.start(mContext, word);
                    }
                    break;
                case 651:
                    hideLoadingDialog();
                    StrokeOrderWriteCourseEntity strokeOrderWriteCourseEntity = (StrokeOrderWriteCourseEntity) response.getData();
                    if (strokeOrderWriteCourseEntity != null) {
                        // The course is cached under the stroke name from the reply, the same key
                        // loadStrokeOrder looks up when it is given that name.
                        HawkCacheUtil.put(courseCacheKey(strokeOrderWriteCourseEntity.stroke_name), strokeOrderWriteCourseEntity);
                        openCourseWebView(strokeOrderWriteCourseEntity);
                    } else {
                        toast("暂无课程信息");
                    }
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        toast(errorMsg);
        hideLoadingDialog();
    }

    @Override
    protected void onPause() {
        // Stopping the audio here also ends any stroke audio that the animation started.
        super.onPause();
        resumed = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // Saved on every pause so the next visit can reopen this section. In the carried-word path
        // currentSection is never set, so nothing is stored.
        if (currentSection != null) {
            HawkCacheUtil.put(LAST_UNIT_KEY, currentSection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks keeps delayed runnables from touching views or the player
        // after destroy; the shared AudioPlayer is then stopped and released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
        }
        if (stepHandler != null) {
            stepHandler.removeCallbacksAndMessages(null);
        }
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ib_back, R.id.tv_cancel, R.id.iv_search, R.id.tv_current_unit,
            R.id.iv_play_pinyin, R.id.iv_re_start, R.id.tv_current_stroke, R.id.bt_fayin,
            R.id.bt_more_mean_when_no, R.id.bt_more_mean})
    public void onViewClicked(View v) {
        // Search and cancel swap the title bar and search bar, and the other buttons control
        // playback or open detail pages.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_search:// 显示输入框
                // Scrolls to the top so the search bar is in view, and saves the current list so
                // cancel can bring it back.
                svView.scrollTo(0, 0);
                tvCurrentUnit.setVisibility(View.GONE);
                // 将现在展示的课信息保存一下
                HawkCacheUtil.put(UNIT_CHARS_KEY, unitChars);
                rlTitle.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                // 弹出输入框
                CommonUtils.showSoftInput(searchEdit, this);
                break;
            case R.id.tv_cancel:// 取消搜索
                // 取出搜索前展示的课信息
                refreshUnitChars((List<StrokeOrderUnitCharEntity>) HawkCacheUtil.get(UNIT_CHARS_KEY, null));
                tvCurrentUnit.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                searchEdit.clearFocus();
                searchEdit.setText("");
                // 将输入框关闭
                CommonUtils.hideSoftInput(searchEdit, this);
                break;
            case R.id.tv_current_unit:// 打开单元列表
                // Opens the section picker with the loaded textbook and the section now shown.
                StrokeOrderUnitDialog.newInstance(famousReading, currentSection).show(getSupportFragmentManager());
                break;
            case R.id.iv_play_pinyin:// 播放拼音
                playPinyinAudio();
                break;
            case R.id.iv_re_start://重新开始
                // 统计，重头开始
                try {
                    if (strokeOrder != null) {
                        if (strokeOrder.pinyin == null || strokeOrder.pinyin.isEmpty()) {
                            SensorsEventTracker.trackRestart(strokeOrder.text, "", "");
                        } else {
                            SensorsEventTracker.trackRestart(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                replayStrokes();
                break;
            case R.id.tv_current_stroke:// 查询当前笔画的书写课程
                // The label holds the name of the stroke last highlighted, which is used as the
                // course lookup word.
                String word = tvCurrentStroke.getText().toString().trim();
                if (!TextUtils.isEmpty(word)) {
                    loadStrokeOrder(word);
                }
                break;
            case R.id.bt_fayin:// 发音
                // Cycles through three states: first press starts the animation and cuts off the
                // pinyin audio, a press while playing pauses it, and a press while paused resumes
                // it. Each change updates the button icon and text.
                if (!audioStarted) {
                    audioStarted = true;
                    audioPlayer.stop();
                    lottieAnimationView.playAnimation();
                    animationPlaying = true;
                    btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                    btFayin.setText(getString(R.string.stroke_pause_audio));
                } else {
                    if (animationPlaying) { // 如果原先是播放，点击后暂停
                        lottieAnimationView.pauseAnimation();
                        animationPlaying = false;
                        btFayin.setBackgroundResource(R.drawable.stroke_order_fayin_icon);
                        btFayin.setText(getString(R.string.stroke_resume_audio));
                    } else { // 如果原先是暂停，点击后继续播放
                        lottieAnimationView.resumeAnimation();
                        animationPlaying = true;
                        btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                        btFayin.setText(getString(R.string.stroke_pause_audio));
                    }
                }
                break;
            case R.id.bt_more_mean:
            case R.id.bt_more_mean_when_no: // 查看该字的更多含义
                // 统计，查看更多
                try {
                    if (strokeOrder != null) {
                        if (strokeOrder.pinyin == null || strokeOrder.pinyin.isEmpty()) {
                            SensorsEventTracker.trackMoreMeaning(strokeOrder.text, "", "");
                        } else {
                            SensorsEventTracker.trackMoreMeaning(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In carried-word mode the page closes and returns to the caller instead of
                // opening the dictionary.
                if (TextUtils.isEmpty(carryWord)) {
                    requestWordInfo();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 加载段落中要展示的汉字
     *
     * @param entities
     */
    private void showUnitChars(List<StrokeOrderUnitCharEntity> entities) {
        // The first entry is marked and loaded; the list is copied into unitChars, so the caller's
        // list is not kept.
        if (entities != null && entities.size() > 0) {
            // 默认选中第一个汉字
            entities.get(0).isChecked = true;
            unitChars.clear();
            unitChars.addAll(entities);
            unitCharAdapter.notifyDataSetChanged();
            loadCharStrokes(entities.get(0));
            // Page-view tracking runs once per activity instance, so switching characters or
            // sections does not send it again.
            if (!logged) { // 该页面UV统计
                try {
                    logged = true;
                    SensorsEventTracker.trackPageView(String.valueOf(sectionId), entities.get(0).word);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            toast("该单元下暂无汉字");
        }
    }

    /**
     * 汉字搜索后撤回去
     *
     * @param entities
     */
    private void refreshUnitChars(List<StrokeOrderUnitCharEntity> entities) {
        // Unlike showUnitChars, the check marks are kept as they were saved, and the checked entry
        // is reloaded; if none is checked, nothing loads.
        if (entities != null && entities.size() > 0) {
            unitChars.clear();
            unitChars.addAll(entities);
            unitCharAdapter.notifyDataSetChanged();
            for (StrokeOrderUnitCharEntity strokeOrderUnitCharEntity : unitChars) {
                if (strokeOrderUnitCharEntity.isChecked) {
                    loadCharStrokes(strokeOrderUnitCharEntity);
                    break;
                }
            }
        } else {
            toast("该单元下暂无汉字");
        }
    }

    /**
     * 展示笔顺
     */
    private void showStrokeInfo() {
        // Requires a character text. A cached entity skips the text-only branch, so this always
        // shows the full stroke view.
        if (strokeOrder != null && !TextUtils.isEmpty(strokeOrder.text)) {
            if (!TextUtils.isEmpty(getPinyinText())) {
                tvShowPinyin.setText("[" + getPinyinText() + "]");
            } else {
                tvShowPinyin.setText("");
            }
            ivPlayPinyin.setVisibility(View.VISIBLE);
            tvShowPinyin.setVisibility(View.VISIBLE);
            llPinyinInfo.setVisibility(View.VISIBLE);
            llBottomStrokeInfo.setVisibility(View.VISIBLE);
            btMoreMeanWhenNo.setVisibility(View.INVISIBLE);
            btFayin.setVisibility(View.VISIBLE);
            btMoreMean.setVisibility(View.VISIBLE);
            flLottie.setVisibility(View.VISIBLE);
            flNoAnimation.setVisibility(View.INVISIBLE);
            tvStrokeCount.setText(String.format(getString(R.string.stroke_order_count), strokeOrder.text, String.valueOf(strokeOrder.stroke_num)));
            // Caching the entity lets loadCharStrokes show this character later without a request.
            HawkCacheUtil.put(strokeOrderCacheKey(strokeOrder.text), strokeOrder);
            // 先查看是否存在json文件，存在则直接播放，否则先下载
            if (hasJsonFile(strokeOrder.text)) {
                startCachedAnimation();
            } else {
                playStrokeAnimation();
            }
        }
    }

    /**
     * 下载笔顺动画后播放
     */
    private void playStrokeAnimation() {
        FileDownloader.setup(StrokeOrderActivity.this);
        // Downloads the animation file to the per-character path, plays it when done, or hides the
        // dialog and shows a message on error.
        FileDownloader.getImpl().create(strokeOrder.animation_url).setPath(getJsonPath(strokeOrder.text)).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {// 动画文件下载完毕，执行下一环节
                startCachedAnimation();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                hideLoadingDialog();
                toast("暂无笔画信息");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * 使用缓存内容，开始动画
     */
    private void startCachedAnimation() {
        // Runs for both cached and newly downloaded files; any exception is only printed, which
        // can leave the views half set up.
        hideLoadingDialog();
        try {
            // 给每一笔标注一个标示，方便高亮显示
            if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()) {
                // Flags are given in the real stroke order before padding and mirroring. For
                // example, text "大" and index 2 give "大2"; padding entries added later get no
                // flag, so highlightStroke skips them.
                for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                    strokeOrder.stroke_list.get(i).stroke_flag = strokeOrder.text + i;
                }
            }
            // 笔顺播放初始化:先清除动画，然后再开始放
            lottieAnimationView.cancelAnimation();
            currentStrokeFlag = "";// 当前归零
            strokeJson = CommonUtils.readFile(getJsonPath(strokeOrder.text));
            lottieAnimationView.useHardwareAcceleration(true);
            lottieAnimationView.setAnimationFromJson(strokeJson);
            lottieAnimationView.setRepeatMode(1);
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.setMinAndMaxFrame(0, 0);
            // The new animation loads later and keeps a range set meanwhile, so the range is put back
            // at once (as replayStrokes does), or every play would stay on the first frame.
            lottieAnimationView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
            // With pinyin, playback waits for audioCallback, and the button shows the resume text
            // until it fires; without pinyin the animation starts at once.
            if (strokeOrder != null && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
                audioPlayer.stop();
                audioStarted = false;
                animationPlaying = false;
                btFayin.setBackgroundResource(R.drawable.stroke_order_fayin_icon);
                btFayin.setText(getString(R.string.stroke_resume_audio));
                audioPlayer.play(strokeOrder.pinyin.get(0).audio_url, audioCallback, audioPlayer.getListener());
            } else {
                lottieAnimationView.playAnimation();
            }
            // 重新排列平行笔顺的顺序:先在原始数据中插入空笔顺保证数量是每行笔数的倍数，然后在原始数据上进行顺序调整
            displayedStrokes.clear();
            if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()) {
                // strokeList keeps the order before the list below is changed in place.
                strokeList.clear();
                strokeList.addAll(strokeOrder.stroke_list);
                // 大屏幕每行展示4笔,镜像的排布方式
                if (CommonUtils.isLargeScreen(getApplicationContext())) {
                    // Pads the list to a multiple of four. For example, 7 strokes give mod = 4 - 3
                    // = 1, so one padding entry makes 8; with 8 strokes mod is 4 and nothing is
                    // added.
                    int mod = 4 - strokeOrder.stroke_list.size() % 4;
                    if (mod > 0 && mod < 4) {
                        for (int i = 0; i < mod; i++) {
                            StrokeListBean emtpy = new StrokeListBean();
                            emtpy.isUseful = StrokeListBean.IS_USEFUL;
                            strokeOrder.stroke_list.add(emtpy);
                        }
                    }
                    // 每4笔换一次方向
                    for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                        // Every second row of four is reversed by two swaps to make a snake
                        // layout. For example, [s0..s6, pad] becomes [s0, s1, s2, s3, pad, s6, s5,
                        // s4].
                        if ((i / 4) % 2 == 1 && i % 4 == 0) {
                            Collections.swap(strokeOrder.stroke_list, i, i + 3);
                            Collections.swap(strokeOrder.stroke_list, i + 1, i + 2);
                        }
                    }
                } else {
                    // 小屏幕每行展示3笔,镜像的排布方式
                    int mod = 3 - strokeOrder.stroke_list.size() % 3;
                    if (mod > 0 && mod < 3) {
                        for (int i = 0; i < mod; i++) {
                            StrokeListBean emtpy = new StrokeListBean();
                            emtpy.isUseful = StrokeListBean.IS_USEFUL;
                            strokeOrder.stroke_list.add(emtpy);
                        }
                    }
                    // 每3笔换一次方向
                    for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                        // One swap of the outer cells reverses a row of three. For example, [s0,
                        // s1, s2, s3, s4, pad] becomes [s0, s1, s2, pad, s4, s3].
                        if ((i / 3) % 2 == 1 && i % 3 == 0) {
                            Collections.swap(strokeOrder.stroke_list, i, i + 2);
                        }
                    }
                }
                // From here on, displayedStrokes indices match the flexbox child indices.
                displayedStrokes.addAll(strokeOrder.stroke_list);
            }
            // 删除老数据，重新添充数据
            flexBoxLayout.removeAllViews();
            // 1 生成布局
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < displayedStrokes.size(); i++) {
                final StrokeListBean stroke = displayedStrokes.get(i);
                StrokeItemView strokeItemView = (StrokeItemView) getLayoutInflater().inflate(R.layout.stroke_order_item_diy, null);
                strokeItemView.setLayoutParams(layoutParams);
                // Each cell gets its index and the full display list; tapping it asks for a
                // writing course with the word the cell passes back.
                strokeItemView.bindStroke(i, displayedStrokes, new StrokeItemView.StrokeClickListener() {
                    @Override
                    public void onStrokeClick(String word) {
                        loadStrokeOrder(word);
                    }
                });
                // Entries whose isUseful is empty get their own animation, and the rest, such as
                // padding, stay invisible but still take up their grid slot.
                if (TextUtils.isEmpty(stroke.isUseful)) {
                    strokeItemView.initStrokeAnimation(strokeJson, stroke, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each update of a cell's animation works out the display index of the
                            // next stroke in real order and highlights that cell.
                            int index = findStrokeIndex(stroke.end_frame);
                            // 开启下一个
                            if (index == 0) {
                                int childCount = flexBoxLayout.getChildCount();
                                for (int j = 0; j < childCount; j++) {
                                    ((StrokeItemView) flexBoxLayout.getChildAt(j)).reset();
                                }
                            }
                            ((StrokeItemView) flexBoxLayout.getChildAt(index)).highlight();
                        }
                    });
                } else {
                    strokeItemView.setVisibility(View.INVISIBLE);
                }
                flexBoxLayout.addView(strokeItemView);
            }
            // After the first layout pass the first cell is highlighted; the listener removes
            // itself so later layouts do not repeat it.
            flexBoxLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    flexBoxLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StrokeItemView strokeItemView = (StrokeItemView) flexBoxLayout.getChildAt(0);
                    strokeItemView.highlight();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载字符笔顺
     *
     * @param entity
     */
    private void loadCharStrokes(StrokeOrderUnitCharEntity entity) {
        // Hides the stroke name until highlightStroke shows the new character's first stroke.
        tvCurrentStroke.setVisibility(View.INVISIBLE);
        if (entity != null && !TextUtils.isEmpty(entity.word)) {
            // 优先从笔顺缓存中寻找
            StrokeOrderEntity cachedStroke = HawkCacheUtil.get(strokeOrderCacheKey(entity.word), null);
            if (cachedStroke == null) {
                showLoadingDialog();
                requestStrokeOrder(entity);
            } else {
                strokeOrder = cachedStroke;
                showStrokeInfo();
            }
        }
    }

    /**
     * 汉字含义发音
     */
    private void playPinyinAudio() {
        // Plays the first pinyin's audio with no callback, so unlike startCachedAnimation it never
        // starts the animation.
        if (strokeOrder != null && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
            audioPlayer.stop();
            audioPlayer.play(strokeOrder.pinyin.get(0).audio_url, null, audioPlayer.getListener());
        }
    }

    /**
     * Returns the first pinyin's text, or null when there is none; showStrokeInfo then leaves the
     * pinyin label empty.
     */
    private String getPinyinText() {
        if (strokeOrder != null && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
            return strokeOrder.pinyin.get(0).content;
        } else {
            return null;
        }

    }

    /**
     * 播放发音 这里有个控制策略
     *
     * @param audioUrl
     */
    private void playAudio(String audioUrl) {
        // 仅在页面处于前台时播放，优先播放已下载的本地文件
        if (!TextUtils.isEmpty(audioUrl) && resumed && audioPlayer != null) {
            // Stops any audio still playing first, so fast strokes cut each other off instead of
            // overlapping; a file queued in requestStrokeOrder is used when it is already on disk.
            audioPlayer.stop();
            if (FileOps.exists(ResourceDownloader.getLocalPath(2, 0, audioUrl))) {
                audioPlayer.play(ResourceDownloader.getLocalPath(2, 0, audioUrl), audioPlayer.getListener(), null);
            } else {
                audioPlayer.play(audioUrl, null, audioPlayer.getListener());
            }
        }
    }

    private String getJsonPath(String jsonName) {
        // One file per character under external storage. For example, "大" maps to
        // ".../exampleapp/wordjson/大.json".
        return CommonUtils.getExternalStoragePath() + "/exampleapp/wordjson/" + jsonName + ".json";
    }

    private boolean hasJsonFile(String jsonName) {
        // An empty name counts as missing, so showStrokeInfo would try to download it.
        return TextUtils.isEmpty(jsonName) ? false : new File(getJsonPath(jsonName)).exists();
    }

    /**
     * 笔顺播放期间高亮笔顺，播放发音
     */
    private void highlightStroke(int frame) {
        if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()) {
            for (StrokeListBean strokeListBean : strokeOrder.stroke_list) {
                // A stroke fires during the first ten frames after its start. For example,
                // start_frame 30 covers frames 30 to 40, and the flag check lets only the first of
                // those frames act.
                if (strokeListBean.start_frame <= frame && frame <= strokeListBean.start_frame + 10) { // 起始帧之后10帧以内
                    // Because the flag changes from the last stroke to the first when the infinite
                    // loop restarts, each new cycle shows and plays stroke one again.
                    if (strokeListBean.stroke_flag != null && !strokeListBean.stroke_flag.equals(currentStrokeFlag)) {
                        currentStrokeFlag = strokeListBean.stroke_flag;
                        currentStrokeName = strokeListBean.stroke_name;
                        currentAudioUrl = strokeListBean.audio_url;
                        if (!TextUtils.isEmpty(currentStrokeName)) {
                            tvCurrentStroke.setText(currentStrokeName);
                            tvCurrentStroke.setVisibility(View.VISIBLE);
                        }
                        // 播放笔顺音频
                        if (!TextUtils.isEmpty(currentAudioUrl)) {
                            playAudio(currentAudioUrl);
                        }
                        // Only the first newly matched stroke is handled on a given frame.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 修改选中汉字的状态
     *
     * @param checkedPosition 选中的汉字的位置，返回原先选中的汉字的位置
     * @return
     */
    private int checkUnitChar(int checkedPosition) {
        // Unchecks every entry but the chosen one and reports where the check was. For example,
        // with entry 1 checked, choosing 3 returns 1 and leaves only 3 checked; with none checked
        // it returns -1.
        int formerPosition = -1; // 原先
        for (int i = 0; i < unitChars.size(); i++) {
            // 还原之前选中的
            if (unitChars.get(i).isChecked) {
                formerPosition = i;
            }
            // 选中当前的
            if (i == checkedPosition) {
                unitChars.get(i).isChecked = true;
            } else {
                unitChars.get(i).isChecked = false;
            }
        }
        return formerPosition;
    }

    /**
     * 显示当前单元
     *
     * @param item
     */
    private void showCurrentUnit(FamousReadingLevle2Item item) {
        tvCurrentUnit.setText(String.format(getString(R.string.stroke_order_current_unit),
                item.se_name));
        // The tag keeps the section object on the label.
        tvCurrentUnit.setTag(item);
    }

    /**
     * 查找笔顺在displayedStrokes中的位置
     *
     * @param endFrame
     * @return
     */
    private int findStrokeIndex(int endFrame) {
        // 1 从原始笔顺列表中找到当前笔顺之后的那一笔
        int findedIndex = 0;
        // Finds the end frame of the stroke after the given one in real order, wrapping from the
        // last to the first. For example, with end frames [20, 40, 60], 40 gives 60 and 60 gives
        // 20. The loop does not break, so with duplicate end frames the last match wins.
        for (int i = 0; i < strokeList.size(); i++) {
            if (strokeList.get(i).end_frame == endFrame) {
                if (i == strokeList.size() - 1) {
                    findedIndex = strokeList.get(0).end_frame;
                } else {
                    findedIndex = strokeList.get(i + 1).end_frame;
                }
            }
        }
        // 2 从当前循环结束frame在displayedStrokes中找到frame相同的一笔
        for (int i = 0; i < displayedStrokes.size(); i++) {
            if (displayedStrokes.get(i).end_frame == findedIndex) {
                return i;
            }
        }
        // When nothing matches, 0 is returned, and the caller then resets all cells and highlights
        // the first.
        return 0;
    }

    private void openCourseWebView(StrokeOrderWriteCourseEntity entity) {
        // The course page URL is the configured base followed by the stroke name, passed through
        // UrlParamUtil before the web view opens.
        CommonWebViewActivity.start(this, UrlParamUtil.processUrl(AppConfig.WRITE_COURSE_URL + entity.stroke_name), true);
    }

    private String courseCacheKey(String word) {
        // Word plus a fixed suffix, for example "大stroke_order_write_course"; the two suffixes
        // keep course and stroke caches apart for the same word.
        return word + "stroke_order_write_course";
    }

    private String strokeOrderCacheKey(String word) {
        return word + "stroke_order_entity_key";
    }

    /**
     * 播放音频回调
     */
    private AudioPlayCallback audioCallback;

    // 只允许输入中文
    private InputFilter chineseCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Rejects the whole inserted chunk if any char is not Chinese: returning "" drops it,
            // while null keeps the input as typed. For example, pasting "汉a" inserts nothing.
            for (int i = start; i < end; i++) {
                if (!CommonUtils.isChineseChar(source.charAt(i))) {
                    return "";
                }
            }

            return null;
        }
    };

    /**
     * 重新开始播放笔顺
     */
    private void replayStrokes() {
        // If playback has not started yet, this acts like the first press of the pronounce button.
        if (!audioStarted) {
            audioStarted = true;
            audioPlayer.stop();
            lottieAnimationView.playAnimation();
            animationPlaying = true;
            btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
            btFayin.setText(getString(R.string.stroke_pause_audio));
        } else {
            // 已经开始过，回到第一笔后重新播放
            audioPlayer.stop();
            currentStrokeFlag = "";
            // Rewinds by pinning the frame range to frame 0 and clearing the flag, so stroke one
            // highlights and plays again.
            lottieAnimationView.setMinAndMaxFrame(0, 0);
            // After 300 ms the full range is restored and play restarts from the start, with the
            // button set to the pause state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieAnimationView.setMinAndMaxFrame(0, Integer.MAX_VALUE);//之前设置了0，这里还原设置
                    lottieAnimationView.playAnimation();
                    animationPlaying = true; // 处于播放状态
                    btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                    btFayin.setText(getString(R.string.stroke_pause_audio));
                }
            }, 300);
        }
    }

    /**
     * 用章节id区分 是否需要刷新本页面
     *
     * @param event
     */
    public void onEventMainThread(CourseItemEvent event) {
        // Called by EventBus on the main thread. A section change reloads that section's
        // characters, while the same section is ignored, as is any event in carried-word mode.
        if (event != null && event.item != null && currentSection != null) {
            if (event.item.se_id != currentSection.se_id) {
                currentSection = event.item;
                showCurrentUnit(currentSection);
                // 更新该章节的笔顺信息
                requestUnitChars(currentSection.se_id);
            }
        }
    }
}
