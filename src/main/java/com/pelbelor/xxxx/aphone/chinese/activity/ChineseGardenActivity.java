/*
 * Lists garden items for the Chinese subject. A tag read from saved state or intent extras goes
 * into request type 435 together with the Chinese subject id, and a successful answer replaces the
 * adapter's data. On creation the refresh spinner is shown and the first load starts. Pulling to
 * refresh repeats the same request, and every answer, success or failure, stops the spinner.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseGardenAdapter;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class ChineseGardenActivity extends StatisticsBaseActivity implements RequestCallback {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChineseGardenAdapter adapter;
    /**
     * Read under the key extra_tag_first, 0 when the key is absent, and saved again in
     * onSaveInstanceState so a recreated screen asks for the same list.
     */
    private int firstTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_garden);
        // Views are set up before startRefreshing, which uses refreshLayout and the adapter.
        setupViews();
        loadArguments(savedInstanceState);
        startRefreshing();
    }

    private void loadArguments(Bundle savedInstanceState) {
        // A saved state takes precedence; only on a fresh start are the intent extras used.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
             firstTag = savedInstanceState.getInt("extra_tag_first");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_tag_first",firstTag);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        stopRefreshing();
        // Only type 435 is handled, and its data is passed to the adapter as a raw List.
        if (request.getType() == 435) {
            adapter.setNewData((List) response.getData());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        stopRefreshing();
        toast(msg);
    }

    private void loadGardenList() {
        execute(RequestFactory.create(435, firstTag, SubjectEnum.CHINESE.getSubjectId()), this);
    }

    private void setupViews() {
        findViews();
        initRecyclerView();
        setRefreshListener();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadGardenList();
            }
        });
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void startRefreshing() {
        // Posting defers the spinner and the first load until this runnable leaves the layout's
        // message queue, after onCreate has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadGardenList();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChineseGardenAdapter(this, R.layout.activity_chinese_garden_item);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
        // The base onClick still runs after the back case, and the click is tracked afterwards.
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
