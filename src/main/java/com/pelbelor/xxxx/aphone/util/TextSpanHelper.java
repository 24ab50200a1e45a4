/*
 * Builds chat lines as SpannableStringBuilders: a name coloured with NAME_COLOR followed by the
 * message, optionally at a pixel size, or a tip coloured whole with TIP_COLOR.
 */
package com.pelbelor.xxxx.aphone.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * The lines of the live room's chat: a message with its writer's name in colour, and a tip.
 */
public class TextSpanHelper {

    private static final int NAME_COLOR = Color.parseColor("#FFB400");
    private static final int TIP_COLOR = Color.parseColor("#FF6C00");

    /** textSize in pixels. */
    public static SpannableStringBuilder buildNameContent(String name, String content, int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String safeName = name == null ? "" : name;
        builder.append(safeName);
        // The span is set before the content is appended; being EXCLUSIVE_EXCLUSIVE, it does not
        // grow over the appended message.
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, safeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(content == null ? "" : content);
        // 0 or less keeps the view's own size; a positive size, e.g. 42, covers name and message
        // alike.
        if (textSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder buildTips(String tips) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tips == null ? "" : tips);
        builder.setSpan(new ForegroundColorSpan(TIP_COLOR), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
