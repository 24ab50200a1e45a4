/*
 * Bottom search sheet for a class number or a teacher's phone number, using the inputDialog style.
 * bindView wires the search button, focuses the input and makes the top area dismiss the sheet. On
 * search, trimmed input of a valid length is posted as an ArgsEvent with code 0 and the sheet
 * closes, so the receiving screen gets the text through the event bus rather than a callback.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;

/**
 * <p>搜索编辑dialog</p>
 */

public class ClassSearchDialog extends BaseBottomDialogFragment
    implements View.OnClickListener {

    private FrameLayout topLayout;
    private EditText searchEdit;

    public static ClassSearchDialog newInstance() {
        return new ClassSearchDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.inputDialog);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_class_search;
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        holder.findView(R.id.btn_search).setOnClickListener(this);
        searchEdit = (EditText) holder.findView(R.id.et_search);
        // Focus is requested so typing can start at once.
        searchEdit.requestFocus();

        topLayout = (FrameLayout) holder.findView(R.id.fl_top);
        DialogClickBinder.bindDismissOnClick(topLayout, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                String searchStr = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    showToast("请输入内容");
                } else {
                    // Only trimmed lengths of 8 or 11 pass; for example, " 12345678 " trims to 8
                    // characters and is posted, while a 9-character entry gets the error toast and
                    // the sheet stays open.
                    if (searchStr.length() == 8 || searchStr.length() == 11) {
                        de.greenrobot.event.EventBus.getDefault().post(new ArgsEvent(0, searchStr));
                        dismiss();
                    } else {
                        showToast("您输入的班号或老师的手机号有误");
                    }
                }

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        // The bottom flag is set before the base class's onStart runs.
        setShowBottom(true);
        super.onStart();
    }
}
