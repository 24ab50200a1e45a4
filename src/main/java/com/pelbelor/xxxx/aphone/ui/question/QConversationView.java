package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

/**
 * A dialogue with gaps (model 11): each blank is a line of the dialogue, labelled with its
 * speaker, filled as in a gap-filling question.
 */
public class QConversationView extends QGapFillingView {

    public QConversationView(Context context) {
        super(context);
    }

    public QConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QConversationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QConversationView create(Context context) {
        return new QConversationView(context);
    }

    @Override
    protected String blankLabel(QTargetEntity target, int index) {
        if (target != null && target.avatar_name != null) {
            return target.avatar_name + "：";
        }
        return super.blankLabel(target, index);
    }
}
