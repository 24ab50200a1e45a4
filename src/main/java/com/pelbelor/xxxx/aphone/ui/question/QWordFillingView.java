package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;


/**
 * Filling in words for a picture (model 7): the blanks of the picture in the trunk, filled as
 * in a gap-filling question.
 */
public class QWordFillingView extends QGapFillingView {

    public QWordFillingView(Context context) {
        super(context);
    }

    public QWordFillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QWordFillingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QWordFillingView create(Context context) {
        return new QWordFillingView(context);
    }
}
