/*
 * Serializable row for a multi-type list. Through MultiItemEntity, itemType selects the layout
 * (HEADER, NORMAL, NORMAL_DATA or DAY_FOOT) and spanSize carries the row's span. Rows come either
 * from the four-argument constructor or from deserialization. Afterwards parse() must be called to
 * turn the match_result JSON string into matchResultEntities; until then that list is null.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import zhl.common.utils.JsonHp;

public class AiInfoEntity implements MultiItemEntity, Serializable {


    /**
     * month : 11
     * question_num : 5
     * correct_rate : 0
     * id : 1
     * add_time : 1478589635
     * isSelect :1
     * isLastDay:true
     * day:16
     */

    /**
     * ai_img_id : 1
     * ai_img_width : 50
     * ai_img_height : 50
     * share:1已分享，0未分享
     * match_result :
     */
    public static final int SHARE_YES = 1;

    public static final int SHARE_NO = 0;

    public int month;
    public long add_time;
    public int question_num;
    public int correct_rate;
    public int id;
    public int spanSize;
    public int year;
    public int isSelect;
    public boolean isLastDay;
    public int day;
    public String ai_img_url;
    public int ai_img_id;
    public int ai_img_width;
    public int ai_img_height;
    public int share;
    public String match_result;
    public int match_status;
    public int error_feedback;

    public int isDayFirst;

    /**
     * Only year, day, layout type and span are set here. All data fields keep their defaults of 0,
     * false or null.
     */
    public AiInfoEntity(int year, int day, int type, int spanSize) {
        this.itemType = type;
        this.year = year;
        this.spanSize = spanSize;
        this.day = day;
    }

    public boolean isTimeOut;

    /**
     * itemType的类型
     */
    //头部
    public static final int HEADER = 1;
    //正常的数据
    public static final int NORMAL = 2;
    //每日正常的数据
    public static final int NORMAL_DATA = 3;
    //脚部
    public static final int DAY_FOOT = 4;

    public int itemType;

    /**
     * Span values by name: a header takes 4, a normal data cell 2 and a normal cell 1.
     */
    public static final int HEADER_SPAN_SIZE = 4;
    public static final int NORMAL_DATA_SPAN_SIZE = 2;
    public static final int NORMAL_SPAN_SIZE = 1;


    @Override
    public int getItemType() {
        return itemType;
    }

    public List<MatchResultEntity> matchResultEntities;

    /**
     * Leaves matchResultEntities untouched when match_result is null, empty or exactly "[]", so
     * callers must still null-check the list. Any other text replaces the list with Gson's parsed
     * result, and malformed JSON throws.
     */
    public void parse() {
        if (!TextUtils.isEmpty(match_result) && !"[]".equals(match_result)) {

            // The anonymous TypeToken subclass keeps the generic List<MatchResultEntity> type that
            // erasure would lose. This makes Gson build MatchResultEntity elements instead of
            // maps.
            Type type = new TypeToken<List<MatchResultEntity>>() {
            }.getType();

            this.matchResultEntities = JsonHp.getGson().fromJson(match_result, type);
        }
    }

}
