/*
 * Serializable quiz question with its picture and audio, a list of answer choices (arrows) and the
 * user's answer once it is submitted.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

public class ABCTimeQuizEntity implements Serializable {

    public int type;
    public int scope;
    public int id;
    public long use_time;
    public String title;
    public String pic_path;
    public String audio_path;
    public int result_arrow_id;
    public ABCTimeQuizAnswerEntity user_answer;//用户提交测试的时候
    /**
     * Answer choices for this question; each choice has its own title, picture and audio.
     */
    public List<ArrowEntity> arrows;

    public static class ArrowEntity implements Serializable{
        public int id;
        public int is_answer;
        public String title;
        public String pic_path;
        public String audio_path;
    }
}
