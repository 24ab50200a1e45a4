package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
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

/** The settings screen, as a pupil uses it: it shows the downloads' size and clears them, and keeps the eye-rest switch. */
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
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clearingTheCacheDeletesDownloadedBooks() throws Exception {
        BookDownloadInfoDao.getInstance().markDownloaded(3, 1, 2, 0, 7);
        File audio = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/audio/unit1.mp3");
        audio.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(audio, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }

        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        TextView size = settings.findViewById(id(settings, "tv_cache_size"));
        await(size, "3兆");

        settings.findViewById(id(settings, "rl_clear_cache")).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        click(prompt.getWindow().getDecorView(), "确定");
        await(size, "0兆");
        assertFalse(audio.exists());
        assertNull(BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 2, 0, 7));
    }

    @Test
    public void eyeRestSwitchIsKept() {
        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        CompoundButton eye = settings.findViewById(id(settings, "tb_eye_switch"));
        eye.performClick();
        boolean chosen = eye.isChecked();
        settings.finish();
        Activity again = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        assertEquals(chosen, ((CompoundButton) again.findViewById(id(again, "tb_eye_switch"))).isChecked());
    }

    @Test
    public void theUpdateCheckFindsThisVersionTheLatest() throws Exception {
        Activity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        settings.findViewById(id(settings, "rl_setting_version")).performClick();
        OpServer.await("the answer", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, settings.findViewById(id(settings, "iv_new")).getVisibility());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void await(TextView view, String text) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
