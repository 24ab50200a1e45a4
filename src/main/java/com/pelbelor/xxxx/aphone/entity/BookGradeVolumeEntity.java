/*
 * Describes one textbook edition for point reading: its book type and edition names, the exercise
 * types it offers, and the grade and volume entries with their opened status. GradeInfo turns an
 * entry into a display name.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/**
 * @brief 点读机精品
 */

public class BookGradeVolumeEntity {
    public int book_type;
    public int edition_id;
    public String book_type_name;
    public String edition_name;
    public List<ExerciseInfo> exercise_list;
    public List<GradeInfo> grade_list;

    @Override
    public String toString() {
        return "BookGradeVolumeEntity{" +
                "book_type=" + book_type +
                ", edition_id=" + edition_id +
                ", book_type_name='" + book_type_name + '\'' +
                ", edition_name='" + edition_name + '\'' +
                ", exercise_list=" + exercise_list +
                ", grade_list=" + grade_list +
                '}';
    }

    /**
     * One exercise type with its name and its normal and selected icons; toString leaves out if_rj
     * and edition_id.
     */
    public static class ExerciseInfo {
        public int exercise_type;
        public String exercise_type_name;
        public String icon_url;
        public String select_icon_url;

        public int if_rj;
        public int edition_id;

        @Override
        public String toString() {
            return "ExerciseInfo{" +
                    "exercise_type=" + exercise_type +
                    ", exercise_type_name='" + exercise_type_name + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", select_icon_url='" + select_icon_url + '\'' +
                    '}';
        }
    }

    /**
     * One grade and volume pair together with whether it is opened.
     */
    public static class GradeInfo {
        public int grade_id;
        public int status; //1为已开通，0为未开通
        public int volume;

        /**
         * Returns an empty string unless status is 1. Grades 1 to 6 map to a grade word, and any
         * other grade adds nothing. Then volume 1 appends 上册 and every other volume appends 下册.
         * grade_id 3 with volume 2 gives 三年级下册, and grade_id 7 with volume 1 gives only 上册.
         */
        public String getGradeName() {
            String str = "";
            if (status == 1) {
                switch (grade_id) {
                    case 1:
                        str = "一年级";
                        break;
                    case 2:
                        str = "二年级";
                        break;
                    case 3:
                        str = "三年级";
                        break;
                    case 4:
                        str = "四年级";
                        break;
                    case 5:
                        str = "五年级";
                        break;
                    case 6:
                        str = "六年级";
                        break;
                }
                str += volume == 1 ? "上册" : "下册";
            }
            return str;
        }


        @Override
        public String toString() {
            return "GradeInfo{" +
                    "grade_id=" + grade_id +
                    ", status=" + status +
                    ", volume=" + volume +
                    '}';
        }
    }
}
