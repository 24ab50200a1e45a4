/*
 * Screen where the user types a custom tag of at most 8 characters and returns it to the calling
 * activity. A text watcher updates a hint as the user types. The add button validates the trimmed
 * text before handing it back through setResult, while the back button closes with no result.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseActivity;

/**
 * 添加自定义标签页面
 *
 */

public class AddUserTagActivity extends BaseActivity {


    /**
     * Passed by start to startActivityForResult; the caller matches it in onActivityResult and
     * reads EXTRA_TAG when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE = 101;
    public static final String EXTRA_TAG = "key_tag";
    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.et_input_tag)
    EditText etInputTag;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.tv_add)
    TextView tvAdd;
    /**
     * Length is counted on trimmed text both in the hint and on add, so leading and trailing
     * spaces never count. The toast in onClick spells out 8, so it must change along with this
     * value.
     */
    private final int maxLength = 8;

    public static void start(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, AddUserTagActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_tag);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();

        tvBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        etInputTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, ten characters after trimming give a hint built from 8 and 2, the
                // over-limit count; eight or fewer restore the default hint.
                int length = s.toString().trim().length();
                if (length > maxLength) {
                    tvHint.setText(getString(R.string.input_tag_limit_hint, maxLength, length - maxLength));
                } else {
                    tvHint.setText(R.string.add_user_tag_more_limit);
                }
            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                // Empty input returns early after recording the click, while over-long input
                // breaks to the shared tracking call at the end, so every path records the click
                // once.
                String tag = etInputTag.getText().toString().trim();
                if (TextUtils.isEmpty(tag)) {
                    toast("自定义标签不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (tag.length() > maxLength) {
                    toast("自定义标签最多8个字");
                    break;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_TAG, tag);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
