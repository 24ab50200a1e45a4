/*
 * Shows a screen with a back button, a title and a RecyclerView laid out vertically. ButterKnife
 * binds the views in onCreate before initComponentValue attaches the layout manager. The activity
 * registers with EventBus and takes request callbacks: failures show the message, and the loading
 * dialog is hidden after every result.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.adapter.FamousTutorAdapter;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import de.greenrobot.event.EventBus;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

public class FamousTutorActivity extends StatisticsBaseActivity implements RequestCallback {

    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private LinearLayoutManager layoutManager;
    private FamousTutorAdapter adapter;
    /**
     * Opens the screen without extras.
     */
    public static void start(Context context){
        Intent intent=new Intent(context,FamousTutorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famous_tutor_activity);
        // Must come before initComponentValue, which uses rvList.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);


    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // The response is read as an ApiRequest to check success. hideLoadingDialog below runs for
        // both outcomes.
        if (((ApiRequest) response).isSuccess()) {
            switch (request.getRequestCode()) {

            }
        } else {
            toast(response.getMessage());
        }
        hideLoadingDialog();
    }

    @Override
    public void onRequestError(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    /**
     * Called through the generated binding's debounced listener; the back view finishes the
     * screen.
     */
    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
