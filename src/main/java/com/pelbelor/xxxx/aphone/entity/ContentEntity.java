package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

/**
 * Description  课本内容 (树型结构, 为便于存储映射 取消父子关系而直接采用parent_id 的方式存储关联)
 *
 *
 */

public class ContentEntity implements Serializable {

	/*"id": 600, "content": "Unit 1", "parent_id": 500,"level": 2,*/

    @Id
    @NoAutoIncrement
    public int id;         //课本目录对应的 id
    public int edition_id = OwnApplicationLike.getEditionId();
    public String content; //" 内容";
    /**
     * The tree is stored flat: a parent_id of 0 marks a top node, and children are found by their
     * parent_id.
     */
    public int parent_id;  // 0为父节点
    /**
     * Not stored in the database, so a row read back has level 0.
     */
    @Transient
    @JsonHp.Exclude
    public int level;       //层级

    //课本对应 catalog 节点
    public int grade; // 课本目录节点对应的年级
    public int volume; // 课本目录节点对应的册数

    //课本 内容对应的节点
    public int book_type;            // 课本 对应的大的种类    0 ：同步点读  1：听力 2:看拼音识汉字 3:机械故事
    public int exercise_type;        // 练习类型
    public int business_id;   //  业务 id
    public int natural_code;   // 自然码 (或者习题数量)
    public String manual_code; // 人工编码
}
