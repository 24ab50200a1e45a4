package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.courseware.entity.PPTGetStarResponseEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.courseware.entity.PPTFeedbackEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * A courseware's first page shows its template's newest version; its stars: reaching a page with
 * a star lights it and earns its gold, which the courseware shows again on the next opening (another courseware
 * opened over it takes its place); a note taken on a page is listed back, feedback,
 * a reward's gold and the practice's rating on leaving are taken.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CoursewareActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aStarLitOnAPageIsKeptWithItsGold() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000005", 2, 3, 1);
        Intent intent = slides(901);

        CoursewareActivity courseware = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        OpServer.await("the first page", () -> shows(courseware.getWindow().getDecorView(), "1/3"));
        OpServer.await("the newest template", () -> shows(courseware.getWindow().getDecorView(), "Look and say"));
        OpServer.await("no star lit yet", () -> shows(courseware.getWindow().getDecorView(), "★0  金币0"));
        courseware.doNextPage();
        OpServer.await("the star lit", () -> shows(courseware.getWindow().getDecorView(), "★1  金币2"));

        ActivityController<CoursewareActivity> opened = Robolectric.buildActivity(CoursewareActivity.class, intent).setup();
        CoursewareActivity again = opened.get();
        OpServer.await("the stars kept", () -> shows(again.getWindow().getDecorView(), "★1  金币2"));
        PPTGetStarResponseEntity stars = again.homeControl.goldHelper.starResponseEntity;
        assertEquals(Arrays.asList(1), stars.star_nos);

        // Another courseware opened over it (the screen is single-top) is shown in its place.
        opened.newIntent(slides(903));
        OpServer.await("the other courseware's stars", () -> shows(again.getWindow().getDecorView(), "★0  金币0"));
    }

    @Test
    public void aNoteIsListedAndFeedbackGoldAndTheRatingAreTaken() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("15000000003", 2, 3, 1);
        CoursewareActivity courseware = Robolectric.buildActivity(CoursewareActivity.class, slides(902)).setup().get();
        OpServer.await("the first page", () -> shows(courseware.getWindow().getDecorView(), "1/3"));
        // The note drawn on the first page, as the courseware's page hands it over.
        PPTFeedbackEntity note = new PPTFeedbackEntity();
        note.courseware_id = 902;
        note.subject_id = 2;
        note.module = "课文";
        note.feedback_content = "记住 hello";
        note.feedback_base64_img = "iVBORw0KGgo=";
        courseware.submitNoteData(note);
        OpServer.await("the notes", () -> courseware.homeControl.pptNotes != null && !courseware.homeControl.pptNotes.isEmpty());
        assertEquals("记住 hello", courseware.homeControl.pptNotes.get(0).content);
        assertEquals(0, courseware.homeControl.pptNotes.get(0).pageNo);

        note.feedback_content = "第2页的音频听不清";
        courseware.submitFeedbackData(note);
        OpServer.await("the feedback taken", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean[] rewarded = new boolean[1];
        courseware.rewardGold("3", (success, count) -> rewarded[0] = success && count == 3);
        OpServer.await("the gold rewarded", () -> rewarded[0]);

        // Leaving, the pupil rates the practice first; rated, the courseware is evaluated on the next opening.
        OpServer.await("the rating scheme", () -> courseware.homeControl.answerResponseEntity != null);
        courseware.onBackPressed();
        OpServer.pass(100);
        int toasts = ShadowToast.shownToastCount();
        HomeworkActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "★4").performClick();
        OpServer.await("the rating taken", () -> ShadowToast.shownToastCount() > toasts && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1.0, (Double) RequestSender.sendNow(RequestFactory.create(727, 902, 2)).getData(), 0);
    }

    /**
     * The courseware's three pages, the second and third with a star, the first on an old version of a template
     * with a cloud resource, opened as its course opens it.
     */
    private static Intent slides(int coursewareId) throws Exception {
        File data = File.createTempFile("courseware", ".json");
        Files.write(data.toPath(), ("{\"CloudResources\":[{\"Id\":81,\"Version\":1}],"
                + "\"Slides\":[{\"StarNo\":0,\"Template\":{\"Id\":71,\"Version\":1}},{\"StarNo\":1},{\"StarNo\":2}]}").getBytes(StandardCharsets.UTF_8));
        CourseExtraInfoEntity info = new CourseExtraInfoEntity();
        info.courseware_id = coursewareId;
        info.subject_id = 2;
        return new Intent(RuntimeEnvironment.getApplication(), CoursewareActivity.class)
                .putExtra(CoursewareActivity.PPT_DATA_PATH_KEY, data.getPath())
                .putExtra(CoursewareActivity.PPT_EXTRA_INFO_KEY, info);
    }
}
