/*
 * Shows a dictionary home screen with an English tab and a Chinese tab, each listing categories in
 * a three-column grid. categoryType is read from the launching intent and changed by the tab
 * group. It decides the titles, which cached list the adapter shows, which request type
 * loadCategories sends, and which screen an item or the more icon opens. Each list is fetched
 * through the request layer and kept in memory, and onRequestSuccess fills it only when the reply
 * matches the current tab. A timer started in onCreate is ended in onDestroy with a label taken
 * from the tab open at that moment.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.adapter.DictionaryHomeAdapter;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryHomeChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryHomeEnglishEntity;
import com.pelbelor.xxxx.aphone.entity.CategoryMenuEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class DictionaryHomeActivity extends StatisticsBaseActivity implements RequestCallback{

    @BindView(R.id.tv_back)
    TextView tvBack;//返回按钮
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_search_edit)
    TextView tvSearchEdit;
    @BindView(R.id.search_edit_frame)
    LinearLayout searchEditFrame;
    @BindView(R.id.category_english)
    RadioButton categoryEnglish;
    @BindView(R.id.category_chinese)
    RadioButton categoryChinese;
    @BindView(R.id.category_group)
    RadioGroup categoryGroup;
    @BindView(R.id.category_recycleView)
    RecyclerView categoryRecycleView;
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoading;
    @BindView(R.id.iv_type_more)
    ImageView ivTypeMore;
    @BindView(R.id.tv_type_tips)
    TextView tvTypeTips;

    /**
     * Intent extra key for the category type: 1 is English and 2 is Chinese, and 1 is used when
     * the extra is absent.
     */
    public static final String EXTRA_CATEGORY_TYPE = "category_type";

    /**
     * Category lists cached per tab; while a list is empty, showCategory fetches it from the
     * network instead of showing it.
     */
    private List<CategoryMenuEntity> englishCategories = new ArrayList<>();
    private List<CategoryMenuEntity> chineseCategories = new ArrayList<>();

    DictionaryHomeAdapter adapter;

    private int categoryType;   //1英文  2汉语
    /**
     * Keeps the last request built by loadCategories.
     */
    private Request request;    //从网络获取数据的Request


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input flags are set before super.onCreate and the layout, so the keyboard
        // starts hidden and the window resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_home);
        ButterKnife.bind(this);
        SensorsEventTracker.startDictionaryIndexTimer();
        // initComponentEvent must run first, because it reads categoryType from the intent and
        // creates the adapter, and initComponentValue relies on both through showCategory.
        initComponentEvent();
        initComponentValue();
    }

    /**
     * 由外部调用
     *
     * @param context 当前activity
     * @param categoryType 字典类型（汉语或英语）
     */
    public static void start(Context context, int categoryType) {
        Intent intent = new Intent(context, DictionaryHomeActivity.class);
        intent.putExtra(EXTRA_CATEGORY_TYPE, categoryType);
        //系统会自动判断被启动的activity是否运行在自己的任务栈里面
        //如果在的话可以直接启动，但如果被启动的activity运行在另外一个任务栈里面，
        //则FLAG_ACTIVITY_NEW_TASK 标志会使系统创建一个(新的任务栈，用来容纳新的activity)
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        categoryType = getIntent().getIntExtra(EXTRA_CATEGORY_TYPE, 1);
        //初始化列表-适配器等
        adapter = new DictionaryHomeAdapter(R.layout.category_gird_item, null);
        // Three category items per row.
        categoryRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        categoryRecycleView.setAdapter(adapter);
        bindCategoryListeners();
    }

    private void bindCategoryListeners(){
        //英语、汉语单选框改变事件
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab change sets categoryType first, because showCategory reads it to pick
                // the titles and the list.
                switch (checkedId) {
                    case R.id.category_english:
                        categoryType =1;
                        showCategory();
                        break;
                    case R.id.category_chinese:
                        categoryType =2;
                        showCategory();
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        //分类项目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategoryMenuEntity entity;
                switch (categoryType) {
                    case 1:
                        if (englishCategories.size() > position) {
                            entity = englishCategories.get(position);
                            // English categories open the word category screen and Chinese ones
                            // open the idiom screen, each given the category id; the click is
                            // tracked with the category's Chinese name.
                            DictionaryWordCategoryActivity.startWithCategoryId(DictionaryHomeActivity.this, entity.id);
                            SensorsEventTracker.trackClickDictionaryCategory("英文", entity.id, entity.chinese, "首页");
                        }
                        break;
                    case 2:
                        if (chineseCategories.size() > position) {
                            entity = chineseCategories.get(position);
                            DictionaryIdiomCategoryActivity.startWithBigCategory(DictionaryHomeActivity.this, entity.id);
                            SensorsEventTracker.trackClickDictionaryCategory("中文", entity.id, entity.chinese, "首页");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initComponentValue() {
        //加载视图背景及重试事件
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.white));
        // Retry reloads for whichever tab is current when retry is tapped.
        mRlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadCategories();
            }
        });
        showCategory();
    }

    /**
     * Cached data is shown without a request, and only an empty list triggers loadCategories. A
     * categoryType other than 1 or 2 changes nothing here.
     */
    private void showCategory(){
        switch (categoryType) {
            case 1: //英语
                tvTitle.setText("英语词典");
                tvSearchEdit.setText("请输入英文单词");
                tvTypeTips.setText("单词分类");
                if (englishCategories.size() > 0) {
                    adapter.setNewData(englishCategories);
                } else {
                    loadCategories();   //网络加载显示
                }

                break;

            case 2: //汉语
                tvTitle.setText("汉语词典");
                tvSearchEdit.setText("请输入汉字、词语、成语");
                tvTypeTips.setText("成语分类");
                if (chineseCategories.size() > 0) {
                    adapter.setNewData(chineseCategories);
                } else {
                    loadCategories();
                }
                break;
        }
    }

    private void loadCategories() {
        // The grid is emptied first so the other tab's items do not stay visible while this tab
        // loads.
        adapter.clearData();
        mRlLoading.showLoading("正在加载信息，请稍候...");
        // Any type other than 1 is sent as request type 629.
        if (1 == categoryType) { //英语
            request = RequestFactory.create(628);
        } else    //中文
            request = RequestFactory.create(629);
        // The reply comes back to onRequestSuccess or onRequestFailure on this activity.
        execute(request, this);
    }

    /**
     * 点击事件响应 -- 进入搜索框、返回按钮、更多
     *
     * @param view
     */
    @OnClick({R.id.search_edit_frame, R.id.tv_back, R.id.iv_type_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_edit_frame:
                // The search screen receives the current tab type.
                DictionarySearchActivity.start(this, categoryType);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_type_more:
                // The more icon opens the full category list that matches the current tab; any
                // other type opens nothing.
                switch (categoryType) {//打开“所有分类”列表
                    case 1: //英语
                        DictionaryWordCategoryActivity.start(this);
                        break;
                    case 2: //汉语
                        DictionaryIdiomCategoryActivity.start(this);
                        break;
                }
                break;
        }
    }

    /**
     * 请求成功，刷新分类信息
     *
     * @param request  请求参数
     * @param response 返回信息
     */
    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A reply for a type other than the current one is dropped; that tab loads again when shown.
        if (request.getType() != (1 == categoryType ? 628 : 629)) {
            return;
        }
        if (response.isSuccess()) {
            CategoryMenuEntity categoryMenuEntity;
            switch (request.getType()) {
                /*********************英文 词典分类 *************************/
                case 628:
                    DictionaryHomeEnglishEntity englishEntity = (DictionaryHomeEnglishEntity) response.getData();
                    // A null entity or an empty tag list leaves the cache unchanged and shows the
                    // no-category error in the loading view.
                    if (englishEntity != null && englishEntity.getTags().size() > 0) {
                        mRlLoading.hideLoading();
                        // Clearing before refilling keeps a repeated load or a retry from
                        // duplicating items.
                        englishCategories.clear();
                        for (int i = 0; i < englishEntity.getTags().size(); i++) {
                            categoryMenuEntity = new CategoryMenuEntity();
                            categoryMenuEntity.type = 1;
                            categoryMenuEntity.id = englishEntity.getTags().get(i).getId();
                            // English entries keep both the English and the Chinese tag names;
                            // Chinese entries below get only the Chinese name.
                            categoryMenuEntity.english = englishEntity.getTags().get(i).getEn_tag();
                            categoryMenuEntity.chinese = englishEntity.getTags().get(i).getCn_tag();
                            categoryMenuEntity.pic = englishEntity.getTags().get(i).getImage();
                            englishCategories.add(categoryMenuEntity);
                        }
                        // The adapter is given the cached list itself, so the grid and the click
                        // lookup read the same data.
                        adapter.setNewData(englishCategories);
                    } else {
                        mRlLoading.showError("暂无分类");
                    }
                    break;

                /*********************汉语 词典分类 *************************/
                case 629:
                    DictionaryHomeChineseEntity chineseEntity = (DictionaryHomeChineseEntity) response.getData();
                    if (chineseEntity != null && chineseEntity.getTags().size() > 0) {
                        mRlLoading.hideLoading();
                        chineseCategories.clear();
                        for (int i = 0; i < chineseEntity.getTags().size(); i++) {
                            categoryMenuEntity = new CategoryMenuEntity();
                            categoryMenuEntity.type = 2;
                            categoryMenuEntity.id = chineseEntity.getTags().get(i).getId();
                            categoryMenuEntity.chinese = chineseEntity.getTags().get(i).getTag();
                            categoryMenuEntity.pic = chineseEntity.getTags().get(i).getImage();
                            chineseCategories.add(categoryMenuEntity);
                        }
                        adapter.setNewData(chineseCategories);
                    } else {
                        mRlLoading.showError("暂无成语");
                    }
                    break;
            }
        } else {
            // An unsuccessful reply shows the server's message in the loading view for either
            // request type.
            mRlLoading.showError(response.getMessage());
        }
    }

    /**
     * Network or request failures go to the same error view as unsuccessful replies; no check
     * against the current tab is made here.
     */
    @Override
    public void onRequestFailure(Request request, String msg) {
        //加载失败
        mRlLoading.showError(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The label follows the tab open when the screen closes, not the one it was started with.
        switch (categoryType){
            case 1:
                SensorsEventTracker.endDictionaryIndexTimer("英文");
                break;
            case 2:
                SensorsEventTracker.endDictionaryIndexTimer("中文");
                break;
        }
    }
}
