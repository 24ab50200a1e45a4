/*
 * Shows English dictionary categories in a list and the words of the selected category in a
 * two-column grid that loads more words as it scrolls. On start it sends request 626 for the
 * category list. selectCategory then checks the row matching the intent's category id, or the
 * first row, and reloadWords asks for that category's first page with request 627. Each page reply
 * is appended and bumps pageOffset, and wordsRequest keeps the latest page request so replies for
 * a category the user has left are dropped. Tapping a word sends request 624 and opens the result
 * screen with its reply.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.EnglishCategoryEntity;
import com.pelbelor.xxxx.aphone.common.entity.EnglishCategoryWordsEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryCategoryListAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryCategoryUnderWordAdapter;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 字典单词分类页面
 */
public class DictionaryWordCategoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, RequestCallback {

    /**
     * Number of words asked for in every page request.
     */
    public static final int PAGE_SIZE = 20;

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.lv_category)
    ListView lvCategory;
    @BindView(R.id.rv_category_words)
    RecyclerView rvCategoryWords;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    /**
     * Intent extra key for the category id that selectCategory tries to preselect.
     */
    private static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";
    /**
     * category
     */
    private DictionaryCategoryListAdapter categoryAdapter;
    /**
     * Rows behind categoryAdapter; refilled in place on the category reply so the adapter keeps
     * the same list object.
     */
    private List<EnglishCategoryEntity.TagsBean> categoryList;
    /**
     * onLoadMoreRequested reads its en_tag for every page request, so it has to be set before the
     * first word request.
     */
    private EnglishCategoryEntity.TagsBean selectedCategory;

    /**
     * words
     */
    private DictionaryCategoryUnderWordAdapter wordAdapter;
    /**
     * Backs wordAdapter; word taps index into it by grid position.
     */
    private List<EnglishCategoryWordsEntity.TagDetailsBean> wordList;
    /**
     * Count of pages already received for the current category, sent as the page argument. It is
     * reset to 0 on each reload and only grows on a successful page reply, so a failed page is
     * asked for again with the same value; after two pages of 20 it is 2 and the next request asks
     * for page 2.
     */
    private int pageOffset = 0;
    /**
     * Stays null when the screen is opened with start(), which makes selectCategory fall back to
     * the first row.
     */
    private String categoryId;
    /**
     * Last word request sent; page replies are compared to it by identity.
     */
    private Request wordsRequest;

    public static void start(Context context) {
        Intent it = new Intent(context, DictionaryWordCategoryActivity.class);
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // so any context that is not a BaseActivity gets it.
        if (!(context instanceof BaseActivity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    /**
     * Opens the screen and asks it to preselect the category with this id, if the loaded list has
     * one.
     */
    public static void startWithCategoryId(Context context, String categoryId) {
        Intent it = new Intent(context, DictionaryWordCategoryActivity.class);
        if (!(context instanceof BaseActivity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.putExtra(CATEGORY_ID_KEY, categoryId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_word_category);
        // Views must be bound before initComponentValue uses lvCategory and rvCategoryWords.
        ButterKnife.bind(this);

        // Adapters are set up before initComponentEvent sends the category request whose reply
        // fills them.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(CATEGORY_ID_KEY)) {
                categoryId = getIntent().getStringExtra(CATEGORY_ID_KEY);
            }
        }

        /**
         * category
         */

        categoryList = new ArrayList<>();
        categoryAdapter = new DictionaryCategoryListAdapter(categoryList, this);
        lvCategory.setAdapter(categoryAdapter);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the rows so the newly checked row shows as selected.
                categoryAdapter.notifyDataSetChanged();

                // The checked row, not the raw tap position, decides the category; -1 means no row
                // is checked, so nothing is loaded.
                int showIndex = lvCategory.getCheckedItemPosition();
                if (showIndex != -1) {
                    selectedCategory = categoryList.get(showIndex);
                    reloadWords();

                    // 埋点
                    SensorsEventTracker.trackCategoryClick("英文", selectedCategory.id, selectedCategory.cn_tag, "分类页");
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        /**
         * words
         */
        wordList = new ArrayList();
        wordAdapter = new DictionaryCategoryUnderWordAdapter(R.layout.dictionary_word_category_word_item, wordList);

        rvCategoryWords.setLayoutManager(new GridLayoutManager(this, 2));
        rvCategoryWords.setAdapter(wordAdapter);

        // The adapter calls onLoadMoreRequested when the grid is scrolled to its end.
        wordAdapter.setOnLoadMoreListener(this, rvCategoryWords);
        wordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends request 624 with the tapped word; onRequestSuccess opens the result screen
                // from its reply.
                executeLoadingCanStop(RequestFactory.create(624, wordList.get(position).word), DictionaryWordCategoryActivity.this);
            }
        });
    }

    /**
     * Starts a category over: shows the full-screen loader, empties the grid, resets the page
     * count and asks for page 0. Because onLoadMoreRequested replaces wordsRequest, a page still
     * on its way for the previous category is ignored when it arrives.
     */
    private void reloadWords() {
        mRlLoadingView.startLoading();
        wordList.clear();
        wordAdapter.notifyDataSetChanged();
        pageOffset = 0;
        onLoadMoreRequested();
    }

    @Override
    public void initComponentEvent() {
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });

        // The loading dialog stays up until the category reply or failure is handled.
        showLoadingDialog();
        execute(RequestFactory.create(626), this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Every reply closes the loading dialog first, whichever request it belongs to.
        hideLoadingDialog();
        if (((ApiRequest) response).isSuccess()) {
            switch (request.getRequestId()) {
                case 626:
                    EnglishCategoryEntity englishCategoryEntity = (EnglishCategoryEntity) response.getData();
                    // A null entity or tag list leaves the old list as it is and sends no word
                    // request.
                    if (englishCategoryEntity != null && englishCategoryEntity.tags != null) {
                        categoryList.clear();
                        categoryList.addAll(englishCategoryEntity.tags);

                        selectCategory();
                    }

                    break;

                case 627:
                    // Reply to a request that reloadWords has since replaced; dropping it keeps
                    // another category's words out of the grid and leaves pageOffset alone.
                    if (request != wordsRequest) {
                        break;
                    }
                    EnglishCategoryWordsEntity wordsEntity = (EnglishCategoryWordsEntity) response.getData();
                    if (wordsEntity != null && wordsEntity.tag_details != null) {
                        List<EnglishCategoryWordsEntity.TagDetailsBean> wordsBeans = wordsEntity.tag_details;

                        /**
                         * 已加载数量达到总数时结束加载更多
                         */

                        wordAdapter.addData(wordsBeans);
                        // Paging stops once the grid holds as many words as the total in the
                        // reply. With a total of 45 and pages of 20, loading goes on after 20 and
                        // 40 words and ends at 45.
                        if (wordAdapter.getData().size() >= wordsEntity.tag_details_num) {
                            wordAdapter.loadMoreEnd();
                        } else {
                            wordAdapter.loadMoreComplete();
                        }
                    } else {
                        // A reply without a word list is treated as the end of the category.
                        wordAdapter.loadMoreEnd();
                    }

                    // Only a category's first page hides the full-screen loader; later pages use
                    // the adapter's footer.
                    if (pageOffset == 0) {
                        mRlLoadingView.loadingComplete();
                    }

                    // Incremented after the check above so the first reply still sees 0.
                    pageOffset++;
                    break;

                case 624:
                    WordInfoEnglishEntity wordInfoEntity = (WordInfoEnglishEntity) response.getData();
                    // The result screen opens only when the reply carries word_info.
                    if (wordInfoEntity != null && wordInfoEntity.word_info != null) {
                        DictionarySearchEnglishResultActivity.startWithEntity(DictionaryWordCategoryActivity.this, wordInfoEntity);
                    }
                    break;
            }
        } else {
            switch (request.getRequestId()) {
                case 626:
                    toast(response.getMessage());
                    hideLoadingDialog();
                    break;

                case 627:
                    if (request != wordsRequest) {
                        break;
                    }
                    // Fails the footer and keeps pageOffset, so the next load-more asks for the
                    // same page.
                    wordAdapter.loadMoreFail();
                    if (pageOffset == 0) {
                        mRlLoadingView.loadingFailed();
                    }
                    break;
            }
        }
    }

    /**
     * Picks the row to check once the category list arrives: the row whose id equals categoryId,
     * else row 0. The loop does not stop at a match, so with duplicate ids the last one wins, and
     * an empty categoryId or one that matches no row leaves row 0. For example, a categoryId
     * matching row 3 checks row 3 and loads its words.
     */
    private void selectCategory() {
        // An empty list selects nothing and sends no word request.
        if (categoryList != null && categoryList.size() > 0) {
            int showIndex = 0;
            for (int i = 0; i < categoryList.size(); i++) {
                EnglishCategoryEntity.TagsBean bean = categoryList.get(i);
                if (!TextUtils.isEmpty(categoryId)) {
                    if (bean != null && !TextUtils.isEmpty(bean.id) && categoryId.equals(bean.id)) {
                        showIndex = i;
                    }
                }
            }

            lvCategory.setItemChecked(showIndex, true);
            categoryAdapter.notifyDataSetChanged();
            selectedCategory = categoryList.get(showIndex);
            reloadWords();
        }
    }

    @Override
    public void onRequestFailure(Request request, String errStr) {
        // Every transport failure closes the dialog and shows the error text; only word page
        // requests need more handling.
        hideLoadingDialog();
        toast(errStr);

        switch (request.getRequestId()) {
            case 627:
                if (request != wordsRequest) {
                    break;
                }
                // On the first page the full-screen loader shows the failure; later pages only
                // fail the footer.
                if (pageOffset == 0) {
                    mRlLoadingView.loadingFailed();
                }
                wordAdapter.loadMoreFail();
                break;
        }
    }


    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Builds a page request from the selected category's en_tag, the current page count and
        // PAGE_SIZE, and stores it in wordsRequest so its reply can be told apart from older ones.
        wordsRequest = RequestFactory.create(627, selectedCategory.en_tag, pageOffset, PAGE_SIZE);
        execute(wordsRequest, this);
    }

}
