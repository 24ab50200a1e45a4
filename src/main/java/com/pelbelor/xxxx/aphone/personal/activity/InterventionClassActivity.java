/*
 * Loads a list of StudentTutoringEntity items with request 400 and shows them through
 * TutoringClassAdapter, under a title passed in by start. RequestLoadingView shows progress while
 * loading, then either the result or an empty message, or an error with a retry that sends the
 * same request again. The back view closes the screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.StudentTutoringEntity;
import com.pelbelor.xxxx.aphone.personal.adapter.TutoringClassAdapter;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class InterventionClassActivity extends BaseActivity implements RequestCallback {
    private static final String EXTRA_TITLE = "title";
    @ViewInject(R.id.lv_content)
    ListView contentList;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.tv_back)
    TextView backView;
    private String title;
    private List<StudentTutoringEntity> items;

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, InterventionClassActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intervention_class);
        ViewUtils.inject(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(title);
        // initComponentEvent runs before initComponentValue, which starts the first request.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // Retry repeats the initial load: it shows the loading text again and resends request 400
        // with this activity as the callback.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载作业信息，请稍候...");
                execute(RequestFactory.create(400), InterventionClassActivity.this);
            }
        });
        loadingView.showLoading("正在加载作业信息，请稍候...");
        execute(RequestFactory.create(400), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only backView is registered with this listener, so any click that reaches this method
        // finishes the activity.
        super.onClick(v);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestComplete(Request request, Response response) {
        if (response.isSuccess()) {
            // When the list is null no adapter is set. showResult gets the list either way, with
            // the empty-data text as its fallback message.
            items = (List<StudentTutoringEntity>) response.getData();
            if (items != null) {
                TutoringClassAdapter adapter = new TutoringClassAdapter(this);
                adapter.setItems(items);
                contentList.setAdapter(adapter);
            }
            loadingView.showResult(items, "暂时没有数据");
        } else {
            // Failed responses and request errors both go to showError with their message.
            loadingView.showError(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        loadingView.showError(errorMsg);
    }
}
