/*
 * Keeps the pine-nut flag both in a field and in the arguments, but the listener only in a field.
 * onCreateDialog first restores what a recreated fragment lost, then builds a MessageDialog whose
 * message depends on that flag. Either button closes the dialog; only "离开" goes on to the
 * listener.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Asks whether to leave a practice before it is done; when the practice still earns pine nuts
 * it says they will be lost. "离开" tells the listener.
 */
public class MathPracticeLeaveDialog extends BaseDialogFragment {
    private LeaveListener leaveListener;
    private boolean enableNut;
    private static final String ARG_ENABLE_NUT = "enable_nut";

    public static MathPracticeLeaveDialog newInstance(LeaveListener listener, boolean enableNut) {
        MathPracticeLeaveDialog dialog = new MathPracticeLeaveDialog();
        dialog.leaveListener = listener;
        dialog.enableNut = enableNut;
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLE_NUT, enableNut);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Arguments win; the field set by newInstance is only the default used when the key is
            // absent.
            enableNut = getArguments().getBoolean(ARG_ENABLE_NUT, enableNut);
        }
        // The listener is not saved with the fragment, so after recreation the host activity is
        // used when it implements LeaveListener.
        if (leaveListener == null && getActivity() instanceof LeaveListener) {
            leaveListener = (LeaveListener) getActivity();
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(enableNut ? "练习还没完成，现在离开将拿不到松果哦，确定离开吗？" : "练习还没完成，确定离开吗？");
        dialog.setNegativeButton("继续练习", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setPositiveButton("离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, with state loss allowed, then tells the listener if one is set.
                dismissAllowingStateLoss();
                if (leaveListener != null) {
                    leaveListener.onLeave();
                }
            }
        });
        return dialog.getDialog();
    }

    public interface LeaveListener {
        void onLeave();
    }
}
