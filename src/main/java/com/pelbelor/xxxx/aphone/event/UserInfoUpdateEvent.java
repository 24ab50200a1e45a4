/*
 * Holds a UserUpdateType naming which profile field changed, plus an optional untyped payload. Two
 * nested holders, UpdateType and Type, re-export the same seven constants under other names. All
 * three spellings resolve to the same enum instances, so a receiver may compare the type field
 * against any of them with ==. data carries whatever value the sender attached, such as the new
 * value of the changed field, and receivers must cast it.
 */
package com.pelbelor.xxxx.aphone.event;

/**
 * 个人信息修改事件
 **/

public class UserInfoUpdateEvent {
    public enum UserUpdateType {
        /**修改电话号*/
        UPDATE_PHONE_SUCCESS,
        /**修改性别*/
        UPDATE_SEX,
        /**修改年级*/
        UPDATE_GRADE,
        /**修改班级*/
        UPDATE_CLASS,
        /**加入班级*/
        JOIN_CLASS,
        /**修改生日*/
        UPDATE_BIRTHDAY,
        /**修改昵称*/
        UPDATE_NAME
    }

    /** The kinds, as some screens name them. */
    public static final class UpdateType {
        public static final UserUpdateType UPDATE_PHONE_SUCCESS = UserUpdateType.UPDATE_PHONE_SUCCESS;
        public static final UserUpdateType UPDATE_SEX = UserUpdateType.UPDATE_SEX;
        public static final UserUpdateType UPDATE_GRADE = UserUpdateType.UPDATE_GRADE;
        public static final UserUpdateType UPDATE_CLASS = UserUpdateType.UPDATE_CLASS;
        public static final UserUpdateType JOIN_CLASS = UserUpdateType.JOIN_CLASS;
        public static final UserUpdateType UPDATE_BIRTHDAY = UserUpdateType.UPDATE_BIRTHDAY;
        public static final UserUpdateType UPDATE_NAME = UserUpdateType.UPDATE_NAME;
    }

    /**
     * A second alias set, identical to UpdateType; both must list the same constants.
     */
    public static final class Type {
        public static final UserUpdateType UPDATE_PHONE_SUCCESS = UserUpdateType.UPDATE_PHONE_SUCCESS;
        public static final UserUpdateType UPDATE_SEX = UserUpdateType.UPDATE_SEX;
        public static final UserUpdateType UPDATE_GRADE = UserUpdateType.UPDATE_GRADE;
        public static final UserUpdateType UPDATE_CLASS = UserUpdateType.UPDATE_CLASS;
        public static final UserUpdateType JOIN_CLASS = UserUpdateType.JOIN_CLASS;
        public static final UserUpdateType UPDATE_BIRTHDAY = UserUpdateType.UPDATE_BIRTHDAY;
        public static final UserUpdateType UPDATE_NAME = UserUpdateType.UPDATE_NAME;
    }

    public UserUpdateType type;
    /**
     * Null when the one-argument constructor is used; otherwise whatever object the sender passed.
     */
    public Object data;

    public UserInfoUpdateEvent(UserUpdateType type) {
        this.type = type;
    }

    /**
     * Stores both values as given; neither is checked for null.
     */
    public UserInfoUpdateEvent(UserUpdateType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
