/*
 * Shows the scanned text passed to start in a text view, with a back control that finishes the
 * screen.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class CodeScanTextActivity extends StatisticsBaseActivity {
    private static final String EXTRA_TEXT = "KEY_TEXT";
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_content)
    android.widget.TextView tvContent;
    /**
     * Starts empty, but is replaced by the extra whenever an intent exists, so a missing extra
     * leaves it null.
     */
    private String text = "";

    public static void start(Context context, String result) {
        Intent intent = new Intent(context, CodeScanTextActivity.class);
        // SINGLE_TOP reuses an instance already on top rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The text travels in a Bundle under EXTRA_TEXT; getStringExtra with the same key reads it
        // back in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TEXT, result);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_text_layout);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            text = getIntent().getStringExtra(EXTRA_TEXT);
        }
        tvContent.setText(text);
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
