/*
 * Shows the gifts that the user with a given uid has received, in a three-column grid. onCreate
 * reads the uid from the arguments, and onAttach keeps the context used to build the grid.
 * onCreateView inflates the layout, injects the views and calls initViews, which sends request 166
 * behind a loading view. onSuccess fills the grid, while empty or failed results go to the loading
 * view, whose retry sends the same request again.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.GiftAdapter;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class GiftFragment extends BaseFragment implements RequestCallback {

    private static final String ARG_UID = "UID";

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    /**
     * This stays 0 when the fragment was created without arguments.
     */
    private long uid;
    /**
     * Set in onAttach, which runs before onCreateView, so initViews can use it.
     */
    private Context context;
    private GiftAdapter adapter;
    /**
     * Holds one entry per received gift, so a gift whose number is 3 appears three times.
     */
    private List<MyGiftEntity> gifts;

    public static GiftFragment newInstance(long uid) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getLong(ARG_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        // Injection must happen before initViews, which uses recyclerView and loadingView.
        ViewUtils.inject(this, view);
        initComponent();
        initViews();
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        // A spacing of 1 dp is converted to pixels, and the column count of 3 matches the grid's
        // span.
        recyclerView.addItemDecoration(new GridSpacingDecoration(CommonUtils.dpToPx(context, 1.0F), 3));
        gifts = new ArrayList<>();
        adapter = new GiftAdapter(context, gifts);
        recyclerView.setAdapter(adapter);
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the initial request with the same uid and this fragment as the
                // callback.
                loadingView.showLoading("正在加载，请稍候...");
                execute(RequestFactory.create(166, uid), GiftFragment.this);
            }
        });
        loadingView.showLoading("正在加载，请稍候...");
        execute(RequestFactory.create(166, uid), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccess(Request request, Response response) {
        List<MyGiftEntity> results = (List<MyGiftEntity>)response.getData();
        if(results != null && results.size() > 0){
            loadingView.hideLoading();
            // gifts is cleared first, so a retry does not add the same gifts twice.
            gifts.clear();
            for(int i = 0;i < results.size();i++){
                MyGiftEntity myGiftEntity = results.get(i);
                // Each entity is added number times as the same object; for numbers 2 and 1 the
                // grid gets three cells, and the first two share one entity.
                for(int j = 0;j < myGiftEntity.number;j++){
                    gifts.add(myGiftEntity);
                }
            }
            adapter.notifyDataSetChanged();
        }else {
            // A null or empty list shows the empty message instead of the grid.
            loadingView.showEmpty(results,"还没有收到礼物");
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        // The failure text goes to the loading view; its retry listener sends request 166 again.
        loadingView.showError(message);
    }
}
