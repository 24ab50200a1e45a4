package com.pelbelor.xxxx.aphone.english.entity.course;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.io.Serializable;

/**
 * Description : 课程里展示的广告
 */

public class CourseAdEntity implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    /**
     * title : string 广告标题
     * image_url : string 广告封面url
     * content : string 内容
     * remark : string 备注
     * type : 1 1.h5广告 2.外链
     * redirect_url : 跳转url
     * op_type : 2 屏幕方向 1.竖屏 2.横屏
     * jump_op : 2 跳转还是全屏预览 1.跳转 2.全屏预览
     * video_url : string 视频url（形象屏点击视频使用，以后如果扩展其他使用则不做限制）
     */
    public int interval_time;
    public int subject_id = SubjectEnum.ENGLISH.getSubjectId();
    public String title;
    public String image_url;
    public String content;
    public String remark;
    /**
     * Declared as Integer, so an absent value stays null and differs from 0. Unboxing that null
     * throws an exception.
     */
    public Integer type;
    public String redirect_url;
    public Integer op_type;
    public String jump_op;
    public String video_url;
    public int last_show_time;
}
