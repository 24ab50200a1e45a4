/*
 * Shows the results of one lesson reading homework in landscape: the lesson's book pages in a
 * pager, plus the score of each attempt. initData reads the homework entity from the intent. It
 * then loads the book's page list, either from the cache or through BookListRequest, whose
 * progress comes back as BookLoadEvent. It also sends request 240, and onResponse uses the reply
 * to fill readTextEntities and build the score views. A page whose image or audio is not on disk
 * is downloaded when it becomes primary, the LoadingEvent for the stored pageId binds it, and
 * tapping a score opens a dialog with that attempt's sentence results.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.db.BookCacheLookup;
import com.pelbelor.fep.aphone.db.BookDataStore;
import com.pelbelor.fep.aphone.db.ResourceDownloader;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.dialog.DownProgressDialog;
import com.pelbelor.fep.aphone.dialog.LessonResultDialog;
import com.pelbelor.fep.aphone.dialog.SeekBarDialog;
import com.pelbelor.fep.aphone.event.BookLoadEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.entity.BookPageDataEntity;
import com.pelbelor.fep.aphone.entity.BookPageEntity;
import com.pelbelor.fep.aphone.entity.ReadTextEntity;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ScoreItemView;
import com.pelbelor.fep.aphone.ui.book.BookImageClickView;
import com.pelbelor.fep.aphone.ui.book.BookViewListener;
import com.pelbelor.fep.aphone.ui.book.BookViewManager;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.media.MediaPlayerProvider;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 课文作业练习成绩显示界面
 */
public class LessonHomeworkResultActivity extends BaseActivity implements RequestCallback
{
    /**
     * Attempts returned by request 240, set only when the response succeeds; showScores runs only
     * when this list is non-empty.
     */
    private List<ReadTextEntity> readTextEntities;
    /**
     * Book pages, narrowed by refreshPages to the pages that belong to the homework's lesson; the
     * pager's count follows this list's size.
     */
    private ArrayList<BookPageEntity> bookPages;
    private DownProgressDialog downloadDialog;
    private LessonResultDialog resultDialog;
    private ConfirmDialog messageDialog;
    private MediaPlayerManager mediaPlayerController;
    /**
     * The page the pager last made primary; the success branch of the LoadingEvent handler binds
     * into this view.
     */
    private BookImageClickView currentPageView;
    private ResultPagerAdapter pagerAdapter;

    private ReadTextEntity readTextEntity;
    private SeekBarDialog seekBarDialog;
    /**
     * Id of the page whose download loadPage started last; the LoadingEvent handler looks up
     * CacheCleaner by this id, so only the latest download is followed.
     */
    private int pageId;
    /**
     * Number of attempts, set in showScores; SentenceClickListener uses it to choose between the
     * button tag and index 0.
     */
    private int resultCount;

    public static final String EXTRA_ENTITY = "KEY_ENTITY";

    /**
     * @param readTextEntity 课文作业数据实体
     */
    public static void start(Context context, ReadTextEntity readTextEntity)
    {
        // The entity travels as a Serializable extra and initData reads it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, LessonHomeworkResultActivity.class);
        intent.putExtra(EXTRA_ENTITY, readTextEntity);
        context.startActivity(intent);
    }

    @ViewInject(R.id.vp_container)
    private HackyViewPager viewPager;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_change_speed)
    private TextView changeSpeedView;
    @ViewInject(R.id.ll_score)
    private LinearLayout scoreLayout;
    @ViewInject(R.id.ll_menu_more)
    private LinearLayout menuMoreLayout;
    @ViewInject(R.id.tv_score)
    private TextView scoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lession_homework_result);
        // Views are injected before initData because createAdapter and loadBookPages use viewPager
        // and changeSpeedView.
        ViewUtils.inject(this);
        // Registered before initData so that the BookLoadEvent and LoadingEvent posted by requests
        // started there reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this); // 注册EventBus
        initData();
        initListeners();
    }

    @Override
    public void initListeners()
    {
        backButton.setOnClickListener(this);
        changeSpeedView.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        readTextEntity = (ReadTextEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // Without the entity no request can be built, so the screen closes; onDestroy still runs,
        // and its null check on mediaPlayerController covers this path.
        if (readTextEntity == null)
        {
            showToast("数据错误，请重试");
            finish();
            return;
        }
        mediaPlayerController = MediaPlayerProvider.get();
        seekBarDialog = SeekBarDialog.newInstance();
        // The speed dialog controls the same player that bindPageView hands to each page.
        seekBarDialog.setMediaPlayer(mediaPlayerController);

        // The adapter must exist before setupPages runs, because refreshPages calls
        // notifyDataSetChanged on it.
        initAdapter();
        setupPages();
    }

    /**
     * 加载课文数据并请求成绩数据
     */
    private void setupPages()
    {
        BookViewManager.getInstance().setListener(new BookViewListener());
        loadBookPages();
        requestResult();
    }

    /**
     * 请求练习成绩数据
     * 回调： {@link #onResponse(Request, Response)}
     */
    private void requestResult()
    {
        // Code 240 is the code onResponse switches on, and this activity is the callback.
        sendRequest(RequestFactory.create(240, readTextEntity.homework_id, readTextEntity.lesson_id, 0, readTextEntity.read_type), this);

    }

    private void initAdapter()
    {
        createAdapter();

    }

    /**
     * @see ResultPagerAdapter
     */
    private void createAdapter()
    {
        pagerAdapter = new ResultPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * 显示成绩
     */
    private void showScores()
    {
        resultCount = null == readTextEntities ? 0 : readTextEntities.size();
        // With two or more attempts, each attempt gets its own button in the menu; with one
        // attempt, only the total score is shown. onResponse calls this only for a non-empty list,
        // so index 0 exists in the else branch.
        if (resultCount > 1)
        {
            //根据成绩的条数 显示成绩
            showScoreButtons();
            scoreLayout.setVisibility(View.GONE);
        }
        else
        {
            menuMoreLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);

            scoreView.setText(buildScoreText());
            scoreLayout.setOnClickListener(new SentenceClickListener());
        }
    }

    /**
     * 设置总分数字的字号
     */
    private CharSequence buildScoreText()
    {
        // For a score of 9000 the text is "总分90分". The span runs from index 2 to length minus 1,
        // covering only "90", so the number is drawn at 20 dip while the surrounding characters
        // keep their normal size.
        String text = "总分" + (readTextEntities.get(0).score / 100) + "分";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(20, true), 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 根据成绩的条数 显示成绩
     */
    private void showScoreButtons()
    {
        menuMoreLayout.setVisibility(View.VISIBLE);

        // Each tag holds the list index while the label counts from 1, so the third attempt shows
        // 3 and has tag 2.
        for (int i = 0; i < resultCount; i++)
        {
            ScoreItemView btn = new ScoreItemView(this);
            btn.setScore(readTextEntities.get(i).score / 100);
            btn.setTimeCount(i + 1);
            btn.setTag(i);
            btn.setOnClickListener(new SentenceClickListener());
            menuMoreLayout.addView(btn);

        }

    }

    /**
     * 成绩点击事件
     * 显示该次练习各句子的成绩
     */
    private class SentenceClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            ArrayList<LessonSentenceEntity> sentenceList;
            if (resultCount > 1)
            {
                // Each button's tag is its index in readTextEntities, set in showScoreButtons.
                // Every tag opens its own attempt.
                int tag = (Integer) v.getTag();
                switch (tag)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        sentenceList = (ArrayList<LessonSentenceEntity>) readTextEntities.get(tag).user_sentence_data;
                        break;
                    default:
                        sentenceList = (ArrayList<LessonSentenceEntity>) readTextEntities.get(tag).user_sentence_data;
                        break;
                }
            }
            else
            {

                sentenceList = (ArrayList<LessonSentenceEntity>) readTextEntities.get(0).user_sentence_data;
            }

            showResultDialog(sentenceList);


        }
    }


    /**
     * 结果显示适配器
     * 显示课文的图片
     */
    private class ResultPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return createPageView(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // Acts only when the primary page changes, so repeated calls for the same page do not
            // register it again or restart loading.
            if (currentPageView == null || !currentPageView.equals(object))
            {
                if (object instanceof BookImageClickView)
                {
                    currentPageView = (BookImageClickView) object;
                    BookViewManager.getInstance().setPrimary((BookImageClickView) object);
                    // A null tag means bindPageView has not yet run for this view, since it sets
                    // "init", so the page is downloaded or bound now.
                    if (currentPageView.getTag() == null)
                    {
                        loadPage(currentPageView, position);
                    }
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            // Zero until pages are loaded, so the pager shows nothing before refreshPages runs.
            return bookPages != null ? bookPages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view.equals(object);
        }

        public View createPageView(ViewGroup container, int index)
        {
            BookImageClickView bookView = (BookImageClickView) LayoutInflater.from(LessonHomeworkResultActivity.this).inflate(R.layout.read_book_pager_item, container, false);
            // The view is bound at once only when no resource is missing; otherwise it stays
            // untagged, and setPrimaryItem starts the download once the page becomes primary.
            ArrayList<ResourceFileEn> list = collectMissingResources(index);

            if (list.size() == 0)
            {
                bindPageView(bookView, index);
            }

            container.addView(bookView);
            return bookView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
            if (object instanceof BookImageClickView)
            {
                // Pairs with the register call in bindPageView.
                BookViewManager.getInstance().unregister((BookImageClickView) object);
            }
        }
    }

    public void loadPage(BookImageClickView loader, int position)
    {
        ArrayList<ResourceFileEn> streams = collectMissingResources(position);
        if (streams.size() != 0)
        {
            showDownloadProgress();
            pageId = bookPages.get(position).id;
            // Progress and completion come back through LoadingEvent, which reads the CacheCleaner
            // stored under this pageId.
            DownloadManager.forPage(pageId).download(streams, this);
        }
        else
        {
            bindPageView(loader, position);
        }
    }

    /**
     * 显示图片和课文信息
     */
    private void bindPageView(BookImageClickView clickView, int position)
    {
        clickView.setBookPage(bookPages.get(position));
        BookViewManager.getInstance().register(clickView);
        if (mediaPlayerController != null)
        {
            clickView.setMediaPlayerController(mediaPlayerController);
        }
        // The "init" tag marks the view as bound, so setPrimaryItem does not load it again.
        clickView.setTag("init");

    }

    /**
     * 加载课文数据
     */
    private void loadBookPages()
    {
        // With no cached book list, a request runs and the pages arrive later through
        // BookLoadEvent. With a cache, the pages show right away while checkBookDownload may start
        // a new request.
        if (BookCacheLookup.getInstance().find(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7) == null)
        {
            showLoadingDialog();
            BookListRequest.create(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7).start();

        }
        else
        {
            checkBookDownload();
            bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7);
            if (bookPages == null || bookPages.size() == 0)
            {
                showToast("没有资源信息！课程暂未开放哦！");
                finish();
                return;
            }
            refreshPages();
        }

        changeSpeedView.setVisibility(View.VISIBLE);

    }

    /**
     * 刷新课文数据
     */
    private void refreshPages()
    {
        // Pages not tied to the lesson are dropped before the pager is notified, so getCount
        // reflects only the lesson's pages.
        bookPages = filterPagesByLesson(bookPages);
        if (bookPages.size() == 0)
        {
            showToast("没有找的课文哦！");
            finish();
        }

        // 页数多于一页时，在窗口中央添加视图
        if (bookPages.size() > 1)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            LayoutHelper.addOverlay(this, (ViewGroup) getWindow().getDecorView(), params);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前课程的课文数据
     */
    private ArrayList<BookPageEntity> filterPagesByLesson(ArrayList<BookPageEntity> pages)
    {
        // For example, with pages A, B and C, where only B and C have click data naming this
        // lesson_id, the result is [B, C]. The break adds a page only once even if several entries
        // match. Pages with null or empty click data are dropped, so every kept page has non-empty
        // click_data, which collectMissingResources walks.
        ArrayList<BookPageEntity> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++)
        {
            if (pages.get(i).click_data != null && !pages.get(i).click_data.isEmpty())
            {
                List<BookPageDataEntity> clickDataList = pages.get(i).click_data;
                for (BookPageDataEntity clickData : clickDataList)
                {
                    if (clickData.lesson_id == readTextEntity.lesson_id)
                    {
                        result.add(pages.get(i));
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 检查课文数据是否更新
     */
    private void checkBookDownload()
    {
        // Starts a request only when BookListRequest.exists reports one for these keys; its result
        // comes back through BookLoadEvent, as in the uncached path.
        if (BookListRequest.exists(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7))
        {
            BookListRequest.create(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7).start();
        }
    }

    /**
     * 显示加载数据显示
     */
    private void showLoadingDialog()
    {
        if (messageDialog == null)
        {
            // dismissLoadingDialog nulls the field, so a fresh dialog is built after each
            // dismissal.
            createLoadingDialog();
        }
        messageDialog.show();
    }

    /**
     * 创建对话框
     */
    private void createLoadingDialog()
    {
        messageDialog = new ConfirmDialog(this);
        messageDialog.setPositiveButton("知道了", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After this call messageDialog is null, so later LOADING events no longer change
                // any text in showLoadingProgress.
                dismissLoadingDialog();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showProgress();
                    }
                });
            }
        });

        // Starts at 0%; showLoadingProgress rewrites the same message with each reported
        // percentage.
        CharSequence message = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + "0%</font>的数据");
        messageDialog.setMessage(message);


    }

    /**
     * 移除对话框
     */
    private void dismissLoadingDialog()
    {
        if (messageDialog != null)
        {
            messageDialog.dismiss();
            // Nulling the field lets showLoadingDialog rebuild the dialog and makes
            // showLoadingProgress do nothing.
            messageDialog = null;
        }
    }


    /**
     * 统计没下载的课文文件
     */
    private ArrayList<ResourceFileEn> collectMissingResources(int position)
    {
        ArrayList<ResourceFileEn> result = new ArrayList<>();

        BookPageEntity currentPage = bookPages.get(position);
        File file;

        file = new File(AppPaths.getImagePath(currentPage.image));
        if (!file.exists())
        {
            ResourceFileEn resource = ResourceDownloader.getInstance().download(currentPage.image, 1);
            result.add(resource);
        }

        // Missing audio ids are gathered first and fetched with a single downloadAll call, and a
        // null result adds nothing. An empty returned list means the image and every audio file
        // are already on disk.
        ArrayList<Long> audioIds = new ArrayList<Long>();
        for (int i = 0; i < currentPage.click_data.size(); i++)
        {
            BookPageDataEntity dataEntity = currentPage.click_data.get(i);
            file = new File(AppPaths.getAudioPath(dataEntity.audio_id));
            if (!file.exists())
            {
                audioIds.add(dataEntity.audio_id);
            }
        }
        if (audioIds.size() != 0)
        {
            ArrayList<ResourceFileEn> audios = ResourceDownloader.getInstance().downloadAll(audioIds, 2);
            if (audios != null)
            {
                result.addAll(audios);
            }
        }

        return result;
    }

    /**
     * 显示下载等待对话框
     */
    private void showDownloadProgress()
    {
        if (downloadDialog == null)
        {
            downloadDialog = new DownProgressDialog();
        }
        else
        {
            // An existing dialog is dismissed first and then shown again, reusing the same
            // instance.
            downloadDialog.dismiss();
        }

        downloadDialog.show(this);
        // Paging is switched off here and back on in hideDownloadProgress, so the pager's state
        // follows the download dialog.
        viewPager.setPagingScroll(false);
    }

    /**
     * 隐藏下载等待对话框
     */
    private void hideDownloadProgress()
    {
        if (downloadDialog != null)
        {
            downloadDialog.dismiss();
        }
        viewPager.setPagingScroll(true);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_change_speed:
                if (seekBarDialog != null)
                {
                    seekBarDialog.show(this);
                }
                break;
        }
    }

    /**
     * 显示对话框 展示用户的发音成绩
     */
    private void showResultDialog(ArrayList<LessonSentenceEntity> list)
    {
        // One dialog instance is reused; later taps swap its sentence list through setData.
        if (resultDialog == null)
        {
            resultDialog = LessonResultDialog.newInstance(list);
        }
        else
        {
            resultDialog.setData(list);
        }
        resultDialog.show(this);
    }


    @Override
    public void onPause()
    {
        if (mediaPlayerController != null)
        {
            // Pauses both the shared player and the current page so that playback stops when the
            // activity leaves the foreground.
            mediaPlayerController.pause();
        }
        if (currentPageView != null)
        {
            currentPageView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Cleanup pairs with setup: BookViewManager is cleared, the player is released, and the
        // EventBus registration from onCreate is removed.
        BookViewManager.getInstance().clear();
        if (mediaPlayerController != null)
        {
            mediaPlayerController.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus 回调方法
     * 课程资源加载 回调
     *
     * @param event 课程资源加载信息
     */
    public void onEventMainThread(LoadingEvent event)
    {
        if (event == null)
            return;
        // The state is read from the CacheCleaner for pageId, not from the event, so every event
        // reflects the latest started download; if no cleaner is registered, there is nothing to
        // do.
        CacheCleaner cleaner = CacheCleaner.get(pageId);
        if (null == cleaner)
        {
            return;
        }
        if (cleaner.getState().equals(LoadingEvent.DownloadState.LOADING))
        {
            downloadDialog.setProgress(cleaner.getProgress());
        }
        else if (cleaner.getState().equals(LoadingEvent.DownloadState.FAILURE))
        {
            hideDownloadProgress();
            CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
        }
        else if (cleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS))
        {
            // Removing the entry makes any later LoadingEvent return early at the null check.
            CacheCleaner.remove(pageId);
            downloadDialog.setProgress(100);
            hideDownloadProgress();

            // Binds the page now showing with its newly downloaded files, which also tags it so
            // that it is not loaded again.
            bindPageView(currentPageView, viewPager.getCurrentItem());
        }

    }

    /**
     * EventBus回调方法
     * 课程加载 回调
     *
     * @param event 课程加载信息
     */
    public void onEventMainThread(BookLoadEvent event)
    {
        // Only events whose grade, term and book type match this homework, and whose mode is 0,
        // are handled; all others are ignored.
        if (event.gradeId == readTextEntity.grade_id && event.term == readTextEntity.term && event.bookType == readTextEntity.book_type && event.mode == 0)
        {
            if (event.state.equals(BookLoadEvent.LoadState.LOADING))
            {
                showLoadingProgress(event.progress);
            }
            else if (event.state.equals(BookLoadEvent.LoadState.FAILURE))
            {
                dismissLoadingDialog();
                hideProgress();

                // After a failure, a cached list still lets the pages show; the retry dialog
                // appears only when no cache exists.
                if (BookCacheLookup.getInstance().find(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7) != null)
                {
                    bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7);
                    refreshPages();
                }
                else
                {
                    showNetworkErrorDialog();
                }


            }
            else if (event.state.equals(BookLoadEvent.LoadState.NO_DATA))
            {
                dismissLoadingDialog();
                hideProgress();
                // Same fallback as on failure, except that the closed-course dialog is shown when
                // no cache exists.
                if (BookCacheLookup.getInstance().find(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7) != null)
                {
                    bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7);
                    refreshPages();
                }
                else
                {
                    showCourseClosedDialog();
                }

            }
            else if (event.state.equals(BookLoadEvent.LoadState.UPDATE))
            {
                dismissLoadingDialog();
                hideProgress();
                showUpdateDialog();
            }
            else if (event.state.equals(BookLoadEvent.LoadState.SUCCESS))
            {
                hideProgress();
                dismissLoadingDialog();
                bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7);
                // Only null is checked here; an empty or unrelated list is caught after filtering
                // in refreshPages.
                if (bookPages == null)
                {
                    showToast("没有资源信息！课程暂未开放哦！");
                    finish();
                    return;
                }

                refreshPages();
            }
        }
    }

    /**
     * 更新课程加载进度
     */
    private void showLoadingProgress(int progress)
    {
        if (messageDialog != null)
        {
            CharSequence message = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>已经加载了<font color='#FF6C00'>" + progress + "%</font>的数据");
            messageDialog.setMessage(message);
        }
    }

    /**
     * 加载出错，显示重试信息
     */
    private void showNetworkErrorDialog()
    {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Restarts the same book request; its outcome returns here as another
                // BookLoadEvent.
                BookListRequest.create(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7).restart();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 课程没开放， 显示加载信息
     */
    private void showCourseClosedDialog()
    {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("课程开发中，敬请期待");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 更新课程信息
     */
    private void showUpdateDialog()
    {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("检测到书本资源有更新，是否更新？");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                showProgress();
                // Accepting the update restarts the book request behind a progress indicator, and
                // the result comes back through BookLoadEvent.
                BookListRequest.create(readTextEntity.grade_id, readTextEntity.term, readTextEntity.book_type, 0, 7).restart();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onResponse(Request request, Response response)
    {
        // hideProgress at the end runs for success, server errors and unmatched codes alike.
        if (response.isSuccess())
        {
            switch (request.getCode())
            {
                case 240:
                    readTextEntities = (List<ReadTextEntity>) response.getData();
                    if (readTextEntities == null || readTextEntities.isEmpty())
                    {
                        showToast("数据错误，请重试");
                    }
                    else
                    {
                        showScores();
                    }
                    break;
            }
        }
        else
        {
            showToast("获取数据失败，请重试");
        }
        hideProgress();
    }


    @Override
    public void onFailure(Request request, String msg)
    {
        // The message from the request layer is shown to the user as it is.
        hideProgress();
        showToast(msg);
    }


}
