/*
 * Shows a paged list of collected items for one subject, whose id comes from newInstance's
 * arguments. initViews reads the subject and builds the adapter over bookList. initData, the retry
 * listener, the list's load-more callback and a RetryEvent each send request type 619 with the
 * current pageIndex and PAGE_SIZE. onFinish appends a successful page, moves pageIndex on, and
 * decides from the page size whether more remain. Failures show a full error view while nothing is
 * loaded, and otherwise only flag the list footer.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.RetryEvent;
import com.pelbelor.xxxx.aphone.english.adapter.CollectBookAdapter;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectBookEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 收藏题目
 */
public class AssignmentCollectBookFragment extends BaseVpFragment implements PullableListView.OnLoadListener, RequestCallback {
    @BindView(R.id.plv_books)
    PullableListView plvBooks;

    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    /**
     * Under this key newInstance stores the subject id and initViews reads it back.
     */
    public static final String SUBJECT_ID_ARG = "SUBJECT_ID_KEY";
    private List<RspAssignmentCollectBookEntity> bookList;
    private CollectBookAdapter bookAdapter;
    /**
     * True when the last page came back full. It is handed to the list to keep load-more enabled.
     */
    private boolean hasMore;

    /**
     * If this stays -1 because no argument came in, initViews shows an error and builds neither
     * bookList nor the adapter.
     */
    private int subjectId = -1;
    public static final int PAGE_SIZE = 200;
    /**
     * This is the next page to request, starting at 0. onFinish moves it on only after a
     * successful reply, so a failed page is requested again with the same index.
     */
    private int pageIndex = 0;

    /**
     * Passing the subject through the arguments Bundle lets the id survive the fragment being
     * recreated by the framework.
     */
    public static AssignmentCollectBookFragment newInstance(int subject_id) {
        AssignmentCollectBookFragment fragment = new AssignmentCollectBookFragment();
        Bundle args = new Bundle();
        args.putInt(SUBJECT_ID_ARG, subject_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_assignment_collect;
    }

    @Override
    public void initViews() {
        // The views must be bound before the listener and adapter are attached. The returned
        // binding is kept in unbinder for release later.
        unbinder = ButterKnife.bind(this, rootView);
        plvBooks.setOnLoadListener(this);
        if (getArguments() != null) {
            subjectId = getArguments().getInt(SUBJECT_ID_ARG, -1);
        }
        if (subjectId == -1) {
            mRlLoadingView.showError("加载失败");
        } else {
            bookList = new ArrayList<>();
            bookAdapter = new CollectBookAdapter(bookList, OwnApplicationLike.getOauthApplicationContext(), subjectId);
            plvBooks.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
            plvBooks.setAdapter(bookAdapter);
        }
    }

    @Override
    public void initData() {
        // Retry shows the loading view again and requests the same pageIndex, so a page that
        // failed is fetched again rather than skipped.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                execute(RequestFactory.create(619, subjectId, 1, pageIndex, PAGE_SIZE), AssignmentCollectBookFragment.this);
            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        execute(RequestFactory.create(619, subjectId, 1, pageIndex, PAGE_SIZE), AssignmentCollectBookFragment.this);
    }

    /**
     * The list calls this when the user reaches its end. It requests the page at the current
     * pageIndex without showing the full loading view, and onFinish handles the reply.
     */
    @Override
    public void onLoad(PullableListView pullableListView) {
        execute(RequestFactory.create(619, subjectId, 1, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        trackTopicPage();
    }

    /**
     * 上报页面统计事件
     */
    private void trackTopicPage() {
        /**
         * 英语
         */
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            // Only English, Chinese and math are reported. Any other subject id sends no event.
            SensorsEventTracker.trackCollectionPage("英语", "题目讲评", 0);
        }
        /**
         * 语文
         */
        else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            SensorsEventTracker.trackCollectionPage("语文", "题目讲评", 0);
        }
        /**
         * 数学
         */
        else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            SensorsEventTracker.trackCollectionPage("数学", "题目讲评", 0);
        }
    }

    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            int mc = request.getType();
            switch (mc) {
                case 619:
                    // The index moves on before the list is checked, so even a null or empty
                    // successful page advances it.
                    pageIndex++;
                    List<RspAssignmentCollectBookEntity> list = (List<RspAssignmentCollectBookEntity>) response.getData();
                    // With PAGE_SIZE 200, a reply of 200 items sets hasMore to true and 150 items
                    // sets it to false. A null list leaves hasMore and the footer state unchanged.
                    if (list != null) {
                        // 返回满一页时认为还有更多数据
                        hasMore = list.size() == PAGE_SIZE;
                        plvBooks.setLoadState(0);
                        plvBooks.setHasMore(hasMore);
                    }
                    if (list != null && list.size() > 0) {
                        bookList.addAll(list);
                        bookAdapter.notifyDataSetChanged();
                    }
                    // The choice between list and empty view is based on every item gathered so
                    // far, so an empty later page still leaves earlier items on screen.
                    mRlLoadingView.showDataOrEmpty(bookList, "暂无数据", R.drawable.load_sq_no_collect);
                    break;
            }
        } else {
            // When items are already shown, footer state 1 marks the failed page and keeps them
            // visible. With nothing loaded, the whole view shows the server's message instead.
            if (bookList.size() != 0) {
                plvBooks.setLoadState(1);
            } else {
                mRlLoadingView.showError(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Request request, String s) {
        // A transport failure is handled the same way as an unsuccessful reply, and it also calls
        // hideLoadingDialog.
        if (bookList.size() != 0) {
            plvBooks.setLoadState(1);
        } else {
            mRlLoadingView.showError(s);
        }
        hideLoadingDialog();
    }

    /**
     * 重试
     */
    public void onEventMainThread(RetryEvent event) {
        bookList.clear();
        bookAdapter.notifyDataSetChanged();
        pageIndex = 0;
        execute(RequestFactory.create(619, subjectId, 1, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onAttach(Context context) {
        // Registering in onAttach and unregistering in onDetach limits RetryEvent delivery to the
        // time the fragment is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
