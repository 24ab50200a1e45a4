package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

/**
 * The signed-in user's role: 1 a pupil in a class, 2 a class's administrator, 3 a pupil in no
 * class; and the school period the user learns in (1 primary school).
 */
public class UserRoleUtil {

    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_CLASS_ADMIN = 2;
    public static final int ROLE_NO_CLASS = 3;

    public static int getRoleType() {
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user == null || user.class_info == null || user.class_info.class_id == 0) {
            return ROLE_NO_CLASS;
        }
        return user.class_info.if_admin_user == 1 ? ROLE_CLASS_ADMIN : ROLE_STUDENT;
    }

    public static int getRole() {
        return getRoleType();
    }

    /** The program serves primary school pupils. */
    public static int getPeriodKey() {
        return 1;
    }
}
