package com.pelbelor.xxxx.aphone.common.activity.teach;

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;

/**
 * Rules of the AI teaching assistant.
 */
public class TeachingAssistantUtil {

    /** Whether the user holds the book's membership, so none of its AI courseware is locked. */
    public static boolean isVip(ExerciseBookDetailInfoEntity book) {
        return book != null && book.is_vip == 1;
    }
}
