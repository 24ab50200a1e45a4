package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

/**
 * Whether the content of a school period is open to the user: it is while the user holds an open,
 * unexpired membership (see PurviewUtil). Nothing here opens it otherwise.
 */
public class PeriodChecker {

    /** The user's open membership, or null without one. */
    public static UserMemberEntity.MemberInfo getPeriodInfo(int period) {
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user == null || user.memberInfo == null || user.memberInfo.member_info_list == null) {
            return null;
        }
        if (!(PurviewUtil.hasBasicMember() || PurviewUtil.hasStandardMember() || PurviewUtil.hasAdvancedMember())) {
            return null;
        }
        for (UserMemberEntity.MemberInfo info : user.memberInfo.member_info_list) {
            if (info != null && info.status == 1 && (info.member_type == PurviewUtil.MEMBER_BASIC
                    || info.member_type == PurviewUtil.MEMBER_STANDARD || info.member_type == PurviewUtil.MEMBER_ADVANCED)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isAvailable(int period) {
        return getPeriodInfo(period) != null;
    }

    public static boolean isPeriodValid(int period) {
        return isAvailable(period);
    }

    public static boolean isUnlocked(int period) {
        return isAvailable(period);
    }

    public static boolean hasPermission(int period) {
        return isAvailable(period);
    }
}
