/*
 * Shows a centered share-channel picker with three channel buttons and a cancel button, and
 * reports the chosen channel to a callback. A caller builds it with newInstance, which stores the
 * listener, and onCreateDialog then builds the platform Dialog once, injects the annotated
 * TextViews from its decor view and wires every button to onClick. A press on any of the four
 * buttons dismisses the dialog first, allowing state loss; a channel button then calls the
 * listener with the matching SHARE_MEDIA value, while cancel only dismisses. Every click, whatever
 * its id, is also passed to the analytics click tracker after the switch.
 */
package com.pelbelor.xxxx.aphone.dialog.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.MathBaseDialog;

public class LSShareDialog extends MathBaseDialog {

    /**
     * The four TextViews are filled in by ViewUtils.inject in onCreateDialog and stay null until
     * then, so bindClickListeners must run after injection.
     */
    @ViewInject(R.id.tv_wx_share)
    private TextView wxShareView;

    @ViewInject(R.id.tv_ding_share)
    private TextView dingShareView;

    @ViewInject(R.id.tv_qq_share)
    private TextView qqShareView;

    @ViewInject(R.id.tv_cancel)
    private TextView cancelView;

    private ShareChannelListener shareListener;

    /**
     * Cached so that a repeated onCreateDialog call returns the same Dialog instead of inflating
     * and wiring the layout again.
     */
    private Dialog dialog;

    /**
     * The listener goes straight into a field, not into fragment arguments, so a fragment the
     * system recreates has a null listener; onClick checks for that.
     */
    public static LSShareDialog newInstance(ShareChannelListener shareListener) {
        LSShareDialog dialog = new LSShareDialog();
        dialog.shareListener = shareListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            Dialog dialog = this.dialog;
            dialog.setContentView(R.layout.ls_share_dialog);
            // Routes the dialog's dismiss to the inherited onDismissed, so it runs on every
            // dismissal path, whether from a button or the back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismissed();
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // The width fills the parent and the height of -2 is WRAP_CONTENT.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, -2);
                // Injection and click wiring happen only when a window exists; if getWindow
                // returns null, the views stay unbound and no button reacts.
                ViewUtils.inject(this, window.getDecorView());
                initViews();
                bindClickListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindClickListeners() {
        wxShareView.setOnClickListener(this);
        dingShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void attach(FragmentActivity activity) {
        super.attach(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each case dismisses before calling the listener, and a null listener means the choice is
        // simply dropped.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_wx_share:
                dismissAllowingStateLoss();
                if (shareListener != null) {
                    shareListener.onChannelSelected(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.tv_ding_share:
                dismissAllowingStateLoss();
                if (shareListener != null) {
                    shareListener.onChannelSelected(SHARE_MEDIA.DINGTALK);
                }
                break;
            case R.id.tv_qq_share:
                dismissAllowingStateLoss();
                if (shareListener != null) {
                    shareListener.onChannelSelected(SHARE_MEDIA.QQ);
                }
                break;
            default:
                break;
        }
        // This also runs for ids that fall through to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ShareChannelListener {
        void onChannelSelected(SHARE_MEDIA channel);
    }
}
