/*
 * A white card shows the score as text. newInstance sets whether it stays and the first score, and
 * setScore can change the score afterwards. Unless stay is set, onStart posts a timed dismissal,
 * and onDismiss clears that timer before passing the event on. Dismiss and cancel events go to up
 * to two separately set listeners, and release drops both listeners and any pending timer.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import zhl.common.base.BaseDialogFragment;

/**
 * Shows the score of an evaluated recording for a moment, then closes and tells its listener.
 * With stay set it stays until the user closes it.
 */
public class RecordSuccessDialog extends BaseDialogFragment {
    /**
     * How long a non-staying dialog is shown before it closes itself, in milliseconds: 1.5
     * seconds.
     */
    private static final long SHOW_MILLIS = 1500;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * dialog.
     */
    private final Handler handler = new Handler();
    private boolean stay;
    private int score;
    /**
     * Null until onCreateDialog runs; setScore checks it, and a score set earlier is still used
     * when the view is built.
     */
    private TextView scoreText;
    private OnDialogListener onDialogListener;
    private DialogListener dialogListener;

    public static RecordSuccessDialog newInstance(boolean stay, int score) {
        RecordSuccessDialog dialog = new RecordSuccessDialog();
        dialog.stay = stay;
        dialog.score = score;
        return dialog;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        onDialogListener = listener;
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public void setScore(int score) {
        this.score = score;
        if (scoreText != null) {
            // For example a score of 85 shows as 85分.
            scoreText.setText(score + "分");
        }
    }

    /** Shows the dialog unless it is already showing. */
    public void showDialog(Activity activity) {
        // isAdded stops a second show of a dialog already on a fragment manager; an activity that
        // is not a FragmentActivity is ignored.
        if (!isAdded() && activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), "RecordSuccessDialog");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreText = new TextView(getActivity());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        scoreText.setPadding(pad, pad, pad, pad);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        scoreText.setTextColor(Color.rgb(0xFF, 0x8A, 0x00));
        scoreText.setBackgroundColor(Color.WHITE);
        scoreText.setGravity(Gravity.CENTER);
        scoreText.setText(score + "分");
        dialog.setContentView(scoreText);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again when the host comes back to the foreground, and each run posts its
        // own timer.
        if (!stay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the dismissal when the fragment has already left its activity by the
                    // time the timer fires.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, SHOW_MILLIS);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes any pending timer, so a dialog closed early is not dismissed a second time by
        // it.
        handler.removeCallbacksAndMessages(null);
        if (onDialogListener != null) {
            onDialogListener.onDismiss(dialog);
        }
        if (dialogListener != null) {
            dialogListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, reaches the listeners here and then again through
        // onDismiss when the dialog closes.
        super.onCancel(dialog);
        if (onDialogListener != null) {
            onDialogListener.onCancel(dialog);
        }
        if (dialogListener != null) {
            dialogListener.onCancel(dialog);
        }
    }

    /** Stops its timer and drops its listeners, when its screen goes. */
    public void release() {
        // Clears the timer and listeners without closing the dialog; a dialog still showing after
        // this reports no more events.
        handler.removeCallbacksAndMessages(null);
        onDialogListener = null;
        dialogListener = null;
    }

    public void destroy() {
        release();
    }

    public interface OnDialogListener {
        void onDismiss(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public interface DialogListener {
        void onDismiss(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
