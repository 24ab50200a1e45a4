/*
 * Describes a textbook edition with its book type and list of exercise kinds, and builds display
 * names from them. getEditionWithType adds a start-grade suffix only for the edition named "冀教版",
 * picking the suffix by book_type. ExerciseInfo cuts exercise type names at their first hyphen:
 * getSimpleExerciseName does this for any hyphenated name, while getExercise_type_name does it
 * only for names that contain "-冀教版".
 */
package com.pelbelor.xxxx.aphone.entity;

import android.text.TextUtils;

import java.util.List;

public class HywBookExerciseEntity {

    /**
     * book_type values that getEditionWithType maps to a suffix; any other value adds no suffix.
     */
    public static final int BOOK_TYPE_1 = 1;
    public static final int BOOK_TYPE_3 = 3;

    /**
     * Values for ExerciseInfo.if_rj.
     */
    public static final int IS_RJ_YES_1 = 1;
    public static final int IS_RJ_NO_0 = 0;


    public int edition_id;

    public String edition_name;

    public int book_type;

    public List<ExerciseInfo> exercise_list;

    /**
     * Returns edition_name followed by a suffix, for example "冀教版" with book_type 3 gives
     * "冀教版（三年级起点）", and with book_type 1 gives "冀教版（一年级起点）".
     */
    public String getEditionWithType() {
        String typeName = "";
        // Any other edition name, or another book_type, keeps typeName empty, so the result is
        // edition_name alone.
        if (!TextUtils.isEmpty(edition_name) && edition_name.equals("冀教版")) {
            if (book_type == HywBookExerciseEntity.BOOK_TYPE_1) {
                typeName = "（一年级起点）";
            } else if (book_type == HywBookExerciseEntity.BOOK_TYPE_3) {
                typeName = "（三年级起点）";
            }
        }
        return edition_name + typeName;
    }

    @Override
    public String toString() {
        return "HywBookExerciseEntity{" +
                "edition_id=" + edition_id +
                ", edition_name='" + edition_name + '\'' +
                ", book_type=" + book_type +
                ", exercise_list=" + exercise_list +
                '}';
    }

    /**
     * One exercise kind of an edition, with its type, name, normal and selected icon URLs and its
     * if_rj flag.
     */
    public static class ExerciseInfo {

        public int edition_id;

        public String edition_name;

        public int exercise_type;

        public String exercise_type_name;

        public String icon_url;

        public int if_rj;

        public String select_icon_url;

        /**
         * Returns the text before the first hyphen, so "A-B-C" gives "A"; a name that is empty,
         * null or has no hyphen comes back unchanged.
         */
        public String getSimpleExerciseName() {
            if (!TextUtils.isEmpty(exercise_type_name) && exercise_type_name.contains("-")) {
                return exercise_type_name.substring(0, exercise_type_name.indexOf("-"));
            }
            return exercise_type_name;
        }

        public String getExercise_type_name() {
            // Trims only names that contain "-冀教版", but still cuts at the first hyphen, so
            // "A-B-冀教版" gives "A"; "A-B" is returned whole.
            if (!TextUtils.isEmpty(exercise_type_name)
                    && exercise_type_name.contains("-冀教版")) {
                return exercise_type_name.substring(0, exercise_type_name.indexOf("-"));
            }
            return exercise_type_name;
        }

        @Override
        public String toString() {
            return "ExerciseInfo{" +
                    "edition_id=" + edition_id +
                    ", edition_name='" + edition_name + '\'' +
                    ", exercise_type=" + exercise_type +
                    ", exercise_type_name='" + exercise_type_name + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", if_rj=" + if_rj +
                    ", select_icon_url='" + select_icon_url + '\'' +
                    '}';
        }
    }
}
