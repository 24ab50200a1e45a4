package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Shown when a lesson video ends: the action button (e.g. "去做练习") goes on to what follows the
 * video (onSkip), "再看一遍" stays.
 */
public class SkipDialog extends BaseDialogFragment {
    private String actionText;
    private OnSkipListener onSkipListener;

    /** type and extra are the caller's codes for where the skip leads; the text names it. */
    public static SkipDialog newInstance(int type, String actionText, int extra) {
        SkipDialog dialog = new SkipDialog();
        dialog.actionText = actionText;
        return dialog;
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.onSkipListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage("视频已看完");
        dialog.setNegativeButton("再看一遍", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setPositiveButton(TextUtils.isEmpty(actionText) ? "继续" : actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (onSkipListener != null) {
                    onSkipListener.onSkip();
                }
            }
        });
        return dialog.getDialog();
    }

    public interface OnSkipListener {
        void onSkip();
    }
}
