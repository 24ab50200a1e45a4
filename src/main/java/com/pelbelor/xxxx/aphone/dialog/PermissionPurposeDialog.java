/*
 * Title, message and callback are passed to newInstance and kept only in fields, not in the
 * arguments. onCreateDialog puts them into a MessageDialog with two buttons, each of which closes
 * the dialog before calling its own callback method. show(FragmentManager) adds it under a fixed
 * tag.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Explains why a permission is about to be asked for; "去授权" lets the caller ask (onConfirm),
 * "取消" does not (onCancel).
 */
public class PermissionPurposeDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private PermissionCallback callback;

    public static PermissionPurposeDialog newInstance(String title, String content, PermissionCallback callback) {
        PermissionPurposeDialog dialog = new PermissionPurposeDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.callback = callback;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "PermissionPurposeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        // Passes false to MessageDialog's setCanCancel; the callback is reached only through the
        // two buttons below.
        dialog.setCanCancel(false);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.setPositiveButton("去授权", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onConfirm, so whatever the caller starts there begins with this
                // dialog already closing.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return dialog.getDialog();
    }

    public interface PermissionCallback {
        void onConfirm();

        void onCancel();
    }
}
