package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelbelor.xxxx.aphone.english.entity.question.QTargetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Making a sentence from words for a picture (model 2): the words are put in order as in a sort
 * question, and the sentence so far reads as words separated by spaces.
 */
public class QTargetLinkView extends QSortView {

    public QTargetLinkView(Context context) {
        super(context);
    }

    public QTargetLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTargetLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static QTargetLinkView create(Context context) {
        return new QTargetLinkView(context);
    }

    @Override
    protected String orderLabel(List<QTargetEntity> chosen) {
        List<String> words = new ArrayList<>();
        for (QTargetEntity item : chosen) {
            words.add(item.text);
        }
        return TextUtils.join(" ", words);
    }
}
