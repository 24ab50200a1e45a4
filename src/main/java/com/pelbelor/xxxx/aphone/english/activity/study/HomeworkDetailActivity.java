/*
 * Shows the items of one homework assignment in a RecyclerView and opens an item through
 * HomeworkItemHandler when its row is tapped. The items come from request 301, built from the
 * homework id and subject id in the Intent. Each successful load rebuilds the item list, and
 * refreshProgress counts how many scorable items are still unfinished. When that count falls from
 * one to zero, it posts IndexEvent and, for homework kind 4, offers the sign page. The page
 * reloads on RefreshEvent and CheckEvent from EventBus, and each resume closes the duration record
 * of the last opened item.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemEntity;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.event.IndexEvent;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.HomeworkDetailAdapter;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.action.HomeworkItemHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;

/**
 * 作业详情
 */
public class HomeworkDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, RequestCallback {

    @ViewInject(R.id.rv_homework)
    RecyclerView homeworkList;
    @ViewInject(R.id.tv_back)
    TextView backText;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.btn_sign)
    Button signButton;

    /**
     * When the subject extra is absent, as with launch, subjectId reads as 0.
     */
    public static final String EXTRA_HOMEWORK = "HOMEWORK";
    public static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    private List<HomeworkItemCommonEntity> items;
    private HomeworkDetailAdapter adapter;
    private int homeworkId;
    private int subjectId;
    private HomeworkItemHandler itemOpener;
    /**
     * refreshProgress recounts finishedCount and remainingCount each time. totalCount keeps the
     * unfinished count from the previous refresh, so the next refresh can detect the step from one
     * to zero.
     */
    private int finishedCount;
    private int totalCount;
    private int remainingCount;
    private int homeworkKind;

    /**
     * A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when starting an activity from outside an activity.
     */
    public static void launch(Context context, int homeworkId) {
        Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra(EXTRA_HOMEWORK, homeworkId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchWithSubject(Context context, int homeworkId, int subjectId) {
        Intent intent = new Intent(context, HomeworkDetailActivity.class);
        intent.putExtra(EXTRA_HOMEWORK, homeworkId);
        intent.putExtra(HomeworkDetailActivity.EXTRA_SUBJECT_ID, subjectId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // pendingTask holds the record returned by the last item dispatch and is null until an
        // item is opened.
        DurationTracker.finishRecord(pendingTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate so the bus stops delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initComponentValue() {
        titleText.setText("作业");
        homeworkId = getIntent().getIntExtra(EXTRA_HOMEWORK, 0);
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        // The first load is requested before the adapter is built; its result goes through
        // onResult, which fills the adapter with setNewData.
        executeLoadingCanStop(RequestFactory.create(301, homeworkId, subjectId), this);
        itemOpener = new HomeworkItemHandler();

        backText.setOnClickListener(this);

        adapter = new HomeworkDetailAdapter(items);
        adapter.setOnItemChildClickListener(this);
        homeworkList.setAdapter(adapter);
        homeworkList.setLayoutManager(new LinearLayoutManager(this));

        signButton.setOnClickListener(this);
    }

    @Override
    public void initComponentEvent() {

    }

    /**
     * remainingCount counts type-1 items, and finishedCount counts those among them with a score
     * above -1. Example: three such items scored -1, 70 and 90 give 3 and 2, the do_homework title
     * and a totalCount of 1. After a reload with all three scored the difference is 0 while
     * totalCount is still 1, so IndexEvent is posted, the sign dialog shows for kind 4, and
     * totalCount becomes 0.
     */
    public void refreshProgress() {
        remainingCount = 0;
        finishedCount = 0;
        if (adapter != null) {
            for (HomeworkItemCommonEntity item : adapter.getData()) {
                if (item.getItemType() == 1) {
                    remainingCount++;
                    if (item.score > -1) {
                        finishedCount++;
                    }
                }
            }
        }
        titleText.setText(remainingCount <= finishedCount ? getString(R.string.me_history_homework) : getString(R
                .string.do_homework));

        if (totalCount == 1 && remainingCount - finishedCount == 0) {
            EventBus.getDefault().post(new IndexEvent(homeworkId));
            if (homeworkKind == 4) {
                showSignDialog();
            }
        }
        totalCount = remainingCount - finishedCount;
    }

    /**
     * Not cancellable; the confirm button opens the same sign web page as the sign button, for
     * this homework with the English subject id appended.
     */
    private void showSignDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText("作业完成");
        messageDialog.setMessageText("恭喜你,已完成作业任务，\n记得去打卡哦！");
        messageDialog.setCanCancel(false);
        messageDialog.setConfirmButton("现在打卡", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String url = "https://learn.example/tutoringsign/tutoringsign.html?homework_id=" + homeworkId;
                url = UrlParamUtil.appendSubjectId(url, SubjectEnum.ENGLISH.getSubjectId());
                CommonWebViewActivity.start(HomeworkDetailActivity.this, url, true);
                messageDialog.dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        messageDialog.showDialog();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_sign:
                // totalCount is the unfinished count from the last refresh, so the sign page opens
                // only when it is zero.
                if (totalCount > 0) {
                    toast("完成所有的作业才能打卡");
                } else {
                    String url = "https://learn.example/tutoringsign/tutoringsign.html?homework_id=" + homeworkId;
                    url = UrlParamUtil.appendSubjectId(url, SubjectEnum.ENGLISH.getSubjectId());
                    CommonWebViewActivity.start(HomeworkDetailActivity.this, url, true);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private DurationTracker.DurationRecord pendingTask;

    /**
     * 按作业类型处理条目点击
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes items, the same list given to the adapter by setNewData, so the row and
        // the entity match.
        if (view.getId() == R.id.ll_item) {
            //作业跳转
            pendingTask = itemOpener.dispatch(this, items.get(position), subjectId);
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; this handler and the CheckEvent
     * one repeat the load with the same ids.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            executeLoadingCanStop(RequestFactory.create(301, homeworkId, subjectId), this);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CheckEvent event) {
        if (event != null) {
            // Reloads with the same homework and subject.
            executeLoadingCanStop(RequestFactory.create(301, homeworkId, subjectId), this);
        }
    }

    @Override
    public void onResult(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            HomeworkInfoEntity homework = (HomeworkInfoEntity) response.getData();
            // A response without an item list is handled like a failure and only shows the
            // message.
            if (homework != null && homework.homework_item_list != null) {
                homeworkKind = homework.homework_kind;
                signButton.setVisibility(homework.homework_kind == 4 ? View.VISIBLE : View.GONE);
                items = new ArrayList<>();
                for (HomeworkItemEntity item : homework.homework_item_list) {
                    // An item is kept only when both deal_type and online_type are positive; each
                    // kept item may expand into several rows through getFromItem.
                    if (!(item.deal_type <= 0 || item.online_type <= 0)) {
                        List<HomeworkItemCommonEntity> entities = HomeworkItemCommonEntity.getFromItem(item, homework.homework_id);
                        items.addAll(entities);
                    }
                }
                adapter.setNewData(items);
                // refreshProgress runs only when no type-1 item was counted yet or some are still
                // unfinished. Once all are finished, later reloads leave the counts, title and
                // totalCount unchanged, so IndexEvent and the sign dialog are not repeated.
                if (remainingCount == 0 || remainingCount > finishedCount) {
                    refreshProgress();
                }
            } else {
                toast(response.getMessage());
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }
}
