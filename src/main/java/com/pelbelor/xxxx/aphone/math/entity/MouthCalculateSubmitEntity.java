/*
 * Collects a mental-arithmetic submission: counts, time, ids, ink canvas size, gold, rule type and
 * the answered questions, plus text-size and width hints.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;
import java.util.List;

public class MouthCalculateSubmitEntity implements Serializable {
    public int catalog_id;
    public int correct_cnt;
    public int cost_time;
    public int record_id;
    public int subject_id;
    public String catalog_name;
    public int inkWidth;
    public int inkHeight;
    public int gold;
    public int rule_type;
    public List<MouthCalculateDetailEntity.QuestionsBean> questions;
    public float maxWidthTextSize;
    public int maxParasCount;
    public int maxWidth;
    public int maxParasCountType;

    /**
     * Builds JSON-shaped text by hand from a subset of the fields; catalog_id and the four max
     * fields are left out. catalog_name is wrapped in quotes without escaping, so null prints as
     * the word null inside quotes. questions uses List.toString, and because QuestionsBean has no
     * toString of its own each element prints as class name and hash. E.g. correct_cnt 8 and
     * cost_time 60 start the text as {"correct_cnt":8,"cost_time":60.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"correct_cnt\":")
          .append(correct_cnt);
        sb.append(",\"cost_time\":")
          .append(cost_time);
        sb.append(",\"record_id\":")
          .append(record_id);
        sb.append(",\"subject_id\":")
          .append(subject_id);
        sb.append(",\"catalog_name\":\"")
          .append(catalog_name).append('\"');
        sb.append(",\"inkWidth\":")
          .append(inkWidth);
        sb.append(",\"inkHeight\":")
          .append(inkHeight);
        sb.append(",\"gold\":")
          .append(gold);
        sb.append(",\"rule_type\":")
          .append(rule_type);
        sb.append(",\"questions\":")
          .append(questions);
        sb.append('}');
        return sb.toString();
    }
}
