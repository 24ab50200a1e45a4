/*
 * Builds a white, centered column in code with a tick, an optional title and an optional message,
 * and closes itself through a delayed post on its handler. onStart schedules the dismissal after
 * SHOW_MILLIS; onDismiss, reached whether the timer or the user closes the dialog, drops anything
 * still pending on the handler and then calls the DismissListener. Title, message and listener are
 * read from plain fields, so they must be set before the dialog is shown.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import zhl.common.base.BaseDialogFragment;

/**
 * A short "done" notice (a tick, a title and a message) that closes itself after two seconds and
 * then tells its DismissListener.
 */
public class SuccessDialog extends BaseDialogFragment {
    private static final long SHOW_MILLIS = 2000;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();
    private String title;
    private String message;
    private DismissListener dismissListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // The tick is always added; title and message are skipped when null or empty, so with
        // neither set only the tick shows.
        root.addView(text("✔", 40, Color.rgb(0x4C, 0xC2, 0x5C)));
        if (!TextUtils.isEmpty(title)) {
            root.addView(text(title, 18, Color.BLACK));
        }
        if (!TextUtils.isEmpty(message)) {
            root.addView(text(message, 15, Color.DKGRAY));
        }
        dialog.setContentView(root);
        return dialog;
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so a dialog started again queues another timer; the isAdded check
        // keeps a late run from dismissing a fragment that is no longer attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // removeCallbacksAndMessages(null) drops every pending post of this handler, so a timer
        // left over after an early close does nothing later.
        handler.removeCallbacksAndMessages(null);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
