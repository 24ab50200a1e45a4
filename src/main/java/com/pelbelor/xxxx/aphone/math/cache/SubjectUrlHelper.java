/*
 * Adds the math subject id as a query parameter. A URL without '?' gets "?subject_id=…". One with
 * '?' gets "&subject_id=…", unless "subject_id" already appears anywhere in it. A null or empty
 * URL is returned unchanged.
 */
package com.pelbelor.xxxx.aphone.math.cache;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

public class SubjectUrlHelper {

    public static String appendSubjectId(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (!url.contains("subject_id")) {//防止重复添加
                    url += "&subject_id=" + SubjectEnum.MATH.getSubjectId();
                }
            } else {
                url += "?subject_id=" + SubjectEnum.MATH.getSubjectId();
            }
        }
        return url;
    }
}
