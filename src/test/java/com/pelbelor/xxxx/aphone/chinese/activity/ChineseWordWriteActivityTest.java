/*
 * Drives the character-writing screen under Robolectric in two ways. One test starts the
 * handwriting cloud, signs a pupil in, gives the app's package the certificate stored as "cloud"
 * in the JVM trust store, walks from the home screen to the writing screen, then polls the
 * dictation request until the first word's if_right reads -1. The other answers the level and
 * dictation requests with canned JSON, the dictation list empty, and waits for the star to stay
 * invisible before closing the activity. Each test ends with the pupil signed out.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static com.pelbelor.xxxx.aphone.chinese.Screens.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.gardanex.server.CloudServer;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Writing characters, from the 语文 tab's 生字: the handwriting cloud is set up for the program, and
 * the first book's levels are shown, the first one's characters dictated, none answered yet.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChineseWordWriteActivityTest {

    @After
    public void signOut() {
        // Runs after each test, passed or failed, so a signed-in pupil does not carry into the
        // next one.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFirstBooksLevelsAreDictated() throws Exception {
        CloudServer.start();
        Pupil.signInAt("13400000007", 3, 1, 1);
        // The host installs the program unsigned; a phone's install carries a certificate, such as the cloud's own.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // The keystore path and password come from the javax.net.ssl system properties;
        // try-with-resources closes the stream even if loading fails.
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        Application app = RuntimeEnvironment.getApplication();
        // The encoded certificate becomes the package's only signature, set before any activity is
        // built so that anything reading it at startup sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(trust.getCertificate("cloud").getEncoded())};
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "生字");
        Activity writing = next(home);
        await(writing, "识字闯关");

        // The first book's first level, by its number, open with its characters to write.
        await(writing, "1");
        // firstAnswer sends the dictation request again on every poll.
        OpServer.await("the first level's characters", () -> firstAnswer() == -1);
    }

    @Test
    public void aLevelWithoutCharactersClosesCleanly() throws Exception {
        SoLoader.setInTestMode();
        // With lazy loading on, this access creates the application, after SoLoader has been put
        // in test mode.
        RuntimeEnvironment.getApplication();
        Pupil.signIn();
        // One level, id 11, whose dictation list comes back empty.
        OpServer server = new OpServer()
                .on("cn.book.getwordcustomslist", "{\"book_id\":\"1\",\"book_name\":\"识字闯关\",\"customs_list\":[{\"id\":\"11\",\"sort\":1}]}")
                .on("cn.book.getdictationlist", "[]");
        try {
            ActivityController<ChineseWordWriteActivity> writing = Robolectric.buildActivity(ChineseWordWriteActivity.class).setup();
            await(writing.get(), "识字闯关");
            // The level has no characters: none of its stars is shown, and the pupil goes back.
            OpServer.await("the level without characters", () -> {
                OpServer.pass(20);
                return view(writing.get(), "imgStar1").getVisibility() == View.INVISIBLE;
            });
            writing.get().onBackPressed();
            // Runs the rest of the lifecycle inside the try, so the activity is destroyed before
            // the server stops.
            writing.pause().stop().destroy();
        } finally {
            // In finally, so the canned answers stop even when an await fails.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static int firstAnswer() {
        // Sent synchronously and cast to dictation entries; an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        List<RspDictationList> words = (List<RspDictationList>) RequestSender.sendNow(RequestFactory.create(454, "11", 1, 3)).getData();
        return words.get(0).if_right;
    }
}
