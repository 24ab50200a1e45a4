/*
 * Shows the study-tool catalogs of one course and shows one fragment per catalog in a frame layout
 * as rows are tapped. onCreate injects the views, registers on EventBus, reads an optional carried
 * catalog id and sends request 193. The response fills the shared catalogs list, builds a fragment
 * list aligned with it by index, and shows the carried catalog or the first one. ImageViewEvent
 * posts play a word through the shared AudioPlayer, while playerListener starts and resets the
 * tapped icon's frame animation. Audio stops when the catalog changes, on pause and on destroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.event.ImageViewEvent;
import com.pelbelor.xxxx.aphone.english.adapter.CatalogAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudyToolsCalendarFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudyToolsListFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudyToolsSearchFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudyToolsTimeFragment;
import com.pelbelor.xxxx.aphone.entity.SearchWordEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 学习工具
 */
public class StudyToolsActivity extends BaseActivity implements CatalogAdapter.OnItemClickListener, RequestCallback {

    //搜索
    private static final int SEARCH_CATALOG_ID = 9567;
    //时间表
    private static final int TIME_CATALOG_ID = 9573;
    //日历
    private static final int CALENDAR_CATALOG_ID = 9574;

    /**
     * Intent extra key written by launchWithCatalog and read in initComponentEvent, so both sides
     * must use this same constant.
     */
    private static final String catalogIdKey = "CARRY_CATALOG_ID_KEY";

    //跳转
    public static void launch(Context context) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, so only contexts that are not a BaseActivity get the flag.
        Intent i = new Intent(context, StudyToolsActivity.class);
        //不是 BaseActivity 时, 开启新的任务栈
        if(!(context instanceof BaseActivity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * A carried id of 0 or below is treated by onRequestFinished as no preselection, so the first
     * catalog is shown.
     */
    public static void launchWithCatalog(Context context, int catalogId) {
        Intent i = new Intent(context, StudyToolsActivity.class);
        //不是 BaseActivity 时, 开启新的任务栈
        if(!(context instanceof BaseActivity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //带入 Catalog id
        i.putExtra(catalogIdKey, catalogId);
        context.startActivity(i);
    }

    //课程id
    private int courseId = 22;
    /**
     * Stays 0 when the intent has no extra, which onRequestFinished reads as "show the first
     * catalog".
     */
    private int carriedCatalogId = 0;

    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_search)
    TextView searchView;//search view, go to search tools
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    /**
     * catalogs and fragments are index-aligned: fragments.get(i) is built from catalogs.get(i),
     * and adapter positions are used to index both lists.
     */
    private CatalogAdapter catalogAdapter;
    private BaseFragment currentFragment;
    private List<CourseCatalogEntity> catalogs;
    private List<BaseFragment> fragments;

    /**
     * Only tested for null, to know whether a word was played before the current one.
     */
    private ImageView lastPlayingView;
    private AudioPlayer audioPlayer;

    /**
     * Animation of the icon that is playing now; stopPlaying sets it to null, and every caller
     * checks for null before using it.
     */
    private AnimationDrawable playingAnimation;
    private ImageView playingView;
    /**
     * The view's tag string, passed as-is to audioPlayer.play.
     */
    private String playingTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initComponentEvent attaches listeners, and the carried id
        // must be read before initComponentValue sends the request that uses it.
        setContentView(R.layout.activity_study_tools);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }


    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        // Registering lets onEventMainThread receive ImageViewEvent; onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);

        //获取 传入的id
        if (getIntent() != null && getIntent().hasExtra(catalogIdKey)) {
            carriedCatalogId = getIntent().getIntExtra(catalogIdKey, 0);
        }

        searchView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // The player is a shared instance; StudyToolsSearchActivity sets its own listener on it
        // and clears it on destroy, which is why startPlaying sets this listener again before each
        // play.
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setPlayerListener(playerListener);

        //加载列表
        loadCatalogs();
        //初始化适配器
        setupAdapter();
    }

    //加载列表
    private void loadCatalogs() {
        // Default storage, cache-first reading, and a value of 60 passed to the policy; the retry
        // listener reuses this same policy object.
        final com.android.volley.CachePolicy mRequest = new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT,
                com.android.volley.CachePolicy.ReadPolicy.CACHE, 60);
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // The retry listener is attached before the first request, so a failed load shown by
        // showError can send the identical request again.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载工具信息，请稍候");
                execute(RequestFactory.createRequest(193, courseId), StudyToolsActivity.this, mRequest);
            }
        });
        loadingView.showLoading("正在加载工具信息，请稍候");
        // The answer arrives in onRequestFinished or onRequestFailed; catalogs is created by
        // setupAdapter, which runs right after this call.
        execute(RequestFactory.createRequest(193, courseId), this, mRequest);
    }

    //创建Fragment
    private void buildFragments() {
        // Rebuilt from scratch on every call, one new fragment per catalog in list order.
        fragments = new ArrayList<>();
        for (CourseCatalogEntity courseCatalogEntity : catalogs) {
            fragments.add(createFragment(courseCatalogEntity));
        }
    }

    //初始化adapter
    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list instance, so catalogs.addAll plus notifyDataSetChanged
        // fills the rows without a new adapter.
        catalogs = new ArrayList<>();
        catalogAdapter = new CatalogAdapter(this, catalogs);
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_back://back
                finish();
                break;

            case R.id.tv_search://goto search view
                // Started with launch, not launchForResult.
                StudyToolsSearchActivity.launch(this);
                break;
        }
        // Runs after the switch, so every click is tracked, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //显示对应的Fragment
    @Override
    public void onItemClick(CourseCatalogEntity courseCatalogEntity, int position) {

        // The position indexes fragments directly; no rows exist before the catalogs load, because
        // the adapter's list starts empty.
        BaseFragment fragment = fragments.get(position);
        if (fragment != null) {
            showFragment(fragment);
        }

        // Switching catalogs stops the animation and audio of a word played in the previous
        // fragment.
        if (playingAnimation != null && playingAnimation.isRunning()) {
            stopPlaying();
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

    }


    //根据catalog id 创建fragment
    @Nullable
    private BaseFragment createFragment(CourseCatalogEntity courseCatalogEntity) {
        // Three catalog ids get their own fragment types and any other id gets
        // StudyToolsListFragment; every branch assigns a fragment.
        BaseFragment fragment;
        switch (courseCatalogEntity.catalog_id) {

            //搜索
            case SEARCH_CATALOG_ID:
                fragment = StudyToolsSearchFragment.newInstance(courseCatalogEntity);
                break;

            //时间表
            case TIME_CATALOG_ID:
                fragment = StudyToolsTimeFragment.newInstance(courseCatalogEntity);
                break;

            //日历
            case CALENDAR_CATALOG_ID:
                fragment = StudyToolsCalendarFragment.newInstance(courseCatalogEntity);
                break;

            //普通的列表
            default:
                fragment = StudyToolsListFragment.newInstance(courseCatalogEntity);
                break;
        }
        return fragment;
    }

    //显示 Fragment
    private void showFragment(BaseFragment fragment) {

        // Selecting the fragment already shown does nothing. Fragments are hidden, never removed,
        // so each keeps its state when the user switches back to it.
        if (currentFragment != fragment) {
            //如果没有 添加到 fragmentManager,则 fragmentManager 进行添加
            if (!fragment.isAdded()) {
                //若之前存在 fragment,则 将之前的 fragment 隐藏
                if (currentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.frameLayout, fragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
                }
            } else {
                //已经存在 fragmentManager 中, 隐藏之前的, 显示要显示的
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            }
            // Recorded only after the transaction, so the next call hides this fragment.
            currentFragment = fragment;
        }


    }

    //更新显示的fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the SearchWordEntity that StudyToolsSearchActivity stores under KEY_ENTITY
        // ("key_entity").
        if (resultCode == RESULT_OK) {
            SearchWordEntity searchWordEntity = (SearchWordEntity) data.getSerializableExtra("key_entity");
            // Example: catalog ids [9567, 10, 20] and a word with catalog_id 20 give index 2, so
            // fragments.get(2) is used.
            int position = findCatalogIndex(searchWordEntity);
            if (position==-1){
                toast("没有查到该单词目录");
            }else {
                BaseFragment fragment = fragments.get(position);
                // Only list fragments can locate a word; for the other fragment types the result
                // is ignored.
                if (fragment instanceof StudyToolsListFragment) {
                    StudyToolsListFragment listFragment = (StudyToolsListFragment) fragment;
                    // A hidden list fragment keeps the word id until it is shown, and the adapter
                    // is refreshed and scrolled so that row is visible; a visible fragment locates
                    // the word at once.
                    if (!listFragment.isVisible()) {
                        listFragment.setPendingWordId(searchWordEntity.material_id);
                        catalogAdapter.firstBind = true;
                        catalogAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                        showFragment(fragments.get(position));
                    } else {
                        listFragment.locateWord(searchWordEntity.material_id);
                    }
                }
            }
        }
    }

    /**
     * 查找目录的位置
     */
    private int findCatalogIndex(SearchWordEntity searchWordEntity) {
        // Linear scan where the first match wins, so with duplicate catalog ids the earlier index
        // is returned.
        if (catalogs != null && catalogs.size() > 0) {
            for (int i = 0; i < catalogs.size(); i++) {
                if (searchWordEntity.catalog_id == catalogs.get(i).catalog_id) {
                    return i;
                }
            }
        }
        return -1;
    }


    //单词播放事件
    public void onEventMainThread(ImageViewEvent event) {

        // Stops the current audio before the new word so only one plays.
        audioPlayer.stop();
        playingView = event.view;
        // A previous play may leave its animation running; it is reset to frame 0 before the new
        // icon takes over.
        if (lastPlayingView != null) {
            if (playingAnimation != null) {
                stopPlaying();
            }
        }
        // The tag must be a String, or the cast throws; a null tag leaves playingTag null, and
        // startPlaying then plays nothing.
        playingTag = (String) playingView.getTag();
        Logger.info("接收到播放事件 " + playingTag);

        startPlaying();

        lastPlayingView = playingView;
    }

    //停止动画
    private void stopPlaying() {
        // selectDrawable(0) returns the icon to its first frame; setting the field to null marks
        // that no animation is active.
        playingAnimation.stop();
        playingAnimation.selectDrawable(0);
        playingAnimation = null;
    }


    public void startPlaying() {
        if (playingTag != null) {
            // The icon's drawable must be an AnimationDrawable; it is started only in onPlayStart,
            // so it moves only once audio actually begins.
            playingAnimation = (AnimationDrawable) playingView.getDrawable();
            audioPlayer.setPlayerListener(playerListener);
            audioPlayer.play(playingTag, null, 0);
        }
    }

    //播放器接口
    private MediaPlayerController.PlaybackListener playerListener = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onPlayComplete() {
            if (playingAnimation != null) {
                stopPlaying();
            }

        }

        @Override
        public void onPlayStart() {

            //开始播放
            if (playingAnimation != null) {
                playingAnimation.start();
            }

        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {
            if (playingAnimation != null) {
                stopPlaying();
            }
        }
    };


    //暂停时,停止播放音频
    @Override
    public void onPause() {
        super.onPause();
        // Only audio is stopped; the icon is reset by onPlayStop.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    //退出时,停止播放音频
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the shared player from calling back into this finished
        // activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer.setPlayerListener(null);
    }

    //网络请求,获取目录信息
    @Override
    public void onRequestFinished(Request request, Response response) {
        // Any failed response, whatever its code, shows the error message with a retry option.
        if (response.isSuccess()) {
            switch (request.getCode()) {
                case 193:
                    List<CourseEntity> data = (List<CourseEntity>) response.getData();
                    // Only the first CourseEntity's catalog list is used; no data, a null first
                    // entry or an empty list shows the empty state.
                    if (data != null && !data.isEmpty() && data.get(0) != null && data.get(0).course_catalog_list.size() > 0) {
                        List<CourseCatalogEntity> courseCatalogEntities = data.get(0).course_catalog_list;

                        //目录信息
                        catalogs.addAll(courseCatalogEntities);

                        // 如果传过来的目录id有效, 并且是存在的, 则显示指定的目录, 否则, 第一个
                        if (carriedCatalogId > 0) {
                            int index = findCarriedCatalogIndex();
                            if (index >= 0) {
                                int catalogLock = catalogs.get(index).lock;
                                // lock 不为 1 且没有权限时, 展示第一个目录并弹出提示
                                if (catalogLock != 1 && !PurviewUtil.hasPurviewOrBasic("ZHL_LEARNING_TOOL")) {
                                    // showCatalogAt refreshes the rows, builds the fragments and
                                    // shows the given index; index 0 exists because the check
                                    // above needs at least one catalog.
                                    showCatalogAt(0);
                                    DialogHelper.showJoinMemberDialog(context, false, "ZHL_LEARNING_TOOL", "学习工具");
                                } else {
                                    // The selected row is set only here, so the other branches
                                    // keep the adapter's default selection.
                                    catalogAdapter.setSelectedPosition(index);
                                    showCatalogAt(index);
                                }
                            } else {
                                showCatalogAt(0);
                            }
                        } else {
                            showCatalogAt(0);
                        }

                        //更新界面
                        loadingView.hideLoading();

                    } else {
                        //列表为空
                        loadingView.showEmpty(data, "暂无工具信息,敬请期待");
                    }
                    break;
            }
        } else {
            //请求失败
            loadingView.showError(response.getMessage());
        }
    }

    /**
     * 显示对应的目录及其 fragment
     *
     * @param index 指定目录的位置
     */
    private void showCatalogAt(int index) {
        //更新界面
        catalogAdapter.notifyDataSetChanged();
        //构建 fragment
        buildFragments();
        //显示指定目录对应的 fragment
        showFragment(fragments.get(index));
    }

    //请求失败
    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // Transport failure; the retry listener set in loadCatalogs sends the request again.
        loadingView.showError(errorMsg);
    }

    // 查找指定的课程目录的位置
    private int findCarriedCatalogIndex() {
        // -1 for an empty list or no match; onRequestFinished then falls back to index 0.
        if (catalogs == null || catalogs.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < catalogs.size(); i++) {
            if (catalogs.get(i).catalog_id == carriedCatalogId) {
                return i;
            }
        }

        return -1;
    }
}
