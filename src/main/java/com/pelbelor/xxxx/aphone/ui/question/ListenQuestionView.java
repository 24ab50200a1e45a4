package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Listening choice (model 14): a choice question whose trunk audio plays when the question is
 * shown and again on a tap on the trunk.
 */
public class ListenQuestionView extends QChooseView {

    public ListenQuestionView(Context context) {
        super(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ListenQuestionView create(Context context) {
        return new ListenQuestionView(context);
    }
}
