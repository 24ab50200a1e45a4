/*
 * Shows a user's AI photo-correction history as a four-column grid grouped under year and date
 * entries, and lets the user delete selected records or start a new photo. Launch parameters
 * arrive in a bundle and decide which history and delete API names the requests use. Each history
 * page goes into records; handleLoadedRecords fills in dates, and onEnterForeground rebuilds
 * displayItems from records, so records stays the source of truth and displayItems is always
 * derived from it. Selection state lives on the record objects, which both lists share, and
 * deletes and reloads go through the shared onSuccess callback keyed by request type.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dialog.AISimpleDialog;
import com.pelbelor.xxxx.aphone.english.adapter.ai.AiListAdapter;
import com.pelbelor.xxxx.aphone.english.params.MarkerHolder;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * AI拍照批改（历史记录）
 */

public class AiHistoryActivity extends StatisticsBaseActivity implements  RequestCallback {

    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.rv_list_history)
    private RecyclerView historyList;
    @ViewInject(R.id.ll_bottom_delete)
    private LinearLayout bottomDeleteLayout;
    @ViewInject(R.id.iv_delete_cancel)
    private TextView deleteCancelView;
    @ViewInject(R.id.iv_delete)
    private TextView deleteView;

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.btn_eng_ai_do_now)
    private Button doNowButton;
    @ViewInject(R.id.tv_eng_ai_empty)
    private com.pelbelor.xxxx.aphone.ui.normal.TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initComponentEvent, because it attaches listeners to them;
        // initComponentEvent must also run before initComponentValue so the API names are set
        // before the first request.
        setContentView(R.layout.ai_history_activity);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so the MarkerHolder handler can reload
        // the list while the activity exists.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();

        resourceHandle = DurationTracker.createRecord(SubjectEnum.ENGLISH.getSubjectId(), 9, SubjectEnum.ENGLISH, "拍照批改，此处资源id为科目id");
    }

    /**
     * Flat list the adapter shows: year and date header entries built in onEnterForeground, mixed
     * with the same object instances held in records.
     */
    private List<AiInfoEntity> displayItems = new ArrayList<>();
    /**
     * Filled from records just before a delete request and sent with it; reset after a delete and
     * whenever edit mode ends.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    // 参数实体 便于传参
    private AiParaEntity paraEntity;
    public static final String AI_PARA_KEY = "AI_PARA_KEY_HISTORY";

    /**
     * The parameters travel as a Serializable inside a nested Bundle under the key "bundle", which
     * is where initComponentEvent reads them back.
     */
    public static void start(Context context, AiParaEntity paraEntity) {
        Intent intent = new Intent(context, AiHistoryActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added unless the context is a BaseActivity.
        if(!( context instanceof BaseActivity)){
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();

        bundle.putSerializable(AI_PARA_KEY, paraEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 删除方式：0 删除选中的记录，1 删除全部记录
     */
    private int pendingAction = -1;

    private String historyApi = "";
    private String deleteApi = "";

    @Override
    public void initComponentEvent() {
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            paraEntity = (AiParaEntity) (getIntent().getBundleExtra("bundle")).getSerializable(AI_PARA_KEY);
        }

        // The book function or the math subject use the aicorrect APIs; word hand dictation uses
        // the checkworddictation APIs; every history and delete request below sends these names.
        if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            historyApi = "zxf.aicorrect.getaihistorylist";
            deleteApi = "zxf.aicorrect.deleteairecord";
        } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            historyApi = "zxf.checkworddictation.getaihistorylist";
            deleteApi = "zxf.checkworddictation.deleteairecord";
        }

        // initAdapter runs before the do-now button and empty text are set up below, because it
        // injects the empty layout's views into this activity's fields.
        initAdapter();

        backView.setOnClickListener(this);
        rightText.setOnClickListener(this);
        deleteCancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Same condition as the API choice above, so the button and empty-state text always match
        // the chosen API pair.
        if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            doNowButton.setVisibility(View.VISIBLE);
            doNowButton.setOnClickListener(this);
            emptyText.setText("你还没有检查过练习呢~");
        } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            doNowButton.setVisibility(View.GONE);
            emptyText.setText("你还没有做过练习哟~");
        }
    }

    /**
     * Collects the finished records (match_status != 0, itemType 2 or 3) that share the tapped
     * record's day, month and year, and opens the result screen at the tapped one's position. If the id
     * is not found, select stays 0.
     */
    private void showResult(AiInfoEntity itemValue) {

        // Example: records on the tapped day have ids 7, 9 and 12 and id 9 is tapped, so itemIds
        // is [7, 9, 12] and select ends as 1.
        ArrayList<Integer> itemIds = new ArrayList<>();
        int select = 0;

        for (int i = 0; i < records.size(); i++) {
            if (itemValue.day == records.get(i).day && itemValue.month == records.get(i).month //
                    && itemValue.year == records.get(i).year //
                    && records.get(i).match_status != 0 //
                    && (records.get(i).itemType == 3 || records.get(i).itemType == 2) //
                    ) {
                itemIds.add(records.get(i).id);
            }
        }

        for (int i = 0; i < itemIds.size(); i++) {
            if (itemIds.get(i) == itemValue.id) {
                select = i;
                break;
            }
        }

        AiResultActivity.startByIds(this, itemIds, select, paraEntity);
    }

    /**
     * 更新删除按钮的数值
     */
    private void updateDeleteButton() {
        // Counts over records, not displayItems; this works because the entries toggled in the
        // adapter are the same objects as in records.
        if (countSelected() > 0) {
            deleteView.setText("删除(" + countSelected() + "个)");
        } else {
            deleteView.setText("删除");
        }
    }

    private AiListAdapter adapter;
    /**
     * Every loaded record in server order; page 0 replaces it and later pages append to it.
     */
    private List<AiInfoEntity> records;
    /**
     * Index of the next page to request; it only advances after a page returns at least one
     * record.
     */
    private int pageIndex;
    private View emptyView;

    private void initAdapter() {

        adapter = new AiListAdapter(this, displayItems,paraEntity);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                AiInfoEntity itemValue = displayItems.get(position);

                // Only item types 2 and 3 are real records; header entries ignore taps.
                if (itemValue.itemType == 3 || itemValue.itemType == 2) {

                    if (itemValue.match_status == 0) {
                        toast("正在批改中");
                    } else {
                        showResult(itemValue);
                    }

                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Flips isSelect on the shared record object, so countSelected and the delete
                // handler see the change without copying anything.
                AiInfoEntity itemValue = (AiInfoEntity) adapter.getData().get(position);

                if (view.getId() == R.id.iv_select) {
                    if (itemValue.isSelect == 0) {
                        itemValue.isSelect = 1;
                    } else {
                        itemValue.isSelect = 0;
                    }
                    adapter.notifyItemChanged(position);

                    updateDeleteButton();

                }
            }
        });

        // Four spans per row; the lookup below gives a row-leading record two spans and each
        // following record one span, so a full row is 2 + 1 + 1.
        GridLayoutManager manager = new GridLayoutManager(this, 4);

        historyList.setLayoutManager(manager);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {

                int type = displayItems.get(position).spanSize;

                return type;
            }
        });

        historyList.setAdapter(adapter);
        ((SimpleItemAnimator) historyList.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_ai_view, historyList, false);

        // Binds this activity's annotated fields to views found in the empty layout.
        ViewUtils.inject(AiHistoryActivity.this, emptyView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onSuccess replace records instead of appending to them.
                pageIndex = 0;
                adapter.setEmptyView(emptyView);
                execute(RequestFactory.create(423, pageIndex, historyApi, paraEntity.subjectId), AiHistoryActivity.this);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Sends the current pageIndex, which onSuccess advanced after the last non-empty
                // page.
                execute(RequestFactory.create(423, pageIndex, historyApi, paraEntity.subjectId), AiHistoryActivity.this);
            }
        }, historyList);

    }

    /**
     * Rebuilds displayItems from records. A year change adds a year entry and a date entry; a day
     * or month change adds a date entry. Each day's records then fill rows of three. Example: five
     * records on one day get count 0 to 4: counts 0 and 3 become type 3 with span 2, and the rest
     * become type 2 with span 1, giving rows [2,1,1] and [2,1].
     */
    public void onEnterForeground() {

        displayItems.clear();

        int count = 0;

        for (int i = 0; i < records.size(); i++) {

            AiInfoEntity itemValue = records.get(i);
            // Cleared on every record first, so a record that no longer matches the final loaded
            // date loses the flag on rebuild.
            itemValue.isLastDay = false;

            // On the first record, displayItems has just been cleared, so i == 0 must
            // short-circuit before the last entry is read.
            if (i == 0 || displayItems.get(displayItems.size() - 1).year != itemValue.year) {

                AiInfoEntity yearValue = new AiInfoEntity(itemValue.year, itemValue.day, 1, 4);
                displayItems.add(yearValue);
                AiInfoEntity emptyValue = new AiInfoEntity(itemValue.year, itemValue.day, 4, 4);
                emptyValue.month = itemValue.month;
                displayItems.add(emptyValue);
                count = 0;
            }

            // Compares with whatever entry was added last, header or record, so grouping only
            // checks the previous entry: records of one day that are separated by another day get
            // separate date entries.
            if (displayItems.get(displayItems.size() - 1).day != itemValue.day
                    || displayItems.get(displayItems.size() - 1).month != itemValue.month) {
                AiInfoEntity timeValue = new AiInfoEntity(itemValue.year, itemValue.day, 4, 4);
                timeValue.month = itemValue.month;
                displayItems.add(timeValue);
                count = 0;
            }

            // count restarts at 0 under each new date, so every third record of a day starts a new
            // row.
            if (count % 3 == 0) {

                if (count == 0) {
                    // isDayFirst is set only on the day's very first record, not on later row
                    // leaders.
                    itemValue.isDayFirst = 1;
                }

                itemValue.itemType = 3;

                // Marks every row-leading record whose day and month equal those of the final
                // loaded record.
                if (itemValue.day == records.get(records.size() - 1).day
                        && itemValue.month == records.get(records.size() - 1).month) {
                    itemValue.isLastDay = true;
                }

                itemValue.spanSize = 2;

            } else {
                itemValue.itemType = 2;
                itemValue.spanSize = 1;
            }

            displayItems.add(itemValue);
            count++;
        }
        // Callers that delete records then call notifyDataSetChanged again; this call already
        // refreshes the whole list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initComponentValue() {
        showLoadingDialog();
        pageIndex = 0;
        loadFirstPage();
    }

    private void loadFirstPage() {
        // pageIndex 0 makes onSuccess treat the response as a fresh list.
        pageIndex = 0;
        execute(RequestFactory.create(423, pageIndex, historyApi, paraEntity.subjectId), AiHistoryActivity.this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // The early returns below report the click to the tracker themselves, because
                // returning skips the tracking call at the end of onClick.
                if (records.size() == 0) {
                    toast("没有可以删除的记录");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (editMode) {
                    bottomDeleteLayout.setVisibility(View.GONE);
                    rightText.setText("删除");
                    deleteView.setText("删除");

                    editMode = false;
                    // Leaving edit mode clears selection on every display entry; this reaches the
                    // records too, because the records are the same objects.
                    for (int i = 0; i < displayItems.size(); i++) {
                        displayItems.get(i).isSelect = 0;
                    }
                    selectedIds = new ArrayList<Integer>();

                } else {
                    editMode = true;
                    bottomDeleteLayout.setVisibility(View.VISIBLE);
                    rightText.setText("取消");
                    // The right-hand text is hidden while editing; the cancel button in the bottom
                    // bar restores it.
                    rightText.setVisibility(View.GONE);
                }
                adapter.setEditable(editMode);
                adapter.notifyDataSetChanged();

                break;
            case R.id.iv_delete_cancel:
                bottomDeleteLayout.setVisibility(View.GONE);
                rightText.setText("删除");
                rightText.setVisibility(View.VISIBLE);

                editMode = false;
                for (int i = 0; i < displayItems.size(); i++) {
                    displayItems.get(i).isSelect = 0;
                }
                selectedIds = new ArrayList<Integer>();

                adapter.setEditable(editMode);
                adapter.notifyDataSetChanged();

                updateDeleteButton();

                break;
            case R.id.iv_delete:
                // The ids are collected from the current isSelect flags on records at tap time,
                // not built up during selection.
                selectedIds.clear();
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).isSelect == 1) {
                        selectedIds.add(records.get(i).id);
                    }
                }
                if (selectedIds.size() == 0) {
                    toast("没有可以删除的记录");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                new AISimpleDialog.Builder().single(false).leftStr("取消").rightStr("确认").callback(new AISimpleDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int position) {
                        // 请求网络删除操作
                        if (position == 1) {
                            pendingAction = 0;
                            showLoadingDialog();
                            execute(RequestFactory.create(424, 0, selectedIds, deleteApi, paraEntity.subjectId), AiHistoryActivity.this);
                        }
                    }
                }).build().setHorizontalMargin(45).setFullText("删除" + selectedIds.size() + "张批改记录\n删除后不可恢复").create(this);

                break;
            case R.id.btn_eng_ai_do_now:
                if (CameraUtils.hasBackCamera()) {
                    // From Android M on, camera and storage permissions are checked at runtime;
                    // only the missing ones are requested, under request code 10, which
                    // onRequestPermissionsResult handles.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //判断是否有拍照权限
                        int check = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                        int check1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        List<String> needRequestPermission = new ArrayList<>();
                        if (check != PackageManager.PERMISSION_GRANTED) {
                            needRequestPermission.add(Manifest.permission.CAMERA);
                        }
                        if (check1 != PackageManager.PERMISSION_GRANTED) {
                            needRequestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!needRequestPermission.isEmpty()) {
                            String[] permission = new String[needRequestPermission.size()];
                            needRequestPermission.toArray(permission);
                            CameraUtils.showPermissionDialog(this, 10, permission);
                        } else {
                            openTakePicture();
                        }
                    } else {
                        openTakePicture();
                    }
                } else {
                    toast("没有检查到后置摄像头");
                }

                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开启拍照页面
     */
    public void openTakePicture(){
        AiTakePictureActivity.start(this, paraEntity);
    }

    /**
     * 统计选中的个数
     */
    private int countSelected() {
        // Zero when nothing is selected, which makes updateDeleteButton show the bare label.
        int count = 0;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).isSelect == 1) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * add_time holds seconds, so it is scaled to milliseconds. Calendar fields 5, 2 and 1 are
     * DAY_OF_MONTH, MONTH and YEAR; MONTH counts from 0, so January becomes 1.
     */
    private static void fillDate(Calendar calendar, AiInfoEntity data) {
        calendar.setTimeInMillis((long) data.add_time * 1000L);
        data.day = calendar.get(5);
        data.month = calendar.get(2) + 1;
        data.year = calendar.get(1);
    }

    private boolean editMode;

    private DurationTracker.DurationRecord resourceHandle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the duration record opened in onCreate.
        DurationTracker.finishRecord(resourceHandle);
    }

    @Override
    public void onSuccess(Request request, Response response) {

        ApiRequest apiRequest = (ApiRequest) response;

        if (refreshLayout != null) {
            // Stops the pull-to-refresh spinner whatever the request type or result.
            refreshLayout.setRefreshing(false);
        }

        if (apiRequest.isSuccess()) {

            switch (request.getType()) {
                case 424:
                    if (pendingAction == 1) {
                        rightText.setVisibility(View.GONE);
                        adapter.setNewData(null);

                        records.clear();
                    } else if (pendingAction == 0) {
                        // Walks backwards, so removing an element never shifts an index the loop
                        // has yet to visit.
                        for (int i = records.size() - 1; i >= 0; i--) {
                            if (records.get(i).isSelect == 1) {
                                records.remove(records.get(i));
                            }
                        }
                        // Rebuilds headers and rows so removed records and empty dates disappear
                        // from the grid.
                        onEnterForeground();
                        adapter.notifyDataSetChanged();

                    }

                    selectedIds = new ArrayList<Integer>();
                    toast("删除成功");
                    updateDeleteButton();

                    // With nothing left to delete, edit mode is turned off and the delete controls
                    // are hidden.
                    if (records.size() == 0) {
                        editMode = false;
                        bottomDeleteLayout.setVisibility(View.GONE);
                        rightText.setText("删除");
                        rightText.setVisibility(View.GONE);
                        adapter.setEditable(editMode);
                    }

                    break;
                case 423:
                    // pageIndex 0 means a first load or refresh, so the response replaces records;
                    // otherwise it is appended.
                    if (pageIndex == 0) {
                        records = (List<AiInfoEntity>) response.getData();

                        if (records != null) {
                            if (records.size() > 0) {
                                handleLoadedRecords();
                                pageIndex++;
                            } else {
                                rightText.setVisibility(View.GONE);
                                // Clears displayItems so the grid falls back to the empty view set
                                // below.
                                onEnterForeground();
                            }
                            adapter.setEmptyView(emptyView);
                        } else {
                            // A null first page is replaced by an empty list, so later code that
                            // reads records.size() still works.
                            records = new ArrayList<>();
                            onEnterForeground();
                            rightText.setVisibility(View.GONE);
                            toast("数据请求失败!");
                        }
                    } else {
                        List<AiInfoEntity> append = (List<AiInfoEntity>) response.getData();
                        if (append != null) {
                            if (append.size() > 0) {
                                records.addAll(append);
                                handleLoadedRecords();
                                pageIndex++;
                            } else {
                            /*已加载到底且没有更多数据时，主动调用loadMoreEnd
                              提示“没有更多内容”*/
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A null follow-up page leaves pageIndex unchanged, so the next
                            // load-more retries the same page.
                            adapter.loadMoreFail();
                        }
                    }

                    break;
                case 428:
                    // The parsed entity opens the single-result screen directly.
                    AiInfoEntity itemValue = (AiInfoEntity) response.getData();

                    if (itemValue != null) {
                        itemValue.parse();
                        AiResultActivity.startByInfo(AiHistoryActivity.this, itemValue, paraEntity);
                    }
                    break;
            }

        } else {
            // Server-side failures only show a toast; the load-more state is left as it was.
            toast(response.getMessage());
        }

        // Runs for every successful transport response, matching showLoadingDialog before the
        // first load and before a delete.
        hideLoadingDialog();

    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        hideLoadingDialog();

        toast(errorMsg);

        // Only history loads reset the load-more footer; a failed delete just shows the message
        // and keeps the selection.
        switch (request.getType()) {

            case 423:
                adapter.loadMoreFail();
                break;
        }

    }

    private void handleLoadedRecords() {

        // Shows the delete entry whenever any records are loaded.
        if (records != null && records.size() != 0) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }

        Calendar c = Calendar.getInstance();

        // Dates are recomputed for every record, including ones from earlier pages, because
        // appended pages share the same list.
        for (int i = 0; i < records.size(); i++) {
            fillDate(c, records.get(i));
        }

        onEnterForeground();

        // Lets the adapter trigger the next load-more after this page.
        adapter.loadMoreComplete();
    }


    public void onEventMainThread(LoginEvent userEvent) {
    }

    public void onEventMainThread(MarkerHolder holder) {
        // Reloads from page 0 and replaces the current list.
        loadFirstPage();
    }

    // 权限问题回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 matches the one used when asking for camera permissions, so the camera
        // opens only once every requested permission is granted.
        if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 10:
                    openTakePicture();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
