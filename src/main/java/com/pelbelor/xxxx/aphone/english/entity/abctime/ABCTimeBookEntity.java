/*
 * Models one book, used both as a row in a multi-type list and as a database record keyed by id.
 * The list fields book_pages, quiz and topic_quiz are @Transient, so the database does not store
 * them. Each has a companion string field that is stored: book_pages_json, quiz_json and
 * topic_quiz_json.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * Description:每一个书籍
 */
public class ABCTimeBookEntity implements MultiItemEntity, Serializable {
    //这两个值在本地时候有用
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    /**
     * Defaults to TYPE_CONTENT, so only rows explicitly set to TYPE_HEADER act as headers.
     */
    public int customType = TYPE_CONTENT;

    @Override
    public int getItemType() {
        return customType;
    }

    public int sid;
    public int cid;
    @Id
    @NoAutoIncrement
    public int id;
    public String author;
    public String book_name;
    public String cat_name;
    public String photo_credit;
    public String grade;
    public String read_age;
    public String illustrator;
    public String pic;
    public String scene;
    public String visual_style;
    public int words_num;
    public int page_num;
    public int orientation;
    // 目前是强制压缩成0,1的
    public int is_read;
    //语练场的三个分数
    public int oral_ratio;
    public int word_pk_score_max;
    public int sentence_pk_score_max;
    public int read_score_max;
    public int practice_score_max;
    public int quiz_score_max;
    //花生壳到了多少天
    public int expire_time;
    public int has_arranged;
    public int oral_status;
    public int homework_item_type;
    public int homework_id;
    public int spend_time;
    public int is_new;

    public int lock = 0;

    @Transient
    public List<ABCTimeBookPageEntity> book_pages;
    public String book_pages_json;
    public String zip_file;
    public int zip_version;
    @Transient
    public List<ABCTimeQuizEntity> quiz;
    public String quiz_json;
    public String topic_quiz_json;//话题的INVISUAL_STYLE为2时生效,其他时候都为空
    @Transient
    public List<ABCTimeQuizEntity> topic_quiz;
    public int read_time;//累计朗读时间
    public int read_num;//累计朗读人次
    public int record_id_word;
    public int record_id_sentence;//用户当前绘本删除的时候要将其值为0
}
