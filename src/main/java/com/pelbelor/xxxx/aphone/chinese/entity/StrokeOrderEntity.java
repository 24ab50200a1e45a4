/*
 * Holds one Chinese character with its radical, stroke count, animation link and frame count, plus
 * nested lists of strokes and pinyin readings. It is Serializable, so it can be passed whole
 * without parcel code. Each of the three classes builds a JSON-like string by hand in toString.
 * The outer class appends its two lists directly, so each element is rendered by its nested
 * class's toString, and the list supplies the brackets and commas.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;
import java.util.List;

public class StrokeOrderEntity implements Serializable {
    public String text;//汉字
    public String bushou;//部首
    public int stroke_num;//笔划个数
    public String animation_url;//动画链接
    public int frame_num;//帧数
    public List<StrokeListBean> stroke_list;
    public List<PinyinBean> pinyin;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Values are not escaped. A null string prints as null inside the quotes, for example
        // "text":"null", and a quote inside a value is copied as is.
        sb.append("\"text\":\"").append(text).append('\"');
        sb.append(",\"bushou\":\"").append(bushou).append('\"');
        sb.append(",\"stroke_num\":").append(stroke_num);
        sb.append(",\"animation_url\":\"").append(animation_url).append('\"');
        sb.append(",\"frame_num\":").append(frame_num);
        sb.append(",\"stroke_list\":").append(stroke_list);
        sb.append(",\"pinyin\":").append(pinyin);
        sb.append('}');
        return sb.toString();
    }
    public static class PinyinBean implements Serializable {

        public String content;
        public String audio_url;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            sb.append("\"content\":\"").append(content).append('\"');
            sb.append(",\"audio_url\":\"").append(audio_url).append('\"');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class StrokeListBean implements Serializable {
        /**
         * Static, so a single value is shared by every StrokeListBean; the per-stroke value is
         * held separately in isUseful.
         */
        public static String IS_USEFUL = "not_useful";//是否是垃圾笔划
        public int start_frame;
        public int end_frame;
        public String stroke_name;//笔划名称

        public String isUseful;

        public String stroke_flag;//笔类
        public String audio_url;
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            sb.append("\"start_frame\":").append(start_frame);
            sb.append(",\"end_frame\":").append(end_frame);
            sb.append(",\"stroke_name\":\"").append(stroke_name).append('\"');
            sb.append('}');
            return sb.toString();
        }
    }
}
