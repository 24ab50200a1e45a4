package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

public class MaterialEntity implements Serializable {

    public String audio_url;

    public int degree;
    public int audio_id;
    public int read_count;
    public int book_id;
    public int lesson_id;
    /**
     * material_id	int	素材id
     * material_title	string	素材标题
     * material_content	string	素材内容
     * remark	string	素材备注
     * image_url	string	图片url
     * audio_url	string	音频url完整路径
     * video_url	string	视频url完整路径
     * srt_url	string	字幕url完整路径
     * business_id	int	业务id
     */
    public int material_id;
    public String material_title;
    public String material_content;
    public String remark;
    public String image_url;
    public int video_id;
    public String video_url;
    public String srt_url;
    public int business_id;
    /** 语文词语: audio url, pinyin and the word, for the Chinese recite screen. */
    public String cn_word_audio_url;
    public String cn_word_pron;
    public String cn_word_name;

}
