/*
 * Builds a bottom-anchored panel in code, with a label above a seek bar, and turns the bar's
 * position into a playback speed. Each move of the bar rewrites the label and, when a controller
 * was set through setMediaPlayerController, passes the new speed to it at once. The progress field
 * holds the last position, so the next onCreateDialog opens the bar and the label there.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.Locale;

import zhl.common.base.BaseDialogFragment;

/**
 * Bottom panel with a seek bar for the reading speed, from 0.5x to 1.5x in steps of 0.1; the
 * chosen speed goes to the screen's MediaPlayerController at once and is kept for the next show.
 */
public class SeekBarDialog extends BaseDialogFragment {
    /**
     * MIN_SPEED is the speed at position 0 and STEPS is the bar's maximum; with speedOf dividing
     * by 10, position 10 gives 0.5 + 1.0 = 1.5.
     */
    private static final float MIN_SPEED = 0.5f;
    private static final int STEPS = 10;
    private MediaPlayerController mediaPlayerController;
    /**
     * Starts at 5, which speedOf maps to 0.5 + 0.5 = 1.0, so a first show opens at 1.0x.
     */
    private int progress = 5;

    public static SeekBarDialog newInstance() {
        return new SeekBarDialog();
    }

    /**
     * Set this before the user moves the bar; while it is null, a move only updates the label and
     * progress.
     */
    public void setMediaPlayerController(MediaPlayerController controller) {
        this.mediaPlayerController = controller;
    }

    public void showDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "SeekBarDialog");
    }

    /**
     * Maps a bar position to a speed: 3 gives 0.5 + 0.3 = 0.8. The divisor is the literal 10, not
     * STEPS, so raising STEPS to 20 would raise the top speed to 2.5.
     */
    private static float speedOf(int progress) {
        return MIN_SPEED + progress / 10f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp converted to pixels for this screen's density, used as padding on all four sides of
        // the panel.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        final TextView speedText = new TextView(getActivity());
        speedText.setGravity(Gravity.CENTER);
        speedText.setTextColor(Color.DKGRAY);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Locale.CHINA fixes the decimal separator, so %.1f prints for example 1.0 whatever the
        // device locale is.
        speedText.setText(String.format(Locale.CHINA, "播放速度 %.1fx", speedOf(progress)));
        root.addView(speedText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SeekBar seekBar = new SeekBar(getActivity());
        seekBar.setMax(STEPS);
        // The listener is attached only after this call, so restoring the stored position does not
        // send the speed to the controller again.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Fires for any change of the bar, since fromUser is not checked; storing the
                // value here is what lets the next show reopen at this position.
                progress = value;
                speedText.setText(String.format(Locale.CHINA, "播放速度 %.1fx", speedOf(value)));
                if (mediaPlayerController != null) {
                    mediaPlayerController.setSpeed(speedOf(value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge at full width; getWindow can return null, hence
            // the check.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
