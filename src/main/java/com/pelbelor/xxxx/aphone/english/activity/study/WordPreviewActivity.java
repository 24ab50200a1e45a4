/*
 * Shows the words of one course unit as swipeable pages and lets the user switch unit or start
 * dictation. On create, the last chosen unit id is read from preferences and the unit list is
 * loaded with request 191. Its success handler picks a unit and chains request 217 for that unit's
 * words, and each non-empty word list rebuilds the pager adapter. Page changes, and the first page
 * of a fresh load, post an ActionEvent of kind 3 carrying the word's material_id; an ActionEvent
 * of kind 0 switches unit and reloads the words. The fields words, selectedCatalogId and
 * currentPosition are shared by these callbacks and the adapter.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ActionEvent;
import com.pelbelor.xxxx.aphone.dialog.WordUnitListDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.WordPreviewFragment;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 单词预习
 */
public class WordPreviewActivity extends BaseActivity implements RequestCallback {
    private static final String TAG = "WordPreviewActivity";
    @ViewInject(R.id.tv_directory) private TextView directoryTextView;
    @ViewInject(R.id.iv_back) private ImageView backButton;
    @ViewInject(R.id.vp_words) private ViewPager viewPager;
    @ViewInject(R.id.cpi_point) private CirclePageIndicator pageIndicator;
    @ViewInject(R.id.rl_loading) RequestLoadingView loadingView;
    @ViewInject(R.id.btn_start_dictation) private Button startDictationButton;

    private Context context;
    private WordPagerAdapter pagerAdapter;
    // 当前选中单元id
    private int selectedCatalogId = -1;
    /**
     * Replaced only by a non-empty 217 result. The adapter reads this field directly, so it must
     * be the list the current adapter was built for.
     */
    private List<ReciteWordEntity> words;
    // 单元列表
    private UnitListEntity unitList;
    /**
     * Passed unchanged as the last argument of every 191 request; nothing here changes it.
     */
    private int requestCount = 10;
    // 当前位置
    private int currentPosition = -1;
    /**
     * Holds the latest 191 request. Retry builds a fresh one rather than executing the old object
     * again.
     */
    private Request request;

    public static void start(Context context) {
        Intent intent = new Intent(context, WordPreviewActivity.class);
        // A context other than a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from outside an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_preview);

        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive unit switches; it is matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any word audio still playing once the screen is gone.
        AudioPlayer.getInstance().stop();
    }

    @Override
    public void initComponentValue() {
        // Must be set before getLastSelectedUnit, which reads preferences through context.
        context = this;
        selectedCatalogId = getLastSelectedUnit();
        loadUnitList();
        initPageListener();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        directoryTextView.setOnClickListener(this);
        startDictationButton.setOnClickListener(this);
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position also stops the delayed first-word post in the 217
                // handler, which fires only while currentPosition is -1.
                currentPosition = position;
                // 通知当前页的单词
                EventBus.getDefault().post(new ActionEvent(3, words.get(position).material_id));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean isCatalogEmpty(){
        // True when any level is null or empty. Only course_info[0] is checked, and callers rely
        // on this before indexing get(0) on both lists.
        if(unitList == null || unitList.course_info == null || unitList.course_info.size() <=0 ||  unitList.course_info.get(0).course_catalog_list == null||
                unitList.course_info.get(0).course_catalog_list.size() <=0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 加载教学目录列表
     */
    private void loadUnitList() {
        final NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // The book for the English subject supplies grade and volume. Both the first request and
        // each retry use the same captured bookInfo.
        request = RequestFactory.create(191, bookInfo.grade_id, bookInfo.volume, requestCount);
        request.setCachePolicy(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 3600));
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // A retry shows the loading state again and repeats the 191 request, so success still
        // flows through onRequestSuccess.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载信息，请稍候...");
                request = RequestFactory.create(191, bookInfo.grade_id, bookInfo.volume, requestCount);
                request.setCachePolicy(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 3600));
                execute(request, WordPreviewActivity.this);
            }
        });
        loadingView.showLoading("正在加载信息，请稍候...");
        execute(request, this);
    }

    /**
     * 获取上次选中的单元
     */
    private int getLastSelectedUnit() {
        // The default of -1 means no stored unit, which onRequestSuccess replaces with the first
        // catalog's id.
        return PreferenceKeys.getInt(context, "KEY_LAST_SELECTED_UNIT", -1);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_directory:
                if (isCatalogEmpty()) {
                    toast("暂无目录数据");
                    break;
                }
                // The dialog gets the first course's catalog list and the current unit id.
                // Choosing a unit comes back as an ActionEvent of kind 0.
                WordUnitListDialog.newInstance((ArrayList<CourseCatalogEntity>) unitList.course_info.get(0).course_catalog_list, selectedCatalogId).show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
                break;
            case R.id.btn_start_dictation:
                if (isCatalogEmpty()) {
                    toast("暂无目录数据");
                    break;
                }
                CourseCatalogEntity catalogEntity = null;
                // Finds the catalog after the selected one. With ids [5, 8, 9], a selection of 8
                // gives 9, while 9 or an id not in the list gives null. The loop does not break,
                // so a later duplicate id overrides an earlier match.
                for (int i = 0; i < unitList.course_info.get(0).course_catalog_list.size(); i++) {
                    if (unitList.course_info.get(0).course_catalog_list.get(i).catalog_id == selectedCatalogId) {
                        if (i + 1 < unitList.course_info.get(0).course_catalog_list.size()) {
                            catalogEntity = unitList.course_info.get(0).course_catalog_list.get(i + 1);
                        } else {
                            catalogEntity = null;
                        }
                    }
                }
                // Passes the current word list, cast to ArrayList, together with the next unit or
                // null.
                WordHandwritingActivity.start(this, (ArrayList<ReciteWordEntity>) words, catalogEntity);
                break;
        }
        // Tracking runs for every branch, including those that break early after a toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(ActionEvent actionEvent) {
        if (actionEvent != null) {
            switch (actionEvent.getKind()) {
                // 切换单元
                case 0:
                    // The event's index is used as the catalog id. currentPosition is reset so the
                    // 217 handler posts the first-word event again for the new unit.
                    selectedCatalogId = actionEvent.index;
                    loadingView.showLoading("正在加载信息，请稍候...");
                    currentPosition = -1;
                    execute(RequestFactory.create(217, selectedCatalogId), this);
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response != null && response.isSuccess()) {
            switch (request.getType()) {
                case 191: // 加载教学目录列表
                    unitList = (UnitListEntity) response.getData();
                    if(isCatalogEmpty()){
                        loadingView.showError("单词内容正在开发中,敬请期待");
                        directoryTextView.setVisibility(View.GONE);
                        return;
                    }else {
                        directoryTextView.setVisibility(View.VISIBLE);
                        if (selectedCatalogId == -1) {
                            // With nothing stored, the first catalog of the first course becomes
                            // the selection before its words are requested.
                            selectedCatalogId = unitList.course_info.get(0).course_catalog_list.get(0).catalog_id;
                        }
                        execute(RequestFactory.create(217, selectedCatalogId), this);
                    }

                    break;
                case 217: // 学习内容
                    List<ReciteWordEntity> newWords = (List<ReciteWordEntity>) response.getData();
                    // showResult gets the list before the empty check so the loading view can show
                    // the empty message. An empty list stops here, leaving the pager's words as
                    // they were.
                    loadingView.showResult(newWords, "暂时没有单词信息哦");
                    if (newWords == null || newWords.isEmpty()) {
                        return;
                    }
                    words = newWords;

                    if (pagerAdapter != null) {
                        // Removes the fragments built for the previous list before a new adapter
                        // is attached, so old pages are not left in the manager.
                        pagerAdapter.clearFragments();
                    }
                    pagerAdapter = new WordPagerAdapter(this.getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // Each new list starts from the first page, and the indicator is rebound to
                    // the new adapter.
                    viewPager.setCurrentItem(0, true);
                    pageIndicator.setViewPager(viewPager);
                    if (currentPosition == -1) {
                        // The first word's event is posted 300 ms later, and only if no page
                        // selection has set currentPosition since load or since a unit switch.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ActionEvent(3, words.get(0).material_id));
                            }
                        }, 300);
                    }
                    break;
            }
        } else {
            // Also covers a null response. The directory is hidden because no catalog can be
            // offered.
            loadingView.showError("单词内容正在开发中,敬请期待");
            directoryTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // Shows the failure message; the loading view's retry listener can then reissue the 191
        // request.
        loadingView.showError(message);
    }

    // ViewPager的适配器
    private class WordPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept so clearFragments can reach the manager the adapter was built with.
         */
        private FragmentManager fragmentManager;

        WordPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when words is null, but getCount is then 0, so no page is requested.
            return (words == null) ? null : WordPreviewFragment.newInstance(words.get(position), true);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return (words == null) ? 0 : words.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        private void clearFragments() {
            // getFragments may return null when nothing was added. Every non-null fragment the
            // manager holds is removed, not only pager pages, in one commit.
            if (fragmentManager.getFragments() != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
                transaction.commit();
            }
        }
    }
}
