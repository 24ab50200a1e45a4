package com.pelbelor.xxxx.aphone.event;

/**
 * 登录注销事件
 **/
public class LoginEvent {

    public enum LoginType {
        /**登录成功*/
        LOGIN_SUCC,
        /**退出登录*/
        LOGIN_OUT,
    }

    public LoginType type;
    public Object data;


    /**
     * The data argument is untyped; receivers cast it according to type.
     */
    public LoginEvent(LoginType loginType, Object data) {
        type = loginType;
        this.data = data;
    }
}
