/*
 * Shows the user's courses as a paged list with load-more. Each loadCourses call sends request 451
 * with the current page. onLazyLoad sends the first request. After that, onResume and becoming
 * visible reset page to 1 and set needRefresh, so the next non-empty result replaces the list.
 * onRequestSuccess appends results, advances page or ends load-more. Tapping a row opens a lesson
 * web page built from that course's fields.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.quality.entity.CourseEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.loadmore.DefaultLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CommonUtils;

/**
 * 我的课程
 */
public class QualityMyClassFragment extends BaseVpFragment implements RequestCallback {

    @BindView(R.id.rv_my_class)
    RecyclerView rv_my_class;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoadingView;

    private CourseAdapter adapter;
    private static final String bundleIdKey = "bundle_id";
    /**
     * The same list is handed to CourseAdapter, and it is also cleared and indexed here directly.
     */
    private List<CourseEntity> courses = new ArrayList<>();
    /**
     * 1-based page sent with every 451 request. It advances only after a full page of 20 items.
     */
    private int page = 1;
    private boolean firstLoad = true;  //第一次加载课程
    private boolean needRefresh = false; //重新从后台获取课程

    /**
     * Stores bundleId in the arguments under bundleIdKey. newInstance below sets no arguments.
     */
    public static QualityMyClassFragment newInstanceWithId(int bundleId) {
        QualityMyClassFragment fragment = new QualityMyClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleIdKey, bundleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QualityMyClassFragment newInstance() {
        return new QualityMyClassFragment();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quality_my_class;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);

        adapter = new CourseAdapter(courses);
        rv_my_class.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        adapter = new CourseAdapter(courses);
        // Attaching to the RecyclerView lets the adapter drive the load-more footer, and each
        // load-more request sends the current page through loadCourses.
        adapter.bindToRecyclerView(rv_my_class);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadCourses();
            }
        }, rv_my_class);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes courses directly, so it relies on the adapter's rows staying in
                // the same order as courses.
                CourseEntity courseEntity = courses.get(position);
                WebViewActivity.startWithUrl(getContext(), buildCourseUrl(courseEntity));
            }
        });
    }

    /**
     * The courses load on first show, in onLazyLoad.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        // Retry re-sends the current page rather than restarting from page 1.
        rlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadCourses();
            }
        });
        // Only the first lazy load sends a request. Clearing firstLoad then lets onResume and
        // setUserVisibleHint start refreshes.
        if (firstLoad) {
            loadCourses();
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, each resume marks needRefresh and asks page 1 again, so the next
        // non-empty result replaces the list instead of appending.
        if (!firstLoad) {
            needRefresh = true;
            page = 1;
            loadCourses();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the first lazy load this does nothing. After it, becoming visible refreshes the
        // same way onResume does, by setting page to 1 and needRefresh to true.
        if (!firstLoad) {
            if (isVisibleToUser) {
                needRefresh = true;
                page = 1;
                loadCourses();
            }
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                // Types 449 and 451 share this handling, although this class only sends 451.
                case 449:
                case 451:
                    List<CourseEntity> courseEntities = (List<CourseEntity>) response.getData();
                    // A null or empty result ends load-more and leaves the current list unchanged. It
                    // shows "暂无资源" only when no course is listed.
                    if (courseEntities == null || courseEntities.isEmpty()) {
                        adapter.loadMoreEnd();
                        if (courses.isEmpty()) {
                            rlLoadingView.showMessage("暂无资源");
                        } else {
                            rlLoadingView.hideLoading();
                        }
                    } else {
                        if (needRefresh) {
                            // needRefresh is cleared by the refresh's result, also when the list was
                            // still empty, so a later page is appended.
                            needRefresh = false;
                            if (!courses.isEmpty()) {
                                courses.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        rlLoadingView.hideLoading();
                        // After a refresh clears the list, these items become rows 0 onward.
                        // Otherwise they are appended after the existing rows.
                        adapter.addData(courseEntities);
                        // Fewer than 20 items ends load-more. A full page of 20 enables the next
                        // page: it moves page from 1 to 2.
                        if (courseEntities.size() < 20) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                            page++;
                        }
                    }
                    break;
            }
        } else {
            // For a server-reported failure, the loading is hidden, the load-more footer shows the
            // fail state and the message is toasted.
            rlLoadingView.hideLoading();
            adapter.loadMoreFail();
            showToast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        rlLoadingView.hideLoading();
        rlLoadingView.showMessage(error);
        adapter.loadMoreFail();
        showToast(error);
    }

    private void loadCourses() {
        // The loading overlay is shown for every request, including load-more and refreshes.
        rlLoadingView.showLoading("正在加载，请稍候...");
        // The request carries the current page, which only onRequestSuccess advances and only a
        // refresh resets.
        execute(RequestFactory.create(451, page), this);
    }

    /**
     * Binds each CourseEntity to a quality_my_class_item row through bindItem.
     */
    private class CourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

        public CourseAdapter(@Nullable List<CourseEntity> data) {
            super(R.layout.quality_my_class_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, CourseEntity courseEntity) {

            View divider = holder.getView(R.id.view_divider);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            TextView tv_learned = (TextView) holder.getView(R.id.tv_learned);

            SimpleDraweeView sdv_img = (SimpleDraweeView) holder.getView(R.id.sdv_img);
            sdv_img.setImageURI(ImageUrlHelper.toUri(courseEntity.image_url));
            // The divider is hidden only on the row at the last data index. For example, with 3
            // courses the row at position 2 has no divider. Rows already shown update only when
            // they are rebound.
            if (holder.getLayoutPosition() == getData().size() - 1) {
                //最后一条item
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            tv_name.setText(courseEntity.name);
            // A zero last_study_time sets no text on tv_time.
            if (courseEntity.last_study_time != 0) {
                tv_time.setText("最近学习时间：" + CommonUtils.formatTime(courseEntity.last_study_time, "yyyy.MM.dd HH:mm"));
            }
            // learn_status is shown as a percentage, so 45 becomes "已学习45%".
            tv_learned.setText("已学习" + courseEntity.learn_status + "%");
        }
    }

    /**
     * Builds the lesson URL by joining the web host, the lesson path with business_id=7, the
     * English subject id, and the course's platform_scope and id.
     */
    private String buildCourseUrl(CourseEntity course) {
        return AppConfig.getWebHost()
                + "/app/views/quality/lesson.html?business_id=7"
                + "&subject_id=" + SubjectEnum.ENGLISH.getSubjectId()
                + "&platform_scope=" + course.platform_scope
                + "&course_id=" + course.id;
    }
}
