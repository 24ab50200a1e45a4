package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Listening comprehension (model 15): a recording with several sub-questions, shown and answered
 * as a reading comprehension whose trunk is heard.
 */
public class ListenReadingQuestionView extends QReadingComprehensionView {

    public ListenReadingQuestionView(Context context) {
        super(context);
    }

    public ListenReadingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenReadingQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ListenReadingQuestionView create(Context context) {
        return new ListenReadingQuestionView(context);
    }
}
