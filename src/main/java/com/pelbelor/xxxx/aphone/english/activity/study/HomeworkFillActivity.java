/*
 * Shows a paged list of homework entries with pull-to-refresh and load-more, and opens an entry's
 * detail screen when it is tapped. The first load, retry, pull-to-refresh and load-more all send
 * the same list request built from pageIndex, and every reply comes back through onSuccess or
 * onFailure. pageIndex is the state these paths share. Refresh resets it to 0, and it only
 * advances after a full page arrives. A reply for page 0 replaces homeworkList, while later pages
 * append to it.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.event.SyncEvent;
import com.pelbelor.xxxx.aphone.english.adapter.HomeworkListAdapter;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class HomeworkFillActivity extends StatisticsBaseActivity
		implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener,
		PullableListView.OnLoadListener,
		RequestCallback{
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout refreshLayout;
	@ViewInject(R.id.pullable_list_view)
	PullableListView listView;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	@ViewInject(R.id.tv_back)
	private View backButton;

	private HomeworkListAdapter adapter;
	private List<HomeworkInfoEntity> homeworkList = new ArrayList<>();
	/**
	 * Index of the next page to request. While it is 0, the next successful reply replaces the
	 * list instead of appending to it.
	 */
	private int pageIndex = 0;

	public static void start(Context context) {
		Intent intent = new Intent(context, HomeworkFillActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_fill_activity);
		// Fills the @ViewInject fields, so it must run after setContentView and before the init
		// methods, which use those views.
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent() {
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void initComponentValue() {
		adapter = new HomeworkListAdapter(homeworkList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);

		// A retry sends the request again with whatever pageIndex currently holds.
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载作业信息，请稍候...");
				execute(RequestFactory.create(300, 0, pageIndex, 2), HomeworkFillActivity.this);
			}
		});
		loadingView.showLoading("正在加载作业信息，请稍候...");
		execute(RequestFactory.create(300, 0, pageIndex, 2), this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onSuccess(Request request, Response result) {
		// A reply that reached the app but was not successful shows the error view on every page,
		// not only the first.
		if (result.isSuccess()) {
			switch (request.getType()) {
				case 300:
					List<HomeworkInfoEntity> list = (List<HomeworkInfoEntity>) result.getData();
					// A null or empty page is treated as an empty list. Only on page 0 does it put
					// the empty message in the loading view; on later pages the view is left as it
					// is.
					if (list == null || list.size() == 0) {
						list = new ArrayList<>();
						if (pageIndex == 0) {
							loadingView.showError("暂无作业信息");
							loadingView.setRetryButtonText("点击刷新");
						}
					}
					else {
						loadingView.hideLoading();
					}
					// Clearing on page 0 keeps a refresh from adding a second copy of the entries
					// on top of the old ones.
					if (pageIndex == 0) {
						homeworkList.clear();
						homeworkList.addAll(list);
					}
					else {
						homeworkList.addAll(list);
					}
					adapter.notifyDataSetChanged();
					// a page holds 20 items; a shorter page means there is nothing more to load
					if (list.size() < 20) {
						listView.setHasMore(false);
					}
					else {
						// Example: page 0 returns 20 entries, so pageIndex becomes 1 and more
						// pages are allowed. The next load returns 7 entries, so the list holds
						// 27, pageIndex stays 1 and setHasMore(false) stops further loads.
						pageIndex++;
						listView.setHasMore(true);
					}
					// Posted to the default EventBus after every successful list reply, even an
					// empty one.
					de.greenrobot.event.EventBus.getDefault().post(new SyncEvent());
					// Both end calls get 0 on this path and 1 on the error paths. finishRefresh
					// also turns pull-to-refresh back on after onLoad turned it off.
					finishRefresh(0);
					listView.finishLoading(0);
					break;
			}
		}
		else {
			toast(result.getMessage());
			hideLoadingDialog();
			finishRefresh(1);
			listView.finishLoading(1);
			loadingView.showError(result.getMessage());
		}
	}

	@Override
	public void onFailure(Request request, String msg) {
		hideLoadingDialog();
		// Only the list request ends the refresh and loading, and shows the error view for the
		// first page. Any other type just hides the loading view.
		if (request.getType() == 300) {
			finishRefresh(1);
			listView.finishLoading(1);
			if (pageIndex == 0) {
				loadingView.showError(msg);
			}

		}
		else {
			loadingView.hideLoading();
		}
		toast(msg);
	}


	private void finishRefresh(int status){
		refreshLayout.refreshFinish(status);
		refreshLayout.setRefreshEnable(true);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling down always restarts from the first page, so the reply replaces the whole list.
		pageIndex = 0;
		execute(RequestFactory.create(300, 0, pageIndex, 2), this);
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		// Pull-to-refresh is turned off while more entries load, so it cannot reset pageIndex
		// before this reply comes back.
		refreshLayout.setRefreshEnable(false);
		execute(RequestFactory.create(300, 0, pageIndex, 2), this);

	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into homeworkList, so the list must stay in
		// step with what the adapter shows.
		HomeworkDetailActivity.launch(context, homeworkList.get(position).homework_id);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the refresh layout and releases it, so the layout does not
		// keep a reference to the finished activity.
		refreshLayout.setOnRefreshListener(null);
		refreshLayout.release();
	}
}
