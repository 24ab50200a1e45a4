/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text, and empties itself when that icon is tapped. It watches its own edits:
 * beforeTextChanged records the old length, onTextChanged refreshes the icon, and afterTextChanged
 * compares lengths and notifies the listener. Focus changes also refresh the icon.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it holds text and has focus; a tap on the
 * icon empties it. Edits are reported to the OnTextChangedListener.
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable clearDrawable;
    private OnTextChangedListener textChangedListener;
    private int lastLength;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable given in the layout is used if present, else the platform clear/cancel
        // icon; it is sized to 1.2 times the text size, e.g. 20 px text gives a 24 px square.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Starts hidden; setCompoundDrawables draws only drawables with bounds, which is why they
        // are set above.
        setClearIconVisible(false);
        addTextChangedListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                setClearIconVisible(hasFocus && length() > 0);
            }
        });
    }

    public void setTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    /**
     * Only the right slot changes; the left, top and bottom drawables are kept.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from where the right padding and drawable begin to the inner edge of
        // the plain right padding; an UP there clears the text and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Old length, which afterTextChanged compares against to tell a deletion apart.
        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && !TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangedListener != null) {
            // onTextDeleted fires only when the text got shorter, including the clear tap; the
            // other three callbacks follow on every edit, in this order.
            if (s.length() < lastLength) {
                textChangedListener.onTextDeleted(s.length());
            }
            textChangedListener.onLengthChanged(s.length());
            textChangedListener.onTextEdited(s);
            textChangedListener.afterTextChanged(s);
        }
    }

    /**
     * Callers implement the pair they need: onTextEdited or afterTextChanged after each edit,
     * onLengthChanged with the new length, onTextDeleted with the new length after a deletion.
     */
    public interface OnTextChangedListener {
        default void onLengthChanged(int length) {
        }

        default void onTextDeleted(int index) {
        }

        default void onTextEdited(Editable s) {
        }

        default void afterTextChanged(Editable s) {
        }
    }
}
