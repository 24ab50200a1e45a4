/*
 * Shows a centered confirm dialog with cancel and confirm buttons that back presses and outside
 * touches cannot close. Both buttons dismiss it through dismissAllowingStateLoss, and confirm then
 * calls the Callback given to newInstance. initData does nothing, so the hint text comes from the
 * layout.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseDialogFragment;

public class WordListenerWriteCloseDialog extends BaseDialogFragment {


    @ViewInject(R.id.tv_hint)
    TextView hintView;
    @ViewInject(R.id.tv_cancel)
    TextView cancelView;
    @ViewInject(R.id.tv_confirm)
    TextView confirmView;

    /**
     * Kept in a plain field rather than the arguments bundle, so a fragment the system recreates
     * has a null callback and confirm only closes it.
     */
    private Callback callback;

    private Dialog dialog;

    public static WordListenerWriteCloseDialog newInstance(Callback callback) {
        WordListenerWriteCloseDialog dialog = new WordListenerWriteCloseDialog();
        dialog.callback = callback;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.word_listener_write_close_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams.WRAP_CONTENT);
                ViewUtils.inject(this, dialogWindow.getDecorView());
                initData();
                setListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // dismissAllowingStateLoss still closes the dialog after the host has saved its
                // state, where dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                // Dismisses first and then calls the callback, so onConfirm runs while the dialog
                // is already closing.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            default:
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onConfirm();
    }
}
