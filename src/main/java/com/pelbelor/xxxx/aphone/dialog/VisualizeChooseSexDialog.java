/*
 * Offers two buttons in a MessageDialog and hands the matching sex code to the SexSelectListener
 * passed to newInstance: the negative button gives SEX_BOY and the positive one gives SEX_GIRL.
 * Both go through choose, which closes the dialog before calling back.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Asks for the figure's sex before the pupil's figure is made: boy (1) or girl (2).
 */
public class VisualizeChooseSexDialog extends BaseDialogFragment {
    public static final int SEX_BOY = 1;
    public static final int SEX_GIRL = 2;
    /**
     * Held only in this field, set by newInstance; a null listener makes both buttons just close
     * the dialog.
     */
    private SexSelectListener listener;

    public static VisualizeChooseSexDialog newInstance(SexSelectListener listener) {
        VisualizeChooseSexDialog dialog = new VisualizeChooseSexDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("选择形象");
        dialog.setMessage("请选择你的形象性别");
        dialog.setNegativeButton("男孩", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(SEX_BOY);
            }
        });
        dialog.setPositiveButton("女孩", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(SEX_GIRL);
            }
        });
        return dialog.getDialog();
    }

    /**
     * Dismisses first, allowing state loss so the call does not throw if the activity has already
     * saved its state, and then passes the code on.
     */
    private void choose(int sex) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onSexSelected(sex);
        }
    }

    public interface SexSelectListener {
        void onSexSelected(int sex);
    }
}
