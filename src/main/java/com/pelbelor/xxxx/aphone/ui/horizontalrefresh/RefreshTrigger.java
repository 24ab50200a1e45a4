package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header shown beside the content while it is pulled sideways: it asks to pull further, then
 * to let go.
 */
public class RefreshTrigger extends TextView {

    public RefreshTrigger(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setEms(1);
        onPull(0f);
    }

    /** share: how far the pull has come, 1 being far enough. */
    void onPull(float share) {
        setText(share >= 1f ? "松开进入下一组" : "继续滑动进入下一组");
    }
}
