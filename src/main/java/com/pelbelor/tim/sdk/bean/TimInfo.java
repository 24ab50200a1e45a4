package com.pelbelor.tim.sdk.bean;

/**
 * A live room's IM login, as the server sends it (decrypted): the IM app, the room's group, the
 * user's IM account and signature, and the teacher's IM account.
 */
public class TimInfo {
    public int app_key;
    public String room_id;
    public String account;
    public String token;
    public String teacher_account;
}
