package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseFragment;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.entity.NewsHeaderEntity;
import com.pelbelor.xxxx.aphone.dialog.NewsListDialog;
import com.pelbelor.xxxx.aphone.entity.SignInCacheEntity;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.math.fragment.MathFragment;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.request.HomePageConfigRequest;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The sign-in calendar, opened from home's news dialog over the 语文 tab: it shows the week's rewards and the days
 * signed before, and the subject tabs' check of today's sign-in (asked first) signs nothing. Its sign button takes the
 * first day's gold of the sign-in rules, which the pupil's balance (the me tab's coins) keeps, and signs today; home
 * then tells the pupil the days signed, and back on home the 语文 and 数学 tabs and the news dialog show the day signed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeSignInActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSignButtonTakesTheRewardAndTheSubjectTabsShowTheDaySigned() throws Exception {
        Pupil.signInAt("13500000011", 3, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 1, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Home's subject tabs (语文, 数学 ...) ask whether today is signed when they open.
        OpServer.await("语文's check", () -> signIcon(home, ChineseFragment.class) == R.drawable.sign_in_no);
        home.findViewById(34).performClick();
        OpServer.await("数学's check", () -> signIcon(home, MathFragment.class) == R.drawable.sign_in_no);
        home.findViewById(19).performClick();
        home.findViewById(id(home, "eye_button")).performClick();
        BaseQuickAdapter<?, ?>[] news = {null};
        OpServer.await("the news dialog's sign-in entry", () -> (news[0] = newsEntries(home)) != null && "签到".equals(signEntry(news[0]).title));
        BaseQuickAdapter<?, ?> entries = news[0];
        entries.getOnItemClickListener().onItemClick(entries, null, entries.getData().indexOf(signEntry(entries)));
        ActivityController<MeSignInActivity> opened = Robolectric.buildActivity(MeSignInActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MeSignInActivity calendar = opened.get();
        ViewGroup days = calendar.findViewById(id(calendar, "ll_days_container"));
        OpServer.await("the week's rewards", () -> days.getChildCount() == 7);
        assertEquals("您已经连续签到 0 天", ((TextView) calendar.findViewById(id(calendar, "tv_days"))).getText().toString());
        assertEquals("今日签到 +5 智慧币", ((TextView) calendar.findViewById(id(calendar, "tv_tommorrow_get"))).getText().toString());
        calendar.findViewById(id(calendar, "iv_sign_praise")).performClick();
        OpServer.await("the reward", () -> "获得5智慧币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, ((UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData()).gold);

        HomeNewsConfigEntity signed = (HomeNewsConfigEntity) RequestSender.sendNow(HomePageConfigRequest.getHomePageConfig()).getData();
        assertEquals(1, signed.if_sign);
        assertEquals(1, signed.sign_time);

        // Back on home, each tab and the news dialog show the day signed.
        calendar.findViewById(id(calendar, "tv_back")).performClick();
        opened.pause().stop().destroy();
        OpServer.await("语文's icon", () -> signIcon(home, ChineseFragment.class) == R.drawable.sign_in_ok);
        OpServer.await("数学's icon", () -> signIcon(home, MathFragment.class) == R.drawable.sign_in_ok);
        OpServer.await("the news dialog's entry", () -> "已签到".equals(signEntry(entries).title));
    }

    @Test
    public void aDaySignedOnAnotherPhoneShowsThoughThisOneKeptYesterdays() throws Exception {
        Pupil.signInAt("13500000012", 3, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        // Signed yesterday on this phone, whose cache of that sign-in has run out; today on another phone.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        PreferenceKeys.putValue(app, OwnApplicationLike.getUserInfo().user_id + "sign_in_cache_key",
                new SignInCacheEntity(yesterday, yesterday + 60 * 1000L));
        RequestSender.sendNow(RequestFactory.create(120, AwardHelper.AwardType.SIGN_IN.typeId, 0, 0));
        FrameHomeActivity.startWithTab(app, 1, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("语文's icon", () -> signIcon(home, ChineseFragment.class) == R.drawable.sign_in_ok);
    }

    /** The drawable that the subject tab's sign-in icon shows. */
    private static int signIcon(Activity home, Class<? extends Fragment> tab) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                ImageView icon = fragment.getView().findViewById(R.id.iv_sign_in);
                return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /** The entries at the top of home's news dialog, once it shows. */
    private static BaseQuickAdapter<?, ?> newsEntries(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsListDialog && ((NewsListDialog) fragment).getDialog() != null) {
                return (BaseQuickAdapter<?, ?>) ((RecyclerView) ((NewsListDialog) fragment).getDialog()
                        .findViewById(R.id.header_recyclerView)).getAdapter();
            }
        }
        return null;
    }

    private static NewsHeaderEntity signEntry(BaseQuickAdapter<?, ?> entries) {
        for (Object entry : entries.getData()) {
            if ("sign".equals(((NewsHeaderEntity) entry).type)) {
                return (NewsHeaderEntity) entry;
            }
        }
        throw new AssertionError("no sign-in entry");
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
