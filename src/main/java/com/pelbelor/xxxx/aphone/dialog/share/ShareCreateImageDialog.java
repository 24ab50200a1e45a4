/*
 * Displays a full-screen image-share layout with a 0.7 dim behind it, which a tap outside does not
 * close. newInstanceWithGold stores a gold amount in the fragment arguments, and setupDialog reads
 * it back into goldAmount after sizing the window. A ShareImageActionListener with share and save
 * callbacks can be attached through setListener.
 */
package com.pelbelor.xxxx.aphone.dialog.share;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

import zhl.common.utils.CommonUtils;

public class ShareCreateImageDialog extends BaseFragmentDialog implements View.OnClickListener {

    /**
     * This stays 0 unless setupDialog finds both a window and arguments.
     */
    private int goldAmount = 0;

    public ShareImageActionListener listener;

    /**
     * Because the value goes into arguments rather than a field, it survives fragment recreation.
     */
    public static ShareCreateImageDialog newInstanceWithGold(int gold) {
        ShareCreateImageDialog dialog = new ShareCreateImageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gold", gold);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.share_create_image_layout;
    }

    @Override
    public void setupDialog(final ViewHolder holder, BaseFragmentDialog dialog) {
        dialog.getDialog().setCanceledOnTouchOutside(false);
        setDimAmount(0.7f);
        // The width is the full screen width reported by CommonUtils for this context.
        setWidth(CommonUtils.getScreenWidth(getContext()), true);
        Window window = dialog.getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The gold value is read only inside the window null check, so when there is no window
            // goldAmount keeps 0.
            if (getArguments() != null) {
                goldAmount = getArguments().getInt("gold");
            }
        }
    }

    public interface ShareImageActionListener {
        void onShareImage();

        void onSaveImage();
    }

    public void setListener(ShareImageActionListener listener) {
        this.listener = listener;
    }
}
