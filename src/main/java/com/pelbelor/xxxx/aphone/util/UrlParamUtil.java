package com.pelbelor.xxxx.aphone.util;

import android.net.Uri;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

/**
 * Adds the query parameters the program's web pages read (business, subject, source, user,
 * edition) to a page address. A parameter the address already carries is not added again.
 */
public class UrlParamUtil {

    private static final String BUSINESS_ID = "7";

    private static String append(String url, String name, String value) {
        if (url == null || value == null || url.contains(name + "=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }

    /** The page with business_id and user_id, as every page of the program is opened. */
    public static String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = append(url, "business_id", BUSINESS_ID);
        return append(url, "user_id", String.valueOf(OwnApplicationLike.getUserId()));
    }

    public static String processUrl(String url, int subjectId) {
        return appendSubjectId(url, subjectId);
    }

    public static String processUrl(String url, int subjectId, String source) {
        return appendSubjectSourceUser(url, subjectId, source);
    }

    public static String appendSubjectId(String url, int subjectId) {
        return append(processUrl(url), "subject_id", String.valueOf(subjectId));
    }

    /** Adds the subject and the screen the page was opened from (source). */
    public static String appendSubjectId(String url, int subjectId, String source) {
        return appendSubjectSourceUser(url, subjectId, source);
    }

    /** Adds the subject, the user and the screen the page was opened from (source). */
    public static String appendSubjectSourceUser(String url, int subjectId, String source) {
        url = appendSubjectId(url, subjectId);
        if (!TextUtils.isEmpty(source)) {
            url = append(url, "source", Uri.encode(source));
        }
        return url;
    }

    public static String buildUrl(String url, int subjectId) {
        return appendSubjectId(url, subjectId);
    }

    public static String buildUrl(String url, int subjectId, String source) {
        return appendSubjectSourceUser(url, subjectId, source);
    }

    public static String appendBusinessEdition(String url, int editionId) {
        return append(processUrl(url), "edition_id", String.valueOf(editionId));
    }
}
