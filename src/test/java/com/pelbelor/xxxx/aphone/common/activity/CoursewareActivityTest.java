package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.soloader.SoLoader;
import com.pelbelor.courseware.entity.PPTGetStarResponseEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.courseware.entity.CourseExtraInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A courseware's stars: reaching a page with a star lights it and earns its gold, which the
 * courseware shows again on the next opening.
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
        File data = File.createTempFile("courseware", ".json");
        Files.write(data.toPath(), "{\"Slides\":[{\"StarNo\":0},{\"StarNo\":1},{\"StarNo\":2}]}".getBytes(StandardCharsets.UTF_8));
        CourseExtraInfoEntity info = new CourseExtraInfoEntity();
        info.courseware_id = 901;
        info.subject_id = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursewareActivity.class)
                .putExtra(CoursewareActivity.PPT_DATA_PATH_KEY, data.getPath())
                .putExtra(CoursewareActivity.PPT_EXTRA_INFO_KEY, info);

        CoursewareActivity courseware = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        OpServer.await("the first page", () -> shows(courseware.getWindow().getDecorView(), "1/3"));
        OpServer.pass(500);
        assertEquals(true, shows(courseware.getWindow().getDecorView(), "★0  金币0"));
        courseware.doNextPage();
        OpServer.await("the star lit", () -> shows(courseware.getWindow().getDecorView(), "★1  金币2"));

        CoursewareActivity again = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        OpServer.await("the stars kept", () -> shows(again.getWindow().getDecorView(), "★1  金币2"));
        PPTGetStarResponseEntity stars = again.homeControl.goldHelper.starResponseEntity;
        assertEquals(Arrays.asList(1), stars.star_nos);
    }
}
