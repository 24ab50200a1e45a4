/*
 * Holds one exam paper's settings and the student's progress through it, and is both stored in the
 * local database and serialized. The per-sub-question progress lives in the
 * sub_question_last_index map, and the getter and setter of sub_question_index_string convert it
 * to and from JSON. Because the getter always rebuilds the JSON from the map and ignores the
 * private field, any change made to the map shows up in the next read of the string.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.LinkedHashMap;

import zhl.common.utils.JsonHp;

/***
 * 试卷信息
 */

public class PaperEntity implements java.io.Serializable {
    @Id
    public int _id;
    /**
     * Defaults to the English subject id and edition id, both read when the object is constructed,
     * so a no-arg construction by a reader also picks up the current edition.
     */
    public int subject_id = SubjectEnum.ENGLISH.getSubjectId();
    public ReadingTaskType paper_type;  //试卷类型
    public int score;
    public int business_id;

    public int edition_id = OwnApplicationLike.getEditionId();//教材id

    public int gold;//剩余元宝
    public int expire_time;//过期时间
    public int spend_time;

    public int take_time;
    public String source;
    public int last_question_index;

    public String source_value;

    /**
     * Marked Transient, like is_new_homework and the map below, so the database layer does not
     * store it.
     */
    @Transient
    public int homework_item_type;

    @Transient
    public int is_new_homework = 1;


    private String sub_question_index_string;

    @Transient
    public LinkedHashMap<Integer,String> sub_question_last_index = new LinkedHashMap<>();


    public String subject;

    public PaperEntity(){}

    /**
     * Sets only type, business id and score; every other field keeps its initializer or zero.
     */
    public PaperEntity(ReadingTaskType paperType, int businessId, int score) {
        paper_type = paperType;
        business_id = businessId;
        this.score = score;
    }

    /**
     * Serializes the live map with Gson, which writes the Integer keys as strings, e.g. {3:"a1"}
     * becomes {"3":"a1"}.
     */
    public String getSub_question_index_string() {
        return JsonHp.getGson().toJson(sub_question_last_index);
    }

    public void setSub_question_index_string(String sub_question_index_string) {
        this.sub_question_index_string = sub_question_index_string;

        // An empty or null string clears the existing map in place instead of replacing it.
        if(TextUtils.isEmpty(sub_question_index_string)){
            sub_question_last_index.clear();
        }else{
            TypeToken<LinkedHashMap<Integer,String>> token = new TypeToken<LinkedHashMap<Integer,String>>(){};

            // Parsing replaces the map with a new instance, so any outside reference to the old
            // map stops tracking this entity.
            sub_question_last_index = JsonHp.getGson().fromJson(sub_question_index_string,token.getType());
            System.out.println(sub_question_last_index.size()+"--------------------------------------------------------------------------------------------");
        }
    }
}
