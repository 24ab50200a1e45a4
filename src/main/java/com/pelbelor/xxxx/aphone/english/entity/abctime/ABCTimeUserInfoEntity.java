package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class ABCTimeUserInfoEntity implements Serializable {

    /**
     * A fixed id keeps stored copies readable after field changes.
     */
    private static final long serialVersionUID = -11L;

    //abc_user_id,//用户 ID
    public String abc_user_id;

    //token,//用户 token
    public String token;

    //access_token//访问 token，用于 sdk 访问 abc 后台使用。
    public String access_token;
}
