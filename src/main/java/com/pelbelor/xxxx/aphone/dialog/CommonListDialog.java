/*
 * Shows a bottom-sheet list of CommonListEntity rows and reports the tapped row to a
 * SelectionListener. newInstance stores the list as a serializable argument, onCreate copies it
 * into entries, and bindView builds a vertical RecyclerView over entries. A row tap passes that
 * row's id and then its tag to the listener, then dismisses. Taps on the empty area or the top
 * frame dismiss with state loss allowed. The listener lives only in a field set by
 * setDismissCallback, so a dialog the framework recreates from its arguments has no listener until
 * one is set again.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.CommomListAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonListDialog extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * Null means a row tap only dismisses the dialog.
     */
    SelectionListener listener;
    CommomListAdapter adapter;
    public static final String LIST_KEY = "KEY_LIST";

    private List<CommonListEntity> entries = new ArrayList<>();

    private RecyclerView recyclerView;
    private FrameLayout topLayout;
    private View emptySpace;

    public static CommonListDialog newInstance(ArrayList<CommonListEntity> entities) {
        CommonListDialog commonListDialog = new CommonListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST_KEY, entities);
        commonListDialog.setArguments(bundle);
        return commonListDialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.level_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Clearing first keeps entries from holding the rows twice if onCreate runs again on
            // this instance.
            entries.clear();
            entries.addAll((List<CommonListEntity>) bundle.getSerializable(LIST_KEY));
        }
    }

    @Override
    public void bindView(ViewHolder v, BaseBottomDialogFragment dialog) {
        recyclerView = (RecyclerView) v.findView(R.id.recyclerView);
        topLayout = (FrameLayout) v.findView(R.id.fl_top);
        emptySpace = v.findView(R.id.empty_space);
        emptySpace.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommomListAdapter(entries);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both callbacks read the same row, id first and then tag; dismiss runs after them
                // whether or not a listener is set.
                if (listener != null) {
                    listener.onItemSelected(entries.get(position).id);
                    listener.onItemTagSelected(entries.get(position).tag);
                }
                dismiss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_space:
            case R.id.fl_top:
                // Allows dismissal even after the activity has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
                break;
        }
        // Every click is reported to the analytics helper, including clicks on views that match no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setDismissCallback(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    public interface SelectionListener {
        void onItemSelected(int id);

        void onItemTagSelected(Object tag);
    }
}
