/*
 * Shows one catalog unit's words as swipeable pages, loading in two request stages. A type 191
 * request fetches the catalog for the user's grade and volume, and its success chains a type 217
 * request for the words of selectedCatalogId. That id starts from a stored preference and falls
 * back to the first catalog entry. A MaterialEvent with action 0 replaces it and reloads only the
 * words. Each page selection, and the first page after a fresh load, posts a MaterialEvent with
 * action 3 carrying that word's material_id. The EventBus registration made in onCreate is undone
 * in onDestroy, which also releases the shared AudioPlayer.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.WordUnitListDialog;
import com.pelbelor.fep.aphone.entity.ReciteWordEntity;
import com.pelbelor.fep.aphone.entity.course.UnitListEntity;
import com.pelbelor.fep.aphone.event.MaterialEvent;
import com.pelbelor.fep.aphone.fragment.study.WordPreviewFragment;
import com.pelbelor.fep.aphone.paper.BookDataStore;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 单词预习页
 */
public class WordPreviewActivity extends BaseActivity implements RequestCallback {

    private static final String TAG = "WordPreviewActivity";

    @ViewInject(R.id.vp_words)
    private ViewPager wordPager;

    @ViewInject(R.id.btn_start_dictation)
    private Button dictationButton;

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.tv_directory)
    private TextView directoryView;

    @ViewInject(R.id.cpi_point)
    private CirclePageIndicator pageIndicator;

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    private Context context;

    private UnitListEntity unitList;
    /**
     * -1 means no unit has been chosen yet; in that case onRequestSuccess picks the first catalog
     * entry.
     */
    private int selectedCatalogId = -1;

    private List<ReciteWordEntity> wordList;

    private WordPreviewPagerAdapter pagerAdapter;

    private Request request;

    /**
     * Passed as the last argument of the type 191 catalog request, both on first load and on
     * retry.
     */
    private int pageSize = 10;

    /**
     * Holds the last page the user landed on, or -1 after a new unit is requested; while it is -1,
     * a fresh word load announces the first word itself.
     */
    private int selectedPageIndex = -1;

    /**
     * Opens the preview only when the "ZHL_BEI_WORD" extension is enabled; otherwise it shows the
     * dialog offering that extension.
     */
    public static void start(BaseActivity activity) {
        if (BookDataStore.isExtensionOpened("ZHL_BEI_WORD")){
            activity.startActivity(new Intent(activity, WordPreviewActivity.class));
        } else {
            ExpandCourseDialog.show(activity, false, "ZHL_BEI_WORD");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_preview);

        // Injection must run before initData and initListeners, because both use the annotated
        // views.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        initData();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().release();
    }

    @Override
    public void initData() {
        // context must be set before loadLastUnit, which reads preferences through it.
        context = this;
        selectedCatalogId = loadLastUnit();
        loadUnitList();

        setupPageListener();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        directoryView.setOnClickListener(this);
        dictationButton.setOnClickListener(this);
    }

    private void setupPageListener() {
        wordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPageIndex = position;
                // wordList is non-null here because the adapter, and so any page, exists only
                // after a successful word load.
                EventBus.getDefault().post(new MaterialEvent(3, wordList.get(position).material_id));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 目录信息是否为空
     */
    private boolean isCatalogEmpty() {
        // Only the first course_info entry is checked, and it is also the only entry the rest of
        // the class reads catalogs from.
        return unitList == null || unitList.course_info == null || unitList.course_info.size() <= 0
                || unitList.course_info.get(0).course_catalog_list == null
                || unitList.course_info.get(0).course_catalog_list.size() <= 0;
    }

    /**
     * 加载单词目录
     */
    private void loadUnitList() {
        // Request type 191 takes the current user's grade and volume plus pageSize; the cache
        // policy's lifetime argument is 60 * 60 (3600).
        request = RequestFactory.create(191, OwnApplicationLike.getUserInfo().grade_id, OwnApplicationLike.getUserInfo().volume,
                pageSize);
        request.setCacheStrategy(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 60 * 60));
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // A retry builds a new, identical request rather than resending the old one, then executes
        // it with this activity as callback.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载信息，请稍候...");
                request = RequestFactory.create(191, OwnApplicationLike.getUserInfo().grade_id, OwnApplicationLike.getUserInfo().volume,
                        pageSize);
                request.setCacheStrategy(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 60 * 60));
                executeRequest(request, WordPreviewActivity.this);
            }
        });
        loadingView.showLoading("正在加载信息，请稍候...");
        executeRequest(request, this);
    }

    /**
     * 加载上次学习的目录ID
     */
    private int loadLastUnit() {
        return PrefsUtil.getInt(context, "KEY_LAST_SELECTED_UNIT", -1);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start_dictation:
                // Hands the current unit's word list to the handwriting screen as an ArrayList.
                WordHandwritingActivity.start(this, (ArrayList) wordList);
                break;
            case R.id.tv_directory:
                if (!isCatalogEmpty()) {
                    WordUnitListDialog.newInstance((ArrayList) unitList.course_info.get(0).course_catalog_list, selectedCatalogId).show(this);
                } else {
                    showToast("暂无目录数据");
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread by its naming convention. Only action 0 is
     * handled, so the action 3 events this activity posts itself fall through.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MaterialEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getAction()) {
            case 0:
                selectedCatalogId = event.catalogId;
                loadingView.showLoading("正在加载信息，请稍候...");
                // Resetting to -1 makes the coming word load announce the new unit's first word.
                selectedPageIndex = -1;
                // Switching units reloads only the words; the catalog already held in unitList is
                // kept.
                executeRequest(RequestFactory.create(217, selectedCatalogId), this);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A failed response of either request type ends in the same error text and hides the
        // directory button.
        if (response == null || !response.isSuccess()) {
            loadingView.showError("单词内容正在开发中,敬请期待");
            directoryView.setVisibility(View.GONE);
            return;
        }
        switch (request.getRequestType()) {
            case 191:
                unitList = (UnitListEntity) response.getData();
                if (!isCatalogEmpty()) {
                    directoryView.setVisibility(View.VISIBLE);
                    // Example: with no stored unit the id is -1, so the first catalog's catalog_id
                    // is used. A stored id is kept as is, without checking that it appears in this
                    // catalog.
                    if (selectedCatalogId == -1) {
                        selectedCatalogId = unitList.course_info.get(0).course_catalog_list.get(0).catalog_id;
                    }
                    executeRequest(RequestFactory.create(217, selectedCatalogId), this);
                } else {
                    loadingView.showError("单词内容正在开发中,敬请期待");
                    directoryView.setVisibility(View.GONE);
                    return;
                }
                break;
            case 217:

                List<ReciteWordEntity> newWords = (List<ReciteWordEntity>) response.getData();
                // This runs before the empty check, so a null or empty list still shows the empty
                // message; in that case the previous wordList and pages are left as they were.
                loadingView.showContentOrEmpty(newWords, "暂时没有单词信息哦");
                if (newWords == null || newWords.isEmpty()) {
                    return;
                }
                wordList = newWords;

                // FragmentPagerAdapter reuses fragments already in the manager, finding them by a
                // tag built from the item id, which here is the position. Removing them first
                // keeps the new unit's pages from showing the previous unit's fragments.
                if (pagerAdapter != null) {
                    pagerAdapter.clearFragments();
                }
                pagerAdapter = new WordPreviewPagerAdapter(getSupportFragmentManager());
                wordPager.setAdapter(pagerAdapter);
                wordPager.setCurrentItem(0, true);
                pageIndicator.setViewPager(wordPager);

                // The first word is announced by this delayed post rather than by the page
                // listener.
                if (selectedPageIndex == -1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new MaterialEvent(3, wordList.get(0).material_id));
                        }
                    }, 300);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        loadingView.showError(message);
    }

    /**
     * Builds one WordPreviewFragment per entry of the activity's wordList, which it reads afresh
     * on each call.
     */
    private class WordPreviewPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;

        WordPreviewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only when wordList is null, and getCount then reports zero pages.
            return wordList == null ? null : WordPreviewFragment.newInstance(wordList.get(position), true);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return (wordList == null) ? 0 : wordList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so fragment tags repeat from one unit to the next, which is
            // why old fragments are cleared before a new adapter is set.
            return position;
        }

        /**
         * Removes every non-null fragment in the manager, not only pager pages. It executes the
         * transaction at once so the removals finish before a new adapter adds its pages.
         */
        private void clearFragments() {
            if (fragmentManager.getFragments() != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment fragemnt : fragmentManager.getFragments()) {
                    if (fragemnt != null) {
                        ft.remove(fragemnt);
                    }
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
        }
    }
}
