package com.pelbelor.xxxx.aphone.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A word of a sentence that can be tapped: the tapped word gets a highlight behind it (the
 * sentence's previous highlight goes), and it keeps the text's own colour and no underline.
 */
public class HighlightWordSpan extends ClickableSpan {
    private static final int HIGHLIGHT = Color.argb(0x66, 0xFF, 0xC1, 0x07);
    private final String word;
    private final TextView textView;
    private final int start;
    private final int end;

    public HighlightWordSpan(String word, TextView textView, int start, int end) {
        this.word = word;
        this.textView = textView;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onClick(View widget) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (BackgroundColorSpan old : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
                spannable.removeSpan(old);
            }
            spannable.setSpan(new BackgroundColorSpan(HIGHLIGHT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.getColor());
        ds.setUnderlineText(false);
    }
}
