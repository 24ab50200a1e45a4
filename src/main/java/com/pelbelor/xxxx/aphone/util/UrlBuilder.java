package com.pelbelor.xxxx.aphone.util;

/**
 * The address of a web page of the program, with the parameters every page reads.
 */
public class UrlBuilder {

    public static String build(String url) {
        return UrlParamUtil.processUrl(url);
    }

    public static String build(String url, int subjectId) {
        return UrlParamUtil.appendSubjectId(url, subjectId);
    }
}
