/*
 * Shows the explanation list for one learning resource. The resource id comes from the intent, and
 * a jump entity's source_id overrides a plain id. One request of type 644 is made with that id. If
 * the response is non-empty, its first item fills a collapsing header and the adapter gets that
 * item's modules that have questions. onOffsetChanged swaps the header for a toolbar title once
 * the app bar is 20% collapsed, using the titleText that bindExamContent builds. Registration with
 * EventBus in onCreate is paired with unregistering in onDestroy, and a NextEvent bumps the play
 * count shown in the header.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.NextEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.adapter.AssignmentListAdapter;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.RspExamContent;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class AssignmentExplainListActivity extends StatisticsBaseActivity implements AppBarLayout.OnOffsetChangedListener, RequestCallback {

    private static final int PAGE_SIZE = 20;

    @BindView(R.id.iv_icon)
    SimpleDraweeView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_video_count)
    TextView tvVideoCount;
    @BindView(R.id.tv_play_count)
    TextView tvPlayCount;
    @BindView(R.id.ll_count)
    LinearLayout llCount;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.bar_layout)
    AppBarLayout barLayout;
    @BindView(R.id.rc_list)
    RecyclerView rcList;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_tip)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTip;
    @BindView(R.id.tv_retry)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRetry;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_loading)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.ll_data_empty)
    LinearLayout llDataEmpty;
    @BindView(R.id.ll_empty_new_icon)
    LinearLayout ll_empty_new_icon;
    @BindView(R.id.iv_close_empty_data)
    TextView ivCloseEmptyData;
    private AssignmentListAdapter adapter;
    /**
     * Read from the app bar on the first offset callback and then reused as the divisor when
     * turning the offset into a percentage.
     */
    private int totalScrollRange;
    /**
     * Tracks the current header state so the collapse and expand animations run only when the
     * state changes, not on every scroll callback.
     */
    private boolean titleCollapsed;
    /**
     * Starts empty, so collapsing the bar before data arrives shows a blank toolbar title.
     */
    private String titleText = "";
    /**
     * Stays -1 when no id extra was passed. Any value of 0 or less skips the request and shows the
     * empty page.
     */
    private int resId = -1;
    private JumpOpEntity jumpEntity;
    /**
     * The first item of the response, kept so that a NextEvent can raise its play count and redraw
     * the header.
     */
    private RspExamContent examContent;

    private final static String EXTRA_LEARNING_RES_ID = "LEARNING_RES_ID_KEY";
    private final static String EXTRA_JUMP_UTIL = "JUMP_UTIL_KEY";

    /**
     * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when an activity is started from outside an activity context.
     */
    public static void startWithResId(Context context, int learningResId) {
        Intent intent = new Intent(context, AssignmentExplainListActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_LEARNING_RES_ID, learningResId);
        context.startActivity(intent);
    }

    public static void startWithJumpEntity(Context context, JumpOpEntity jumpOpContentEntity) {
        Intent intent = new Intent(context, AssignmentExplainListActivity.class);
        if (!(context instanceof BaseActivity)) {
            //如果不是BaseActivity 的子类则添加如下flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The entity travels as a Serializable extra, and initComponentValue takes its source_id
        // as the resource id.
        intent.putExtra(EXTRA_JUMP_UTIL, jumpOpContentEntity);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useDefaultTitleBar = false;
        useDefaultStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_explain_list_activity);
        // Needed for onEventMainThread to receive NextEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must run before initComponentValue and initComponentEvent, because both of them use the
        // bound view fields.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();

    }

    @Override
    public void initComponentEvent() {
        // The white arrow matches the expanded header; onOffsetChanged switches to a dark arrow
        // when collapsed and back again.
        toolbar.setNavigationIcon(R.drawable.white_left_arrow);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The close control on the empty page leaves the screen the same way as the toolbar's back
        // arrow.
        ivCloseEmptyData.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        barLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            // For example, startWithJumpEntity with source_id 37 first leaves resId at -1 because
            // no id extra is present, and then sets it to 37.
            resId = getIntent().getIntExtra(EXTRA_LEARNING_RES_ID, -1);
            jumpEntity = (JumpOpEntity) getIntent().getSerializableExtra(EXTRA_JUMP_UTIL);
            if (jumpEntity != null) {
                resId = jumpEntity.source_id;
            }
        }
        adapter = new AssignmentListAdapter(this, R.layout.assignment_explain_list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(layoutManager);
        rcList.setAdapter(adapter);

        // Without a usable id no request is sent: the app bar is hidden and the empty page is
        // shown with a dark status bar.
        if (resId <= 0) {
            setStatusBarDarkMode(true);
            barLayout.setVisibility(View.GONE);
            llDataEmpty.setVisibility(View.VISIBLE);
            mRlLoadingView.setVisibility(View.GONE);
            ll_empty_new_icon.setVisibility(View.VISIBLE);
        } else {
            // Retry shows the app bar again, since the error paths hide it, and repeats the same
            // request with the same callback.
            mRlLoadingView.setOnRetryListener(() -> {
                barLayout.setVisibility(View.VISIBLE);
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                execute(RequestFactory.create(644, resId), AssignmentExplainListActivity.this);
            });
            mRlLoadingView.showLoading("正在加载数据，请稍候...");
            // The result arrives in handleResponse on success or failure of the API, or in
            // handleRequestError for request errors.
            execute(RequestFactory.create(644, resId), this);
        }

    }

    @Override
    public void handleResponse(Request request, Response response) {

        // A failed API result skips the switch and goes to the error branch below.
        if (((ApiRequest) response).isSuccess()) {
            switch (request.getType()) {
                case 644:
                    List<RspExamContent> rspList = (List<RspExamContent>) response.getData();
                    // A null or empty list gets the same layout as a missing id: hidden app bar,
                    // empty page and hidden loading view.
                    if (rspList == null || rspList.size() == 0) {
                        mRlLoadingView.showError("暂无信息");
                        mRlLoadingView.setRetryButtonText("点击刷新");
                        setStatusBarDarkMode(true);
                        barLayout.setVisibility(View.GONE);
                        llDataEmpty.setVisibility(View.VISIBLE);
                        mRlLoadingView.setVisibility(View.GONE);
                        ll_empty_new_icon.setVisibility(View.VISIBLE);

                    } else {
                        llDataEmpty.setVisibility(View.GONE);
                        mRlLoadingView.hideLoading();
                        bindExamList(rspList);
                    }


                    break;


            }

        } else {

            // Shows the server message both as a toast and in the loading view, and hides the app
            // bar.
            toast(response.getMessage());
            hideLoadingDialog();
            mRlLoadingView.showError(response.getMessage());
            barLayout.setVisibility(View.GONE);
            llDataEmpty.setVisibility(View.VISIBLE);
        }
        // Runs after every response, whichever branch was taken.
        hideLoadingDialog();
    }


    /**
     * isFirst is true only from bindExamList. It does the one-time work: adapter unit info, the
     * analytics event and cover sizing. The NextEvent path passes false and only rewrites the
     * texts.
     */
    private void bindExamContent(RspExamContent rspExamContents, boolean isFirst) {

        if (isFirst) {

            adapter.setUnitInfo(resId, rspExamContents.name);
            // The label is chosen in this order: a jump entity with isfrom_webview "1" wins, then
            // the subject id is checked. A subject outside the three listed sends no event.
            if (jumpEntity!=null&&!TextUtils.isEmpty(jumpEntity.isfrom_webview)&& jumpEntity.isfrom_webview.equals("1")){
                SensorsEventTracker.trackHomeworkCommentaryPage("网页", String.valueOf(resId), rspExamContents.name);
            } else  if (rspExamContents.subject == SubjectEnum.ENGLISH.getSubjectId()) {
                SensorsEventTracker.trackHomeworkCommentaryPage("英语", String.valueOf(resId), rspExamContents.name);
            } else if (rspExamContents.subject == SubjectEnum.CHINESE.getSubjectId()) {
                SensorsEventTracker.trackHomeworkCommentaryPage("语文", String.valueOf(resId), rspExamContents.name);
            } else if(rspExamContents.subject == SubjectEnum.MATH.getSubjectId()) {
                SensorsEventTracker.trackHomeworkCommentaryPage("数学", String.valueOf(resId), rspExamContents.name);
            }

            // Glide loads the cover only to learn its intrinsic size; the icon itself is filled by
            // setImageURI below. The raw SimpleTarget hands over an Object, so it is cast to
            // Drawable.
            Glide.with(this).load(rspExamContents.cover_img_url).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    resizeCover((Drawable) resource, transition);
                }

                // Landscape covers get a wide icon, portrait covers a tall one
                public void resizeCover(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                    final int bitmapWidth = resource.getIntrinsicWidth();
                    final int bitmapHeight = resource.getIntrinsicHeight();
                    ViewGroup.MarginLayoutParams ivLayoutParams = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
                    ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
                    // For example, a 400x300 cover is landscape and gets a 113x84 dp icon, a 35 dp
                    // bottom margin and info at 138 dp. A square cover is not wider than it is
                    // tall, so it takes the 84x113 dp branch with info at 118 dp.
                    if (bitmapWidth > bitmapHeight) {
                        ivLayoutParams.width = CommonUtils.dp2px(AssignmentExplainListActivity.this, 113);
                        ivLayoutParams.height = CommonUtils.dp2px(AssignmentExplainListActivity.this, 84);
                        ivLayoutParams.bottomMargin = CommonUtils.dp2px(AssignmentExplainListActivity.this, 35);
                        infoLayoutParams.leftMargin = CommonUtils.dp2px(AssignmentExplainListActivity.this, 138);
                    } else {
                        ivLayoutParams.width = CommonUtils.dp2px(AssignmentExplainListActivity.this, 84);
                        ivLayoutParams.height = CommonUtils.dp2px(AssignmentExplainListActivity.this, 113);
                        infoLayoutParams.leftMargin = CommonUtils.dp2px(AssignmentExplainListActivity.this, 118);
                    }
                    ivIcon.setLayoutParams(ivLayoutParams);
                    rlInfo.setLayoutParams(infoLayoutParams);
                }
            });


        }
        // Null or empty fields become "" so that the word "null" is never shown in the header.
        String title = TextUtils.isEmpty(rspExamContents.name) ? "" : rspExamContents.name;
        String grade = TextUtils.isEmpty(rspExamContents.grade_name) ? "" : rspExamContents.grade_name;
        String term = TextUtils.isEmpty(rspExamContents.term_name) ? "" : rspExamContents.term_name;

        ivIcon.setImageURI(ImageUrlHelper.getUri(rspExamContents.cover_img_url));
        tvTitle.setText(title);
        tvGrade.setText(grade + term);
        // For example, name "Unit 1", grade "Grade 3" and term "Term 1" give the toolbar title
        // "Unit 1 Grade 3Term 1": a space only after the name.
        titleText = title + " " + grade + term;
        tvVideoCount.setText(rspExamContents.video_count + "个讲解视频");
        tvPlayCount.setText(rspExamContents.play_count + "次播放");
    }

    @Override
    public void handleRequestError(Request request, String error) {
        mRlLoadingView.showError(error);
        barLayout.setVisibility(View.GONE);
        llDataEmpty.setVisibility(View.VISIBLE);
        hideLoadingDialog();
        toast(error);
    }

    private void bindExamList(List<RspExamContent> rspExamContentList) {

        // Only the first list element is used; any later elements are ignored.
        if (rspExamContentList != null && rspExamContentList.size() > 0) {
            examContent = rspExamContentList.get(0);
            bindExamContent(examContent, true);

            List<RspExamContent.ResModuleBean> resModuleBeanList = rspExamContentList.get(0).res_module;
            if (resModuleBeanList != null && resModuleBeanList.size() > 0) {
                // Drop modules that have no questions
                Iterator<RspExamContent.ResModuleBean> iterator = resModuleBeanList.iterator();
                while (iterator.hasNext()) {
                    RspExamContent.ResModuleBean bean = iterator.next();
                    // Removes modules in place from the response's own list. For example, 3
                    // modules where the middle one has a null or empty question list leaves 2 for
                    // the adapter.
                    if (bean.res_module_ques == null || bean.res_module_ques.isEmpty()) {
                        iterator.remove();
                    }
                }
                adapter.setNewData(resModuleBeanList);
            } else {
                // Null is passed so the adapter is given no modules.
                adapter.setNewData(null);
            }
        } else {
            adapter.setNewData(null);
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Cached on the first callback only, so later changes to the scroll range are not picked
        // up.
        if (totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        // Switch to the collapsed toolbar once 20% of the header has scrolled away
        int percent = Math.abs(verticalOffset) * 100 / totalScrollRange;
        // Integer percent, for example an offset of -60 over a range of 200 gives 30, which counts
        // as collapsed, while -38 gives 19 and counts as expanded.
        if (percent >= 20) {
            // The status bar mode is set on every callback. The animations and title swap run only
            // when titleCollapsed flips.
            setStatusBarDarkMode(true);
            if (!titleCollapsed) {
                titleCollapsed = true;
                // The icon is scaled to zero and the info block faded out rather than hidden, so
                // the expand branch can animate them back to 1.
                ViewCompat.animate(ivIcon).scaleY(0f).scaleX(0f).start();
                ViewCompat.animate(rlInfo).alpha(0f).start();
                toolbar.setTitle(titleText);
                toolbar.setNavigationIcon(R.drawable.black_left_arrow_new);
            }
        }
        if (percent < 20) {
            setStatusBarDarkMode(false);
            if (titleCollapsed) {
                titleCollapsed = false;
                ViewCompat.animate(ivIcon).scaleY(1f).scaleX(1f).start();
                ViewCompat.animate(rlInfo).alpha(1f).start();
                toolbar.setTitle("");
                toolbar.setNavigationIcon(R.drawable.white_left_arrow);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method on the main thread because of its name. It bumps the cached play
     * count locally and rewrites the header text without a new request. An event that arrives
     * before data has loaded is ignored.
     */
    public void onEventMainThread(NextEvent event) {

        if (examContent != null) {
            examContent.play_count = examContent.play_count+1;
            bindExamContent(examContent, false);
        }
    }
}
