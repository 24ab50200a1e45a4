/*
 * Shows who is in a live room in a list dialog whose views are built in code, with no layout file.
 * onCreateView makes a title above an empty list. onActivityCreated then sends the detail request
 * for the live id kept in the arguments. onSuccess puts the viewer count into the title and
 * replaces the list with the students' nick names. Any failed request is only toasted.
 */
package com.pelbelor.xxxx.aphone.live.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;

/**
 * The people in a live room: the live's detail (request 667) is asked for again and its students
 * are listed by nick name under the viewer count. The room's live_id says which live; the subject
 * the screens also hand in plays no part in that request.
 */
public class LiveFansListDialog extends BaseDialogFragment implements RequestCallback {

    private static final String KEY_LIVE_ID = "KEY_LIVE_ID";

    private TextView titleView;
    private ArrayAdapter<String> adapter;

    /**
     * Only liveId goes into the arguments bundle; subjectId is dropped here.
     */
    public static LiveFansListDialog newInstance(int liveId, int subjectId) {
        LiveFansListDialog dialog = new LiveFansListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIVE_ID, liveId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) takes scaled pixels (sp), while setPadding below takes raw
        // pixels.
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        ListView listView = new ListView(getContext());
        // Uses the platform's one-line list item and starts empty; onSuccess fills it.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReqLive reqLive = new ReqLive();
        // Without arguments the request asks for live_id 0.
        reqLive.live_id = getArguments() != null ? getArguments().getInt(KEY_LIVE_ID) : 0;
        // Sent in onActivityCreated, which runs after onCreateView, so titleView and the adapter
        // exist by the time this callback is set up.
        execute(RequestFactory.create(667, reqLive), this);
    }

    @Override
    public void onSuccess(RequestInfo info, AbsResult result) {
        // A failed result, or a reply that arrives with no adapter, goes through onFailure and
        // only its message is toasted.
        if (!result.isSuccess() || adapter == null) {
            onFailure(info, result.getMsg());
            return;
        }
        RspLiveEntity live = (RspLiveEntity) result.getData();
        List<String> names = new ArrayList<>();
        int count = 0;
        // A reply without avatar info leaves the count at 0 and the list empty, so the title reads
        // "0人在看".
        if (live != null && live.student_avatar_info != null) {
            count = live.student_avatar_info.viewer_count;
            if (live.student_avatar_info.student_info_list != null) {
                for (RspLiveEntity.Student student : live.student_avatar_info.student_info_list) {
                    names.add(student.nick_name);
                }
            }
        }
        // The count comes from viewer_count, not from the number of names. A viewer_count of 12
        // with 5 listed students shows "12人在看" above 5 rows.
        titleView.setText(count + "人在看");
        // Clearing before addAll makes each reply replace the list rather than add to it.
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void onFailure(RequestInfo info, String message) {
        toast(message);
    }
}
