/*
 * Shows why a scan gave no usable result, using the error text passed to start. Both back and
 * scan-again just finish, which returns to the screen underneath. When that screen is
 * CodeScanActivity, its onStart restarts scanning.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;

public class CodeScanNullActivity extends StatisticsBaseActivity {

    public static final String EXTRA_ERROR = "key_error";

    @BindView(R.id.tv_back)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvBack;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.scan_again)
    TextView scanAgain;

    public static void start(Context context, String errorMsg) {
        Intent intent = new Intent(context, CodeScanNullActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the stack instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ERROR, errorMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_null_layout);
        ButterKnife.bind(this);

        // The fallback text is used only when there is no intent. If the intent lacks the extra,
        // getStringExtra returns null and the view is left with no text.
        if (getIntent() != null) {
            String error = getIntent().getStringExtra(EXTRA_ERROR);
            tvError.setText(error);
        } else {
            tvError.setText("扫描无结果，请重试");
        }
    }

    @OnClick({R.id.tv_back, R.id.scan_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Scan-again does the same as back: finishing returns to the scanner.
            case R.id.scan_again:
                finish();
                break;
        }
    }
}
