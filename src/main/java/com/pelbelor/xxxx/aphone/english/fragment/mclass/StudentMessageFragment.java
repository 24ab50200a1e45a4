/*
 * Shows a paged list of a student's messages and lets the student act on one. Pages are fetched as
 * the list scrolls to its end. The messages list is shared by the adapter and the click handler,
 * and a row's position indexes it. Tapping an unhandled message sends request 155 or 170. A
 * successful action clears the list and reloads from page 1, and pageRequest marks which list
 * response is current so replies to earlier page requests are dropped. Subclasses change only the
 * request code and message type.
 */
package com.pelbelor.xxxx.aphone.english.fragment.mclass;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMessageActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 班级消息: the class messages of ClassMessageActivity's first page (request 153, type 1), 20 a
 * page, the next page fetched when the list is scrolled to its end; a message tapped is handled ({@link #handle}).
 */
public class StudentMessageFragment extends BaseFragment implements RequestCallback {

    /**
     * Not sent to the server; used only to detect the last page, e.g. a reply of 20 items allows
     * another fetch, while 7 sets noMore.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private MessageAdapter adapter;
    private List<StudentMessageEntity> messages = new ArrayList<>();
    /**
     * Next page to ask for; it starts at 1 and advances only after a non-null page arrives.
     */
    private int page = 1;
    /**
     * Set while a page request is out, so the many onScroll calls at the end of the list start
     * only one fetch.
     */
    private boolean loading;
    private boolean noMore;
    /**
     * Compared by identity with each reply, so a page answered after a reset cannot append stale
     * rows.
     */
    private Request pageRequest;

    public static StudentMessageFragment newInstance() {
        return new StudentMessageFragment();
    }

    /** request code of the message list */
    protected int getRequestType() {
        return 153;
    }

    /** message type, 1 class messages, 2 gift messages (as ClassMessageActivity.markMessageRead) */
    protected int getMessageType() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListView outlives the fragment's view. On reuse it is detached from its old parent
        // because Android refuses to add a view that still has a parent. The first page is loaded
        // only on first creation.
        if (listView == null) {
            listView = new ListView(getActivity());
            adapter = new MessageAdapter();
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A zero count skips the empty list, whose first page is fetched directly
                    // instead.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadPage();
                    }
                }
            });
            // No headers are added, so the click position maps straight into messages.
            listView.setOnItemClickListener((parent, view, position, id) -> handle(messages.get(position)));
            loadPage();
        } else if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        pageRequest = RequestFactory.create(getRequestType(), getMessageType(), page);
        execute(pageRequest, this);
    }

    /**
     * Handles an unhandled message: a class message is read (request 155), a classmate's ask for a gift is given or
     * refused (request 170, result 1 or 2); the list is then fetched again to show it handled.
     */
    private void handle(StudentMessageEntity message) {
        // A nonzero do_with_status means already handled; expired messages are also left alone.
        if (message.do_with_status != 0 || message.if_expire == 1) {
            return;
        }
        // A class message is marked read at once. A gift message opens the give/refuse dialog only
        // when a classmate asked for it; otherwise a tap does nothing.
        if (getMessageType() == 1) {
            execute(RequestFactory.create(155, message.id, 1), this);
        } else if (!TextUtils.isEmpty(message.request_user_name)) {
            new AlertDialog.Builder(getActivity()).setMessage(message.request_user_name + "：" + message.request_info)
                    .setPositiveButton("送给TA", (dialog, which) -> execute(RequestFactory.create(170, message.id, 1), this))
                    .setNegativeButton("拒绝", (dialog, which) -> execute(RequestFactory.create(170, message.id, 2), this)).show();
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // Replies to the 155 and 170 actions are handled here and never reach the page logic
        // below.
        if (request.getType() == 155 || request.getType() == 170) {
            if (response.isSuccess()) {
                // Integer.valueOf(1).equals avoids unboxing a missing "result" param; only a gift
                // given, not a refusal, refreshes the session.
                if (request.getType() == 170 && Integer.valueOf(1).equals(request.getParams().get("result"))) {
                    // A gift given took its coins: the session reads them again, as 赠送 does.
                    UserSessionSync.refreshUserSession();
                }
                ((ClassMessageActivity) getActivity()).markMessageRead(getMessageType());
                // The reset order matters: the adapter is told the list is empty, and loading must
                // be false before loadPage or its guard would return without fetching.
                messages.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                noMore = false;
                loading = false;
                loadPage();
            } else {
                showToast(response.getMsg());
            }
            return;
        }
        // A reply to a page request that is no longer current is ignored.
        if (request != pageRequest) {
            return;
        }
        loading = false;
        if (!response.isSuccess()) {
            showToast(response.getMsg());
            return;
        }
        List<StudentMessageEntity> list = (List<StudentMessageEntity>) response.getData();
        // A null or short page ends paging.
        if (list == null || list.size() < PAGE_SIZE) {
            noMore = true;
        }
        if (list != null) {
            messages.addAll(list);
            page++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // A failure of an earlier list request is dropped. Any other failure, of the current page
        // or of an action, clears loading so that scrolling can retry, and shows the message.
        if (request.getType() == getRequestType() && request != pageRequest) {
            return;
        }
        loading = false;
        showToast(message);
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public StudentMessageEntity getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; each has three TextViews, created once: content (0), time (1) and
            // state (2).
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                // Converts 12 dp to pixels, e.g. density 2.0 gives 24 px.
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.addView(new TextView(parent.getContext()));
                row.addView(new TextView(parent.getContext()));
                row.addView(new TextView(parent.getContext()));
            }
            StudentMessageEntity message = getItem(position);
            String content = TextUtils.isEmpty(message.message_content) ? "" : message.message_content;
            ((TextView) row.getChildAt(0)).setText(Html.fromHtml(content));
            ((TextView) row.getChildAt(1)).setText(message.add_time_str);
            // do_with_status indexes these labels: for class messages 0 未读, 1 已读; for gift
            // messages 0 待处理, 1 已送出, 2 已拒绝.
            String[] states = getMessageType() == 1 ? new String[]{"未读", "已读"} : new String[]{"待处理", "已送出", "已拒绝"};
            // A state is shown only for class messages and for gift messages that carry a
            // classmate's request; a status past the array, e.g. 2 for a class message, shows
            // nothing.
            boolean handles = getMessageType() == 1 || !TextUtils.isEmpty(message.request_user_name);
            ((TextView) row.getChildAt(2)).setText(handles && message.do_with_status < states.length ? states[message.do_with_status] : "");
            return row;
        }
    }
}
