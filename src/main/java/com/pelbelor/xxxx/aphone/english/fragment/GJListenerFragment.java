/*
 * Shows a two-column grid of textbook entries and opens a reading activity for the entry that is
 * tapped. setupRecyclerView runs from onActivityCreated, after recyclerView has been bound, and
 * creates the adapter. The two load methods and the click listener all use that adapter, so they
 * depend on it being created first. The fragment is also a request callback, but it reacts only to
 * failed responses.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.adapter.GjListenerAdapter;
import com.pelbelor.xxxx.aphone.english.entity.ListenEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Response;
import zhl.common.request.Request;

public class GJListenerFragment extends BaseVpFragment implements RequestCallback {

    /**
     * Set by the binding class when ButterKnife.bind runs, and set back to null by unbind, so it
     * can be used only between those two calls.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView. Both load methods and the click listener dereference it, so
     * none of them may run before onActivityCreated.
     */
    private GjListenerAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gj_listener;
    }

    @Override
    public void initViews() {
        // Both this method and onCreateView bind and assign unbinder3, so onDestroyView releases
        // whichever binding was stored last.
        unbinder3 = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {

    }

    public static GJListenerFragment newInstance() {
        return new GJListenerFragment();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }
    /**
     * Holds the Unbinder from the most recent ButterKnife.bind call until onDestroyView unbinds
     * it.
     */
    Unbinder unbinder3;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResponse(Request request, Response response) {
        // Only failures are handled: the message is shown and the loading dialog is hidden. A
        // successful response is ignored.
        if (!response.isSuccess()) {
            showToast(response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String message) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the returned view fills recyclerView before onActivityCreated calls
        // setupRecyclerView.
        unbinder3 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets recyclerView to null through the binding. A second unbind on the same Unbinder
        // throws IllegalStateException.
        unbinder3.unbind();
    }


    private void setupRecyclerView() {
        // With two columns, the eight entries from either load method lay out as four rows of two.
        GridLayoutManager manager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(manager);
        adapter = new GjListenerAdapter(context, R.layout.fragment_gj_listener_item, 7);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's raw-typed adapter parameter hides the field, so the field is
                // reached through GJListenerFragment.this to get a typed ListenEntity.
                ListenEntity bookGroup = GJListenerFragment.this.adapter.getItem(position);
                // Passes the entry's grade and volume along with the user's exercise type. A null
                // user info would throw a NullPointerException here.
                ReadBookCampaignActivity.startWithBook(GJListenerFragment.this.getContext(), bookGroup.gradeCode, bookGroup.gradeVolume, OwnApplicationLike.getUserInfo().exercise_type);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * "三年级上册",
     * "三年级下册",
     * "四年级上册",
     * "四年级下册",
     * "五年级上册",
     * "五年级下册",
     * "六年级上册",
     * "六年级下册"
     */
    private void loadPrimaryItems() {
        // Builds eight entries in label order. In each call the last two arguments step through 3
        // to 6 and 1 to 2, matching the grade and term in the label.
        List<ListenEntity> mDatas = new ArrayList<>();
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TeIBTuhAAAAPCBNwhsAAHpzQPpZQsAAABU449.png", "三年级上册", 3, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TiIVKkhAAAAPFSmE-YAAHpzQPrhwMAAABU013.png", "三年级下册", 3, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TmINEMwAAAAPCcWKxIAAHpzQPthhIAAABU762.png", "四年级上册", 4, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TqIUlt5AAAAPAOpx0UAAHpzQPvhmgAAABU350.png", "四年级下册", 4, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TqINLFeAAAAPDkFCi8AAHpzQPzS4MAAABU831.png", "五年级上册", 5, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TuIcssIAAAAPCUsOkwAAHpzQP5pmIAAABU816.png", "五年级下册", 5, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_TyIYujtAAAAPGdfx5AAAHpzQP7ikcAAABU429.png", "六年级上册", 6, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E0/dr5jH1x4_T2ICXPHAAAAPAe5b5YAAHpzQP_-cUAAABU981.png", "六年级下册", 6, 2));
        // setNewData replaces the adapter's list instead of appending to it, so each call to
        // either load method swaps out the whole grid.
        adapter.setNewData(mDatas);
    }

    /**
     * "三年级上册",
     * "三年级下册",
     * "四年级上册",
     * "四年级下册",
     * "五年级上册",
     * "五年级下册",
     * "六年级上册",
     * "六年级下册"
     */
    private void loadSecondaryItems() {
        // Uses the same eight label, grade and volume sets as loadPrimaryItems; only the image
        // addresses differ.
        List<ListenEntity> mDatas = new ArrayList<>();
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805WIe6kSAAAAPEBh9cMAAHrAgDOCPEAAABU305.png", "三年级上册", 3, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805iIdSjnAAAAPBeKeGEAAHrAgDP02QAAABU155.png", "三年级下册", 3, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805mILeCGAAAAPDzON70AAHrAgDRCmMAAABU020.png", "四年级上册", 4, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805qIBcC_AAAAPAAqldYAAHrAgDTGv0AAABU908.png", "四年级下册", 4, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805uIOF3dAAAAPFxldxkAAHrAgDURhsAAABU542.png", "五年级上册", 5, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x805yIaxApAAAAPC6pNgsAAHrAgDWazAAAABU128.png", "五年级下册", 5, 2));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x8052INGL8AAAAPHueT7wAAHrAgDXkxsAAABU284.png", "六年级上册", 6, 1));
        mDatas.add(new ListenEntity("http://static.example/group1/M06/04/E3/dr5jH1x8052IKNgkAAAAPHTQNqMAAHrAgDZRisAAABU018.png", "六年级下册", 6, 2));
        adapter.setNewData(mDatas);
    }

}
