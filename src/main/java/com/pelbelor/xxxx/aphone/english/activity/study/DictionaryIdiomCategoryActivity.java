/*
 * Shows idioms by category: a list of big categories, a wrapping area of sub-category chips, and a
 * paged two-column grid of idioms. On create it sends request type 632. Its reply fills the list
 * and picks the first big category, or the one whose id came in the intent, and reloadWords then
 * builds the chips and requests the first page with type 643. Every selection change clears the
 * words, resets pageIndex and requests page 0 again; replies to superseded 643 requests are
 * dropped by comparing against wordsRequest. Tapping an idiom sends type 623, whose reply opens
 * the Chinese search result screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryEntity;
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryUnderWordEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.adapter.DictionarIdiomBigCategoryAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryCategoryUnderIdiomAdapter;
import com.pelbelor.xxxx.aphone.ui.ExpandFlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ZHLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * @Desc 成语词典分类
 */

public class DictionaryIdiomCategoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener ,RequestCallback {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_category)
    ListView lvCategory;
    @BindView(R.id.rv_category_words)
    RecyclerView rvCategoryWords;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.fl)
    ExpandFlowLayout flowLayout;
    @BindView(R.id.tv_zhan)
    TextView tvZhankai;
    @BindView(R.id.tv_shou)
    TextView tvShouqi;


    private DictionarIdiomBigCategoryAdapter bigCategoryAdapter;
    /**
     * Filled in place by the 632 reply so the adapter, which received this list instance, sees the
     * new rows.
     */
    private List<ChineseCategoryEntity.TagsBean> bigCategories;
    /**
     * Null until the 632 reply is handled; onLoadMoreRequested reads its tag, so paging must not
     * start before a big category is chosen.
     */
    private ChineseCategoryEntity.TagsBean selectedBigCategory;
    private List<ChineseCategoryEntity.TagsBean.SubTagsBean> subCategories;
    /**
     * Set only by startWithBigCategory; when null or unmatched, selectInitialBigCategory falls
     * back to index 0.
     */
    private String bigCategoryId;
    /**
     * Text of the chosen chip, sent as-is in each 643 request; reset to the "all" string whenever
     * the big category changes.
     */
    private String selectedSubCategory;
    private List<ChineseCategoryUnderWordEntity.TagDetailsBean> words;
    private DictionaryCategoryUnderIdiomAdapter wordAdapter;
    /**
     * Zero-based page sent with each 643 request. It rises only after a successful reply to the
     * current request, and it being 0 marks the first page, whose result switches the full-screen
     * loading view.
     */
    private int pageIndex = 0;
    /**
     * Latest 643 request; replies whose request object differs belong to an earlier selection and
     * are ignored.
     */
    private Request wordsRequest;

    public static final int PAGE_SIZE = 80;

    public static final String EXTRA_BIG_CATEGORY_ID = "BIG_CATEGORY_ID";

    /*---------------------------------------静态加载-------------------------------------------*/
    public static void start(Context context) {
        Intent intent = new Intent(context, DictionaryIdiomCategoryActivity.class);
        // A context that is not an activity can only start one with FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added in that case.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void startWithBigCategory(Context context, String bigCategoryId) {
        Intent intent = new Intent(context, DictionaryIdiomCategoryActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The id is matched against category ids when the 632 reply arrives, and the first match
        // opens preselected.
        intent.putExtra(EXTRA_BIG_CATEGORY_ID, bigCategoryId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_idiom_category);

        // Binding must follow setContentView. initComponentValue must come before
        // initComponentEvent, because the request sent there fills the lists and adapters created
        // in initComponentValue.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null && getIntent().hasExtra(EXTRA_BIG_CATEGORY_ID)) {
            bigCategoryId = getIntent().getStringExtra(EXTRA_BIG_CATEGORY_ID);
        }

        // Matches the text of the "all" chip, so the first page of each category is requested
        // without a narrower sub-category.
        selectedSubCategory = getString(R.string.idiom_small_category_all);

        bigCategories = new ArrayList<>();

        bigCategoryAdapter = new DictionarIdiomBigCategoryAdapter(bigCategories, this);
        lvCategory.setAdapter(bigCategoryAdapter);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Redraws rows so the newly checked item's style is shown.
                bigCategoryAdapter.notifyDataSetChanged();
                // Uses the ListView's checked position, not the tapped position, so the list's own
                // choice state decides which category is selected.
                int selectedPosition = lvCategory.getCheckedItemPosition();
                if (selectedPosition != AdapterView.INVALID_POSITION) {
                    // Reloads only when the id changes, so tapping the current category again
                    // keeps the loaded pages; tracking below still fires.
                    if (selectedBigCategory == null || !selectedBigCategory.id.equals(bigCategories.get(selectedPosition).id)) {
                        selectedBigCategory = bigCategories.get(selectedPosition);
                        reloadWords();
                    }

                    SensorsEventTracker.trackClickDictionaryCategory("中文",selectedBigCategory.id,selectedBigCategory.tag,"分类页");
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        words = new ArrayList<>();
        wordAdapter = new DictionaryCategoryUnderIdiomAdapter(R.layout.dictionary_idiom_category_idiom_item, words);
        // Two columns per row; the load-more listener below makes the adapter call
        // onLoadMoreRequested when the user scrolls near the end.
        rvCategoryWords.setLayoutManager(new ZHLGridLayoutManager(this, 2));
        rvCategoryWords.setAdapter(wordAdapter);
        wordAdapter.setOnLoadMoreListener(this, rvCategoryWords);
        wordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View itemView, int position) {
                // Looks up the tapped idiom with request type 623 under a cancelable loading
                // dialog; onRequestSuccess opens the result screen from the reply.
                executeLoadingCanStop(RequestFactory.create(623, words.get(position).idiom), DictionaryIdiomCategoryActivity.this);
            }
        });
    }

    @Override
    public void initComponentEvent() {
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });

        // The dialog covers the first category load; both onRequestSuccess and onRequestFailed
        // hide it.
        showLoadingDialog();
        execute(RequestFactory.create(632), this);
    }

    private void reloadWords() {
        if (selectedBigCategory != null) {
            // Each new big category starts with the chip area collapsed.
            flowLayout.expanded = false;
            subCategories = selectedBigCategory.sub_tags;
            selectedSubCategory = getString(R.string.idiom_small_category_all);
            // With no sub-categories the chip area and both expand and collapse buttons are
            // hidden, and only the unfiltered list is loaded.
            if (subCategories != null && subCategories.size() > 0) {
                flowLayout.setVisibility(View.VISIBLE);
                showSubCategories(subCategories);

            } else {
                flowLayout.setVisibility(View.GONE);
                tvZhankai.setVisibility(View.GONE);
                tvShouqi.setVisibility(View.GONE);
            }

            // Clearing words and resetting pageIndex before requesting makes the call fetch page
            // 0, and lets its reply swap the loading view for content.
            mRlLoadingView.showLoading();
            words.clear();
            pageIndex = 0;
            wordAdapter.notifyDataSetChanged();
            onLoadMoreRequested();
        }
    }

    private void showSubCategories(List<ChineseCategoryEntity.TagsBean.SubTagsBean> subCategories) {
        flowLayout.removeAllViews();
        // One params object is shared by all chips: 31dp high with 12dp left and bottom margins,
        // converted to pixels for this screen's density.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dipToPx(this, 31));
        layoutParams.leftMargin = CommonUtils.dipToPx(this, 12);
        layoutParams.bottomMargin = CommonUtils.dipToPx(this, 12);

        // 全部
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.idiom_small_category_all, null);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the chip that is already highlighted only records the click; nothing
                // reloads.
                if (!isSubCategorySelected(getString(R.string.idiom_small_category_all))) {
                    highlightSubCategory(getString(R.string.idiom_small_category_all));
                    selectedSubCategory = getString(R.string.idiom_small_category_all);
                    mRlLoadingView.showLoading();
                    words.clear();
                    pageIndex = 0;
                    wordAdapter.notifyDataSetChanged();
                    onLoadMoreRequested();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flowLayout.addView(textView);

        for (final ChineseCategoryEntity.TagsBean.SubTagsBean subTagsBean : subCategories) {
            // 小分类
            final TextView subTagView = (TextView) getLayoutInflater().inflate(R.layout.idiom_small_category_item, null);
            subTagView.setLayoutParams(layoutParams);
            subTagView.setText(subTagsBean.sub_tag);
            // Captured as a final local so each chip's listener keeps its own name.
            final String subCategoryName = subTagsBean.sub_tag;
            subTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!isSubCategorySelected(subCategoryName)) {
                        highlightSubCategory(subCategoryName);
                        selectedSubCategory = subCategoryName;
                        mRlLoadingView.showLoading();
                        words.clear();
                        pageIndex = 0;
                        wordAdapter.notifyDataSetChanged();
                        onLoadMoreRequested();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            flowLayout.addView(subTagView);
        }

        //默认 全部高亮
        highlightSubCategory(getString(R.string.idiom_small_category_all));
        updateExpandButtons();
    }

    /**
     * Stores selection in each chip's tag (1 selected, 0 not) and restyles it. Matching is by
     * exact text, so chips with equal text are highlighted together. isSubCategorySelected reads
     * these tags.
     */
    private void highlightSubCategory(String name) {
        int childAmount = flowLayout.getChildCount();
        if (childAmount > 0) {
            for (int i = 0; i < childAmount; i++) {
                TextView tv = (TextView) (flowLayout.getChildAt(i));
                if (tv != null && tv.getText() != null) {
                    if (name.equals(tv.getText().toString())) {
                        tv.setTag(1);
                        tv.setBackgroundResource(R.drawable.idiom_small_category_check_bg);
                        tv.setTextColor(ContextCompat.getColor(this, R.color.color_5EA900));
                    } else {
                        tv.setTag(0);
                        tv.setBackgroundResource(R.drawable.idiom_small_category_uncheck_bg);
                        tv.setTextColor(ContextCompat.getColor(this, R.color.chinese_class_learn_gray_color));
                    }
                }
            }
        }
    }

    private void refreshSubCategoryStyles() {
        int childAmount = flowLayout.getChildCount();
        if (childAmount > 0) {
            for (int i = 0; i < childAmount; i++) {
                TextView tv = (TextView) (flowLayout.getChildAt(i));
                Integer selected = (Integer) tv.getTag();
                if (selected != null && !selected.equals(0)) {
                    tv.setBackgroundResource(R.drawable.idiom_small_category_check_bg);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.color_5EA900));
                } else {
                    tv.setBackgroundResource(R.drawable.idiom_small_category_uncheck_bg);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.chinese_class_learn_gray_color));
                }
            }
        }
    }

    /**
     * True only for a chip whose tag is 1 and whose trimmed text equals name; with no chips, or
     * before any highlighting, it returns false.
     */
    private boolean isSubCategorySelected(String name) {
        int childAmount = flowLayout.getChildCount();
        if (childAmount > 0) {
            for (int i = 0; i < childAmount; i++) {
                TextView tv = (TextView) (flowLayout.getChildAt(i));
                Integer selected = (Integer) tv.getTag();
                if (selected != null && selected.equals(1) && tv.getText().toString().trim().equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void updateExpandButtons() {
        // flowLayout's counters are known only after layout, so the check waits for the next
        // global layout pass. The listener removes itself so it runs once per call.
        final ViewTreeObserver vto = flowLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Fewer chips laid out than exist means the collapsed area cut some off, so offer
                // expand. For example, 10 sub-categories give 11 chips; if laidOutCount is 7, then
                // 7 < 11 shows the expand button.
                if (flowLayout.laidOutCount<subCategories.size()+1) {
                    tvZhankai.setVisibility(View.VISIBLE);
                    tvShouqi.setVisibility(View.GONE);

                    // When expandable is set, a negative top margin of the button's height plus
                    // 12dp moves it up by that amount; otherwise it keeps a zero margin.
                    if (flowLayout.expandable) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvZhankai.getLayoutParams();
                        layoutParams.topMargin = - (layoutParams.height + CommonUtils.dipToPx(DictionaryIdiomCategoryActivity.this, 12));
                        tvZhankai.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvZhankai.getLayoutParams();
                        layoutParams.topMargin = 0;
                        tvZhankai.setLayoutParams(layoutParams);
                    }
                } else if (flowLayout.layoutLineCount>2) {
                    tvZhankai.setVisibility(View.GONE);
                    tvShouqi.setVisibility(View.VISIBLE);

                    if (flowLayout.hasSpareRoom) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvShouqi.getLayoutParams();
                        layoutParams.topMargin = - (layoutParams.height + CommonUtils.dipToPx(DictionaryIdiomCategoryActivity.this, 12));
                        tvShouqi.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvShouqi.getLayoutParams();
                        layoutParams.topMargin = 0;
                        tvShouqi.setLayoutParams(layoutParams);
                    }
                }  else {
                    tvZhankai.setVisibility(View.GONE);
                    tvShouqi.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The loading dialog is hidden for every request type before the result is examined.
        hideLoadingDialog();
        // Responses here are treated as ApiRequest so the API-level success flag can be checked
        // apart from transport success.
        ApiRequest apiRequest = (ApiRequest) response;
        if (apiRequest.isSuccess()) {
            switch (request.getType()) {
                case 632:
                    ChineseCategoryEntity categoryEntity = (ChineseCategoryEntity) response.getData();
                    if (categoryEntity != null && categoryEntity.tags != null) {
                        bigCategories.clear();
                        bigCategories.addAll(categoryEntity.tags);
                        selectInitialBigCategory();
                    }
                    break;

                case 643:
                    // A reply to a superseded page request would mix another category's idioms
                    // into the list, so it is dropped.
                    if (request != wordsRequest) {
                        break;
                    }
                    ChineseCategoryUnderWordEntity wordEntity = (ChineseCategoryUnderWordEntity) response.getData();
                    if (wordEntity != null && wordEntity.tag_details != null) {
                        List<ChineseCategoryUnderWordEntity.TagDetailsBean> wordList = wordEntity.tag_details;
                        wordAdapter.addData(wordList);

                        // Stops paging once the accumulated count reaches tag_details_num. With
                        // 170 in total and PAGE_SIZE 80, 80 and then 160 rows only complete; the
                        // third page brings 170 and ends paging.
                        if (wordAdapter.getData().size() >= wordEntity.tag_details_num) {
                            wordAdapter.loadMoreEnd();
                        } else {
                            wordAdapter.loadMoreComplete();
                        }
                    } else {
                        // Missing data is treated as the last page.
                        wordAdapter.loadMoreEnd();
                    }

                    // Only the first page replaces the full-screen loader; later pages show in the
                    // adapter's footer.
                    if (pageIndex == 0) {
                        mRlLoadingView.showContent();
                    }

                    // Advances even when the reply carried no data, so the next request asks for
                    // the following page.
                    pageIndex++;
                    break;
                case 623:
                    WordInfoChineseEntity wordInfoChineseEntity = (WordInfoChineseEntity) response.getData();
                    if (wordInfoChineseEntity != null) {
                        DictionarySearchChineseResultActivity.start(this, wordInfoChineseEntity);
                    }
                    break;
            }
        } else {
            // API-level failure: only type 632 reports it to the user; a failure of the current
            // 643 request marks load-more as failed, and on the first page shows the error view.
            switch (request.getType()) {
                case 632:
                    toast(response.getMessage());
                    hideLoadingDialog();
                    break;
                case 643:
                    if (request != wordsRequest) {
                        break;
                    }
                    wordAdapter.loadMoreFail();
                    if (pageIndex == 0) {
                        mRlLoadingView.showError();
                    }
                    break;
            }
        }
    }

    /**
     * The last category whose id equals bigCategoryId wins; with no id or no match, index 0 is
     * used. An empty list leaves nothing selected and no words requested.
     */
    private void selectInitialBigCategory() {
        if (bigCategories != null && bigCategories.size() > 0) {
            int initialIndex = 0;
            for (int i = 0; i < bigCategories.size(); i++) {
                ChineseCategoryEntity.TagsBean tagsBean = bigCategories.get(i);
                if (!TextUtils.isEmpty(bigCategoryId) && !TextUtils.isEmpty(tagsBean.id) && tagsBean.id.equals(bigCategoryId)) {
                    initialIndex = i;
                }
            }

            // Checking the row keeps getCheckedItemPosition in step with this choice, so a later
            // tap on the same row is seen as unchanged.
            lvCategory.setItemChecked(initialIndex, true);
            bigCategoryAdapter.notifyDataSetChanged();
            selectedBigCategory = bigCategories.get(initialIndex);
            reloadWords();
        }
    }


    /**
     * Transport failure: every type shows the error message, but only the current 643 request
     * changes the list's loading state.
     */
    @Override
    public void onRequestFailed(Request request, String msgError) {
        hideLoadingDialog();
        toast(msgError);
        switch (request.getType()) {
            case 643:
                if (request != wordsRequest) {
                    break;
                }
                if (pageIndex == 0) {
                    mRlLoadingView.showError();
                }
                wordAdapter.loadMoreFail();
                break;
        }
    }


    @OnClick({R.id.tv_back,R.id.tv_zhan, R.id.tv_shou})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_zhan:
                // Both buttons hide during the relayout. updateExpandButtons then shows the right
                // one once the layout with the new expanded value is done.
                tvZhankai.setVisibility(View.GONE);
                tvShouqi.setVisibility(View.GONE);
                flowLayout.expanded = true;
                flowLayout.requestLayout();
                updateExpandButtons();
                break;
            case R.id.tv_shou:
                tvZhankai.setVisibility(View.GONE);
                tvShouqi.setVisibility(View.GONE);
                flowLayout.expanded = false;
                flowLayout.requestLayout();
                updateExpandButtons();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Sends the big category's tag, the chosen chip text, pageIndex and PAGE_SIZE. Replacing
        // wordsRequest makes replies to earlier requests stale. selectedBigCategory must already
        // be set.
        wordsRequest = RequestFactory.create(643, selectedBigCategory.tag, selectedSubCategory, pageIndex, PAGE_SIZE);
        execute(wordsRequest, this);
    }
}
