/*
 * Runs a picture-book read-along screen. Pages of the book are shown in a pager with an extra
 * result page at the end, each page's audio can be played, and the child's recorded reading of a
 * page is scored, shown as a number, animated onto that page's star and cached per user and book.
 * When every page has a score, the average is submitted to the server and the pager jumps to the
 * result page. For book type 1, pages come from the intent's book and are matched to an lrc file
 * by their text. For types 2 and 3, pages are rebuilt from a zhl lrc file. State shared across the
 * callbacks includes currentPage, results, animPage and playMode, and initComponentValue must set
 * things up in the order it uses, since later steps read book_pages, starViews, the adapter and
 * mHandler.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.BaseEvent;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.event.ModeEvent;
import com.pelbelor.xxxx.aphone.event.ProgressTypeEvent;
import com.pelbelor.xxxx.aphone.event.RangeEvent;
import com.pelbelor.xxxx.aphone.event.StateEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.LrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.LrcPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.LrcSectionsEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.LrcWordEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLLrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeReadPageFragment;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeReadResultFragment;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.ui.abctime.RecordView;
import com.pelbelor.xxxx.aphone.ui.abctime.StarView;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.CommonUtil;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 绘本跟读
 */
public class ABCTimeReadActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CommonUtil.EvaluatorListener, RequestCallback {

    /**
     * Intent extra key under which start puts the serialized book that initComponentValue reads
     * back.
     */
    public static final String EXTRA_BOOK = "BOOK";
    /**
     * Intent extra key for the book type. It defaults to 1 when absent; 2 and 3 take the zhl
     * loading path in initComponentValue.
     */
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";
    public static final int MODE_READ = 0;
    public static final int MODE_EXERCISE = 1;
    /**
     * Book whose book_pages drive the pager, the stars, evaluation and submission, all indexed by
     * currentPage. For types 2 and 3, applyZhlLrcEntity replaces book_pages entirely.
     */
    private ABCTimeBookEntity book;
    /**
     * Parsed file list of a type 1 book, set by loadBookZip. It may be null, which loadLrc checks
     * before findMp3Path or findPicUri read it.
     */
    private ABCTimeBookZipFileEntity bookZip;
    /**
     * Parsed file list of a zhl book, set by loadZhlLrc and read by findZhlMp3Path and
     * findZhlPicUri.
     */
    private ZHLTimeBookZipFileEntity zhlBookZip;
    private CommonUtil evaluator;
    private AudioPlayer audioPlayer;
    /**
     * Pager position set in onPageSelected. It equals book_pages.size() on the trailing result
     * page, which is why playback and icon code guard with currentPage < size.
     */
    private int currentPage = 0;
    /**
     * Copy of currentPage taken in prepareAnimation. The score fly-in and star update use it, not
     * currentPage.
     */
    private int animPage = 0;
    private List<StarView> starViews;
    /**
     * Selects which button's icon the playback listener updates, and whether a second tap on that
     * button stops playback.
     */
    private int playMode = 0; // 0 原音模式, 1 录音模式
    /**
     * Best result per page_no, loaded from preferences in loadResults. onEvaluationResult replaces
     * an entry rather than adding a second one for the same page, so its size is compared with the
     * page count to decide on submitting.
     */
    private List<SentenceResultEntity> results;
    /**
     * Average score of the last submission, in hundredths, kept so onRequestResult can compare it
     * with read_score_max.
     */
    private int submitScore = 0;
    /**
     * Score of the latest evaluation in hundredths (8500 means 85). It chooses the high or low
     * sound when the result animation starts.
     */
    private int lastSentenceScore = 0;
    /**
     * True when the latest evaluation beat the stored result for its page. It decides whether the
     * score flies to the star or just disappears.
     */
    private boolean sentenceImproved = false;
    /**
     * Measures spend_time for submission. It is reset during setup, started in onResume, and
     * paused in onPause and submitReading.
     */
    private StudyTimer timer = new StudyTimer();
    private int bookType = 1;

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;
    /**
     * Ten star views: setupStarViews uses star1 to star5 as the top row and star6 to star10 as the
     * bottom row.
     */
    @ViewInject(R.id.star_1)
    StarView star1;
    @ViewInject(R.id.star_2)
    StarView star2;
    @ViewInject(R.id.star_3)
    StarView star3;
    @ViewInject(R.id.star_4)
    StarView star4;
    @ViewInject(R.id.star_5)
    StarView star5;
    @ViewInject(R.id.star_6)
    StarView star6;
    @ViewInject(R.id.star_7)
    StarView star7;
    @ViewInject(R.id.star_8)
    StarView star8;
    @ViewInject(R.id.star_9)
    StarView star9;
    @ViewInject(R.id.star_10)
    StarView star10;

    @ViewInject(R.id.iv_play)
    ImageView playButton;
    @ViewInject(R.id.vp_page)
    HackyViewPager pagePager;
    @ViewInject(R.id.record_view)
    RecordView recordView;
    @ViewInject(R.id.iv_record_play)
    ImageView recordPlayButton;
    @ViewInject(R.id.lav_result)
    LottieAnimationView resultAnimation;
    @ViewInject(R.id.fl_score)
    FrameLayout scoreLayout;
    @ViewInject(R.id.tv_score)
    TextView scoreText;
    @ViewInject(R.id.fl_ranking)
    FrameLayout rankingLayout;
    @ViewInject(R.id.tv_ranking)
    TextView rankingText;
    @ViewInject(R.id.tv_submit)
    TextView submitButton;
    @ViewInject(R.id.read_language)
    ImageView languageButton;
    /**
     * Created in loadSounds. The two sound ids are played from the result animation listener.
     */
    private SoundPool soundPool;
    private int lowScoreSound;
    private int highScoreSound;
    /**
     * Wall-clock time of the last onResume. onPause adds the time since then to totalDuration,
     * which onDestroy reports.
     */
    private long resumeTime;
    private long totalDuration;
    /**
     * Chooses which ProgressTypeEvent is posted: 1 while true, 2 while false. It starts true.
     */
    private boolean chineseMode = true;
    /**
     * Value passed in ModeEvent. onClick sets it to 1 for the first track of type 2 and 3 books,
     * and to 2 otherwise and for the right-hand track.
     */
    private int audioType = 2;


    /**
     * Launches this screen with the book serialized into EXTRA_BOOK and the type into
     * EXTRA_BOOK_TYPE.
     */
    public static void start(Context context, ABCTimeBookEntity book, int type) {
        Intent intent = new Intent(context, ABCTimeReadActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        intent.putExtra(EXTRA_BOOK_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes full screen and keeps the screen on for the whole reading session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_read);
        // Injection must run before initComponentEvent and initComponentValue, which attach
        // listeners to and read the injected views.
        ViewUtils.inject(this);
        // Registers onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // 重新计时
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds this foreground interval in milliseconds: resumed at 1000 and paused at 6000 adds
        // 5000.
        totalDuration += (System.currentTimeMillis() - resumeTime);
        timer.pause();
        // 所有停止
        audioPlayer.stop();
        // Also cancels the evaluator, so a recording is not left running in the background.
        evaluator.onCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer.stop();
        audioPlayer.release();
        evaluator.release();
        // Drops any pending MSG_AUTO_PLAY, so the handler cannot click the play button after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
        }
        titleBar.release();
        // Reports total foreground time for the book. The second field is "0" for homework books
        // (homework_id > 0) and "1" otherwise.
        OssUploader.appendEvent(new OssEventEntity(OssEvent.READ_DURATION, book.homework_id > 0 ? "0" : "1",
                String.valueOf(book.id),
                book.book_name,
                String.valueOf(totalDuration),
                null,
                String.valueOf(book.cid), book.cat_name, book.scene));
    }

    @Override
    public void initComponentEvent() {
        // The activity itself handles these clicks; onClick dispatches on the view id.
        playButton.setOnClickListener(this);
        recordPlayButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        resultAnimation.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // lastSentenceScore is in hundredths, so dividing by 100 gives the 0–100 score:
                // 8500 gives 85, which plays the high-score sound, while 7900 gives 79 and plays
                // the low one.
                if ((lastSentenceScore / 100) >= 80) {
                    soundPool.play(highScoreSound, 1, 1, 0, 0, 1);
                } else {
                    soundPool.play(lowScoreSound, 1, 1, 0, 0, 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // An improved result flies to its star. Otherwise the score is hidden after 500
                // ms. The size check matters because only the first ten pages have stars, so
                // animPage can be past the end of starViews.
                if (sentenceImproved && animPage < starViews.size()) {
                    animateScoreToStar();
                } else {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scoreLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    @Override
    public void initComponentValue() {
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 1);
        // Created here, before setupPager posts MSG_AUTO_PLAY. Its only message clicks the play
        // button, so auto-play takes the same path as a tap. Because the message is delayed 500 ms
        // on the main looper, it runs after this method has also set up audioPlayer.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_AUTO_PLAY:
                        playButton.performClick();
                        break;
                }
            }
        };
        // The default branch covers type 1 and any other value that is not 2 or 3.
        switch (bookType) {
            default:
                languageButton.setVisibility(View.GONE);
                // setupPager and setupStarViews read book_pages from the intent's book.
                // loadBookZip must precede loadLrc, which attaches audio, picture and lrc data to
                // those pages.
                setupTitleBar();
                setupPager();
                setupStarViews();
                showBestScore();
                hideRecordIfNoOral();
                setScoreFont();
                loadBookZip();
                loadLrc();
                // loadResults needs starViews and the pager adapter, because refreshStarScores and
                // updateSubmitVisibility read them.
                loadResults();
                setupAudioPlayer();
                setupEvaluator();
                loadSounds();
                timer.reset();
                break;
            // Types 2 and 3 first rebuild book_pages from the zhl lrc file, because the pager and
            // stars set up afterwards read book_pages. The type 1 zip and lrc loading is skipped.
            case 2:
            case 3:
                languageButton.setVisibility(View.VISIBLE);
                loadZhlLrc();
                setupTitleBar();
                setupPager();
                setupStarViews();
                showBestScore();
                hideRecordIfNoOral();
                setScoreFont();
                loadResults();
                setupAudioPlayer();
                setupEvaluator();
                loadSounds();
                timer.reset();
                EventBus.getDefault().post(new DismissEvent());
                break;
        }
    }

    private void setupTitleBar() {
        titleBar.setBook(book);
        titleBar.setSubmitListener(this);
        // Only type 2 leaves the language button visible. For type 3, this hides the button that
        // initComponentValue had just made visible.
        if (bookType == 2) {
            languageButton.setVisibility(View.VISIBLE);
        } else {
            languageButton.setVisibility(View.GONE);
        }
    }

    private void hideRecordIfNoOral() {
        // With oral_status 0 there is nothing to record, so the recording controls are hidden.
        // setupStarViews hides the stars in the same case, and refreshStarScores skips them.
        if (book.oral_status == 0) {
            recordView.setVisibility(View.INVISIBLE);
            recordPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    private void loadSounds() {
        // Up to 10 simultaneous streams on the system stream. The returned sound ids are what
        // onAnimationStart plays.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        lowScoreSound = soundPool.load(mContext, R.raw.getlowscore, 1);
        highScoreSound = soundPool.load(mContext, R.raw.gethighscore, 1);
    }

    private void showBestScore() {
        // read_score_max is in hundredths, and integer division drops the fraction: 9250 shows
        // "Best\n92". Nothing is written when it is 0 or less.
        if (book.read_score_max > 0) {
            rankingText.setText("Best\n" + String.valueOf(book.read_score_max / 100));
        }
    }

    public String getSentenceCacheKey() {
        // Key is per book and per user. It is used by loadResults and saveResults, and removed by
        // onRequestResult after a successful 302 submission.
        return "ABC_READ_SENTENCE_" + book.id + "_" + OwnApplicationLike.getUserId();
    }

    /**
     * Linear search by page_no that returns the first match, or null when nothing matches or
     * results is empty. results must already be non-null, which loadResults guarantees.
     */
    public SentenceResultEntity findResultByPage(int pageNo) {
        if (results.size() > 0) {
            for (SentenceResultEntity resultEntity : results) {
                if (resultEntity.page_no == pageNo) {
                    return resultEntity;
                }
            }
        }
        return null;
    }

    private void updateProgress() {
        // Shows a 1-based position against the page count: index 0 of a 12-page book shows 1 of
        // 12.
        titleBar.setProgress(currentPage + 1, book.book_pages.size());
    }

    private void loadResults() {
        String resultsJson = PreferenceKeys.getValue(this, getSentenceCacheKey());
        // Cached results are only restored for non-homework books (homework_id 0), so homework
        // always starts with no scores.
        if (!TextUtils.isEmpty(resultsJson) && book.homework_id == 0) {
            TypeToken<List<SentenceResultEntity>> token = new TypeToken<List<SentenceResultEntity>>() {
            };
            results = JsonHp.getInstance().fromJson(resultsJson, token.getType());
        }
        // Covers an empty cache, a homework book, and JSON that produced nothing, so later code
        // can rely on a non-null list.
        if (results == null) {
            results = new ArrayList<SentenceResultEntity>();
        }
        updateRecordPlayEnabled();
        updateProgress();
        updateSubmitVisibility();
        refreshStarScores();
    }

    private void refreshStarScores() {
        // Stars only reflect scores when oral_status is 1. Each result goes to the star whose
        // index holds a page with the same page_no. The inner loop is bounded by starViews.size(),
        // so results for pages past the tenth find no star. The star gets score/100, so 8500
        // becomes 85.
        if (book.oral_status == 1) {
            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    SentenceResultEntity result = results.get(i);
                    int pageNo = result.page_no;
                    for (int j = 0; j < starViews.size(); j++) {
                        if (book.book_pages.get(j).page_no == pageNo) {
                            starViews.get(j).setStarCount(result.score / 100, false);
                            break;
                        }
                    }
                }
            } else {
                // With no results at all, every star gets -1 without animation.
                for (int i = 0; i < starViews.size(); i++) {
                    StarView starView = starViews.get(i);
                    starView.setStarCount(-1, false);
                }
            }
        }
    }

    private void updateRecordPlayEnabled() {
        SentenceResultEntity result = this.findResultByPage(book.book_pages.get(currentPage).page_no);
        // Replaying a recording is only enabled when the current page already has a stored result.
        recordPlayButton.setEnabled(result != null);

    }

    private void updateSubmitVisibility() {
        // 最后一页不显示提交
        if (currentPage == pagePager.getAdapter().getCount() - 1) {
            titleBar.setSubmitVisibility(false);
            return;
        }
        // 没有跟读时，打开最后一页即可提交
        if (book.homework_id > 0 && book.oral_status == 0 && currentPage == book.book_pages.size() - 1) {
            titleBar.setSubmitVisibility(true);
            return;
        }
        // 当所有页都有分数时，显示提交
        if (results.size() == book.book_pages.size()) {
            titleBar.setSubmitVisibility(true);
        } else {
            titleBar.setSubmitVisibility(false);
        }
    }

    private void setupPager() {
        // Without pages no adapter is set, so the pager stays empty.
        if (book.book_pages == null || book.book_pages.size() <= 0) {
            return;
        }
        setupStarViews();
        setupPagerAdapter();
    }

    private void setupPagerAdapter() {
        // The adapter has one item more than there are pages; the extra last item is the result
        // fragment.
        ReadPagerAdapter adapter = new ReadPagerAdapter(getSupportFragmentManager());
        pagePager.addOnPageChangeListener(this);
        pagePager.setAdapter(adapter);
        // Starts the first page's audio 500 ms after the adapter is attached, through the
        // handler's MSG_AUTO_PLAY case.
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 500);
    }

    private void setupStarViews() {
        List<StarView> topStarViews = new ArrayList<StarView>();
        topStarViews.add(star1);
        topStarViews.add(star2);
        topStarViews.add(star3);
        topStarViews.add(star4);
        topStarViews.add(star5);

        List<StarView> bottomStarViews = new ArrayList<StarView>();
        bottomStarViews.add(star6);
        bottomStarViews.add(star7);
        bottomStarViews.add(star8);
        bottomStarViews.add(star9);
        bottomStarViews.add(star10);

        starViews = new ArrayList<StarView>();
        // At most ten stars are shown. Pages past the tenth get none.
        int starCount = Math.min(book.book_pages.size(), 10);
        // Odd counts put the extra star in the top row. With 7 pages, star1–star4 and star6–star8
        // are used. With 12 pages, all ten are used, five per row. The top row is added first, so
        // starViews index i lines up with page index i.
        if (starCount % 2 == 0) {
            for (int i = 0; i < starCount / 2; i++) {
                starViews.add(topStarViews.get(i));
            }
            for (int i = 0; i < starCount / 2; i++) {
                starViews.add(bottomStarViews.get(i));
            }
        } else if (starCount % 2 == 1) {
            for (int i = 0; i < starCount / 2 + 1; i++) {
                starViews.add(topStarViews.get(i));
            }
            for (int i = 0; i < starCount / 2; i++) {
                starViews.add(bottomStarViews.get(i));
            }
        }
        // 设置点击切换到相应的页面
        for (int i = 0; i < starViews.size(); i++) {
            // Final copy of i, so each listener jumps to its own page.
            final int pageIndex = i;
            StarView starView = starViews.get(i);
            starView.setVisibility(View.VISIBLE);
            starView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    pagePager.setCurrentItem(pageIndex);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Marks the first star as selected, matching the initial pager position 0.
        star1.setSelected(true);
        if (book.oral_status == 0) {
            hideStarViews();
        }
    }

    /**
     * 隐藏所有星星
     */
    private void hideStarViews() {
        for (StarView view : starViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void loadBookZip() {
        // bookZip may come back null. loadLrc tests for that before using it.
        BookZipManager bookZipManager = new BookZipManager(this.book);
        bookZip = bookZipManager.parseAbcTimeFiles();
    }

    /**
     * 加载歌词
     */
    private void loadLrc() {
        // Leaves the pages without audio, pictures or lrc data when there is no zip or its lrc
        // file is missing.
        if (bookZip == null || !new File(bookZip.lrc.path).exists()) {
            return;
        }
        String lrcJson = readFileText(bookZip.lrc.path);
        LrcEntity lrc = JsonHp.getInstance().fromJson(lrcJson, LrcEntity.class);
        if (lrc != null) {
            applyLrcEntity(lrc);
        }
    }

    private void applyLrcEntity(LrcEntity lrc) {
        // Both lists must be non-empty, otherwise the pages are left as they are.
        if (lrc.pages == null || lrc.pages.size() <= 0) {
            return;
        }
        if (book.book_pages == null || book.book_pages.size() <= 0) {
            return;
        }
        // 匹配歌词与书本，校验文件是否匹配的方式：页面内容与歌词文本
        for (ABCTimeBookPageEntity bookPage : book.book_pages) {
            String content = bookPage.page_content;
            for (LrcPageEntity lrcPage : lrc.pages) {
                String lrcText = lrcPage.sections.get(0).text;
                // Audio and picture are looked up by page number on every inner pass. They are
                // therefore set whenever lrc.pages is non-empty, whether or not the text matches.
                bookPage.audioPath = findMp3Path(bookPage.page_no);
                bookPage.picUri = findPicUri(bookPage.page_no);
                String filterContent = content.replaceAll("[^a-zA-Z]", "");
                String filterLrcText = lrcText.replaceAll("[^a-zA-Z]", "");
                if (filterContent.equals(filterLrcText)) {
                    bookPage.lrc_page = lrcPage;
                    break;
                }
            }
        }
    }

    /**
     * 加载zhl绘本的歌词
     */
    private void loadZhlLrc() {
        // Parses the zhl zip. If it is null or its lrc file is missing, book_pages is left as it
        // came from the intent.
        BookZipManager bookZipManager = new BookZipManager(this.book);
        zhlBookZip = bookZipManager.parseZhlTimeFiles();
        if (zhlBookZip == null || !new File(zhlBookZip.lrc.path).exists()) {
            return;
        }
        String lrcJson = readFileText(zhlBookZip.lrc.path);
        ZHLLrcEntity lrc = JsonHp.getInstance().fromJson(lrcJson, ZHLLrcEntity.class);
        if (lrc != null) {
            applyZhlLrcEntity(lrc);
        }
    }

    /**
     * 将解析后的歌词文件与book整合在一起
     */
    private void applyZhlLrcEntity(ZHLLrcEntity lrc) {
        // book_pages is replaced even when the lrc has no pages, leaving an empty list in that
        // case.
        book.book_pages = new ArrayList<>();
        if (lrc.getPages() != null && lrc.getPages().size() > 0) {
            // Numbers the single section built for each page, counting pages from 1.
            int index = 1;
            for (ZHLLrcEntity.PagesBean pagesBean : lrc.getPages()) {
                ABCTimeBookPageEntity bookEntity = new ABCTimeBookPageEntity();
                //音频解析组装
                for (ZHLLrcEntity.PagesBean.AudioListBean audioBean : pagesBean.getAudio_list()) {
                    // Audio page_number 1 fills the left slot and 2 the right, and any other
                    // number also goes to the left. For example, entries (1, "a.mp3") and (2,
                    // "b.mp3") set audioPath and audioPathRight, which onClick plays in that
                    // order.
                    switch (audioBean.getPage_number()) {
                        case 1:
                            // 左侧
                            bookEntity.audioPath = findZhlMp3Path(audioBean.getAudio_url());
                            break;
                        case 2:
                            // 右册
                            bookEntity.audioPathRight = findZhlMp3Path(audioBean.getAudio_url());
                            break;
                        default:
                            bookEntity.audioPath = findZhlMp3Path(audioBean.getAudio_url());
                            break;
                    }
                }
                //图片组装
                for (ZHLLrcEntity.PagesBean.ImageResourceBean imageBean : pagesBean.getImage_resource()) {
                    // Images follow the same rule as audio: 1 is left, 2 is right, and anything
                    // else is left.
                    switch (imageBean.getPage_number()) {
                        case 1:
                            // 左侧
                            bookEntity.picUri = findZhlPicUri(imageBean.getImage_url());
                            break;
                        case 2:
                            // 右册
                            bookEntity.picUriRight = findZhlPicUri(imageBean.getImage_url());
                            break;
                        default:
                            bookEntity.picUri = findZhlPicUri(imageBean.getImage_url());
                            break;
                    }
                }
                bookEntity.orientation = 1;
                // Throws NumberFormatException if the page number is not an integer string.
                bookEntity.page_no = Integer.parseInt(pagesBean.getPage_number());
                LrcPageEntity lrcEntity = new LrcPageEntity();
                lrcEntity.page_number = Integer.parseInt(pagesBean.getPage_number());
                lrcEntity.sections = new ArrayList<>();
                LrcSectionsEntity lrcSectionsEntity = new LrcSectionsEntity();
                lrcSectionsEntity.words = new ArrayList<>();
                lrcSectionsEntity.section_sequence = index;
                index++;
                // Each left or right sentence and its translation is followed by a blank line, so
                // the page fragments receive paragraph-separated text.
                StringBuffer left = new StringBuffer(); //左册内容
                StringBuffer right = new StringBuffer(); // 右册内容
                StringBuffer leftCns = new StringBuffer();
                StringBuffer rightCns = new StringBuffer();
                // Fallback word sequence, counting 1, 2, 3 within this page.
                int seq = 1;
                for (ZHLLrcEntity.PagesBean.SectionsBean sectionsBean : pagesBean.getSections()) {
                    LrcWordEntity lrcWordEntity = new LrcWordEntity();
                    // Each zhl section becomes one word entry built only from its first word, so
                    // its box, timing and text come from words.get(0). Every section needs at
                    // least one word.
                    lrcWordEntity.boundingbox_height = sectionsBean.getWords().get(0).getHeight();
                    lrcWordEntity.boundingbox_left = sectionsBean.getWords().get(0).getLeft();
                    lrcWordEntity.boundingbox_top = sectionsBean.getWords().get(0).getTop();
                    lrcWordEntity.boundingbox_width = sectionsBean.getWords().get(0).getWidth();
                    lrcWordEntity.page_number = sectionsBean.getWords().get(0).getPage_number();
                    // The test is on the section's section_sequence, but the value is parsed from
                    // the word's own word_sequence. Only when section_sequence is empty does the
                    // running counter apply.
                    if (!TextUtils.isEmpty(sectionsBean.getSection_sequence())) {
                        lrcWordEntity.word_sequence = Integer.parseInt(sectionsBean.getWords().get(0).getWord_sequence());
                    } else {
                        lrcWordEntity.word_sequence = seq;
                        seq++;
                    }

                    lrcWordEntity.word_text = sectionsBean.getWords().get(0).getWord_text();
                    lrcWordEntity.cue_start_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_start_ms());
                    lrcWordEntity.cue_end_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_end_ms());

                    // Words whose page number is neither 1 nor 2 still join the word list but add
                    // no text or translation.
                    switch (sectionsBean.getWords().get(0).getPage_number()) {
                        case 1:
                            // 左侧
                            left.append(sectionsBean.getWords().get(0).getWord_text()+"\n\n");
                            leftCns.append(sectionsBean.getTranslate()+"\n\n");
                            break;
                        case 2:
                            right.append(sectionsBean.getWords().get(0).getWord_text()+"\n\n");
                            rightCns.append(sectionsBean.getTranslate()+"\n\n");
                            break;
                    }

                    lrcSectionsEntity.words.add(lrcWordEntity);
                }
                lrcEntity.sections.add(lrcSectionsEntity);
                bookEntity.page_content_left = left.toString();
                // page_content receives the right-hand text. startEvaluation sends page_content to
                // the evaluator, so for zhl books the right column is what gets scored.
                bookEntity.page_content = right.toString();
                bookEntity.page_content_cn_left = leftCns.toString();
                bookEntity.page_content_cn_right = rightCns.toString();
                bookEntity.lrc_page = lrcEntity;
                book.book_pages.add(bookEntity);
            }
        }
        try {
            // Logs the whole rebuilt book as JSON at debug level. A serialization failure is only
            // printed.
            Logger.debugDefault("BOOK PAGE :" + JsonHp.toJsonString(book));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines without line separators, which leaves JSON intact except where a value itself
     * spanned lines. On any read error, it returns whatever was read so far, or "" if nothing was.
     */
    private String readFileText(String path) {
        String lrcJson = "";
        BufferedReader br = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                lrcJson += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lrcJson;
    }

    private String findMp3Path(int pageNo) {
        // Needs a non-null bookZip, which loadLrc has already checked. Names follow "p" + page
        // number + ".mp3": page 3 is "p3.mp3".
        if (bookZip.mp3 == null || bookZip.mp3.size() <= 0) {
            return null;
        }
        for (ABCTimeBookZipFileEntity.FileEntity mp3 : bookZip.mp3) {
            if (mp3.name.equals("p" + pageNo + ".mp3")) {
                return mp3.path;
            }
        }
        return null;
    }

    private Uri findPicUri(int pageNo) {
        // Same lookup as findMp3Path with ".png", for example "p3.png", converted to a Uri with
        // ImageUrlHelper.
        if (bookZip.pic == null || bookZip.pic.size() <= 0) {
            return null;
        }
        for (ABCTimeBookZipFileEntity.FileEntity pic : bookZip.pic) {
            if (pic.name.equals("p" + pageNo + ".png")) {
                return ImageUrlHelper.toUri(pic.path);
            }
        }
        return null;
    }

    /**
     * zhl绘本的mp3文件路径处理
     */
    private String findZhlMp3Path(String fileName) {
        // Unlike the type 1 lookups, this matches the exact file name taken from the lrc entry.
        if (zhlBookZip.mp3 == null || zhlBookZip.mp3.size() <= 0) {
            return null;
        }
        for (ZHLTimeBookZipFileEntity.FileEntity mp3 : zhlBookZip.mp3) {
            if (mp3.name.equals(fileName)) {
                return mp3.path;
            }
        }
        return null;
    }

    /**
     * zhl-图片path路径处理
     */
    private Uri findZhlPicUri(String fileName) {
        // Exact file-name match, converted to a Uri with ImageUrlHelper.
        if (zhlBookZip.pic == null || zhlBookZip.pic.size() <= 0) {
            return null;
        }
        for (ZHLTimeBookZipFileEntity.FileEntity pic : zhlBookZip.pic) {
            if (pic.name.equals(fileName)) {
                return ImageUrlHelper.toUri(pic.path);
            }
        }
        return null;
    }

    private void setupAudioPlayer() {
        // The listener set here decides icons from playMode. Only a pause callback switches to the
        // pause or recording icon. Start, resume and stop all restore the play icons.
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setPlaybackListener(new MediaPlayerController.PlaybackListener() {

            @Override
            public void onPlaybackStop() {
                if (playMode == 0) {
                    showPlayIcon();
                } else if (playMode == 1) {
                    showRecordPlayIcon();
                }
            }

            @Override
            public void onPlaybackResume() {
                if (playMode == 0) {
                    showPlayIcon();
                } else if (playMode == 1) {
                    showRecordPlayIcon();
                }
            }

            @Override
            public void onPlaybackPause() {
                if (playMode == 0) {
                    showPauseIcon();
                } else if (playMode == 1) {
                    showRecordingIcon();
                }
            }

            @Override
            public void onPlaybackStart() {
                if (playMode == 0) {
                    showPlayIcon();
                } else if (playMode == 1) {
                    showRecordPlayIcon();
                }
            }
        });
    }

    private void showRecordingIcon() {
        recordPlayButton.setImageResource(R.drawable.ic_abc_read_recording);
    }

    private void showRecordPlayIcon() {
        recordPlayButton.setImageResource(R.drawable.selector_abc_read_record_play);
    }

    private void showPauseIcon() {
        playButton.setImageResource(R.drawable.ic_abc_read_pause);
        // Type 1 books also post ModeEvent 1 with the page number and audioType. The size check
        // skips this on the result page.
        if (currentPage < book.book_pages.size() && bookType == 1) {
            EventBus.getDefault().post(new ModeEvent(1, book.book_pages.get(currentPage).page_no, audioType));
        }
    }

    private void showPlayIcon() {
        playButton.setImageResource(R.drawable.ic_abc_read_play);
        // Posts ModeEvent 0 for type 1 books, under the same result-page guard as showPauseIcon.
        if (currentPage < book.book_pages.size() && bookType == 1) {
            EventBus.getDefault().post(new ModeEvent(0, book.book_pages.get(currentPage).page_no, audioType));
        }
    }

    private void setupEvaluator() {
        // The evaluator works through recordView and calls back into this activity's
        // EvaluatorListener methods, such as startEvaluation and onEvaluationResult.
        evaluator = CommonUtil.createEvaluator(this, recordView);
        evaluator.setListener(this);
    }

    private void setScoreFont() {
        scoreText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded MT Bold.ttf"));
    }

    private void showScore(int score) {
        // Clamps to 0–100: 105 shows 100 and -3 shows 0.
        score = Math.max(0, Math.min(score, 100));
        scoreLayout.setVisibility(View.VISIBLE);
        scoreText.setText(String.valueOf(score));
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scoreText.startAnimation(scaleAnimation);
        // The choice of 80 matches the high-sound threshold in onAnimationStart. Playing the
        // animation fires that listener: the sound plays at the start, and the star fly-in or
        // hiding happens at the end.
        if (score >= 80) {
            resultAnimation.setAnimation(R.raw.highscorestar);
        } else {
            resultAnimation.setAnimation(R.raw.normalscorestar);
        }
        resultAnimation.playAnimation();
    }

    private void animateScoreToStar() {
        // Moves the score from its centre to the target star's centre. With the star centre at
        // (100, 50) and the score centre at (540, 960), the translation is (-440, -910), animated
        // over 600 ms before fadeOutScoreAndMark runs.
        if (animPage < starViews.size()) {
            StarView target = starViews.get(animPage);
            int[] targetPos = new int[2];
            target.getLocationOnScreen(targetPos);
            targetPos[0] += target.getWidth() / 2;
            targetPos[1] += target.getHeight() / 2;
            int[] sourcePos = new int[2];
            scoreLayout.getLocationOnScreen(sourcePos);
            sourcePos[0] += scoreLayout.getWidth() / 2;
            sourcePos[1] += scoreLayout.getHeight() / 2;
            float translationX = targetPos[0] - sourcePos[0];
            float translationY = targetPos[1] - sourcePos[1];
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(scoreLayout, "translationX", 0, translationX);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(scoreLayout, "translationY", 0, translationY);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2);
            set.setDuration(600);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    fadeOutScoreAndMark(animPage);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            set.start();
        }
    }

    private void fadeOutScoreAndMark(final int index) {
        // Shrinks the score to nothing over 200 ms, then resets the layout and sets the star with
        // animation.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(scoreLayout, "scaleX", 1, 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(scoreLayout, "scaleY", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim2, anim3);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                resetScoreLayout();
                // The result is looked up by the page at animPage, while the star comes from
                // index. Both are the animPage value passed in from animateScoreToStar.
                SentenceResultEntity result = findResultByPage(book.book_pages.get(animPage).page_no);
                if (result != null) {
                    StarView startView = starViews.get(index);
                    startView.setStarCount(result.score / 100, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        set.start();
    }

    /**
     * Hides the score and, in 10 ms, returns it to scale 1 and zero translation. The next
     * showScore then starts from the layout's own position rather than from the star.
     */
    public void resetScoreLayout() {
        scoreLayout.setVisibility(View.INVISIBLE);
        int[] location = new int[2];
        scoreLayout.getLocationOnScreen(location);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(scoreLayout, "scaleX", 0, 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(scoreLayout, "scaleY", 0, 1);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(scoreLayout, "translationX", CommonUtils.getScreenWidth(this) / 2 - location[0], 0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(scoreLayout, "translationY", CommonUtils.getScreenHeight(this) / 2 - location[1], 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2, anim3, anim4);
        set.setDuration(10);
        set.start();
    }

    private void saveResults() {
        // Only non-empty results of non-homework books are written. Clearing the cache happens
        // through PreferenceKeys.remove in onRequestResult instead.
        if (results.size() > 0 && book.homework_id == 0) {
            TypeToken<List<SentenceResultEntity>> token = new TypeToken<List<SentenceResultEntity>>() {
            };
            String resultsJson = JsonHp.getInstance().toJson(results, token.getType());
            PreferenceKeys.putValue(this, getSentenceCacheKey(), resultsJson);
        }
    }

    private void submitReading() {
        ABCTimeReadResultEntity readResult = new ABCTimeReadResultEntity();
        readResult.book_id = book.id;
        readResult.type = 1;
        readResult.homework_id = book.homework_id;
        readResult.homework_item_type = book.homework_item_type;
        // Pausing before reading the elapsed time freezes spend_time at the moment of submission.
        timer.pause();
        readResult.spend_time = timer.getElapsed();
        readResult.sentence_result = new ArrayList<SentenceResultEntity>();
        // When every page is scored, results are sent in book page order and averaged over
        // results.size(): 8000, 9000 and 10000 give 27000 / 3 = 9000. A page with no match gets a
        // placeholder score of 10000.
        if (results.size() == book.book_pages.size()) {
            int sentenceTotal = 0;
            for (int i = 0; i < book.book_pages.size(); i++) {
                SentenceResultEntity result = findResultByPage(book.book_pages.get(i).page_no);
                if (result == null) {
                    result = new SentenceResultEntity();
                    result.score = 10000;
                    result.audio_url = "";
                    result.result_json = "";
                }
                sentenceTotal += result.score;
                readResult.sentence_result.add(result);
            }
            readResult.score = sentenceTotal / results.size();
        } else {
            readResult.score = 10000;
            for (int i = 0; i < book.book_pages.size(); i++) {
                SentenceResultEntity result = new SentenceResultEntity();
                readResult.sentence_result.add(result);
            }
        }
        submitScore = readResult.score;
        // Request type 302 is used when homework_id is 0 and 307 otherwise. onRequestResult
        // handles each type differently.
        if (book.homework_id == 0) {
            executeLoadingCanStop(RequestFactory.create(302, readResult, bookType), this);
        } else {
            executeLoadingCanStop(RequestFactory.create(307, readResult, bookType), this);
        }
        // Only type 1 books report the submit event with the score.
        if (bookType == 1) {
            OssUploader.appendEvent(new OssEventEntity(OssEvent.READ_SUBMIT, book.homework_id > 0 ? "0" : "1",
                    String.valueOf(book.id),
                    book.book_name,
                    String.valueOf(readResult.score),
                    null,
                    String.valueOf(book.cid), book.cat_name, book.scene));
        }
    }

    /**
     * The only message mHandler handles. It clicks the play button.
     */
    private static final int MSG_AUTO_PLAY = 11;

    /**
     * EventBus delivers BaseEvent posts here on the main thread. Any non-null one sends the pager
     * back to the first page.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            pagePager.setCurrentItem(0);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitReading();
                break;
            case R.id.iv_play:
                // A second tap while original audio is playing stops it. Any other tap stops
                // current playback first, including a recording replay.
                if (audioPlayer.isPlaying() && playMode == 0) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.stop();
                    if (currentPage < book.book_pages.size()) {
                        playMode = 0;
                        final String audioEnPath = book.book_pages.get(currentPage).audioPath;
                        if (!TextUtils.isEmpty(audioEnPath)) {
                            // For type 2 and 3 books, the first track plays with audioType 1. The
                            // right-hand track and type 1 audio use 2.
                            if (bookType == 2 || bookType == 3) {
                                audioType = 1;
                            } else {
                                audioType = 2;
                            }
                            audioPlayer.play(audioEnPath, new MediaPlayerController.AudioPlayCallback() {

                                @Override
                                public void onComplete() {
                                    // When the first track finishes, the right-hand track of the
                                    // page at currentPage is chained, if it has one.
                                    final String audioCnPath = book.book_pages.get(currentPage).audioPathRight;
                                    if (!TextUtils.isEmpty(audioCnPath)) {
                                        audioType = 2;
                                        audioPlayer.play(audioCnPath, null);
                                    }
                                }

                            });
                        } else {
                            // With no first track, the right-hand track plays alone.
                            final String audioCnPath = book.book_pages.get(currentPage).audioPathRight;
                            if (!TextUtils.isEmpty(audioCnPath)) {
                                audioType = 2;
                                audioPlayer.play(audioCnPath, null);
                            }
                        }
                    }
                }
                break;
            case R.id.read_language:
                //切换文本内容
                if (chineseMode) {
                    EventBus.getDefault().post(new ProgressTypeEvent(2));
                    chineseMode = false;
                    languageButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.abc_read_english));
                } else {
                    EventBus.getDefault().post(new ProgressTypeEvent(1));
                    chineseMode = true;
                    languageButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.abc_read_chinese));
                }
                break;
            case R.id.iv_record_play:
                // Replays the stored recording of the current page. Nothing plays when the page
                // has no result, and the button is disabled in that case.
                if (audioPlayer.isPlaying() && playMode == 1) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.stop();
                    if (currentPage < book.book_pages.size()) {
                        playMode = 1;
                        SentenceResultEntity result = findResultByPage(book.book_pages.get(currentPage).page_no);
                        if (result != null) {
                            audioPlayer.playRecord(result.audio_url, null, 0);
                        }
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void stopPlayback() {
        // Also cancels a pending auto-play, so it cannot fire after the page has changed.
        // showPagesState posts a fresh one.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        mHandler.removeMessages(MSG_AUTO_PLAY);
    }

    private void updateStarSelection() {
        if (book.oral_status == 1) {
            // Star index equals page index. On the result page, no star matches and none is
            // selected.
            for (int i = 0; i < starViews.size(); i++) {
                StarView starView = starViews.get(i);
                starView.setSelected(i == currentPage);
            }
        }
    }

    private void showRankingState() {
        // Hides the reading controls on the result page. The ranking box appears only when a best
        // score above 0 exists.
        playButton.setVisibility(View.INVISIBLE);
        languageButton.setVisibility(View.INVISIBLE);
        recordPlayButton.setVisibility(View.INVISIBLE);
        recordView.setVisibility(View.INVISIBLE);
        if (book.read_score_max > 0) {
            rankingLayout.setVisibility(View.VISIBLE);
        }
        titleBar.showResultState();
    }

    private void showPagesState() {
        playButton.setVisibility(View.VISIBLE);
        // Only type 2 gets the language button back, matching setupTitleBar.
        if (bookType == 2) {
            languageButton.setVisibility(View.VISIBLE);
        }
        if (book.oral_status == 1) {
            recordPlayButton.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.VISIBLE);
        }
        updateProgress();
        updateRecordPlayEnabled();
        rankingLayout.setVisibility(View.GONE);
        // Each content page auto-plays its audio 500 ms after being selected.
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 500);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Order matters: playback and the old auto-play stop before showPagesState posts the new
        // page's auto-play.
        currentPage = arg0;
        stopPlayback();
        updateStarSelection();
        updateSubmitVisibility();
        // The last adapter position is the result fragment.
        if (arg0 == pagePager.getAdapter().getCount() - 1) {
            showRankingState();
        } else {
            showPagesState();
        }
        // Re-sends the current language choice so the newly shown page follows it.
        if (chineseMode) {
            EventBus.getDefault().post(new ProgressTypeEvent(1));
        } else {
            EventBus.getDefault().post(new ProgressTypeEvent(2));
        }
    }

    @Override
    public void stopEvaluation() {
        // When the evaluator calls this, pending auto-play is cleared and any playing audio stops.
        mHandler.removeMessages(MSG_AUTO_PLAY);
        this.audioPlayer.stop();
    }

    @Override
    public void startEvaluation() {
        // Passes currentPage as the tag, with the page's page_content as the text to score and the
        // book's oral_ratio.
        evaluator.evaluate(currentPage, book.book_pages.get(currentPage).page_content, book.oral_ratio);
    }

    @Override
    public void onEvaluationStart() {
    }

    @Override
    public void onEvaluationEnd() {
    }

    @Override
    public void prepareAnimation() {
        // Snapshot of the page whose score will be animated.
        this.animPage = currentPage;
    }

    @Override
    public void onEvaluationError(String message) {
        toast(message);
    }

    @Override
    public void onEvaluationResult(Object tag, String resultJson, String audioUrl) {
        // The score is the mean of the line scores times 100. Lines of 80 and 90 give 170 * 100 /
        // 2 = 8500. With no lines, the score is 0.
        PCResult sentenceResult = JsonHp.getInstance().fromJson(resultJson, PCResult.class);
        if (sentenceResult != null) {
            SentenceResultEntity result = new SentenceResultEntity();
            int score = 0;
            if (sentenceResult.lines != null && sentenceResult.lines.size() > 0) {
                for (PCLine pcLine : sentenceResult.lines) {
                    score += pcLine.score;
                }
                score = score * 100 / sentenceResult.lines.size();
            }
            result.score = score;
            result.audio_url = audioUrl;
            result.result_json = resultJson;
            // The result is stored under the page at currentPage when this callback runs.
            result.page_no = book.book_pages.get(currentPage).page_no;
            lastSentenceScore = result.score;
            SentenceResultEntity sentence = this.findResultByPage(result.page_no);
            // A new result is stored only if the page had none or the new score is strictly
            // higher. With a stored 8500, a new 8500 is not stored, sentenceImproved becomes
            // false, and the score just hides after its animation.
            if (sentence == null || sentence.score < result.score) {
                sentenceImproved = true;
                if (sentence == null) {
                    results.add(result);
                } else {
                    int index = results.indexOf(sentence);
                    results.set(index, result);
                }
            } else {
                sentenceImproved = false;
            }
            saveResults();
            updateRecordPlayEnabled();
            // Shows the 0–100 value: 8500 shows 85.
            showScore(score / 100);
            updateSubmitVisibility();
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Hides the loading dialog before any branch, so it closes on success and on an error
        // response alike.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 302:
                    // For 302, the best score is raised when the submission equals or exceeds it,
                    // and the ranking text is refreshed.
                    if (submitScore >= book.read_score_max) {
                        book.read_score_max = submitScore;
                        showBestScore();
                    }
                    boolean smoothScroll = false;
                    // Jumps straight to the result page without scrolling through the pages.
                    pagePager.setCurrentItem(pagePager.getAdapter().getCount() - 1, smoothScroll);
                    // Stores the submitted score per book and user under its own key, separate
                    // from the sentence cache.
                    PreferenceKeys.putInt(mContext, "ABC_READ_SCORE_" + book.id + "_" + OwnApplicationLike.getUserId(), submitScore);
                    EventBus.getDefault().post(new RangeEvent(book.id, submitScore));
                    EventBus.getDefault().post(new DismissEvent());
                    EventBus.getDefault().post(new StateEvent(1));
                    if (book.homework_id == 0 && submitScore >= book.read_score_max) {
                        book.read_score_max = submitScore;
                        showBestScore();
                    }
                    // Removes the cached sentence results and empties the list. The progress,
                    // submit button and stars are then refreshed from an empty state.
                    PreferenceKeys.remove(this, getSentenceCacheKey());
                    results.clear();
                    updateProgress();
                    updateSubmitVisibility();
                    refreshStarScores();
                    break;
                // For 307, the pager is locked on the result page and the stars are hidden. The
                // best score and the preference cache are not touched.
                case 307:
                    smoothScroll = false;
                    pagePager.setCurrentItem(pagePager.getAdapter().getCount() - 1, smoothScroll);
                    pagePager.setPagingEnabled(false);
                    pagePager.setPagingScroll(false);
                    hideStarViews();
                    EventBus.getDefault().post(new RangeEvent(book.id, submitScore));
                    EventBus.getDefault().post(new DismissEvent());
                    EventBus.getDefault().post(new StateEvent(1));
                    results.clear();
                    updateProgress();
                    updateSubmitVisibility();
                    refreshStarScores();
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // Hides the loading dialog and shows the error text.
        hideLoadingDialog();
        toast(error);
    }

    /**
     * One fragment per book page plus a final result fragment. With 12 pages there are 13 items,
     * and position 12 is the result.
     */
    private class ReadPagerAdapter extends FragmentPagerAdapter {

        public ReadPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The last position always holds the result fragment. Every earlier position shows the
            // book page at the same index.
            if (position == getCount() - 1) {
                return ABCTimeReadResultFragment.newInstance(book, bookType);
            } else {
                return ABCTimeReadPageFragment.newInstance(book.book_pages.get(position));
            }
        }

        @Override
        public int getCount() {
            // Returns 0 when book_pages is null. Otherwise it returns the page count plus one for
            // the result page.
            return book.book_pages == null ? 0 : book.book_pages.size() + 1;
        }
    }
}
