package com.pelbelor.xxxx.aphone.english.fragment.mclass;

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
 * page, the next page fetched when the list is scrolled to its end.
 */
public class StudentMessageFragment extends BaseFragment implements RequestCallback {

    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private MessageAdapter adapter;
    private List<StudentMessageEntity> messages = new ArrayList<>();
    private int page = 1;
    private boolean loading;
    private boolean noMore;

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
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadPage();
                    }
                }
            });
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
        execute(RequestFactory.create(getRequestType(), getMessageType(), page), this);
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        loading = false;
        if (!response.isSuccess()) {
            showToast(response.getMsg());
            return;
        }
        List<StudentMessageEntity> list = (List<StudentMessageEntity>) response.getData();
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
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.addView(new TextView(parent.getContext()));
                row.addView(new TextView(parent.getContext()));
            }
            StudentMessageEntity message = getItem(position);
            String content = TextUtils.isEmpty(message.message_content) ? "" : message.message_content;
            ((TextView) row.getChildAt(0)).setText(Html.fromHtml(content));
            ((TextView) row.getChildAt(1)).setText(message.add_time_str);
            return row;
        }
    }
}
