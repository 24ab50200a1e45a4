package com.pelbelor.xxxx.aphone.util;

/**
 * The question helpers, under the name some screens use.
 */
public class QuestionViewUtils {

    /** See util.helper.QuestionHelper. */
    public static class QuestionHelper extends com.pelbelor.xxxx.aphone.util.helper.QuestionHelper {
    }
}
