/*
 * Gives a TextView one of two bundled asset fonts in place of the requested typeface: bold style
 * maps to the bold file, and every other style maps to the medium file. The fonts are loaded
 * lazily into static fields, and these are separate from ABCTimeEditText's, so each class loads
 * its own copy. Edit mode keeps the requested typeface.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 字体样式统一的 TextView
 */

public class ABCTimeTextView extends AppCompatTextView {
    public ABCTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ABCTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABCTimeTextView(Context context) {
        super(context);
    }

    public static Typeface mediumTypeface;
    public static Typeface boldTypeface;

    @Override
    public void setTypeface(Typeface tf, int style) {
        // This applies the caller's typeface and style, which stay in effect only in edit mode;
        // otherwise the asset font replaces them.
        super.setTypeface(tf, style);
        if (this.isInEditMode())
            super.setTypeface(tf, style);
        else if (style == Typeface.BOLD) {
            // Loaded once per process for this class, then shared by all its instances.
            if (boldTypeface == null) {
                boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZRuiSYJW_BOLD.TTF");
            }
            super.setTypeface(boldTypeface);
        } else {
            if (mediumTypeface == null) {
                mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZRuiSYJW_MEDIUM.TTF");
            }
            super.setTypeface(mediumTypeface);
        }
    }
}
