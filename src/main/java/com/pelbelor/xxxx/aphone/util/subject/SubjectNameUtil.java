package com.pelbelor.xxxx.aphone.util.subject;

import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

/**
 * The name of a subject (see AppConstants.getSubjectName).
 */
public class SubjectNameUtil {

    public static String getSubjectName(int subjectId) {
        return AppConstants.getSubjectName(subjectId);
    }
}
