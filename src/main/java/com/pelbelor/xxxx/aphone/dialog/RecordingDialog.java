/*
 * The constructor builds a dark rounded panel with a microphone glyph, a volume bar, a time line
 * and a hint line, clears the window's own background and dimming, then starts in the recording
 * state. The caller drives it while recording. setVolume feeds the bar, setTimeText or
 * setDurationText fills the time, and showRecordingState and showCancelState switch the hint as
 * the finger moves.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown while the user holds the record button: the volume as a bar, the recording time, and a
 * hint that sliding up cancels (or, in the cancel state, that letting go cancels).
 */
public class RecordingDialog extends Dialog {
    /**
     * Upper bound of the bar; setVolume clamps every value into 0 to this number.
     */
    private static final int MAX_VOLUME = 100;
    private final ProgressBar volumeBar;
    private final TextView timeText;
    private final TextView hintText;

    public RecordingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog while recording.
        setCanceledOnTouchOutside(false);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, which is 204 of 255, about 80 percent opaque.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        // Corner radius is half the padding, 10 dp.
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);
        TextView micText = text(activity, "🎤", 40);
        root.addView(micText);
        volumeBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(MAX_VOLUME);
        // The bar is six times the padding wide, 120 dp.
        root.addView(volumeBar, new LinearLayout.LayoutParams(pad * 6, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeText = text(activity, "", 16);
        root.addView(timeText);
        hintText = text(activity, "", 14);
        root.addView(hintText);
        setContentView(root);
        if (getWindow() != null) {
            // With the window background and dim cleared, only the rounded panel shows, over an
            // undimmed screen.
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
        // Sets the first hint text; the hint is empty until a state method runs.
        showRecordingState();
    }

    private static TextView text(Activity activity, String value, int sp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Recording: volume shown, sliding up cancels. */
    public void showRecordingState() {
        volumeBar.setVisibility(android.view.View.VISIBLE);
        hintText.setText("手指上滑，取消录音");
        hintText.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Finger slid away: letting go now cancels the recording. */
    public void showCancelState() {
        // INVISIBLE rather than GONE keeps the bar's space, so the panel keeps its size between
        // the two states.
        volumeBar.setVisibility(android.view.View.INVISIBLE);
        hintText.setText("松开手指，取消录音");
        hintText.setBackgroundColor(Color.rgb(0xD3, 0x3A, 0x31));
    }

    /** Volume from 0 to 100. */
    public void setVolume(int volume) {
        // Out-of-range values are clamped, e.g. 130 shows as 100 and -5 as 0.
        volumeBar.setProgress(Math.max(0, Math.min(MAX_VOLUME, volume)));
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    public void setDurationText(String text) {
        // Same effect as setTimeText.
        setTimeText(text);
    }
}
