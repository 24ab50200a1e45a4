/*
 * Replaces whatever typeface an EditText is given with one of two bundled asset fonts: the bold
 * file for Typeface.BOLD and the medium file for any other style. Each font is loaded once and
 * cached in a static field shared by every instance. In the layout editor the requested typeface
 * is kept.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 字体样式统一的 EditText
 */

public class ABCTimeEditText extends EditText {
    public ABCTimeEditText(Context context) {
        super(context);
    }

    public ABCTimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABCTimeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static Typeface mediumTypeface;
    public static Typeface boldTypeface;
    @Override
    public void setTypeface(Typeface tf, int style) {
        // The requested typeface and style are applied first; outside edit mode they are then
        // overridden by the asset font, set without a style argument.
        super.setTypeface(tf, style);
        if (this.isInEditMode())
            super.setTypeface(tf, style);
        else if (style == Typeface.BOLD) {
            // The font is loaded from assets only on first use; later calls reuse the cached
            // Typeface.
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
