package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Shown when a lesson video ends, with the gold that watching it earned: the action button (e.g.
 * "去做练习") goes on to what follows the video (onSkip), "再看一遍" stays.
 */
public class SkipDialog extends BaseDialogFragment {
    private String actionText;
    private int gold;
    private OnSkipListener onSkipListener;

    /** extra: the gold earned (type 1; type 2 passes none); the text names where the skip leads. */
    public static SkipDialog newInstance(int type, String actionText, int extra) {
        SkipDialog dialog = new SkipDialog();
        dialog.actionText = actionText;
        dialog.gold = extra;
        return dialog;
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.onSkipListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(gold > 0 ? "视频已看完\n获得金币 " + gold + " 个" : "视频已看完");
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
