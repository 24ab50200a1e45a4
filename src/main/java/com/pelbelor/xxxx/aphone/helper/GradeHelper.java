package com.pelbelor.xxxx.aphone.helper;

import com.pelbelor.xxxx.aphone.config.GradeLevel;

/**
 * The grade of a grade number.
 */
public class GradeHelper {

    /** A grade number outside 1 to 6 gives a grade without a name. */
    public static Grade get(int gradeId) {
        return new Grade(GradeLevel.fromValue(gradeId));
    }

    public static class Grade {
        private final GradeLevel level;

        Grade(GradeLevel level) {
            this.level = level;
        }

        public String getName() {
            return level == null ? "" : level.getLabel();
        }
    }
}
