package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.request.HomePageConfigRequest;
import com.pelbelor.xxxx.aphone.util.SignInUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The sign-in calendar: it shows the week's rewards and the days signed before, and a subject tab's check of today's
 * sign-in (asked first) signs nothing. Its sign button takes the first day's gold of the sign-in rules, which the
 * pupil's balance (the me tab's coins) keeps, and signs today; home then tells the pupil the days signed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeSignInActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSignButtonTakesTheRewardAfterASubjectTabsCheck() throws Exception {
        Pupil.signInAt("13500000011", 2, 3, 1);
        // Home's subject tabs (数学, 语文 ...) ask whether today is signed when they open.
        Boolean[] signed = {null};
        SignInUtil.checkSignIn(RuntimeEnvironment.getApplication(), result -> signed[0] = result);
        OpServer.await("the tab's check", () -> signed[0] != null);
        assertEquals(false, signed[0]);
        MeSignInActivity calendar = Robolectric.buildActivity(MeSignInActivity.class).setup().get();
        ViewGroup days = calendar.findViewById(id(calendar, "ll_days_container"));
        OpServer.await("the week's rewards", () -> days.getChildCount() == 7);
        assertEquals("您已经连续签到 0 天", ((TextView) calendar.findViewById(id(calendar, "tv_days"))).getText().toString());
        assertEquals("今日签到 +5 智慧币", ((TextView) calendar.findViewById(id(calendar, "tv_tommorrow_get"))).getText().toString());
        calendar.findViewById(id(calendar, "iv_sign_praise")).performClick();
        OpServer.await("the reward", () -> "获得5智慧币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, ((UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData()).gold);

        HomeNewsConfigEntity home = (HomeNewsConfigEntity) RequestSender.sendNow(HomePageConfigRequest.getHomePageConfig()).getData();
        assertEquals(1, home.if_sign);
        assertEquals(1, home.sign_time);
    }

    private static int id(MeSignInActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
