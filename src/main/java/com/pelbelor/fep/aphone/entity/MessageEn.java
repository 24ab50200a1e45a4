/*
 * Models a user message stored in the xUtils table message_version_one under a caller-supplied id.
 * It records read state, time, owner and a numeric type. needGoPage decides from that type whether
 * the message leads to a page, and MsgReadInfo carries unread counters.
 */
package com.pelbelor.fep.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "message_version_one")
public class MessageEn implements Serializable{
    @SuppressWarnings("WeakerAccess")
    @Id
    @NoAutoIncrement
    public int id;
    @SuppressWarnings("unused")
    public String title ;
    @SuppressWarnings("unused")
    public String content ;
    @SuppressWarnings("unused")
    public String tip_title ;
    @SuppressWarnings("unused")
    public String image_url ;
    @SuppressWarnings("unused")
    public String redirect_url ;
    /**
     * jump_op is kept as a raw String, with no parsing here.
     */
    public String jump_op;
    public int is_read;
    @SuppressWarnings("unused")
    public int add_time;
    public String add_time_str;
    public String remark;
    public long user_id;
    public int type;

//     * 接受消息类型|消息对应的页面ID|消息标题|消息内容|消息提醒文案|时间戳|消息标记类型|消息是否已读 说明：接受消息类型
//     1通知消息，2升级提示，3闹钟消息，4礼包领取成功提醒，5，6布置作业，7，8布置微课堂，9布置口语（原读课文），10布置朗读，11开通错题演练，12提醒进度，13考勤消息，14口语评测结果，15测试，16学习榜，17学习榜更新, 18获得积分，，19班级消息，20班级通知/评价，

    /**
     * 前往相应界面
     */
    public boolean needGoPage() {
        // This test is the same as 5 <= type <= 11. For example, type 9 returns true, while 4 or
        // 12 returns false.
        return
                (type == 5 ||// 作业
                        type == 6 ||
                        type == 7 ||// 微课堂
                        type == 8 ||
                        type == 9 ||// 口语
                        type == 10 ||// 朗读
                        type == 11);// 背单词
    }


    /**
     * Holds four unread counters. The fixed serialVersionUID keeps serialized instances compatible
     * across builds of this class.
     */
    public static class MsgReadInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int unread_count_1;
        public int unread_count_5;
        public int unread_count_6;
        public int unread_count_12;
    }
}
