/*
 * Returns a SpannableString of the text with every non-overlapping occurrence of the word
 * coloured, or an empty string for an empty text.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours every occurrence of a word in a text.
 */
public class TextHighlighter {

    public static CharSequence highlight(String text, String word, int color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(word)) {
            return spannable;
        }
        int index = text.indexOf(word);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + word.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so in "aaa" the word "aa" is coloured once, over
            // the first two characters.
            index = text.indexOf(word, index + word.length());
        }
        return spannable;
    }
}
