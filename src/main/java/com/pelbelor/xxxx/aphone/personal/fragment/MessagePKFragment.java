/*
 * Shows one page of the personal message screen as a pull-to-refresh list, and the integer passed
 * to newInstance picks which kind of message it shows. On the first view creation it fills the
 * list from the message DAO's cache for page types 5 and 6, then always sends a type-10 request
 * for the newest messages. That reply replaces the list and, where one exists, that cache.
 * Scrolling to the end sends a type-11 request keyed on the last row's add_time, and its reply is
 * appended. The adapter renders the shared messages field, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.MessageDao;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.MessageMainNewActivity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.analytics.AnalyticsTracker;

/**
 * Acts as its own refresh, load-more and request callback, so every network reply arrives in
 * onResponse or onFailure and is told apart by request type: 10 for newest, 11 for older.
 */
public class MessagePKFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, RequestCallback {

    private View rootView;

    @ViewInject(R.id.rl_refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private MessageDao messageDao;

    private PkMessageAdapter adapter;
    /**
     * Backs the adapter. Cache loads and type-10 replies replace it wholesale, and type-11 replies
     * grow it in place.
     */
    private List<MessageEn> messages = new ArrayList<MessageEn>();

    /**
     * Overwritten in onCreate from "argument_0". A value of 5 selects the DAO's notice cache (the PK
     * messages) and 6 its reminder cache (the comments); the praise (12) has no cache.
     */
    private int pageType = 5;

    /**
     * Stores pageType in the arguments bundle under "argument_0", which onCreate reads back. The
     * fragment must be created through this factory, since getArguments() would otherwise be null
     * and onCreate would throw.
     */
    public static MessagePKFragment newInstance(int pageType) {
        MessagePKFragment fragment = new MessagePKFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("argument_0", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = this.getArguments().getInt("argument_0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only once per fragment instance and reuses it on later
        // calls, so initListeners, initData and the first load run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_message_sys_ft, null);
            ViewUtils.inject(this, rootView);

            initListeners();
            initData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    @Override
    public void initData() {
        messageDao = MessageDao.getInstance();

        // Retry repeats the newest-messages request and keeps pull-to-refresh off until onResponse
        // or onFailure turns it back on.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshLayout.setRefreshEnabled(false);
                loadingView.showLoading("消息获取中，请稍候...");
                int max_fetch_id = Integer.MAX_VALUE;
                Request request = RequestFactory.create(10, max_fetch_id, pageType);
                execute(request, MessagePKFragment.this);
            }
        });

        adapter = new PkMessageAdapter();
        listView.setAdapter(adapter);

        loadMessages();
    }

    /**
     * Shows cached rows at once when there are any; otherwise it shows the loading view and
     * disables pull-to-refresh. Page types other than 5 and 6 keep the current list. In every case
     * a type-10 request follows, with the largest int as the fetch bound.
     */
    private void loadMessages() {
        if (pageType == 5) {
            messages = messageDao.findNotices();
        } else if (pageType == 6) {
            messages = messageDao.findReminders();
        }
        if (messages != null && messages.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setRefreshEnabled(false);
            loadingView.showLoading("消息获取中，请稍候...");
            // Replaces a null or empty result so that getCount and onLoad never call size() on
            // null.
            messages = new ArrayList<>();
        }
        int max_fetch_id = Integer.MAX_VALUE; // 默认请求大的id
        Request request = RequestFactory.create(10, max_fetch_id, pageType);
        execute(request, this);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        // With no rows there is no oldest row to page from, so it closes the load-more spinner and
        // sends a fresh type-10 request instead.
        if (messages == null || messages.size() == 0) {
            listView.loadFinish(0);
            Request request = RequestFactory.create(10, Integer.MAX_VALUE, pageType);
            execute(request, this);
        } else {
            // The last row's add_time is the cursor for older messages. For example, a last row
            // with add_time 1500 sends request 11 with 1500 and pageType.
            int min_fetch_Id = messages.get(messages.size() - 1).add_time;
            Request request = RequestFactory.create(11, min_fetch_Id, pageType);
            execute(request, this);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        int max_fetch_id = Integer.MAX_VALUE; // 默认请求大的id
        Request request = RequestFactory.create(10, max_fetch_id, pageType);
        execute(request, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        String type = "";
        if (pageType == 5) {
            type = "我的消息-PK消息";
        } else if (pageType == 6) {
            type = "我的消息-评论";
        } else if (pageType == 12) {
            type = "我的消息-赞";
        }
        // 统计页面
        AnalyticsTracker.getInstance().track(new String[]{"pageName", type});
    }

    @Override
    public void onResponse(Request request, Response response) {
        int requestType = request.getType();

        switch (requestType) {
            case 10: // 刷新消息列表
                if (response.isSuccess()) {
                    // A non-null result replaces the in-memory list and the cache of this page
                    // type, where it has one. A null result keeps the current list but still ends
                    // the refresh.
                    ArrayList<MessageEn> lastMessages = (ArrayList<MessageEn>) response.getData();
                    if (null != lastMessages) {
                        if (pageType == 5) {
                            messageDao.replaceNotices(lastMessages);
                        } else if (pageType == 6) {
                            messageDao.replaceReminders(lastMessages);
                        }
                        messages = lastMessages;
                    }
                    // A fresh list turns load-more back on; a later type-11 reply with no rows
                    // turns it off again.
                    listView.setHasMoreData(true);
                    refreshLayout.refreshFinish(0);
                    refreshLayout.setRefreshEnabled(true);
                    adapter.notifyDataSetChanged();

                    // Checks the current list, so a null reply over an empty list still shows the
                    // empty text.
                    loadingView.showEmptyIfNeeded(messages, "暂无消息");

                } else {
                    onFailure(request, response.getMessage());
                }
                break;

            case 11: // 加载更早的消息
                if (response.isSuccess()) {
                    ArrayList<MessageEn> moreMessages = (ArrayList<MessageEn>) response.getData();
                    // A null or empty page means the oldest message has been reached, so load-more
                    // stays off until the next type-10 reply.
                    if (moreMessages != null && moreMessages.size() != 0) {
                        messages.addAll(moreMessages);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setHasMoreData(false);
                    }
                    // The load-more spinner is closed whether or not rows came back.
                    listView.loadFinish(0);
                } else {
                    onFailure(request, response.getMessage());
                }
                break;

            default:
                if (!response.isSuccess()) {
                    onFailure(request, response.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, String errorInfo) {
        // Hides both the dialog and the in-list loading view before the cleanup for each request
        // type.
        hideLoadingDialog();
        loadingView.hideLoading();
        int requestType = request.getType();
        switch (requestType) {
            case 10:
                refreshLayout.setRefreshEnabled(true);
                refreshLayout.refreshFinish(1);
                // The error view with its retry replaces the list only when there is nothing to
                // show; otherwise the current rows stay visible.
                if (messages == null || messages.size() == 0) {
                    loadingView.showError("消息列表加载失败");
                }
                break;
            case 11:
                listView.loadFinish(1);
                break;
            default:
                // Request types other than 10 and 11 only get a toast.
                showToast(errorInfo);
        }
    }

    public class PkMessageAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        public MessageEn getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not message ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PkMessageViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, so injection runs once per
            // inflated row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.pers_item_my_message, null);
                viewHolder = new PkMessageViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PkMessageViewHolder) convertView.getTag();
            }
            final MessageEn message = getMessage(position);

            // add_time is in seconds. The cast to long comes before multiplying by 1000 so large
            // values don't overflow int; for example, 2,000,000,000 s becomes 2,000,000,000,000
            // ms.
            viewHolder.titleView.setText(formatDate((long) message.add_time * 1000));
            viewHolder.timeView.setText(formatTime((long) message.add_time * 1000));
            viewHolder.contentView.setText(message.content);
            // Sets the label only for page type 5; other types keep whatever text the row layout
            // supplies.
            if (5 == pageType) {
                viewHolder.detailView.setText("去PK");
            }

            // Opening a message requires the host activity to be MessageMainNewActivity; any other
            // host makes the cast throw ClassCastException.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ((MessageMainNewActivity) getActivity()).openMessage(getActivity(), message);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

        public class PkMessageViewHolder {

            @ViewInject(R.id.tv_date)
            TextView titleView;
            @ViewInject(R.id.tv_time)
            TextView timeView;
            @ViewInject(R.id.tv_content)
            TextView contentView;
            @ViewInject(R.id.tv_detail)
            TextView detailView;
        }
    }

    /**
     * Uses the default time zone and locale to give year.month.day followed by a trailing space,
     * and builds a new formatter on every call.
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd ");
        return format.format(date);
    }

    private String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        // Gives 24-hour hours and minutes, using the same default time zone as formatDate.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
}
