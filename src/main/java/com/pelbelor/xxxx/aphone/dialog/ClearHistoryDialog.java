/*
 * Shows a centred, full-width confirmation with cancel and confirm actions, and calls the listener
 * only on confirm. onCreateDialog builds the Dialog once, injects the xUtils @ViewInject fields
 * from its window, and then binds both buttons to this fragment's onClick. Back presses and
 * outside touches are disabled, so the dialog closes only through its buttons.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 清除历史记录对话框
 */
public class ClearHistoryDialog extends BaseDialogFragment {
    public interface OnConfirmListener {
        void onConfirm();
    }

    /** 提示文本 */
    @ViewInject(R.id.tv_hint)
    TextView hintView;
    /** 取消 */
    @ViewInject(R.id.tv_cancel)
    TextView cancelView;
    /** 确定 */
    @ViewInject(R.id.tv_confirm)
    TextView confirmView;

    /**
     * Cached, so onCreateDialog returns the same Dialog on later calls instead of inflating again.
     */
    private Dialog dialog;
    private OnConfirmListener listener;

    public static ClearHistoryDialog newInstance(OnConfirmListener listener) {
        ClearHistoryDialog instance = new ClearHistoryDialog();
        // The listener is held only in a field, not in the arguments, and onClick checks it for
        // null.
        instance.listener = listener;
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.clear_history_dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Together with the line above, this leaves the two buttons as the only way to close
            // the dialog.
            dialog.setCancelable(false);

            //指定对话框大小
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Injection must run before bindListeners, because the view fields stay null until
                // then.
                ViewUtils.inject(this, window.getDecorView());
                initViews();
                bindListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindListeners() {
        // Passing this compiles only because BaseDialogFragment is a View.OnClickListener.
        this.cancelView.setOnClickListener(this);
        this.confirmView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                // The dialog closes before the callback runs. The allowing-state-loss variant does
                // not throw if the host state has already been saved.
                dismissAllowingStateLoss();
                if (listener != null) {
                    this.listener.onConfirm();
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
