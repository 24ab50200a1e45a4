package com.pelbelor.xxxx.aphone.summer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;

import java.util.List;

/**
 * One row of a study-activity feed (同学圈, 个人空间): the dynamic as the server sends it (request
 * 710), its type choosing the row layout.
 */
public class QuickMultipleEntity implements MultiItemEntity {

    /** the row layout for a type the feed does not know */
    public static final int TYPE_OTHER = 100;

    private static final String[] NAMES = {"", "配音", "背诵", "朗读", "单词PK", "口算PK", "学习动态", "学习动态",
            "学习动态", "勋章", "勋章", "诗词PK", "AI学习", "换装"};

    public StudyDynamicEntity studyDynamicEntity;

    /**
     * Types 1 to 13 have their own rows; any other type gets the plain row.
     */
    @Override
    public int getItemType() {
        int type = studyDynamicEntity == null ? 0 : studyDynamicEntity.type;
        return type >= 1 && type < NAMES.length ? type : TYPE_OTHER;
    }

    /**
     * The kind of dynamic, as the click tracking names it.
     */
    public String dynamicName() {
        int type = getItemType();
        return type == TYPE_OTHER ? "其他" : NAMES[type];
    }

    public static class StudyDynamicEntity {
        public int id;
        /** 1 dubbing video, 2 recitation audio, 3 reading audio, 4 word PK, 5 arithmetic PK,
         * 6-8 study, 9-10 medal, 11 poem PK, 12 AI course, 13 dress-up */
        public int type;
        public long uid;
        public String nick_name;
        public String avatar_img;
        public int if_member;
        public String content;
        /** seconds */
        public long add_time;
        public int is_praise;
        public int praise;
        public int subject_id;
        public int course_type;
        public int period;
        public int user_submit_id;
        public int source_id;
        public String image_url;
        public String audio_url;
        public String video_url;
        public String pk_rank_name;
        public String pk_type_name;
        public String medal_name;
        public List<VisualizeEntity> visualize_info;
        public int visualize_sex;
    }
}
