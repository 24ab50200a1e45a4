/*
 * Teacher-side dialog that collects a reason for rejecting a student's join request. Two preset
 * buttons each fill the reason field with a canned text and mark themselves selected; the user may
 * still edit the text. Confirm requires non-empty text, hands it to the RejectCallback given to
 * newInstance, and dismisses.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 老师页面，拒绝学生加入班级理由对话框
 */
public class ClassRejectApplyDialog extends BaseDialogFragment {
    @ViewInject(R.id.btn_reject1)
    Button rejectOneButton;
    @ViewInject(R.id.btn_reject2)
    Button rejectTwoButton;
    @ViewInject(R.id.btn_go)
    Button confirmButton;
    @ViewInject(R.id.et_msg)
    private EditText reasonEdit;

    private Dialog dialog;
    /**
     * The callback is kept in a plain field, not in the arguments bundle, so an instance recreated
     * by the system has none. The null check on confirm handles that case.
     */
    public static ClassRejectApplyDialog newInstance(RejectCallback callback) {
        ClassRejectApplyDialog dialog = new ClassRejectApplyDialog() ;
        dialog.callback = callback ;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and cached; later calls return the same instance.
        if (null == dialog) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.me_class_reject_apply_dialog);
            dialog.getWindow().getAttributes().width = ObjectUtils.dipToPx(getActivity(), 315.0F);
            dialog.getWindow().getAttributes().height = ObjectUtils.dipToPx(getActivity(), 300.0F);
            dialog.getWindow().setGravity(Gravity.CENTER);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            initContent();
        }

        return dialog;
    }

    @Override
    public void initListeners() {
        confirmButton.setOnClickListener(this);
        rejectOneButton.setOnClickListener(this);
        rejectTwoButton.setOnClickListener(this);
    }

    @Override
    public void initContent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                // The emptiness check is on the untrimmed text.
                if (ObjectUtils.isEmpty((Object) reasonEdit.getText().toString())) {
                    showToast("请填写拒绝的理由");
                } else {
                    if (null != callback) {
                        callback.onReject(reasonEdit.getText().toString());
                    }
                    // Dismisses even when no callback is set, so the reason is simply dropped.
                    dismiss();
                }
                break;
            case R.id.btn_reject1:
                // The two preset buttons act as a pair: selecting one deselects the other.
                rejectOneButton.setSelected(true);
                rejectTwoButton.setSelected(false);
                // Clearing and then appending replaces any typed text and leaves the cursor after
                // the preset reason.
                reasonEdit.setText("");
                reasonEdit.append("你不是我们班上的，请加入你自己的班级！");
                break;
            case R.id.btn_reject2:
                rejectOneButton.setSelected(false);
                rejectTwoButton.setSelected(true);
                reasonEdit.setText("");
                reasonEdit.append("无法确认你的身份，请在申请的时候填写你的真实名字！");
                break;
        }
    }

    RejectCallback callback;
    public interface RejectCallback {
        void onReject(String msg);
    }
}
