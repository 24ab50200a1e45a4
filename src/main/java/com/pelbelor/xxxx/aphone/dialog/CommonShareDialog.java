/*
 * Bottom-sheet share picker: bindView wires five platform buttons and one exit button to onClick,
 * which maps each platform button to a single SHARE_MEDIA constant for the ShareListener. Choosing
 * a platform leaves the dialog open; only the exit button dismisses it. The listener is assigned
 * directly in newInstance rather than stored in arguments, so an instance the framework recreates
 * has no listener, and its platform taps only reach the analytics call.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;

public class CommonShareDialog extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * Null makes every platform tap a no-op apart from analytics tracking.
     */
    private ShareListener listener;

    public static CommonShareDialog newInstance(ShareListener sListener) {
        CommonShareDialog shareDialog = new CommonShareDialog();
        shareDialog.listener = sListener;
        return shareDialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_bottom_share_layout;
    }

    @Override
    public void bindView(ViewHolder v, BaseBottomDialogFragment dialog) {
        v.findView(R.id.share_wx_chart).setOnClickListener(this);
        v.findView(R.id.share_wx_zone).setOnClickListener(this);
        v.findView(R.id.share_qq).setOnClickListener(this);
        v.findView(R.id.share_qq_zone).setOnClickListener(this);
        v.findView(R.id.share_exit).setOnClickListener(this);
        v.findView(R.id.share_ding_talk).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each platform case checks the listener on its own and passes its one matching constant,
        // and none of them dismisses; the dialog stays visible until the exit button or the caller
        // closes it.
        switch (v.getId()) {
            case R.id.share_wx_chart: {
                if (listener != null) {
                    listener.onPlatformSelected(SHARE_MEDIA.WEIXIN);
                }
            }
            break;
            case R.id.share_wx_zone: {
                if (listener != null) {
                    listener.onPlatformSelected(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
            break;
            case R.id.share_qq: {
                if (listener != null) {
                    listener.onPlatformSelected(SHARE_MEDIA.QQ);
                }
            }
            break;
            case R.id.share_qq_zone: {
                if (listener != null) {
                    listener.onPlatformSelected(SHARE_MEDIA.QZONE);
                }
            }
            break;
            case R.id.share_ding_talk: {
                if (listener != null) {
                    listener.onPlatformSelected(SHARE_MEDIA.DINGTALK);
                }
            }
            break;
            case R.id.share_exit: {
                dismissAllowingStateLoss();
            }
            break;
        }
        // Every click, including exit, is reported to the analytics helper after the switch has
        // handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ShareListener {

        void onPlatformSelected(SHARE_MEDIA platform);
    }
}
