/*
 * newInstance puts the star count and both flags into the arguments, and onCreateDialog reads them
 * back, clamps the stars and builds three coloured star glyphs plus, when asked, two buttons.
 * Button texts and listeners are kept in fields through setters, several names leading to the same
 * two setters, and they can be set before or after the dialog is built. Each button closes the
 * dialog and then calls its listener. onStart then decides whether a timer closes the dialog,
 * using the flag onCreateDialog set.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import zhl.common.base.BaseDialogFragment;

/**
 * Shows the stars (0 to 3) a reading or reciting earned. With buttons it offers "retry" (the
 * negative button) and "go on" (the positive button) and waits; without, it closes itself after
 * two seconds. With blocking set, back and outside taps do not close it.
 */
public class ScoreStarFragment extends BaseDialogFragment {
    private static final int MAX_STARS = 3;
    private static final long AUTO_CLOSE_MILLIS = 2000;
    /**
     * These three values come only from the arguments, read in onCreateDialog; before that they
     * are 0 and false.
     */
    private int star;
    private boolean showButtons;
    private boolean blocking;
    private String positiveText = "继续学习";
    private String negativeText = "再来一遍";
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Null until onCreateDialog builds the buttons, and they stay null when showButtons is false.
     */
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Only arguments are set here, so the values come back when the system recreates the fragment.
     */
    public static ScoreStarFragment newInstance(int star, boolean showButtons, boolean blocking) {
        ScoreStarFragment fragment = new ScoreStarFragment();
        Bundle args = new Bundle();
        args.putInt("star", star);
        args.putBoolean("showButtons", showButtons);
        args.putBoolean("blocking", blocking);
        fragment.setArguments(args);
        return fragment;
    }

    // ---- go on ----

    public void setPositiveText(String text) {
        positiveText = text;
        // Before the buttons exist the text is only stored, and it is used when they are built.
        if (positiveButton != null) {
            positiveButton.setText(text);
        }
    }

    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // The listener is read at click time, so it may be set even after the dialog is showing.
        positiveListener = listener;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    // ---- retry ----

    public void setNegativeText(String text) {
        negativeText = text;
        if (negativeButton != null) {
            negativeButton.setText(text);
        }
    }

    public void setRetryText(String text) {
        setNegativeText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setRetryListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Clamped to 0 to 3, e.g. 5 becomes 3 and -1 becomes 0.
            star = Math.max(0, Math.min(MAX_STARS, args.getInt("star")));
            showButtons = args.getBoolean("showButtons");
            blocking = args.getBoolean("blocking");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(24);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        SpannableStringBuilder stars = new SpannableStringBuilder();
        for (int i = 0; i < MAX_STARS; i++) {
            stars.append("★");
            // Each ★ is one UTF-16 char, so index i covers the i-th star; the first star glyphs
            // are gold and the rest light grey, e.g. star 2 gives two gold and one grey.
            stars.setSpan(new ForegroundColorSpan(i < star ? Color.rgb(0xFF, 0xC1, 0x07) : Color.LTGRAY),
                    i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView starText = new TextView(getActivity());
        starText.setText(stars);
        starText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        starText.setGravity(Gravity.CENTER);
        root.addView(starText);

        if (showButtons) {
            LinearLayout buttons = new LinearLayout(getActivity());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Retry sits on the left in orange, go on on the right in green.
            negativeButton = button(negativeText, Color.rgb(0xFF, 0x8A, 0x00));
            positiveButton = button(positiveText, Color.rgb(0x4C, 0xC2, 0x5C));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs; with no listener the button only closes
                    // the dialog.
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally between the two buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1);
            params.setMargins(dp(8), dp(16), dp(8), 0);
            buttons.addView(negativeButton, params);
            // A copy gives the second button its own params object with the same size and margins.
            buttons.addView(positiveButton, new LinearLayout.LayoutParams(params));
            root.addView(buttons);
        }
        dialog.setContentView(root);
        // With blocking set, DialogFragment's cancellable flag is false, so back and outside taps
        // do not close it.
        setCancelable(!blocking);
        return dialog;
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; 24 dp at density 3 is 72 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateDialog has run before onStart, so showButtons holds the argument value here;
        // without buttons nothing else closes the dialog, so a two-second timer does.
        if (!showButtons) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards the case where the fragment has already left its activity before the
                    // two seconds pass.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, AUTO_CLOSE_MILLIS);
        }
    }
}
