/*
 * Non-cancelable recording overlay, centred on screen, whose single image shows either a recording
 * or a cancel state. The icon view is injected in onCreate, and setMode() stores the mode and
 * redraws the icon whenever that view exists. show() resets the mode to recording each time the
 * dialog appears.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;

/**
 * 录音悬浮框
 */
public class RecordDialog extends Dialog {

    public static final int MODE_RECORDING = 1;
    public static final int MODE_CANCEL = 2;

    /**
     * Starts at recording; only MODE_RECORDING and MODE_CANCEL change the icon, and any other
     * value leaves it as it is.
     */
    private int mode = MODE_RECORDING;

    @ViewInject(R.id.iv_tips)
    ImageView icon;

    public RecordDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public RecordDialog(@NonNull Context context) {
        this(context, R.style.recorder_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_record);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Injection fills icon, so refreshView() after it can apply the current mode.
            ViewUtils.inject(this, window.getDecorView());
            initViews();
            refreshView();
        }
        super.onCreate(savedInstanceState);

    }

    public void initViews() {
    }

    public void refreshView() {
        updateIcon();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the views built on first show exist, and each display starts
        // in the recording state.
        setMode(MODE_RECORDING);
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateIcon();
    }

    private void updateIcon() {
        if (icon != null) {
            switch (mode) {
                case MODE_RECORDING:
                    icon.setImageResource(R.drawable.img_abc_record_recording);
                    break;
                case MODE_CANCEL:
                    icon.setImageResource(R.drawable.img_abc_record_cancel);
                    break;
            }
        }
    }
}
