/*
 * Shows one message text, passed in the intent under the key "msg", below a fixed title. onCreate
 * binds the views first, because initComponentEvent, which runs next, writes the title and the
 * message into bound views. Tapping the back view closes the screen.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_message)
    TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_my_message);
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    public static void start(Context context, String msg){
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra("msg",msg);
        // Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when starting an activity from outside an Activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        tvTitle.setText("消息");
        showMessage();
    }

    private void showMessage() {
        // A missing extra gives null, which TextView shows as empty text.
        String msg = getIntent().getStringExtra("msg");
        tvMessage.setText(msg);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
    }

    @OnClick({R.id.iv_back, R.id.tv_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Taps on the message arrive here and have no effect.
            case R.id.tv_message:
                break;
        }
    }
}
