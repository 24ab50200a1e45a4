/*
 * Shows one subject's homework list for the signed-in user inside a pager page, with pull to
 * refresh and an empty view that depends on the user's state. On first show, onLazyLoad reads the
 * subject id and calls loadHomework, which picks a state from the user's class info. Only a user
 * with a class and teachers triggers request 452, whose result goes through onSuccess or onFailure
 * into showHomework. The other states skip the request and show an empty view whose button either
 * opens the class screen or fetches share content to invite a teacher. homeworkList is the list
 * that showHomework refills and the adapter displays.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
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

public class DoneHomeWorkFragemnt extends BaseVpFragment implements SwipeRefreshLayout.OnRefreshListener,RequestCallback {
    /**
     * State codes passed to createEmptyView; the same value is stored as the empty button's tag
     * and read back on click, so the text switch and the click switch must agree.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_NO_CLASS = 1;
    public static final int STATE_NO_TEACHER = 2;
    public static final int STATE_EMPTY = 3;
    /**
     * Last payload of request 452, written in onSuccess.
     */
    private SimpleHomeworkWithCountEntity homeworkResult;
    @BindView(R.id.sl_homework_list)
    ShadowListLayout slHomeworkList;
    private List<SimpleHomeworkEntity> homeworkList = new ArrayList<>();
    private int subjectId;
    /**
     * The adapter starts with its own empty list; initViews hands it homeworkList, and every row
     * is drawn by bindItem.
     */
    private BaseQuickAdapter<SimpleHomeworkEntity,BaseViewHolder> homeworkAdapter = new BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder>(R.layout.item_frame_homework_fragment,new ArrayList<SimpleHomeworkEntity>()) {
        @Override
        protected void convert(BaseViewHolder helper, SimpleHomeworkEntity item) {
            bindItem(helper,item);
        }

        protected void bindItem(final BaseViewHolder helper, final SimpleHomeworkEntity itemObject) {
            // gold is divided by 100 with integer division, so 250 shows as x2 and 99 as x0.
            helper.setText(R.id.tv_homework_gold,String.format(Locale.CHINA,"x%d",itemObject.gold / 100));
            helper.setText(R.id.tv_homework_summary,itemObject.bouns_gold);
            FlowLayout flowLayout = (FlowLayout)helper.getView(R.id.fl_tag);
            // Rows are recycled, so tags left from an earlier item are removed before new ones are
            // added.
            flowLayout.removeAllViews();
            if(itemObject.simple_items != null){
                for(int i = 0;i < itemObject.simple_items.size();i++){
                    LinearLayout flowLayoutItem = (LinearLayout) LayoutInflater.from(DoneHomeWorkFragemnt.this.getContext()).inflate(R.layout.homework_recycle_flow_item, flowLayout, false);
                    TextView tagItem = (TextView)flowLayoutItem.findViewById(R.id.tv_item);
                    SimpleHomeworkEntity.SimpleItem item = itemObject.simple_items.get(i);
                    // At most three tag names are shown; the fourth slot shows the total count,
                    // and setting i to the size ends the loop. With five items there are three
                    // names, then one tag with the total of 5; with exactly three items no count
                    // tag appears.
                    if(i > 2){
                        tagItem.setText("共" + itemObject.simple_items.size() + "项");
                        tagItem.setBackground(null);
                        i = itemObject.simple_items.size();
                    }else {
                        tagItem.setText(item.item_type_name);
                    }
                    flowLayout.addView(flowLayoutItem);
                }
            }
            TextView messageNumTV = helper.getView(R.id.tv_message_num);
            TextView commentNumTV = helper.getView(R.id.tv_comment_num);

            // The message count is only ever 0 or 1, depending on whether teacher tips text
            // exists.
            if(TextUtils.isEmpty(itemObject.teacher_tips)){
                messageNumTV.setText("0");
            }else {
                messageNumTV.setText("1");
            }
            // A status of 0 shows the new marker, here for the tip and below for comments.
            helper.setVisible(R.id.iv_message_new, itemObject.tips_status == 0);
            commentNumTV.setText(String.valueOf(itemObject.teacher_comment_count));
            helper.setVisible(R.id.iv_comment_new, itemObject.teacher_comment_status == 0);
            // Multiplying by a long literal keeps the product in long arithmetic; the result feeds
            // both the weekday name and the yyyy-MM-dd HH:mm date.
            long expireMillis = itemObject.end_time * 1000l;
            helper.setText(R.id.tv_homework_die_time,String.format(Locale.CHINA, "作业截止日期: 星期%s %s", CommonUtils.getWeekdayName(expireMillis), CommonUtils.formatDate(expireMillis, "yyyy-MM-dd HH:mm")));
        }
    };
    /**
     * The subject id is stored under subjectId; onLazyLoad reads it back and falls back to the
     * English subject id.
     */
    public static DoneHomeWorkFragemnt newInstance(int subjectId) {
        DoneHomeWorkFragemnt fragment = new DoneHomeWorkFragemnt();
        Bundle arguments = new Bundle();
        arguments.putInt("subjectId",subjectId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds a fresh empty view: the state picks the title, summary and button text, any text left
     * blank hides its view, and an unknown state hides all three. The button gets a click handler
     * only when it has text, which with a network means only STATE_NO_CLASS and STATE_NO_TEACHER.
     */
    public View createEmptyView(final int state, final FragmentActivity activity){
        String titleText = "";
        String summaryText = "";
        String buttonText = "";
        switch (state){
            case STATE_NO_CLASS:
                titleText = "还没有加入班级？";
                summaryText = "加入班级，同步获得老师留下的作业。\n班级内校区排位赛，让你的成绩飞速提升。\n还在等什么！现在加入班级吧！";
                buttonText = "加入班级";
                break;
            case STATE_NO_TEACHER:
                // Needs user info with a non-null class_info, because the title joins the city,
                // school and class names.
                UserEntity userEntity = OwnApplicationLike.getUserInfo();
                titleText = userEntity.city_name + userEntity.class_info.school_name +userEntity.class_info.class_name+ "\n还没有老师加入";
                summaryText = "老师加入后布置作业，完成作业会有奖品哦~\n马上邀请老师加入吧~";
                buttonText = "邀请老师加入班级";
                break;
            case STATE_EMPTY:
                titleText = "暂无作业内容";
                break;
            case STATE_ERROR:
                titleText = "数据请求失败，下拉页面重试";
                break;
        }
        // With no network, every state's texts are replaced, so the summary and button are hidden
        // whatever the state.
        if(!NetworkUtils.isNetworkAvailable(OwnApplicationLike.getOauthApplicationContext())){
            titleText = "内容加载失败\n请检查您的网络后，下拉刷新页面";
            summaryText = "";
            buttonText = "";
        }
        View emptyView = View.inflate(activity,R.layout.view_homework_no_class,null);
        TextView emptyStatusTV = (TextView)emptyView.findViewById(R.id.tv_empty_status);
        if(TextUtils.isEmpty(titleText)){
            emptyStatusTV.setVisibility(View.GONE);
        }else {
            emptyStatusTV.setVisibility(View.VISIBLE);
            emptyStatusTV.setText(titleText);
        }
        TextView emptySummaryTV = (TextView)emptyView.findViewById(R.id.tv_empty_summary);
        if(TextUtils.isEmpty(summaryText)){
            emptySummaryTV.setVisibility(View.GONE);
        }else {
            emptySummaryTV.setVisibility(View.VISIBLE);
            emptySummaryTV.setText(summaryText);
        }
        TextView emptyButtonTV = (TextView)emptyView.findViewById(R.id.tv_empty_button);
        // The state travels on the view tag, so the click handler reads it from the clicked view
        // rather than from this call.
        emptyButtonTV.setTag(state);
        if(TextUtils.isEmpty(buttonText)){
            emptyButtonTV.setVisibility(View.GONE);
        }else {
            emptyButtonTV.setVisibility(View.VISIBLE);
            emptyButtonTV.setText(buttonText);
            emptyButtonTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == v.getTag()){
                        return;
                    }
                    int state = (Integer)v.getTag();
                    switch (state){
                        case STATE_NO_CLASS:
                            MyClassActivity.start(activity);
                            break;
                        case STATE_NO_TEACHER:
                            // Request 27,21 fetches share entities; every error path toasts
                            // through activity, which must therefore be a BaseActivity.
                            RequestSender.send(RequestFactory.create(27,21),new RequestCallback() {
                                @Override
                                public void onSuccess(Request request, Response response) {
                                    if(response.isSuccess()){
                                        List<SocializeShareEntity> shareEntities = (List<SocializeShareEntity>)response.getData();
                                        String title = "";
                                        // The title depends on the subject; any other subject id
                                        // leaves it empty.
                                        if(subjectId == SubjectEnum.ENGLISH.getSubjectId()){
                                            title = "英语完成的作业邀请老师";
                                        }else if(subjectId == SubjectEnum.CHINESE.getSubjectId()){
                                            title = "语文完成的作业邀请老师";
                                        }else if(subjectId == SubjectEnum.MATH.getSubjectId()){
                                            title = "数学完成的作业邀请老师";
                                        }
                                        // A null or empty list toasts a failure instead of
                                        // sharing.
                                        if(null != shareEntities && shareEntities.size() > 0){
                                            // 友盟分享回调
                                            ShareResultListener listener = new ShareResultListener("", title){
                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    super.onResult(share_media);
                                                    // Each share result also triggers the share award.
                                                    AwardHelper.awardAction(AwardHelper.AwardType.APP_SHARE, 0, 0);
                                                }
                                            };
                                            UserEntity user = OwnApplicationLike.getUserInfo();
                                            try {
                                                EncryptUtils.encrypt(user.class_info.class_id + "&ZHL_GET_SHARE_CLASS");
                                            } catch (Exception ignore) {
                                            }
                                            // Every share URL gets a subject id parameter before
                                            // the common share parameters are appended.
                                            for(SocializeShareEntity shareEntity:shareEntities){
                                                shareEntity.share_url = UrlParamUtil.appendSubjectId(shareEntity.share_url,SubjectEnum.ENGLISH.getSubjectId());
                                            }
                                            ShareUrlUtil.appendShareParams(shareEntities);
                                            // A single entity is shared directly; several go to
                                            // the multi-target share.
                                            if(shareEntities.size() == 1){
                                                ShareHelper.share(shareEntities.get(0),activity,listener);
                                            }else {
                                                ShareHelper.shareMultiple(shareEntities,activity,listener);
                                            }
                                        }else {
                                            ((BaseActivity)activity).toast("分享内容获取失败，请重试！");
                                        }
                                    }else {
                                        ((BaseActivity)activity).toast("邀请失败");
                                    }
                                }

                                @Override
                                public void onFailure(Request request, String message) {
                                    ((BaseActivity)activity).toast("邀请失败");
                                }
                            });
                            break;
                    }
                }
            });
        }

        return emptyView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_done_homework;
    }

    @Override
    public void initViews() {
        // Binding fills slHomeworkList, which every later method uses; the returned unbinder is
        // kept in the inherited field.
        this.unbinder = ButterKnife.bind(this,rootView);
        RecyclerView recyclerView = slHomeworkList.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        slHomeworkList.getSwipeRefreshLayout().setEnabled(true);
        slHomeworkList.getSwipeRefreshLayout().setOnRefreshListener(this);
        // 设置作业列表加载数据的adapter
        homeworkAdapter.bindToRecyclerView(recyclerView);
        // showHomework refills homeworkList in place and then notifies the adapter, so this exact
        // list must be the one handed over here.
        homeworkAdapter.setNewData(homeworkList);
        homeworkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's homework_id and this fragment's subjectId open the homework
                // screen.
                HomeworkActivity.startWithSubject(getActivity(), ((SimpleHomeworkEntity)adapter.getData().get(position)).homework_id, subjectId);
            }
        });
    }

    /**
     * The list loads on first show, in onLazyLoad.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        // subjectId is set here before the first load and stays 0 until then.
        subjectId = getArguments().getInt("subjectId",SubjectEnum.ENGLISH.getSubjectId());
        loadHomework();

    }

    /**
     * Picks the state from the user's class info: a class_id of 0 means no class, a null teachers
     * list means no teacher, and otherwise the list is requested. The two no-class branches also
     * turn off pull to refresh. A refresh reruns this whole method, so the state is checked again
     * each time.
     */
    private void loadHomework() {
        int state = STATE_EMPTY;
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user.class_info.class_id == 0) {
            state = STATE_NO_CLASS;
            homeworkAdapter.setEmptyView(createEmptyView(STATE_NO_CLASS,getActivity()));
            homeworkAdapter.setHeaderAndEmpty(false);
            slHomeworkList.getSwipeRefreshLayout().setEnabled(false);
        } else if (user.class_info.teachers == null) {
            state = STATE_NO_TEACHER;
            homeworkAdapter.setEmptyView(createEmptyView(STATE_NO_TEACHER,getActivity()));
            homeworkAdapter.setHeaderAndEmpty(false);
            slHomeworkList.getSwipeRefreshLayout().setEnabled(false);
        }else{
            homeworkAdapter.setHeaderAndEmpty(true);
            homeworkAdapter.setEmptyView(createEmptyView(STATE_EMPTY,getActivity()));
            slHomeworkList.getSwipeRefreshLayout().setEnabled(true);
        }

        int count = 1;
        // 加载作业列表
        if (state == STATE_EMPTY) {
            execute(RequestFactory.create(452, 1, count, 1,subjectId), this);
        } else {
            // No request is sent; an empty result clears the list so the chosen state's empty view
            // shows.
            showHomework(null);
        }
    }

    /**
     * A null result is treated as an empty one. The empty view is on exactly when there are no
     * items. homeworkList is always replaced by the result's items.
     */
    private void showHomework(SimpleHomeworkWithCountEntity result) {
        if(result == null) {
            result = new SimpleHomeworkWithCountEntity();
        }
        // This is decided from the result before the list is refilled; for example, a result with
        // a null homework_list turns the empty view on and leaves homeworkList empty.
        homeworkAdapter.isUseEmpty(!hasHomework(result));
        // This local variable shadows the field; this.homeworkList below is the list the adapter
        // shows.
        List<SimpleHomeworkEntity> homeworkList =result.homework_list;
        this.homeworkList.clear();
        if (homeworkList != null && !homeworkList.isEmpty()) {
            this.homeworkList.addAll(homeworkList);
        }
        homeworkAdapter.notifyDataSetChanged();
    }

    private boolean hasHomework(SimpleHomeworkWithCountEntity result) {
        return result.homework_list != null && result.homework_list.size() > 0;
    }
    @Override
    public void onRefresh() {
        loadHomework();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // The spinner stops for any request type, but only request 452 updates the list.
        slHomeworkList.getSwipeRefreshLayout().setRefreshing(false);
        switch (request.getRequestType()) {
            case 452:
                homeworkResult = (SimpleHomeworkWithCountEntity)response.getData();
                showHomework(homeworkResult);

                break;
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        slHomeworkList.getSwipeRefreshLayout().setRefreshing(false);
        // Swaps in the error view. Only the request branch of loadHomework reaches here, and that
        // branch left refresh enabled, so a pull retries.
        homeworkAdapter.setEmptyView(createEmptyView(STATE_ERROR,getActivity()));
        homeworkAdapter.setHeaderAndEmpty(false);
        // Clearing the list makes the error view visible.
        showHomework(null);
        showToast(message);
    }
}
