/*
 * Shows a course's dubbing catalogs as a two-column grid, loaded page by page with request 647,
 * which is keyed by page, course id and course type. initComponentValue fires the first page and
 * wires the adapter. onLoadMoreRequested asks for the next page, and onRequestSucceeded appends it
 * and ends paging once the list reaches the reported total. The catalogs list is handed to the
 * adapter, which keeps and grows it, so the list size and click positions both refer to it.
 * Tapping an item opens DubActivity for that catalog.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.DubListEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CountFormatter;
import com.pelbelor.xxxx.aphone.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class DubCourseDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, RequestCallback {
    @ViewInject(R.id.tv_back) private TextView backText;
    @ViewInject(R.id.tv_title) private TextView titleText;
    @ViewInject(R.id.rv_catalog) private RecyclerView catalogList;
    @ViewInject(R.id.rl_loading) private RequestLoadingView loadingView;

    private CatalogAdapter adapter;
    /**
     * Given to the adapter as its data, so addData grows this same list.
     */
    private List<CourseCatalogEntity> catalogs = new ArrayList<>();

    private int courseType = 0;
    private int courseId = 0;
    /**
     * Zero-based page index. Load-more increments it and retry resets it to 0.
     */
    private int page = 0;

    private static final String COURSE_TYPE_KEY = "KEY_COURSE_TYPE";
    private static final String COURSE_ID_KEY = "KEY_COURSE_ID";
    private static final String COURSE_TITLE_KEY = "KEY_COURSE_TITLE";

    public static void start(Context context, int courseId, int courseType, String courseName) {
        Intent intent = new Intent(context, DubCourseDetailActivity.class);
        intent.putExtra(COURSE_TYPE_KEY, courseType);
        intent.putExtra(COURSE_ID_KEY, courseId);
        intent.putExtra(COURSE_TITLE_KEY, courseName);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_course_detail);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override public void initComponentValue() {
        Intent intent = getIntent();
        courseType = intent.getIntExtra(COURSE_TYPE_KEY, 0);
        courseId = intent.getIntExtra(COURSE_ID_KEY, 0);
        // The title is set only when the extra is non-empty; otherwise the layout's own title
        // stays.
        if (!TextUtils.isEmpty(intent.getStringExtra(COURSE_TITLE_KEY))) {
            titleText.setText(intent.getStringExtra(COURSE_TITLE_KEY));
        }

        // Retry restarts from the first page and shows the loading view again.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                page = 0;
                loadingView.showLoading("");
                execute(RequestFactory.create(647, page, courseId, courseType), DubCourseDetailActivity.this);
            }
        });
        loadingView.showLoading("");
        execute(RequestFactory.create(647, page, courseId, courseType), this);

        adapter = new CatalogAdapter(R.layout.dub_catalog_grid_item, catalogs);
        catalogList.setLayoutManager(new GridLayoutManager(this, 2));
        catalogList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, catalogList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes catalogs directly, which matches because catalogs is the
                // adapter's own list.
                CourseCatalogEntity catalog = catalogs.get(position);
                catalog.fromWhere = "";
                DubActivity.startFromCatalog(DubCourseDetailActivity.this, catalog);
            }
        });
    }

    @Override public void initComponentEvent() {
        backText.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override public void onClick(View v) {
        // Only the back text is given this listener, so any click here closes the screen.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override public void onRequestSucceeded(Request request, Response response) {
        switch (request.getType()) {
            case 647:
                DubListEntity dubListEntity = (DubListEntity) response.getData();
                // The loading view reacts only to the first page: empty or missing data shows the
                // empty state, and anything else hides the loading view.
                if (page == 0) {
                    if ((dubListEntity == null || dubListEntity.course_catalogs.size() == 0)) {
                        loadingView.showEmpty(null, "");
                    } else {
                        loadingView.hideLoading();
                    }
                }
                if (null != dubListEntity && dubListEntity.course_catalogs.size() > 0) {
                    // A new first page, for example after a retry, replaces the old items before
                    // the new ones are appended.
                    if (page == 0) {
                        catalogs.clear();
                    }
                    adapter.addData(dubListEntity.course_catalogs);
                    // Paging ends when the loaded count equals total_num. With a total of 3, a
                    // first page of 2 calls loadMoreComplete, and a second page of 1 brings the
                    // count to 3 and ends paging.
                    if (catalogs.size() == dubListEntity.total_num) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A null or empty page also ends paging.
                    adapter.loadMoreEnd();
                }
                break;
            default:
                break;
        }
    }

    @Override public void onRequestFailed(Request request, String errorDesc) {
        switch (request.getType()) {
            case 647:
                // A failure of this request on any page switches to the error view, and its retry
                // starts again from page 0.
                loadingView.showError();
                break;
            default:
                break;
        }
    }

    @Override public void onLoadMoreRequested() {
        // The page is incremented before the request, so the first load-more asks for page 1.
        ++page;
        execute(RequestFactory.create(647, page, courseId, courseType), this);
    }

    private class CatalogAdapter extends BaseQuickAdapter {
        public CatalogAdapter(int layoutResId, @Nullable List<CourseCatalogEntity> data) {
            super(layoutResId, data);
        }

        @Override protected void convert(BaseViewHolder helper, Object item) {
            bindCatalog(helper, (CourseCatalogEntity) item);
        }

        /**
         * A null item binds nothing. lock 1 hides the permission badge; lock 2 shows the vip
         * drawable, and any other value shows the super_vip drawable.
         */
        protected void bindCatalog(BaseViewHolder holder, CourseCatalogEntity entity) {
            if (entity != null) {
                ImageLoader.load(mContext
                        , (ScaleDraweeView) holder.getView(R.id.sdv_item_img)
                        , ImageUrlHelper.parse(entity.image_url)
                );
                holder.setText(R.id.tv_item_title, entity.catalog_en_text);
                holder.setText(R.id.tv_item_hint, entity.catalog_zh_text);
                holder.setText(R.id.tv_play_num, CountFormatter.format(entity.play_count));
                holder.getView(R.id.iv_permission).setVisibility(entity.lock == 1 ? View.GONE : View.VISIBLE);
                if (entity.lock != 1) {
                    holder.getView(R.id.iv_permission).setBackgroundResource(
                            entity.lock == 2
                                    ? R.drawable.vip
                                    : R.drawable.super_vip
                    );
                }
            }
        }
    }
}
