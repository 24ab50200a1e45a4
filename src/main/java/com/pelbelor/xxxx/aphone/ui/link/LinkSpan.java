/*
 * A clickable text span that draws its text in a given color, underlined or not. On tap it calls
 * an optional listener and then reports the click to Sensors Data analytics. Built without a
 * color, it draws red with no underline.
 */
package com.pelbelor.xxxx.aphone.ui.link;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LinkSpan extends ClickableSpan {

    private View.OnClickListener listener;
    private int color = Color.RED;
    private boolean underline = false;

    public LinkSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    public LinkSpan(int color, boolean underline, View.OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    public LinkSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    /**
     * Runs whenever the span is drawn and replaces the text's color and underline with the span's
     * own.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
