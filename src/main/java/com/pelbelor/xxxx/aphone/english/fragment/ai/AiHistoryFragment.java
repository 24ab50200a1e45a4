/*
 * Shows a paged history of AI-corrected records as a 4-column grid grouped by year and day, with
 * multi-select delete. newInstance puts para and fragmentIndex into the arguments and initViews
 * reads them back. initData then registers for EventBus and calls setupListeners, which picks the
 * list and delete action names from para and builds the adapter. It ends with refresh, which
 * requests page 0 as type 423. onResponse handles the results by request type: 423 is a list page,
 * 424 a deletion and 428 a single record. entities holds the raw loaded records, and items is the
 * display list that rebuildItems derives from them. PageTag events are posted only while this
 * fragment's index equals the host activity's current position.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.dialog.AISimpleDialog;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.ai.AIHistoryActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiResultActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ai.AiListAdapter;
import com.pelbelor.xxxx.aphone.english.params.PageTag;
import com.pelbelor.xxxx.aphone.english.params.ParaHolder;
import com.pelbelor.xxxx.aphone.english.params.MarkerHolder;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**Description: ai 批改记录
 */
public class AiHistoryFragment extends BaseVpFragment implements RequestCallback {
    public static final String KEY_HISTORY_VP = "AI_PARA_KEY_HISTORY_VP";
    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    public static final String KEY_HISTORY = "AI_PARA_KEY_HISTORY";
    public static final String KEY_HISTORY_INDEX = "AI_PARA_KEY_HISTORY_INDEX";
    /**
     * Display list backing the adapter: year and day entries built by rebuildItems plus the same
     * record objects held in entities, so a select flag set through one list is seen in the other.
     */
    private List<AiInfoEntity> items = new ArrayList<>();

    private AiListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout bottomDeleteLayout;//底部删除布局
    private TextView deleteCancelView;//取消
    private TextView deleteView;//删除
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request: reset to 0 on refresh and incremented only after a page that returned
     * at least one record.
     */
    private int pageIndex;
    /**
     * All loaded records in server order, with later pages appended. It stays null until the first
     * list response arrives.
     */
    private List<AiInfoEntity> entities;
    private RequestLoadingView loadingView;
    private boolean selectMode;//false 正常，true 选择模式
    /**
     * Filled from entities when delete is tapped and sent as the payload of the 424 request.
     */
    private List<Integer> selectedIds = new ArrayList<>();//选中的item idlist
    private int operationType = -1;//操作类型:1:清空  0：删除
    /**
     * Set in setupListeners from para. They stay empty when para matches neither branch there.
     */
    private String listAction = "";
    private String deleteAction = "";
    /**
     * This page's position in the host activity; -1 when the argument is missing. isCurrentPage
     * compares it with the activity's position.
     */
    private int fragmentIndex = -1;

    /**
     * Stores para and the page index in the arguments bundle so initViews can restore them.
     */
    public static AiHistoryFragment newInstance(AiParaEntity para, int fragmentIndex) {
        AiHistoryFragment fragment = new AiHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_HISTORY, para);
        bundle.putInt(KEY_HISTORY_INDEX, fragmentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ai_history_fragment_layout;
    }

    /**
     * Looks up the views and restores para and fragmentIndex. Without arguments para stays null,
     * and setupListeners would then fail when it reads para.funcId.
     */
    @Override
    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list_history);
        bottomDeleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_delete);
        deleteCancelView = (TextView) rootView.findViewById(R.id.iv_delete_cancel);
        deleteView = (TextView) rootView.findViewById(R.id.iv_delete);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);

        if (getArguments() != null) {
            Bundle args = getArguments();
            para = (AiParaEntity) args.getSerializable(KEY_HISTORY);
            fragmentIndex = args.getInt(KEY_HISTORY_INDEX, -1);
        }

    }

    /**
     * Function and subject of this history page. It selects the action names and the empty hint,
     * and is passed to the adapter, to the list requests and to the result screens.
     */
    public AiParaEntity para;
    /**
     * Order matters: setupListeners builds the adapter and the action names that refresh and every
     * response handler rely on.
     */
    @Override
    public void initData() {


        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        setupListeners();

        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * When this is the current page, posts PageTag 0 if records are loaded and PageTag 8 if
     * entities is null or empty.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (!isCurrentPage()) {
            return;
        }
        if (null != entities && !entities.isEmpty()) {
            EventBus.getDefault().post(new PageTag(0, null));
        } else {
            EventBus.getDefault().post(new PageTag(8, null));
        }
    }

    @Override
    protected void onFragmentInvisible() {
        super.onLazyLoad();

    }

    /**
     * The refresh spinner is stopped before the type is checked, so it stops for every response,
     * failed ones included.
     */
    @Override
    public void onResponse(Request request, Response response) {
        ApiRequest apiResponse = (ApiRequest) response;
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (apiResponse.isSuccess()) {
            //解析数据
            switch (request.getType()) {
                // Page 0 replaces entities, and later pages are appended to it. Example: with
                // pageIndex 0 and 20 records returned, entities becomes those 20, the grid is
                // rebuilt and pageIndex becomes 1, so the next load-more asks for page 1.
                case 423:
                    hideLoading();
                    if (0 == pageIndex) {
                        entities = (List<AiInfoEntity>) response.getData();
                        if (null != entities) {
                            if (entities.size() > 0) {
                                onDataLoaded();
                                pageIndex++;
                            } else {
                                if (isCurrentPage()) {
                                    EventBus.getDefault().post(new PageTag(8, null));
                                }
                                rebuildItems();
                            }
                            // The loading view becomes the adapter's empty view only once a first
                            // page has arrived, whether or not it had records.
                            adapter.setEmptyView(loadingView);

                        } else {
                            // A null first page is replaced by an empty list, so rebuildItems and
                            // later size checks can run without a null check.
                            entities = new ArrayList<>();
                            rebuildItems();
                            if (isCurrentPage()) {
                                EventBus.getDefault().post(new PageTag(8, null));
                            }
                            showToast("数据请求失败!");
                        }
                    } else {
                        List<AiInfoEntity> infos = (List<AiInfoEntity>) response.getData();
                        if (null != infos) {
                            if (infos.size() > 0) {
                                entities.addAll(infos);
                                onDataLoaded();
                                pageIndex++;
                            } else {
                                // An empty later page ends load-more. A null one fails it.
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.loadMoreFail();
                        }
                    }

                    break;


                // The outcome of a deletion is applied locally from operationType, without
                // reloading the list from the server.
                case 424:
                    hideLoading();
                    if (1 == operationType) {//清空

                        if (isCurrentPage()) {
                            EventBus.getDefault().post(new PageTag(8, null));
                        }
                        adapter.setNewData(null);
                        entities.clear();
                    } else if (0 == operationType) {//删除
                        // Walks backwards so that removing an element does not shift the indices
                        // still to be visited.
                        for (int i = entities.size() - 1; i >= 0; i--) {
                            if (entities.get(i).isSelect == 1) {
                                entities.remove(entities.get(i));
                            }
                        }
                        rebuildItems();
                        adapter.notifyDataSetChanged();

                    }
                    // The next deletion starts from an empty id list, and updateEmptyState then
                    // refreshes the label and leaves select mode if nothing remains.
                    selectedIds = new ArrayList<>();
                    showToast("删除成功");
                    updateEmptyState();
                    break;
                case 428:
                    hideLoading();

                    // The single record is parsed before being handed to AiResultActivity.
                    AiInfoEntity infoEntity = (AiInfoEntity) response.getData();
                    if (null != infoEntity) {
                        infoEntity.parse();
                        AiResultActivity.startByInfo(getContext(), infoEntity, para);
                    }
                    break;
                default:
                    break;

            }
        } else {
            showToast(response.getMessage());
        }

        // Loading is hidden on every path, including unsuccessful responses and request types no
        // case handles.
        hideLoading();

    }

    /**
     * Stops the spinner, hides loading and shows the failure text. Only a failed list request also
     * marks the adapter's load-more as failed.
     */
    @Override
    public void onFailure(Request request, String callback) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        hideLoading();

        showToast(callback);
        switch (request.getType()) {
            case 423:

                adapter.loadMoreFail();
                break;

            default:
                break;
        }
    }


    /**
     * Called after a deletion. When no records remain it leaves select mode, hides the bottom bar
     * and turns editing off in the adapter.
     */
    private void updateEmptyState() {
        updateDeleteButton();
        if (entities.size() == 0) {//列表为空
            selectMode = false;
            bottomDeleteLayout.setVisibility(View.GONE);
            if (isCurrentPage()) {
                EventBus.getDefault().post(new PageTag(8, "删除"));
            }
            adapter.setEditable(selectMode);
        }
    }

    @Override
    public void setupListeners() {

        // English book and math share one pair of action names, and English hand-written word
        // dictation uses another. The same condition chooses the retry button and the empty hint
        // further down.
        if (para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId()) {
            listAction = "zxf.aicorrect.getaihistorylist";
            deleteAction = "zxf.aicorrect.deleteairecord";
        } else if (para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            listAction = "zxf.checkworddictation.getaihistorylist";
            deleteAction = "zxf.checkworddictation.deleteairecord";
        }


        // Must come before the retry and empty-hint code below, because initAdapter creates
        // loadingView and assigns retryView.
        initAdapter();
        deleteCancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        if (para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId()) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(this);
            emptyHint = "你还没有检查过练习呢~";
        } else if (para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            retryView.setVisibility(View.GONE);
            emptyHint = "你还没有做过练习哟~";
        }
        // Set again here because initAdapter applied the default hint before the branch above
        // could change it.
        loadingView.setEmptyText(emptyHint, "马上试试");
    }

    /**
     * Collects ids of the already-corrected records (match_status not 0, itemType 2 or 3) that
     * share the clicked record's day, month and year, in list order. If the clicked id is not
     * found, the result opens at index 0.
     */
    private void openResultDetail(AiInfoEntity infoEntity) {
        ArrayList<Integer> reportIds = new ArrayList<>();
        //同一天内已批改的记录 id
        for (AiInfoEntity e : entities) {
            if (infoEntity.day == e.day && infoEntity.month == e.month && infoEntity.year == e.year) {
                if (e.match_status != 0) {
                    if (e.itemType == 3 || e.itemType == 2) {
                        reportIds.add(e.id);
                    }
                }
            }
        }
        // Finds where the clicked record sits among the collected ids. Example: if the same-day
        // corrected ids are 5, 7 and 9 and 7 was clicked, index is 1.
        int index = 0;
        for (int i = 0; i < reportIds.size(); i++) {
            if (reportIds.get(i) == infoEntity.id) {
                index = i;
                break;
            }
        }
        AiResultActivity.startByIds(getContext(), reportIds, index, para);
    }

    /**
     * 更新删除按钮
     */
    private void updateDeleteButton() {
        // Counts the selected records in entities and shows that count in the delete label.
        if (countSelected() > 0) {
            deleteView.setText("删除(" + countSelected() + "个)");
        } else {
            deleteView.setText("删除");
        }
    }

    private void initAdapter() {
        adapter = new AiListAdapter(getContext(), items, para);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index items, which include the year and day entries. Only records of
                // type 2 or 3 respond. A record with match_status 0 gets a toast instead of
                // opening the result screen.
                AiInfoEntity infoEntity = items.get(position);
                if (infoEntity.itemType == 3 || infoEntity.itemType == 2) {
                    if (infoEntity.match_status == 0) {
                        showToast("正在批改中");
                    } else {
                        openResultDetail(infoEntity);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the select icon toggles isSelect between 0 and 1 on the shared record
                // object, so countSelected and the delete handler see the change.
                AiInfoEntity infoEntity = (AiInfoEntity) adapter.getData().get(position);

                if (view.getId() == R.id.iv_select) {
                    if (infoEntity.isSelect == 0) {
                        infoEntity.isSelect = 1;
                    } else {
                        infoEntity.isSelect = 0;
                    }
                    adapter.notifyItemChanged(position);
                    updateDeleteButton();
                }
            }
        });
        // Four columns per row. Each record's spanSize comes from rebuildItems: 2 for the first of
        // a group of three, 1 for the other two, so a full group fills one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return items.get(position).spanSize;
            }
        });
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//关闭条目变更动画
        // Inflated against recyclerView for layout parameters but not attached to it, since it is
        // only used as the adapter's empty view.
        loadingView = (RequestLoadingView) LayoutInflater.from(getContext()).inflate(R.layout.include_loading, recyclerView, false);
        loadingView.setOnRetryListener(null);
        loadingView.setEmptyText(emptyHint, "马上试试");
        // retryView belongs to the loading view, and setupListeners decides whether it is shown.
        retryView = loadingView.getmTvRetry();
        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down always reloads from page 0. The 423 handler then replaces entities
                // instead of appending.
                pageIndex = 0;
                adapter.setEmptyView(loadingView);
                execute(RequestFactory.create(423, pageIndex, listAction, para.subjectId), AiHistoryFragment.this);

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses the current pageIndex, which the 423 handler advances only
                // after a non-empty page.
                execute(RequestFactory.create(423, pageIndex, listAction, para.subjectId), AiHistoryFragment.this);
            }
        }, recyclerView);

    }

    /**
     * Rebuilds items from entities. Example: four records on one day followed by one on the next
     * day. The first record adds a year entry and a first-day entry. It becomes type 3 with span 2
     * and is marked first of its day. The second and third become type 2 with span 1. The fourth
     * starts a new group of three as type 3. The fifth adds a day entry and becomes type 3 again.
     */
    public void rebuildItems() {

        items.clear();
        // Counts the records placed so far in the current day. It is reset whenever a year or day
        // entry is added.
        int dayRecordCount = 0;
        for (int i = 0; i < entities.size(); i++) {
            AiInfoEntity itemEntity = entities.get(i);
            itemEntity.isLastDay = false;
            // Real records are laid out on the 4-column grid. A new year adds two entries before
            // its first record, and a new day adds one. The day check compares the day and month
            // against the last entry, so after a year break it matches the placeholder just added
            // with the same date, and no second placeholder is added.
            if (i == 0 || (items.get(items.size() - 1).year != itemEntity.year)) {//年
                AiInfoEntity yearEntity = new AiInfoEntity(itemEntity.year, itemEntity.day, 1, 4);
                items.add(yearEntity);
                AiInfoEntity placeholderFirstDay = new AiInfoEntity(itemEntity.year, itemEntity.day, 4, 4);
                placeholderFirstDay.month = itemEntity.month;
                items.add(placeholderFirstDay);
                dayRecordCount = 0;
            }
            if (items.get(items.size() - 1).day != itemEntity.day
                    || items.get(items.size() - 1).month != itemEntity.month) {//日

                AiInfoEntity placeholderLeft = new AiInfoEntity(itemEntity.year, itemEntity.day, 4, 4);
                placeholderLeft.month = itemEntity.month;
                items.add(placeholderLeft);
                dayRecordCount = 0;
            }

            // Every third record in a day starts a new row group. Only the very first record of
            // the day gets isDayFirst.
            if (dayRecordCount % 3 == 0) {
                if (dayRecordCount == 0) {
                    itemEntity.isDayFirst = 1;
                }
                itemEntity.itemType = 3;

                // isLastDay is set when the record's day and month equal those of the last loaded
                // entity.
                if (itemEntity.day == entities.get(entities.size() - 1).day
                        && itemEntity.month == entities.get(entities.size() - 1).month) {
                    itemEntity.isLastDay = true;
                }
                itemEntity.spanSize = 2;
            } else {

                itemEntity.itemType = 2;
                itemEntity.spanSize = 1;
            }
            items.add(itemEntity);
            dayRecordCount++;
        }

        // Called after every rebuild so the adapter redraws from the updated items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        pageIndex = 0;
        requestList();
    }

    private void requestList() {
        pageIndex = 0;
        execute(RequestFactory.create(423, pageIndex, listAction, para.subjectId), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_delete_cancel://取消
                bottomDeleteLayout.setVisibility(View.GONE);//底部布局
                if (isCurrentPage()) {
                    EventBus.getDefault().post(new PageTag(0, "删除"));
                }
                selectMode = false;
                // Clears isSelect on every item. Records are shared with entities, so the delete
                // count drops to zero as well.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).isSelect = 0;
                }
                selectedIds = new ArrayList<>();
                adapter.setEditable(selectMode);
                adapter.notifyDataSetChanged();
                updateDeleteButton();
                break;
            case R.id.iv_delete://删除
                selectedIds.clear();
                // Ids come from entities, so only real records, not the year or day entries, can
                // be sent for deletion.
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isSelect == 1) {
                        selectedIds.add(entities.get(i).id);
                    }

                }
                if (selectedIds.size() == 0) {
                    showToast("没有可以删除的记录");
                    break;
                }
                String content = "删除" + selectedIds.size() + "张批改记录\n" + "删除后不可恢复";
                new AISimpleDialog.Builder()
                        .single(false)
                        .leftStr("取消")
                        .rightStr("确认")
                        .callback(new AISimpleDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int id) {
                                // Only the dialog's button id 1 sends the deletion. Setting
                                // operationType to 0 makes the 424 handler remove the selected
                                // records locally.
                                if (id == 1) {//删除
                                    operationType = 0;
                                    showLoading();
                                    execute(RequestFactory.create(424, 0, selectedIds, deleteAction, para.subjectId), AiHistoryFragment.this);
                                }
                            }
                        }).build()
                        .setHorizontalMargin(45)
                        .setFullText(content)
                        .create(getActivity());

                break;
            case R.id.tv_retry:
                // Posts para wrapped in a ParaHolder for subscribers elsewhere.
                EventBus.getDefault().post(new ParaHolder(para));
                break;
            default:
                break;
        }
        // Every click, whatever its view id, is reported to the Sensors Data tracker after it is
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Counts records in entities with isSelect equal to 1. It is used for the delete label.
     */
    private int countSelected() {
        int count = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isSelect == 1) {
                count++;
            }

        }
        return count;
    }

    public void onEventMainThread(LoginEvent event) {
    }

    /**
     * A MarkerHolder event reloads the list from page 0.
     */
    public void onEventMainThread(MarkerHolder markerNew) {

        requestList();
    }


    /**
     * Runs after each non-empty page. It recomputes the dates of all loaded records, not only the
     * new ones, then rebuilds the grid and ends the adapter's load-more state.
     */
    private void onDataLoaded() {
        if (null == entities || (entities.size() == 0)) {
            if (isCurrentPage()) {
                EventBus.getDefault().post(new PageTag(8, null));
            }
        } else {
            if (isCurrentPage()) {
                EventBus.getDefault().post(new PageTag(0, null));
            }
        }
        // One Calendar instance in the default time zone is reused for every record.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < entities.size(); i++) {
            fillDate(calendar, entities.get(i));
        }
        rebuildItems();
        adapter.loadMoreComplete();


    }

    private TextView retryView;
    private String emptyHint = "你还没有检查过练习呢~";

    /**
     * 删除模式
     */
    public void toggleDeleteMode() {
        if (entities.size() == 0) {//空数据
            showToast("没有可以删除的记录");
        } else {//非空
            if (selectMode) {//当前删除状态
                bottomDeleteLayout.setVisibility(View.GONE);//底部布局

                if (isCurrentPage()) {
                    EventBus.getDefault().post(new PageTag(0, "删除"));
                }

                deleteView.setText("删除");
                selectMode = false;
                // Leaving select mode clears every selection and empties the id list, so
                // re-entering starts with nothing selected.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).isSelect = 0;
                }
                selectedIds = new ArrayList<>();
            } else {
                selectMode = true;
                bottomDeleteLayout.setVisibility(View.VISIBLE);

                if (isCurrentPage()) {
                    EventBus.getDefault().post(new PageTag(8, "取消"));
                }
            }
            adapter.setEditable(selectMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 往AiInfoEntity中写入时间
     */
    private static void fillDate(Calendar calendar, AiInfoEntity info) {
        calendar.setTimeInMillis(info.add_time * 1000);
        info.day = calendar.get(Calendar.DAY_OF_MONTH);//取得日
        info.month = calendar.get(Calendar.MONTH) + 1;
        info.year = calendar.get(Calendar.YEAR);
    }

    /**
     * Returns the host's current page position, or -1 when the fragment has no activity. The cast
     * requires the host to be an AIHistoryActivity.
     */
    private int getActivityIndex() {
        AIHistoryActivity activity = ((AIHistoryActivity) getActivity());
        if (activity != null) {
            return activity.getCurrentPosition();
        }
        return -1;
    }

    /**
     * When the fragment is detached this is true only if fragmentIndex is also -1, the value it
     * keeps when no index argument was given.
     */
    private boolean isCurrentPage() {
        return fragmentIndex == getActivityIndex();
    }
}
