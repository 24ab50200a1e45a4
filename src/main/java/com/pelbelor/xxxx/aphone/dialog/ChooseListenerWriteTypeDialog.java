/*
 * Shows a centered, full-width dialog with a close icon and a start button; it can also be
 * dismissed by tapping outside. newInstance stores an optional SwitchTypeListener, and
 * onCreateDialog builds and injects the view once. A tap on start closes the dialog and then
 * notifies the listener, while close only dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * <p>听力改写选择dialog</p>
 */

public class ChooseListenerWriteTypeDialog extends BaseDialogFragment {

    /**
     * Cached so the dialog and its click listeners are set up only once per fragment.
     */
    private Dialog dialog;

    private SwitchTypeListener listener;

    /**
     * <p>关闭按钮</p>
     */
    @ViewInject(R.id.iv_close) private ImageView closeButton;

    /**
     * <p>开始按钮</p>
     */
    @ViewInject(R.id.tv_start) private TextView startButton;

    /**
     * The listener is kept in a field and may be null; in that case start only dismisses.
     */
    public static ChooseListenerWriteTypeDialog newInstance(SwitchTypeListener listener) {
        ChooseListenerWriteTypeDialog dialog = new ChooseListenerWriteTypeDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_wlw_switch_type);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // Injection and listener setup run only when the window exists; otherwise the buttons
            // stay unbound and their clicks are never wired.
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.inject(this, window.getDecorView());
                initData();
                initListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void show(FragmentActivity mActivity) {
        super.show(mActivity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_start:
                // Dismisses before calling back, so the listener runs after the dialog has been
                // asked to close.
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the caller to react to the start button; it receives no arguments.
     */
    public interface SwitchTypeListener {
        void onTypeSelected();
    }

}
