/*
 * Shows a dim dialog that asks the user to go back or continue and reports the choice as
 * RESULT_BACK or RESULT_CONTINUE. newInstance stores a title in the arguments and onCreate reads
 * it back. onCreateDialog builds the dialog only once, sizes its window to 80% of the screen
 * width, fills the annotated button fields with xUtils and wires them in initViews. A click goes
 * to BaseDialogFragment.onClick, then to the listener, then to the tracker.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.Button;

import zhl.common.base.BaseDialogFragment;

public class AbcPKRetryDialog extends BaseDialogFragment {

    /**
     * The codes passed to OnResultListener2.onResult: 0 for the back button, 1 for continue.
     */
    public static final int RESULT_BACK = 0;
    public static final int RESULT_CONTINUE = 1;
    public static AbcPKRetryDialog newInstance(String title) {
        Bundle b = new Bundle();
        b.putString("title", title);
        AbcPKRetryDialog dialog = new AbcPKRetryDialog();
        dialog.setArguments(b);
        return dialog;
    }
    private String title;
    private Dialog dialog;
    private View contentView;
    @ViewInject (R.id.tv_Continue)
    Button continueButton;
    @ViewInject (R.id.tv_back)
    Button backButton;
    private OnResultListener2 listener;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public AbcPKRetryDialog setOnResultListener(OnResultListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a dialog created any other way has none.
        title = getArguments().getString("title");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The built dialog is cached in a field, so later calls return the same instance and do
        // not inflate the layout again.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pk_retry, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window width is 80% of the screen; on a screen 1080 px wide, that is 864 px.
            lp.width = (int) (width * 0.8);
            window.setAttributes(lp);
            // Fills the @ViewInject fields from the window's view tree. initViews must run after
            // this, or the buttons are still null.
            ViewUtils.inject(this,window.getDecorView());
            initViews();
            initData();
        }
        return dialog;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The fragment itself handles the clicks, through the onClick override below.
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // The choice is reported and the dialog dismissed only when a listener is set.
        if (listener != null) {
            if (v.getId() == R.id.tv_back) {
                listener.onResult(RESULT_BACK);
            } else if (v.getId() == R.id.tv_Continue) {
                listener.onResult(RESULT_CONTINUE);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnResultListener2 {
        void onResult(int result);
    }



}
