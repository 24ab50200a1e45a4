/*
 * Checks that course modules open only for rights the server reports open and unexpired, and that
 * membership checks read the signed-in user's member list. The test saves a rights list through
 * PurviewUtil, then signs in a user carrying memberships; tearDown clears both, so each test
 * starts with nothing granted.
 */
package com.pelbelor.xxxx.aphone.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserPurviewEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;

/** Paid course modules open only on a right the server reports open and unexpired, or on a membership of the level asked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurviewUtilTest {

    @After
    public void tearDown() {
        // Saving null clears the stored rights, and signing out drops the memberships, so a later
        // test does not inherit this one's grants.
        PurviewUtil.save(null);
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rightsHoldOnlyWhileOpenAndUnexpired() {
        // Native library loading is put in test mode before the application is created.
        SoLoader.setInTestMode();
        // With the application loaded lazily, this call forces it to be created before PurviewUtil
        // is used.
        RuntimeEnvironment.getApplication();
        // Nothing granted: every module is refused.
        assertFalse(PurviewUtil.hasPurviewByType(10));
        assertFalse(PurviewUtil.hasPurviewOrBasic("ZHL_BEI_WORD"));
        assertFalse(PurviewUtil.isCoinReward());

        // Rights' expiry times are written in Unix seconds, so the current time is cut from
        // milliseconds to seconds.
        int now = (int) (System.currentTimeMillis() / 1000);
        UserPurviewEntity granted = new UserPurviewEntity();
        granted.purview_info_list = new ArrayList<>();
        // The four grants cover the cases: open and expiring in an hour, closed, open but expired
        // a minute ago, and open with expiry 0.
        granted.purview_info_list.add(purview("ZHL_BEI_WORD", 1, now + 3600));
        granted.purview_info_list.add(purview("ZHL_GRAMMAR_TRAINING", 0, now + 3600));
        granted.purview_info_list.add(purview("ZHL_READING_TRAINING", 1, now - 60));
        granted.purview_info_list.add(purview("ZHL_EARLY_READING", 1, 0));
        PurviewUtil.save(Collections.singletonList(granted));
        assertTrue(PurviewUtil.hasPurviewByType(10));
        assertTrue(PurviewUtil.hasPurviewByType(1));
        // The assertion messages tie type 5 to the closed grant, type 4 to the expired one and
        // type 6 to no grant at all.
        assertFalse("closed", PurviewUtil.hasPurviewByType(5));
        assertFalse("expired", PurviewUtil.hasPurviewByType(4));
        assertFalse("not granted", PurviewUtil.hasPurviewByType(6));

        // Memberships of the signed-in user: an expired or closed one grants nothing.
        UserEntity user = new UserEntity();
        user.memberInfo = new UserMemberEntity();
        user.memberInfo.member_info_list = new ArrayList<>();
        user.memberInfo.member_info_list.add(member(PurviewUtil.MEMBER_BASIC, 1, System.currentTimeMillis() - 60000));
        user.memberInfo.member_info_list.add(member(PurviewUtil.MEMBER_STANDARD, 1, now + 86400));
        user.memberInfo.member_info_list.add(member(PurviewUtil.MEMBER_ADVANCED, 0, 0));
        OwnApplicationLike.loginUser(user);
        assertFalse(PurviewUtil.hasBasicMember());
        assertTrue(PurviewUtil.hasStandardMember());
        assertFalse(PurviewUtil.hasAdvancedMember());
        assertTrue(PurviewUtil.hasMouthCalculatePurview());
        assertFalse(PurviewUtil.hasLectureHallPurview());
    }

    private static UserPurviewEntity.PurviewInfo purview(String code, int status, int expiry) {
        UserPurviewEntity.PurviewInfo info = new UserPurviewEntity.PurviewInfo();
        info.code = code;
        info.status = status;
        info.expired_time = expiry;
        return info;
    }

    private static UserMemberEntity.MemberInfo member(int type, int status, long expiry) {
        UserMemberEntity.MemberInfo info = new UserMemberEntity.MemberInfo();
        info.member_type = type;
        info.status = status;
        info.expiration_time = expiry;
        return info;
    }
}
