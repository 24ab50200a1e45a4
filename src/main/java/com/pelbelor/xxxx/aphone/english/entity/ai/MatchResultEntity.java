/*
 * Serializable record for one matched question: ids, question type, display and change state, a
 * float boundary array, a support flag, missing items and a list of DataBean options, each with
 * content, correctness, confidence and box coordinates. AiInfoEntity.parse fills a list of these
 * from its match_result string through Gson. Both this class and DataBean override toString to
 * print their fields as JSON-like text. The outer output embeds each DataBean through
 * List.toString.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 匹配过滤数据
 */

public class MatchResultEntity implements Serializable {

    /**
     * 正确 correct=1为正确,改过来后为正确
     */
    public static final int CORRECT_TYPE_CORRECT_1 = 1;
    /**
     * 错误答案
     */
    public static final int CORRECT_TYPE_ERROR_0 = 0;
    /**
     * 多写了 改过来后为正确
     */
    public static final int CORRECT_TYPE_REDUNDANT_2 = 2;


    public int question_id;
    /**
     * record_id : 14
     * display_type : 1
     * question_type : 1
     * boundary_fu : 选择题
     * error_feedback : 0
     * change_status : 0
     * boundary : [-100,553.5,418,848,406.1]
     * data : [{"option_id":8,"question_id":95,"content":"无道","ori_answer":"无道","correct":1,"change_correct":-1,"error_feedback":0,"bbox":"[{1402,89}{1603,89}{1603,130}{1402,130}]","conf":0.9999,"bbox_4":[301,142,1100,456,781.8],"change_status":-1}]
     * support_type : 1
     * invalid_type_hint : 非语法
     * miss_list : []
     */

    public int display_type;
    public int record_id;
    public int question_type;
    public String boundary_fu;
    public int error_feedback;
    public int change_status;
    /**
     * Printed through Arrays.toString, so {-100, 553.5} appears as [-100.0, 553.5] and a null
     * array as null.
     */
    public float[] boundary;



    /**
     * 0不支持 1支持
     */
    public int support_type = -100;
    /**
     * Initial values here and support_type's -100 survive Gson parsing when a key is absent, since
     * the implicit no-argument constructor runs. A support_type still at -100 therefore means the
     * key was missing, which is distinct from 0 (unsupported) and 1 (supported).
     */
    public String invalid_type_hint = "";
    /**
     * Appended through List.toString, giving [] for an empty list and null when the key was
     * absent.
     */
    public List<String> miss_list;

    /**
     * Each element prints through DataBean.toString, so the outer text nests objects in brackets
     * separated by ", ".
     */
    public List<DataBean> data;

    /**
     * One option of a matched question. bbox arrives as raw coordinate text and is kept as a
     * String, while bbox_4 is parsed into a float array.
     */
    public static class DataBean implements Serializable {
        /**
         * option_id : 8
         * question_id : 95
         * content : 无道
         * ori_answer : 无道
         * correct : 1
         * change_correct : -1
         * error_feedback : 0
         * bbox : [{1402,89}{1603,89}{1603,130}{1402,130}]
         * conf : 0.9999
         * bbox_4 : [301,142,1100,456,781.8]
         * change_status : -1
         */

        public int option_id;
        public int question_id;
        public String content;
        public String ori_answer;
        public int correct;
        public int change_correct;
        public int error_feedback;
        public String bbox;
        /**
         * Float score, 0.9999 in the sample above, appended in Java's default float format.
         */
        public float conf;
        public float[] bbox_4;
        public int change_status;

        @Override
        public String toString() {
            // Same rules as the outer toString: strings are quoted but not escaped, so a null
            // content or bbox prints as null inside quotes.
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"option_id\":")
                    .append(option_id);
            sb.append(",\"question_id\":")
                    .append(question_id);
            sb.append(",\"content\":\"")
                    .append(content).append('\"');
            sb.append(",\"ori_answer\":\"")
                    .append(ori_answer).append('\"');
            sb.append(",\"correct\":")
                    .append(correct);
            sb.append(",\"change_correct\":")
                    .append(change_correct);
            sb.append(",\"error_feedback\":")
                    .append(error_feedback);
            sb.append(",\"bbox\":\"")
                    .append(bbox).append('\"');
            sb.append(",\"conf\":")
                    .append(conf);
            // For the sample bbox_4, Arrays.toString yields [301.0, 142.0, 1100.0, 456.0, 781.8],
            // which is also valid JSON array syntax.
            sb.append(",\"bbox_4\":")
                    .append(Arrays.toString(bbox_4));
            sb.append(",\"change_status\":")
                    .append(change_status);
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        // Field order here follows question_id first, not the declaration order. String values are
        // quoted without escaping, as in DataBean.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"question_id\":")
                .append(question_id);
        sb.append(",\"record_id\":")
                .append(record_id);
        sb.append(",\"display_type\":")
                .append(display_type);
        sb.append(",\"question_type\":")
                .append(question_type);
        sb.append(",\"boundary_fu\":\"")
                .append(boundary_fu).append('\"');
        sb.append(",\"error_feedback\":")
                .append(error_feedback);
        sb.append(",\"change_status\":")
                .append(change_status);
        sb.append(",\"boundary\":")
                .append(Arrays.toString(boundary));
        // Appending the list calls List.toString, which in turn calls each DataBean.toString. A
        // null list appends the word null.
        sb.append(",\"data\":")
                .append(data);
        sb.append(",\"support_type\":")
                .append(support_type);
        sb.append(",\"invalid_type_hint\":\"")
                .append(invalid_type_hint).append('\"');
        sb.append(",\"miss_list\":")
                .append(miss_list);
        sb.append('}');
        return sb.toString();
    }
}
