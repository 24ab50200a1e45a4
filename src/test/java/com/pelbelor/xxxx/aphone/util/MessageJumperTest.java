package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.utils.JsonHp;

/**
 * A pushed message that opens a maths knowledge point, tapped while the program was closed: home
 * opens it, the point's video when it has one, else its questions; one that opens the dictionary's
 * entry of a word that the dictionary lacks says so and closes; a jump given from no screen opens on the top one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageJumperTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMathsPointMessageOpensItsVideoOrItsQuestions() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000101", 1, 1, 1);
        Intent video = opened("{\"op_type\":63,\"source_id\":12}", VideoActivity.class);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("进位加法", point(video).getCatalog_zh_text());

        Intent questions = opened("{\"op_type\":63,\"source_id\":13}", VideoActivity.class);
        assertEquals(QuestionReadyActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(1301, (int) point(questions).module_id_list.get(0));

        // A jump with no screen to start from opens home, which keeps the jump to open it.
        MessageJumper.jumpByOp(null, JsonHp.getGson().fromJson("{\"op_type\":63,\"source_id\":12}", JumpOpEntity.class), false);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(FrameHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, JsonHp.getGson().fromJson(PreferenceKeys.getString(app, "KEY_OPEN_AD_INFO", ""), JumpOpEntity.class).source_id);
    }

    @Test
    public void aDictionaryMessageForAWordItLacksSaysSoAndCloses() throws Exception {
        Pupil.signInAt("13600000102", 1, 1, 1);
        String[][] words = {{"2", "zebra"}, {"3", "龘"}};
        Class<?>[] screens = {DictionarySearchEnglishResultActivity.class, DictionarySearchChineseResultActivity.class};
        for (int i = 0; i < words.length; i++) {
            Intent entry = opened("{\"op_type\":105,\"subject_id\":" + words[i][0] + ",\"remark\":\"" + words[i][1] + "\"}", screens[i]);
            assertEquals(screens[i].getName(), entry.getComponent().getClassName());
            Activity word = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), entry).setup().get();
            OpServer.await(words[i][1] + "'s entry closed", word::isFinishing);
            assertEquals("没有找到“" + words[i][1] + "”", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aJumpFromNoScreenOpensOnTheTopScreen() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000103", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        // A correction video's jump that says not whether a web page gave it opens the video.
        MessageJumper.jumpByOp(app, JsonHp.getGson().fromJson("{\"op_type\":81,\"remark\":\"u2-choose\"}", JumpOpEntity.class), false);
        assertEquals(AssignmentExplainVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FrameHomeActivity.startWithTab(app, 2, 0);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A maths point: the loading that the top screen shows goes once the point is answered.
        MessageJumper.jumpByOp(app, JsonHp.getGson().fromJson("{\"op_type\":63,\"source_id\":12}", JumpOpEntity.class), false);
        OpServer.awaitAnswers();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("zhl_progress_dialog"));
        // An exam paper to answer opens with its questions; one whose jump names no paper opens nothing.
        String paper = "{\"catalog_id\":802,\"subject_id\":2,\"question_guid_list\":[\"u2-choose\",\"u2-judge\",\"u2-listen\"]}";
        MessageJumper.jumpByOp(home, JsonHp.getGson().fromJson("{\"op_type\":141}", JumpOpEntity.class), false);
        MessageJumper.jumpByOp(app, JsonHp.getGson().fromJson("{\"op_type\":141,\"remark\":" + JsonHp.getGson().toJson(paper) + "}", JumpOpEntity.class), false);
        OpServer.await("the paper's questions", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(QuestionPaperInfoActivity.class.getName());
        });
    }

    /** The screen, in the package of the given one, that home opens for the pushed message's jump. */
    private static Intent opened(String jump, Class<?> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceKeys.putString(app, "key_open_msg_push",
                "{\"title\":\"今天的知识点\",\"jump_op\":\"" + jump.replace("\"", "\\\"") + "\"}");
        FrameHomeActivity.startWithTab(app, 2, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] found = new Intent[1];
        OpServer.await("the message's screen", () -> {
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && found[0] == null;
                 next = shadowOf(home).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().startsWith(screen.getPackage().getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static CatalogLevelBaseEntity point(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            if (intent.getExtras().get(key) instanceof CatalogLevelBaseEntity) {
                return (CatalogLevelBaseEntity) intent.getExtras().get(key);
            }
        }
        throw new AssertionError("no catalogue");
    }
}
