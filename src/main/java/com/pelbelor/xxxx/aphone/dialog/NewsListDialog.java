/*
 * Bottom-sheet panel that shows a study-time reminder, a horizontal row of shortcut entries and a
 * vertical list of new messages. bindView wires the views and adapters and fills the fixed sign,
 * activity and customer-service entries. It then sends two requests whose results arrive in
 * onRequestSuccess and update headerEntities and messageList, the shared lists behind the two
 * adapters. Header clicks launch screens or request a customer-service address that opens in a web
 * view. Message clicks open the message and may mark its whole type as read. The fragment is
 * registered on EventBus from getLayoutResId until onDestroyView, so pause events can refresh the
 * sign entry.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.common.activity.homework.AllHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.adapter.NewsHeaderAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.NewsListAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.entity.NewsHeaderEntity;
import com.pelbelor.xxxx.aphone.event.MessageReadEvent;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.request.ReadAllMessagesRequest;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.MeSignInActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MsgDetailActivity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.SignInUtil;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * 队列提示弹窗
 */
public class NewsListDialog extends BaseBottomDialogFragment implements View.OnClickListener, RequestCallback {


    public static final String KEY_TIME_ARG = "KEY_TIME";
    public static final String CUSTOMER_URL_KEY = "en_app_customer_url";//客服url key
    /**
     * The minute count is stored in the arguments and read in bindView to choose the reminder
     * text.
     */
    public static NewsListDialog newInstance(int time) {
        NewsListDialog targetFragment = new NewsListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIME_ARG, time);
        targetFragment.setArguments(bundle);
        return targetFragment;
    }

    NewsListAdapter listAdapter;//新消息列表
    NewsHeaderAdapter headerAdapter;//上方列表
    private RecyclerView newsRecyclerView,headerRecyclerView;
    private FrameLayout topLayout;
    private TextView studyTimeText, eyeTipText;
    private int studyMinutes;
    private View emptySpace;
    /**
     * Backing list of headerAdapter. It is edited in place, and the 485 response relies on the
     * notifyDataSetChanged inside updateSignEntry to redraw the row.
     */
    private List<NewsHeaderEntity> headerEntities = new ArrayList<>();//队列中的item
    /**
     * Backing list of listAdapter, replaced as a whole when the message request succeeds.
     */
    private List<MessageEn> messageList = new ArrayList<>();//新消息item
    /**
     * Remembers which config key the last customer click asked for. The 144 response picks the
     * default path suffix from it and then resets it to the empty string.
     */
    private String pendingUrlKey;


    @Override
    public void onStart() {
        // The bottom-placement flag is set before super.onStart() runs.
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        // Registration happens here, when the base class asks for the layout, and is undone in
        // onDestroyView. Subscriber methods such as onEventMainThread only receive events while it
        // is in place.
        EventBus.getDefault().register(this);
        return R.layout.news_layout;
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        // Defaults to 0 minutes when the argument is absent.
        studyMinutes = getArguments().getInt(KEY_TIME_ARG, 0);
        newsRecyclerView = (RecyclerView) holder.findView(R.id.recyclerView);
        topLayout = (FrameLayout) holder.findView(R.id.fl_top);
        studyTimeText = (TextView) holder.findView(R.id.tv_study_time);
        eyeTipText = (TextView) holder.findView(R.id.tv_eye_tip);
        headerRecyclerView = (RecyclerView) holder.findView(R.id.header_recyclerView);
        emptySpace = holder.findView(R.id.empty_space);
        emptySpace.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        // Runs after studyTimeText is found, because applyWindowConfig skips the text while that
        // view is still null.
        applyWindowConfig();
        // The fixed entries must be in headerEntities before the adapter is created and before any
        // response looks them up with indexOfType.
        addHeaderEntries();
        headerAdapter = new NewsHeaderAdapter(headerEntities);//设置上方item
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerRecyclerView.setAdapter(headerAdapter);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listAdapter = new NewsListAdapter(messageList);//设置新消息
        newsRecyclerView.setAdapter(listAdapter);
        //新消息item点击事件
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Guards against a position beyond the current list, since messageList is cleared
                // and refilled when responses arrive.
                if (messageList.size() > i) {
                    onMessageClick(getContext(), messageList.get(i));
                }
            }
        });
        //队列item点击事件
        headerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Dispatch uses the type string of the clicked entry. An entry with any other type
                // does nothing.
                switch (headerEntities.get(i).type) {
                    case "homework":
                         AllHomeworkActivity.launch(getContext());
                        break;
                    case "sign":
                        MeSignInActivity.launch(getContext());
                        break;
                    case "active":
                        WebViewActivity.startWithType(getContext(), MenuType.DISCOVER);
                        break;
                    case "customer":
                        // The key is remembered so the 144 response can choose its default path
                        // when it builds the address.
                        pendingUrlKey = CUSTOMER_URL_KEY;
                        request(RequestFactory.create(144,CUSTOMER_URL_KEY),NewsListDialog.this);
                        break;
                    default:
                        break;
                }
            }
        });
        //眼保健操item点击事件
        eyeTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CommonWebViewActivity.start(getContext(), WebUrls.COMMON_SENSE_URL, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Requests go out last, after both adapters exist, because their callbacks call
        // notifyDataSetChanged on them.
        loadRemoteConfig();
    }

    /**
     * 加载网络请求,队列和新消息item
     */
    private void loadRemoteConfig() {
        // Both requests report back to this fragment. requireNonNull throws at once if the factory
        // returns null for a type.
        RequestSender.send(Objects.requireNonNull(RequestFactory.create(485)), NewsListDialog.this);
        RequestSender.send(Objects.requireNonNull(RequestFactory.create(10, Integer.MAX_VALUE,1)), NewsListDialog.this);
    }

    /**
     * 添加签到，活动，客服，三个固定位列表
     */
    private void addHeaderEntries() {
        NewsHeaderEntity signEntity = new NewsHeaderEntity();
        signEntity.pic_id = R.drawable.read_with_sign;
        signEntity.newMessage = false;
        signEntity.title = "签到";
        signEntity.type = "sign";
        signEntity.tip = "签到得智慧币";
        headerEntities.add(signEntity);

        NewsHeaderEntity activity = new NewsHeaderEntity();
        activity.pic_id = R.drawable.read_with_active;
        activity.newMessage = false;
        activity.title = "活动";
        activity.type = "active";
        activity.tip = "---";
        headerEntities.add(activity);

        NewsHeaderEntity customer = new NewsHeaderEntity();
        customer.pic_id = R.drawable.read_with_customer;
        customer.newMessage = false;
        customer.title = "客服";
        customer.type = "customer";
        customer.tip = "我们有问必答";
        headerEntities.add(customer);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 根据连续学习时长显示提示文字
     */
    public void applyWindowConfig() {
        if (studyTimeText != null) {
            // Example: 14 minutes gives the posture reminder, while 15 or more gives the
            // take-a-break reminder.
            if (studyMinutes < 15) {
                studyTimeText.setText("您已连续学习" + studyMinutes + "分钟了,请保持正确用眼姿势哦～");
            } else {
                studyTimeText.setText("您已连续学习" + studyMinutes + "分钟了,记得劳逸结合哦～");
            }
        }

    }

    /**
     * EventBus calls this method on the main thread for each posted PauseEvent while the fragment
     * is registered.
     */
    public void onEventMainThread(PauseEvent event) {
        refreshSignStatus();//刷新签到状态
    }

    /**
     * 检查签到状态
     */
    private void refreshSignStatus() {
        SignInUtil.checkSignIn(getContext(), new SignInUtil.SignInCallback() {
            @Override
            public void onSignInResult(boolean fresh) {
                // indexOfType returns 0 when no entry matches, so in that case this reads the
                // first entry.
                if (headerEntities.get(indexOfType("sign")) != null) {
                    updateSignEntry(fresh);
                }
            }
        });
    }

    /**
     * 根据签到状态更新接口显示样式
     */
    private void updateSignEntry(boolean fresh) {
        // When fresh is true the sign entry switches to the signed icon and title; when false the
        // unsigned ones are restored. The whole row is then redrawn.
        if (fresh) {
            headerEntities.get(indexOfType("sign")).pic_id = R.drawable.read_with_signed;
            headerEntities.get(indexOfType("sign")).title = "已签到";
        } else {
            headerEntities.get(indexOfType("sign")).pic_id = R.drawable.read_with_sign;
            headerEntities.get(indexOfType("sign")).title = "签到";
        }
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * 根据type获取队列中当前item
     */
    private int indexOfType(String type) {
        // Scans the whole list and keeps the last match, returning 0 when nothing matches. For
        // example, after a homework entry is inserted at 0, "active" is found at index 2 instead
        // of 1.
        int result = 0;
        for (int i = 0; i < headerEntities.size(); i++) {
            if (type.equals(headerEntities.get(i).type)) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Responses that report failure are ignored here, and onRequestFailed ignores all
        // failures.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 10://获取新消息item列表
                    ArrayList<MessageEn> list = (ArrayList) response.getData();
                    // A null list leaves the current messages in place. Otherwise the list is
                    // replaced, not appended to.
                    if (list != null) {
                        messageList.clear();
                        messageList.addAll(list);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                case 485://获取活动等item数据
                    HomeNewsConfigEntity entity = (HomeNewsConfigEntity) response.getData();
                    if (entity != null) {
                        // A homework entry is inserted at position 0 only when work is pending.
                        // This shifts the fixed entries, which is why they are looked up by type
                        // rather than by position. The tip is HTML-marked text, so a count of 3
                        // shows "3份" in orange.
                        if (entity.homework_count > 0) {
                            NewsHeaderEntity headerEntity = new NewsHeaderEntity();
                            headerEntity.pic_id = R.drawable.read_with_homework;
                            headerEntity.newMessage = false;
                            headerEntity.title = "老师作业";
                            headerEntity.type = "homework";
                            headerEntity.tip = "有<font color='#FF6C00'>" + entity.homework_count + "份</font>作业待完成";
                            headerEntities.add(0, headerEntity);
                        }
                        // An if_new_activity of 1 marks the activity entry as new; any other value
                        // clears the mark.
                        headerEntities.get(indexOfType("active")).newMessage = entity.if_new_activity == 1;
                        headerEntities.get(indexOfType("active")).tip = entity.activity_name;
                        // Besides updating the sign entry, this call's notifyDataSetChanged also
                        // redraws the homework and activity changes made above.
                        updateSignEntry(entity.if_sign == 1);
                    }
                    break;
                case 144://获取客服跳转地址
                    // The progress indicator is hidden before any of the early returns below.
                    hideProgress();
                    SpokenConfigEntity configEntity = (SpokenConfigEntity) response.getData();
                    // A non-null entity with an empty key_name ends handling without opening
                    // anything.
                    if (configEntity != null && TextUtils.isEmpty(configEntity.key_name)) return;

                    // A "migu_item_show" config is stored as an integer preference instead of
                    // opening a page. Integer.valueOf throws NumberFormatException if its value is
                    // not a number.
                    if (configEntity != null && configEntity.key_name.equals("migu_item_show")){
                        int value = Integer.valueOf(configEntity.value);
                        PreferenceKeys.putInt(getContext(),"KEY_MI_GU_SHOW",value);
                        return;
                    }
                    String keyUrl = CUSTOMER_URL_KEY;
                    String config = "https://support.example:4001/callcenter/";
                    // The default address ends in "index" when the pending key is the customer key
                    // and in "reward" otherwise, so a customer click leads to the "index" path.
                    config += pendingUrlKey.equals(keyUrl) ? "index" : "reward";
                    pendingUrlKey = "";
                    // A reply that carries an entity replaces the default address completely with
                    // its value.
                    if (configEntity != null) {
                        config = configEntity.value;
                    }
                    // The user's phone, a fixed business id and the app's version code are
                    // appended as query parameters before the web page opens.
                    config = config + "?phone=" + OwnApplicationLike.getUserInfo().phone +
                            "&businessid=7&version=" + String.valueOf(CommonUtils.getVersionCode(getContext()));
                    CommonWebViewActivity.start(getContext(), config, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_space:
            case R.id.fl_top:
                // Taps on the empty area or the top frame close the panel. Allowing state loss
                // avoids an exception if the activity state was already saved.
                dismissAllowingStateLoss();    //消失

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onMessageClick(Context context, MessageEn message) {
        if (message == null) {
            return;
        }
        boolean needRead = false;
        // Messages with a jump_op are opened through MessageJumper, which needs the context to be
        // a BaseActivity. Other messages post a single-message read event and open the detail
        // screen.
        if (!TextUtils.isEmpty(message.jump_op)) {
            needRead = true;
            MessageJumper.openMessage((BaseActivity) context, message,false);
        } else {
            int type = message.type;
            EventBus.getDefault().post(new MessageReadEvent(MessageReadEvent.ReadType.Read_One_System_Msg));
            MsgDetailActivity.start(context, message);
        }
        // Only the jump path marks the message's whole type as read, and only when the saved
        // unread total is above 0.
        if (getUnreadCount(context) > 0 && needRead) {
            //跳转消息后，将该类型消息全部标记为已读
            RequestSender.send(ReadAllMessagesRequest.readAllMessages(message.type), new RequestCallback() {
                @Override
                public void onRequestSuccess(Request request, Response response) {
                    EventBus.getDefault().post(new MessageReadEvent(MessageReadEvent.ReadType.Read_All_Type_Msg, message.type));
                }

                @Override
                public void onRequestFailed(Request request, String errorMessage) {
                 // Failure posts the same read-all event as success.
                 EventBus.getDefault().post(new MessageReadEvent(MessageReadEvent.ReadType.Read_All_Type_Msg, message.type));
                }
            });
        }
    }

    /**
     * Sums unread_count_1, unread_count_5 and unread_count_6 from the saved read info, e.g. 2 + 0
     * + 3 = 5. Returns 0 when nothing is saved.
     */
    private static int getUnreadCount(Context context) {
        int count = 0;
        MessageEn.MsgReadInfo msgReadInfo = (MessageEn.MsgReadInfo) PreferenceKeys.getObject(context, "KEY_ME_MESSAGE_INFO");
        if (msgReadInfo != null) {
            count = msgReadInfo.unread_count_1 + msgReadInfo.unread_count_5 + msgReadInfo.unread_count_6;
        }
        return count;
    }
}
