package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of an activity's window and tells when the soft keyboard shows or
 * hides, with the visible height and the keyboard's height.
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow(int visibleHeight, int keyboardHeight);

        void onKeyboardHide(int visibleHeight, int keyboardHeight);
    }

    /** A covered height above this share of the screen counts as the keyboard. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View rootView;
    private KeyboardListener listener;
    private boolean keyboardShown = false;

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void start() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stop() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getHeight();
        int visibleHeight = visible.bottom;
        int keyboardHeight = screenHeight - visibleHeight;
        boolean shown = screenHeight > 0 && keyboardHeight > screenHeight * KEYBOARD_MIN_RATIO;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                if (shown) {
                    listener.onKeyboardShow(visibleHeight, keyboardHeight);
                } else {
                    listener.onKeyboardHide(visibleHeight, keyboardHeight);
                }
            }
        }
    }
}
