/*
 * Wraps a TextView: the builder collects the colours, and build installs a touch listener that
 * remembers where the finger is and a long-click listener that marks the word at that spot.
 * Marking maps the point to a character offset through the text layout, grows it over letters and
 * digits to a whole word, and sets a foreground and a background span on it. Only one word is
 * marked at a time, because each new pick and each hide remove the spans kept in the fields.
 */
package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the user pick a word of a text by a long press: the word under the finger is marked in the
 * selected colours until hide is called or another word is picked.
 */
public class SelectableTextHelper {
    private final TextView textView;
    private final int selectedColor;
    private final int selectedBackgroundColor;
    private ForegroundColorSpan colorSpan;
    private BackgroundColorSpan backgroundSpan;
    private float touchX;
    private float touchY;

    private SelectableTextHelper(Builder builder) {
        this.textView = builder.textView;
        this.selectedColor = builder.selectedColor;
        this.selectedBackgroundColor = builder.selectedBackgroundColor;
        // The text is copied into a SpannableString so spans can later be set on it in place; if
        // the view is given plain text afterwards, picking and hiding leave it alone.
        textView.setText(new SpannableString(textView.getText()), TextView.BufferType.SPANNABLE);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                // Returning false leaves the event to the view, so its long-click detection still
                // runs and reads the coordinates stored here.
                return false;
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectWordAt(touchX, touchY);
                return true;
            }
        });
    }

    private void selectWordAt(float x, float y) {
        if (textView.getLayout() == null || !(textView.getText() instanceof Spannable)) {
            return;
        }
        // Padding is subtracted so the coordinates are relative to the text layout rather than the
        // view.
        int line = textView.getLayout().getLineForVertical((int) y - textView.getTotalPaddingTop());
        int offset = textView.getLayout().getOffsetForHorizontal(line, x - textView.getTotalPaddingLeft());
        CharSequence text = textView.getText();
        int start = offset;
        int end = offset;
        // Expands both ways from the offset over letters and digits: in "a cat sat", offset 3
        // grows to start 2 and end 5, giving "cat". An offset between two spaces gives an empty
        // range and marks nothing.
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        // The old mark is removed even when no new word is found.
        hide();
        if (start < end) {
            Spannable spannable = (Spannable) text;
            colorSpan = new ForegroundColorSpan(selectedColor);
            backgroundSpan = new BackgroundColorSpan(selectedBackgroundColor);
            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Takes the mark off the picked word. */
    public void hide() {
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            if (colorSpan != null) {
                spannable.removeSpan(colorSpan);
            }
            if (backgroundSpan != null) {
                spannable.removeSpan(backgroundSpan);
            }
        }
        // Cleared even if the text is no longer spannable, so a later hide does not try to remove
        // stale spans.
        colorSpan = null;
        backgroundSpan = null;
    }

    public static class Builder {
        private final TextView textView;
        private int selectedColor = Color.WHITE;
        /**
         * The defaults are white text on a blue background.
         */
        private int selectedBackgroundColor = Color.rgb(0x2C, 0x9E, 0xF4);

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        /** The height of the selection handles; the word is marked without handles. */
        public Builder setCursorHeight(float height) {
            return this;
        }

        public Builder setSelectedBackgroundColor(int color) {
            this.selectedBackgroundColor = color;
            return this;
        }

        public SelectableTextHelper build() {
            // Setting up replaces any touch and long-click listeners already on the view.
            return new SelectableTextHelper(this);
        }
    }
}
