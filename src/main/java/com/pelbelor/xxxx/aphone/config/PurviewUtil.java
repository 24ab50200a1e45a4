package com.pelbelor.xxxx.aphone.config;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserPurviewEntity;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * The signed-in user's rights: the purviews the server grants (request 61, cached per user) and
 * the memberships in the user's member info. A right holds only while the server reports it open
 * and unexpired; nothing here grants one.
 */
public class PurviewUtil {

    private static final String PURVIEW_KEY = "KEY_USER_PURVIEWS_";

    /** The member types of the three VIP levels (see the VIP checks of the member dialogs). */
    public static final int MEMBER_BASIC = 3;
    public static final int MEMBER_STANDARD = 7;
    public static final int MEMBER_ADVANCED = 8;
    public static final int MEMBER_PREMIUM = 9;

    private static final int STATUS_OPEN = 1;

    private static List<UserPurviewEntity> purviews;
    private static long purviewUserId = -1;
    private static boolean fetching = false;

    /** Asks the server for the user's purviews of the current English book and caches them. */
    public static void fetchPurviews() {
        if (fetching || OwnApplicationLike.getUserId() == 0) {
            return;
        }
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        fetching = true;
        RequestSender.send(RequestFactory.create(61, book.grade_id, book.volume), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                fetching = false;
                if (response.isSuccess()) {
                    save((List) response.getData());
                }
            }

            @Override
            public void onFailure(Request request, String errorMsg) {
                fetching = false;
            }
        });
    }

    public static void cachePurviews(List list) {
        save(list);
    }

    /** Keeps the purview list of the signed-in user, in memory and across starts. */
    public static void save(List list) {
        List<UserPurviewEntity> saved = new ArrayList<UserPurviewEntity>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof UserPurviewEntity) {
                    saved.add((UserPurviewEntity) item);
                }
            }
        }
        purviews = saved;
        purviewUserId = OwnApplicationLike.getUserId();
        HawkCacheUtil.put(PURVIEW_KEY + purviewUserId, saved);
    }

    private static List<UserPurviewEntity> getPurviews() {
        long userId = OwnApplicationLike.getUserId();
        if (purviews == null || purviewUserId != userId) {
            purviews = HawkCacheUtil.getOrDefault(PURVIEW_KEY + userId, new ArrayList<UserPurviewEntity>());
            purviewUserId = userId;
        }
        return purviews;
    }

    /** True while the server reports the purview of this code open and unexpired. */
    public static boolean hasPurview(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (UserPurviewEntity entity : getPurviews()) {
            if (entity == null || entity.purview_info_list == null) {
                continue;
            }
            for (UserPurviewEntity.PurviewInfo info : entity.purview_info_list) {
                if (info != null && code.equals(info.code) && info.status == STATUS_OPEN
                        && !isExpired(info.expired_time)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True while a membership of that type is open and unexpired. */
    private static boolean hasMember(int memberType) {
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user == null || user.memberInfo == null || user.memberInfo.member_info_list == null) {
            return false;
        }
        for (UserMemberEntity.MemberInfo info : user.memberInfo.member_info_list) {
            if (info != null && info.member_type == memberType && info.status == STATUS_OPEN
                    && !isExpired(info.expiration_time)) {
                return true;
            }
        }
        return false;
    }

    /** An expiry of 0 means none; a value below 10^12 is in seconds, else in milliseconds. */
    private static boolean isExpired(long expiry) {
        if (expiry <= 0) {
            return false;
        }
        long millis = expiry < 1000000000000L ? expiry * 1000 : expiry;
        return millis < System.currentTimeMillis();
    }

    public static boolean hasBasicMember() {
        return hasMember(MEMBER_BASIC);
    }

    public static boolean hasStandardMember() {
        return hasMember(MEMBER_STANDARD);
    }

    public static boolean hasAdvancedMember() {
        return hasMember(MEMBER_ADVANCED);
    }

    public static boolean hasPremiumMember() {
        return hasMember(MEMBER_PREMIUM);
    }

    public static boolean hasPurviewOrBasic(String code) {
        return hasPurview(code) || hasBasicMember();
    }

    public static boolean hasPurviewOrStandard(String code) {
        return hasPurview(code) || hasStandardMember();
    }

    public static boolean hasPurviewOrAdvanced(String code) {
        return hasPurview(code) || hasAdvancedMember();
    }

    /** The purview of an extended course type that has no fixed key. */
    public static String getExtendCoursePurview(int courseType) {
        return "ZHL_EXPAND_COURSE";
    }

    /** The course module of this type may be opened (the keys of StudyGuideActivity). */
    public static boolean hasPurviewByType(int courseType) {
        String key;
        switch (courseType) {
            case 1:
                key = "ZHL_EARLY_READING";
                break;
            case 2:
                key = "ZHL_STUDY_BEFORE_CLASS";
                break;
            case 3:
                key = "ZHL_CONSOLIDATE_AFTER_CLASS";
                break;
            case 4:
                key = "ZHL_READING_TRAINING";
                break;
            case 5:
                key = "ZHL_GRAMMAR_TRAINING";
                break;
            case 6:
                key = "ZHL_LISTENING_TRAINING";
                break;
            case 8:
                key = "ZHL_XIAOSHENGCHU";
                break;
            case 10:
                key = "ZHL_BEI_WORD";
                break;
            default:
                key = getExtendCoursePurview(courseType);
                break;
        }
        return hasPurviewOrBasic(key);
    }

    public static boolean hasLectureHallPurview() {
        return hasPurviewOrBasic("ZHL_FAMOUS_EXCELLENT_CLASS");
    }

    public static boolean hasMouthCalculatePurview() {
        return hasPurviewOrStandard("ZHL_MATH_EXAMINATION");
    }

    /** A member is rewarded with coins (a non-member with membership days). */
    public static boolean isCoinReward() {
        return hasBasicMember() || hasStandardMember() || hasAdvancedMember();
    }
}
