/*
 * Topic data: audio, title, type and a list of quiz items, each with a flag, a picture path and a
 * title.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

public class ABCTimeBookTopicEntity implements Serializable {
    public String audio;
    public String title;
    public int type;//2表示是专题问答
    public List<Quiz> quiz;

    private class Quiz implements Serializable{
        public String flag;
        public String pic_path;
        public String title;
    }
}
