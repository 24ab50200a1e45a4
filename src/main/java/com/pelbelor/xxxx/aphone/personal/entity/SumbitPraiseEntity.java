/*
 * Serializable request data that pairs a praise type with the id of the target user.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class SumbitPraiseEntity implements Serializable{

    /**
     * type : 1点赞和取消点赞 2个人信息点赞
     */

    public int type;
    public int target_uid;
}
