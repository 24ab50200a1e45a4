/*
 * Centered, full-width prompt with an open text and a close icon. newInstance stores an
 * OpenListener on the instance, and onCreateDialog builds and caches the dialog and binds both
 * clicks. The open action dismisses the prompt before calling the listener. Every dismissal is
 * forwarded to the inherited onDismissed().
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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

public class NotificationHintDialog extends MathBaseDialog {

    @ViewInject(R.id.tv_open)
    private TextView openText;

    @ViewInject(R.id.iv_close)
    private ImageView closeIcon;

    private OpenListener listener;

    private Dialog dialog;

    public static NotificationHintDialog newInstance(OpenListener listener) {
        NotificationHintDialog dialog = new NotificationHintDialog();
        // The listener is kept only in a field, not in the arguments. An instance the framework
        // recreates without newInstance therefore has none, which is why onClick checks for null.
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.notification_hint_dialog);
            // Because the dismiss listener is set on the Dialog itself, closing through either
            // button or through back all reaches onDismissed().
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismissed();
                }
            });

            Window window = dialog.getWindow();
            // View injection and listener binding run only when the window exists, since the views
            // are looked up through its decor view.
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        openText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void show(FragmentActivity activity) {
        super.show(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                // The dialog is dismissed before onOpen runs, so the listener acts while the
                // prompt is already closing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onOpen();
                }

                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OpenListener {
        void onOpen();
    }
}
