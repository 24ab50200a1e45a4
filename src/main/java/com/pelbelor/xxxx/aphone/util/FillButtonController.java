package com.pelbelor.xxxx.aphone.util;

import android.view.View;

/**
 * The button of the homework to make up: enabled it shows and takes clicks, disabled it hides.
 */
public class FillButtonController {

    private final View button;

    public FillButtonController(View button) {
        this.button = button;
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
