/*
 * Holds a LoginType, success or sign-out, plus untyped data.
 */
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

    /** The kinds, as some screens name them. */
    public static final class Type {
        public static final LoginType LOGIN_SUCC = LoginType.LOGIN_SUCC;
        public static final LoginType LOGIN_OUT = LoginType.LOGIN_OUT;
    }

    public static final class LoginEventType {
        public static final LoginType LOGIN_SUCC = LoginType.LOGIN_SUCC;
        public static final LoginType LOGIN_OUT = LoginType.LOGIN_OUT;
    }

    public LoginType type;
    /**
     * Untyped payload; receivers must cast it to whatever the sender put there.
     */
    public Object data;


    public LoginEvent(LoginType loginType, Object data) {
        type = loginType;
        this.data = data;
    }
}
