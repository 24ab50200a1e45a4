/*
 * Builds a two-button MessageDialog and returns its underlying Dialog. The listener is held only
 * in a field set by newInstance, so a fragment the system recreates has none, and "继续练习" then only
 * closes the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Tells that this level was already passed, so practising it again earns no more pine nuts;
 * "继续练习" tells the listener.
 */
public class MathPracticeLevelHintDialog extends BaseDialogFragment {
    private OnConfirmListener confirmListener;

    public static MathPracticeLevelHintDialog newInstance(OnConfirmListener listener) {
        MathPracticeLevelHintDialog dialog = new MathPracticeLevelHintDialog();
        dialog.confirmListener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage("本关已经闯过了，再次练习不能获得松果哦");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setPositiveButton("继续练习", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; with no listener the button
                // just closes it.
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        return dialog.getDialog();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
