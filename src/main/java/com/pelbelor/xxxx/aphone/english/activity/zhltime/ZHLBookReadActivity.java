/*
 * Plays a picture book page by page in step with one narration track held by a bound playback
 * service, in reading mode or a follow-along speaking mode. Per-page audio lengths become
 * cumulative page end times. Each progress tick maps the playback position to a page and a
 * sentence cue, and a user page change seeks the track to that page's start. Books without page
 * data are first rebuilt from a cached zip's lyric JSON. In follow mode speech evaluation scores
 * each page, and a submit request's result dialog can lead to sharing a rendered card. Page times
 * must exist before the pager and the service callbacks use them.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.service.BookReadService;
import com.pelbelor.xxxx.aphone.common.service.PlaybackControl;
import com.pelbelor.xxxx.aphone.common.service.PlaybackListener;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.dialog.BookFollowReadResultDialog;
import com.pelbelor.xxxx.aphone.dialog.BookReadResultDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.WordsPreviewExitDialog;
import com.pelbelor.xxxx.aphone.english.adapter.zhltime.BookReadFollowAdapter;
import com.pelbelor.xxxx.aphone.english.dao.SentenceResultDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ReadSubmitResponseEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SentenceResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLLrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.fragment.zhltime.BookReadFragment;
import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.event.BaseEvent;
import com.pelbelor.xxxx.aphone.event.ProgressTypeEvent;
import com.pelbelor.xxxx.aphone.model.hint.HintInfo;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.BitmapUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.TextFileReader;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import com.pelbelor.xxxx.aphone.util.sentence.SpeechEvaluator;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;
import com.pelbelor.image.util.ImageUrlHelper;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;
import com.google.android.exoplayer.IMediaPlayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonLogger;
import zhl.common.utils.JsonHp;

public class ZHLBookReadActivity extends StatisticsBaseActivity implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, SpeechEvaluator.Listener, RequestCallback{

    /**
     * Intent extra keys read in initComponentEvent. EXTRA_BOOK_PAGE gives the 0-based starting
     * page, and EXTRA_BOOK_FOLLOW opens follow mode.
     */
    public static final String EXTRA_BOOK_PAGE = "BOOK_PAGE";
    public static final String EXTRA_BOOK = "BOOK";
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";
    public static final String EXTRA_BOOK_FOLLOW = "BOOK_FOLLOW";
    @BindView(R.id.iv_language)
    ImageView ivLanguage;
    @BindView(R.id.tv_page_indicator)
    TextView tvPageIndicator;
    @BindView(R.id.read_view_pager)
    ViewPager readViewPager;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.follow_star_recyclerView)
    RecyclerView followRecyclerView;
    @BindView(R.id.micro_phone)
    RecorderVisulizerView microPhone;
    @BindView(R.id.layout_english)
    LinearLayout layoutEnglish;
    @BindView(R.id.tv_submit)
    TextView ivSubmit;
    @BindView(R.id.micro_phone_layout)
    LinearLayout microPhoneLayout;

    /**
     * Control interface of the bound BookReadService. It is set in onServiceConnected and nulled
     * in onDestroy, so every use checks for null: clicks and callbacks can arrive before binding
     * finishes or after unbinding.
     */
    PlaybackControl bookReadBinder;
    /**
     * Shared player used here only for the short clip played after a submit. It is stopped in
     * onPause and released in onDestroy.
     */
    private MediaPlayerController audioPlayer = AudioPlayer.getInstance();
    ZHLTimeBookEntity book;
    /**
     * Set by loadBookFromZip and read by findMp3Path and findPicPath while pages are built from
     * the lyric file.
     */
    private ZHLTimeBookZipFileEntity zipFileEntity;
    BookReadFragment currentFragment;
    /**
     * Index into book.book_pages of the page on screen. In follow mode it also picks the
     * SentenceResultEntity that the evaluation callbacks write to.
     */
    int currentPage = 0;

    private BookPagerAdapter pagerAdapter;
    /**
     * Maps to fragment mode 1 (Chinese) or 2 (English) in getItem and in the ProgressTypeEvent
     * posted by the language toggle.
     */
    private boolean chineseMode = true; // 中文模式or英文模式
    /**
     * Auto page-turn switch from the settings popup. When false, playback crossing a page boundary
     * no longer moves the pager, and leaving the screen stops the service. Follow mode forces it
     * to false.
     */
    private boolean switchOn = true;
    private MediaPlayer mediaPlayer;
    private PopupWindow settingsPopup;
    private SeekBar speedSeekBar; // 播放速率控制seekBar
    private float playbackSpeed = 1.0f;
    private SpeechEvaluator speechEvaluator;

    /**
     * One entry per page in follow mode, indexed like book_pages. An entry counts as done once its
     * result_json is non-empty.
     */
    private List<SentenceResultEntity> sentenceResults = new ArrayList<>();
    private BookReadFollowAdapter followAdapter;
    private int bookType;
    boolean followMode = false;
    private int followListHeight = 0;
    /**
     * Set when the pager is being moved to match the current playback position rather than by the
     * user. onPageSelected consumes it, so such a page change does not seek the audio back to the
     * page start.
     */
    boolean resumeFromSeek = false;
    /**
     * First share entry from request 27. Its title and content fill the share card, and its
     * image_url is the third image downloaded.
     */
    SocializeShareEntity shareEntity;
    /**
     * Playlist handed to the service. It starts with only this book and is replaced by the server
     * list from request 484.
     */
    List<AudioListEntity> audioList = new ArrayList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // On connection, this decides whether to start the book's narration fresh or keep what
            // the service is already playing. It then registers the progress listener that drives
            // page turning and sentence highlighting.
            bookReadBinder = (PlaybackControl) service;
            if (!TextUtils.isEmpty(book.full_audio_url)) {
                // 设置播放播放列表
                bookReadBinder.setPlaylist(audioList);

                // Nothing is loaded in the service, so this book starts from the beginning of its
                // track.
                if(TextUtils.isEmpty(bookReadBinder.getCurrentUrl())){
                    bookReadBinder.play(book.full_audio_url, book.id);
                }else {
                    // The service holds another book's track, so that track is stopped and this
                    // book's track is played.
                    if(!book.full_audio_url.equals(bookReadBinder.getCurrentUrl())){
                        bookReadBinder.stop();
                        bookReadBinder.play(book.full_audio_url, book.id);
                    }else{//当前播放为此本书
                        if(followMode){//跟读模式下重新播放此书
                            FloatingAudioWindow.getInstance().dismiss();
                            bookReadBinder.stop();
                            bookReadBinder.play(book.full_audio_url, book.id);
                        }else{//进入阅读页面
                            // The track of this book is still loaded. If playback is past the
                            // synopsis, the position is kept and the pager jumps to its page with
                            // resumeFromSeek set, so onPageSelected does not seek back. Otherwise
                            // playback skips past the synopsis. Example: with a 3000 ms synopsis
                            // and page_time 7000 and 12000, position 8500 lands on page 1.
                            int position = bookReadBinder.getPlayer().getCurrentPosition();
                            if(position > book.synopsis_audio_time){
                                resumeFromSeek = true;
                                syncPageToTime(position);
                                highlightCue(position);
                            }else{
                                startFromSynopsis();
                            }
                        }
                    }
                }
            } else {
                // The book has no narration URL, so whatever the service was playing is stopped.
                bookReadBinder.stop();
            }
            bookReadBinder.setListener(new PlaybackListener() {
                @Override
                public void onCompletion() {
                    showPausedIcon();
                }

                @Override
                public void onProgress(int progress) {
                    // Each tick maps the position to a page and then to a cue on that page. The
                    // size check keeps book_pages.get(currentPage) in highlightCue in range,
                    // including when the book has no pages.
                    int duration = progress;
                    Logger.debugDefault("yytime----duration:" + duration);
                    if (bookReadBinder != null && currentPage < book.book_pages.size()) {
                        syncPageToTime(duration);
                        highlightCue(duration);
                    }
                }

                @Override
                public void onPaused() {
                    showPausedIcon();
                }

                @Override
                public void onResumed() {
                    // A resume goes through startFromSynopsis, so resuming while still inside the
                    // synopsis jumps past it.
                    startFromSynopsis();
                }

                @Override
                public void onStopped() {
                    showPausedIcon();
                }
            });
        }

        // Seeks past the synopsis when the position is still inside it, then installs a
        // seek-complete listener on the player that starts playback and shows the playing icon.
        // Until that listener is replaced, later seeks from seekAudioToPage and the follow-mode
        // play button also restart sound once they complete.
        void startFromSynopsis(){
            if (bookReadBinder != null) {
                if(bookReadBinder.getPlayer().getCurrentPosition() < book.synopsis_audio_time) {
                    bookReadBinder.seekTo(book.synopsis_audio_time);
                }
                bookReadBinder.getPlayer().mediaPlayer
                        .setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                                iMediaPlayer.start();
                                showPlayingIcon();
                                Logger.debugDefault("page seekTo result:start time:"+System.currentTimeMillis());
                            }
                        });
                // The icon switches right away, before any pending seek has finished.
                showPlayingIcon();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private int lastCueIndex = -1;
    private int zeroCueCount = 0; // 句子0计数，最多高亮5次
    private ArrayList<Uri> shareImageUris = new ArrayList<>();

    /**
     * Finds the sentence on the current page whose cue interval holds the playback position and
     * asks the current fragment to scroll to it. Cue times are relative to the page's own audio,
     * so the page start is subtracted first: the previous page's page_time, or synopsis_audio_time
     * for page 0. Example: page 1 starting at 7000 ms and progress 8500 give ms 1500; with cues
     * 0–1200 and 1200–2600, sentence 1 is highlighted.
     */
    final void highlightCue(int progress) {
        int duration = progress;
        ZHLTimeBookPageEntity currentBookPageEntity = book.book_pages.get(currentPage);
        int ms = duration - (currentPage > 0 ?
                book.book_pages.get(currentPage - 1).page_time : book.synopsis_audio_time);
        // A position at or before the page start gives ms of zero or less and highlights nothing.
        if (currentBookPageEntity != null && ms > 0) {
            int sentenceSize = currentBookPageEntity.text.size();
            for (int i = 0; i < sentenceSize; i++) {
                // 匹配当前句子位置
                if (ms >= currentBookPageEntity.text.get(i).cue_start_ms
                        && ms < currentBookPageEntity.text.get(i).cue_end_ms) {
                    // A sentence is sent again only when it differs from the last one, so repeated
                    // ticks inside one sentence do nothing. Sentence 0 is the exception: it is
                    // resent on each tick until zeroCueCount reaches its cap. onPageSelected
                    // resets both counters.
                    if (lastCueIndex != i || i == 0) {
                        if (i == 0) {
                            if (zeroCueCount < 5) {
                                zeroCueCount++;
                                highlightWord(i);
                                lastCueIndex = i;
                            }
                        } else {
                            highlightWord(i);
                            lastCueIndex = i;
                        }
                    }
                    // The loop stops at the first match. When the position lies past the last
                    // sentence's end, no sentence matches, and the highlight is cleared once for
                    // each sentence checked.
                    break;
                }else if(ms >= currentBookPageEntity.text.get(sentenceSize - 1).cue_end_ms){
                    // 超过最后一句的结束时间，清除高亮
                    resetFragmentHighlight();
                }
            }
        }
    }

    /**
     * Finds the page whose interval [previous page_time, page_time) holds the position, and acts
     * only if that page differs from currentPage. Positions inside the synopsis, or at or after
     * the last page's end, match no page and change nothing. Example: with a 3000 ms synopsis and
     * page_time 7000 and 12000, progress 11999 is page 1 and 12000 matches nothing.
     */
    final void syncPageToTime(int progress) {
        int duration = progress;
        for (int i = 0; i < book.book_pages.size(); i++) {
            // 计算页面所属播放时间区间
            int pageStartTimeMs, pageEndTimeMs;
            pageStartTimeMs = i > 0 ? book.book_pages.get(i - 1).page_time
                    : book.synopsis_audio_time;
            pageEndTimeMs = book.book_pages.get(i).page_time;
            if (duration >= pageStartTimeMs
                    && duration < pageEndTimeMs) {
                if (readViewPager != null && !isFinishing()) {
                    if(bookReadBinder != null){
                        if (currentPage != i) {
                            // In normal playback the service is paused at the boundary and the
                            // pager moves. onPageSelected then seeks to the new page's start, and
                            // the seek-complete listener starts playback again. With
                            // resumeFromSeek set the audio is already at the right place, so it
                            // keeps playing and only the icon changes.
                            if(bookReadBinder.getPlayer().isPlaying()){
                                if(resumeFromSeek){
                                    showPlayingIcon();
                                }else{
                                    bookReadBinder.pause();
                                }
                                turnToPage(i);
                            }else if(resumeFromSeek){
                                showPausedIcon();
                                turnToPage(i);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Moves the pager to a page chosen by playback, honouring the auto-turn switch and the
     * free-page limit. With auto-turn off or in follow mode the pager stays put and only the
     * paused icon shows. A locked page opens the unlock dialog, and during a resume the pager goes
     * to the page before it. Example: with vip_page_number 3, page index 3 is locked (3 + 1 > 3)
     * unless lock is 1 or the type is unlocked.
     */
    private void turnToPage(int page) {
        if (switchOn && !followMode) {
            if (page + 1 > book.vip_page_number // 大于免费页
                    && book.lock != 1 // 整本没有被锁
                    && !PictureBookTypes.isUnlocked(bookType)) { // 详情未解锁
                PictureBookTypes.showUnlockDialog(this, bookType);
                if (resumeFromSeek) { // 从播放返回到上一页
                    currentPage = page - 1;
                    readViewPager.setCurrentItem(currentPage);
                }
            } else {
                currentPage = page;
                readViewPager.setCurrentItem(currentPage);
            }
        } else {
            showPausedIcon();
        }
        // The current fragment's word popup is hidden whichever branch ran.
        if (currentFragment != null) {
            currentFragment.hideWordPopup();
        }
    }

    /**
     * Controls inside the settings popup. They stay null until showSettingsPopup first inflates
     * it, which is why syncSwitchState checks them.
     */
    RadioGroup switchGroup;
    RadioButton switchOpen;
    RadioButton switchClose;

    /**
     * 打开入口
     *
     * @param context context
     * @param book    绘本实体
     */
    public static void start(Context context, ZHLTimeBookEntity book, int bookType) {
        Intent intent = new Intent(context, ZHLBookReadActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK. A BaseActivity caller launches into its own task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes the follow flag. The reading result dialog uses it to reopen
     * this screen in follow mode.
     */
    public static void startFollow(Context context, ZHLTimeBookEntity book, int bookType, boolean isFollow) {
        Intent intent = new Intent(context, ZHLBookReadActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        intent.putExtra(EXTRA_BOOK_FOLLOW, isFollow);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is fullscreen and keeps the screen on for the whole session. Views are bound
        // before initComponentEvent and initComponentValue because both use them. The EventBus
        // registration is undone in onDestroy.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_read);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onStart() {
        // The service is started as well as bound, so it keeps running after unbinding; from
        // Android O on it is started as a foreground service. bindService delivers the binder to
        // serviceConnection, and the binding is released in onDestroy.
        super.onStart();
        Intent intent = new Intent();
        intent.setClass(this, BookReadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else {
            startService(intent);
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * EventBus calls this on the main thread for each posted BaseEvent. Any non-null event sends
     * the pager back to the first page.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            readViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initComponentEvent() {
        // The book is taken from the intent extra first. If that is missing, it falls back to the
        // book left in BookReadService.currentBook by an earlier onDestroy, then to an empty
        // entity. bookType defaults to 2.
        if (getIntent() != null) {
            book = (ZHLTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
            if(book == null){
                if(BookReadService.currentBook != null){
                    book = BookReadService.currentBook;
                }else{
                    book = new ZHLTimeBookEntity();
                }
            }
            bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 2);
            followMode = getIntent().getBooleanExtra(EXTRA_BOOK_FOLLOW, false);
            currentPage = getIntent().getIntExtra(EXTRA_BOOK_PAGE, 0);
        } else {
            book = new ZHLTimeBookEntity();
            bookType = 2;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initComponentValue() {
        // Order matters here. The playlist is seeded before it is requested, pages are loaded from
        // the zip before preparePageTimes reads them, and page times exist before the pager and
        // the service callbacks use them. Follow mode skips the playlist entirely.
        SensorsEventTracker.startPictureBook2ReadingTimer();
        // The floating player is hidden while this screen shows; showAudioBall posts it again when
        // the screen is left.
        FloatingAudioWindow.getInstance().makeInvisible();
        if(!followMode){
            addBookToAudioList();
            requestAudioList();
        }
        if(book.book_pages == null || book.book_pages.size() <= 0){
            //读取资源包中的书籍
            loadBookFromZip();
        }

        Logger.debugDefault("TimeBook pageTime_big_total:" + book.full_audio_time);
        preparePageTimes();
        updatePageIndicator();
        initFollowMode();
        initPager();
        initSpeechEvaluator();
    }

    /**
     * 将自己加入AudioList
     */
    private void addBookToAudioList() {
        // Seeds audioList with only this book, selected and playing at position 1, so the service
        // has a playlist before request 484 replaces it. A book without a positive id is not
        // added.
        if(book.id > 0){
            AudioListEntity audioListEntity = new AudioListEntity();
            audioListEntity.author = book.author;
            audioListEntity.book_id = book.id;
            audioListEntity.book_name = book.book_name;
            audioListEntity.book_name_cn = book.book_name_cn;
            audioListEntity.book_type = bookType;
            audioListEntity.cat_name = book.cat_name;
            audioListEntity.cid = book.cid;
            audioListEntity.cover_image_url = book.pic;
            audioListEntity.enable_repeat_after = book.enable_repeat_after;
            audioListEntity.full_audio_time = book.full_audio_time;
            audioListEntity.full_audio_url = book.full_audio_url;
            audioListEntity.lock = book.lock;
            audioListEntity.synopsis_audio_time = book.synopsis_audio_time;
            audioListEntity.vip_audio_time = book.vip_audio_time;
            audioListEntity.vip_audio_tip = book.vip_audio_tip;
            audioListEntity.position = 1;
            audioListEntity.isSelect = true;
            audioListEntity.isPlaying = true;

            audioList.clear();
            audioList.add(audioListEntity);
        }
    }

    /**
     * 请求audioList播放列表
     */
    private void requestAudioList() {
        // Request code 484 asks for the playlist of this book type, and the answer arrives in
        // onRequestSuccess. requireNonNull throws if the factory returns no request for the code.
        Request request = RequestFactory.create(484,bookType);
        RequestSender.send(Objects.requireNonNull(request),ZHLBookReadActivity.this);
    }

    private void clearFragmentHighlight() {
    }

    /**
     * Turns per-page audio durations into cumulative end times stored in page_time.
     * syncPageToTime, highlightCue, seekAudioToPage and the follow-mode play button all read
     * these. Example: a 3000 ms synopsis with page audio of 4000 and 5000 ms gives page_time 7000
     * and 12000, so page 1 spans 7000–12000 ms. Each page is prepared synchronously with one
     * reused MediaPlayer, which is released in onDestroy. A page with no audio path, or whose audio
     * fails to prepare, adds 0 ms and gets an empty interval.
     */
    private void preparePageTimes() {
        mediaPlayer = new MediaPlayer();
        for (int i = 0; i < book.book_pages.size(); i++) {
            String audioPath = book.book_pages.get(i).audio_url;
            Logger.debugDefault("TimeBook audioPath" + i + ":" + audioPath);
            int duration = 0;
            if (!TextUtils.isEmpty(audioPath)) {
                try {
                    // reset returns the reused player to its idle state, which setDataSource
                    // needs, before each page.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                    Logger.debugDefault("TimeBook pageTime" + i + ":" + mediaPlayer.getDuration());
                    duration = mediaPlayer.getDuration();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // page_time holds running totals, not per-page lengths.
            if (i > 0) {
                book.book_pages.get(i).page_time = book.book_pages.get(i - 1).page_time
                        + duration;
            } else {
                book.book_pages.get(i).page_time = book.synopsis_audio_time + duration;
            }
            Logger.debugDefault("TimeBook pageTime_"+i+"_total:" + book.book_pages.get(i).page_time);
        }
    }

    private void initFollowMode() {
        // Follow mode shows the microphone and the star grid, hides the language toggle and turns
        // auto page-turn off. Saved results for this book and user are restored when any exist.
        // Otherwise one empty result per page is created, with a 1-based page_no and an id built
        // from the page's first English sentence, the book id, the user id and the edition id.
        if (followMode) {
            microPhoneLayout.setVisibility(View.VISIBLE);
            followRecyclerView.setVisibility(View.VISIBLE);
            layoutEnglish.setGravity(Gravity.TOP);
            ivLanguage.setVisibility(View.INVISIBLE);
            switchOn = false;

            sentenceResults.clear();
            // 查询本地存储的跟读结果
            List<SentenceResultEntity> localResults = SentenceResultDao.getInstance()
                    .findByBookAndUser(book.id, OwnApplicationLike.getUserId());
            if (localResults != null && localResults.size() > 0) {
                sentenceResults.addAll(localResults);
            } else {
                for (int i = 0; i < book.book_pages.size(); i++) {
                    SentenceResultEntity entity = new SentenceResultEntity();
                    String sentence = "";
                    if (book.book_pages.get(i).text != null && book.book_pages.get(i).text.size() > 0) {
                        sentence = book.book_pages.get(i).text.get(0).text_en;
                    }
                    entity.id = sentence + book.id + OwnApplicationLike.getUserId() + OwnApplicationLike.getEditionId();
                    entity.book_id = book.id;
                    entity.user_id = OwnApplicationLike.getUserId();
                    entity.page_no = i + 1;
                    sentenceResults.add(entity);
                }
            }
            followAdapter = new BookReadFollowAdapter(R.layout.follow_star_item, sentenceResults);
            // Eight stars per row, one per result. Tapping a star jumps to that page, under the
            // same free-page check as turnToPage.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8);
            followRecyclerView.setLayoutManager(gridLayoutManager);
            followRecyclerView.setAdapter(followAdapter);
            followAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (sentenceResults.size() > position) {
                        if (position + 1 > book.vip_page_number // 大于免费页
                                && book.lock != 1 // 整本书未锁
                                && !PictureBookTypes.isUnlocked(bookType)) {
                            PictureBookTypes.showUnlockDialog(ZHLBookReadActivity.this, bookType);
                        } else {
                            currentPage = position;
                            readViewPager.setCurrentItem(currentPage);
                        }
                    }
                }
            });
        } else {
            // In reading mode the text sits at the bottom and the microphone row keeps its space
            // while hidden.
            microPhoneLayout.setVisibility(View.INVISIBLE);
            layoutEnglish.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The follow list's height is known only after layout, so it is read when focus changes.
        // It is posted as a HintInfo and kept for fragments that getItem creates later.
        followListHeight = followRecyclerView.getHeight();
        EventBus.getDefault().post(new HintInfo("hight", followListHeight));
    }

    private void initSpeechEvaluator() {
        speechEvaluator = new SpeechEvaluator(this, microPhone);
        speechEvaluator.setListener(this);
    }

    private void updatePageIndicator() {
        // Shows a 1-based position, for example "3/10" for index 2 of ten pages. The language
        // toggle appears only for book type 2.
        tvPageIndicator.setText((currentPage + 1) + "/" + book.book_pages.size());
        if (bookType == 2) {
            ivLanguage.setVisibility(View.VISIBLE);
        } else {
            ivLanguage.setVisibility(View.GONE);
        }
    }

    final void showPlayingIcon() {
        if (ivVoice != null) {
            ivVoice.setImageResource(R.drawable.book_info_playing);
        }
    }

    final void showPausedIcon() {
        if (ivVoice != null) {
            ivVoice.setImageResource(R.drawable.book_info_play);
        }
    }

    private void initPager() {
        pagerAdapter = new BookPagerAdapter(getSupportFragmentManager());
        readViewPager.setAdapter(pagerAdapter);
        readViewPager.addOnPageChangeListener(this);
        // Every page fragment is kept alive, so page changes never recreate them. A start page
        // from the intent is applied only when it is past the first page.
        readViewPager.setOffscreenPageLimit(book.book_pages.size());
        if (currentPage > 0) {
            readViewPager.setCurrentItem(currentPage);
        }
    }

    private void loadBookFromZip() {
        // Returns without changes when the cached zip entry or its lyric file is missing.
        // Otherwise it parses the lyric JSON and, if that yields an entity, replaces book_pages
        // with pages built from it.
        ZipCacheManager manager = new ZipCacheManager(book);
        zipFileEntity = manager.loadZipFileEntity();
        if(zipFileEntity == null ||
                !new File(zipFileEntity.lrc.path).exists()){
            //资源不存在
            return;
        }
        String lrcJson = TextFileReader.readFileText(zipFileEntity.lrc.path);
        ZHLLrcEntity entity = JsonHp.getInstance().fromJson(lrcJson,ZHLLrcEntity.class);
        if(entity != null){
            buildPagesFromLrc(entity);
        }
    }

    /**
     * Builds book pages from lyric pages. A lyric page with several audio segments becomes one
     * book page per segment, each taking the image and sections whose page_number matches the
     * segment; a section matches by its first word. A lyric page with one segment becomes one book
     * page, with image 1 on the left, image 2 on the right and all its sections. Pages with no
     * audio are skipped. Numbering restarts at 1, so lyric pages with 2 and 1 segments give pages
     * 1, 2 and 3.
     */
    private void buildPagesFromLrc(ZHLLrcEntity entity) {
        book.book_pages = new ArrayList<>();
        if(entity.getPages() != null && entity.getPages().size() > 0){
            int current = 1;

            for (ZHLLrcEntity.PagesBean listEntity : entity.getPages()){
                if(listEntity.getAudio_list().size() > 1){
                    // 多段音频，每段拆成一页
                    for (ZHLLrcEntity.PagesBean.AudioListBean audioBean : listEntity.getAudio_list()){
                        ZHLTimeBookPageEntity pageEntity = new ZHLTimeBookPageEntity();
                        pageEntity.audio_url = findMp3Path(audioBean.getAudio_url());

                        //找图片
                        for (ZHLLrcEntity.PagesBean.ImageResourceBean imageResourceBean : listEntity.getImage_resource()){
                            if(audioBean.getPage_number() == imageResourceBean.getPage_number()){
                                pageEntity.img_left = findPicPath(imageResourceBean.getImage_url());
                            }
                        }

                        pageEntity.text = new ArrayList<>();
                        for (ZHLLrcEntity.PagesBean.SectionsBean sectionsBean : listEntity.getSections()){
                            if(sectionsBean.getWords() != null && sectionsBean.getWords().size() > 0
                                    && audioBean.getPage_number() == sectionsBean.getWords().get(0).getPage_number()){
                                ZHLTimeBookPageEntity.TextBean textBean = new ZHLTimeBookPageEntity.TextBean();
                                textBean.text_en = sectionsBean.getText();
                                textBean.text_cn = sectionsBean.getTranslate();

                                ZHLLrcEntity.PagesBean.SectionsBean.WordsBean word = sectionsBean.getWords().get(0);
                                // Both cue bounds come from the section's first word. Empty
                                // strings leave the defaults, and a non-numeric value makes
                                // parseInt throw NumberFormatException.
                                if(!TextUtils.isEmpty(word.getCue_start_ms())){
                                    textBean.cue_start_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_start_ms());
                                }

                                if(!TextUtils.isEmpty(word.getCue_end_ms())){
                                    textBean.cue_end_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_end_ms());
                                }
                                pageEntity.text.add(textBean);
                            }
                        }
                        pageEntity.page_number = current++;
                        book.book_pages.add(pageEntity);

                    }
                }else if(listEntity.getAudio_list().size() == 1){
                    // 单段音频，整页
                    ZHLTimeBookPageEntity pageEntity = new ZHLTimeBookPageEntity();
                    if(listEntity.getAudio_list() != null && listEntity.getAudio_list().size() > 0){
                        pageEntity.audio_url = findMp3Path(listEntity.getAudio_list().get(0).getAudio_url());
                    }

                    //找图片
                    for (ZHLLrcEntity.PagesBean.ImageResourceBean imageResourceBean : listEntity.getImage_resource()){
                        switch (imageResourceBean.getPage_number()){
                            case 1:
                                pageEntity.img_left = findPicPath(imageResourceBean.getImage_url());
                                break;
                            case 2:
                                pageEntity.img_right = findPicPath(imageResourceBean.getImage_url());
                                break;
                        }
                    }
                    pageEntity.text = new ArrayList<>();
                    for (ZHLLrcEntity.PagesBean.SectionsBean sectionsBean : listEntity.getSections()){
                        ZHLTimeBookPageEntity.TextBean textBean = new ZHLTimeBookPageEntity.TextBean();
                        textBean.text_en = sectionsBean.getText();
                        textBean.text_cn = sectionsBean.getTranslate();


                        if(sectionsBean.getWords() != null && sectionsBean.getWords().size() > 0){
                            ZHLLrcEntity.PagesBean.SectionsBean.WordsBean word = sectionsBean.getWords().get(0);
                            if(!TextUtils.isEmpty(word.getCue_start_ms())){
                                textBean.cue_start_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_start_ms());
                            }

                            if(!TextUtils.isEmpty(word.getCue_end_ms())){
                                textBean.cue_end_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_end_ms());
                            }
                        }

                        pageEntity.text.add(textBean);
                    }
                    pageEntity.page_number = current++;
                    book.book_pages.add(pageEntity);
                }
            }
        }

        try {
            Logger.debugDefault("BOOK PAGE :"+JsonHp.toJson(book));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a file name from the lyric JSON to its extracted path by exact match. It returns null
     * when the list is empty or nothing matches; that page then has no audio, and preparePageTimes
     * adds 0 ms for it.
     */
    private String findMp3Path(String audio_url) {
        if(zipFileEntity.mp3 == null || zipFileEntity.mp3.size() <= 0){
            return null;
        }
        for (ZHLTimeBookZipFileEntity.FileEntity entity : zipFileEntity.mp3){
            if(entity.name.equals(audio_url)){
                return entity.path;
            }
        }
        return null;
    }

    /**
     * The same exact-name lookup for images. A null result leaves that image side unset.
     */
    private String findPicPath(String image_url) {
        if(zipFileEntity.pic == null || zipFileEntity.pic.size() <= 0){
            return null;
        }
        for (ZHLTimeBookZipFileEntity.FileEntity entity : zipFileEntity.pic){
            if(entity.name.equals(image_url)){
                return entity.path;
            }
        }
        return null;
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getCode()) {
                case 27: //分享
                    List<SocializeShareEntity> shareEntities = (List<SocializeShareEntity>) response.getData();
                    if (shareEntities != null && !shareEntities.isEmpty()) {
                        shareEntity = shareEntities.get(0);
                        // Three slots, in the order avatar, book cover, QR code, which
                        // downloadShareImages fills and createShareView reads by index.
                        shareImageUris.add(null);
                        shareImageUris.add(null);
                        shareImageUris.add(null);
                        if (shareEntity != null) {
                            prepareShareImages();
                        }
                    } else {
                        toast("分享内容获取失败，请重试");
                    }
                    break;
                case 484://播放列表
                    List<AudioListEntity> abcTimeEntities = (List<AudioListEntity>) response.getData();
                    if (null != abcTimeEntities && abcTimeEntities.size() > 0) {
                        // The returned list is renumbered from 1 and tagged with this book type,
                        // and the entry for this book is marked selected. It then replaces
                        // audioList and, if the service is connected, the service playlist.
                        for(int i=0; i<abcTimeEntities.size(); i++){
                            if(book.id == abcTimeEntities.get(i).book_id){
                                abcTimeEntities.get(i).isSelect = true;
                            }
                            abcTimeEntities.get(i).position = i + 1;
                            abcTimeEntities.get(i).book_type = bookType;
                        }
                        audioList.clear();
                        audioList.addAll(abcTimeEntities);
                        if (bookReadBinder != null) {
                            bookReadBinder.setPlaylist(audioList);
                        }
                    }
                    break;
                case 302:
                    ReadSubmitResponseEntity responseEntity = (ReadSubmitResponseEntity) response.getData();
                    if (responseEntity != null) {
                        // A clip that is still playing is stopped before the fixed result clip
                        // starts.
                        if(audioPlayer.isPlaying()){
                            audioPlayer.stop();
                        }
                        audioPlayer.play("http://files.example/group1/M01/05/AA/dr5jH11ifXCIc68qAAAAPADrdAEAAIwDwIxWtwAAABU017.mp3",null,0);
                        if (followMode) {
                            // Submitted follow results are deleted from local storage, so the next
                            // follow session starts with empty pages. The dialog is shown through
                            // the foreground activity's fragment manager.
                            SentenceResultDao.getInstance().deleteAll(sentenceResults);
                            BookFollowReadResultDialog dialog =
                                    BookFollowReadResultDialog.newInstance(responseEntity.gold);
                            dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
                            dialog.setResultListener(new BookFollowReadResultDialog.FollowReadResultListener() {
                                @Override
                                public void onBackClick() {
                                    SensorsEventTracker.trackPictureBook2ResultBtns(book.id + "", book.book_name, book.cat_name, "跟读", "返回");
                                    finish();
                                }

                                @Override
                                public void onShareClick() {
                                    SensorsEventTracker.trackPictureBook2ResultBtns(book.id + "", book.book_name, book.cat_name, "跟读", "去分享");
                                    // Share request code 27 with 41; its result is handled in case
                                    // 27 above.
                                    execute(RequestFactory.create(27, 41), ZHLBookReadActivity.this);
                                }
                            });
                        } else {
                            // Follow reading is offered only for book type 2 with
                            // enable_repeat_after equal to 1.
                            Boolean enableFollow = bookType == 2
                                    && book.enable_repeat_after == 1
                                    ? true : false;
                            BookReadResultDialog dialog =
                                    BookReadResultDialog.newInstance(responseEntity.gold, enableFollow);
                            dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
                            dialog.setResultListener(new BookReadResultDialog.ReadResultListener() {
                                @Override
                                public void onBackClick() {
                                    SensorsEventTracker.trackPictureBook2ResultBtns(book.id + "", book.book_name, book.cat_name, "阅读", "返回");
                                    finish();
                                }

                                @Override
                                public void onFollowReadClick() {
                                    SensorsEventTracker.trackPictureBook2ResultBtns(book.id + "", book.book_name, book.cat_name, "阅读", "去跟读");
                                    // Relaunches this screen in follow mode with type 2, then
                                    // closes this instance.
                                    startFollow(ZHLBookReadActivity.this, book, 2, true);
                                    finish();
                                }
                            });
                        }
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    /**
     * Builds the share card from the user, the book and the share entity. Its images come from the
     * shareImageUris slots, so prepareShareImages must fill them first. Scores are stored times
     * 100, so practice_score_max 8650 shows as 86 by integer division. The title's placeholder is
     * replaced with the app name, and the result is written back into shareEntity.title.
     */
    private View createShareView() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_view_layout, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
        TextView tvFinishBook = (TextView) view.findViewById(R.id.tv_finish_book);
        ImageView ivBook = (ImageView) view.findViewById(R.id.iv_book);
        TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
        TextView tvAppTitle = (TextView) view.findViewById(R.id.tv_app_title);
        TextView tvAppContent = (TextView) view.findViewById(R.id.tv_app_content);
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);

        // 设置值
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (null != user) {
            ivHead.setImageURI(shareImageUris.get(0));
            tvName.setText(user.real_name);
        }

        if (book != null) {
            tvFinishBook.setText("今天完成了《" + book.book_name + "》的 英文跟读练习！");
            ivBook.setImageURI(shareImageUris.get(1));
            tvScore.setText("最优成绩：" + (book.practice_score_max / 100 + "分"));
        }

        if (null != shareEntity) {
            String zhlAppName = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name);
            shareEntity.title = PlaceholderText.replacePlaceholder(shareEntity.title, zhlAppName, 1);
            tvAppTitle.setText(shareEntity.title);
            tvAppContent.setText(shareEntity.content);
            ivQrCode.setImageURI(shareImageUris.get(2));
        }
        return view;
    }

    /**
     * Shares at once when all three image slots are filled. Otherwise it downloads avatar, cover
     * and QR image in that order with a fresh Volley queue, behind a loading dialog. A user
     * without an avatar gets the "default_avatar" marker, which downloadShareImages maps to the
     * bundled default head image.
     */
    private void prepareShareImages() {
        boolean prepared = !shareImageUris.contains(null);
        if (prepared) {
            shareToWeixinCircle();
        } else {

            showLoadingDialog();

            RequestQueue mQueue = Volley.newRequestQueue(this);

            String avatar = OwnApplicationLike.getUserInfo().avatar_url;
            if (TextUtils.isEmpty(avatar)) avatar = "default_avatar";
            String[] urls = {avatar, book.pic, shareEntity.image_url};
            downloadShareImages(urls, mQueue, 0);
        }
    }

    /**
     * Renders the card at 350×760 dp into a bitmap and shares it as an image to the WEIXIN_CIRCLE
     * platform through the share SDK. The callback shows a toast once a result arrives.
     */
    private void shareToWeixinCircle() {
        int targetWidth = DensityUtil.dp2px(this, 350.0F);
        int targetHeight = DensityUtil.dp2px(this, 760.0F);

        View shareView = createShareView();
        Bitmap bitmap = BitmapUtil.viewToBitmap(shareView, targetWidth, targetHeight);
        bitmap.recycle();

        View view = createShareView();
        bitmap = BitmapUtil.viewToBitmap(view, targetWidth, targetHeight);

        UMImage image = new UMImage(this, bitmap);
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(image);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.setCallback(new ShareResultListener(String.valueOf(book.id), "韩国绘本跟读") {
            @Override
            public void onResult(SHARE_MEDIA media) {
                super.onResult(media);
                ZHLBookReadActivity.this.toast("分享成功");
            }
        });
        shareAction.share();
    }

    /**
     * Downloads the urls one at a time by recursion. Each success saves the bitmap to a file,
     * stores its Uri in slot index and calls itself with index + 1. Reaching urls.length stops the
     * queue, hides the loading dialog and shares. An empty url, such as a book without a cover,
     * ends the chain with a toast, and so does a network error.
     */
    private void downloadShareImages(final String[] urls, final RequestQueue mQueue, final int index) {


        if (index == urls.length) {
            mQueue.stop();
            hideLoadingDialog();
            shareToWeixinCircle();
        } else {
            ImageRequest imageRequest;
            String url = urls[index];
            if (TextUtils.isEmpty(url)) {
                mQueue.stop();
                hideLoadingDialog();
                toast("分享失败");
            } else if ("default_avatar".equals(url)) {
                shareImageUris.set(index, ImageUrlHelper.resourceToUri(R.drawable.default_head));
                downloadShareImages(urls, mQueue, index + 1);
            } else {
                // Volley decodes the image to at most 600×600 with center crop in ARGB_8888. The
                // slot index is passed to saveBitmapToFile along with the bitmap.
                imageRequest = new ImageRequest(url, new com.android.volley.Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        ZHLBookReadActivity.this.shareImageUris.set(index, ImageUrlHelper.fileToUri(CommonUtils.saveBitmapToFile(bitmap, index)));
                        downloadShareImages(urls, mQueue, index + 1);
                    }
                }, 600, 600, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.stop();
                        // The toast and the dialog change are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                toast("图片下载失败");
                                hideLoadingDialog();
                            }
                        });
                    }
                });
                mQueue.add(imageRequest);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In reading mode, with a playlist and a connected service, pressing back posts the
        // floating audio ball before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!followMode) {
                if (audioList.size() > 0 && bookReadBinder != null) {
                    showAudioBall();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_voice, R.id.iv_set, R.id.iv_back, R.id.iv_language, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaving follow mode asks for confirmation. Choice 0 saves the current results,
                // which initFollowMode restores next time, then finishes; any other choice keeps
                // the screen open.
                if(followMode){
                    WordsPreviewExitDialog exitDialog = WordsPreviewExitDialog.newInstance("您还没有完成跟读是否退出？");
                    exitDialog.setListener(new WordsPreviewExitDialog.ExitChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            if(choice == 0){
                                SentenceResultDao.getInstance().saveOrUpdateAll(sentenceResults);
                                finish();
                            }
                        }
                    });
                    exitDialog.show(fragmentManager);
                }else{
                    // Same hand-off to the floating audio ball as the back key, followed by
                    // finish.
                    if(audioList.size() > 0 && bookReadBinder != null){
                        showAudioBall();
                    }
                    finish();
                }
                break;
            case R.id.tv_submit:
                // Builds a type-2 submission from every page result, and a null entry counts as
                // full score 10000. The score is the integer average, and spend_time is in
                // seconds. Example: pages scored 8000 and 9000 with spans of 4200 and 3900 ms give
                // score 8500 and spend_time 8. The average also becomes practice_score_max for the
                // share card.
                ABCTimeReadResultEntity readResultEntity = new ABCTimeReadResultEntity();
                readResultEntity.book_id = book.id;
                readResultEntity.type = 2;
                readResultEntity.sentence_result = new ArrayList<>();
                int score = 0;
                int spentTime = 0;
                for (int i = 0; i < sentenceResults.size(); i++) {
                    SentenceResultEntity result = sentenceResults.get(i);
                    if(result == null){
                        result = new SentenceResultEntity();
                        result.score = 10000;
                        result.audio_url = "";
                        result.result_json = "";
                    }
                    spentTime += result.last_audio_span_time;
                    score += result.score;
                    readResultEntity.sentence_result.add(result);
                }
                readResultEntity.score = score / sentenceResults.size();
                book.practice_score_max = readResultEntity.score;
                readResultEntity.spend_time = spentTime / 1000;
                executeLoadingCanStop(RequestFactory.create(302, readResultEntity,bookType), this);
                break;
            case R.id.iv_language:
                // Toggles the text language. The event carries the new mode (2 English, 1 Chinese,
                // as in getItem) and the current page's page_number, and the icon shows the new
                // mode.
                if (chineseMode) {
                    EventBus.getDefault().post(new ProgressTypeEvent(2, book.book_pages.get(currentPage).page_number));
                    chineseMode = false;
                    ivLanguage.setImageDrawable(context.getResources().getDrawable(R.drawable.english));
                } else {
                    EventBus.getDefault().post(new ProgressTypeEvent(1, book.book_pages.get(currentPage).page_number));
                    chineseMode = true;
                    ivLanguage.setImageDrawable(context.getResources().getDrawable(R.drawable.chinese));
                }
                break;
            case R.id.iv_voice:
                if(bookReadBinder == null){
                    Toast.makeText(this, "音乐播放服务连接失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // Pausing also clears the sentence highlight.
                if (bookReadBinder.getPlayer().isPlaying()) {
                    bookReadBinder.pause();
                    resetFragmentHighlight();
                } else {
                    // In follow mode playback stays inside the current page. Before the page's end
                    // it resumes; at or past the end it seeks back to the page start, and the
                    // seek-complete listener restarts it. Example: page 1 spans 7000–12000 ms, so
                    // position 12000 seeks to 7000.
                    if (followMode) {
                        int endPageTime = book.book_pages.get(currentPage).page_time;
                        int currentPosition = bookReadBinder.getPlayer().getCurrentPosition();
                        int startPageTime = currentPage > 0 ? book.book_pages.get(currentPage - 1).page_time : book.synopsis_audio_time;
                        if (currentPosition < endPageTime) {
                            bookReadBinder.resume();
                        } else {
                            bookReadBinder.seekTo(startPageTime);
                        }
                    } else {
                        bookReadBinder.resume();
                    }
                }
                break;
            case R.id.iv_set:
                // The popup is built once. Later taps toggle it, and reopening restores the seek
                // bar to the last applied speed and the radio buttons to switchOn.
                if (settingsPopup == null) {
                    showSettingsPopup();
                } else {
                    if (settingsPopup.isShowing()) {
                        settingsPopup.dismiss();
                    } else {
                        if (speedSeekBar != null) {
                            speedSeekBar.setProgress(speedProgress);
                        }
                        syncSwitchState();
                        settingsPopup.showAsDropDown(ivSet);
                    }
                }
                break;
        }
    }

    /**
     * Posts the floating-player entry for this book with the track's total length and play state.
     * The subtitle is the Chinese name for type 2 and the author otherwise. A book without full
     * audio posts nothing.
     */
    private void showAudioBall() {
        int total = bookReadBinder.getPlayer().getDuration();
        Logger.debugDefault("TimeBook total dialog:" + total);
        boolean isPlaying = bookReadBinder.isPlaying();
        String subTitle = 2 == bookType ? book.book_name_cn : book.author;
        if (!TextUtils.isEmpty(book.full_audio_url)) {
            FloatingAudioWindow.getInstance().postAudioBallEvent(new AudioBallEntity(book.book_name, subTitle, book.pic, total, isPlaying));
        }
    }

    /**
     * Inflates the popup with the auto page-turn radio group and the speed seek bar. A background
     * drawable together with outside-touchable lets a tap outside dismiss it. Radio changes only
     * update switchOn, which turnToPage reads at the next page boundary.
     */
    private void showSettingsPopup() {
        View view = getLayoutInflater().inflate(R.layout.read_book_set_dialog, null);
        switchGroup = (RadioGroup) view.findViewById(R.id.switch_group);
        switchOpen = (RadioButton) view.findViewById(R.id.switch_open);
        switchClose = (RadioButton) view.findViewById(R.id.switch_close);
        speedSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
        settingsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsPopup.setBackgroundDrawable(new BitmapDrawable());
        settingsPopup.setOutsideTouchable(true);
        settingsPopup.showAsDropDown(ivSet);
        syncSwitchState();
        speedSeekBar.setOnSeekBarChangeListener(this);
        switchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.switch_open:
                        switchOn = true;
                        break;
                    case R.id.switch_close:
                        switchOn = false;
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    private void syncSwitchState() {
        if (switchOpen != null && switchClose != null) {
            if (switchOn) {
                switchOpen.setChecked(true);
            } else {
                switchClose.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 翻页被拦截后记为免费页数，下一次选页时不重新定位音频
    int vipRedirectPage = -1;

    /**
     * Handles each page change, whether from a swipe, a star tap or turnToPage. A locked page
     * opens the unlock dialog, sends the pager back to currentPage and sets vipRedirectPage, so
     * the selection caused by that send-back does not seek. An allowed page resets cue tracking
     * and seeks the narration to the page start, unless the change came from playback
     * (resumeFromSeek) or from a redirect.
     */
    @Override
    public void onPageSelected(int position) {
        if (position + 1 > book.vip_page_number // 大于免费页
                && book.lock != 1 // 整本书未锁
                && !PictureBookTypes.isUnlocked(bookType)) {
            vipRedirectPage = book.vip_page_number;
            PictureBookTypes.showUnlockDialog(this, bookType);
            readViewPager.setCurrentItem(currentPage);
            if (resumeFromSeek) {
                resumeFromSeek = false;
            }
        } else {
            currentPage = position;
            lastCueIndex = -1;
            zeroCueCount = 0;
            if(vipRedirectPage == -1){
                if (resumeFromSeek) {
                    resumeFromSeek = false;
                } else {
                    seekAudioToPage();
                    showPlayingIcon();
                }
            }else{
                vipRedirectPage = -1;
            }
            tvPageIndicator.setText((currentPage + 1) + "/" + book.book_pages.size());
        }
    }

    /**
     * Seeks to the start of currentPage: the previous page's page_time, or the synopsis end for
     * page 0. Playback restarts through the seek-complete listener from startFromSynopsis.
     */
    private void seekAudioToPage() {
        if (bookReadBinder != null) {
            final int startPageTime = currentPage > 0 ? book.book_pages.get(currentPage - 1).page_time : book.synopsis_audio_time;
            bookReadBinder.seekTo(startPageTime);
            Logger.debugDefault("page seekTo:"+startPageTime + "PageSelected:"+currentPage);
            Logger.debugDefault("page seekTo result:"+bookReadBinder.getPlayer().getCurrentPosition());
        }
    }

    private boolean scrolling;

    /**
     * The states are ViewPager's: 0 idle, 1 dragging, 2 settling. scrolling is false only after a
     * drag, so reaching idle straight from a drag with no settling means the swipe moved nowhere.
     * On the last page in reading mode, that counts as finishing the book and submits a type-1
     * result with full score 10000. Setting scrolling to true afterwards keeps a second idle from
     * submitting again.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0:
                if (!scrolling && currentPage >= book.book_pages.size() - 1) {
                    if (!followMode) {
                        ABCTimeReadResultEntity readResultEntity = new ABCTimeReadResultEntity();
                        readResultEntity.book_id = book.id;
                        readResultEntity.type = 1;
                        readResultEntity.score = 10000;
                        executeLoadingCanStop(RequestFactory.create(302, readResultEntity,bookType), this);
                    }
                }
                scrolling = true;
                break;
            case 1:
                scrolling = false;
                break;
            case 2:
                scrolling = true;
                break;
        }
    }

    private void pauseIfPlaying() {
        if (bookReadBinder != null) {
            if(bookReadBinder.getPlayer().isPlaying()){
                bookReadBinder.stop();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    private int speedProgress = 50;

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Speed is progress / 100 + 0.5, so the default 50 plays at 1.0x and 0 at 0.5x. The
        // progress is remembered for reopening the popup even when the service is not connected,
        // though in that case no speed is applied.
        speedProgress = seekBar.getProgress();
        if (bookReadBinder != null) {
            float speed = ((float) speedProgress) / 100 + .5f;
            bookReadBinder.getPlayer().setSpeed(speed);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart() {
        StringBuffer sb = new StringBuffer();
        ZHLTimeBookPageEntity currentPageEntity = book.book_pages.get(currentPage);
        List<ZHLTimeBookPageEntity.TextBean> textBeanList = currentPageEntity.text;
        for (int i = 0; i < textBeanList.size(); i++) {
            sb.append(textBeanList.get(i).text_en);
        }
        speechEvaluator.startEvaluation(currentPage, sb.toString(), (float) book.oral_ratio / 100, recordDuration);
        if (bookReadBinder != null && bookReadBinder.isPlaying()) {
            bookReadBinder.pause();
        }
    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onSpeechEvalStart(int id) {

    }

    @Override
    public void onAudioSpanTime(int span) {
        // The recorded span is stored on the current page's result and summed into spend_time at
        // submit.
        sentenceResults.get(currentPage).last_audio_span_time = span;
    }

    @Override
    public void onRecordError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
        // These two recorder error codes show the record-permission tip and return without
        // stopping evaluation. Any other error stops it.
        if (error.code == -1001 || error.code == -1002) {
            DialogHelper.showRecordPermissionTip(this, true);
            return;
        }
        speechEvaluator.stopEvaluation();
    }

    @Override
    public void onEvalError(AudioRecorder.RecordPlayer recordPlayer, Object bizData) {
        handleEvalError(bizData);
    }

    @Override
    public void onEvalResult(String resultJson, String audioUrl, AudioRecorder.RecordPlayer recordPlayer, Object bizData) {
        handleEvalResult(resultJson, audioUrl, bizData);
    }

    @Override
    public void onRecordFinished() {
        // After each recording the star grid is redrawn and the submit button is shown or hidden.
        refreshFollowList();

    }

    /**
     * Recording limit in milliseconds, passed to startEvaluation.
     */
    private int recordDuration = 30000;

    /**
     * A failed evaluation clears the page's result, so allSentencesScored treats the page as not
     * done, and it shows a score of 0.
     */
    private void handleEvalError(Object bizData) {
        CommonLogger.error("===============evalError=================");
        sentenceResults.get(currentPage).result_json = "";
        sentenceResults.get(currentPage).audio_url = "";
        sentenceResults.get(currentPage).score = 0;
        speechEvaluator.showScore(0);
    }

    /**
     * Averages the line scores, times 100, into the page's score. Example: lines scored 80.0 and
     * 90.5 give (8000 + 9050) / 2 = 8525, shown as 85. If parsing throws, the empty PCResult has
     * no lines and the score stays 0. The raw JSON and the recording path are saved on the page's
     * result, and the page text and shown score go to analytics.
     */
    private void handleEvalResult(String resultJson, String path, Object bizData) {
        PCResult result = new PCResult();
        try {
            result = Response.getGson().fromJson(resultJson, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int totalScore = 0;
        if (result.lines != null && !result.lines.isEmpty()) {
            for (int j = 0; j < result.lines.size(); j++) {
                totalScore = (int) (totalScore + result.lines.get(j).score * 100.0);
            }
            totalScore = totalScore / result.lines.size();
        }

        sentenceResults.get(currentPage).result_json = resultJson;
        sentenceResults.get(currentPage).audio_url = path;
        sentenceResults.get(currentPage).score = totalScore;

        // 底部展示句子得分
        int sentenceTotalScore;

        sentenceTotalScore = sentenceResults.get(currentPage).score / 100;

        speechEvaluator.showScore(sentenceTotalScore);

        StringBuffer sb = new StringBuffer();
        ZHLTimeBookPageEntity currentPageEntity = book.book_pages.get(currentPage);
        List<ZHLTimeBookPageEntity.TextBean> textBeanList = currentPageEntity.text;
        for (int i = 0; i < textBeanList.size(); i++) {
            sb.append(textBeanList.get(i).text_en);
        }
        SensorsEventTracker.trackPictureBook2Practise(book.id + "", book.book_name, book.cat_name, sb.toString(), sentenceTotalScore + "", "句子");
    }

    private void refreshFollowList() {
        // The stars are redrawn from sentenceResults, which the evaluation callbacks have just
        // updated.
        followAdapter.notifyDataSetChanged();
        if (allSentencesScored()) { // 所有页跟读完毕，显示提交
            ivSubmit.setVisibility(View.VISIBLE);
        } else {
            ivSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Counts pages with an empty result_json and returns true only when there are none, so an
     * empty list also counts as all done.
     */
    private boolean allSentencesScored() {
        int count = 0;
        for (int i = 0; i < sentenceResults.size(); i++) {
            if (TextUtils.isEmpty(sentenceResults.get(i).result_json)) {
                count++;
            }
        }
        return count <= 0 ? true : false;
    }

    public void highlightWord(int wordPosition) {
        if (currentFragment != null) {
            // The index is the sentence index chosen by highlightCue, forwarded to the visible
            // fragment.
            currentFragment.scrollToSentence(wordPosition);
        }
    }

    public void resetFragmentHighlight() {
        if (currentFragment != null) {
            // Clearing the highlight means hiding the visible fragment's word popup.
            currentFragment.hideWordPopup();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch-down is offered to the current fragment's cancelFold before normal dispatch,
        // whichever view it lands on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != currentFragment) {
                    currentFragment.cancelFold(event);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With auto page-turn off or in follow mode, the narration stops when the screen leaves
        // the foreground. In reading mode with auto-turn on, it keeps playing in the service. The
        // result clip and any running evaluation are stopped in every case.
        if (!switchOn || followMode) {
            if(bookReadBinder != null){
                bookReadBinder.stop();
            }
        }
        audioPlayer.stop();
        speechEvaluator.onCancel();
    }

    @Override
    protected void onDestroy() {
        // The book is left in BookReadService.currentBook, so a later launch without a book extra
        // reopens it. Unbinding and nulling the binder make the null checks in handlers hold from
        // here on. The service is stopped only in the cases where onPause stopped playback.
        BookReadService.currentBook = book;
        EventBus.getDefault().unregister(this);
        audioPlayer.release();
        speechEvaluator.release();
        mediaPlayer.release();
        if(book != null){
            SensorsEventTracker.endPictureBook2ReadingTimer(""+book.id,book.book_name,book.cat_name,followMode ? "跟读":"阅读");
        }
        if(serviceConnection != null){
            unbindService(serviceConnection);
            bookReadBinder = null;
        }
        if(!switchOn || followMode){
            Intent intent = new Intent(this, BookReadService.class);
            stopService(intent);
        }
        super.onDestroy();
    }

    public class BookPagerAdapter extends FragmentPagerAdapter {

        public BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the visible fragment in currentFragment, which highlighting, popup hiding and
            // touch handling address.
            currentFragment = (BookReadFragment) object;
        }

        @Override
        public Fragment getItem(int position) {
            // Each new fragment takes the language mode and follow-list height that are current
            // when it is created.
            int mode = chineseMode ? 1 : 2;
            return BookReadFragment.newInstance(book.book_pages.get(position), mode, followListHeight);
        }

        @Override
        public int getCount() {
            // A book with null pages shows no pages.
            return book.book_pages == null ? 0 : book.book_pages.size();
        }
    }
}
