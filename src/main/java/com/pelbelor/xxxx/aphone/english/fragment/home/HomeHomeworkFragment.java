/*
 * Shows the signed-in student's homework as a paged list, or a join-class placeholder when the
 * user's class id is not positive. refreshPage picks between the two states, and the initial load,
 * pull-to-refresh, load-more and retry all send request type 300 with the shared pageIndex.
 * onRequestSucceeded either replaces or extends homeworkList, depending on whether pageIndex is 0.
 * It then treats a page of fewer than 20 rows as the last one. Views must be injected through
 * ViewUtils before any of this runs, and EventBus registration between onAttach and onDetach lets
 * an IndexEvent reload the first page.
 */
package com.pelbelor.xxxx.aphone.english.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.event.SyncEvent;
import com.pelbelor.xxxx.aphone.event.IndexEvent;
import com.pelbelor.xxxx.aphone.english.activity.study.HomeworkDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.HomeworkFillActivity;
import com.pelbelor.xxxx.aphone.english.adapter.HomeworkListAdapter;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.util.FillButtonController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestCallback;

/**
 * Every execute call here passes this fragment as the callback, so all responses arrive in
 * onRequestSucceeded or onRequestFailed.
 */
public class HomeHomeworkFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback {
    @ViewInject(R.id.vs_no_class)
    ViewStub noClassViewStub;
    /**
     * Null until the stub is inflated for the first time; onDestroyView resets it so a recreated
     * view inflates its own stub.
     */
    private View noClassView;
    /**
     * The button sits inside the stub's layout, so it is only injected once showNoClassView has
     * inflated the stub.
     */
    @ViewInject(R.id.btn_join_class)
    Button joinClassButton;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    @ViewInject(R.id.pullable_list_view)
    ListView listView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.fill_homework)
    ImageView fillHomeworkImage;
    private HomeworkListAdapter homeworkAdapter;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place and the
     * adapter is told via notifyDataSetChanged.
     */
    private List<HomeworkInfoEntity> homeworkList = new ArrayList<HomeworkInfoEntity>();
    /**
     * Index of the next page to request, where 0 means the first page; it only advances after a
     * page of 20 or more rows.
     */
    private int pageIndex = 0;
    private View rootView;

    public HomeHomeworkFragment() {
    }

    public static HomeHomeworkFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeHomeworkFragment homeHomeworkFragment = new HomeHomeworkFragment();
        homeHomeworkFragment.setArguments(bundle);
        return homeHomeworkFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_homework_ft_new, container, false);
        // Injection must come before initRefreshListeners and refreshPage, which use
        // refreshLayout, listView and loadingView.
        ViewUtils.inject(this, rootView);
        initRefreshListeners();
        refreshPage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old inflated view belongs to the destroyed hierarchy, so dropping it makes
        // showNoClassView inflate the new view's stub.
        noClassView = null;
    }

    @Override
    public void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes the success handler clear the list instead of appending to
                // it.
                pageIndex = 0;
                execute(RequestFactory.create(300, 0, pageIndex, 1), HomeHomeworkFragment.this);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Sends the current pageIndex, which the success handler already advanced after
                // the previous full page.
                execute(RequestFactory.create(300, 0, pageIndex, 1), HomeHomeworkFragment.this);
            }
        });
    }

    @Override
    public void refreshPage() {
        // The class id is read from the current user on each call, so calling this again after the
        // user joins a class switches to the list.
        if (OwnApplicationLike.getUserInfo().class_info.class_id <= 0) {
            //班级id不大于0 表示学生不在班级中
            showNoClassView();
            listView.setVisibility(View.GONE);
            fillHomeworkImage.setVisibility(View.GONE);
            // Both gestures are turned off so no list request can start while there is no class.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            //班级id存在,判断是否已经显示了列表
            if (listView.getVisibility() == View.GONE) {
                //未显示列表,需要先隐藏无班级界面,显示列表
                if (noClassView != null) {
                    noClassView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                fillHomeworkImage.setVisibility(View.VISIBLE);
            }
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
            // A new controller and click listener are attached to the same image on each call that
            // finds a class.
            FillButtonController fillButtonController = new FillButtonController(fillHomeworkImage);

            fillButtonController.setEnabled(true);
            fillButtonController.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    HomeworkFillActivity.start(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            loadHomeworkList();
        }
    }

    /**
     * 加载作业信息列表
     */
    private void loadHomeworkList() {
        // A new adapter over the same list is set on each call, and the list loads from page 0.
        homeworkAdapter = new HomeworkListAdapter(homeworkList, getActivity());
        listView.setAdapter(homeworkAdapter);
        listView.setOnItemClickListener(this);

        // Retry reuses pageIndex, so a failed later page is asked for again rather than the first
        // page.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载作业信息，请稍候...");
                execute(RequestFactory.create(300, 0, pageIndex, 1), HomeHomeworkFragment.this);
            }
        });

        loadingView.showLoading("正在加载作业信息，请稍候...");
        // The reset must come before execute so the response replaces the list rather than
        // appending to it.
        pageIndex = 0;
        execute(RequestFactory.create(300, 0, pageIndex, 1), this);
    }

    /**
     * 显示未加入班级界面
     */
    private void showNoClassView() {
        if (noClassView == null) {
            // A ViewStub can be inflated only once because it replaces itself in the hierarchy;
            // later calls just show the inflated view again.
            noClassView = noClassViewStub.inflate();
            // This second injection fills fields that live inside the stub's layout, such as
            // joinClassButton.
            ViewUtils.inject(this, noClassView);
            joinClassButton.setOnClickListener(this);
        } else {
            noClassView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //已有班级但仍显示未加入班级界面时,刷新页面
        if (noClassView != null && noClassView.getVisibility() == View.VISIBLE
                && OwnApplicationLike.getUserInfo().class_info.class_id > 0) {
            refreshPage();
        }
        //没有班级且未显示未加入班级界面时,刷新页面
        if ((noClassView != null && noClassView.getVisibility() == View.GONE || noClassView == null)
                && OwnApplicationLike.getUserInfo().class_info.class_id <= 0) {
            refreshPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Repeats the request steps of loadHomeworkList without rebuilding the adapter or the
     * listeners.
     */
    private void reloadHomeworkList() {
        loadingView.showLoading("正在加载作业信息，请稍候...");
        pageIndex = 0;
        execute(RequestFactory.create(300, 0, pageIndex, 1), this);
    }

    /**
     * EventBus calls this on the main thread for each IndexEvent, because the fragment registers
     * in onAttach.
     */
    public void onEventMainThread(IndexEvent syncEvent) {
        Log.e("finish homework", "HomeworkFinishEvent received");
        if (syncEvent != null) {
            reloadHomeworkList();
            Toast.makeText(getContext(), "本次作业已完成\n您可以到[我]->[已完成的作业] 中进行查看", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        // Closes the dialog that executeWithLoading opens for request type 2.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 2:
                    hideLoadingDialog();
                    // The type 2 response carries a UserEntity, which is stored as the logged-in
                    // user before the class screen opens.
                    OwnApplicationLike.loginUser((UserEntity) response.getData());
                    MyClassActivity.start(getActivity());
                    break;
                case 300:
                    List<HomeworkInfoEntity> tempList = (List<HomeworkInfoEntity>) response.getData();
                    // A null or empty page becomes an empty list so the size checks below still
                    // work; only the first page shows the empty-list message.
                    if (tempList == null || tempList.size() == 0) {
                        tempList = new ArrayList<HomeworkInfoEntity>();
                        if (pageIndex == 0) {
                            loadingView.showError("暂无作业信息");
                            loadingView.setRetryButtonText("点击刷新");
                        }
                    } else {
                        loadingView.hideLoading();
                    }
                    // Page 0 replaces all rows, and later pages append to them.
                    if (pageIndex == 0) {
                        homeworkList.clear();
                        homeworkList.addAll(tempList);
                    } else {
                        homeworkList.addAll(tempList);
                    }
                    homeworkAdapter.notifyDataSetChanged();
                    // Example: a first page of 20 rows sets pageIndex to 1 and keeps load-more on.
                    // A following page of 7 rows is appended for 27 in total, turns load-more off
                    // and leaves pageIndex at 1.
                    if (tempList.size() < 20) {
                        refreshLayout.finishLoadMore(1000, true, false);
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableAutoLoadMore(false);
                    } else {
                        pageIndex++;
                        refreshLayout.finishLoadMore(1000, true, true);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableAutoLoadMore(true);
                    }
                    // A SyncEvent is posted after each successful list response, including empty
                    // ones.
                    EventBus.getDefault().post(new SyncEvent());
                    // Ends the refresh animation after 1000 ms; the load-more animation was
                    // already ended in both branches above.
                    refreshLayout.finishRefresh(1000, true);
                    break;
            }
        } else {
            // For an error response to the list request, both animations end as failed and the
            // message goes to the loading view whatever the page.
            if (request.getType() == 300) {
                showToast(response.getMessage());
                refreshLayout.finishRefresh(1000, false);
                refreshLayout.finishLoadMore(1000, false, false);
                loadingView.showError(response.getMessage());
            } else {
                showToast(response.getMessage());
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        hideLoadingDialog();
        // Only the list request has refresh and loading UI to reset; other request types just
        // close the dialog.
        if (request.getType() == 300) {
            refreshLayout.finishRefresh(1000, false);
            refreshLayout.finishLoadMore(1000, false, false);
            // A further page that fails keeps the rows shown.
            if (pageIndex == 0) {
                loadingView.showError(message);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_class:
                //刷新用户信息后打开我的班级界面
                executeWithLoading(RequestFactory.create(2), this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with unregister in onDetach, so events only arrive while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes homeworkList directly, because the adapter wraps that same list.
        HomeworkDetailActivity.launch(getContext(), homeworkList.get(position).homework_id);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
