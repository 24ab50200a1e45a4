/*
 * Holds the summary that a word preview session reports: time spent, subject, book, overall score,
 * and one result per word. Each word result carries the recording's audio URL, the evaluation JSON
 * and that word's score.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

public class WordPreviewResultEntity  implements Serializable{

    /**
     * book_id : 24
     * score : 89
     * word_result : [{"audio_url":"...","result_json":"{...}","score":90}]
     */


    public int spend_time;
    public int subject_id;
    public int book_id;
    public int picture_book_type;
    public int score;
    /**
     * This holds one entry per evaluated word. Each score sits beside the overall score field
     * rather than being combined into it here.
     */
    public List<WordResultBean> word_result;

    public static class WordResultBean  implements Serializable{
        /**
         * audio_url : 音频地址
         * result_json : 测评结果json
         * score : 90
         */

        public String audio_url;
        public String result_json;
        public int score;

    }
}
