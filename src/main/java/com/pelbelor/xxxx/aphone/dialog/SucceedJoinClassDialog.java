/*
 * Shows a fixed title and message in a MessageDialog with a single acknowledging button.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Tells the pupil that joining the class worked.
 */
public class SucceedJoinClassDialog extends BaseDialogFragment {

    public static SucceedJoinClassDialog newInstance() {
        return new SucceedJoinClassDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("加入班级成功");
        dialog.setMessage("你已成功加入班级，快去完成老师布置的作业吧！");
        // The button is given a null listener, so this fragment hears nothing when it is pressed
        // and offers no callback to the caller.
        dialog.setPositiveButton("知道了", null);
        return dialog.getDialog();
    }
}
