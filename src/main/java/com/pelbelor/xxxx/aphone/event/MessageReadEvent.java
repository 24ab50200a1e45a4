/*
 * Holds a ReadType and an int index.
 */
package com.pelbelor.xxxx.aphone.event;

/**
 *  消息已读事件
 **/
public class MessageReadEvent {

    public enum ReadType {
        /**阅读一条系统消息*/
        Read_One_System_Msg,
        /**阅读所有消息*/
        Read_All_Type_Msg
    }

    public ReadType type;
    public int index;


    public MessageReadEvent(ReadType type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * index stays 0 with this form.
     */
    public MessageReadEvent(ReadType type) {
        this.type = type;
    }
}
