/*
 * Turns every match of a regex in a text into a clickable LinkSpan of one color and sets the
 * result on a TextView. All matches share the same listener.
 */
package com.pelbelor.xxxx.aphone.ui.link;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置超链接文字
 */

public class LinkTextHelper {
    public static void applyLinks(TextView view,int color,  String text, String regex, View.OnClickListener listener) {
        view.setClickable(true);
        // Highlight color 0 is transparent, so a tapped link gets no highlight background;
        // LinkMovementMethod is what routes taps to the spans.
        view.setHighlightColor(0);
        view.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString spannableString = new SpannableString(text);
        Pattern mPattern = Pattern.compile(regex);
        Matcher mMatcher = mPattern.matcher(spannableString);
        while (mMatcher.find()) {
            int start = mMatcher.start();
            int end = mMatcher.end();
            spannableString.setSpan(new LinkSpan(color, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannableString);
    }
}
