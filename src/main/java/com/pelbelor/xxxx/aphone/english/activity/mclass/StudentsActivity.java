/*
 * Pages through the class roster. loadPage sends request 145 with the user's class id, the next
 * page number and PAGE_SIZE, and onRequestResult appends the returned pupils to students and
 * refreshes StudentAdapter. The first page is requested from initComponentValue, and later pages
 * when the scroll listener sees the last row on screen. The loading and noMore flags keep one
 * request in flight at a time and stop requests once a short page arrives. A row tap opens
 * StudentInfoFragmentActivity with that pupil's uid.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 班级成员: the pupils of the user's class (request 145), a page at a time as the list is scrolled
 * to its end. A tap opens the pupil's page.
 */
public class StudentsActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * A page shorter than this marks the end of the roster.
     */
    private static final int PAGE_SIZE = 50;

    private ListView listView;
    private StudentAdapter adapter;
    private List<StudentEntity> students = new ArrayList<>();
    /**
     * 1-based number of the next page to ask for; it moves on only after a successful, non-null
     * page.
     */
    private int page = 1;
    /**
     * Set while a request is in flight; onScroll fires many times while the end is visible, and
     * this flag stops duplicate requests.
     */
    private boolean loading;
    private boolean noMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentsActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // The list must exist before these run: initComponentEvent attaches the adapter and
        // listeners, then initComponentValue starts the first load.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        adapter = new StudentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header here, so the click position indexes students directly.
                StudentInfoFragmentActivity.start(StudentsActivity.this, students.get(position).uid);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible. With no rows yet, totalItemCount is 0 and
                // nothing happens, which leaves the first page to initComponentValue.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
    }

    @Override
    public void initComponentValue() {
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // Reads the class id from the cached user info on each call.
        int classId = OwnApplicationLike.getUserInfo().class_info.class_id;
        execute(RequestFactory.create(145, classId, page, PAGE_SIZE), this);
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        loading = false;
        if (!response.isSuccess()) {
            toast(response.getMessage());
            return;
        }
        List<StudentEntity> list = (List<StudentEntity>) response.getData();
        // Example: 50 rows means another page may follow; 23 rows, an empty list or null means
        // none, so later scrolls send nothing.
        if (list == null || list.size() < PAGE_SIZE) {
            noMore = true;
        }
        if (list != null) {
            students.addAll(list);
            page++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // Clears the flag without touching page, so the next scroll to the end asks for the same
        // page again.
        loading = false;
        toast(message);
    }

    class StudentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public StudentEntity getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
            }
            row.setText(getItem(position).real_name);
            return row;
        }
    }
}
