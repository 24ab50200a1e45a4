package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * Description:语音练习列表实体
 */
public class AudioListEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or removing fields changes the default one and
     * earlier stored copies no longer deserialize.
     */
    public String cat_name;
    // the audio's names and topic when it comes from a course model rather than a book
    public String cn_name;
    public String en_name;
    public int topic_id;
    public int resource_type;
    public int book_id;
    //课本名称
    public String book_name;
    //作者名称
    public String author;
    //课本封面地址
    public String cover_image_url;
    public int cid;
    public int full_audio_id;
    //音频时长
    public int full_audio_time;
    public int vip_audio_time;
    public int synopsis_audio_time;
    public int vip_page_number;
    //vip提示语
    public String vip_audio_tip;
    public String full_audio_url;
    // 音频封面id
    public int cover_image_id;
    //是否能跟读
    public int enable_repeat_after;
    //课本名称中文
    public String book_name_cn;
    //课本类型
    public int book_type;
    public int lock;
    //位置
    public int position = 0;
    //列表是否选中
    public boolean isSelect = false;
    //是否正在播放
    public boolean isPlaying = false;
    //播放人数
    public int play_count;
}
