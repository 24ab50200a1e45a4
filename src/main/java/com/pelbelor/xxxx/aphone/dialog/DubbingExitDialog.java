/*
 * Shows a dialog with two buttons, back and continue, and reports the choice to an
 * ExitChoiceListener as CHOICE_BACK or CHOICE_CONTINUE. onCreateDialog builds a dimmed dialog once
 * and sizes it to 80% of the screen width. It then injects the annotated buttons from the window's
 * decor view and binds their clicks to onClick, which reports the choice and dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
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

/**
 * 配音退出选择弹窗
 *
 */
public class DubbingExitDialog extends BaseDialogFragment {

    public static final int CHOICE_BACK = 0;
    public static final int CHOICE_CONTINUE = 1;
    /**
     * Cached so repeated onCreateDialog calls return the same dialog without inflating or binding
     * again.
     */
    private Dialog dialog;
    private View contentView;
    private String title;
    private ExitChoiceListener listener;

    @ViewInject(R.id.tv_Continue)
    Button continueButton;
    @ViewInject(R.id.tv_back)
    Button backButton;

    public static DubbingExitDialog newInstance(String title) {
        DubbingExitDialog fragment = new DubbingExitDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; the listener is not kept in arguments
     * and is gone after the framework recreates the fragment.
     */
    public DubbingExitDialog setListener(ExitChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dubbing_exit, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the int cast drops
            // any fraction.
            lp.width = (int) (width * 0.8);
            window.setAttributes(lp);
            // Must run before bindListeners, since both buttons stay null until injection fills
            // them.
            ViewUtils.inject(this, window.getDecorView());
            bindListeners();
            initViews();
        }
        return dialog;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Without a listener, clicks neither report a choice nor dismiss; with one, any click
        // reaching here dismisses, even on a view that matches neither id.
        if (listener != null) {
            if (v.getId() == R.id.tv_back) {
                listener.onExitChoice(CHOICE_BACK);
            } else if (v.getId() == R.id.tv_Continue) {
                listener.onExitChoice(CHOICE_CONTINUE);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ExitChoiceListener {
        /**
         * @param choice 选择结果
         */
        void onExitChoice(int choice);
    }

}
