/*
 * Serializable pair of unread message counts with a fixed serialVersionUID.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class StudentMessageCountEntity implements Serializable {

    /**
     * Fixed, so Java serialization keeps reading earlier streams after fields change. Changing it
     * makes such streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 班级信箱未读消息数量
     */
    public int class_message_count;

    /**
     * 礼物信箱未读消息数量
     */
    public int gift_message_count;

}
