package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

/**
 * The "3, 2, 1" count before a timed exercise, as CountDownDialog shows it, for the screens that
 * listen with a CountDownListener. Cancelling stops the count.
 */
public class CountDownDialog2 extends CountDownDialog {

    public CountDownDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** numberBackgroundRes is drawn behind the number (0 keeps the layout's own). */
    public CountDownDialog2(Context context, int themeResId, int numberBackgroundRes) {
        super(context, themeResId, numberBackgroundRes);
    }

    public void setCountDownListener(final CountDownListener listener) {
        setListener(listener == null ? null : new OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                listener.onCountDownFinish();
                listener.onFinish();
            }
        });
    }

    @Override
    public void cancel() {
        cancelCountDown();
    }

    /** Told when the count reaches zero; callers implement either method. */
    public interface CountDownListener {
        default void onCountDownFinish() {
        }

        default void onFinish() {
        }
    }
}
