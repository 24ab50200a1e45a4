/*
 * Gathers shared string keys, numeric codes and small lookup methods that turn an int code into a
 * display string. Each lookup is a switch with a fallback: unmatched codes give an empty string,
 * or a fixed default where a method has one. getGradeVolumeName and getTypeName simply forward to
 * getGradeTermName and getMaterialTypeName. The only shared state is SPECIAL_ID_SET, filled once
 * when the class loads, and getSeriesKey is the only method that reads outside data, the user id
 * from OauthApplicationLike. No method depends on any call order.
 */
package com.pelbelor.xxxx.aphone.util.constant;

import java.util.HashSet;

import zhl.common.oauth.OauthApplicationLike;

public class AppConstants {

    public static final String RANGE_0_15_KEY = "type0_15";
    public static final String RANGE_15_30_KEY = "type15_30";
    public static final String RANGE_30_KEY = "type30";

    public static final String FIRST_KEY = "KEY_FIRST";
    public static final String SECOND_KEY = "KEY_SECOND";
    public static final String THIRD_KEY = "KEY_THIRD";
    public static final String FOURTH_KEY = "KEY_FOURTH";
    public static final String FIFTH_KEY = "KEY_FIFTH";
    /**
     * Socket timeout in milliseconds: 20000 ms is 20 seconds.
     */
    public static final int SOCKET_TIMEOUT_MS = 20000;

    public static final String CATEGORY_KEY = "category";

    public static final int MODE_PRIMARY=1;
    public static final int MODE_SECONDARY = 2;


    public static final String AUDIO_ID_KEY = "audioId";

    public static final String FROM_WHERE_KEY = "FROM_WHERE";
    public static final String FROM_WLW_KEY = "FROM_WLW";
    public static final String FROM_ZXF_KEY = "FROM_ZXF";
    public static final String FROM_MOUTH_MATH_KEY = "FROM_MOUTH_MATH";
    public static final String FROM_MOUTH_MATH_HAND_KEY = "FROM_MOUTH_MATH_HAND";

    /**
     * These language codes use their own numbering and do not line up with getSubjectName: code 1
     * here is Chinese, but getSubjectName(1) returns the math subject name and the Chinese subject
     * is 3.
     */
    public static final int LANGUAGE_CHINESE_CODE = 1;
    public static final int LANGUAGE_ENGLISH_CODE = 2;
    public static final int LANGUAGE_MIXED_CODE = 3;

    public static final String WLW_CHINESE_KEY = "WLW_CHINESE";
    public static final String WLW_ENGLISH_KEY = "WLW_ENGLISH";


    /**
     * The values match other groups: LEVEL_ONE, LEVEL_THREE and LEVEL_FOUR equal LEVEL_A, LEVEL_C
     * and LEVEL_D, so an int alone does not show which group it came from.
     */
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;

    public static final int LEVEL_ONE = 1;


    /**
     * Maps subject codes 1 to 9 to Chinese subject names, for example 2 gives the English subject
     * name. Any other code, including 0 and negatives, falls through every case and returns an
     * empty string.
     */
    public static String getSubjectName(int type) {
        String subjectName = "";
        switch (type) {
            case 1:
                subjectName = "数学";
                break;
            case 2:
                subjectName = "英语";
                break;
            case 3:
                subjectName = "语文";
                break;
            case 4:
                subjectName = "物理";
                break;
            case 5:
                subjectName = "化学";
                break;
            case 6:
                subjectName = "生物";
                break;
            case 7:
                subjectName = "政治";
                break;
            case 8:
                subjectName = "地理";
                break;
            case 9:
                subjectName = "历史";
                break;
        }
        return subjectName;
    }


    /**
     * These values match cases 5 and 9 of getSubjectName.
     */
    public static final int SUBJECT_CHEMISTRY = 5;
    public static final int SUBJECT_HISTORY = 9;

    /**
     * Unlike most lookups here, this one has a default, so it never returns an empty string. Codes
     * with no case (for example 11 to 19, 21 or 0) get the same generic name as the default.
     */
    public static String getCourseTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = "早读";
                break;

            case 2:
                name = "课前预习";
                break;

            case 3:
                name = "课后巩固";
                break;

            case 4:
                name = "阅读训练";
                break;
            case 5:
                name = "语法训练";
                break;
            case 6:
                name = "听力训练";
                break;
            case 7:
                name = "乐配音";
                break;
            // Case order does not affect the result, because every case ends in a break.
            case 10:
                name = "单词课程";
                break;
            // Cases 8 and 9 return the same text as the default branch, so an unknown code cannot
            // be told apart from 8 or 9 by the returned name.
            case 8:
                name = "课程";
                break;
            case 9:
                name = "课程";
                break;
            case 20:
                name = "英语试卷库";
                break;
            case 22:
                name = "学习工具";
                break;

            default:
                name = "课程";
        }
        return name;
    }

    /**
     * Codes 1 to 3 each have a name, and any other code returns an empty string. Code 2 gives the
     * same string as getMaterialTypeName(3).
     */
    public static String getBookCategoryName(int category) {
        String name = "";
        switch (category) {
            case 1:
                name = "教材教辅";
                break;
            case 2:
                name = "试卷";
                break;
            case 3:
                name = "专题";
                break;
        }
        return name;
    }


    /**
     * Each MODULE constant's value equals its suffix. Some of these values, such as 43, also
     * appear in the RESOURCE_TYPE and TASK_TYPE groups.
     */
    public static final int MODULE_10 = 10;
    public static final int MODULE_11 = 11;
    public static final int MODULE_12 = 12;
    public static final int MODULE_13 = 13;
    public static final int MODULE_14 = 14;

    public static final int MODULE_19 = 19;

    public static final int MODULE_20 = 20;

    public static final int MODULE_31 = 31;

    public static final int MODULE_32 = 32;

    public static final int MODULE_33 = 33;

    public static final int MODULE_21 = 21;
    public static final int MODULE_22 = 22;
    public static final int MODULE_23 = 23;
    public static final int MODULE_24 = 24;
    public static final int MODULE_25 = 25;
    public static final int MODULE_26 = 26;
    public static final int MODULE_27 = 27;
    public static final int MODULE_28 = 28;
    public static final int MODULE_29 = 29;
    public static final int MODULE_30 = 30;

    public static final int MODULE_43 = 43;
    public static final int MODULE_50 = 50;

    public static final int MODULE_51 = 51;

    public static final int MODULE_34 = 34;


    public static final int MODULE_35 = 35;


    /**
     * The starting value is also the result for category 1, so category 1 and every unmatched
     * category, such as 0 or 4, return the same code.
     */
    public static String getPaperCode(int category) {
        String paperName = "abc";
        switch (category) {
            case 1:
                paperName = "abc";
                break;
            case 2:
                paperName = "ecr";
                break;
            case 3:
                paperName = "xdb";
                break;
        }
        return paperName;
    }

    /**
     * Grade 0 maps to the all-grades label and 1 to 6 to grade names. Other values return an empty
     * string.
     */
    public static String getGradeLevelName(int grade) {
        String name = "";
        switch (grade) {
            case 0:
                name = "全部年级";
                break;
            case 1:
                name = "一年级";
                break;
            case 2:
                name = "二年级";
                break;
            case 3:
                name = "三年级";
                break;
            case 4:
                name = "四年级";
                break;
            case 5:
                name = "五年级";
                break;
            case 6:
                name = "六年级";
                break;
        }
        return name;
    }

    /**
     * Builds the grade name and the term suffix separately, then joins them, for example grade 3
     * with term 2 gives the third-grade name followed by the second-volume suffix. If only one
     * part is known, the other adds an empty string: grade 9 with term 1 returns just the suffix,
     * and unknown values for both give an empty string.
     */
    public static String getGradeTermName(int grade, int term) {
        String gradeName = "";
        String termName = "";
        switch (grade) {
            case 0:
                gradeName = "全部年级";
                break;
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
        }
        // Only terms 1 and 2 add a suffix. Any other term leaves the grade name on its own.
        if (term == 1) {
            termName = "上册";
        } else if (term == 2) {
            termName = "下册";
        }
        return gradeName + termName;
    }


    /**
     * Maps 1 to 6 to the matching single Chinese numeral. Any other value returns an empty string.
     */
    public static String getChineseNumeral(int term) {
        String name = "";
        switch (term) {
            case 1:
                name = "一";
                break;

            case 2:
                name = "二";
                break;
            case 3:
                name = "三";
                break;

            case 4:
                name = "四";
                break;

            case 5:
                name = "五";
                break;
            case 6:
                name = "六";
                break;
        }
        return name;
    }


    /**
     * Codes 1 to 3 have names, and anything else returns an empty string.
     */
    public static String getMaterialTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "教材";
                break;

            case 2:
                name = "教辅";
                break;
            case 3:
                name = "试卷";
                break;
        }
        return name;
    }


    public static final String COACH_BOOK_ID_KEY = "coach_book_id";

    public static final String SUBJECT_ID_KEY = "subject_id";


    /**
     * Covers codes 1 to 9 and 11 to 15. Code 10 and any value outside these ranges return an empty
     * string. Codes 11, 12, 13 and 15 are the same values as the TEMPLATE_ constants further down.
     */
    public static String getTemplateName(int template) {
        String templateName = "";
        switch (template) {
            case 1:
                templateName = "竖排模板";
                break;
            case 2:
                templateName = "左右排模板";
                break;
            case 3:
                templateName = "填空任意排序模板";
                break;
            case 4:
                templateName = "判断题模板";
                break;
            case 5:
                templateName = "单选题模板";
                break;
            case 6:
                templateName = "多选题模板";
                break;
            case 7:
                templateName = "单词听写模板";
                break;
            case 8:
                templateName = "听音填空模板";
                break;
            case 9:
                templateName = "句子排序题模板";
                break;
            case 11:
                templateName = "对话复合题";
                break;
            case 12:
                templateName = "短文复合题";
                break;
            case 13:
                templateName = "读音测评题";
                break;
            case 15:
                templateName = "阅读复合";
                break;
            case 14:
                templateName = "听力复合";
                break;

        }
        return templateName;
    }

    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final String ENGLISH_CONFIG_KEY = "ENGLISH_CONFIG";
    public static final String ENGLISH_SYNC_CONFIG_KEY = "ENGLISH_SYNC_CONFIG";

    public static final String CHINESE_CONFIG_KEY = "CHINESE_CONFIG";
    public static final String CHINESE_SYNC_CONFIG_KEY = "CHINESE_SYNC_CONFIG";
    public static final String MATH_CONFIG_KEY = "MATH_CONFIG";


    public static final String MATH_SYNC_CONFIG_KEY = "MATH_SYNC_CONFIG";

    public static final String PARENT_CONFIG_KEY = "PARENT_CONFIG";

    public static final int CONFIG_TYPE_1 = 1;
    public static final int CONFIG_TYPE_2 = 2;

    public static final int CONFIG_TYPE_15 = 15;
    public static final int CONFIG_TYPE_16 = 16;

    public static final int CONFIG_TYPE_17 = 17;

    public static final int CONFIG_TYPE_18 = 18;

    public static final int CONFIG_TYPE_3 = 3;
    public static final int CONFIG_TYPE_4 = 4;
    public static final int CONFIG_TYPE_5 = 5;
    public static final int CONFIG_TYPE_6 = 6;
    public static final int CONFIG_TYPE_7 = 7;
    public static final int CONFIG_TYPE_8 = 8;

    /**
     * SUBJECT_TYPE_2 and SUBJECT_TYPE_2_ALT are both 2. Java rejects two equal constants as labels
     * in the same switch, so only one of them can be used there.
     */
    public static final int SUBJECT_TYPE_2 = 2;
    public static final int SUBJECT_TYPE_3 = 3;

    public static final int SUBJECT_TYPE_1 = 1;

    public static final int SUBJECT_TYPE_2_ALT = 2;

    /**
     * 8 matches the case that getSubjectName maps to the geography name.
     */
    public static final int SUBJECT_GEOGRAPHY = 8;

    /**
     * These values overlap the TASK_TYPE constants, for example both groups contain 36 to 44 and
     * 47.
     */
    public static final int RESOURCE_TYPE_36 = 36;
    public static final int RESOURCE_TYPE_37 = 37;
    public static final int RESOURCE_TYPE_38 = 38;

    public static final int RESOURCE_TYPE_39 = 39;

    public static final int RESOURCE_TYPE_40 = 40;
    public static final int RESOURCE_TYPE_41 = 41;
    public static final int RESOURCE_TYPE_42 = 42;
    public static final int RESOURCE_TYPE_43 = 43;
    public static final int RESOURCE_TYPE_44 = 44;
    public static final int RESOURCE_TYPE_47 = 47;

    /**
     * 1000 * 60 * 5 = 300000 ms, that is five minutes.
     */
    public static final int SYNC_INTERVAL_MS = 1000 * 60 * 5;

    /**
     * 1000 * 60 * 20 = 1200000 ms, that is twenty minutes. This is still well within int range.
     */
    public static final int CACHE_TIMEOUT_MS = 1000 * 60 * 20;

    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;

    public static final int TASK_TYPE_40 = 40;
    public static final int TASK_TYPE_41 = 41;

    public static final int TASK_TYPE_42 = 42;

    public static final int TASK_TYPE_36 = 36;

    public static final int TASK_TYPE_37 = 37;

    public static final int TASK_TYPE_38 = 38;
    public static final int TASK_TYPE_39 = 39;
    public static final int TASK_TYPE_44 = 44;
    public static final int TASK_TYPE_45 = 45;
    public static final int TASK_TYPE_48 = 48;
    public static final int TASK_TYPE_49 = 49;
    /**
     * TASK_TYPE_40_ALT, TASK_TYPE_41_ALT and TASK_TYPE_42_ALT equal TASK_TYPE_40, TASK_TYPE_41 and
     * TASK_TYPE_42, so a switch can use only one constant from each pair.
     */
    public static final int TASK_TYPE_40_ALT = 40;

    public static final int TASK_TYPE_46 = 46;

    public static final int TASK_TYPE_47 = 47;

    public static final int TASK_TYPE_100 = 100;

    public static final int TASK_TYPE_0 = 0;
    public static final int TASK_TYPE_1 = 1;
    public static final int TASK_TYPE_2 = 2;
    public static final int TASK_TYPE_3 = 3;

    public static final int TASK_TYPE_32 = 32;

    public static final int TASK_TYPE_41_ALT = 41;


    public static final int TASK_TYPE_33 = 33;
    public static final int TASK_TYPE_42_ALT = 42;

    public static final int TASK_TYPE_43 = 43;

    public static final int TASK_TYPE_34 = 34;
    public static final int TASK_TYPE_35 = 35;


    /**
     * Builds a per-user key by joining the prefix, the user id and the object id with no
     * separator. For example, user id 123 and object 7 give "series_type1237".
     */
    public static String getSeriesKey(int objectId) {
        String key;
        key = "series_type" + objectId;
        // The key without a user id is assigned first, so if getUserId throws, the catch leaves
        // the fallback key in place, for example "series_type7" for object 7.
        try {
            key = "series_type" + OauthApplicationLike.getUserId()+objectId;
        } catch (Exception e) {

        }
        return key;
    }

    /**
     * These values match cases 11, 12, 13 and 15 of getTemplateName.
     */
    public static final int TEMPLATE_DIALOGUE_CLOZE = 11;
    public static final int TEMPLATE_PASSAGE_CLOZE = 12;
    public static final int TEMPLATE_PRONUNCIATION = 13;
    public static final int TEMPLATE_READING = 15;

    public static final int TEMPLATE_CODE_18 = 18;
    public static final int TEMPLATE_CODE_20 = 20;


    /**
     * Built once at class load through an instance initializer in an anonymous HashSet subclass.
     * It holds eight distinct values: 5, 8, 11, 12, 13, 15, 18 and 20. Subject codes and template
     * codes share one set, so contains() cannot tell which kind a matching value came from.
     */
    public static final HashSet<Integer> SPECIAL_ID_SET = new HashSet<Integer>() {
        {
            add(SUBJECT_CHEMISTRY);
            add(SUBJECT_GEOGRAPHY);
            add(TEMPLATE_DIALOGUE_CLOZE);
            add(TEMPLATE_PASSAGE_CLOZE);
            add(TEMPLATE_PRONUNCIATION);
            add(TEMPLATE_READING);
            add(TEMPLATE_CODE_18);
            add(TEMPLATE_CODE_20);
        }
    };

    public static final int SUBJECT_MATH_CODE = 1;
    public static final int SUBJECT_ENGLISH_CODE = 2;

    /**
     * LEVEL_A to LEVEL_I run from 1 to 9 in letter order.
     */
    public static final int LEVEL_A = 1;
    public static final int LEVEL_B = 2;
    public static final int LEVEL_C = 3;
    public static final int LEVEL_D = 4;
    public static final int LEVEL_E = 5;
    public static final int LEVEL_F = 6;
    public static final int LEVEL_G = 7;
    public static final int LEVEL_H = 8;
    public static final int LEVEL_I = 9;

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;

    /** Same as getGradeTermName. */
    public static String getGradeVolumeName(int grade, int volume) {
        // The volume is passed as the term, so only volumes 1 and 2 add a suffix.
        return getGradeTermName(grade, volume);
    }

    /** Same as getMaterialTypeName. */
    public static String getTypeName(int type) {
        return getMaterialTypeName(type);
    }

    /** The name of a picture book list (1 ABC time, 2 the program's own picture books). */
    public static String getBookTypeName(int bookType) {
        // Only 1 picks the first name. Every other value, including 0 and negatives, returns the
        // second name.
        return bookType == 1 ? "ABC绘本" : "同步绘本";
    }
}
