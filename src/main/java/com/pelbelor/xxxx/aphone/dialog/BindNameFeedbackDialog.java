/*
 * Builds its whole text once, when the dialog is created, from the list given to newInstance; the
 * returned Dialog is the one wrapped by MessageDialog, whose single button is given a null
 * listener.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import java.util.ArrayList;

/**
 * Binding feedback: the names on the class roster that are already claimed, so a pupil whose
 * name is among them knows to tell the teacher.
 */
public class BindNameFeedbackDialog extends zhl.common.base.BaseDialogFragment {
    private ArrayList<RosterInfoEntity> claimedStudents;

    public static BindNameFeedbackDialog newInstance(ArrayList<RosterInfoEntity> claimedStudents) {
        BindNameFeedbackDialog dialog = new BindNameFeedbackDialog();
        dialog.claimedStudents = claimedStudents;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("绑定反馈");
        StringBuilder message = new StringBuilder();
        // Null and empty lists take the same branch, so a caller with no roster data can pass
        // null.
        if (claimedStudents == null || claimedStudents.isEmpty()) {
            message.append("班级里还没有同学绑定姓名。");
        } else {
            message.append("以下姓名已被绑定：\n");
            for (int i = 0; i < claimedStudents.size(); i++) {
                // The separator goes before every name but the first: names A, B, C give "A、B、C".
                message.append(i > 0 ? "、" : "").append(claimedStudents.get(i).real_name);
            }
            message.append("\n如果你的姓名被别人绑定了，请告诉老师。");
        }
        dialog.setMessage(message.toString());
        dialog.setPositiveButton("知道了", null);
        return dialog.getDialog();
    }
}
