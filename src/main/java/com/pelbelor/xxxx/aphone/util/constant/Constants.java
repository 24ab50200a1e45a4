package com.pelbelor.xxxx.aphone.util.constant;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

/**
 * Names of subjects, grades and volumes, as the classmate-circle and menu pages use them; the
 * rest are those of AppConstants.
 */
public class Constants extends AppConstants {

    /** The menu pages of the subjects: page 1 maths, 2 English, 3 Chinese (as SubjectEnum). */
    public static int getSubjectIdByPageId(int pageId) {
        for (SubjectEnum subject : SubjectEnum.values()) {
            if (subject.getSubjectId() == pageId) {
                return subject.getSubjectId();
            }
        }
        return 0;
    }

    /** The subject page of the program that shows a menu page, or 0 when none does. */
    public static int toNativeType(int pageId) {
        return getSubjectIdByPageId(pageId);
    }

    public static String getGradeName(int grade) {
        return getGradeLevelName(grade);
    }

    public static String getVolumeName(int volume) {
        return volume == 1 ? "上册" : "下册";
    }

    /** The preference key of the last catalog studied in a subject. */
    public static String getCatalogStudyLogKey(int subjectId) {
        return "KEY_CATALOG_STUDY_LOG_" + subjectId;
    }

    public static String getCatalogLogKey(int subjectId) {
        return getCatalogStudyLogKey(subjectId);
    }

    /**
     * course_type of a subject's textbook catalog list. Every subject's book courses are ordinary
     * courses, 0 (CourseResourceEntity: 0 普通课程, 1 司考课程).
     */
    public static int getCourseType(int subjectId) {
        return 0;
    }
}
