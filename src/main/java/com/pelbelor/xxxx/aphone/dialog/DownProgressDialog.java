/*
 * Shows a progress dialog with a round progress bar and an optional tip line, which outside
 * touches cannot close. showDialog adds it under FRAGMENT_TAG, and dismissDialog removes whatever
 * fragment that tag finds. Both commit with state loss allowed and skip a null or finishing
 * activity. The Dialog object is built once and cached, while each onCreateDialog call reapplies
 * the key listener and resets progress to zero. setProgress only takes effect after that.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseDialogFragment;

public class DownProgressDialog extends BaseDialogFragment {
    private static final String FRAGMENT_TAG = "com.fragment.dialogs.downloadProgress";
    private static final String TIP_KEY="DOWNLOAD_TIP";
    private DialogInterface.OnKeyListener keyListener;
    private Dialog dialog;
    private RoundProgressBar progressBar;
    private TextView tipText;
    /**
     * Default that hides the tip line; newInstance never replaces it.
     */
    private String tip="";

    public static DownProgressDialog newInstance() {
        return new DownProgressDialog();
    }

    public static DownProgressDialog newInstanceWithTip(String tip) {
        DownProgressDialog downProgressDialog = new DownProgressDialog();
        Bundle bundle=new Bundle();
        bundle.putString(TIP_KEY,tip);
        downProgressDialog.setArguments(bundle);
        return downProgressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null!=getArguments()){
            tip=getArguments().getString(TIP_KEY,"");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reusing the cached dialog keeps the same views, so progressBar and tipText stay valid
        // across calls.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.framework_loading_dialog);
            dialog.setContentView(R.layout.dialog_download_progress);
            progressBar = (RoundProgressBar) dialog.findViewById(R.id.rpb_download);
            tipText=(TextView) dialog.findViewById(R.id.tv_download_tip);
            if(!TextUtils.isEmpty(tip)){
                tipText.setText(tip);
                tipText.setVisibility(View.VISIBLE);
            }else {
                tipText.setVisibility(View.GONE);
            }
            // This blocks only outside touches; the back key still follows normal dialog handling
            // unless a key listener consumes it.
            dialog.setCanceledOnTouchOutside(false);
        }
        // The key listener is applied only here, so setKeyListener has to be called before the
        // dialog is created for it to take effect.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        if (progressBar != null) {
            // Each creation starts the bar at 0, even when the cached dialog is reused.
            progressBar.setProgress(0);
        }
        return dialog;
    }

    public void setProgress(int progress) {
        // Does nothing until onCreateDialog has built the bar; the value goes to RoundProgressBar
        // unchecked.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void dismissDialog(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Looks up by tag rather than using this instance, so it removes any fragment under
            // FRAGMENT_TAG, the tag showDialog uses for every instance.
            Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            // Commits even when no fragment was found, in which case the transaction is empty.
            ft.commitAllowingStateLoss();
        }
    }

    public void setKeyListener(DialogInterface.OnKeyListener l) {
        keyListener = l;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener l) {
        // Same effect as setKeyListener, including the need to call it before the dialog is
        // created.
        setKeyListener(l);
    }

    /**
     * Shows the dialog under FRAGMENT_TAG, where dismissDialog finds it. Does nothing when the
     * activity is null or finishing, or when this dialog is already added.
     */
    public void showDialog(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing() && !isAdded()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(this, FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        }
    }
}
