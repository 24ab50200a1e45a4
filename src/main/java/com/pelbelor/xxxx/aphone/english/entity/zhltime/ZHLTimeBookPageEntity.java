/*
 * Holds one page of a picture book: its left and right images, its audio, and its text lines. Each
 * line has a start and end cue in milliseconds that places it within the audio.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

public class ZHLTimeBookPageEntity implements Serializable {
    public int page_number;// 页码
    public String img_left;// 左侧图片
    public String img_right;// 右侧图片
    public String audio_url;// 音频地址
    public List<TextBean> text;
    /**
     * This field is not filled by the server, so it stays 0 until the app sets it.
     */
    public int page_time = 0;// 页面加载时间(非服务器数据字段)

    public static class TextBean implements Serializable{
        public String text_en;// 英文文本
        public String text_cn;// 中文文本
        public int cue_start_ms;// 开始时间ms
        public int cue_end_ms;// 结束时间ms
    }
}
