/*
 * Holds one question page as nested plain objects. The outer object carries the page's image,
 * audio, paging and result fields and a list of SubQuestionsBean entries. Each SubQuestionsBean in
 * turn carries a list of QuestionAreasBean entries. The outer class, SubQuestionsBean,
 * QuestionAreasBean and PointLocation each have a toString that writes their fields as JSON-shaped
 * text. When the outer toString appends a list, the list's own toString brackets and
 * comma-separates the inner objects' output. PointLocation and RectLoction are separate
 * corner-coordinate holders; no field of the outer class refers to them.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

public class OneDirectoryUnderQuestioniEntity implements Serializable {

    /**
     * These are named values for if_split_audio, and the numeric suffix is the value itself: NO_1
     * is 1 and YES_0 is 0.
     */
    public static final int IS_SPLIT_AUDIO_NO_1 = 1;
    public static final int IS_SPLIT_AUDIO_YES_0 = 0;
    /**
     * These are String counterparts of 0 and 1; the suffix again gives the value.
     */
    public static final String ZERO_0 = "0";
    public static final String ONE_1 = "1";

    /**
     * 绝对坐标
     */
    public String absolute_location;
    /**
     * 音频id
     */
    public int audio_id;
    /**
     * 音频url
     */
    public String audio_url;
    /**
     * 业务id
     */
    public int business_id;
    /**
     * 手写批改后登陆code
     */
    public String code;
    /**
     * 高度
     */
    public int height;
    /**
     * id
     */
    public int id;
    /**
     *  1 继续作答 0结束作答
     */
    public int if_more_page;
    /**
     * 图片id
     */
    public int image_id;
    /**
     * 图片缩略图id
     */
    public int image_thumb_id;
    /**
     * 图片缩略图url
     */
    public String image_thumb_url;

    /**
     * 图片url
     */
    public String image_url;
    /**
     * 正在做的页数id
     */
    public int page_id;
    /**
     * 页码
     */
    public int page_no;
    /**
     * 页码大小
     */
    public int page_size;
    /**
     * 排序
     */
    public int sort;
    /**
     * 子问题的数量
     */
    public int sub_question_count;
    /**
     * 学科id
     */
    public int subject_id;
    /**
     * 类型
     */
    public int type;
    /**
     * 子问题列表
     */
    public List<SubQuestionsBean> sub_questions;

    public String user_result_sign;

    public int user_result_id;

    public int width;

    public int commented;
    /**
     * 是否将音频拆分 0拆分 1不拆分
     */
    public int if_split_audio;

    public String user_audio_url;

    public int user_audio_duration;


    /**
     * Builds the text field by field, quoting String fields and appending numbers bare. For
     * example, audio_id 12 and code "ab" give "audio_id":12 and "code":"ab". A null String prints
     * as the word null inside the quotes, while a null sub_questions list prints as bare null.
     * Only the fields listed here appear: height, width and every field declared after
     * sub_questions are left out, so those values never show in this output.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"absolute_location\":\"")
                .append(absolute_location).append('"');
        sb.append(",\"audio_id\":")
                .append(audio_id);
        sb.append(",\"audio_url\":\"")
                .append(audio_url).append('"');
        sb.append(",\"business_id\":")
                .append(business_id);
        sb.append(",\"code\":\"")
                .append(code).append('"');
        sb.append(",\"id\":")
                .append(id);
        sb.append(",\"if_more_page\":")
                .append(if_more_page);
        sb.append(",\"image_id\":")
                .append(image_id);
        sb.append(",\"image_thumb_id\":")
                .append(image_thumb_id);
        sb.append(",\"image_thumb_url\":\"")
                .append(image_thumb_url).append('"');
        sb.append(",\"image_url\":\"")
                .append(image_url).append('"');
        sb.append(",\"page_id\":")
                .append(page_id);
        sb.append(",\"page_no\":")
                .append(page_no);
        sb.append(",\"page_size\":")
                .append(page_size);
        sb.append(",\"sort\":")
                .append(sort);
        sb.append(",\"sub_question_count\":")
                .append(sub_question_count);
        sb.append(",\"subject_id\":")
                .append(subject_id);
        sb.append(",\"type\":")
                .append(type);
        // Appending the List calls its toString, which wraps each SubQuestionsBean's own toString
        // output in square brackets, separated by commas.
        sb.append(",\"sub_questions\":")
                .append(sub_questions);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Holds two corners tagged with a page_id. Its toString prints them in x1, y1, x2, y2 order
     * rather than declaration order.
     */
    public static class PointLocation {
        public int page_id;
        public int x1;
        public int x2;
        public int y1;
        public int y2;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"page_id\":")
                    .append(page_id);
            sb.append(",\"x1\":")
                    .append(x1);
            sb.append(",\"y1\":")
                    .append(y1);
            sb.append(",\"x2\":")
                    .append(x2);
            sb.append(",\"y2\":")
                    .append(y2);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Has the same four corner fields as PointLocation but no page_id and no toString, so printing
     * it gives Object's default class-and-hash text.
     */
    public static class RectLoction{

        public int x1;
        public int y1;
        public int x2;
        public int y2;
    }

    /**
     * Describes one sub-question through a pair of audio bounds, its own id, img_question_id, a
     * sort key and its list of areas.
     */
    public static class SubQuestionsBean {
        public int audio_begin;
        public int audio_end;
        public int id;
        public int img_question_id;
        public int sort;
        public List<QuestionAreasBean> question_areas;

        /**
         * Prints every field in declaration order. A null question_areas list appears as bare
         * null, and a non-null one is bracketed through each QuestionAreasBean's toString.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"audio_begin\":")
                    .append(audio_begin);
            sb.append(",\"audio_end\":")
                    .append(audio_end);
            sb.append(",\"id\":")
                    .append(id);
            sb.append(",\"img_question_id\":")
                    .append(img_question_id);
            sb.append(",\"sort\":")
                    .append(sort);
            sb.append(",\"question_areas\":")
                    .append(question_areas);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Describes one area of a sub-question. The location fields and connection_point_location
         * are kept as raw strings and are not parsed here.
         */
        public static class QuestionAreasBean {
            /**
             * 绝对坐标
             */
            public String absolute_location;
            public int ai_type;
            public String answer;
            public String connection_point_location;
            public int id;
            public int if_ai;
            public int img_question_id;
            public String relative_location;
            public int sort;
            public int sub_question_id;
            /**
             * 0答案 1学生作答 9指点
             */
            public int type;

            /**
             * Prints all eleven fields in declaration order. The four String fields are quoted, so
             * a null answer gives "answer":"null".
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"absolute_location\":\"")
                        .append(absolute_location).append('"');
                sb.append(",\"ai_type\":")
                        .append(ai_type);
                sb.append(",\"answer\":\"")
                        .append(answer).append('"');
                sb.append(",\"connection_point_location\":\"")
                        .append(connection_point_location).append('"');
                sb.append(",\"id\":")
                        .append(id);
                sb.append(",\"if_ai\":")
                        .append(if_ai);
                sb.append(",\"img_question_id\":")
                        .append(img_question_id);
                sb.append(",\"relative_location\":\"")
                        .append(relative_location).append('"');
                sb.append(",\"sort\":")
                        .append(sort);
                sb.append(",\"sub_question_id\":")
                        .append(sub_question_id);
                sb.append(",\"type\":")
                        .append(type);
                sb.append('}');
                return sb.toString();
            }
        }
    }
}
