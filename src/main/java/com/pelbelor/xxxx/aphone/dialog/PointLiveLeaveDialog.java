/*
 * Builds a titled two-button MessageDialog. "继续观看" only closes it, while "离开" closes it and then
 * calls both LeaveListener methods in turn. Both methods default to empty, so an implementer
 * overrides whichever one it uses. showDialog adds the fragment to the activity's support fragment
 * manager under a fixed tag.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Asks whether to leave the live lesson; "离开" tells the listener, "继续观看" stays.
 */
public class PointLiveLeaveDialog extends BaseDialogFragment {
    private LeaveListener leaveListener;

    public static PointLiveLeaveDialog newInstance(LeaveListener listener) {
        PointLiveLeaveDialog dialog = new PointLiveLeaveDialog();
        dialog.leaveListener = listener;
        return dialog;
    }

    public void showDialog(FragmentActivity activity) {
        // The tag matches the class name, so the fragment can be looked up by that string.
        show(activity.getSupportFragmentManager(), "PointLiveLeaveDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("直播正在进行中，确定要离开吗？");
        dialog.setNegativeButton("继续观看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setPositiveButton("离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (leaveListener != null) {
                    // Both methods are called, onLeave first; a listener that overrides both has
                    // both run on one tap.
                    leaveListener.onLeave();
                    leaveListener.onConfirm();
                }
            }
        });
        return dialog.getDialog();
    }

    /** Told when the user leaves; callers implement either method. */
    public interface LeaveListener {
        default void onLeave() {
        }

        default void onConfirm() {
        }
    }
}
