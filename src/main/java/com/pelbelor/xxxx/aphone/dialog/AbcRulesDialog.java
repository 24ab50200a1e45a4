/*
 * Shows a full-screen dim dialog with a web page loaded from a given URL, plus a close icon, and
 * reports close or recharge taps to a listener. newInstance stores the URL and onCreate reads it
 * back. onCreateDialog builds the dialog only once, sizes it to the whole screen and fills the
 * annotated fields, and then initViews loads the page. onResume resumes the web view, and
 * onDestroy refreshes the user session.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import zhl.common.base.BaseDialogFragment;

public class AbcRulesDialog extends BaseDialogFragment {

    /**
     * The codes passed to onResult: 0 for the close icon, 1 for the recharge view.
     */
    public static final int RESULT_CLOSE = 0;
    public static final int RESULT_RECHARGE = 1;
    public static AbcRulesDialog newInstance(String url) {
        Bundle b = new Bundle();
        b.putString("weburl", url);
        AbcRulesDialog dialog = new AbcRulesDialog();
        dialog.setArguments(b);
        return dialog;
    }
    /**
     * Replaced in onCreate by the URL from the arguments.
     */
    private String webUrl = "";
    private Dialog dialog;
    private View contentView;
    @ViewInject (R.id.web_view)
    ProgressWebView webView;
    @ViewInject (R.id.iv_close)
    ImageView closeView;
    private OnResultListener2 listener;

    public AbcRulesDialog setOnResultListener(OnResultListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webUrl = getArguments().getString("weburl");
    }

    @Override
    public void onResume() {
        // Resumes the web view only on API levels above 11 and only once injection has assigned
        // it, and does so before the fragment's own onResume.
        if (Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The built dialog is cached, so a second call returns it without inflating or loading
        // again.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_abc_rules, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width and height are set to the screen's full pixel size, so the dialog covers
            // the whole display.
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            // Fills webView and closeView from the window's view tree; initViews relies on them
            // being set.
            ViewUtils.inject(this,window.getDecorView());
            initViews();
            initData();
        }
        return dialog;
    }

    @Override
    public void initViews() {
        super.initViews();
        closeView.setOnClickListener(this);
        // An empty or null URL skips loading, and the web view stays blank.
        if (!TextUtils.isEmpty(webUrl)){
            // The cast requires the host activity to be a StatisticsBaseActivity; any other host
            // throws ClassCastException.
            webView.setOnErrorExitActivity((StatisticsBaseActivity) getActivity());
            webView.loadPage(webUrl);
        }
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // The tap is reported and the dialog dismissed only when a listener is set.
        if (listener != null) {
            if (v.getId() == R.id.iv_close) {
                listener.onResult(RESULT_CLOSE);
            } else if (v.getId() == R.id.tv_recharge) {
                listener.onResult(RESULT_RECHARGE);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnResultListener2 {
        void onResult(int result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whenever the fragment is destroyed, however the dialog was closed.
        UserSessionSync.refreshUserSession();
    }
}
