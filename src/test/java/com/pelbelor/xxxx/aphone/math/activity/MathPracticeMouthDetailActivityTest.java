package com.pelbelor.xxxx.aphone.math.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeResultDialog;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Mouth calculation practice, as a pupil does it: the catalogue's questions come from the server,
 * answers are typed on the screen's keys and checked; a question is right only if it was answered
 * without looking at the answer, and the last answer sends the count of right ones.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MathPracticeMouthDetailActivityTest {

    private static final String NO_VARIABLES = "\"z1\":\"\",\"z2\":\"\",\"z3\":\"\",\"z4\":\"\",\"z5\":\"\","
            + "\"u1\":\"\",\"u2\":\"\",\"u3\":\"\",\"u4\":\"\"";

    private OpServer server;
    private Activity practice;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        UserEntity pupil = new UserEntity();
        pupil.user_id = 1000;
        pupil.real_name = "小明";
        pupil.class_info = new UserEntity.ClassInfo();
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        server = new OpServer()
                .on("math.calculation.mathcalculation.getquestionsbycatalog", "{\"rule_type\":0,\"record_id\":5,"
                        + "\"catalog_id\":12,\"catalog_name\":\"10以内加减\",\"questions\":["
                        + "{\"id\":1,\"type\":1,\"content\":\"3+4=x\",\"params\":{\"x\":\"7\"," + NO_VARIABLES + "}},"
                        + "{\"id\":2,\"type\":1,\"content\":\"z1-2=x\",\"params\":{\"x\":\"3\"," + NO_VARIABLES.replace("\"z1\":\"\"", "\"z1\":\"5\"") + "}}]}")
                .on("mall.reward.getuserpineconecount", "{\"pine_cone\":250,\"change_rate\":10}")
                .on("math.calculation.mathcalculation.submitpracticepineconeresult", "{\"pine_cone\":100}");
    }

    @After
    public void tearDown() throws Exception {
        // Taps still pending (a failed check can leave one) run before the screen closes.
        OpServer.pass(10);
        if (practice != null) {
            practice.finish();
        }
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answersAreCheckedAndOnlyUnaidedOnesCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MathPracticeMouthDetailActivity.startWithCatalog(app, 12, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        practice = Robolectric.buildActivity(MathPracticeMouthDetailActivity.class, intent).setup().get();
        TextView question = view("ltv_current");
        TextView answer = view("tv_current_answer");
        TextView nuts = view("tv_all_nut");
        OpServer.await("the first question", () -> "3+4=".contentEquals(question.getText()));
        OpServer.await("the pinecones", () -> "2".contentEquals(nuts.getText()));
        assertEquals(12, server.calls("math.calculation.mathcalculation.getquestionsbycatalog").get(0).get("catalog_id").getAsInt());
        OpServer.pass(2000);

        // A wrong answer is shaken off and the question stays; the right one earns a pinecone.
        press("bt_key_8");
        confirm();
        OpServer.pass(600);
        assertEquals("", answer.getText().toString());
        assertEquals("3+4=", question.getText().toString());
        press("bt_key_7");
        confirm();
        assertEquals("3", nuts.getText().toString());
        OpServer.pass(1500);
        // The next question, its variable filled in.
        assertEquals("5-2=", question.getText().toString());

        // Three wrong answers offer the answer; once looked at, typing it counts as wrong.
        for (int i = 0; i < 3; i++) {
            press("bt_key_9");
            confirm();
            OpServer.pass(600);
        }
        view("iv_notice").performClick();
        assertEquals("3", answer.getText().toString());
        OpServer.pass(600);
        press("bt_key_3");
        confirm();

        OpServer.await("the result", () -> !server.calls("math.calculation.mathcalculation.submitpracticepineconeresult").isEmpty());
        JsonObject sent = server.calls("math.calculation.mathcalculation.submitpracticepineconeresult").get(0);
        assertEquals(1, sent.get("correct_cnt").getAsInt());
        assertEquals(5, sent.get("record_id").getAsInt());
        JsonArray questions = sent.getAsJsonArray("questions");
        assertEquals(1, questions.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, questions.get(0).getAsJsonObject().get("error_state").getAsInt());
        assertEquals(0, questions.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, questions.get(1).getAsJsonObject().get("error_state").getAsInt());
        OpServer.await("the result dialog", () -> findResultDialog() != null);
    }

    private MathPracticeResultDialog findResultDialog() {
        for (Object fragment : ((FragmentActivity) practice).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MathPracticeResultDialog) {
                return (MathPracticeResultDialog) fragment;
            }
        }
        return null;
    }

    private <T extends android.view.View> T view(String id) {
        return practice.findViewById(practice.getResources().getIdentifier(id, "id", practice.getPackageName()));
    }

    /** A tap; the keys take the next one once the main thread has run on. */
    private void press(String key) {
        view(key).performClick();
        OpServer.pass(10);
    }

    /** The confirm key takes one press a second. */
    private void confirm() throws InterruptedException {
        Thread.sleep(1010);
        press("bt_key_confirm");
    }
}
