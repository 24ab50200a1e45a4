/*
 * Shows the listening exercises of an English book as swipeable question pages, grouped by
 * directory, with audio playback and, in the listen-say mode MODE_THIRD, recording and sharing. On
 * create it resolves the book from intent extras or the current book. It then loads the directory
 * list from cache or through the chained requests 652 and 653, and restores the last directory.
 * selectDirectory loads that directory's questions from cache or request 654, and showQuestions
 * builds the pager. When a page becomes primary, refreshListenPage shows either a seek bar with
 * the recording panel (MODE_THIRD) or a row of segment buttons that play parts of one audio file.
 * Swiping past the first or last page moves to the neighbouring directory, and recording results
 * arrive as event bus messages that are submitted and later shared.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBookDetailEntity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.model.StatusInfo;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.constant.ListenSayMode;
import com.pelbelor.xxxx.aphone.dialog.share.LSShareDialog;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.OffsetEvent;
import com.pelbelor.xxxx.aphone.english.fragment.study.ListenCourseDirectoryFragment;
import com.pelbelor.xxxx.aphone.entity.ListenCourseDirectoryEntity;
import com.pelbelor.xxxx.aphone.entity.ListenSayRecordResultEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.xxxx.aphone.entity.SimpleBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.SubmitListenSayParamsEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.book.BookImageListenView;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.RecordPanel;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;

/**
 * Implements RequestCallback so that the book, directory, share and result requests report back to
 * onResponse and onError; the question request uses its own anonymous callback instead.
 */
public class ReadBookCampaignActivity extends StatisticsBaseActivity implements RequestCallback {
    public int subjectId = SubjectEnum.ENGLISH.getSubjectId();

    /**
     * Book selectors resolved in initComponentEvent. gradeId and volume are later replaced by
     * bookDetail's values when one was passed. All of them except editionId also form the
     * directory cache key.
     */
    private int gradeId;
    private int volume;
    private int bookType;

    /**
     * Intent extra keys for exerciseType and editionId; only startWithExercise sets them, so the
     * other entry points fall back to the current book's values.
     */
    private static final String exerciseTypeKey = "EXERCISE_TYPE";
    private int exerciseType;

    private static final String editionIdKey = "EDITION_ID";
    private int editionId;

    @BindView(R.id.vp_container)
    HackyViewPager mPagerContainer;
    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_directory)
    ImageView ivDirectory;
    @BindView(R.id.iv_answer)
    View ivAnswer;
    @BindView(R.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R.id.ll_ls_control)
    LinearLayout llLsControl;
    @BindView(R.id.iv_ls_play)
    ImageView ivLsPlay;
    @BindView(R.id.sb_ls)
    SeekBar sbLs;
    @BindView(R.id.ll_play)
    LinearLayout llPlay;
    @BindView(R.id.fl_record_container)
    FrameLayout flRecordContainer;
    @BindView(R.id.cv_listen_bar)
    CardView cvListenBar;
    @BindView(R.id.ll_audio_bts)
    LinearLayout llAudioBts;
    @BindView(R.id.tv_left)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLeft;
    @BindView(R.id.tv_right)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRight;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.ll_record_production)
    LinearLayout llRecordProduction;
    @BindView(R.id.ll_record_result)
    LinearLayout llRecordResult;
    @BindView(R.id.ll_result_repeat)
    LinearLayout llResultRepeat;
    @BindView(R.id.tv_result_time)
    TextView tvResultTime;

    /**
     * -1 means no directory is selected yet, so selectDirectory treats any first position as a
     * change; onDestroy persists this value for restoreDirectoryPosition.
     */
    private int currentDirectoryIndex = -1;
    /**
     * Entry of directoryList at currentDirectoryIndex; it drives the question cache key, the
     * question request, tracking and the share text, and stays null until the first selection.
     */
    private ListenCourseDirectoryEntity currentDirectory;

    /**
     * Replaced by a new adapter every time showQuestions runs for another directory.
     */
    private BookPagerAdapter pagerAdapter;

    /**
     * Set only from the startWithDetail extra; when present it forces a fresh directory request
     * and decides the mode through getListenSayMode.
     */
    private CoachingBookDetailEntity bookDetail;

    /**
     * Recording panel hosted in flRecordContainer; created in initComponentEvent, recreated by
     * setupListenPanel if missing, and stopped in onDestroy.
     */
    private RecordPanel recordController;

    /**
     * Player from MediaPlayerFactory.getInstance(); playSegment and setupListenPanel each install
     * their own PlaybackListener on it, so the callbacks follow whichever of the two ran last.
     */
    private MediaPlayerFactory player = MediaPlayerFactory.getInstance();

    /**
     * Questions of the current directory, one pager page each; getCount, getPageTitle and
     * createPage index into it.
     */
    private List<OneDirectoryUnderQuestioniEntity> questionList;
    private List<ListenCourseDirectoryEntity> directoryList;
    private OneDirectoryUnderQuestioniEntity currentQuestion;

    private boolean userSeeking = false; // 为 true 时不更新进度条
    /**
     * Its Boolean tag holds the play-all button's playing state; the tag is set to false as soon
     * as the button is built, so the casts in the click and pause handlers find a value.
     */
    private ImageView audioPlayButton; // 播放按钮
    private List<OneDirectoryUnderQuestioniEntity.SubQuestionsBean> subQuestions; // 将完整音频和子题的音频合并

    /**
     * Page the pager currently treats as primary, assigned in BookPagerAdapter.setPrimaryItem;
     * buildSegmentBar and the answer toggle do nothing while it is null.
     */
    private BookImageListenView listenPage;

    /**
     * Polls the playback position for the listen-say seek bar; startProgressUpdates cancels and
     * recreates both, and setupListenPanel cancels them for each new page.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Highlights segment buttons while a segment plays; created in playSegment's onStart and
     * cancelled on stop, on completion and on page refresh.
     */
    private CountDownTimer segmentTimer;

    /**
     * Screen width in pixels, read in initComponentValue; dispatchTouchEvent uses it to turn raw x
     * into the leftward drag distance.
     */
    private int screenWidth;
    private int currentSubIndex = 1; // 默认从1开始。0是完整音频的播放按钮
    /**
     * Seconds into the question audio where the next play-all press starts; segment clicks and
     * stops update it, and completion or a page refresh resets it to 0.
     */
    private int currentAudioBegin = 0; // 播放时间点
    /**
     * End of the last segment, computed in buildSegmentBar as its audio_end times 1000 and passed
     * to playSegment as the last argument.
     */
    private int audioEndMs;

    /**
     * Positions and sizes of the two edge hint labels, captured once after their first layout;
     * dispatchTouchEvent lays the labels out beside the dragged pager with them.
     */
    private int rightTabTop, rightTabWidth, rightTabHeight, rightTabLeft;
    private int leftTabTop, leftTabWidth, leftTabHeight, leftTabLeft;
    /**
     * Pager bounds captured after the first layout; swipe handling offsets the pager from
     * pagerLeft and pagerTop and restores exactly these bounds on release.
     */
    private int pagerTop, pagerLeft, pagerBottom, pagerRight, pagerWidth, pagerHeight;

    /**
     * Width of the segment button row, measured once after layout and zero before it;
     * buildSegmentBar divides what remains after 90 dp among the segment buttons.
     */
    private int audioBarWidth;

    /**
     * Keys are audio_begin values in seconds and values are child indexes in llAudioBts, where
     * index 0 is the play-all button; playSegment's timer looks up each elapsed second here.
     */
    private Map<Integer, Integer> audioStartIndexMap; // 播放时间对应的audiBtn index

    private int audioButtonCount; // 子题按钮的个数

    /**
     * Recording URL and duration from the last status-2 event. They are copied onto
     * currentQuestion when the result submission succeeds, and cleared by setupListenPanel for
     * each new page.
     */
    private String userAudioUrl;

    private int userAudioDuration;

    private static final String bookTypeKey = "book_type";
    private static final String bookDetailIdKey = "LISTEN_BOOK_DETAIL_ID_KEY";
    private static final String listenBookIdKey = "LISTEN_KEY_BOOK_ID";
    /**
     * Cache key of the last directory index; it is one fixed key, so the saved position is shared
     * by every book.
     */
    private static final String lastDirPositionKey = "LAST_DIR_POSITION_WHEN_LEAVE_LC";
    private static final String gradeIdKey = "KEY_GRADE_ID";
    private static final String volumeKey = "KEY_VOLUME";

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReadBookCampaignActivity.class));
    }

    /**
     * Opens a given grade, volume and book type, while exercise type and edition come from the
     * current book. FLAG_ACTIVITY_NEW_TASK is added whenever context is not a BaseActivity, since
     * Android requires it to start an activity from a context outside an activity task.
     */
    public static void startWithBook(Context context, int gradeId, int volume, int bookType) {
        Intent intent = new Intent(context, ReadBookCampaignActivity.class);
        intent.putExtra(gradeIdKey, gradeId);
        intent.putExtra(volumeKey, volume);
        intent.putExtra(bookTypeKey, bookType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }

    /**
     * Like startWithBook, but also passes exerciseType and editionId; if any of the five values is
     * -1 or 0, initComponentEvent discards all of them for the current book.
     */
    public static void startWithExercise(Context context, int gradeId, int volume, int bookType, int exerciseType, int editionId) {
        Intent intent = new Intent(context, ReadBookCampaignActivity.class);
        intent.putExtra(gradeIdKey, gradeId);
        intent.putExtra(volumeKey, volume);
        intent.putExtra(bookTypeKey, bookType);
        intent.putExtra(exerciseTypeKey, exerciseType);
        intent.putExtra(editionIdKey, editionId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }

    /**
     * Passes a serializable CoachingBookDetailEntity. Its presence bypasses the directory cache,
     * requests directories by its id, and can switch the page into MODE_THIRD.
     */
    public static void startWithDetail(Context context, CoachingBookDetailEntity bookDetail) {
        Intent intent = new Intent(context, ReadBookCampaignActivity.class);
        intent.putExtra(bookDetailIdKey, bookDetail);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }

    /**
     * Window flags and event bus registration come first. setContentView must precede
     * ButterKnife.bind, and binding must precede initComponentEvent because it builds the
     * RecordPanel on flRecordContainer.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and unregistered in onDestroy; the two onEventMainThread methods receive
        // directory jumps and recording status.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_listen_course);
        AppLifecycleHelper.getInstance().setEnabled(true);
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    /**
     * Resolves which book to show and starts loading its directories; the flow reaches
     * selectDirectory either directly from cache or after requests 652 and 653 come back through
     * onResponse.
     */
    @Override
    public void initComponentEvent() {
        recordController = new RecordPanel(flRecordContainer, this);
        NewUserBookInfoEntity bookEntity = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // Each value defaults to the current English book when the intent lacks it. start passes
        // no extras, so it opens that book.
        gradeId = getIntent().getIntExtra(gradeIdKey, bookEntity.grade_id);
        volume = getIntent().getIntExtra(volumeKey, bookEntity.volume);
        bookType = getIntent().getIntExtra(bookTypeKey, bookEntity.book_type);
        exerciseType = getIntent().getIntExtra(exerciseTypeKey, bookEntity.exercise_type);
        editionId = getIntent().getIntExtra(editionIdKey, bookEntity.edition_id);
        bookDetail = (CoachingBookDetailEntity) getIntent().getSerializableExtra(bookDetailIdKey);
        // 参数无效时使用当前书本的信息
        if (gradeId == -1 || gradeId == 0 || volume == -1 || volume == 0 || bookType == -1 || bookType == 0
                || exerciseType == -1 || exerciseType == 0 || editionId == -1 || editionId == 0) {
            // One invalid value replaces all five, so a partial set is never mixed with the
            // current book; for example gradeId 3 with volume 0 yields every value from
            // bookEntity.
            gradeId = bookEntity.grade_id;
            volume = bookEntity.volume;
            bookType = bookEntity.book_type;
            exerciseType = bookEntity.exercise_type;
            editionId = bookEntity.edition_id;
        }
        // 缓存的目录
        List<ListenCourseDirectoryEntity> cachedDirectorys = HawkCacheUtil.getUnexpiredOrDefault(directoryCacheKey(), null);
        // A passed bookDetail always refetches, even when a cache entry exists, and so does a
        // missing or empty cache; the cache key was built before bookDetail overrides gradeId and
        // volume.
        if (bookDetail != null || cachedDirectorys == null || cachedDirectorys.isEmpty()) {
            // 请求目录
            showLoadingDialog();
            if (bookDetail != null) {
                // The detail's grade and volume replace the resolved ones for tracking and for the
                // directory fragment; bookType, exerciseType and editionId stay as resolved.
                gradeId = bookDetail.grade_id;
                volume = bookDetail.volume;
                requestDirectory(bookDetail.id);
            } else {
                // Request 652 resolves the book; onResponse passes its id to requestDirectory
                // while the loading dialog stays up.
                execute(RequestFactory.create(652, gradeId, volume, bookType, exerciseType, editionId), this);
            }
        } else {
            // The cached list is used as is, without a loading dialog, and selection resumes at
            // the saved index.
            directoryList = cachedDirectorys;
            restoreDirectoryPosition();
        }
    }

    /**
     * Captures view geometry after the first layout pass, since sizes and positions read earlier
     * are zero. Each listener removes itself on its first callback, so the values are recorded
     * once and later layout changes are not seen.
     */
    @Override
    public void initComponentValue() {
        screenWidth = CommonUtils.getScreenWidth(getApplicationContext());
        mPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mPagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        pagerWidth = mPagerContainer.getMeasuredWidth();
                        pagerHeight = mPagerContainer.getMeasuredHeight();
                        pagerLeft = mPagerContainer.getLeft();
                        pagerTop = mPagerContainer.getTop();
                        pagerRight = mPagerContainer.getRight();
                        pagerBottom = mPagerContainer.getBottom();
                    }
                });
        tvRight.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        rightTabWidth = tvRight.getMeasuredWidth();
                        rightTabHeight = tvRight.getMeasuredHeight();
                        rightTabLeft = tvRight.getLeft();
                        rightTabTop = tvRight.getTop();
                    }
                });
        tvLeft.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        leftTabWidth = tvLeft.getMeasuredWidth();
                        leftTabHeight = tvLeft.getMeasuredHeight();
                        leftTabLeft = tvLeft.getLeft();
                        leftTabTop = tvLeft.getTop();
                    }
                });
        llAudioBts.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        llAudioBts.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        audioBarWidth = llAudioBts.getMeasuredWidth();
                    }
                });
    }

    /**
     * Only MODE_THIRD resumes on its own, and only from the paused state that onPause left; the
     * segment mode was stopped instead and waits for a tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentQuestion != null && getListenSayMode() == ListenSayMode.MODE_THIRD) {
            // 听说模式下回到界面继续播放
            if (player.getState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
                player.resume();
            }
        }
    }

    /**
     * In MODE_THIRD the player is paused so that onResume can continue it. Otherwise segment
     * playback is stopped and the highlighted segment is remembered, so the next play-all press
     * restarts at that segment's beginning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentQuestion != null) {
            if (getListenSayMode() == ListenSayMode.MODE_THIRD) {
                // 听说模式下暂停
                if (player.isPlaying()) {
                    player.pause();
                }
            } else {
                // 重新设置为播放初始状态
                if (audioPlayButton != null && subQuestions != null && !subQuestions.isEmpty()) {
                    // Confirms that the row still holds the play-all button plus every segment
                    // button before findSelectedButton reads children 1 to audioButtonCount.
                    if (llAudioBts.getChildCount() >= audioButtonCount + 1) {
                        boolean isPlaying = (boolean) audioPlayButton.getTag();
                        if (isPlaying) {
                            player.stop();
                            // findSelectedButton returns 1 when nothing is highlighted; for
                            // example segment child 3 gives currentSubIndex 3, and the start is
                            // read from subQuestions.get(2).
                            currentSubIndex = findSelectedButton(audioButtonCount + 1);
                            currentAudioBegin = subQuestions.get(currentSubIndex - 1).audio_begin;
                            audioPlayButton.setTag(false);
                            audioPlayButton.setImageResource(R.drawable.lc_click_to_play);
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the segment row for currentQuestion: a play-all button at child 0, then one button
     * per entry of subQuestions, each playing the question audio from its audio_begin. Runs from
     * refreshListenPage outside MODE_THIRD, after currentQuestion was taken from listenPage.
     */
    private void buildSegmentBar() {
        if (listenPage != null) {
            List<OneDirectoryUnderQuestioniEntity.SubQuestionsBean> sub_questions =
                    currentQuestion.sub_questions;
            subQuestions = new ArrayList<>();
            // if_split_audio == 1 不拆分
            if (currentQuestion.if_split_audio == 1) {
                OneDirectoryUnderQuestioniEntity.SubQuestionsBean all = new OneDirectoryUnderQuestioniEntity
                        .SubQuestionsBean();
                all.audio_begin = 0;
                all.audio_end = 1000000;
                subQuestions.add(all);
            } else if (sub_questions != null && !sub_questions.isEmpty()) {
                // When the first sub-question starts later than 0, a filler segment covers the
                // lead-in; for example sub-questions beginning at 5 and 20 and ending at 40 give
                // segments starting at 0, 5 and 20, three buttons, and audioEndMs 40000.
                int begin = sub_questions.get(0).audio_begin;
                if (begin > 0) {
                    // 说明不是从0开始，需要加上第一个题，将0~first前面的部分补齐，用于展示完整音频
                    OneDirectoryUnderQuestioniEntity.SubQuestionsBean firstBean = new OneDirectoryUnderQuestioniEntity
                            .SubQuestionsBean();
                    firstBean.audio_begin = 0;
                    firstBean.audio_end = begin - 1;
                    subQuestions.add(firstBean);
                }
                subQuestions.addAll(sub_questions);
            }
            audioStartIndexMap = new HashMap<>();
            if (!subQuestions.isEmpty()) {
                llAudioBts.setVisibility(View.VISIBLE);
                audioButtonCount = subQuestions.size();
                audioEndMs = subQuestions.get(subQuestions.size() - 1).audio_end * 1000;
                // Width captured by the layout listener in initComponentValue; the division below
                // spreads it over the segment buttons.
                final int tempBarWidth = audioBarWidth;
                llAudioBts.removeAllViews();
                audioStartIndexMap.clear();
                // The play-all button is a fixed 65 dp wide and is always added first. For this
                // reason highlightButton and findSelectedButton start at child 1, and onCompletion
                // finds it at getChildAt(0).
                ViewGroup.MarginLayoutParams passConditionLP = new ViewGroup.MarginLayoutParams
                        (CommonUtils.dp2px
                                (ReadBookCampaignActivity.this, 65.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout playAudioRl = (RelativeLayout) getLayoutInflater().inflate(R.layout
                        .lc_audio_play_bt, null);
                // 播放全部的按钮
                audioPlayButton = (ImageView) playAudioRl.findViewById(R.id.iv_play);
                audioPlayButton.setTag(false);
                playAudioRl.setLayoutParams(passConditionLP);
                playAudioRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 停止时记下当前选中的子题，再次播放从该位置开始
                        boolean isPlaying = (boolean) audioPlayButton.getTag();
                        // Stopping records the highlighted segment so a later start resumes from
                        // its beginning. Starting plays from currentAudioBegin up to audioEndMs,
                        // and the tag is set to true first so that a second tap stops it.
                        if (isPlaying) {
                            player.stop();
                            currentSubIndex = findSelectedButton(audioButtonCount + 1);
                            currentAudioBegin = subQuestions.get(currentSubIndex - 1).audio_begin;
                            audioPlayButton.setTag(false);
                            audioPlayButton.setImageResource(R.drawable.lc_click_to_play);
                        } else {
                            audioPlayButton.setImageResource(R.drawable.lc_click_to_stop);
                            audioPlayButton.setTag(true);
                            playSegment(currentQuestion.audio_url, currentAudioBegin, audioStartIndexMap, audioButtonCount
                                    + 1, currentSubIndex, audioEndMs);
                        }
                    }
                });
                llAudioBts.addView(playAudioRl);
                // 设置播放的按钮
                int size = audioButtonCount;
                // Each segment button gets an equal share of the row minus 90 dp; for example a
                // 900 px row at density 3 leaves 630 px, so three segments get 210 px each.
                // Integer division drops any remainder.
                int width = (tempBarWidth - CommonUtils.dp2px(getApplicationContext(), 90.0F)) / size;
                for (int index = 0; index < size; index++) {
                    // Maps each segment's start second to its child index, which is index + 1
                    // after the play-all button; equal start seconds keep only the last index.
                    audioStartIndexMap.put(subQuestions.get(index).audio_begin, index + 1);
                    // The first and last segments use their own layouts and the rest use the
                    // normal one; with a single segment only the first branch runs. Every click
                    // handler does the same thing: select that segment, show the stop icon and
                    // play from its start.
                    if (index == 0) {
                        ViewGroup.MarginLayoutParams oneLP = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                        View viewButton = getLayoutInflater().inflate(R.layout.lc_left_audio_bt, null);
                        viewButton.setTag(subQuestions.get(0));
                        viewButton.setLayoutParams(oneLP);
                        final int finalIndex1 = index;
                        viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // finalIndex1 + 1 is this button's child index, which matches the
                                // highlighting scheme; that segment's audio_begin becomes the play
                                // start.
                                currentSubIndex = finalIndex1 + 1;
                                currentAudioBegin = subQuestions.get(currentSubIndex - 1).audio_begin;
                                audioPlayButton.setImageResource(R.drawable.lc_click_to_stop);
                                audioPlayButton.setTag(true);
                                playSegment(currentQuestion.audio_url, currentAudioBegin, audioStartIndexMap, audioButtonCount
                                        + 1, currentSubIndex, audioEndMs);
                            }
                        });
                        llAudioBts.addView(viewButton);
                    } else if (index == audioButtonCount - 1) {
                        ViewGroup.MarginLayoutParams twoLP = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                        View viewButton = getLayoutInflater().inflate(R.layout.lc_right_audio_bt, null);
                        viewButton.setTag(subQuestions.get(audioButtonCount - 1));
                        viewButton.setLayoutParams(twoLP);
                        final int finalIndex1 = index;
                        viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentSubIndex = finalIndex1 + 1;
                                currentAudioBegin = subQuestions.get(currentSubIndex - 1).audio_begin;
                                audioPlayButton.setImageResource(R.drawable.lc_click_to_stop);
                                audioPlayButton.setTag(true);
                                playSegment(currentQuestion.audio_url, currentAudioBegin, audioStartIndexMap, audioButtonCount
                                        + 1, currentSubIndex, audioEndMs);
                            }
                        });
                        llAudioBts.addView(viewButton);
                    } else {
                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(width,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        View viewButton = getLayoutInflater().inflate(R.layout.lc_normal_audio_bt, null);
                        viewButton.setTag(subQuestions.get(index));
                        viewButton.setLayoutParams(marginLayoutParams);
                        final int finalIndex = index;
                        viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentSubIndex = finalIndex + 1;
                                currentAudioBegin = subQuestions.get(currentSubIndex - 1).audio_begin;
                                audioPlayButton.setImageResource(R.drawable.lc_click_to_stop);
                                audioPlayButton.setTag(true);
                                playSegment(currentQuestion.audio_url, currentAudioBegin, audioStartIndexMap, audioButtonCount
                                        + 1, currentSubIndex, audioEndMs);
                            }
                        });
                        llAudioBts.addView(viewButton);
                    }
                }
            } else {
                // Hidden when the audio is split but there are no sub-questions, which leaves no
                // segments to play.
                llAudioBts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Close finishes the activity, the answer button toggles the answer overlay, the directory
     * button opens the directory picker, and share requests share content.
     */
    @OnClick({R.id.iv_close, R.id.iv_answer, R.id.iv_directory, R.id.rl_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_answer:
                // Tracking runs inside a try block, so a missing currentDirectory does not stop
                // the answer toggle below.
                try {
                    SensorsEventTracker.trackListeningPageClickAnswer(String.valueOf(gradeId), String.valueOf(volume), String.valueOf(currentDirectory.id), currentDirectory
                            .content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listenPage != null) {
                    // ivAnswer's selected state mirrors whether answers are shown;
                    // refreshListenPage resets both to hidden for each page.
                    if (ivAnswer.isSelected()) {
                        listenPage.hideAnswer();
                        ivAnswer.setSelected(false);
                    } else {
                        listenPage.showAnswer();
                        ivAnswer.setSelected(true);
                    }
                }
                break;
            case R.id.iv_directory:
                if (directoryList != null && !directoryList.isEmpty()) {
                    // The picker opens at currentDirectoryIndex, so the entry being read is shown.
                    ListenCourseDirectoryFragment.newInstance(gradeId, volume, directoryList).showAtPosition
                            (getSupportFragmentManager(), currentDirectoryIndex);
                } else {
                    toast("暂无书本目录");
                }
                break;
            case R.id.rl_share:
                // Any recording in progress is finished before share content is requested; the
                // share button only becomes clickable once a recording URL exists.
                if (recordController != null) {
                    recordController.finishRecording();
                }
                submitShare();
                break;
            default:
                break;
        }
    }

    /**
     * Stops event delivery and releases the player, then saves currentDirectoryIndex so
     * restoreDirectoryPosition can reopen it on the next launch.
     */
    @Override
    protected void onDestroy() {
        AppLifecycleHelper.getInstance().setEnabled(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        player.release();
        // 保存当前目录的位置
        HawkCacheUtil.put(lastDirPositionKey, currentDirectoryIndex);
        if (recordController != null) {
            recordController.stopAll();
        }
    }

    /**
     * Request 653 carries the book id and the current mode, so the directories returned depend on
     * whether bookDetail enables MODE_THIRD.
     */
    private void requestDirectory(int bookId) {
        int mode = getListenSayMode();
        execute(RequestFactory.create(653, bookId, mode), this);
    }

    /**
     * MODE_THIRD only when a bookDetail was passed with if_listen_speak_exercise equal to 1. Every
     * other case yields MODE_SECOND, including the start entry points that pass no detail.
     */
    private int getListenSayMode() {
        int mode = ListenSayMode.MODE_SECOND;
        if (bookDetail != null) {
            if (bookDetail.if_listen_speak_exercise == 1) {
                mode = ListenSayMode.MODE_THIRD;
            }
        }
        return mode;
    }

    /**
     * Handles the class-level requests by code; any unsuccessful response hides the dialog and
     * shows the server message, whatever its code.
     */
    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getCode()) {
                // 652 keeps the loading dialog up and chains into the directory request; the
                // dialog is hidden only by 653 or by a failure.
                case 652:
                    // 获取书本信息
                    SimpleBookInfoEntity responseEntity = (SimpleBookInfoEntity) response.getData();
                    if (responseEntity != null) {
                        requestDirectory(responseEntity.id);
                    } else {
                        hideLoadingDialog();
                        toast("未获取到书本信息");
                    }
                    break;
                case 653:
                    hideLoadingDialog();
                    List<ListenCourseDirectoryEntity> list = (List<ListenCourseDirectoryEntity>) response.getData();
                    // A non-empty list replaces directoryList and selection resumes at the saved
                    // index; an empty one leaves the screen without directories.
                    if (list != null && !list.isEmpty()) {
                        directoryList = list;
                        restoreDirectoryPosition();
                    } else {
                        toast("未获取到目录信息");
                    }
                    break;
                case 27:
                    hideLoadingDialog();
                    final List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) response.getData();
                    try {
                        // Each share URL gets the subject id and the current question's result id
                        // and sign appended. The title and content placeholders are filled with
                        // the user's real name and the directory content. Any exception while
                        // building the share is caught and printed, and then nothing is shown.
                        if (shareList != null && shareList.size() > 0) {

                            UserEntity userInfo = OwnApplicationLike.getUserInfo();
                            for (SocializeShareEntity shareData : shareList) {
                                shareData.share_url = UrlParamUtil.appendSubjectId(shareData.share_url,
                                        SubjectEnum.ENGLISH.getSubjectId()) +
                                        "&user_result_id=" + currentQuestion.user_result_id + "&user_result_sign=" +
                                        currentQuestion.user_result_sign;
                                shareData.title = PlaceholderText.replacePlaceholder(shareData.title, userInfo
                                        .real_name, 1);
                                shareData.content = PlaceholderText.replacePlaceholder(shareData.content,
                                        currentDirectory == null ? "" : currentDirectory.content, 1);
                            }
                            ShareUrlUtil.appendShareParams(shareList);
                            // With one share entry the user first picks a channel in
                            // LSShareDialog; with several, ShareHelper takes the whole list.
                            if (shareList.size() == 1) {
                                LSShareDialog.ShareChannelListener listener = new LSShareDialog.ShareChannelListener() {
                                    @Override
                                    public void onChannelSelected(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                        ShareHelper.share(shareList.get(0), platform, ReadBookCampaignActivity.this, new
                                                ShareResultListener(String.valueOf(currentQuestion.id), "教辅听说"));
                                    }
                                };
                                LSShareDialog.newInstance(listener).attach(this);
                            } else {
                                ShareHelper.share(shareList, this, new ShareResultListener(String.valueOf
                                        (currentQuestion.id), "教辅听说"));
                            }
                        } else {
                            toast("分享内容获取失败，请重试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The returned result id and sign, plus the recording kept from the status event,
                // are stored on currentQuestion; the share URLs built under code 27 read these
                // fields.
                case 665:
                    // 听说结果提交完成，保存结果 ID 和签名
                    ListenSayRecordResultEntity resultEntity = (ListenSayRecordResultEntity) response.getData();
                    if (resultEntity != null) {
                        if (currentQuestion != null) {
                            currentQuestion.user_result_id = resultEntity.user_result_id;
                            currentQuestion.user_result_sign = resultEntity.user_result_sign;
                            currentQuestion.user_audio_url = userAudioUrl;
                            currentQuestion.user_audio_duration = userAudioDuration;
                        }
                    }

                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    /**
     * Network failures of the class-level requests; the question request 654 handles its own
     * errors.
     */
    @Override
    public void onError(Request request, String errorMsg) {
        toast(errorMsg);
        hideLoadingDialog();
    }

    /**
     * 这里是目录跳转到指定页的代码
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OffsetEvent value) {
        // value.value is used as a directory index; selectDirectory ignores it when it equals the
        // current index.
        if (value != null && directoryList != null && !directoryList.isEmpty()) {
            selectDirectory(value.value);
        }
    }

    /**
     * Switches to the directory at position: stops playback, then loads its questions from cache
     * or through request 654 and shows them. Directories without questions are skipped forward
     * recursively. If the list ends first, the previous pages stay on screen while the index
     * already points at the empty directory.
     */
    private void selectDirectory(final int position) {
        // 结束上个目录的统计计时
        try {
            // Ends the timing of the directory being left. This runs even when position is
            // unchanged, and the catch also covers the first call, when currentDirectory is still
            // null.
            SensorsEventTracker.endListeningPageTimer(String.valueOf(gradeId), String.valueOf(volume), String.valueOf
                    (currentDirectory.id),
                    currentDirectory.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position != currentDirectoryIndex) {
            // 停止原来的播放
            player.stop();
            // Index and directory are set before questionCacheKey runs, because the key is built
            // from currentDirectory.
            currentDirectory = directoryList.get(position);
            currentDirectoryIndex = position;
            // 读取缓存的题目列表
            List<OneDirectoryUnderQuestioniEntity> cachedList = HawkCacheUtil.getOrDefault(questionCacheKey(), null);
            if (cachedList != null && !cachedList.isEmpty()) {
                // 缓存的题目列表不为空，选中之
                questionList = cachedList;
                showQuestions();
            } else {
                // 本地无缓存，请求接口，更新题目列表
                if (currentDirectory.has_questions == 0) {
                    // 本地无缓存 && 没有题
                    // 则直接去请求下一个目录
                    if ((position + 1) < directoryList.size()) {
                        // Skips forward; for example with positions 2 and 3 empty and 4 holding
                        // questions, selecting 2 ends on 4.
                        selectDirectory(position + 1);
                    }
                } else {
                    // 只有有题的情况下，才算开始计时
                    SensorsEventTracker.startListeningPageTimer();
                    // This request uses its own callback, so its result bypasses onResponse; an
                    // empty successful result is treated like has_questions 0 and moves on to the
                    // next directory.
                    showLoadingDialog();
                    // 本地没有
                    execute(RequestFactory.create(654, currentDirectory.id, getListenSayMode()), new
                            RequestCallback() {
                                @Override
                                public void onResponse(Request request, Response response) {
                                    hideLoadingDialog();
                                    if (!response.isSuccess()) {
                                        toast(response.getMessage());
                                        return;
                                    }
                                    List<OneDirectoryUnderQuestioniEntity> list = (List<OneDirectoryUnderQuestioniEntity>) response.getData();
                                    if (list != null && !list.isEmpty()) {
                                        questionList = list;
                                        showQuestions();
                                    } else {
                                        // 接口数据为空，说明没有题，则去请求下一个
                                        if ((position + 1) < directoryList.size()) {
                                            selectDirectory(position + 1);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Request request, String errorMsg) {
                                    hideLoadingDialog();
                                    toast(errorMsg);
                                }
                            });
                }
            }
        }
    }

    /**
     * Queues downloads of question audio not yet in the local cache, then builds a fresh pager for
     * questionList. playSegment falls back to the URL when the cached file is absent, so pages
     * work before the downloads finish.
     */
    private void showQuestions() {
        FileDownloader.setup(this);
        if (questionList != null && !questionList.isEmpty()) {
            for (OneDirectoryUnderQuestioniEntity entity : questionList) {
                String media = entity.audio_url;
                // Only non-empty URLs whose cache file is absent are queued, at the same cache
                // path playSegment checks later.
                if (!TextUtils.isEmpty(media) && !FileOps.exists(ResourceDownloader.getCachePath(2, 0L, media))) {
                    FileDownloader.getImpl().create(media).setPath(ResourceDownloader
                            .getCachePath(2, 0L, media)).setCallbackProgressTimes(0)
                            .setListener(downloadListener).asInQueueTask().enqueue();
                }
            }
            // The boolean is FileDownloader's serial flag, so false processes the queued tasks in
            // parallel.
            FileDownloader.getImpl().start(downloadListener, false);
        }
        // A new adapter, together with POSITION_NONE from getItemPosition, makes every page be
        // recreated for the new directory.
        pagerAdapter = new BookPagerAdapter();
        mPagerContainer.setAdapter(pagerAdapter);

        slidingTabLayout.setViewPager(mPagerContainer);
        // Removing before adding keeps a single copy of the listener across repeated calls.
        mPagerContainer.removeOnPageChangeListener(pageChangeListener);
        mPagerContainer.addOnPageChangeListener(pageChangeListener);
        // 主动干预将第一个tab设置为选中状态
        pageChangeListener.onPageSelected(0);

    }

    /**
     * Listener for the queued audio downloads; every callback is empty, so downloads finish
     * silently and failures are not reported.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void completed(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }
    };

    /**
     * ViewPager切换页面的监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            return;
        }

        // Restyles every tab title: the selected one gets the filled background and white text,
        // the others the normal background and dark text, all with 20 dp side padding and a 28 dp
        // height. The tab strip is the first child of slidingTabLayout, and tabs without
        // tv_tab_title are left alone.
        @Override
        public void onPageSelected(int position) {
            for (int index = 0; index < slidingTabLayout.getTabCount(); index++) {
                LinearLayout group = (LinearLayout) slidingTabLayout.getChildAt(0);
                View child = group.getChildAt(index);

                boolean isSelected = (index == position);
                TextView tvTitle = (TextView) child.findViewById(R.id.tv_tab_title);
                if (tvTitle != null) {
                    tvTitle.setPadding(CommonUtils.dp2px(ReadBookCampaignActivity.this, 20.0F), 0,
                            CommonUtils.dp2px(ReadBookCampaignActivity.this, 20.0F), 0);
                    if (isSelected) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvTitle
                                .getLayoutParams();
                        marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        marginLayoutParams.height = CommonUtils.dp2px(ReadBookCampaignActivity.this, 28.0F);
                        tvTitle.setLayoutParams(marginLayoutParams);
                        tvTitle.setBackgroundResource(R.drawable.shape_eng_ai_record_share_bg);
                        tvTitle.setTextColor(ContextCompat.getColor(ReadBookCampaignActivity.this, R.color.white));
                    } else {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvTitle
                                .getLayoutParams();
                        marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        marginLayoutParams.height = CommonUtils.dp2px(ReadBookCampaignActivity.this, 28.0F);
                        tvTitle.setLayoutParams(marginLayoutParams);
                        tvTitle.setBackgroundResource(R.drawable.listen_course_tab_normal_bg);
                        tvTitle.setTextColor(ContextCompat.getColor(ReadBookCampaignActivity.this, R.color
                                .black_text_color3));
                    }
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            return;
        }
    };


    /**
     * Reopens the directory saved by onDestroy and falls back to 0 when the saved index is past
     * the end; for example a saved 7 with 5 directories selects 0.
     */
    private void restoreDirectoryPosition() {
        int position = HawkCacheUtil.getOrDefault(lastDirPositionKey, 0);
        if (directoryList != null && !directoryList.isEmpty()) {
            if (position < directoryList.size()) {
                selectDirectory(position);
            } else {
                selectDirectory(0);
            }
        }
    }

    /**
     * Concatenates a prefix with the user id, grade, volume, book type and exercise type without
     * separators; for example user 12, grade 3, volume 1, type 2 and exercise 1 give
     * listen_course_dir123121.
     */
    private String directoryCacheKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("listen_course_dir");
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        builder.append(userEntity.user_id);
        builder.append(gradeId);
        builder.append(volume);
        builder.append(bookType);
        builder.append(exerciseType);
        return builder.toString();
    }

    /**
     * Built from the user id, the directory id and the parent id; currentDirectory must be set
     * before this is called, as selectDirectory does.
     */
    private String questionCacheKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("listen_course_ques");
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        builder.append(userEntity.user_id);
        builder.append(currentDirectory.id);
        builder.append(currentDirectory.parent_id);
        return builder.toString();
    }

    /**
     * One BookImageListenView per question. The page view itself serves as the key object, which
     * is why isViewFromObject compares with equals and destroyItem removes the object.
     */
    private class BookPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly; the check refreshes only when the primary page
            // actually changes, and that refresh is what sets up playback for a page.
            if (listenPage == null || !listenPage.equals(object)) {
                if (object instanceof BookImageListenView) {
                    listenPage = (BookImageListenView) object;
                    refreshListenPage();
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return questionList != null ? questionList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty code gives an empty tab title.
            String title = questionList.get(position).code;
            return TextUtils.isEmpty(title) ? "" : title;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reporting POSITION_NONE makes notifyDataSetChanged rebuild every page instead
            // of reusing one.
            return POSITION_NONE;
        }

        /**
         * The local listenPage shadows the field of the same name; the field is set only once this
         * page becomes primary.
         */
        public View createPage(ViewGroup container, int position) {
            BookImageListenView listenPage = (BookImageListenView) View.inflate(ReadBookCampaignActivity.this,
                    R.layout.listen_book_pager_item, null);
            container.addView(listenPage);

            OneDirectoryUnderQuestioniEntity questionEntity = questionList.get(position);
            listenPage.setQuestionPage(questionEntity);

            return listenPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Plays audioUrl from startSeconds and tracks which segment is audible. buttonIndex bounds the
     * children to highlight, defaultIndex is highlighted at start, and the timer runs for the last
     * argument times 1000 ms, ticking every second.
     */
    private void playSegment(final String audioUrl, final int startSeconds, final Map<Integer, Integer>
            audioStartIndexMap, final int buttonIndex, final int defaultIndex, final int secondsAll) {
        player.stop();
        player.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onStart() {
                highlightButton(buttonIndex, defaultIndex);
                // The seek happens in onStart, after playback has begun, because the audio is
                // always opened from its beginning.
                player.seekToMillis(startSeconds * 1000);
                final long durationSeconds = secondsAll;
                segmentTimer = new CountDownTimer(durationSeconds * 1000L, 1000L) {
                    @Override
                    public void onTick(long milliseconds) {
                        long millis = milliseconds / 1000L;
                        // millis is the whole seconds remaining, so the expression is the elapsed
                        // whole seconds plus the start; for example a 10 s timer started at second
                        // 5 with 7.5 s left gives 10 - 7 - 1 + 5 = 7. When that second is a
                        // segment start, its button is highlighted.
                        int offsetSeconds = (int) (durationSeconds - millis - 1L + startSeconds);
                        if (audioStartIndexMap.containsKey(offsetSeconds)) {
                            highlightButton(buttonIndex, audioStartIndexMap.get(offsetSeconds));
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                segmentTimer.start();
            }

            @Override
            public void onStop() {
                if (segmentTimer != null) {
                    segmentTimer.cancel();
                }
            }

            @Override
            public void onPause() {

            }

            // Clears every highlight, since -1 matches no child, resets the play-all icon and tag
            // found at child 0, and rewinds the next play-all start to the first segment.
            @Override
            public void onCompletion() {
                if (segmentTimer != null) {
                    segmentTimer.cancel();
                }
                highlightButton(buttonIndex, -1);
                ImageView allPlay = (ImageView) llAudioBts.getChildAt(0).findViewById(R.id.iv_play);
                allPlay.setImageResource(R.drawable.lc_click_to_play);
                allPlay.setTag(false);
                currentSubIndex = 1;
                currentAudioBegin = 0;
            }
        });
        // Plays the cached file when present and otherwise streams audioUrl; the cache path is
        // computed the same way showQuestions used for downloading.
        if (FileOps.exists(ResourceDownloader.getCachePath(2, 0L, audioUrl))) {
            player.playAudio(ResourceDownloader.getCachePath(2, 0L, audioUrl),
                    player.getDuration(), null);
        } else {
            // 没缓存，播放网络
            player.playAudio(audioUrl, null, player.getDuration());
        }
    }

    /**
     * Selects child current among children 1 to buttonIndex - 1 and deselects the rest; child 0,
     * the play-all button, is never touched, and a current outside that range clears them all.
     */
    private void highlightButton(int buttonIndex, int current) {
        for (int index = 1; index < buttonIndex; index++) {
            if (index == current) {
                llAudioBts.getChildAt(index).setSelected(true);
            } else {
                llAudioBts.getChildAt(index).setSelected(false);
            }
        }
    }

    /**
     * 找到选中item的index
     */
    private int findSelectedButton(int buttonIndex) {
        // Returns the first selected child in 1 to buttonIndex - 1, or 1 when none is selected, so
        // callers fall back to the first segment.
        int currentIndex = 1;
        for (int index = 1; index < buttonIndex; index++) {
            if (llAudioBts.getChildAt(index).isSelected()) {
                currentIndex = index;
                break;
            }
        }
        return currentIndex;
    }

    /**
     * Raw x of the last ACTION_DOWN and its distance to the right screen edge; together they turn
     * any later x into the leftward drag distance.
     */
    private float touchDownX = 0f;

    private float touchOffset = 0f;

    /**
     * Drag in pixels that must be exceeded before the pager starts to follow the finger on an edge
     * page.
     */
    private int swipeThreshold = 140; // 滑动的阈值

    /**
     * Adds an edge gesture on top of normal paging: dragging left past the threshold on the last
     * page, or right on the first page, moves the pager by hand and reveals a hint label, and
     * releasing far enough switches directory. The event always goes on to super afterwards, and
     * with a single page both branches run for the same event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN按下的时候记录按下的点的坐标
            touchDownX = event.getRawX();
            touchOffset = screenWidth - touchDownX;
        }
        if (mPagerContainer.getAdapter() == null) {
            // 手势处理父类会处理，不需要作处理
            return super.dispatchTouchEvent(event);
        }
        // Right-edge handling applies only on the last page of the current directory.
        if (mPagerContainer.getCurrentItem() == mPagerContainer.getAdapter().getCount() - 1) {
            // 滑动到最右边
            // offest 表示ViewPager向左滑动的距离
            int offest = (int) (screenWidth - event.getRawX() - touchOffset);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getRawX() - touchDownX < 0) {
                        // 当偏移量大于预设的阈值，并且是向左滑动，才作处理
                        if (offest > swipeThreshold) {
                            // 向左滑动的距离等于总距离减去超过阈值的距离
                            mPagerContainer.layout(pagerLeft - offest + swipeThreshold, pagerTop, pagerLeft - offest +
                                    swipeThreshold + pagerWidth, pagerTop + pagerHeight);
                            // The label is laid out flush against the pager's shifted right edge;
                            // with the 300 px drag above, the pager moves 160 px left and the
                            // label fills the gap it leaves.
                            tvRight.layout(pagerLeft - offest + swipeThreshold + pagerWidth, rightTabTop, pagerLeft -
                                    offest + swipeThreshold + pagerWidth + rightTabWidth, rightTabTop +
                                    rightTabHeight);
                            tvRight.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getRawX() - touchDownX < 0) {
                        if (offest > swipeThreshold) {
                            tvRight.setVisibility(View.INVISIBLE);
                            // On release the drag beyond the threshold must reach the label's
                            // width; for example 300 - 140 = 160 against a 200 px label only snaps
                            // back, while a 400 px drag advances. Both outcomes first restore the
                            // captured bounds.
                            if (offest - swipeThreshold < rightTabWidth) {
                                // 距离不够，复位
                                mPagerContainer.layout(pagerLeft, pagerTop, pagerRight, pagerBottom);
                            } else {
                                // 复位并切换到下一个目录
                                mPagerContainer.layout(pagerLeft, pagerTop, pagerRight, pagerBottom);
                                if ((currentDirectoryIndex + 1) < directoryList.size()) {
                                    selectDirectory(currentDirectoryIndex + 1);
                                } else {
                                    toast("没有更多了");
                                }
                            }
                        }
                    }
                    break;
            }
        }
        if (mPagerContainer.getCurrentItem() == 0) {
            // 滑动到最左边
            // 表示ViewPager向右滑动的距离
            int distance = (int) (event.getRawX() - touchDownX);
            // distance is the rightward drag; for example down at 100 and now at 400 give 300,
            // which shifts the pager 160 px right with the left label ending at its left edge.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getRawX() - touchDownX > 0) {
                        // 当偏移量大于预设的阈值，并且是向右滑动，才作处理
                        if (distance > swipeThreshold) {
                            mPagerContainer.layout(pagerLeft + distance - swipeThreshold, pagerTop, pagerLeft +
                                    distance - swipeThreshold + pagerWidth, pagerTop + pagerHeight);
                            tvLeft.layout(pagerLeft + distance - swipeThreshold - leftTabWidth, leftTabTop, distance +
                                    pagerLeft - swipeThreshold, leftTabTop + leftTabHeight);
                            tvLeft.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getRawX() - touchDownX > 0) {
                        if (distance > swipeThreshold) {
                            tvLeft.setVisibility(View.INVISIBLE);
                            // Mirror of the right edge: enough drag past the threshold selects the
                            // previous directory, which then opens at its first page.
                            if (distance - swipeThreshold < leftTabWidth) {
                                // 距离不够，复位
                                mPagerContainer.layout(pagerLeft, pagerTop, pagerRight, pagerBottom);
                            } else {
                                // 复位并切换到上一个目录
                                mPagerContainer.layout(pagerLeft, pagerTop, pagerRight, pagerBottom);
                                if ((currentDirectoryIndex - 1) >= 0) {
                                    selectDirectory(currentDirectoryIndex - 1);
                                } else {
                                    toast("没有更多了");
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Replaces any earlier timer with one that polls every 100 ms. The background tick checks
     * isPlaying and then posts to the UI thread, which checks again before moving the seek bar.
     * Either check cancels the timer once playback stops, so onStart calls this again for each new
     * play.
     */
    private void startProgressUpdates() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (!player.isPlaying()) {
                    progressTimer.cancel();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!player.isPlaying()) {
                                progressTimer.cancel();
                            } else {
                                if (!userSeeking) {
                                    sbLs.setProgress(player.getCurrentPosition());
                                }
                            }
                        }
                    });
                }
            }
        };
        progressTimer.schedule(progressTask, 0L, 100L);
    }

    /**
     * Runs whenever a new page becomes primary: stops the player, then shows either the MODE_THIRD
     * panel or the segment bar reset to the first segment with answers hidden.
     */
    private void refreshListenPage() {
        if (listenPage != null) {
            currentQuestion = listenPage.getQuestioniEntity();
            if (currentQuestion != null) {
                player.stop();
                // 听说模式展示听说控制条
                if (getListenSayMode() == ListenSayMode.MODE_THIRD) {
                    setupListenPanel();
                } else {
                    llLsControl.setVisibility(View.GONE);
                    cvListenBar.setVisibility(View.VISIBLE);
                    ivAnswer.setVisibility(View.VISIBLE);
                    ivAnswer.setSelected(false);
                    listenPage.hideAnswer();
                    currentAudioBegin = 0;
                    currentSubIndex = 1;
                    if (segmentTimer != null) {
                        segmentTimer.cancel();
                    }
                    buildSegmentBar();
                }
            }
        }
    }

    /**
     * Uses ivLsPlay's tag, set by the listener callbacks, as the playing flag. When playing it
     * pauses; otherwise it finishes any recording, then resumes from a pause or restarts from the
     * beginning in any other state. Clearing userSeeking lets the progress poll move the seek bar
     * again.
     */
    private void togglePlayback() {
        userSeeking = false;
        boolean isPlaying = (boolean) ivLsPlay.getTag();
        if (isPlaying) {
            player.pause();
        } else {
            if (recordController != null) {
                recordController.finishRecording();
            }
            if (player.getState() == MediaPlayerController.PlayState.MEDIA_FINISHED) {
                // 播放结束状态，则重头播放
                playCurrentAudio();
            } else if (player.getState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
                // 暂停状态继续播放
                player.resume();
            } else {
                // 其他状态从头播放
                playCurrentAudio();
            }
        }
    }

    /**
     * Prepares the MODE_THIRD panel for currentQuestion. It hides the segment bar and answer
     * button and loads the question into the recording panel. It enables sharing only when a
     * recording URL already exists, and installs a player listener that drives the play icon and
     * the seek bar.
     */
    private void setupListenPanel() {
        userAudioUrl = null;
        userAudioDuration = 0;
        llLsControl.setVisibility(View.VISIBLE);
        cvListenBar.setVisibility(View.GONE);
        ivAnswer.setVisibility(View.GONE);
        if (recordController == null) {
            recordController = new RecordPanel(flRecordContainer, this);
        }
        recordController.setRecord(currentQuestion);
        // 初始化分享的按钮
        if (TextUtils.isEmpty(currentQuestion.user_audio_url)) {
            rlShare.setClickable(false);
            rlShare.setAlpha(0.5f);
        } else {
            rlShare.setClickable(true);
            rlShare.setAlpha(1f);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }
        // userSeeking stays true until the first press of play, so the poll writes no progress to
        // the bar before then.
        userSeeking = true;
        sbLs.setProgress(0);
        ivLsPlay.setTag(false);
        ivLsPlay.setImageResource(R.drawable.lc_click_to_play);
        ivLsPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        sbLs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The bar's range comes from getDuration and its progress from getCurrentPosition,
                // so its value can go straight to seekTo.
                player.seekTo(seekBar.getProgress());
            }
        });
        player.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onStart() {
                // The maximum is set from the loaded duration before polling starts, so the bar's
                // scale matches this audio.
                ivLsPlay.setTag(true);
                ivLsPlay.setImageResource(R.drawable.lc_click_to_stop);
                sbLs.setMax(player.getDuration());
                startProgressUpdates();
            }

            @Override
            public void onStop() {
                sbLs.setProgress(0);
                ivLsPlay.setTag(false);
                ivLsPlay.setImageResource(R.drawable.lc_click_to_play);
            }

            @Override
            public void onPause() {
                ivLsPlay.setTag(false);
                ivLsPlay.setImageResource(R.drawable.lc_click_to_play);
            }

            @Override
            public void onCompletion() {
                sbLs.setProgress(0);
                player.reset();
                ivLsPlay.setTag(false);
                ivLsPlay.setImageResource(R.drawable.lc_click_to_play);
            }
        });
        // Play is dimmed and unclickable when the question has no audio URL; playCurrentAudio also
        // refuses to play in that case.
        if (currentQuestion != null && !TextUtils.isEmpty(currentQuestion.audio_url)) {
            llPlay.setAlpha(1f);
            ivLsPlay.setClickable(true);
        } else {
            llPlay.setAlpha(0.5f);
            ivLsPlay.setClickable(false);
        }
        SensorsEventTracker.trackExersiceListenPage();
    }

    /**
     * Plays currentQuestion's audio from its URL, starting at 0; unlike playSegment, it does not
     * look for a cached file.
     */
    private void playCurrentAudio() {
        if (currentQuestion != null && !TextUtils.isEmpty(currentQuestion.audio_url)) {
            player.play(currentQuestion.audio_url, null, 0);
        }
    }

    /**
     * 分享
     */
    private void submitShare() {
        // Requests share content as code 27 with argument 47 under a stoppable loading dialog;
        // onResponse builds and shows the share under code 27.
        executeLoadingCanStop(RequestFactory.create(27, 47), this);
    }

    /**
     * 接收录音状态的消息
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(StatusInfo statusInfo) {
        // Codes 1 and 3 pause any playing audio. Code 2 carries the recording URL in message and
        // its duration in extra; it enables sharing when a URL is present and submits the result.
        // Other codes are ignored.
        if (statusInfo != null) {
            switch (statusInfo.code) {
                case 1:
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                    break;
                case 3:
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(statusInfo.message)) {
                        userAudioUrl = statusInfo.message;
                        userAudioDuration = statusInfo.extra;
                        rlShare.setClickable(true);
                        rlShare.setAlpha(1f);
                    }
                    // 提交听说结果
                    submitListenSay(statusInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交听说结果
     */
    private void submitListenSay(StatusInfo statusInfo) {
        // Skipped when the status carries no recording URL. question_id and catalog_id keep their
        // defaults when no question or directory is current, and onResponse stores the reply under
        // 665.
        if (!TextUtils.isEmpty(statusInfo.message)) {
            SubmitListenSayParamsEntity entity = new SubmitListenSayParamsEntity();
            if (currentQuestion != null) {
                entity.question_id = currentQuestion.id;
            }
            entity.subject_id = SubjectEnum.ENGLISH.getSubjectId();
            entity.uid = OwnApplicationLike.getUserId();
            if (currentDirectory != null) {
                entity.catalog_id = currentDirectory.id;
            }
            entity.user_audio_url = statusInfo.message;
            entity.user_audio_duration = statusInfo.extra;
            execute(RequestFactory.create(665, entity), this);
        }
    }
}
