package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.io.Serializable;
import java.util.List;

public class ZHLTimeBookEntity implements Serializable {
    /**
     * The database never assigns this id, so it must be set before the book is saved.
     */
    @Id
    @NoAutoIncrement
    public int id;

    public String scene;//适用情景
    public String visual_style;//视觉风格
    public String read_age;//适合年龄
    public String cat_name;//主题

    public String book_name;//书名
    public String author;//作者
    public String illustrator;//插画设计
    public String synopsis_cn;//内容简介
    public String synopsis_english;//简介翻译(英文)
    public String photo_credit;//照片（图片）来源

    public String book_name_cn;//中文书名
    public String words_json;   //生词
    public String book_pages_json;
    public String pic;//封面

    public int full_audio_time;//绘本整篇音频时长 秒
    public int synopsis_audio_time;//绘本简介音频时长 秒
    public int synopsis_audio_id;//aid
    public String full_audio_url;//绘本整篇音频
    public String synopsis_audio_url;//绘本简介音频

    public int page_num;//0

    public int sort;//排序
    public int sid;;

    public int cid;;
    public int zip_version;//压缩包版本
    public int read_time;//已读时间

    public int lock;//锁定 or 空
    public String grade;//系列年级

    public int read_num;//阅读次数
    public int words_num;//生词数量
    public String read_time_str;//已读时间（文字）
    public String zip_file;//压缩包地址

    public String quiz_json;   //听读训练
    public String topic_quiz_json;   //主题识记训练

    public int practice_score_max;   //听读训练最高得分
    public int read_score_max;   //领读最高得分
    public int quiz_score_max;   //主题识记最高得分

    public int word_score_max; //单词测试最高得分
    public int word_pk_score_max;   //单词PK最高得分
    public int sentence_pk_score_max;   //句子PK最高得分

    public int enable_pk;  //是否可以pk
    public int enable_repeat_after;  //是否可以跟读

    public int oral_ratio;  //口语测评基准分

    public String vip_audio_tip;

    public int vip_audio_time;//vip绘本音频时间

    public int vip_page_number;//vip绘本页码数量

    public int spend_time;     //总耗时
    public int oral_status;     //口语评测 状态  -1 未评测 0评测中 1评测完成
    public int homework_id;  //作业id
    public int homework_item_type; //元素类型 1听力 2口语 3听读

    //以下非数据库字段(自己用)
    @Transient
    public List<ABCTimeQuizEntity> quiz;
    @Transient
    public List<ZHLWordListEntity> words;
    @Transient
    public List<ZHLTimeBookPageEntity> book_pages;

    @Transient
    public List<ABCTimeQuizEntity> topic_quiz;



}
