/*
 * Shows a paged list of collected words for one subject. The user can remove entries, tick entries
 * in multi-choose mode, and start a recitation from either the ticked words or the first ten
 * loaded. Pages are fetched with request type 664, carrying pageIndex and PAGE_SIZE, whenever the
 * adapter asks for more, on first load, on retry, or after a StopEvent. Replies arrive in
 * onRequestSuccess or onRequestFailure and are appended to the entities list that the adapter also
 * holds. The counters wordCount and checkedCount follow that list and set the start button label.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.StopEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.adapter.StrangeWordCollectListAdapter;
import com.pelbelor.xxxx.aphone.entity.LWCollectResourceEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class StrangeWordCollectFragment extends BaseVpFragment implements BaseQuickAdapter.RequestLoadMoreListener, RequestCallback {

    public static final String SUBJECT_ID_KEY = "SUBJECT_ID_KEY";
    /**
     * A reply with exactly this many rows means another page may follow; any fewer ends load-more.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Assigned in both onCreateView and initViews, so it holds the later binding; onDestroyView
     * releases that one.
     */
    Unbinder unbinder4;

    // 未传入时为-1
    private int subjectId = -1;

    @BindView(R.id.rv_words)
    RecyclerView rvWords;

    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.tv_tip)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTip;

    @BindView(R.id.tv_retry)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRetry;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;

    @BindView(R.id.tv_loading)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLoading;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    @BindView(R.id.tv_handle_choose)
    TextView tvHandleChoose;

    @BindView(R.id.tv_start)
    TextView tvStart;

    /**
     * Zero-based page sent with each 664 request. It advances only after a successful reply, so a
     * failed page is asked for again on the next load. While it is 0, replies drive the
     * whole-screen empty, content or retry state.
     */
    private int pageIndex = 0;

    private StrangeWordCollectListAdapter adapter;

    /**
     * This same instance is handed to the adapter. The code reads it back after adapter.addData
     * and adapter.remove to get counts, the selection and rows by position.
     */
    private List<LWCollectResourceEntity> entities;

    // 是否进入多选状态
    private boolean isMultiChoose;

    // 选中的条目
    private List<LWCollectResourceEntity> selectedEntities = new ArrayList<>();

    /**
     * Reused buffer, cleared at the start of every prepareReciteData call.
     */
    private List<ReciteWordEntity> reciteWords = new ArrayList<>();

    /**
     * Audio files missing locally, gathered during prepareReciteData and handed to one download
     * controller.
     */
    private List<ResourceFileEn> resourceFiles = new ArrayList<>();

    // 勾选的条目数量
    private int checkedCount = 0;

    // 已加载的生词数量
    private int wordCount = 0;

    /**
     * Stores the subject id in the arguments, which initViews reads back; any id other than -1
     * makes initViews build the list.
     */
    public static StrangeWordCollectFragment newInstance(int subjectId) {
        StrangeWordCollectFragment strangeWordCollectFragment = new StrangeWordCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_ID_KEY, subjectId);
        strangeWordCollectFragment.setArguments(bundle);
        return strangeWordCollectFragment;
    }

    @Override
    public int getLayoutResId() {
        // Subscribes this fragment so that onEventMainThread receives StopEvent; onDestroy
        // unsubscribes it.
        EventBus.getDefault().register(this);
        return R.layout.fragment_strange_word_collect;
    }

    @Override
    public void initViews() {
        unbinder4 = ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            subjectId = arguments.getInt(SUBJECT_ID_KEY, -1);
        }
        // The list, adapter and layout manager are only set up when an id was passed.
        if (subjectId != -1) {
            entities = new ArrayList<>();
            adapter = new StrangeWordCollectListAdapter(R.layout.strange_word_collect_item, entities, subjectId, isMultiChoose,
                    new StrangeWordCollectListAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Clicks toggle rows only in multi-choose mode. checkedCount follows
                            // each toggle: ticking two rows gives 2, then unticking one gives 1,
                            // and that number goes straight to the start button.
                            if (isMultiChoose) {
                                if (entities.get(position).isChecked) {
                                    entities.get(position).isChecked = false;
                                    checkedCount--;
                                    updateCountText();
                                } else {
                                    entities.get(position).isChecked = true;
                                    checkedCount++;
                                    updateCountText();
                                }
                                adapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onDeleteClick(final int position) {
                            // Captured before the request so that its tick state is still known
                            // after the row is removed.
                            final LWCollectResourceEntity collectResourceEntity = entities.get(position);
                            showLoading();
                            List<Integer> ids = new ArrayList<>();
                            ids.add(collectResourceEntity.word_id);
                            // Request 663 carries the subject id and a one-element list holding
                            // this row's word_id.
                            execute(RequestFactory.create(663, subjectId, ids),
                                    new RequestCallback() {

                                        @Override
                                        public void onRequestSuccess(Request request, Response response) {
                                            hideLoading();
                                            if (response.isSuccess()) {
                                                CommonUtils.showLayoutToast(getContext(), R.layout.lw_cancel_success_layout);
                                                // Removes by the position captured at click time,
                                                // which also shrinks entities because the adapter
                                                // shares it.
                                                adapter.remove(position);
                                                if (entities == null || entities.size() == 0) {
                                                    mRlLoadingView.showEmpty(entities, "暂无数据", R.drawable.load_sq_no_collect);
                                                }
                                                // Kept in step with the removal and floored at 0, so
                                                // the label never goes negative.
                                                wordCount--;
                                                if (wordCount < 0) {
                                                    wordCount = 0;
                                                }
                                                // A removed ticked row must also leave the tick
                                                // count, or the multi-choose label would overcount.
                                                if (collectResourceEntity.isChecked) {
                                                    checkedCount--;
                                                }
                                                if (isMultiChoose) {
                                                    updateCountText();
                                                } else {
                                                    // The label is capped at ten: 14 words left shows
                                                    // 10, while 7 shows 7.
                                                    tvStart.setText(String.format(getString(R.string.lw_collect_bt_count), String.valueOf(wordCount >= 10 ? 10 : wordCount)));
                                                }
                                            } else {
                                                showError(response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onRequestFailure(Request request, String msg) {
                                            hideLoading();
                                            showError(msg);
                                        }
                                    });
                        }
                    });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvWords.setLayoutManager(layoutManager);
            rvWords.setAdapter(adapter);

            adapter.setOnLoadMoreListener(this, rvWords);
        }
    }

    @Override
    public void initData() {
        // Retry resets to page 0, so the next reply again decides the whole-screen state.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                pageIndex = 0;
                onLoadMoreRequested();
            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        // Initial load, requesting page 0 through the same path the adapter uses.
        onLoadMoreRequested();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder4.unbind();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void onRefresh() {
        super.onLazyLoad();
    }

    private void emptyHook() {
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        hideLoading();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 664:
                    // The 664 reply data is treated as one page of collected-word rows.
                    List<LWCollectResourceEntity> items = (List<LWCollectResourceEntity>) response.getData();
                    if (items != null && items.size() > 0) {
                        adapter.addData(items);
                        // Example with PAGE_SIZE 20: 20 rows calls loadMoreComplete so scrolling
                        // can request more; 13 rows, or none, calls loadMoreEnd(true) and stops
                        // further requests.
                        if (items.size() == PAGE_SIZE) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                    // Only the first page decides between the empty screen and the list, so later
                    // empty pages leave the shown list alone.
                    if (pageIndex == 0) {
                        if (items == null || items.size() == 0) {
                            mRlLoadingView.showEmpty(items, "暂无数据", R.drawable.load_sq_no_collect);
                        } else {
                            mRlLoadingView.showContent();
                        }
                    }
                    pageIndex++;

                    // 生词最多显示10词，因此当生词总数大于10时，按钮上显示10
                    wordCount = entities.size();
                    tvStart.setText(String.format(getString(R.string.lw_collect_bt_count), String.valueOf(wordCount >= 10 ? 10 : wordCount)));

                    // 为adapter重新赋值一遍多选状态
                    adapter.setEditMode(isMultiChoose);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            switch (request.getType()) {
                case 664:
                    // A reply that is not successful counts as a failed load: the adapter's
                    // load-more fails, and on the first page the retry screen is shown.
                    adapter.loadMoreFail();
                    if (pageIndex == 0) {
                        mRlLoadingView.showRetry();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestFailure(Request request, String msg) {
        hideLoading();
        // A transport failure also surfaces the message, unlike the unsuccessful-reply branch
        // above.
        showError(msg);
        switch (request.getType()) {
            case 664:
                if (pageIndex == 0) {
                    mRlLoadingView.showRetry();
                }
                adapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter at the list end, and directly by initData, retry and StopEvent;
        // always requests the current pageIndex.
        execute(RequestFactory.create(664, subjectId, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder4 = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.tv_start, R.id.tv_handle_choose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                // Starting is skipped when CommonUtils.isFastClick reports a fast click for this
                // view with 500L.
                if (!CommonUtils.isFastClick(R.id.tv_start, 500L)) {
                    startRecite();
                }
                break;
            case R.id.tv_handle_choose:
                // Leaving multi-choose clears every tick and restores the capped word count label.
                // Entering it zeroes checkedCount, so the label starts at 0.
                if (isMultiChoose) {
                    // 退出多选状态，将所有选项设为非勾选状态
                    tvHandleChoose.setText(getString(R.string.lw_multi_choose_yes));
                    isMultiChoose = false;
                    clearChecked();
                    tvStart.setText(String.format(getString(R.string.lw_collect_bt_count), String.valueOf(wordCount >= 10 ? 10 : wordCount)));
                } else {
                    tvHandleChoose.setText(getString(R.string.lw_multi_choose_no));
                    checkedCount = 0;
                    updateCountText();
                    isMultiChoose = true;
                }
                // The mode change must reach the adapter and redraw all rows so that checkboxes
                // appear or disappear.
                adapter.setEditMode(isMultiChoose);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 开始背诵
     */
    private synchronized void startRecite() {
        // In multi-choose mode the ticked rows are gathered in list order. Otherwise the first
        // min(wordCount, 10) rows are taken: for example, 25 loaded gives rows 0 to 9.
        if (isMultiChoose) {
            selectedEntities = new ArrayList<>();
            if (entities != null && !entities.isEmpty()) {
                for (LWCollectResourceEntity entity :
                        entities) {
                    if (entity.isChecked) {
                        selectedEntities.add(entity);
                    }
                }
            }
        } else {
            // subList gives a view backed by entities, read right away by prepareReciteData.
            selectedEntities = entities.subList(0, wordCount < 10 ? wordCount : 10);
        }
        prepareReciteData();
    }

    /**
     * Converts each selected row into a ReciteWordEntity and queues any audio not yet on disk. It
     * then launches the recitation screen, tracks the count and starts downloads. With nothing
     * selected it does nothing, so tapping start in multi-choose mode with no ticks has no effect.
     */
    private void prepareReciteData() {
        reciteWords.clear();
        resourceFiles.clear();
        if (selectedEntities != null && !selectedEntities.isEmpty()) {
            for (LWCollectResourceEntity entity :
                    selectedEntities) {
                ReciteWordEntity reciteWord = new ReciteWordEntity();
                reciteWord.isFromCollect = true;
                reciteWord.chinese_text = entity.content;
                reciteWord.grade = entity.grade;
                reciteWord.volume = entity.volume;
                reciteWord.catalog_id = entity.resource_id;
                reciteWord.material_id = entity.word_id;
                reciteWord.english_text = entity.word_name;
                reciteWord.if_collect = 1;
                reciteWord.audio_url = entity.audio_url;
                // Every word carries the size of the whole selection, for example 10 when ten rows
                // are chosen.
                reciteWord.word_count = selectedEntities.size();
                reciteWords.add(reciteWord);
                // Audio is queued only when a URL exists and ResourceDownloader's local path for
                // it does not exist yet.
                if (!TextUtils.isEmpty(reciteWord.audio_url)&&!FileOps.exists(ResourceDownloader.getLocalPath(2, 0L, reciteWord.audio_url))) {
                    // 音频不存在，需要下载
                    ResourceFileEn resourceFile = new ResourceFileEn();
                    resourceFile.id = 0L;
                    resourceFile.type = 2;
                    resourceFile.url = reciteWord.audio_url;
                    resourceFiles.add(resourceFile);
                }
            }

            // The screen is launched before any download starts; nothing here waits for the audio.
            LWStartActivity.startByWords(getContext(), subjectId, reciteWords);

            SensorsEventTracker.trackStart(selectedEntities.size());

            if (!resourceFiles.isEmpty()) {
                // Every listener callback is empty, so download progress and results are not acted
                // on here.
                ResourceDownloadController resourceDownloadController = new ResourceDownloadController(
                        1, getContext(), resourceFiles, new ResourceDownloadController.DownloadListener() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onDownloadPaused() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                resourceDownloadController.startDownload();
            }
        }
    }

    /**
     * Clears only the row flags; checkedCount is left as is, and entering multi-choose sets it
     * back to 0.
     */
    private void clearChecked() {
        if (entities != null && !entities.isEmpty()) {
            for (LWCollectResourceEntity entity :
                    entities) {
                entity.isChecked = false;
            }
        }
    }

    /**
     * Shows the raw tick count, with no cap of ten, unlike the word count label.
     */
    private void updateCountText() {
        tvStart.setText(String.format(getString(R.string.lw_collect_bt_count), String.valueOf(checkedCount)));
    }

    /**
     * Delivered on the main thread by EventBus. Clears the shared list in place, leaves
     * multi-choose and reloads from the first page. The emptied list is shown at once.
     */
    public void onEventMainThread(StopEvent stopEvent) {
        pageIndex = 0;
        entities.clear();
        adapter.setNewData(entities);
        // The start label is not set here; it is refreshed when the page-0 reply arrives and sets
        // wordCount again.
        wordCount = 0;
        isMultiChoose = false;
        tvHandleChoose.setText(getString(R.string.lw_multi_choose_yes));
        onLoadMoreRequested();
    }
}
