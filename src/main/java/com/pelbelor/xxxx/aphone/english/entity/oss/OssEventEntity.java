/*
 * Builds one log record for an OssEvent, stamping the click time and the current user id, and
 * encodes it to JSON with enCode. Up to eight free text arguments are stored alongside the event's
 * id, name and page.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

/**
 * Description： 日志事件发送
 */
public class OssEventEntity implements Serializable
{
    /**
     * The constructor never assigns session_id, so it stays null unless the caller sets it before
     * enCode.
     */
    public String session_id;
    public String event_id;
    public String event_name;
    public String page;
    public String arg1;
    public String arg2;
    public String arg3;
    public String arg4;
    public String arg5;
    public String arg6;
    public String arg7;
    public String arg8;

    public String click_time;
    public String uid;

    public OssEventEntity(OssEvent event, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8)
    {
        click_time = String.valueOf(System.currentTimeMillis());
        uid = String.valueOf(OwnApplicationLike.getUserId());
        event_id = event.event_id;
        event_name = event.event_name;
        page = event.page;
        // String.valueOf turns a null argument into the text "null", so no arg field is null after
        // construction.
        this.arg1 = String.valueOf(arg1);
        this.arg2 = String.valueOf(arg2);
        this.arg3 = String.valueOf(arg3);
        this.arg4 = String.valueOf(arg4);
        this.arg5 = String.valueOf(arg5);
        this.arg6 = String.valueOf(arg6);
        this.arg7 = String.valueOf(arg7);
        this.arg8 = String.valueOf(arg8);
    }

    public String enCode()
    {
        return JsonHp.getInstance().toJson(this, OssEventEntity.class);
    }
}
