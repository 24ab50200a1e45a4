package com.pelbelor.xxxx.aphone.ui.signature;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class SignaturePad extends android.view.View {

    public SignaturePad(Context context) {
        super(context);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignaturePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
