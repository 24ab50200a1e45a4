/*
 * Shows a student's homework list for one subject inside a pull-to-refresh list, with a header
 * that summarises overdue homework and unread teacher evaluations. Every resume, pull-to-refresh
 * or posted UserEntity event runs onEventMainThread. That method picks an empty state from the
 * user's class info and sends request 452 only when the class has teachers. onRequestSuccess and
 * onRequestFailed then feed bindData, which refills homeworkList, creates the header once and
 * reuses it afterwards. createEmptyView builds the placeholder for each state, and its button
 * either opens class joining or fetches share content to invite a teacher.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.FillHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeWorkEvaluationActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkWithCountEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.NetworkUtils;

/**
 * Registered on the default EventBus between onCreate and onDestroy, so UserEntity posts in that
 * span reach onEventMainThread. It also acts as the refresh listener and as the callback for its
 * own requests.
 */
public class FrameHomeworkFragment extends BaseVpFragment implements SwipeRefreshLayout.OnRefreshListener, RequestCallback {
    @BindView(R.id.sl_homework_list)
    ShadowListLayout slHomeworkList;

    /**
     * State codes chosen by onEventMainThread or onRequestFailed and passed as emptyType to
     * createEmptyView. Any other value leaves all empty-view texts null.
     */
    public static final int STATE_NO_CLASS = 1;
    public static final int STATE_NO_TEACHER = 2;
    public static final int STATE_LOAD_ERROR = -1;
    public static final int STATE_NO_HOMEWORK = 3;
    /**
     * Read from the arguments in initData. It filters request 452, is the fallback subject for
     * items without one, and decides whether rows show a subject icon.
     */
    private int subjectId;

    /**
     * Last successful 452 response, kept so syncCounts can patch its counts.
     */
    private SimpleHomeworkWithCountEntity homeworkData;//作业数据
    /**
     * Only its overtime_count and unread_count are read, by syncCounts.
     */
    private SimpleHomeworkWithCountEntity pendingCounts;
    /**
     * Read only by syncCounts, which acts only when this equals 2.
     */
    private int loadState = 0;

    /**
     * Puts subjectId into the fragment arguments so the value survives fragment recreation;
     * initData reads it back.
     */
    public static FrameHomeworkFragment newInstance(int subjectId) {
        FrameHomeworkFragment frameHomeworkFragment = new FrameHomeworkFragment();
        Bundle args = new Bundle();
        args.putInt("subjectId", subjectId);
        frameHomeworkFragment.setArguments(args);
        return frameHomeworkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Falls back to the English subject id when the argument is absent, for example when the
        // fragment was not created through newInstance.
        subjectId = getArguments().getInt("subjectId", SubjectEnum.ENGLISH.getSubjectId());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_frame_homework;
    }

    @Override
    public void initViews() {
        // Binding must run before slHomeworkList is touched. homeworkList is the list that
        // bindData clears and refills before notifying the adapter.
        unbinder = ButterKnife.bind(this, rootView);
        RecyclerView rvList = slHomeworkList.getRecyclerView();
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        homeworkAdapter.bindToRecyclerView(rvList);
        homeworkAdapter.setNewData(homeworkList);
        homeworkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleHomeworkEntity item = (SimpleHomeworkEntity) adapter.getData().get(position);
                if (item != null) {
                    // An item whose subject_id is 0 opens with this fragment's subjectId instead,
                    // so a zero-subject item in a math tab starts with the math id.
                    int subject_id = item.subject_id == 0 ? subjectId : item.subject_id;
                    HomeworkActivity.startWithSubject(getActivity(), item.homework_id, subject_id);
                }
            }
        });
    }

    /**
     * Reached both from EventBus posts and directly through loadUserInfo. It returns before
     * touching any view if the user or class info is missing, so the list keeps its previous
     * state.
     */
    public void onEventMainThread(UserEntity userEntity) {
        if (userEntity == null || userEntity.class_info == null) {
            return;
        }
        int newState = 0;
        // A class_id of 0 means no class and a null teachers list means no teacher; only the
        // remaining case enables refresh and requests data.
        if (userEntity.class_info.class_id == 0) {
            newState = STATE_NO_CLASS;
            homeworkAdapter.setEmptyView(createEmptyView(newState, getActivity()));
            // The header is hidden while the empty view shows, and refresh is disabled, so these
            // states change only on resume or on a new event.
            homeworkAdapter.setHeaderAndEmpty(false);
            slHomeworkList.getSwipeRefreshLayout().setEnabled(false);
        } else if (userEntity.class_info.teachers == null) {
            newState = STATE_NO_TEACHER;
            homeworkAdapter.setEmptyView(createEmptyView(newState, getActivity()));
            homeworkAdapter.setHeaderAndEmpty(false);
            slHomeworkList.getSwipeRefreshLayout().setEnabled(false);
        } else {
            newState = STATE_NO_HOMEWORK;
            // Here the header may stay above the empty view, so the counts remain visible even
            // when the list itself is empty.
            homeworkAdapter.setHeaderAndEmpty(true);
            homeworkAdapter.setEmptyView(createEmptyView(newState, getActivity()));
            slHomeworkList.getSwipeRefreshLayout().setEnabled(true);
        }
        // Only the state with a class and teachers requests type 452 for subjectId. The other
        // states bind null, which bindData replaces with a fresh entity.
        if (newState == STATE_NO_HOMEWORK) {
            // 加载作业列表
            execute(RequestFactory.create(452,
                    0,
                    1,
                    1,
                    subjectId),
                    this);
        } else {
            bindData((SimpleHomeworkWithCountEntity) null);
        }
    }

    // loadState 为 2 时，把 pendingCounts 中的数量合并到 homeworkData 后刷新
    private void syncCounts() {
        // Precondition: homeworkData and pendingCounts must both be set whenever loadState is 2,
        // otherwise the field reads below throw.
        if (loadState == 2) {
            slHomeworkList.getSwipeRefreshLayout().setRefreshing(false);
            homeworkData.overtime_count = pendingCounts.overtime_count;
            homeworkData.unread_count = pendingCounts.unread_count;
            bindData(homeworkData);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refresh is enabled before any user state is known; onEventMainThread may turn it off
        // again for the no-class and no-teacher states.
        slHomeworkList.getSwipeRefreshLayout().setEnabled(true);
        slHomeworkList.getSwipeRefreshLayout().setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the class state and re-requests the list every time the fragment resumes.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Uses the cached user rather than a network fetch; pull-to-refresh goes through the same
        // path.
        UserEntity userInfo = OwnApplicationLike.getUserInfo();
        onEventMainThread(userInfo);
    }

    private void bindData(SimpleHomeworkWithCountEntity homeworkWithCountEntity) {
        if (homeworkWithCountEntity == null) {
            homeworkWithCountEntity = new SimpleHomeworkWithCountEntity();
        }
        // The empty view is used only when both counts are zero and there are no items. For
        // example, overtime 2 with an empty list shows just the header.
        homeworkAdapter.isUseEmpty(!hasContent(homeworkWithCountEntity));
        List<SimpleHomeworkEntity> list = homeworkWithCountEntity.homework_list;
        homeworkList.clear();
        if (list != null && !list.isEmpty()) {
            homeworkList.addAll(list);
        }
        // The header is inflated and added only once; later calls refill the existing header
        // instead of stacking new ones.
        if (homeworkAdapter.getHeaderLayoutCount() > 0) {
            View header = homeworkAdapter.getHeaderLayout();
            fillHeader(homeworkWithCountEntity, header);
            homeworkAdapter.notifyDataSetChanged();
        } else {
            View header = View.inflate(getContext(), R.layout.head_frame_homework, null);
            fillHeader(homeworkWithCountEntity, header);
            homeworkAdapter.addHeaderView(header);
            homeworkAdapter.notifyDataSetChanged();
        }
    }

    private void fillHeader(SimpleHomeworkWithCountEntity homeworkWithCountEntity, View header) {
        int overtimeCount = homeworkWithCountEntity.overtime_count;
        int unreadCount = homeworkWithCountEntity.unread_count;

        TextView homeworkCount = (TextView) header.findViewById(R.id.tv_undo_homework_summary);
        TextView commentCount = (TextView) header.findViewById(R.id.tv_comment_summary);
        // Each count is wrapped in a font tag so Html.fromHtml colours only the number. For
        // example, 3 reads '还有3个作业待补做' with the 3 in dark grey.
        homeworkCount.setText(Html.fromHtml("还有<font color='#333333'>" + overtimeCount + "</font>个作业待补做"));
        commentCount.setText(Html.fromHtml("有<font color='#333333'>" + unreadCount + "</font>个作业评价"));
        FrameLayout commentParent = (FrameLayout) commentCount.getParent();
        FrameLayout homeworkParent = (FrameLayout) homeworkCount.getParent();
        // A row whose count is 0 is hidden entirely, so only non-zero summaries take space.
        if (unreadCount == 0) {
            commentParent.setVisibility(View.GONE);
        } else {
            commentParent.setVisibility(View.VISIBLE);
        }
        if (overtimeCount == 0) {
            homeworkParent.setVisibility(View.GONE);
        } else {
            homeworkParent.setVisibility(View.VISIBLE);
        }
        // These listeners are set again on every bind and read subjectId at click time. Status 2
        // is what the fill-homework screen receives.
        homeworkParent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                FillHomeworkActivity.startWithStatus(getActivity(), subjectId, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                HomeWorkEvaluationActivity.start(getActivity(), subjectId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private boolean hasContent(SimpleHomeworkWithCountEntity homeworkWithCountEntity) {
        // True if either count is positive or the list has items; a null list counts as empty.
        return homeworkWithCountEntity.unread_count > 0 || homeworkWithCountEntity.overtime_count > 0 ||
                (homeworkWithCountEntity.homework_list != null && homeworkWithCountEntity.homework_list.size() > 0);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The spinner stops for every response type, including those the switch ignores.
        slHomeworkList.getSwipeRefreshLayout().setRefreshing(false);
        switch (request.getType()) {
            case 452:
                //这里获得最新的作业列表
                homeworkData = (SimpleHomeworkWithCountEntity) response.getData();
                bindData(homeworkData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        slHomeworkList.getSwipeRefreshLayout().setRefreshing(false);
        // -1 is STATE_LOAD_ERROR, whose text asks the user to pull down again. Refresh is still
        // enabled at this point, because only the refresh-enabled state sends the request.
        homeworkAdapter.setEmptyView(createEmptyView(-1, getActivity()));
        homeworkAdapter.setHeaderAndEmpty(false);
        bindData((SimpleHomeworkWithCountEntity) null);
        showMessage(errorMsg);
    }

    /**
     * 创建空页面
     */
    public static View createEmptyView(int emptyType, FragmentActivity activity) {
        // Static and given the activity, so it needs no fragment instance. Texts stay null for an
        // unknown type, which hides all three views.
        String status = null;
        String summary = null;
        String button = null;
        switch (emptyType) {
            case STATE_NO_CLASS://没有加入班级
                status = "还没有加入班级？";
                summary = "加入班级，同步获得老师留下的作业。\n班级内校区排位赛，让你的成绩飞速提升。\n还在等什么！现在加入班级吧！";
                button = "加入班级";
                break;
            case STATE_NO_TEACHER:// 有班级没老师
                // Requires cached user info with class_info. The status line joins the city,
                // school and class names, followed by a second line.
                UserEntity userInfo = OwnApplicationLike.getUserInfo();
                status = userInfo.city_name + userInfo.class_info.school_name + userInfo.class_info.class_name + "\n还没有老师加入";
                summary = "老师加入后布置作业，完成作业会有奖品哦~\n马上邀请老师加入吧~";
                button = "邀请老师加入班级";

                break;
            case STATE_LOAD_ERROR:// 加载失败
                status = "数据请求失败，下拉页面重试";
                summary = "";
                button = "";

                break;
            case STATE_NO_HOMEWORK://获取作业列表没有结果
                status = "暂无作业内容";
                summary = "";
                button = "";
                break;

        }

        // Without a network connection, every state shows the offline text and no button,
        // overriding the choice made in the switch.
        if (!NetworkUtils.isConnected(OwnApplicationLike.getOauthApplicationContext())) {
            status = "内容加载失败\n请检查您的网络后，下拉刷新页面";
            summary = "";
            button = "";
        }

        View emptyView = View.inflate(activity, R.layout.view_homework_no_class, null);
        TextView txtStatus = (TextView) emptyView.findViewById(R.id.tv_empty_status);
        if (TextUtils.isEmpty(status)) {
            txtStatus.setVisibility(View.GONE);
        } else {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(status);
        }
        TextView txtSummary = (TextView) emptyView.findViewById(R.id.tv_empty_summary);
        if (TextUtils.isEmpty(summary)) {
            txtSummary.setVisibility(View.GONE);
        } else {
            txtSummary.setVisibility(View.VISIBLE);
            txtSummary.setText(summary);
        }
        final TextView txtButton = (TextView) emptyView.findViewById(R.id.tv_empty_button);
        // The tag carries emptyType into the click listener, which switches on it.
        txtButton.setTag(emptyType);
        if (TextUtils.isEmpty(button)) {
            txtButton.setVisibility(View.GONE);
        } else {
            txtButton.setVisibility(View.VISIBLE);
            txtButton.setText(button);
            txtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (v.getTag() == null) {
                    } else {
                        switch ((Integer) v.getTag()) {
                            case STATE_NO_CLASS:
                                MyClassActivity.start(activity);
                                break;
                            case STATE_NO_TEACHER:
                                // Request type 27 with argument 21 fetches the share entries used
                                // to invite a teacher; every failure path ends in a toast.
                                RequestSender.send(RequestFactory.create(27, 21), new RequestCallback() {
                                    @Override
                                    public void onRequestSuccess(Request request, Response response) {
                                        if (response.isSuccess()) {
                                            List<SocializeShareEntity> list = (List<SocializeShareEntity>) response.getData();
                                            // A null or empty list is treated as failure. The
                                            // toasts cast activity to BaseActivity, so callers
                                            // must pass one.
                                            if (list == null || list.size() <= 0) {
                                                ((BaseActivity) activity).toast("分享内容获取失败，请重试！");
                                            } else {
                                                ShareResultListener shareResultListener = new ShareResultListener("", "作业-邀请老师") {
                                                    @Override
                                                    public void onResult(SHARE_MEDIA platform) {
                                                        super.onResult(platform);
                                                        // Each share result also records an app-share award
                                                        // after the base listener runs.
                                                        AwardHelper.awardAction(AwardHelper.AwardType.APP_SHARE, 0, 0);
                                                    }
                                                };
                                                UserEntity userInfo1 = OwnApplicationLike.getUserInfo();
                                                try {
                                                    String ss = userInfo1.class_info.class_id + "&ACME_GET_SHARE_CLASS";
                                                    EncryptUtils.encrypt(ss);
                                                } catch (Exception e) {
                                                }

                                                // Every share URL gets the English subject id
                                                // appended regardless of the current tab; the common
                                                // share parameters are then added to the whole list.
                                                for (SocializeShareEntity entity : list) {
                                                    entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                                                }
                                                ShareUrlUtil.appendShareParams(list);
                                                // A single entry is shared directly; several go
                                                // through shareList.
                                                if (list.size() == 1) {
                                                    ShareHelper.share(list.get(0), activity, shareResultListener);
                                                } else {
                                                    ShareHelper.shareList(list, activity, shareResultListener);
                                                }
                                            }
                                        } else {
                                            ((BaseActivity) activity).toast("邀请失败");
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(Request request, String errorMsg) {
                                        ((BaseActivity) activity).toast("邀请失败");
                                    }
                                });
                                break;
                        }
                    }
                    // Click tracking runs for every tap, including the no-class case.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return emptyView;
    }

    /**
     * Created at field initialisation, so it exists before initViews hands it to the adapter.
     */
    private List<SimpleHomeworkEntity> homeworkList = new ArrayList<>();

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the resume path: the state check, and request 452 when allowed.
        loadUserInfo();
    }

    /**
     * Each row shows the reward, up to four tag chips, an optional subject icon, the tip and
     * comment counters and the deadline.
     */
    private BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder> homeworkAdapter = new BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder>(R.layout.item_frame_homework_fragment, new ArrayList<SimpleHomeworkEntity>()) {
        @Override
        protected void convert(BaseViewHolder helper, SimpleHomeworkEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, SimpleHomeworkEntity item) {
            // gold is divided by 100 using integer division, so a gold of 250 shows 'x2'.
            helper.setText(R.id.tv_homework_gold, String.format(Locale.CHINA, "x%d", item.gold / 100));
            helper.setText(R.id.tv_homework_summary, item.bouns_gold);
            FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.fl_tag);
            // The chips are cleared first because a recycled row still holds the tags of its
            // previous item.
            flowLayout.removeAllViews();
            if (item.simple_items != null) {
                for (int i = 0; i < item.simple_items.size(); i++) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(FrameHomeworkFragment.this.getContext()).inflate(R.layout.homework_recycle_flow_item, flowLayout, false);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.tv_item);
                    SimpleHomeworkEntity.SimpleItem si = item.simple_items.get(i);
                    // At most four chips are added: items 0 to 2 show their type name, and the
                    // fourth becomes a borderless total. Setting i to size ends the loop, so 6
                    // items give three names and then '共6项'.
                    if (i > 2) {
                        textView.setText("共" + item.simple_items.size() + "项");
                        textView.setBackground(null);
                        i = item.simple_items.size();
                    } else {
                        textView.setText(si.item_type_name);
                    }
                    flowLayout.addView(linearLayout);
                }
            }

            // Subject icons are set only in the all-subjects tab; in other tabs the icon view is
            // left as the layout has it.
            if (SubjectEnum.ALL_SUBJECT.getSubjectId() == subjectId) {
                ImageView imageView = helper.getView(R.id.iv_subject);
                if (SubjectEnum.ENGLISH.getSubjectId() == item.subject_id) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.read_with_english);
                } else if (SubjectEnum.CHINESE.getSubjectId() == item.subject_id) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.read_with_chinese);
                } else if (SubjectEnum.MATH.getSubjectId() == item.subject_id) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.read_with_math);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            TextView message = (TextView) helper.getView(R.id.tv_message_num);
            TextView comment = (TextView) helper.getView(R.id.tv_comment_num);
            // The message counter reads 0 or 1 depending on whether teacher_tips has text. A
            // status of 0 shows the matching new badge for tips and comments.
            if (TextUtils.isEmpty(item.teacher_tips)) {
                message.setText("0");
            } else {
                message.setText("1");
            }
            helper.setVisible(R.id.iv_message_new, item.tips_status == 0);
            comment.setText(String.valueOf(item.teacher_comment_count));
            helper.setVisible(R.id.iv_comment_new, item.teacher_comment_status == 0);
            // end_time is multiplied by 1000 before formatting, so it is read as seconds; the
            // weekday and the date come from the same value.
            long dieLine = item.end_time * 1000;
            helper.setText(R.id.tv_homework_die_time, String.format(Locale.CHINA, "作业截止日期: 星期%s %s",
                    CommonUtils.getWeekDay(dieLine),
                    CommonUtils.formatDate(dieLine, "yyyy-MM-dd HH:mm")));
        }
    };


    /**
     * Binds each SimpleItem's type name into the same flow-item layout that bindItem inflates by
     * hand.
     */
    private BaseQuickAdapter<SimpleHomeworkEntity.SimpleItem, BaseViewHolder> tagAdapter = new BaseQuickAdapter<SimpleHomeworkEntity.SimpleItem, BaseViewHolder>(R.layout.homework_recycle_flow_item, new ArrayList<SimpleHomeworkEntity.SimpleItem>()) {
        @Override
        protected void convert(BaseViewHolder helper, SimpleHomeworkEntity.SimpleItem item) {
            bindTag(helper, item);
        }

        protected void bindTag(BaseViewHolder helper, SimpleHomeworkEntity.SimpleItem item) {
            helper.setText(R.id.tv_item, item.item_type_name);
        }
    };
}
