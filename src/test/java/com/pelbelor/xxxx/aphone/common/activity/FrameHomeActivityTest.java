package com.pelbelor.xxxx.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Home's own calls at its start: its eye button reminds of the homework to do, which the server counts from the
 * class's homework and what the pupil has handed in; the spoken score levels are fetched and kept; the day's promotion
 * shows, and its tap opens the class's main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FrameHomeActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theEyeButtonRemindsOfTheHomeworkToDo() throws Exception {
        HomeworkActivityTest.signInToClass("15000000202", 2);
        // The overdue reading homework made up, as the reading screen sends its round and hands it in.
        ReadTextEntity round = new ReadTextEntity();
        round.homework_id = 5003;
        round.homework_item_type = 6;
        round.lesson_id = 701;
        round.read_type = 1;
        round.score = 90;
        round.user_sentence_data = new ArrayList<>();
        round.user_sentence_data.add(new LessonSentenceEntity());
        RequestSender.sendNow(RequestFactory.create(249, round));
        RequestSender.sendNow(RequestFactory.create(250, 5003, 701, 6));

        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The class's seven homework (English, maths and Chinese, current and overdue) less the one made up.
        OpServer.await("the eye button's reminder", () -> HomeworkActivityTest.shows(
                home.findViewById(HomeworkActivityTest.id(home, "eye_button")), "有6份作业待完成"));
        // The spoken score levels, fetched at the start, are kept for the graders.
        OpServer.await("the score levels", () -> PreferenceKeys.getObject(app, "KEY_SCORE_ADJUST") != null);
        Dialog[] promotion = new Dialog[1];
        OpServer.await("the promotion", () -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                promotion[0] = shown.isShowing() && shown.findViewById(HomeworkActivityTest.id(home, "iv_img")) != null ? shown : promotion[0];
            }
            return promotion[0] != null;
        });
        promotion[0].findViewById(HomeworkActivityTest.id(home, "iv_img")).performClick();
        assertEquals(ClassMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** An ad that the server refuses is asked for once, as home asks for its promotion, not again at once. */
    @Test
    public void anAdTheServerRefusesIsAskedForOnce() throws Exception {
        SoLoader.setInTestMode();
        OpServer server = new OpServer();
        try {
            BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
            // Type 5, which no home of the other tests asks for (their homes' type 4 is asked for a day).
            CourseAdManager.getInstance().showAd(screen, 5);
            OpServer.await("the ad asked for", () -> server.calls("resource.app.getadconfig").size() > 0);
            OpServer.awaitAnswers();
            assertEquals(1, server.calls("resource.app.getadconfig").size());
        } finally {
            server.stop();
        }
    }

    /**
     * A link whose query is plain key-value text, not a jump's JSON, opens nothing: the guide kept it for home
     * (or, opened over the running program, read it at once) and home parsed it at every start, and threw.
     */
    @Test
    public void aLinkWithAPlainQueryLeavesHomeOpening() throws Exception {
        HomeworkActivityTest.signInToClass("15000000203", 2);
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zhl://open?from=link")).setClass(app, GuideActivity.class);
        ActivityController<GuideActivity> overRunning = Robolectric.buildActivity(GuideActivity.class, link);
        shadowOf(overRunning.get()).setIsTaskRoot(false);
        overRunning.create();
        Robolectric.buildActivity(GuideActivity.class, link).create().destroy();
        assertEquals("from=link", PreferenceKeys.getString(app, "KEY_OPEN_AD_INFO", ""));

        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(home.isFinishing());
    }
}
