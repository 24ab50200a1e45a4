/*
 * Shows a book's detail screen, gets the book's zip onto the device, and sends the learner into
 * the read, practice, quiz and pk sections. Book data comes from a local cache first and is then
 * refreshed by request 410. In homework mode the fresh copy gets homework ids copied onto it, and
 * request 309 fills in per-section scores before the screen is bound. setupBook rebuilds the
 * BookZipManager, picks downloadState from what is on disk, and redraws everything through
 * refreshUi. The download runs in two stages tracked by downloadState: ResourceDownloadController
 * callbacks cover the first 40% of the bar, and a BookZipManager listener running on a worker
 * thread covers the rest.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.english.dao.AbcTimeBookDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Serves as the DownloadListener for the zip download and as the RequestCallback for every request
 * it sends, so download progress and all request replies arrive in this activity's own methods
 * below.
 */
public class ABCTimeBookInfoActivity extends BaseActivity implements ResourceDownloadController.DownloadListener, RequestCallback {
    private static final String TAG = "ABCTimeBookInfoActivity";
    /**
     * Intent extra holding the int book id; a value above 0 selects book mode in
     * initComponentValue.
     */
    public static final String BOOK_KEY = "BOOK";
    /**
     * Intent extra holding a serializable HomeworkItemCommonEntity; it is read only when BOOK_KEY
     * is missing or 0.
     */
    public static final String HOMEWORK_KEY = "HOMEWORK";
    /**
     * Optional intent extra for bookType; initComponentValue falls back to 1 when it is absent.
     */
    public static final String BOOK_TYPE_KEY = "BOOK_TYPE";
    /**
     * NONE means nothing usable is on disk. PROGRESS is the first stage reported by
     * ResourceDownloadController, drawn as 0–40%. PARTIAL is the BookZipManager stage, drawn as
     * 40–100%. READY means bookDownloader reports the book as unzipped.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_PARTIAL = 2;
    public static final int STATE_READY = 3;
    @ViewInject(R.id.rl_bg)
    RelativeLayout backgroundLayout;
    @ViewInject(R.id.iv_back)
    ImageView backButton;
    @ViewInject(R.id.sdv_image)
    ImageView coverImage;
    @ViewInject(R.id.tv_name)
    TextView nameText;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.tv_level)
    TextView levelText;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.tv_word)
    TextView wordText;
    @ViewInject(R.id.tv_theme)
    TextView themeText;
    @ViewInject(R.id.tv_start)
    TextView startButton;
    @ViewInject(R.id.tv_finish_num)
    TextView finishNumText;
    @ViewInject(R.id.tv_progress)
    TextView progressText;
    @ViewInject(R.id.rpb_download)
    RoundProgressBar downloadProgressBar;
    @ViewInject(R.id.ll_right)
    LinearLayout rightLayout;
    @ViewInject(R.id.tv_read_score)
    TextView readScoreText;
    @ViewInject(R.id.tv_practice_score)
    TextView practiceScoreText;
    @ViewInject(R.id.tv_quiz_score)
    TextView quizScoreText;
    @ViewInject(R.id.tv_pk_score)
    TextView pkScoreText;
    @ViewInject(R.id.fl_read)
    FrameLayout readLayout;
    @ViewInject(R.id.fl_practice)
    FrameLayout practiceLayout;
    @ViewInject(R.id.fl_quiz)
    FrameLayout quizLayout;
    @ViewInject(R.id.fl_pk)
    FrameLayout pkLayout;
    @ViewInject(R.id.iv_pk)
    ImageView pkImage;
    @ViewInject(R.id.lav_read)
    LottieAnimationView readAnimation;
    @ViewInject(R.id.lav_practice)
    LottieAnimationView practiceAnimation;
    @ViewInject(R.id.lav_quiz)
    LottieAnimationView quizAnimation;
    @ViewInject(R.id.lav_pk)
    LottieAnimationView pkAnimation;
    private ABCTimeBookEntity bookEntity;
    private HomeworkItemCommonEntity homeworkItem;
    private BookZipManager bookDownloader;
    /**
     * Holds one of the STATE_ constants. It is written by the download callbacks, including the
     * worker-thread listener in onSuccess, and read by the refresh methods and by onStartClicked.
     */
    private int downloadState = 0;
    /**
     * Comes from the intent, or from the homework item in homework mode; a 0 after the intent read
     * sends initComponentValue down the homework path.
     */
    private int bookId = 0;
    /**
     * loadById is tried before the network, and save is called only after a 410 reply in book
     * mode, so homework replies are not stored.
     */
    private AbcTimeBookDao bookCache = AbcTimeBookDao.getInstance();
    /** 书本类型，1是分级阅读，2是e-future，3是读写训练 */
    private int bookType = 1;
    /**
     * Set from a cached book in initFromBook and kept current in setupBook. It stays 0 in
     * homework mode and when nothing was cached.
     */
    private int cachedZipVersion = 0;
    /**
     * The four has* flags record which section tiles are shown. Only the bind*Score methods set
     * them, and those run only once downloadState is READY; until then the flags stay false for
     * updateAnimations and openFirstIncomplete.
     */
    private boolean hasRead;
    private boolean hasPractice;
    private boolean hasQuiz;
    private boolean hasPk;
    /**
     * Opened when a section tile is clicked outside homework mode; onResume passes it to
     * DurationTracker.finishRecord when this screen comes back to the front.
     */
    private DurationTracker.DurationRecord trackHandle;

    /**
     * Opens the screen in book mode with bookType left to default to 1. FLAG_ACTIVITY_NEW_TASK is
     * added when the context is not a BaseActivity, because Android needs that flag when starting
     * an activity from a non-activity context.
     */
    public static void start(Context c, int bookId) {
        Intent it = new Intent(c, ABCTimeBookInfoActivity.class);
        it.putExtra(BOOK_KEY, bookId);
        if (!(c instanceof BaseActivity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(it);
    }

    /**
     * Same as start, but also passes bookType, which drives the cover placeholder, the analytics
     * branches and the request arguments.
     */
    public static void startWithType(Context c, int bookId, int bookType) {
        Intent it = new Intent(c, ABCTimeBookInfoActivity.class);
        it.putExtra(BOOK_KEY, bookId);
        it.putExtra(BOOK_TYPE_KEY, bookType);
        if (!(c instanceof BaseActivity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(it);
    }

    /**
     * No BOOK_KEY is set, so bookId reads as 0 and initComponentValue takes the homework path
     * using this item.
     */
    public static void startFromHomework(Context c, HomeworkItemCommonEntity item) {
        Intent it = new Intent(c, ABCTimeBookInfoActivity.class);
        it.putExtra(HOMEWORK_KEY, item);
        c.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_info);
        // Injection has to come first, because initComponentEvent sets click listeners on the
        // injected views.
        ViewUtils.inject(this);
        // Lets onEventMainThread receive DismissEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        // Reads the intent and starts loading; it may bind views straight from the cache, so it
        // must follow injection.
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the record opened by the last section click; on the first resume trackHandle is
        // still null because no click has set it.
        DurationTracker.finishRecord(trackHandle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The uploader is stopped only for a book that carries a homework id.
        if (bookEntity != null && bookEntity.homework_id > 0) {
            OssUploader.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        int type = bookType;
        try {
            // Sends a view event for every book type except 1 once a book is loaded, reporting
            // lock 3 as paid and any other lock value as free. Exceptions are caught so analytics
            // cannot break onPause.
            if (type != 1 && bookEntity != null) {
                SensorsEventTracker.trackPictureBookInfo(
                        AppConstants.getPaperCode(bookType), String.valueOf(bookEntity.cid), bookEntity.cat_name, String.valueOf(bookId), bookEntity.book_name, bookEntity.lock == 3 ? "收费" : "免费");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        quizLayout.setOnClickListener(this);
        pkLayout.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // A bookId above 0 selects book mode; otherwise the homework extra must be present, since
        // initFromHomework dereferences it without a null check.
        bookId = getIntent().getIntExtra(BOOK_KEY, 0);
        bookType = getIntent().getIntExtra(BOOK_TYPE_KEY, 1);
        if (bookId > 0) {
            initFromBook();
        } else {
            initFromHomework();
        }
    }

    private void initFromHomework() {
        homeworkItem = (HomeworkItemCommonEntity) getIntent().getSerializableExtra(HOMEWORK_KEY);
        bookId = homeworkItem.abcBookId;
        // A cache hit shows the book at once. Either way, request 410 follows to fetch the current
        // copy, and its handler then asks for the homework scores.
        bookEntity = bookCache.loadById(bookId);
        if (bookEntity == null) {
            // With nothing to show yet, a loading dialog covers the screen until
            // onRequestSucceeded or onRequestFailed hides it.
            showLoadingDialog();
            execute(RequestFactory.create(410, bookId, bookType), this);
        } else {
            // Homework id, item type and spend time exist only on the homework item, so they are
            // copied onto the cached entity before binding.
            bookEntity.homework_id = homeworkItem.homeworkId;
            bookEntity.homework_item_type = homeworkItem.itemTypeId;
            bookEntity.spend_time = homeworkItem.spendTime;
            Logger.debug("初始化作业界面：" + JsonHp.getGson().toJson(bookEntity));
            setupBook();
            execute(RequestFactory.create(410, bookId, bookType), this);
        }
    }

    private void initFromBook() {
        bookEntity = bookCache.loadById(bookId);
        if (bookEntity == null) {
            showLoadingDialog();
            execute(RequestFactory.create(410, bookId, bookType), this);
        } else {
            // Remembering the cached zip_version lets setupBook detect a newer zip when the 410
            // reply arrives.
            cachedZipVersion = bookEntity.zip_version;
            Logger.debug("初始化书本界面：" + JsonHp.getGson().toJson(bookEntity));
            setupBook();
            // The refresh is sent even after a cache hit, so setupBook runs twice: first with the
            // cached copy, then with the server copy.
            execute(RequestFactory.create(410, bookId, bookType), this);
        }
    }

    private void setupBook() {
        // Rebuilt from the current entity on every call, so the later calls below act on this
        // book's data.
        bookDownloader = new BookZipManager(bookEntity);
        // With cachedZipVersion 3 and a server zip_version of 4, the old unzip folder is deleted,
        // the manager is reset, the remembered version moves to 4 and a fresh download starts. A
        // cachedZipVersion of 0 skips this check entirely.
        if (cachedZipVersion != 0 && cachedZipVersion != bookEntity.zip_version) {
            File oldFolder = new File(bookDownloader.getUnzipPath());
            bookDownloader.reset();
            if (oldFolder.exists()) {
                FileOps.deleteFile(bookDownloader.getUnzipPath());
            }
            cachedZipVersion = bookEntity.zip_version;
            downloadZip();
        }
        // The state comes from disk: READY if the book is already unzipped, otherwise NONE so the
        // button offers Download.
        if (bookDownloader.isUnzipped()) {
            downloadState = STATE_READY;
        } else {
            downloadState = STATE_NONE;
        }
        // loadCover also binds the text fields; refreshUi(0) then draws the button, the bar and,
        // when READY, the score tiles.
        loadCover();
        initProgressBar();
        refreshUi(0);
        setBackgroundForScene();
    }

    private void setBackgroundForScene() {
        // The scene is matched case-insensitively to pick a background; any scene not listed falls
        // back to the advance background.
        switch (bookEntity.scene.toLowerCase()) {
            // 人物
            case "people":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_people);
                break;
            // 自然地理
            case "nature":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_nature);
                break;
            // 发现探索
            case "exploration":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_exploration);
                break;
            // 衣食住行常识
            case "life":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_life);
                break;
            // 故事
            case "stories":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_stories);
                break;
            // 科学
            case "science":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_science);
                break;
            // 其他
            default:
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_advance);
                break;
        }
    }

    private void initProgressBar() {
        // A max of 100 lets updateProgressBar pass percentages directly.
        downloadProgressBar.setMax(100);
    }

    /**
     * Redraws everything from downloadState; progress is the raw 0–100 of whichever stage is
     * running and is ignored in NONE and READY.
     */
    private void refreshUi(int progress) {
        updateStartButton();
        updateProgressBar(progress);
        updateScoreViews();
    }

    private void updateProgressBar(int progress) {
        int p;
        switch (downloadState) {
            case STATE_NONE:
                downloadProgressBar.setProgress(0);
                setProgressText(0);
                break;
            case STATE_PROGRESS:
                // The first stage fills only 0–40 of the shared bar: progress 50 shows 20%, and
                // the cast truncates, so 99 shows 39%.
                p = (int) (progress * 0.4);
                downloadProgressBar.setProgress(p);
                setProgressText(p);
                break;
            case STATE_PARTIAL:
                // The second stage starts at 40 and fills the remaining 60: progress 50 gives 40 +
                // 30 = 70%, and progress 100 gives 100%.
                p = (int) (40 + progress * 0.6);
                downloadProgressBar.setProgress(p);
                setProgressText(p);
                break;
            case STATE_READY:
                setProgressText(100);
                downloadProgressBar.setProgress(100);
                break;
        }
    }

    private void setProgressText(int progress) {
        progressText.setText(progress + "%");
    }

    private void updateStartButton() {
        // Both download stages show Loading, and onStartClicked ignores taps in those states.
        switch (downloadState) {
            case STATE_NONE:
                startButton.setText("Download");
                break;
            case STATE_PARTIAL:
            case STATE_PROGRESS:
                startButton.setText("Loading");
                break;
            case STATE_READY:
                startButton.setText("START");
                break;
        }
    }

    private void updateScoreViews() {
        // Score tiles are bound only once the book is READY; before that rightLayout is left
        // untouched.
        if (downloadState == STATE_READY) {
            rightLayout.setVisibility(View.VISIBLE);
            bindReadScore();
            bindPracticeScore();
            bindQuizScore();
            bindPkScore();
            updateAnimations();
        }
    }

    private void bindReadScore() {
        // The read tile is always shown. A score above -1 is shown with integer division by 100,
        // so 8550 reads as 85; -1 or lower shows the to-do text in white.
        readLayout.setVisibility(View.VISIBLE);
        hasRead = true;
        if (bookEntity.read_score_max > -1) {
            readScoreText.setTextColor(ContextCompat.getColor(ABCTimeBookInfoActivity.this, R.color.abc_title_yellow));
            readScoreText.setText(String.valueOf(bookEntity.read_score_max / 100) + "分");
        } else {
            readScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
            readScoreText.setText("待完成");
        }
        Logger.debug("initRead" + readScoreText.getText());
    }

    private void bindPracticeScore() {
        // The practice tile is hidden when oral_status is 0. Otherwise it follows the read rule: a
        // score above -1 is divided by 100, or else the to-do text is shown.
        if (bookEntity.oral_status == 0) {
            practiceLayout.setVisibility(View.GONE);
            hasPractice = false;
        } else {
            practiceLayout.setVisibility(View.VISIBLE);
            hasPractice = true;
            if (bookEntity.practice_score_max > -1) {
                practiceScoreText.setTextColor(ContextCompat.getColor(ABCTimeBookInfoActivity.this, R.color.abc_title_yellow));
                practiceScoreText.setText(String.valueOf(bookEntity.practice_score_max / 100) + "分");
            } else {
                practiceScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                practiceScoreText.setText("待完成");
            }
        }
        Logger.debug("initPractice" + practiceScoreText.getText());
    }

    private void bindQuizScore() {
        // The quiz tile exists only when the book has quiz items; a null or empty list hides it
        // and clears hasQuiz.
        if (bookEntity.quiz == null || bookEntity.quiz.isEmpty()) {
            quizLayout.setVisibility(View.GONE);
            hasQuiz = false;
        } else {
            quizLayout.setVisibility(View.VISIBLE);
            hasQuiz = true;
            if (bookEntity.quiz_score_max > -1) {
                quizScoreText.setTextColor(ContextCompat.getColor(ABCTimeBookInfoActivity.this, R.color.abc_title_yellow));
                quizScoreText.setText(String.valueOf(bookEntity.quiz_score_max / 100) + "分");
            } else {
                quizScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                quizScoreText.setText("待完成");
            }
        }
        Logger.debug("initQuiz" + quizScoreText.getText());
    }

    private void bindPkScore() {
        // The pk tile is hidden only when oral_status is 0 and there are no topic_quiz items.
        if (bookEntity.oral_status == 0 && (bookEntity.topic_quiz == null || bookEntity.topic_quiz.isEmpty())) {
            pkLayout.setVisibility(View.GONE);
            hasPk = false;
        } else {
            pkLayout.setVisibility(View.VISIBLE);
            hasPk = true;
            // With topic_quiz items, both pk scores count: the tile stays to-do until both are 0
            // or above, then shows their sum over 200, so 9000 and 8000 give 85. Without
            // topic_quiz items, only the sentence score counts, over 100, with a different image.
            if (bookEntity.topic_quiz != null && bookEntity.topic_quiz.size() > 0) {
                pkImage.setImageResource(R.drawable.btn_pk);
                if (bookEntity.sentence_pk_score_max < 0 || bookEntity.word_pk_score_max < 0) {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    pkScoreText.setText("待完成");
                } else {
                    pkScoreText.setTextColor(ContextCompat.getColor(ABCTimeBookInfoActivity.this, R.color.abc_title_yellow));
                    pkScoreText.setText(String.valueOf((bookEntity.sentence_pk_score_max + bookEntity.word_pk_score_max) / 200) + "分");
                }
            } else {
                pkImage.setImageResource(R.drawable.btn_pk_s);
                if (bookEntity.sentence_pk_score_max < 0) {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    pkScoreText.setText("待完成");
                } else {
                    pkScoreText.setTextColor(ContextCompat.getColor(ABCTimeBookInfoActivity.this, R.color.abc_title_yellow));
                    pkScoreText.setText(String.valueOf(bookEntity.sentence_pk_score_max / 100) + "分");
                }
            }
        }
        Logger.debug("initPK" + pkScoreText.getText());
    }

    /**
     * 只显示第一个未完成的动画；
     * 优先级为：read > practice > quiz > pk
     */
    private void updateAnimations() {
        // All four animations are stopped and hidden first, so a tile finished since the last
        // refresh loses its animation and at most one plays afterwards.
        readAnimation.cancelAnimation();
        readAnimation.setVisibility(View.GONE);
        practiceAnimation.cancelAnimation();
        practiceAnimation.setVisibility(View.GONE);
        quizAnimation.cancelAnimation();
        quizAnimation.setVisibility(View.GONE);
        pkAnimation.cancelAnimation();
        pkAnimation.setVisibility(View.GONE);

        if (bookEntity.read_score_max < 0 && hasRead) {
            readAnimation.setVisibility(View.VISIBLE);
            readAnimation.playAnimation();
        } else if (bookEntity.practice_score_max < 0 && hasPractice) {
            practiceAnimation.setVisibility(View.VISIBLE);
            practiceAnimation.playAnimation();
        } else if (bookEntity.quiz_score_max < 0 && hasQuiz) {
            quizAnimation.setVisibility(View.VISIBLE);
            quizAnimation.playAnimation();
        } else if (hasPk && (bookEntity.sentence_pk_score_max < 0 || (bookEntity.word_pk_score_max < 0
                && bookEntity.topic_quiz != null && !bookEntity.topic_quiz.isEmpty()))) {
            pkAnimation.setVisibility(View.VISIBLE);
            pkAnimation.playAnimation();
        }
    }

    @SuppressLint("CheckResult")
    private void loadCover() {
        RequestOptions options = new RequestOptions();
        // Types 3 and 2 get their own grey placeholders; 1 and any other value get the default
        // book image.
        switch (bookType) {
            case 3:
                options.placeholder(R.drawable.read_bean_bg_gray);
                break;
            case 2:
                options.placeholder(R.drawable.e_future_gray);
                break;
            default:
                options.placeholder(R.drawable.ic_load_book);
                break;
        }
        // Glide loads the cover asynchronously, and bindBookInfo below does not wait for it.
        Glide.with(this).load(bookEntity.pic).apply(options).into(coverImage);
        bindBookInfo();
    }

    private void bindBookInfo() {
        StringBuffer buffer = new StringBuffer();
        // Author and illustrator lines are added only when non-empty, with the illustrator on its
        // own line.
        if (!TextUtils.isEmpty(bookEntity.author)) {
            buffer.append("Written by " + bookEntity.author);
        }
        if (!TextUtils.isEmpty(bookEntity.illustrator)) {
            buffer.append("\nIllustrated by " + bookEntity.illustrator);
        }
        nameText.setText(buffer.toString());
        levelText.setText("Level: " + bookEntity.cat_name);
        // The plural is used only above 1: read_time 1 gives "1 min", 3 gives "3 mins", and 0
        // gives "0 min".
        timeText.setText("Time: " + bookEntity.read_time + " min" + (bookEntity.read_time > 1 ? "s" : ""));
        wordText.setText("Word: " + bookEntity.words_num);
        themeText.setText("Theme: " + bookEntity.scene);
        titleText.setText(bookEntity.book_name);
        bindFinishNum();
    }

    private void bindFinishNum() {
        String finishNum = "已读" + bookEntity.read_num + "人";
        SpannableString s = new SpannableString(finishNum);
        // Colours only the count. The prefix is two characters, so for read_num 123 the span runs
        // from 2 to the index of the suffix character, 5, covering "123".
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ba3d3d")), 2, finishNum.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finishNumText.setText(s);
    }

    private void downloadZip() {
        // Builds a one-item resource list of type 5 pointing at zip_file. This activity is passed
        // as the DownloadListener, and its callbacks below move downloadState.
        List<ResourceFileEn> list = new ArrayList<>();
        ResourceFileEn entity = new ResourceFileEn();
        entity.id = bookEntity.id;
        entity.type = 5;
        entity.url = bookEntity.zip_file;
        list.add(entity);
        new ResourceDownloadController(bookId, this, list, this).startDownload();
    }

    @Override
    public void onClick(View v) {
        // Each section tile logs a click event, opens its section and, outside homework mode,
        // starts a duration record keyed by the book's cid.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                onStartClicked();
                break;
            case R.id.fl_read:
                // 分级阅读线上埋点
                if (bookType == 1) {
                    OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_READ,
                            bookEntity.homework_id > 0 ? "0" : "1",
                            String.valueOf(bookEntity.id),
                            bookEntity.book_name,
                            null,
                            null,
                            String.valueOf(bookEntity.cid),
                            bookEntity.cat_name,
                            bookEntity.scene));
                }
                openRead();
                // 分级阅读时长统计
                if (bookEntity.homework_id <= 0) {
                    trackHandle = DurationTracker.createRecord(bookEntity.cid, 11, SubjectEnum.ENGLISH,
                            "分级阅读-read，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_practice:
                OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_PRACTICE,
                        bookEntity.homework_id > 0 ? "0" : "1",
                        String.valueOf(bookEntity.id),
                        bookEntity.book_name,
                        null,
                        null,
                        String.valueOf(bookEntity.cid),
                        bookEntity.cat_name,
                        bookEntity.scene));
                openPractice();
                // 分级阅读时长统计
                if (bookEntity.homework_id <= 0) {
                    trackHandle = DurationTracker.createRecord(bookEntity.cid, 11, SubjectEnum.ENGLISH,
                            "分级阅读-practice，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_quiz:
                OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_QUIZ,
                        bookEntity.homework_id > 0 ? "0" : "1",
                        String.valueOf(bookEntity.id),
                        bookEntity.book_name,
                        null,
                        null,
                        String.valueOf(bookEntity.cid),
                        bookEntity.cat_name,
                        bookEntity.scene));
                openQuiz();
                // 分级阅读时长统计
                if (bookEntity.homework_id <= 0) {
                    trackHandle = DurationTracker.createRecord(bookEntity.cid, 11, SubjectEnum.ENGLISH,
                            "分级阅读-quiz，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_pk:
                OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_PK,
                        bookEntity.homework_id > 0 ? "0" : "1",
                        String.valueOf(bookEntity.id),
                        bookEntity.book_name,
                        null,
                        null,
                        String.valueOf(bookEntity.cid),
                        bookEntity.cat_name,
                        bookEntity.scene));
                // Pk has no homework-result branch: PkPrepareActivity opens with the entity
                // whatever its scores.
                PkPrepareActivity.start(context, bookEntity);
                // 分级阅读时长统计
                if (bookEntity.homework_id <= 0) {
                    trackHandle = DurationTracker.createRecord(bookEntity.cid, 11, SubjectEnum.ENGLISH,
                            "分级阅读-pk，此处资源id为mBook.cid");
                }
                break;
        }
    }

    /* 4块中有一块按钮被点击，我们都需要判断作业分数是否已经做过、书本类型 */
    private void openRead() {
        // The read screen opens outside homework mode, or in homework mode while no read score
        // exists. A finished homework section requests its stored result instead, and the 308
        // branch of onRequestSucceeded opens that result.
        if (bookEntity.homework_id == 0) {
            ABCTimeReadActivity.start(this, bookEntity, bookType);
        } else if (bookEntity.read_score_max < 0) { // 分级阅读（作业模式），未完成
            ABCTimeReadActivity.start(this, bookEntity, bookType);
        } else { // 分级阅读（作业模式），已完成作业
            executeLoadingCanStop(RequestFactory.create(308, bookEntity.id,
                    bookEntity.homework_id, bookEntity.homework_item_type, bookType), this);
        }
    }

    /* 4块中有一块按钮被点击，我们都需要判断作业分数是否已经做过、书本类型 */
    private void openQuiz() {
        // Same three-way choice as openRead, using quiz_score_max and request 306, whose reply
        // opens the quiz result screen.
        if (bookEntity.homework_id == 0) {
            ABCTimeQuizActivity.start(context, bookEntity, bookType);
        } else if (bookEntity.quiz_score_max < 0) { // 分级阅读（作业模式），未完成
            ABCTimeQuizActivity.start(context, bookEntity, bookType);
        } else { // 分级阅读（作业模式），已完成作业
            executeLoadingCanStop(RequestFactory.create(306,
                    bookEntity.id, bookEntity.homework_id, bookEntity.homework_item_type, bookType), this);
        }
    }

    private void openPractice() {
        // Same three-way choice again, using practice_score_max and request 415, whose reply opens
        // the practice report.
        if (bookEntity.homework_id == 0) {
            // 跟读（书本浏览）
            AbcPracticeActivity.startPractice(this, bookEntity, bookType);
        } else if (bookEntity.practice_score_max < 0) {
            // 跟读（作业模式），未完成
            AbcPracticeActivity.startPractice(context, bookEntity, bookType);
        } else {
            // 跟读（作业模式），已完成作业
            executeLoadingCanStop(RequestFactory.create(415, bookEntity.id, bookEntity.homework_id, bookEntity.homework_item_type, 2), this);
        }
    }

    private void onStartClicked() {
        // Only NONE and READY act: NONE starts the download and READY opens the first unfinished
        // section. Taps during either Loading state fall through to updateStartButton, which just
        // re-applies the label.
        switch (downloadState) {
            case STATE_NONE:
                if (bookEntity != null) {
                    if (bookType == 1) {
                        // For bookType 1, a tap in NONE logs both a start and a download event. In
                        // READY only the start event is logged here, because the simulated tile
                        // click logs its own event.
                        OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_START,
                                bookEntity.homework_id > 0 ? "0" : "1",
                                String.valueOf(bookEntity.id),
                                bookEntity.book_name,
                                null,
                                null,
                                String.valueOf(bookEntity.cid),
                                bookEntity.cat_name,
                                bookEntity.scene));
                        OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_DOWNLOAD,
                                bookEntity.homework_id > 0 ? "0" : "1",
                                String.valueOf(bookEntity.id),
                                bookEntity.book_name,
                                null,
                                null,
                                String.valueOf(bookEntity.cid),
                                bookEntity.cat_name,
                                bookEntity.scene));
                    }
                    downloadZip();
                }
                break;
            case STATE_READY:
                if (bookEntity != null) {
                    if (bookType == 1) {
                        OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_START,
                                bookEntity.homework_id > 0 ? "0" : "1",
                                String.valueOf(bookEntity.id),
                                bookEntity.book_name,
                                null,
                                null,
                                String.valueOf(bookEntity.cid),
                                bookEntity.cat_name,
                                bookEntity.scene));
                    }
                    openFirstIncomplete();
                }
                break;
        }
        updateStartButton();
    }

    /**
     * Goes through read, practice, quiz and pk in that order and clicks the first tile that is
     * visible and unfinished, so that tile's own logging and duration record apply.
     */
    private void openFirstIncomplete() {
        // 模拟点击
        // 线上埋点已处理
        if (bookEntity.read_score_max < 0 && hasRead) {
            readLayout.performClick();
        } else if (bookEntity.practice_score_max < 0 && hasPractice) {
            practiceLayout.performClick();
        } else if (bookEntity.quiz_score_max < 0 && hasQuiz) {
            quizLayout.performClick();
        } else if (!hasPk || (bookEntity.sentence_pk_score_max >= 0 && (bookEntity.word_pk_score_max >= 0
                || bookEntity.topic_quiz == null || bookEntity.topic_quiz.isEmpty()))) {
            // Reached when pk is hidden or done, and then read opens again. Done means a sentence
            // score of 0 or more, plus either a word score of 0 or more or no topic_quiz items;
            // sentence 9000 with word -1 and topic_quiz items is not done, so pk opens.
            readLayout.performClick();
        } else {
            pkLayout.performClick();
        }
    }

    /**
     * A DismissEvent reloads the book through request 410; in homework mode that reload chains
     * into the 309 score request again. Type 1 books also post a CheckEvent.
     */
    public void onEventMainThread(DismissEvent event) {
        if (event != null) {
            if (bookType == 1) {
                EventBus.getDefault().post(new CheckEvent());
            }
            execute(RequestFactory.create(410, bookId, bookType), this);
        }
    }

    @Override
    public void onProgress(int progress) {
        // First-stage progress from the controller, mapped to 0–40% while downloadState is
        // PROGRESS.
        refreshUi(progress);
    }

    @Override
    public void onPrepare() {
        // Entering PROGRESS switches the button to Loading before any progress arrives.
        downloadState = STATE_PROGRESS;
        refreshUi(0);
    }

    @Override
    public void onSuccess() {
        // The second stage runs bookDownloader.downloadZip on a new thread. The listener sets
        // downloadState on that thread and posts each refresh through handler, since Android views
        // are changed only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bookDownloader.setListener(new BookZipManager.BookZipListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // Set before posting, so the queued refresh reads PARTIAL and draws the
                        // 40–100% band.
                        downloadState = STATE_PARTIAL;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(progress);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        downloadState = STATE_READY;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(0);
                            }
                        });
                    }

                    @Override
                    public void onError(final String message) {
                        // An error drops the state back to NONE, so the button offers Download
                        // again after the toast.
                        downloadState = STATE_NONE;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast("解压失败：" + message);
                                refreshUi(0);
                            }
                        });
                    }
                });
                bookDownloader.downloadZip();
            }
        }).start();
    }

    @Override
    public void onDownloadPaused() {
        toast("取消下载");
        // A paused download is treated like a cancel: the state returns to NONE and the refresh is
        // posted through handler.
        downloadState = STATE_NONE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    @Override
    public void onFailure() {
        toast("下载失败");
        // Failure also returns the state to NONE, re-enabling the Download button.
        downloadState = STATE_NONE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        // The dialog is hidden for every reply, including replies to requests that never showed
        // it.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 410:
                    // 获取书（作业）信息
                    bookEntity = (ABCTimeBookEntity) response.getData();
                    // In book mode the 410 reply is bound and cached. In homework mode the
                    // homework fields are copied on, and request 309 fetches the section scores
                    // before anything is bound.
                    if (bookEntity != null) {
                        if (homeworkItem == null) {
                            Logger.debug("书本信息完成初始化：" + JsonHp.getGson().toJson(bookEntity));
                            setupBook();
                            // 缓存一份到本地
                            bookCache.save(bookEntity);
                        } else {
                            bookEntity.homework_id = homeworkItem.homeworkId;
                            bookEntity.homework_item_type = homeworkItem.itemTypeId;
                            bookEntity.spend_time = homeworkItem.spendTime;
                            // The dialog stays up through the 309 request; its reply hides it
                            // again.
                            showLoadingDialog();
                            // 请求该作业结果数据
                            execute(RequestFactory.create(
                                    309,
                                    bookEntity.id, bookEntity.homework_id,
                                    bookEntity.homework_item_type, bookType
                            ), this);
                        }
                    } else {
                        Log.e(TAG, "bookEntity should not be null!");
                    }
                    break;
                case 309:
                    // 作业结果
                    List<ABCTimeBookResultEntity> bookResultList = (List<ABCTimeBookResultEntity>) response.getData();
                    if (bookResultList != null && !bookResultList.isEmpty()) {
                        for (ABCTimeBookResultEntity entity : bookResultList) {
                            Logger.debug("作业结果数据：" + JsonHp.getGson().toJson(entity));
                            // Type 1 maps to read, 2 to practice and 3 to quiz; 4 and 5 are the
                            // word and sentence pk scores with their record ids. Other types are
                            // ignored, and a later entry of the same type overwrites an earlier
                            // one.
                            switch (entity.type) {
                                case 1:
                                    bookEntity.read_score_max = entity.score;
                                    break;
                                case 2:
                                    bookEntity.practice_score_max = entity.score;
                                    break;
                                case 3:
                                    bookEntity.quiz_score_max = entity.score;
                                    break;
                                case 4:
                                    bookEntity.word_pk_score_max = entity.score;
                                    bookEntity.record_id_word = entity.record_id;
                                    break;
                                case 5:
                                    bookEntity.sentence_pk_score_max = entity.score;
                                    bookEntity.record_id_sentence = entity.record_id;
                                    break;
                            }
                        }
                        Logger.debug("请求完作业数据：" + JsonHp.getGson().toJson(bookEntity));
                        // Redraws the tiles with the merged homework scores.
                        setupBook();
                        bookDownloader = new BookZipManager(bookEntity);
                    } else {
                        Log.e(TAG, "bookResultList should not be empty!");
                    }
                    break;
                case 308:
                    ABCTimeReadResultEntity rrResult = (ABCTimeReadResultEntity) response.getData();
                    // Page numbers are copied by index from book_pages, and only when there are no
                    // more sentence results than pages; with 5 results and 6 pages, results 0–4
                    // take the page_no of pages 0–4.
                    if (rrResult != null && rrResult.sentence_result != null && rrResult.sentence_result.size() <= bookEntity.book_pages.size()) {
                        for (int i = 0; i < rrResult.sentence_result.size(); i++) {
                            rrResult.sentence_result.get(i).page_no = bookEntity.book_pages.get(i).page_no;
                        }
                    }
                    // The result screen opens even when the page copy was skipped.
                    ABCTimeReadResultActivity.start(context, bookEntity, rrResult);
                    break;
                case 306:
                    ABCTimeQuizResultEntity qrResult = (ABCTimeQuizResultEntity) response.getData();
                    if (qrResult != null) {
                        // Each returned answer is attached to the quiz item with the same id. The
                        // inner loop stops at the first match, and answers with no matching quiz
                        // are dropped.
                        for (ABCTimeQuizAnswerEntity qaResult : qrResult.user_answer) {
                            for (ABCTimeQuizEntity quiz : bookEntity.quiz) {
                                if (quiz.id == qaResult.quiz_id) {
                                    quiz.result_arrow_id = qaResult.user_answer;
                                    quiz.user_answer = qaResult;
                                    break;
                                }
                            }
                        }
                        ABCTimeQuizResultActivity.start(context, bookEntity, qrResult, bookType);
                    }
                    break;
                case 415:
                    AbcHomeworkResultEntity result = (AbcHomeworkResultEntity) response.getData();
                    // The report opens only when the reply carries data.
                    if (result != null) {
                        AbcPracticeReportActivity.start(context, bookEntity, result);
                    }
                    break;
            }
        } else {
            // An unsuccessful reply shows its message and leaves the screen as it was.
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // A failed request hides the dialog and toasts the error; any chained request stops there,
        // so whatever was bound from the cache stays on screen.
        hideLoadingDialog();
        toast(errorMsg);
    }
}
