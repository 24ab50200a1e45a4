/*
 * Shows the words of one homework item as swipeable pages and leads on to the test or its result.
 * The homework arrives as a serializable intent extra. initComponentValue sets up the pager, then
 * either closes the screen or requests the words, and onRequestComplete swaps the fetched list
 * into the shared words field that the inner adapter reads for its count and its pages. The
 * adapter also remembers which pages were revealed, so a page rebuilt after scrolling away comes
 * back revealed. The title's right button builds a PaperEntity from the same homework, and any
 * RefreshEvent posted on EventBus closes the screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.CachePolicy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.WordFragment;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;
import zhl.common.utils.NetworkUtils;

public class UnitWordsActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Intent key under which start stores the homework and loadHomework reads it back.
     */
    public static final String EXTRA_HOMEWORK = "homework";       /* 作业对象 */

    /**
     * Packs the homework into the intent; loadHomework later reads it back with
     * getSerializableExtra and casts it, so it must travel as a Serializable.
     */
    public static void start(Context context, HomeworkItemCommonEntity homeworkItemEntity) {
        Intent intent = new Intent(context, UnitWordsActivity.class);
        intent.putExtra(EXTRA_HOMEWORK, homeworkItemEntity);
        context.startActivity(intent);
    }

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    @ViewInject(R.id.vp_words)
    HackyViewPager wordsPager;

    @ViewInject(R.id.cp_words)
    CirclePageIndicator pageIndicator;

    @ViewInject(R.id.tv_back)
    TextView backButton;

    @ViewInject(R.id.tv_title_right)
    TextView rightButton;

    @ViewInject(R.id.rl_title)
    RelativeLayout titleLayout;

    private HomeworkItemCommonEntity homework;         /* 传递过来的作业对象 */
    /**
     * Gates showError for failed responses; it starts true and nothing in this class changes it,
     * while onRequestError shows the error regardless.
     */
    private boolean showErrorView = true;              /* 是否显示错误视图 */
    /**
     * Read by the adapter for its count and pages; it starts empty, so the pager has zero pages
     * until onRequestComplete replaces it, possibly with null.
     */
    private List<ReciteWordEntity> words = new ArrayList<>();
    /**
     * Kept as a field so the retry listener can re-send the exact request built in requestWords.
     */
    private Request request;                           /* 加载单词请求 */
    private WordsPagerAdapter pagerAdapter;
    /**
     * One policy shared by the first load and every retry, reading from the cache first.
     */
    private CachePolicy cachePolicy = new CachePolicy(CachePolicy.StorePolicy.DEFAULT, CachePolicy.ReadPolicy.CACHE, 3600);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_words_activity);
        ViewUtils.inject(this);

        // Paired with the unregister in onDestroy; without that pair the bus would keep delivering
        // events to a destroyed activity.
        de.greenrobot.event.EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The adapter must exist before the request is sent, since onRequestComplete calls
        // notifyDataSetChanged on it.
        setupPager();

        loadHomework();
        // Without at least one question id there is nothing to request, so the screen closes at
        // once; this also covers a missing extra.
        if (homework != null && homework.questionGuIds != null && homework.questionGuIds.length > 0) {
            updateRightButtonText();
            requestWords();
        } else {
            finish();
        }
    }

    private void updateRightButtonText() {
        // Any score above -1, including 0, selects the result label; -1 or lower selects the test
        // label.
        if (homework.score > -1) {
            rightButton.setText("查看结果");
        } else {
            rightButton.setText("考一考");
        }
    }


    private void loadHomework() {
        homework = (HomeworkItemCommonEntity) getIntent().getSerializableExtra(EXTRA_HOMEWORK);
    }

    /**
     * 请求单词数据
     */
    private void requestWords() {
        // Each id is cast to Integer one by one; an element of another type would throw
        // ClassCastException here.
        List<Integer> gulist = new ArrayList<>();
        for (int i = 0; i < homework.questionGuIds.length; i++) {
            gulist.add((Integer) homework.questionGuIds[i]);
        }
        List<Integer> catalogList = new ArrayList<>();
        if (homework.catalogIds != null && homework.catalogIds.length != 0) {
            Collections.addAll(catalogList, homework.catalogIds);
        }
        // With no catalog ids, request type 110 gets the raw id array; otherwise type 195 gets the
        // id list, the catalog list and a false flag. onRequestComplete handles both types alike.
        if (catalogList.size() == 0) {
            request = RequestFactory.create(110, new Object[]{homework.questionGuIds});
        } else {
            request = RequestFactory.create(195, gulist, catalogList, false);
        }

        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // Retry shows the spinner again and re-executes the stored request with the same cache
        // policy.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                execute(request, UnitWordsActivity.this, cachePolicy);
            }
        });

        loadingView.showLoading();
        execute(request, this, cachePolicy);
    }

    private void setupPager() {
        pageIndicator.setVisibility(View.VISIBLE);
        pagerAdapter = new WordsPagerAdapter(getSupportFragmentManager());
        // Keeps one page on each side alive; pages further away go through destroyItem, which is
        // where their revealed state is saved.
        wordsPager.setOffscreenPageLimit(1);
        wordsPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(wordsPager);
    }
    /**
     * FragmentStatePagerAdapter destroys off-screen fragments, so reveal state is kept here by
     * position rather than in the fragments themselves.
     */
    private class WordsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to its revealed flag, written on destroy and read on instantiate; a
         * missing entry means not revealed.
         */
        SparseArray<Boolean> pageStates = new SparseArray<>();

        WordsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for the word at that position, passing true for every page.
            return WordFragment.newInstance(words.get(position), true);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final WordFragment fragment = (WordFragment) super.instantiateItem(container, position);
            if (pageStates.get(position) != null && pageStates.get(position)) {
                // revealAll is posted rather than called directly, so it runs after the pager has
                // finished adding the fragment in the current pass.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.revealAll();
                    }
                });
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof WordFragment) {
                // For a position already stored, append behaves like put, so the latest state
                // wins.
                pageStates.append(position, ((WordFragment)object).isRevealed());
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The null check is needed because onRequestComplete may assign null from the
            // response.
            return words == null ? 0 : words.size();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_title_right:
                if (homework != null) {
                    // A null catalogIds yields an empty array, so the conversion loop is skipped.
                    String[] str_catalog_ids = new String[homework.catalogIds == null ? 0 : homework.catalogIds.length];
                    for (int i = 0; i < str_catalog_ids.length; i++) {
                        str_catalog_ids[i] = String.valueOf(homework.catalogIds[i]);
                    }
                    PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Homework_Words, homework.homeworkId, homework.score);
                    paperEntity.homework_item_type = homework.itemTypeId;
                    paperEntity.subject = "英语";
                    paperEntity.source = "作业";
                    paperEntity.source_value = String.valueOf(homework.homeworkId);

                    // A score above -1 sends the paper to loadHomeworkPaper with index 0 and the
                    // item type; otherwise the question and catalog ids, converted to strings, go
                    // to loadPaperResult.
                    if (homework.score > -1) {

                        QuestionHelper.loadHomeworkPaper(this, paperEntity, 0,homework.itemTypeId);
                    } else {
                        String[] str_questions_ids = new String[homework.questionGuIds.length];
                        for (int i = 0; i < homework.questionGuIds.length; i++) {
                            str_questions_ids[i] = String.valueOf(homework.questionGuIds[i]);
                        }
                        QuestionHelper.loadPaperResult(this, paperEntity, str_questions_ids, str_catalog_ids);
                    }
                }
                break;

        }
        // Reports every click to the analytics helper, including clicks that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Any non-null event closes the screen, whatever it carries.
        if (refreshEvent != null) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The audio player and WordFragment's static animation drawable live beyond a single page,
        // so both are released here before the activity goes.
        AudioPlayer.getInstance().stop();
        WordFragment.animationDrawable = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestComplete(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 110:

                case 195:
                    // Type 110 falls through to this case, so both request types read the data as
                    // a list of words.
                    words = (List<ReciteWordEntity>) response.getData();
                    // The pager is only refreshed and reset to the first page when at least one
                    // word came back.
                    if (words != null && words.size() > 0) {
                        pagerAdapter.notifyDataSetChanged();
                        wordsPager.setCurrentItem(0);
                    }
                    // After a 500 ms delay the loading view is handed the current list, which may
                    // be null or empty, together with the empty-state text.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showContent(words, "暂时没有单词信息哦");
                        }
                    }, 500);
                    break;

                default:
                    break;
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
            // A failure always produces a toast; the error view with its retry button appears only
            // while showErrorView is set.
            if (showErrorView) {
                loadingView.showError(response.getMessage());
            }
        }
    }

    @Override
    public void onRequestError(Request request, String error_msg) {
        hideLoadingDialog();
        // Transport errors, like failed responses above, show the error view with its retry.
        loadingView.showError(error_msg);
        toast(error_msg);
    }

    /**
     * 预加载单词列表的音频
     */
    private void preloadAudio(List<ReciteWordEntity> words) {
        // Downloads start only when the device is online and at least one word has a non-empty
        // word or sentence audio URL; every URL goes in with type 2 and id 0.
        if (NetworkUtils.isConnected(OwnApplicationLike.getOauthApplicationContext())) {
            if (words != null && words.size() != 0) {
                ArrayList<Integer> idList = new ArrayList<>();
                List<ResourceFileEn> fileEnList = new ArrayList<>();
                for (ReciteWordEntity reciteWordEntity : words) {
                    if (!TextUtils.isEmpty(reciteWordEntity.audio_url)) {
                        ResourceFileEn resourceFileEn = new ResourceFileEn();
                        resourceFileEn.type = 2;
                        resourceFileEn.id = 0;
                        resourceFileEn.url = reciteWordEntity.audio_url;
                        fileEnList.add(resourceFileEn);
                    }

                    if (reciteWordEntity.sentence_audio_url != null && reciteWordEntity.sentence_audio_url.size() != 0) {
                        for (int i = 0; i < reciteWordEntity.sentence_audio_url.size(); i++) {
                            if (!TextUtils.isEmpty(reciteWordEntity.sentence_audio_url.get(i))) {
                                ResourceFileEn resourceFileEn = new ResourceFileEn();
                                resourceFileEn.type = 2;
                                resourceFileEn.id = 0;
                                resourceFileEn.url = reciteWordEntity.sentence_audio_url.get(i);
                                fileEnList.add(resourceFileEn);
                            }
                        }
                    }
                    // Every word's id is collected, including words that have no audio.
                    idList.add(reciteWordEntity.id);
                }
                if (fileEnList.size() != 0) {
                    //对idList 进行排序
                    Collections.sort(idList);
                    // Because the ids are sorted first, the key does not depend on their order:
                    // ids 3, 1, 2 become "[1, 2, 3]", so the same set of words always maps to the
                    // same downloader instance.
                    int wordlistHashCode = Arrays.toString(idList.toArray()).hashCode();
                    Logger.info("下载", "单词列表生成的下载id = " + wordlistHashCode);
                    ResourceDownloader.getInstance(wordlistHashCode).getDownloadManager().download(fileEnList, null);
                }
            }
        }
    }

}
