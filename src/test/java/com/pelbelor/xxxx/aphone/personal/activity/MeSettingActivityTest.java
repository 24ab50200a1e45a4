package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import zhl.server.ApiServer;

/**
 * The settings, opened from the me tab's 设置 as a pupil does: they show the downloads' size and clear them, keep the
 * eye-rest switch, check for an update, open the about page, and lead to the account's security.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        // The settings are part of the signed-in pupil's personal centre.
        Pupil.signIn();
    }

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clearingTheCacheDeletesDownloadedBooks() throws Exception {
        Pupil.signInAt("13500000201", 2, 3, 1);
        BookDownloadInfoDao.getInstance().markDownloaded(3, 1, 2, 0, 7);
        File audio = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/audio/unit1.mp3");
        audio.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(audio, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }

        Activity settings = settings();
        Screens.await(settings, "3兆");
        Screens.tapText(settings, "清理缓存");
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OpServer.pass(20);
        Screens.layOut(prompt);
        Screens.shown(prompt, "确定").performClick();
        Screens.await(settings, "0兆");
        assertFalse(audio.exists());
        assertNull(BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 2, 0, 7));
    }

    @Test
    public void eyeRestSwitchIsKept() throws Exception {
        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        // The switch says what it switches, as drawn.
        CompoundButton eye = (CompoundButton) Screens.await(settings, "护眼模式");
        Screens.intoWindow(eye, "护眼模式");
        eye.performClick();
        boolean chosen = eye.isChecked();
        settings.finish();
        Activity again = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        assertEquals(chosen, ((CompoundButton) again.findViewById(id(again, "tb_eye_switch"))).isChecked());
    }

    @Test
    public void theWifiNoticeSwitchSaysWhatItSwitches() throws Exception {
        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        // The switch, drawn by itself, says what it switches, its words beside it on its line.
        View label = Screens.await(settings, "wifi提示");
        View wifi = described(settings.getWindow().getDecorView(), "wifi提示");
        assertNotNull("the switch described wifi提示", wifi);
        Screens.intoWindow(wifi, "the wifi提示 switch");
        Rect words = new Rect();
        Rect knob = new Rect();
        assertTrue(label.getGlobalVisibleRect(words) && wifi.getGlobalVisibleRect(knob));
        assertTrue("wifi提示 on the switch's line, apart from it", !Rect.intersects(words, knob)
                && words.centerY() > knob.top && words.centerY() < knob.bottom);
        // A finger's tap on it turns the notice of mobile data off.
        int[] at = new int[2];
        wifi.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            settings.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * action, action,
                    at[0] + wifi.getWidth() / 2f, at[1] + wifi.getHeight() / 2f, 0));
        }
        assertEquals("已关闭wifi提示", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogHelper.isWifiNotify(settings));
    }

    @Test
    public void theUpdateCheckAboutAndSecurityOpenFromTheirRows() throws Exception {
        Pupil.signInAt("13500000202", 2, 3, 1);
        Activity settings = settings();
        Screens.tapText(settings, "检查更新");
        OpServer.await("the answer", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, settings.findViewById(id(settings, "iv_new")).getVisibility());

        Screens.tapText(settings, "关于我们");
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").contains("/app/views/about/aboutus.html"));

        // 账号安全 shows the bound phone by 修改手机号, which opens the phone's change; 注销账号 asks the server and
        // opens the cancellation's application, as the stand-in has none under way.
        Screens.tapText(settings, "账号安全");
        Activity security = Screens.next(settings);
        assertEquals(AccountSecurityActivity.class, security.getClass());
        Screens.await(security, "账号安全");
        Screens.await(security, "13500000202");
        Screens.tapText(security, "修改手机号");
        assertEquals(MeUpdateTelActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        Screens.tapText(security, "注销账号");
        Intent cancel = null;
        for (long until = System.currentTimeMillis() + 10000; cancel == null && System.currentTimeMillis() < until; ) {
            OpServer.pass(20);
            cancel = shadowOf(security).getNextStartedActivity();
        }
        assertNotNull("the cancellation's page", cancel);
        assertEquals(CommonWebViewActivity.class.getName(), cancel.getComponent().getClassName());
    }

    @Test
    public void anOlderInstallOpensTheReleaseWithItsNotes() throws Exception {
        Pupil.signInAt("13500000203", 2, 3, 1);
        // The installed build is older than the release the server names, so the settings' own check opens it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Activity update = Screens.next(settings());
        assertEquals(ApkUpdateActivity.class, update.getClass());
        // Its notes stand one under another, the second whole within the window.
        View second = Screens.await(update, "2、");
        Screens.intoWindow(second, "the second note");
        assertTrue("the second note under the first", ((View) second.getParent()).getTop() > 0);
        Screens.await(update, "修复了已知问题。");
    }

    /** Home opened on its first tab, then its 我的 tab tapped at home's foot, as a finger does. */
    public static Activity meTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.await(home, "我的").performClick();
        Screens.await(home, "已完成作业");
        return home;
    }

    /** The settings, opened by the me tab's 设置 icon. */
    public static Activity settings() throws Exception {
        Activity home = meTab();
        tapIcon(home, "设置");
        Activity settings = Screens.next(home);
        assertEquals(MeSettingActivity.class, settings.getClass());
        return settings;
    }

    /** Taps the icon that its description names (an image button says what it does by its picture), shown, with a size and within the window. */
    public static void tapIcon(Activity activity, String description) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View[] icon = {null};
        OpServer.await("the icon " + description, () -> {
            OpServer.pass(20);
            Screens.layOut(root);
            return (icon[0] = described(root, description)) != null;
        });
        assertTrue(description + " within the window", icon[0].getGlobalVisibleRect(new Rect()));
        icon[0].performClick();
    }

    /** The shown view with a size that the words describe (an image's words), under the view. */
    public static View described(View view, String description) {
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && description.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
