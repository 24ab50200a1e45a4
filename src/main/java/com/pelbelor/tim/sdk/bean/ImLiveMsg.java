package com.pelbelor.tim.sdk.bean;

/**
 * A live room message carried in an IM custom element, as JSON: the room, the message type
 * (LiveMsgType numbers) and its content.
 */
public class ImLiveMsg {
    public int live_id;
    public int type;
    public String content;
}
