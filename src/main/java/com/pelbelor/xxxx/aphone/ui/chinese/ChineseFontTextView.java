/*
 * Text view that replaces its typeface right after normal construction. The new typeface comes
 * from TypefaceCache and is chosen from the textStyle value read from the layout attributes.
 */
package com.pelbelor.xxxx.aphone.ui.chinese;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelbelor.xxxx.aphone.util.TypefaceCache;

public class ChineseFontTextView extends AppCompatTextView {
    public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    public ChineseFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(context, attrs);
    }

    public ChineseFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(context, attrs);
    }

    private void applyTextStyle(Context context, AttributeSet attributeSet) {
        // Reads the raw textStyle integer from the platform attribute namespace; style 0 is used
        // when the attribute is absent or no attribute set was passed.
        int style = attributeSet == null ? 0
                : attributeSet.getAttributeIntValue(ANDROID_NAMESPACE, "textStyle", 0);
        setTypeface(loadTypeface(context, style));
    }


    /**
     * Returns the typeface for the given text style; every style currently uses the same font.
     */
    private Typeface loadTypeface(Context context, int style) {
        Typeface typeface;
        // Cases follow the platform textStyle flags: 1 is bold, 2 is italic, 3 is both, and
        // anything else falls to the default.
        switch (style) {
            case 1:
                typeface = TypefaceCache.loadTypeface("fonts/hwkt.ttf", context);
                break;
            case 2:
                typeface = TypefaceCache.loadTypeface("fonts/hwkt.ttf", context);
                break;
            case 3:
                typeface = TypefaceCache.loadTypeface("fonts/hwkt.ttf", context);
                break;
            default:
                typeface = TypefaceCache.loadTypeface("fonts/hwkt.ttf", context);
                break;
        }
        return typeface;
    }
}
