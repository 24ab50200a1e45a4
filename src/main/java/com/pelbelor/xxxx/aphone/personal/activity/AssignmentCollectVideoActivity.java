/*
 * Paged list of videos for one resource and subject, loaded with request 620 in pages of 200. The
 * resource id, subject id and title come from intent extras; without a resource id the screen only
 * shows an error. Each request asks for the current page. A successful reply appends its rows to
 * the list behind the adapter and advances the page. The list's load-more callback, the loading
 * view's retry and a RetryEvent all reuse that same request.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.RetryEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.adapter.AssignmentVideoAdapter;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class AssignmentCollectVideoActivity extends StatisticsBaseActivity implements PullableListView.OnLoadListener, RequestCallback {
    /**
     * A reply with exactly this many rows is taken as a sign that another page exists.
     */
    public static final int PAGE_SIZE = 200;
    private static final String EXTRA_LEARNING_RES_ID = "learning_res_id";
    private static final String EXTRA_SUBJECT_ID = "SUBJECT_ID_KEY";
    private static final String EXTRA_TITLE = "TITLE_KEY";
    @BindView(R.id.ib_back)
    TextView ibBack;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.plv_videos)
    PullableListView plvVideos;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;

    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
   @BindView(R.id.sdv_request_loading)
   SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String title;
    private boolean hasMore;
    /**
     * Stays -1 when the extra is missing, which stops initComponentValue before the list and
     * adapter are created.
     */
    private int resId = -1;
    private int subjectId = -1;
    private List<RspAssignmentCollectVideoEntity> videos;
    /**
     * Zero-based and raised only on a successful reply, so a failed request is asked for again at
     * the same page.
     */
    private int page = 0;
    private AssignmentVideoAdapter adapter;

    public static void start(Context context, int resId, int subjectId, String title) {
        Intent intent = new Intent(context, AssignmentCollectVideoActivity.class);
        // NEW_TASK is added only when the caller is not a BaseActivity, so starting from an
        // activity keeps the usual back stack.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_LEARNING_RES_ID, resId);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_collect_video);
        // Registered before the views bind so RetryEvent reaches this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        plvVideos.setOnLoadListener(this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            resId = getIntent().getIntExtra(EXTRA_LEARNING_RES_ID, -1);
            subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, -1);
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Returning here leaves videos and adapter null.
        if (resId == -1) {
            mRlLoadingView.showError("数据加载失败，请重新进入该页面");
            return;
        }
        videos = new ArrayList<>();
        adapter = new AssignmentVideoAdapter(videos, this);
        adapter.setSource(resId, title);
        // The adapter shares the videos list, so appending to that list and notifying is how new
        // rows appear.
        plvVideos.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        plvVideos.setAdapter(adapter);
        // Retry resends the current page, which is still the failed one because page only advances
        // on success.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                execute(RequestFactory.create(620, subjectId, resId, page, PAGE_SIZE), AssignmentCollectVideoActivity.this);

            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        execute(RequestFactory.create(620, subjectId, resId, page, PAGE_SIZE), this);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        execute(RequestFactory.create(620, subjectId, resId, page, PAGE_SIZE), this);
    }






    @Override
    public void onSuccess(Request request, Response response) {
        if (((ApiRequest) response).isSuccess()) {
            switch (request.getType()) {
                case 620:
                    // Advanced before the null check, so even a reply with null data moves on to
                    // the next page.
                    ++page;
                    List rspAssignmentCollectVideoEntities = (List) response.getData();
                    if (rspAssignmentCollectVideoEntities != null) {
                        // The comparison uses the literal 200 rather than PAGE_SIZE, so the two
                        // must change together. Example: a first reply of 200 rows sets hasMore
                        // and page becomes 1; a second reply of 57 rows clears it.
                        this.hasMore = rspAssignmentCollectVideoEntities.size() == 200;
                        this.plvVideos.finishLoad(0);
                        this.plvVideos.setHasMore(this.hasMore);
                    }
                    if (rspAssignmentCollectVideoEntities != null && rspAssignmentCollectVideoEntities.size() > 0) {
                        this.videos.addAll(rspAssignmentCollectVideoEntities);
                        this.adapter.notifyDataSetChanged();
                    }
                    // The whole accumulated list is passed, not only this page's rows.
                    this.mRlLoadingView.showContentOrEmpty(this.videos, "暂无数据");
                    break;
            }
        } else {
            // An unsuccessful reply with rows already on screen only ends the footer load; with no
            // rows, the loading view shows the server message.
            if (this.videos.size() != 0) {
                this.plvVideos.finishLoad(1);
            } else {
                this.mRlLoadingView.showError(response.getMessage());
            }
        }

    }

    @Override
    public void onFailure(Request request, String error) {
        // Same split as an unsuccessful reply: rows already on screen stay visible, and an empty
        // list shows the error.
        if (this.videos.size() != 0) {
            this.plvVideos.finishLoad(1);
        } else {
            this.mRlLoadingView.showError(error);
        }
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restarts from page 0 with an emptied list, which the list view is told of at once.
     */
    public void onEventMainThread(RetryEvent retryEvent) {
        // Opened without a resource, the screen has no list and sends no request.
        if (videos == null) {
            return;
        }
        videos.clear();
        adapter.notifyDataSetChanged();
        page = 0;
        execute(
                RequestFactory.create(620,
                        subjectId,
                        resId,
                        page,
                        PAGE_SIZE),
                this
        );
    }
}
