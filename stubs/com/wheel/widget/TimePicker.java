// Stand-in for the wheel time picker (com.wheel.widget.TimePicker): an hour wheel (0-23) and a minute
// wheel (0-59), starting at the current time. While a wheel turns the listener hears onTimeScrolling;
// once it settles, onTimeChanged (at once for a value tapped, which turns the wheel without a drag).
package com.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker extends LinearLayout {

    public interface TimeChangeListener {
        void onTimeScrolling(int hour, int minute);

        void onTimeChanged(int hour, int minute);
    }

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private TimeChangeListener listener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        hourWheel = addWheel(context, 23, now.get(Calendar.HOUR_OF_DAY));
        minuteWheel = addWheel(context, 59, now.get(Calendar.MINUTE));
    }

    private NumberPicker addWheel(Context context, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.US, "%02d", v);
            }
        });
        final int[] state = {NumberPicker.OnScrollListener.SCROLL_STATE_IDLE};
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onTimeScrolling(hourWheel.getValue(), minuteWheel.getValue());
                    // A tap on a next or previous value turns the wheel with no scroll state: it has settled.
                    if (state[0] == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                        listener.onTimeChanged(hourWheel.getValue(), minuteWheel.getValue());
                    }
                }
            }
        });
        wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                state[0] = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && listener != null) {
                    listener.onTimeChanged(hourWheel.getValue(), minuteWheel.getValue());
                }
            }
        });
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }
}
