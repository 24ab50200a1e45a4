/*
 * Builds in code a horizontal row of a speech bubble and an eye emoji; setState picks the eye and
 * whether the bubble shows.
 */
package com.pelbelor.xxxx.aphone.ui.floatbottom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating eye-care button of the home screen: an eye that looks normal or tired, and in the
 * message state a bubble with a short message beside it.
 */
public class EyeButton extends LinearLayout {
    private final TextView eyeText;
    private final TextView messageText;

    public EyeButton(Context context) {
        this(context, null);
    }

    public EyeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels; the bubble gets 8 by 4 padding and a corner radius of 16dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        messageText = new TextView(context);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(pad * 2);
        messageText.setBackground(bubble);
        messageText.setVisibility(GONE);
        // Added before the eye, so the bubble sits on the eye's start side.
        addView(messageText);
        eyeText = new TextView(context);
        eyeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        eyeText.setGravity(Gravity.CENTER);
        addView(eyeText);
        // Starts with the normal eye and the bubble hidden.
        setState(State.FLOAT_NORMAL, "");
    }

    public void setState(State state, String message) {
        // Only FLOAT_TIRED shows the tired eye; FLOAT_MESSAGE keeps the normal one.
        eyeText.setText(state == State.FLOAT_TIRED ? "😪" : "👀");
        // The bubble shows only in FLOAT_MESSAGE with a non-empty message; any other case clears
        // its text, takes it out of the layout and ignores the message.
        boolean showMessage = state == State.FLOAT_MESSAGE && !TextUtils.isEmpty(message);
        messageText.setText(showMessage ? message : "");
        messageText.setVisibility(showMessage ? VISIBLE : GONE);
    }

    public enum State {
        FLOAT_NORMAL,
        FLOAT_TIRED,
        FLOAT_MESSAGE
    }
}
