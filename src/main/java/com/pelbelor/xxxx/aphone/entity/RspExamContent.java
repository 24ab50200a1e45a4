package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/**
 * The sample above shows cover_img_url as null, so check it before loading an image. The sample
 * key is studyType, while the field is study_type.
 */
public class RspExamContent {

    /**
     * id : 7
     * name : the berenstain bears 第四单元测试卷
     * type : 2
     * subject : 3
     * grade : 3
     * term : 1
     * summer_holiday : 1
     * cover_img_url : null
     * play_count : 9
     * grade_name : 3年级
     * term_name : 下学期
     * subject_name : 英语
     * video_count : 1
     * studyType : 0
     */

    public int id;
    public String name;
    public int type;
    public int subject;
    public int grade;
    public int term;
    public int summer_holiday;
    public String cover_img_url;
    public int play_count;
    public String grade_name;
    public String term_name;
    public String subject_name;
    public int video_count;
    public int study_type;//视频模块跳转类型 1:跳转到答疑
    /**
     * Stays null when the response has no res_module entry, so guard it before iterating.
     */
    public List<ResModuleBean> res_module;

    public static class ResModuleBean {
        /**
         * module_id : 53
         * module_name : 语音微课
         */

        public int module_id;
        public String module_name;
        public List<ResModuleQuesBean> res_module_ques;

        public static class ResModuleQuesBean {
            /**
             * ques_guid : rabbit
             * ques_name : 呵呵1呵呵
             * template : 17
             * status : 0
             */

            public String ques_guid;
            public String ques_name;
            public int template;
            public int status;
            /**
             * ques_order is not in the sample above. When absent it stays 0.
             */
            public int ques_order;
        }
    }
}
