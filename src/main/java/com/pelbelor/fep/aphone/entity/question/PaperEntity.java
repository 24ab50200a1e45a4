/*
 * Stores the progress of one paper locally with xUtils: type, business id, score, times, gold and
 * the last question index. The map sub_question_last_index is @Transient, so it is not a column of
 * its own. Its contents go in and out as JSON through the getter and setter of
 * sub_question_index_string. Reading that property always serializes the live map, and writing it
 * rebuilds the map.
 */
package com.pelbelor.fep.aphone.entity.question;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.paper.PaperType;

import java.io.Serializable;
import java.util.LinkedHashMap;

import zhl.common.utils.JsonHp;

public class PaperEntity implements Serializable {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @Id
    public int _id;
    public int business_id;
    public PaperType paper_type;
    public int score;
    public int take_time;
    public int gold;
    public int spend_time;
    public int expire_time;
    public int is_new_homework;
    public HomeworkType type;
    @Transient
    public LinkedHashMap<Integer, String> sub_question_last_index = new LinkedHashMap<>();
    public int last_question_index;
    private String sub_question_index_string;

    public PaperEntity() {
    }

    /**
     * Sets only the paper type, business id and score. The map starts empty and the other fields
     * stay 0 or null.
     */
    public PaperEntity(PaperType paperType, int businessId, int score) {
        this.paper_type = paperType;
        this.business_id = businessId;
        this.score = score;
    }

    /**
     * This ignores the stored string field and serializes the current map. For example, a map {3
     * -> "a"} yields {"3":"a"}, so later changes to the map show up on the next read.
     */
    public String getSub_question_index_string() {

        return JsonHp.getGson().toJson(this.sub_question_last_index);
    }

    /**
     * An empty or null string clears the map in place. Any other value replaces the map with a new
     * instance parsed from JSON, so references held to the old map stop tracking it.
     */
    public void setSub_question_index_string(String sub_question_index_string) {

        this.sub_question_index_string = sub_question_index_string;
        if (TextUtils.isEmpty(sub_question_index_string)) {
            this.sub_question_last_index.clear();
        } else  {
            TypeToken<LinkedHashMap<Integer, String>> token = new TypeToken<LinkedHashMap<Integer, String>>() {
            };
            // Gson turns the JSON object keys back into Integer keys through the TypeToken. For
            // example, {"3":"a"} gives a map of 3 -> "a", and the LinkedHashMap keeps key order.
            this.sub_question_last_index = JsonHp.getGson().fromJson(sub_question_index_string, token.getType());
            System.out.println(this.sub_question_last_index.size() + "--------------------------------------------------------------------------------------------");
        }
    }
}
