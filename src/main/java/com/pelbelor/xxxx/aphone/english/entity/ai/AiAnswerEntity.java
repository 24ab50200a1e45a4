/*
 * Serializable holder for one answer item: its original and current text, option id, correctness
 * and change flags, and display and support type. toString renders these fields as JSON-like text.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;

/**
 * Description :谁家更有爱上报格式
 */

public class AiAnswerEntity implements Serializable {


    /**
     * ori_answer : 一般过去时
     * display_type : 1
     * change_status : 1
     * option_id : 0
     * supportType : 1
     * invalid_type_hint : 非语法
     * chaneg_correct : -1
     * correct : -1
     * index : 0
     * error_feedback : 0
     * content : 一般过去时
     */

    public String ori_answer;
    public int display_type;
    public int change_status;
    public int option_id;
    public int supportType;
    /**
     * Starts as an empty string. Gson keeps this value when the key is absent, because the
     * implicit no-argument constructor runs first, so toString then prints "" rather than "null".
     */
    public String invalid_type_hint = "";
    public int chaneg_correct;
    public int correct;
    public int index;
    public int error_feedback;
    public String content;
    /**
     * 对应答案排序id
     */
    public int record_id;

    @Override
    public String toString() {
        // Builds the text by hand. Numbers are appended bare, and strings are wrapped in quotes
        // without escaping, so a null ori_answer or content prints as the word null inside quotes.
        // record_id is not part of the output.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"ori_answer\":\"")
                .append(ori_answer).append('\"');
        sb.append(",\"display_type\":")
                .append(display_type);
        sb.append(",\"change_status\":")
                .append(change_status);
        sb.append(",\"option_id\":")
                .append(option_id);
        sb.append(",\"supportType\":")
                .append(supportType);
        sb.append(",\"invalid_type_hint\":\"")
                .append(invalid_type_hint).append('\"');
        sb.append(",\"chaneg_correct\":")
                .append(chaneg_correct);
        sb.append(",\"correct\":")
                .append(correct);
        sb.append(",\"index\":")
                .append(index);
        sb.append(",\"error_feedback\":")
                .append(error_feedback);
        sb.append(",\"content\":\"")
                .append(content).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
