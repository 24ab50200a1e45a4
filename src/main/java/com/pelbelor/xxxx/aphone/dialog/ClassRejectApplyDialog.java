/*
 * Collects a reason for rejecting a class join request, offering two preset reasons or free text.
 * The two reject buttons act as a single choice: each marks itself selected, clears the other and
 * replaces the message with its preset sentence, which the user may still edit. The go button
 * requires non-empty text, hands it to the optional RejectListener and closes the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import zhl.common.base.BaseDialogFragment;

public class ClassRejectApplyDialog extends BaseDialogFragment {
    private Dialog dialog;
    @ViewInject(R.id.btn_go)
    Button btnGo;
    @ViewInject(R.id.btn_reject1)
    Button btnReject1;
    @ViewInject(R.id.btn_reject2)
    Button btnReject2;
    @ViewInject(R.id.et_msg)
    private EditText msgEdit;

    /**
     * Set only through newInstance; may be null, in which case go just closes the dialog.
     */
    private RejectListener listener;

    public static ClassRejectApplyDialog newInstance(RejectListener listener) {
        ClassRejectApplyDialog chooseGradeDialog = new ClassRejectApplyDialog();
        chooseGradeDialog.listener = listener;
        return chooseGradeDialog;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.me_class_reject_apply_dialog);
            dialog.getWindow().getAttributes().width = CommonUtils.dp2px(getActivity(), 315.0F);
            dialog.getWindow().getAttributes().height = CommonUtils.dp2px(getActivity(), 300.0F);
            dialog.getWindow().setGravity(Gravity.CENTER);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            initData();
        }
        return dialog;
    }

    @Override public void initListeners() {
        btnGo.setOnClickListener(this);
        btnReject1.setOnClickListener(this);
        btnReject2.setOnClickListener(this);
    }

    @Override public void initData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reject1:
                btnReject1.setSelected(true);
                btnReject2.setSelected(false);
                // Clearing first means append inserts the preset alone instead of adding it to
                // text already typed.
                msgEdit.setText("");
                msgEdit.append("你不是我们班上的，请加入你自己的班级！");
                break;
            case R.id.btn_reject2:
                btnReject1.setSelected(false);
                btnReject2.setSelected(true);
                msgEdit.setText("");
                msgEdit.append("无法确认你的身份，请在申请的时候填写你的真实名字！");
                break;
            case R.id.btn_go:
                // Empty text keeps the dialog open with a prompt; the click is tracked here
                // because the early return skips the tracking call at the end.
                if (CommonUtils.isEmpty((Object) msgEdit.getText().toString())) {
                    showToast("请填写拒绝的理由");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (listener != null) {
                    // The reason passed is the full edit text, so a preset the user changed is
                    // sent as edited.
                    listener.onReject(msgEdit.getText().toString());
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface RejectListener {
        void onReject(String reason);
    }
}
