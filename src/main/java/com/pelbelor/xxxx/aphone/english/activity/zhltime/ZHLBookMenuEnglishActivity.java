/*
 * Shows one picture book's menu (title, read count, best scores) and manages downloading and
 * extracting its zip before preview, reading, quiz or PK can be opened. On each resume the book is
 * loaded from the local dao and then from request 476; every arriving copy goes through checkZip,
 * which may clear and re-download the zip when the zip_version changes, then redraws the screen.
 * Download progress arrives through the DownloadListener callbacks and extraction progress through
 * a ZipListener running on a worker thread. Both write the shared downloadState field (0 to 3),
 * which refreshUi reads to set the progress bar, the buttons and which action icons are enabled.
 * For PK, the extracted lrc JSON is rebuilt into ZHLTimeBookPageEntity pages and copied into an
 * ABCTimeBookEntity.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.PkPrepareActivity;
import com.pelbelor.xxxx.aphone.english.dao.ZHLTimeBookDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLLrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.model.marker.Marker;
import com.pelbelor.xxxx.aphone.ui.RatingBar;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.TextFileReader;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class ZHLBookMenuEnglishActivity extends StatisticsBaseActivity implements ResourceDownloadController.DownloadListener, RequestCallback {

    private static final String TAG = "ZHLBookMenu";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.read_number)
    TextView readNumber;
    @BindView(R.id.rating_bar_preview)
    RatingBar ratingBarPreview;
    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.preview_layout)
    LinearLayout previewLayout;
    @BindView(R.id.rating_bar_read)
    RatingBar ratingBarRead;
    @BindView(R.id.iv_read)
    ImageView ivRead;
    @BindView(R.id.read_layout)
    LinearLayout readLayout;
    @BindView(R.id.rating_bar_test)
    RatingBar ratingBarTest;
    @BindView(R.id.iv_quiz)
    ImageView ivQuiz;
    @BindView(R.id.quiz_layout)
    LinearLayout quizLayout;

    // 下载控制状态 0：未下载； 1：正在下载； 2：正在解压； 3：解压完成；
    private int downloadState = 0;
    @BindView(R.id.book_start_download)
    TextView startDownload;
    @BindView(R.id.book_pk)
    TextView bookPK;
    @BindView(R.id.progress_book_download_layout)
    FrameLayout progressBookDownloadLayout;
    @BindView(R.id.progress_book_loading)
    ProgressBar progressBar;
    @BindView(R.id.tv_book_loading)
    TextView tvProgressLoading;


    /**
     * Intent extra key for the book id; initComponentEvent reads it back with a default of 0, and
     * a 0 id means nothing is loaded.
     */
    public static final String EXTRA_BOOK_ID = "BOOK";

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
     * context, so the flag is added whenever the caller is not a BaseActivity.
     */
    public static void start(Context context, int bookId) {
        Intent intent = new Intent(context, ZHLBookMenuEnglishActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Current book, first the stored copy and then replaced by the server copy in onRequestResult;
     * most methods below dereference it without a null check, so they are only reached after it is
     * set.
     */
    private ZHLTimeBookEntity book;
    private int bookId = 0;

    /**
     * Local store of books: read in initComponentValue, written after each successful request.
     */
    private ZHLTimeBookDao bookDao = ZHLTimeBookDao.create();//使用默认dao


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags hide the status bar and keep the screen on for as long as this activity is in
        // front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_menu);

        // Views must be bound before anything below touches them; the EventBus registration here
        // is undone in onDestroy.
        ButterKnife.bind(this);
        de.greenrobot.event.EventBus.getDefault().register(this);


        initComponentEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the book, its scores and the zip state are
        // reloaded and redrawn whenever the user comes back from the preview, reading, quiz or PK
        // screens.
        initComponentValue();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initComponentEvent() {
        // Read once in onCreate; a missing extra leaves bookId at 0, which makes
        // initComponentValue do nothing.
        bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
    }

    @Override
    public void initComponentValue() {
        // Ids of 0 or below skip all loading, leaving the screen with its layout defaults.
        if (bookId > 0) {
            book = bookDao.findBook(bookId);
            // Retry resends the same request 476 for this book; its result also comes back through
            // onRequestResult.
            mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
                    execute(RequestFactory.create(476, bookId, 2), ZHLBookMenuEnglishActivity.this);
                }
            });
            // Without a stored copy the loading view covers the screen until the server answers;
            // with one, the stored copy is shown at once and the request only refreshes it.
            if (book == null) {
                mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
                execute(RequestFactory.create(476, bookId, 2), this);
            } else {
                // Taken from the stored copy before the request, so that checkZip can
                // compare it with the zip_version the server sends back.
                zipVersion = book.zip_version;
                checkZip();
                // Sent even when a stored copy exists, so scores and zip_version stay current; the
                // answer triggers a second checkZip.
                execute(RequestFactory.create(476, bookId, 2), this);
            }
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Only request type 476 is handled; a failed response shows its message through the
        // loading view instead of the book.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 476:
                    // The response data replaces the stored copy; zipVersion still holds the
                    // stored value, which is what lets checkZip spot a newer zip.
                    book = (ZHLTimeBookEntity) response.getData();
                    if (book != null) {
                        mRlLoadingView.hideLoading();
                        // checkZip runs before the save, so the screen is updated first and the
                        // dao then holds the server copy for the next visit.
                        checkZip();
                        bookDao.saveBook(book);
                    } else {
                        mRlLoadingView.showMessage(book, "暂无教书本信息");
                    }
                    break;
            }
        } else {
            mRlLoadingView.showMessage(book, response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String error) {
        // Network-level errors show the loading view's error state, whose retry listener was set
        // in initComponentValue.
        mRlLoadingView.showError(error);
    }

    // 书本信息就绪后，检查压缩包版本与解压状态并刷新界面
    private void checkZip() {
        // A fresh manager is built from whichever book copy is current; onSuccess later uses this
        // same field to extract the zip.
        bookZipManager = new ZipCacheManager(book);
        // zipVersion 0 means there was no stored copy, so no comparison is made; on the first call
        // for a stored copy the two values are equal and nothing is cleared.
        if (zipVersion != 0 && zipVersion != book.zip_version) { // 如果版本有变
            File dir = new File(bookZipManager.getBookDir());
            // The stored URL is cleared and the old directory deleted before downloading, so the
            // new zip is not mixed with the old version's files.
            bookZipManager.clearStoredZipUrl();
            if (dir.exists()) {
                FileOps.deleteFile(bookZipManager.getBookDir());
            }
            downloadZip();
        }
        // Decided after any cleanup above, so the state reflects the directory as it now stands,
        // unless a download or extraction is still running.
        if (bookZipManager.isZipReady()) {
            this.downloadState = 3;
        } else if (downloadState != 1 && downloadState != 2) {
            this.downloadState = 0;
        }
        // Texts and stars are set before the buttons, and refreshUi(0) ignores the progress value
        // unless a download or extraction is running.
        showBookInfo();
        refreshUi(0);
    }

    private void showBookInfo() {
        tvTitle.setText(book.book_name);
        // 阅读人数
        int reatNUM = book.read_num > 0 ? book.read_num : 0;
        readNumber.setText(reatNUM + "");
        // 测试题
        if (book.quiz != null && book.quiz.size() > 0) {
            quizLayout.setVisibility(View.VISIBLE);
        } else {
            quizLayout.setVisibility(View.GONE);
        }
        // 预习
        if (book.word_score_max != -1) {
            // Stored scores are divided by 100 before banding, so 8500 becomes 85 and three stars;
            // -1 means no score and leaves the bar unchanged.
            ratingBarPreview.setStar(toStarLevel(book.word_score_max / 100));
        }

        // 朗读评分
        if (book.enable_repeat_after == 1) {
            // Books with repeat-after enabled show their practice score on the read bar, others
            // their read score.
            if (book.practice_score_max != -1) {
                ratingBarRead.setStar(toStarLevel(book.practice_score_max / 100));
            }
        } else {
            if (book.read_score_max != -1) {
                ratingBarRead.setStar(toStarLevel(book.read_score_max / 100));
            }
        }
        // 测试题评分
        if (book.quiz_score_max != -1) {
            ratingBarTest.setStar(toStarLevel(book.quiz_score_max / 100));
        }
    }

    /**
     * 分数转星级：0~59 为1颗星，60~79 为2颗星，80~100 为3颗星，其余为0
     */
    private int toStarLevel(int score) {
        // Worked example: 59 gives 1, 60 gives 2, 80 and 100 give 3, while -5 or 101 fall through
        // to 0.
        if (score >= 0 && score < 60) {
            return 1;
        } else if (score >= 60 && score < 80) {
            return 2;
        } else if (score >= 80 && score <= 100) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Wraps the book's zip URL as a single resource and starts the controller, which reports back
     * through onPrepare, onProgress, onSuccess, onDownloadPaused or onFailure on this activity.
     */
    private void downloadZip() {
        List<ResourceFileEn> resources = new ArrayList<>();
        ResourceFileEn resource = new ResourceFileEn();
        resource.id = book.id;
        resource.type = 5;
        resource.url = book.zip_file;
        resources.add(resource);
        new ResourceDownloadController(bookId, this, resources, this).startDownload();

    }

    @OnClick({R.id.book_start_download, R.id.iv_back, R.id.iv_preview, R.id.iv_read, R.id.iv_quiz, R.id.book_pk})
    public void onViewClicked(View view) {
        // Preview, read, quiz and PK all require book to be set and downloadState to be 3;
        // otherwise the same download prompt toast is shown.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.book_start_download:
                if (book != null) {
                    downloadZip();
                    // The download button records a tracking event whenever book is set, even if a
                    // download is already running.
                    SensorsEventTracker.trackPictureBook2FirstPageBtns(book.id + "", book.book_name,book.cat_name, "下载");
                }
                break;

            case R.id.iv_preview:
                if (book != null && downloadState == 3) {
                    ZHLWordPreviewActivity.start(this, book);
                    SensorsEventTracker.trackPictureBook2FirstPageBtns(book.id + "", book.book_name,book.cat_name, "单词预习");
                } else {
                    toast("请先下载绘本");
                }
                break;

            case R.id.iv_read:
                if (book != null && downloadState == 3) {
                    ZHLBookInfoActivity.startWithEntity(this, book.id, 2, book);
                    SensorsEventTracker.trackPictureBook2FirstPageBtns(book.id + "", book.book_name,book.cat_name, "绘本阅读");
                } else {
                    toast("请先下载绘本");
                }
                break;
            case R.id.iv_quiz:
                // The quiz also needs at least one quiz entry; a book without quiz shows the
                // download prompt even after the download.
                if (book != null && downloadState == 3 && book.quiz != null && book.quiz.size() > 0) {
                    ZHLTimeQuizActivity.start(this, toAbcBook(), 2);
                    SensorsEventTracker.trackPictureBook2FirstPageBtns(book.id + "", book.book_name,book.cat_name, "趣味测试");
                } else {
                    toast("请先下载绘本");
                }
                break;
            case R.id.book_pk:
                if (book != null && downloadState == 3 && book.enable_pk == 1) {
                    // Pages are rebuilt from the extracted lrc file on every PK tap, so
                    // book.book_pages reflects the zip as it is on disk now.
                    loadLrcPages();
                    ABCTimeBookEntity abcTimeBookEntity = fillBookPages(toAbcBook());
                    // When no pages could be built nothing opens and no toast is shown.
                    if (abcTimeBookEntity.book_pages != null && abcTimeBookEntity.book_pages.size() > 0) {
                        PkPrepareActivity.startWithType(mContext, 2, abcTimeBookEntity);
                        SensorsEventTracker.trackPictureBook2FirstPageBtns(book.id + "", book.book_name,book.cat_name,  "PK");
                    }
                } else {
                    toast("请先下载绘本");
                }
                break;
        }
    }


    /**
     * Manager for the current book's zip, created in checkZip; onSuccess depends on checkZip
     * having run first.
     */
    private ZipCacheManager bookZipManager;
    /**
     * Index of extracted files set by loadLrcPages; findMp3Path and findPicPath search it, so they
     * only work after that load.
     */
    private ZHLTimeBookZipFileEntity zipEntity;

    private void loadLrcPages() {
        // A local manager is used here instead of the field, so loading does not touch the
        // listener that the field may hold.
        final ZipCacheManager bookZipManager = new ZipCacheManager(book);
        zipEntity = bookZipManager.loadZipFileEntity();
        // Pages are only rebuilt when the index and the lrc file both exist; otherwise
        // book.book_pages keeps whatever it held before.
        if (zipEntity != null && new File(zipEntity.lrc.path).exists()) {
            String lrcContent = TextFileReader.readFileText(zipEntity.lrc.path);
            // The lrc file is JSON parsed with Gson into ZHLLrcEntity; a null result skips the
            // rebuild.
            ZHLLrcEntity lrcEntity = JsonHp.getGson().fromJson(lrcContent, ZHLLrcEntity.class);
            if (lrcEntity != null) {
                buildBookPages(lrcEntity);
            }
        }
    }

    private void buildBookPages(ZHLLrcEntity lrcEntity) {
        // The page list is always replaced, so a rebuild never appends to pages from an earlier
        // tap.
        book.book_pages = new ArrayList<>();
        if (lrcEntity.getPages() != null && lrcEntity.getPages().size() > 0) {
            // Output pages are numbered from 1 in build order, not by the lrc page numbers: an lrc
            // page with two audio clips followed by one with a single clip yields pages 1, 2 and
            // 3.
            int pageIndex = 1;
            for (ZHLLrcEntity.PagesBean page : lrcEntity.getPages()) {
                // A page with several audio clips is split so that each clip becomes its own
                // output page.
                if (page.getAudio_list().size() > 1) {
                    // 多段音频时，每段音频拆成一页
                    for (ZHLLrcEntity.PagesBean.AudioListBean audioListBean : page.getAudio_list()) {
                        ZHLTimeBookPageEntity page1 = new ZHLTimeBookPageEntity();
                        page1.audio_url = findMp3Path(audioListBean.getAudio_url());
                        // The image with the same page_number as the clip becomes the left image;
                        // if several match, the last one wins, and if none match img_left stays
                        // unset.
                        for (ZHLLrcEntity.PagesBean.ImageResourceBean resourceBean : page.getImage_resource()) {
                            if (audioListBean.getPage_number() == resourceBean.getPage_number()) {
                                page1.img_left = findPicPath(resourceBean.getImage_url());
                            }
                        }

                        page1.text = new ArrayList<>();
                        for (ZHLLrcEntity.PagesBean.SectionsBean sections : page.getSections()) {
                            if (sections.getWords() != null && sections.getWords().size() > 0) {
                                // Only sections whose first word carries the clip's page_number go
                                // onto this split page; sections with no words are skipped
                                // entirely.
                                if (audioListBean.getPage_number() == sections.getWords().get(0).getPage_number()) {
                                    ZHLTimeBookPageEntity.TextBean textBean = new ZHLTimeBookPageEntity.TextBean();
                                    textBean.text_en = sections.getText();
                                    textBean.text_cn = sections.getTranslate();
                                    ZHLLrcEntity.PagesBean.SectionsBean.WordsBean wordsBean = sections.getWords().get(0);
                                    // Cue times come as strings from the first word only; empty
                                    // values leave the field at its default, and a non-numeric
                                    // value makes Integer.parseInt throw NumberFormatException.
                                    if (!TextUtils.isEmpty(wordsBean.getCue_start_ms()))
                                        textBean.cue_start_ms = Integer.parseInt(sections.getWords().get(0).getCue_start_ms());
                                    if (!TextUtils.isEmpty(wordsBean.getCue_end_ms()))
                                        textBean.cue_end_ms = Integer.parseInt(sections.getWords().get(0).getCue_end_ms());

                                    page1.text.add(textBean);
                                }
                            }
                        }

                        // Numbering advances once per split page, not once per lrc page.
                        page1.page_number = pageIndex++;

                        book.book_pages.add(page1);
                    }


                } else {
                    // The single-clip case takes the first audio entry as the page audio.
                    ZHLTimeBookPageEntity page1 = new ZHLTimeBookPageEntity();
                    page1.audio_url = findMp3Path(page.getAudio_list().get(0).getAudio_url());

                    for (ZHLLrcEntity.PagesBean.ImageResourceBean resourceBean : page.getImage_resource()) {
                        // Image page_number 1 fills the left side and 2 the right; any other
                        // number is ignored.
                        switch (resourceBean.getPage_number()) {
                            case 1:
                                page1.img_left = findPicPath(resourceBean.getImage_url());
                                break;
                            case 2:
                                page1.img_right = findPicPath(resourceBean.getImage_url());
                                break;
                        }

                    }

                    page1.text = new ArrayList<>();
                    // Unlike the split case, every section is kept here, including sections with
                    // no words, which then get text but no cue times.
                    for (ZHLLrcEntity.PagesBean.SectionsBean sections : page.getSections()) {
                        ZHLTimeBookPageEntity.TextBean textBean = new ZHLTimeBookPageEntity.TextBean();
                        textBean.text_en = sections.getText();
                        textBean.text_cn = sections.getTranslate();
                        if (sections.getWords() != null && sections.getWords().size() > 0) {
                            ZHLLrcEntity.PagesBean.SectionsBean.WordsBean wordsBean = sections.getWords().get(0);
                            if (!TextUtils.isEmpty(wordsBean.getCue_start_ms()))
                                textBean.cue_start_ms = Integer.parseInt(sections.getWords().get(0).getCue_start_ms());
                            if (!TextUtils.isEmpty(wordsBean.getCue_end_ms()))
                                textBean.cue_end_ms = Integer.parseInt(sections.getWords().get(0).getCue_end_ms());
                        }
                        page1.text.add(textBean);
                    }
                    page1.page_number = pageIndex++;
                    book.book_pages.add(page1);
                }
            }
        }

        try {
            // The whole book with its new pages is logged as JSON; a serialisation error is only
            // printed and does not stop the build.
            Logger.debugDefault("BOOK PAGE :" + JsonHp.toJson(book));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of the extracted mp3 list by file name; the first match's path is returned,
     * and null when the list is empty or nothing matches.
     */
    private String findMp3Path(String mp3Name) {
        if (zipEntity.mp3 != null && zipEntity.mp3.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity mp3 : zipEntity.mp3) {
                if (mp3.name.equals(mp3Name)) {
                    return mp3.path;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findMp3Path over the picture list; a null result leaves that image field
     * null.
     */
    private String findPicPath(String picName) {
        if (zipEntity.pic != null && zipEntity.pic.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity picBean : zipEntity.pic) {
                if (picBean.name.equals(picName)) {
                    return picBean.path;
                }
            }
        }
        return null;
    }

    /**
     * Builds the entity type the quiz and PK screens accept by assigning field by field, so lists
     * such as quiz are the same objects as in book; book_pages is not copied here and is added by
     * fillBookPages.
     */
    private ABCTimeBookEntity toAbcBook() {
        ABCTimeBookEntity abcTimeBookEntity = new ABCTimeBookEntity();
        abcTimeBookEntity.quiz = book.quiz;
        abcTimeBookEntity.quiz_json = book.quiz_json;
        abcTimeBookEntity.quiz_score_max = book.quiz_score_max;
        abcTimeBookEntity.zip_file = book.zip_file;
        abcTimeBookEntity.id = book.id;
        abcTimeBookEntity.homework_id = book.homework_id;
        abcTimeBookEntity.homework_item_type = book.homework_item_type;
        abcTimeBookEntity.cid = book.cid;
        abcTimeBookEntity.book_name = book.book_name;
        abcTimeBookEntity.cat_name = book.cat_name;
        abcTimeBookEntity.grade = book.grade;
        abcTimeBookEntity.oral_status = book.oral_status;
        abcTimeBookEntity.oral_ratio = book.oral_ratio;
        abcTimeBookEntity.illustrator = book.illustrator;
        abcTimeBookEntity.sentence_pk_score_max = book.sentence_pk_score_max;
        abcTimeBookEntity.scene = book.scene;
        abcTimeBookEntity.word_pk_score_max = book.word_pk_score_max;
        abcTimeBookEntity.sid = book.sid;
        abcTimeBookEntity.words_num = book.words_num;
        abcTimeBookEntity.read_age = book.read_age;
        abcTimeBookEntity.page_num = book.page_num;
        abcTimeBookEntity.read_time = book.read_time;
        abcTimeBookEntity.pic = book.pic;
        abcTimeBookEntity.zip_version = book.zip_version;
        abcTimeBookEntity.lock = book.lock;
        abcTimeBookEntity.author = book.author;
        abcTimeBookEntity.visual_style = book.visual_style;
        abcTimeBookEntity.photo_credit = book.photo_credit;
        abcTimeBookEntity.read_score_max = book.read_score_max;
        abcTimeBookEntity.practice_score_max = book.practice_score_max;
        abcTimeBookEntity.read_num = book.read_num;
        abcTimeBookEntity.topic_quiz = book.topic_quiz;
        return abcTimeBookEntity;
    }

    /**
     * Each page's English lines are joined with a newline after each one, so texts "A" and "B"
     * become "A\nB\n"; when book.book_pages is null the entity is returned unchanged.
     */
    private ABCTimeBookEntity fillBookPages(ABCTimeBookEntity abcTimeBookEntity) {
        List<ABCTimeBookPageEntity> pages = new ArrayList<>();
        if (book.book_pages != null) {
            for (int i = 0; i < book.book_pages.size(); i++) {
                ABCTimeBookPageEntity pageEntity = new ABCTimeBookPageEntity();
                ZHLTimeBookPageEntity zhlTimeBookPageEntity = book.book_pages.get(i);
                StringBuffer buffer = new StringBuffer();
                for (int x = 0; x < zhlTimeBookPageEntity.text.size(); x++) {
                    buffer.append(zhlTimeBookPageEntity.text.get(x).text_en + "\n");
                }
                pageEntity.page_content = buffer.toString();
                pageEntity.page_no = zhlTimeBookPageEntity.page_number;
                // Every converted page gets orientation 1, and page_no keeps the numbering
                // assigned in buildBookPages.
                pageEntity.orientation = 1;
                pageEntity.audioPath = zhlTimeBookPageEntity.audio_url;
                pages.add(pageEntity);
            }
            abcTimeBookEntity.book_pages = pages;
        }
        return abcTimeBookEntity;
    }

    @Override
    public void onProgress(int progress) {
        // Any progress report puts the screen in the downloading state, also when it follows a
        // paused or failed attempt.
        downloadState = 1;
        refreshUi(progress);
    }

    @Override
    public void onPrepare() {
        downloadState = 1;
        refreshUi(0);
    }

    @Override
    public void onSuccess() {
        // Extraction runs on a new thread; every listener callback below changes downloadState on
        // that thread and hands the refresh to mHandler instead of touching views there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is set before downloadZip is called so that the first progress
                // reports are not missed.
                bookZipManager.setListener(new ZipCacheManager.ZipListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // State 2 makes updateProgressText show the extraction text instead of the
                        // download text.
                        downloadState = 2;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(progress);
                            }
                        });
                    }

                    @Override
                    public void onComplete(String path) {
                        // State 3 unlocks the action icons and, for books with enable_pk set to 1,
                        // shows the PK button.
                        downloadState = 3;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(100);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // A failed extraction goes back to state 0, which shows the download
                        // button again so the user can retry.
                        downloadState = 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast("解压失败");
                                refreshUi(0);
                            }
                        });

                    }


                });
                bookZipManager.downloadZip();
            }
        }).start();
    }

    @Override
    public void onDownloadPaused() {
        // A pause is treated like cancelling: state returns to 0 and the download button comes
        // back.
        toast("取消下载");
        downloadState = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    @Override
    public void onFailure() {
        toast("下载失败");
        downloadState = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    /**
     * Every UI change goes through here so the progress area and the action icons are always drawn
     * from the same downloadState.
     */
    private void refreshUi(int progress) {
        updateButtons(progress);
        updateActionButtons();
    }

    /**
     * progress is only used in states 1 and 2; state 0 resets the bar to 0 and state 3 fixes it at
     * 100.
     */
    private void updateButtons(int progress) {
        switch (downloadState) {
            case 0:
                progressBar.setProgress(0);
                updateProgressText(0);
                startDownload.setVisibility(View.VISIBLE);
                bookPK.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
                progressBar.setProgress(progress);
                updateProgressText(progress);
                startDownload.setVisibility(View.INVISIBLE);
                bookPK.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                updateProgressText(100);
                progressBar.setProgress(100);
                startDownload.setVisibility(View.INVISIBLE);
                // PK is shown only for books with enable_pk equal to 1; other books hide the
                // button without keeping its space.
                if (book.enable_pk == 1)
                    bookPK.setVisibility(View.VISIBLE);
                else
                    bookPK.setVisibility(View.GONE);
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Shown as a plain percentage, so progress 42 in state 1 reads as the download text followed
     * by 42%; state 3 ignores the value.
     */
    private void updateProgressText(int progress) {
        switch (downloadState) {
            case 0:
                tvProgressLoading.setText("");
                break;
            case 1:
                tvProgressLoading.setText("正在下载" + progress + "%");
                break;
            case 2:
                tvProgressLoading.setText("正在解压" + progress + "%");
                break;
            case 3:
                tvProgressLoading.setText("下载完成");
                break;
        }
    }

    /**
     * Until state 3 all three icons are dimmed to half alpha (128 of 255) and disabled; in state 3
     * the quiz icon still depends on the book having quiz entries.
     */
    private void updateActionButtons() {
        if (downloadState == 3) {
            enablePreview();
            enableRead();
            enableQuiz();
        } else {
            ivPreview.setAlpha(128);
            ivRead.setAlpha(128);
            ivQuiz.setAlpha(128);
            ivRead.setEnabled(false);
            ivQuiz.setEnabled(false);
            ivPreview.setEnabled(false);
        }
    }

    private void enablePreview() {
        ivPreview.setAlpha(255);
        ivPreview.setEnabled(true);
    }

    private void enableRead() {
        ivRead.setAlpha(255);
        ivRead.setEnabled(true);
    }

    /**
     * Mirrors the quiz check in showBookInfo: a null or empty quiz list keeps the icon dimmed and
     * disabled even after the download.
     */
    private void enableQuiz() {
        if (book.quiz == null || book.quiz.isEmpty()) {
            ivQuiz.setEnabled(false);
            ivQuiz.setAlpha(128);
        } else {
            ivQuiz.setEnabled(true);
            ivQuiz.setAlpha(255);
        }
    }

    /**
     * zip_version of the stored copy, set before the request in initComponentValue; 0 means there
     * was no stored copy, and checkZip then skips the version comparison.
     */
    private int zipVersion = 0;


    /**
     * Handler for Marker events on the EventBus this activity registers with in onCreate; the body
     * does nothing with them.
     */
    public void onEventMainThread(Marker marker) {
    }


    @Override
    protected void onDestroy() {
        // Unregistering balances the registration in onCreate so the bus no longer delivers events
        // to this destroyed activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
