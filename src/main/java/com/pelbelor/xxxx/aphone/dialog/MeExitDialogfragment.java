/*
 * Shows a centered, dimmed confirmation dialog with a cancel and a confirm button for leaving the
 * account. Cancel only dismisses it. Confirm posts a logout LoginEvent on the default EventBus and
 * leaves closing the dialog to whatever handles that event.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.LoginEvent;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

public class MeExitDialogfragment extends BaseDialogFragment {

    @ViewInject(R.id.btn_cancel)
    Button cancelButton;

    @ViewInject(R.id.btn_sure)
    Button sureButton;

    private Dialog dialog;

    public static MeExitDialogfragment newInstance() {
        return new MeExitDialogfragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is built once per fragment instance and cached, so a second onCreateDialog
        // call returns the same window with its listeners already bound.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.me_exit_dialogfragment);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getAttributes().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            dialog.setCanceledOnTouchOutside(true);
            // Injection fills the two @ViewInject button fields from the content view, so it must
            // run before bindListeners, which dereferences them.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());

            initViews();
            bindListeners();
        }
        return dialog;
    }

    @Override
    public void bindListeners() {
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:

                // The event carries a null payload, and this branch does not call dismiss().
                EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginType.LOGIN_OUT,null));

                break;
            default:
                break;
        }
        // Every click, including ids that match no case, is reported to the analytics helper after
        // the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
