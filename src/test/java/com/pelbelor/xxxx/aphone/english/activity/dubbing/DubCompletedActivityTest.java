package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.service.DubbingService;
import com.pelbelor.xxxx.aphone.ui.DownloadVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The finished dub: a clip opens for dubbing, and the dubbing screen lists its sentences up to the recording engine,
 * a stand-in that scores nothing; so the test leaves the recording the recorder would and opens the finished screen
 * as the dubbing screen does. Sending it uploads the recording and keeps the dub, which "my dubs" then lists and the
 * clip's dubs then count.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DubCompletedActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFinishedDubIsUploadedKeptAndListed() throws Exception {
        Pupil.signInAt("13300000101", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        DubActivity.startFromCatalogId(app, 302);
        Activity clip = Robolectric.buildActivity(DubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.await(clip, "目前还没有人完成配音，快来做第一个吧");
        DownloadVideoPlayer video = clip.findViewById(id(clip, "download_video_player"));
        OpServer.await("the clip's video", () -> video.getPlayer().url != null);
        Screens.tapText(clip, "开始");
        Intent dubbing = shadowOf(clip).getNextStartedActivity();
        assertEquals(DubbingActivity.class.getName(), dubbing.getComponent().getClassName());
        CourseResourceEntity course = (CourseResourceEntity) dubbing.getSerializableExtra("RESOURCE");

        // The dubbing screen downloads the clip's audio and subtitles and binds its service, as the system would,
        // then lists the sentences; the recorder's tap sends the first to the speech engine, whose stand-in scores
        // nothing, so the preview asks for that sentence again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent service = new Intent(app, DubbingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(DubbingService.class).create().get().onBind(service));
        Activity dubbingScreen = Robolectric.buildActivity(DubbingActivity.class, dubbing).setup().get();
        RecyclerView sentences = dubbingScreen.findViewById(id(dubbingScreen, "recyclerView"));
        OpServer.await("the sentences", () -> sentences.getAdapter() != null && sentences.getChildCount() > 0);
        assertEquals("Where is Mr Dinosaur?", text(sentences.getChildAt(0), "tv_lesson_sentence_en"));
        assertNull("no stray label by the recorder", Screens.shown(sentences, "计数倒计时"));
        // The first sentence's recorder, under its words, shows in the window as drawn.
        Screens.await(dubbingScreen, "Where is Mr Dinosaur?");
        View recorder = sentences.getChildAt(0).findViewById(id(dubbingScreen, "rv_recorder"));
        assertTrue("the recorder shown with a size", recorder.isShown() && recorder.getWidth() > 0 && recorder.getHeight() > 0);
        assertTrue("the recorder within the window", recorder.getGlobalVisibleRect(new Rect()));
        recorder.performClick();
        OpServer.pass(3000);
        sentences.scrollToPosition(2);
        OpServer.pass(500);
        Screens.shown(sentences, "预览").performClick();
        assertEquals("此句录音得分较低，请重新录音", ShadowToast.getTextOfLatestToast());

        File recording = new File(AppConfig.getRecordDir() + course.content.get(0).audio_id + ".m4a");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        UserDubResultEntity result = new UserDubResultEntity();
        result.catalog_id = course.catalog_id;
        result.module_id = course.module_id;
        result.material_id = course.content.get(0).material_id;
        result.score = 81;
        result.star = 3;
        result.user_audio_path = recording.getPath();
        DubCompletedActivity.start(dubbingScreen, course, result, new SparseArray<DubEntity>(), null, null);
        Activity completed = open(dubbingScreen, DubCompletedActivity.class);
        // What reads 分享 sends the dub first.
        Screens.tapText(completed, "分享");
        OpServer.await("the dub kept", () -> scored(completed));
        // The link handed to the share names the dub and carries no sign-in token.
        OpServer.await("the share link", () -> shareLink(completed) != null);
        assertTrue(shareLink(completed), shareLink(completed).contains(dubId(completed) + "&client_sign="));
        assertFalse(shareLink(completed), shareLink(completed).contains(OwnApplicationLike.getToken().access_token));
        // A second share hands on the same link, its parameters added once.
        String link = shareLink(completed);
        Screens.tapText(completed, "分享");
        assertEquals(link, shareLink(completed));

        MyDubbingListActivity.start(clip);
        Activity mine = open(clip, MyDubbingListActivity.class);
        ListView list = mine.findViewById(id(mine, "pullable_list_view"));
        OpServer.await("my dubs", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The dub's row, as drawn, names its clip.
        assertEquals(id(mine, "tv_title"), Screens.await(mine, "Mr Dinosaur Is Lost").getId());

        // Others see the dub among the clip's dubs.
        DubActivity.startFromCatalogId(app, 302);
        Activity again = Robolectric.buildActivity(DubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.await(again, "共有 1 人完成配音");
    }

    private static boolean scored(Activity completed) {
        try {
            java.lang.reflect.Field scored = DubCompletedActivity.class.getDeclaredField("scored");
            scored.setAccessible(true);
            return scored.getBoolean(completed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String shareLink(Activity completed) {
        List<SocializeShareEntity> shared = field(completed, "shareEntities");
        return shared == null || shared.isEmpty() ? null : shared.get(0).share_url;
    }

    private static int dubId(Activity completed) {
        return field(completed, "dubId");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Activity completed, String name) {
        try {
            java.lang.reflect.Field field = DubCompletedActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(completed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
