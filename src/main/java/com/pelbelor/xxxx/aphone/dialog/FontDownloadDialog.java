/*
 * Builds the same padded spinner-and-text column as a plain Dialog in its constructor; create and
 * the public constructor give the same result, and showing and dismissing it are left to the
 * caller.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Downloading fonts..." with a spinner while the courseware font is fetched; FontManager closes it
 * when the download ends. It cannot be cancelled.
 */
public class FontDownloadDialog extends Dialog {

    /**
     * Only wraps the constructor; it neither shows the dialog nor keeps a reference to it.
     */
    public static FontDownloadDialog create(Activity activity) {
        return new FontDownloadDialog(activity);
    }

    public FontDownloadDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so back presses and outside touches do not hide it mid-download.
        setCancelable(false);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("正在下载字体，请稍候...");
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        setContentView(root);
    }
}
