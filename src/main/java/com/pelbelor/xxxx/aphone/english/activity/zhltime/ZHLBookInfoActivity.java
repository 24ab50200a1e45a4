/*
 * Shows the details page of a picture book and, for books of type 3, downloads and unzips the
 * book's archive before Chinese reading is allowed. The intent supplies a book id, a type (2 by
 * default) and, for type 2, a serialized book entity. Type 3 instead looks the book up in the
 * local DAO and refreshes it with request 476, whose response feeds prepareDownload. Download
 * progress arrives through the DownloadListener callbacks and unzip progress through a
 * ZipCacheManager listener on a worker thread; both write the shared downloadState field (0 to 3)
 * and then call updateProgress, which redraws the buttons and the progress bar from that state.
 * The synopsis audio uses the shared AudioPlayer singleton, whose listener is reinstalled before
 * each play and which follows the activity's resume, pause and destroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.dao.ZHLTimeBookDao;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**绘本详情*/
public class ZHLBookInfoActivity extends StatisticsBaseActivity implements ResourceDownloadController.DownloadListener, RequestCallback {
    private static final String TAG = "ZHLBookInfoActivity";
    /**
     * Extra key for the book id; both start methods write it, and initComponentEvent reads it with
     * 0 as the default.
     */
    public static final String BOOK_KEY = "BOOK";
    /**
     * Extra key for a serialized ZHLTimeBookEntity; only startWithEntity fills it, and it is read
     * only when the type is 2.
     */
    public static final String BOOK_ENTITY_KEY = "BOOK_ENTITY";
    /**
     * Extra key for the book type: 2 selects the English layout and 3 the downloadable Chinese
     * layout. A missing value reads as 2.
     */
    private static final String BOOK_TYPE_KEY = "BOOK_TYPE";
    /**
     * Bound to tv_page_label, the caption next to tvPage; it is set to the word-count caption for
     * type 2 and the page-count caption for type 3.
     */
    @BindView(R.id.tv_page_label)
    TextView tvAgeLabel;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.iv_book_layout)
    FrameLayout ivBookLayout;
    @BindView(R.id.book_title)
    TextView bookTitle;
    @BindView(R.id.read_number_layout)
    LinearLayout readNumberLayout;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.read_number)
    TextView readNumber;
    @BindView(R.id.book_user)
    TextView bookUser;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.book_translate)
    ImageView bookTranslate;
    @BindView(R.id.book_voice)
    ImageView bookVoice;
    @BindView(R.id.book_en_read)
    TextView bookEnRead;
    @BindView(R.id.book_en_follow_challenge)
    TextView bookEnFollowChallenge;
    @BindView(R.id.book_cn_read)
    TextView bookCnRead;
    @BindView(R.id.book_start_download)
    TextView bookStartDownload;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.progress_book_loading)
    ProgressBar progressBar;
    @BindView(R.id.tv_book_loading)
    TextView tvBookLoading;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.book_en_layout)
    FrameLayout bookEnLayout;
    @BindView(R.id.book_cn_layout)
    FrameLayout bookCnLayout;
    @BindView(R.id.book_download_layout)
    FrameLayout bookDownloadLayout;
    @BindView(R.id.progress_book_download_layout)
    FrameLayout progressBookDownloadLayout;

    /**绘本类型*/
    private int bookType = 2;
    /**绘本ID*/
    private int bookId = 0;
    /**绘本信息*/
    private ZHLTimeBookEntity book;
    /**
     * Local store of books: type 3 reads a cached copy from it at start, and handleResponse saves
     * each book returned by request 476 into it.
     */
    private ZHLTimeBookDao bookManager = ZHLTimeBookDao.create();

    /**下载管理*/
    private ZipCacheManager zipManager;
    /**
     * Archive version of the locally cached book, taken before the refresh request. It stays 0
     * when no cached copy was found, and prepareDownload then skips the version comparison.
     */
    private int zipVersion = 0;

    /**下载/解压状态：0-未下载 1-下载中 2-解压中 3-完成*/
    private int downloadState = 0;

    /**
     * True while the synopsis shows English only; each click on the translate button flips it.
     */
    private boolean translateShown = true;

    /**
     * Shared player instance; setupAudioPlayer fetches it again and replaces its listener.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    /**
     * 启动绘本详情界面
     * @param context     上下文
     * @param bookId      绘本ID
     * @param bookType    绘本类型
     */
    public static void start(Context context, int bookId, int bookType) {
        Intent intent = new Intent(context, ZHLBookInfoActivity.class);
        intent.putExtra(BOOK_KEY, bookId);
        intent.putExtra(BOOK_TYPE_KEY, bookType);

        // A caller that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android needs
        // when an activity is started from a context that is not an activity, such as an
        // application context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Like start, but also passes the book entity as a Serializable in the extras bundle. For type
     * 2 this is the only way the page gets a book: start passes no entity, so book stays null and
     * initComponentValue binds nothing for that type.
     */
    public static void startWithEntity(Context context, int bookId, int bookType, ZHLTimeBookEntity bookEntity) {
        Intent intent = new Intent(context, ZHLBookInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BOOK_KEY, bookId);
        bundle.putInt(BOOK_TYPE_KEY, bookType);
        bundle.putSerializable(BOOK_ENTITY_KEY, bookEntity);
        intent.putExtras(bundle);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_info_zhl);
        // Binding must follow setContentView so the @BindView fields are found in this layout, and
        // must precede the two init methods, which use those views.
        ButterKnife.bind(this);
        // Reads the extras first, because initComponentValue branches on bookType, bookId and
        // book.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            bookId = getIntent().getIntExtra(BOOK_KEY, 0);
            bookType = getIntent().getIntExtra(BOOK_TYPE_KEY, 2);

            // Only type 2 carries the entity in the intent; for type 3 book stays null here and is
            // later filled from the DAO or the server.
            if (bookType == 2) {
                ZHLTimeBookEntity entity = (ZHLTimeBookEntity) getIntent().getSerializableExtra(BOOK_ENTITY_KEY);
                book = entity;
            }
        } else {
            bookId = 0;
            bookType = 2;
            book = new ZHLTimeBookEntity();
        }
    }

    @Override
    public void initComponentValue() {
        // The audio listener is installed before any branch, so the voice icon follows playback
        // whichever layout is shown.
        setupAudioPlayer();
        switch (bookType) {
            case 2:
                // A null entity, or one whose id is 0, leaves the layout as inflated and binds no
                // book data.
                if (book != null && book.id != 0) {
                    setupEnglishBook();
                }
                break;
            case 3:
                // Type 3 hides the translate button and the English buttons and shows the Chinese
                // read and download area.
                if (bookId != 0) {
                    tvAgeLabel.setText("页数");
                    bookTranslate.setVisibility(View.GONE);
                    bookEnLayout.setVisibility(View.INVISIBLE);
                    bookCnLayout.setVisibility(View.VISIBLE);

                    // A negative id passes the check above but skips both the lookup and the
                    // request.
                    if (bookId > 0) {
                        book = bookManager.findBook(bookId);
                        // Retry re-sends the same request 476 with the book id and type 3, so a
                        // failed load can be repeated from the loading view.
                        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
                                execute(RequestFactory.create(476, Integer.valueOf(bookId), Integer.valueOf(3)), ZHLBookInfoActivity.this);
                            }
                        });

                        mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
                        // With no cached book only the request runs. With a cached copy, the page
                        // is drawn at once from the cache, and the cached zip_version is kept so
                        // the response can be compared with it. Example: the cache holds version 3
                        // and the server returns 4, so the second prepareDownload deletes the old
                        // book directory and downloads again.
                        if (book == null) {
                            execute(RequestFactory.create(476, Integer.valueOf(bookId), Integer.valueOf(3)), this);
                        } else {
                            zipVersion = book.zip_version;
                            prepareDownload();
                            execute(RequestFactory.create(476, Integer.valueOf(bookId), Integer.valueOf(3)), this);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 显示英文绘本的界面
     */
    private void setupEnglishBook() {
        // For English books tvPage shows the word count, while prepareDownload puts the page count
        // there for type 3.
        tvAgeLabel.setText("单词数");
        bookTranslate.setVisibility(View.VISIBLE);
        bookEnLayout.setVisibility(View.VISIBLE);
        bookCnLayout.setVisibility(View.INVISIBLE);
        // The follow-read challenge button appears only when enable_repeat_after equals 1; any
        // other value hides it.
        if(book.enable_repeat_after==1){
            bookEnFollowChallenge.setVisibility(View.VISIBLE);
        }else {
            bookEnFollowChallenge.setVisibility(View.GONE);
        }
        tvPage.setText(book.words_num + "");
        bindBookInfo();
    }

    /**
     * 显示绘本信息
     */
    private void bindBookInfo() {
        // Cover corners are rounded by 4 dp, converted to pixels for the current density; the
        // placeholder drawable depends on the book type.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4.0F)));
        switch (bookType){
            case 2:
                options.placeholder(R.drawable.e_future_gray);
                break;
            case 3:
                options.placeholder(R.drawable.read_bean_bg_gray);
                break;
            default:
                options.placeholder(R.drawable.ic_load_book);
        }
        Glide.with(this).load(book.pic).apply(options).into(ivBook);
        readNumber.setText(book.read_num + "人");
        tvGrade.setText(book.cat_name);
        tvTime.setText(book.read_time_str);
        // Age and title keep the layout's own text when the field is null or empty.
        if (!TextUtils.isEmpty(book.read_age)) {
            tvAge.setText(book.read_age);
        }
        if (!TextUtils.isEmpty(book.book_name)) {
            bookTitle.setText(book.book_name);
        }
        // Credit line: type 2 gets "Written by" and, on a new line, "Illustrated by", each only
        // when the field is present. Type 3 gets the author followed by the Chinese author suffix.
        // Any other type gets an empty string.
        StringBuffer buffer = new StringBuffer();
        switch (bookType) {
            case 2:
                if (!TextUtils.isEmpty(book.author))
                    buffer.append("Written by " + book.author);
                if (!TextUtils.isEmpty(book.illustrator))
                    buffer.append("\nIllustrated by " + book.illustrator);
                break;
            case 3:
                if (!TextUtils.isEmpty(book.author))
                    buffer.append(book.author + " 著");
                break;
        }

        bookUser.setText(buffer.toString());

        // Type 2 starts with the English synopsis, matching translateShown's initial value of
        // true.
        if (2 == bookType) {
            tvContent.setText(book.synopsis_english);
        } else {
            tvContent.setText(book.synopsis_cn);
        }

        // The voice button is made invisible rather than gone when there is no synopsis audio, so
        // it keeps its place in the layout.
        if (TextUtils.isEmpty(book.synopsis_audio_url)) {
            bookVoice.setVisibility(View.INVISIBLE);
        } else {
            bookVoice.setVisibility(View.VISIBLE);
        }
        // Reports a detail-page view with the id, name, category and read count, each passed as a
        // string.
        SensorsEventTracker.trackPictureBook2Detail(book.id+"",book.book_name,book.cat_name,book.read_num+"");
    }

    /**
     * Builds a new ZipCacheManager for the current book, so it must run after book is set. For a
     * cached type 3 book it runs twice: once for the cached copy and again for the server copy.
     */
    private void prepareDownload() {
        zipManager = new ZipCacheManager(book);
        // A version change is acted on only when a cached version was recorded (non-zero) and
        // differs from the current one. In that case the stored zip URL is cleared, the old book
        // directory is deleted if it exists, and a new download starts.
        if (zipVersion != 0 && zipVersion != book.zip_version) {
            File oldDir = new File(zipManager.getBookDir());
            zipManager.clearStoredZipUrl();
            if (oldDir.exists()) {
                FileOps.deleteFile(zipManager.getBookDir());
            }
            downloadBookZip();
        }
        // The state is then taken from what is on disk: 3 when the archive is ready, otherwise 0.
        // updateProgress(0) redraws the buttons for that state.
        if (zipManager.isZipReady()) {
            downloadState = 3;
        } else {
            downloadState = 0;
        }
        tvPage.setText(book.page_num + "");
        bindBookInfo();
        updateProgress(0);
    }

    /**
     * Downloads a single resource of type 5 whose url is the book's zip_file. The controller
     * reports back through this activity's DownloadListener methods, and onSuccess then unzips the
     * archive.
     */
    private void downloadBookZip() {
        List<ResourceFileEn> files = new ArrayList<>();
        ResourceFileEn file = new ResourceFileEn();
        file.id = book.id;
        file.type = 5;
        file.url = book.zip_file;
        files.add(file);
        new ResourceDownloadController(bookId, this, files, this).startDownload();
    }

    @Override
    public void handleResponse(Request request, Response result) {
        hideLoadingDialog();
        // Any failed request shows the failure in the loading view with the server's message.
        if (result.isSuccess()) {
            switch (request.getType()) {
                case 476:
                    // The server copy replaces the cached book. It is drawn through
                    // prepareDownload before being saved, while zipVersion still holds the cached
                    // version for the comparison.
                    book = (ZHLTimeBookEntity) result.getData();
                    if (book != null) {
                        mRlLoadingView.hideLoading();
                        prepareDownload();
                        bookManager.saveBook(book);
                    } else {
                        mRlLoadingView.loadFailed(book, "暂无教书本信息");
                    }
                    break;
            }
        } else {
            mRlLoadingView.loadFailed(book, result.getMessage());
        }
    }

    @Override
    public void onLoadingMessage(Request request, String msg) {
        // Loading messages from the request layer are shown as errors in the loading view.
        mRlLoadingView.showError(msg);
    }

    @Override
    public void onProgress(int total) {
        // Each download progress callback sets the state to downloading, so updateViewState shows
        // the progress layout with the download label and the given percentage.
        downloadState = 1;
        updateProgress(total);
    }

    @Override
    public void onPrepare() {
        // Shows the progress layout at 0% when a download is about to start.
        downloadState = 1;
        updateProgress(0);
    }

    @Override
    public void onSuccess() {
        //解压缩
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unzipping runs on a new thread. Each listener callback sets downloadState on
                // that thread and then posts the view update through mHandler instead of touching
                // views directly.
                zipManager.setListener(new ZipCacheManager.ZipListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(final int total) {
                        // State 2 switches the label to the unzip text; for example, total 40
                        // shows the unzip label with 40% and sets the bar to 40.
                        downloadState = 2;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(total);
                            }
                        });
                    }

                    @Override
                    public void onComplete(String path) {
                        // Completion sets state 3, which hides the progress layout and shows the
                        // Chinese read button.
                        downloadState = 3;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(100);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // A failed unzip returns to state 0, which brings the download button back
                        // so the download can be started again.
                        downloadState = 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast("解压失败");
                                updateProgress(0);

                            }
                        });
                    }
                });
                // The listener is set before unzip starts, so no callback is missed.
                zipManager.unzip();
            }
        }).start();
    }

    @Override
    public void onDownloadPaused() {
        toast("取消下载");
        // A paused download counts as not downloaded: the state goes to 0 and the download button
        // returns.
        downloadState = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0);
            }
        });
    }

    @Override
    public void onFailure() {
        toast("下载失败");
        // A failed download resets the state to 0 in the same way, showing the download button
        // again.
        downloadState = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(0);
            }
        });
    }

    /**
     * Single entry point for redraws. The argument is a percentage used only in states 1 and 2,
     * since state 0 forces 0 and state 3 forces 100.
     */
    private void updateProgress(int progress) {
        updateViewState(progress);
    }

    private void updateViewState(int progress) {
        // Exactly one of the download button, the progress layout and the Chinese read button is
        // visible in each of the four states. Any other state value changes nothing.
        switch (downloadState) {
            case 0:
                progressBar.setProgress(0);
                updateStatusText(0);
                bookStartDownload.setVisibility(View.VISIBLE);
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                bookCnRead.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
                progressBar.setProgress(progress);
                updateStatusText(progress);
                bookStartDownload.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.VISIBLE);
                bookCnRead.setVisibility(View.INVISIBLE);
                break;
            case 3:
                updateStatusText(100);
                progressBar.setProgress(100);
                bookStartDownload.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                bookCnRead.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**更新进度提示信息*/
    private void updateStatusText(int progress) {
        // Label text by state: empty before download, the download or unzip percentage while
        // working, and a done message at state 3. Any other value leaves the text unchanged.
        switch (downloadState) {
            case 0:
                tvBookLoading.setText("");
                break;
            case 1:
                tvBookLoading.setText("正在下载" + progress + "%");
                break;
            case 2:
                tvBookLoading.setText("正在解压" + progress + "%");
                break;
            case 3:
                tvBookLoading.setText("下载完成");
                break;
        }
    }

    /**
     * A single click handler for all seven buttons, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.book_en_read, R.id.book_en_follow_challenge, R.id.book_start_download, R.id.book_cn_read, R.id.book_translate, R.id.book_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.book_en_read:
                // English reading needs only a book, not a downloaded archive; the reader is
                // opened with mode 2.
                if (book != null) {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"绘本阅读-英文");
                    ZHLBookReadActivity.start(ZHLBookInfoActivity.this, book, 2);
                } else {
                    toast("请先下载绘本");
                }
                break;
            case R.id.book_en_follow_challenge:
                if (book != null) {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"跟读挑战");
                    // Opens the same reader in follow-read mode by passing true as the extra flag.
                    ZHLBookReadActivity.startFollow(ZHLBookInfoActivity.this, book, 2,true);
                } else {
                    toast("请先下载绘本");
                }
                break;
            case R.id.book_start_download:
                // Starts the archive download for the current book; updateViewState shows this
                // button only in state 0.
                if (book != null) {
                    downloadBookZip();
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"下载");
                }
                break;
            case R.id.book_cn_read:
                // Chinese reading needs the unzipped archive (state 3) and opens the reader with
                // mode 3.
                if (book != null && downloadState == 3) {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"绘本阅读-中文");
                    ZHLBookReadActivity.start(ZHLBookInfoActivity.this, book, 3);
                } else {
                    toast("请先下载绘本");
                }
                break;
            case R.id.book_translate:
                //翻译
                if (translateShown) {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"中");
                    tvContent.setText(book.synopsis_english + "\n" + book.synopsis_cn);
                    translateShown = false;
                    bookTranslate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.english));
                } else {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"英");
                    tvContent.setText(book.synopsis_english);
                    translateShown = true;
                    bookTranslate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chinese));
                }
                break;
            case R.id.book_voice:
                //声音
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    return;
                }

                String address = book.synopsis_audio_url;
                if (!TextUtils.isEmpty(address)) {
                    SensorsEventTracker.trackPictureBook2DetailBtns(book.id+"",book.book_name,book.cat_name,"喇叭");
                    // Set again before every play: 阅读 releases the shared player, and with it this page's listener.
                    setupAudioPlayer();
                    audioPlayer.play(address, null, 0);
                }
                break;
        }
    }

    /**
     * Fetches the shared player again and points its listener at this page. onPlay shows the
     * playing icon, and each of onFinish, onInterrupt and onStop restores the play icon.
     */
    private void setupAudioPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onFinish() {
                ZHLBookInfoActivity.this.showVoiceStopped();
            }

            @Override
            public void onInterrupt() {
                ZHLBookInfoActivity.this.showVoiceStopped();
            }

            @Override
            public void onPlay() {
                ZHLBookInfoActivity.this.showVoicePlaying();
            }

            @Override
            public void onStop() {
                ZHLBookInfoActivity.this.showVoiceStopped();
            }
        });
    }


    /**
     * 播放中
     */
    private void showVoicePlaying() {
        bookVoice.setImageResource(R.drawable.book_info_playing);
    }

    /**
     * 未播放
     */
    private void showVoiceStopped() {
        bookVoice.setImageResource(R.drawable.book_info_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the page: resumed here, paused in onPause, and released in onDestroy
        // before the superclass teardown.
        audioPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        audioPlayer.release();
        super.onDestroy();
    }

}
