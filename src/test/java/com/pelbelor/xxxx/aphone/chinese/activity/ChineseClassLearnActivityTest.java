package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Reading a text, from the 语文 tab's 名篇朗读: the book's lessons as audio, one lesson's reading
 * with its speed, its pause and play again, and its card turning to its pages, and a garden, which
 * opens its pages instead.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChineseClassLearnActivityTest {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLessonIsReadAndAGardenOpened() throws Exception {
        Pupil.signInAt("13400000011", 3, 3, 1);
        ShadowMediaPlayer.setMediaInfoProvider(audio -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "名篇朗读");
        Activity lessons = next(home);
        await(lessons, "共6个音频");
        // The first unit, open, folds; the second opens in its place.
        tapText(lessons, "第一单元");
        tapText(lessons, "第二单元");
        tapText(lessons, "江南");
        Activity reading = next(lessons);
        assertEquals(ChineseClassLearnActivity.class, reading.getClass());
        await(reading, "第5课  江南");
        // Its reading plays; 暂停 pauses it, and 播放 plays it on: 暂停 is shown again and the time goes on.
        await(reading, "01:00");
        tapShown(reading, "暂停");
        TextView time = Screens.view(reading, "tv_audio_progress");
        String paused = time.getText().toString();
        tapShown(reading, "播放");
        OpServer.await("暂停 shown again and the time going on from " + paused, () -> {
            OpServer.pass(100);
            return Screens.view(reading, "btn_chinese_audio_stop").isShown() && !paused.contentEquals(time.getText());
        });
        // Its speed steps on when tapped; its card turns to the text's pages.
        tapText(reading, "x1.0");
        await(reading, "x1.5");
        tapText(reading, "第5课  江南");
        OpServer.await("the text's pages", () -> {
            OpServer.pass(20);
            return Screens.view(reading, "ll_imgs").isShown() && !Screens.view(reading, "circleImageView").isShown();
        });

        tapText(lessons, "语文园地二");
        Activity garden = next(lessons);
        assertEquals(ChineseGardenActivity.class, garden.getClass());
        // Its two pages fill the list below 返回, one after the other.
        RecyclerView pages = Screens.view(garden, "recyclerView");
        for (int page = 0; page < 2; page++) {
            int position = page;
            pages.scrollToPosition(position);
            OpServer.await("the garden's page " + position, () -> {
                OpServer.pass(20);
                Screens.layOut(garden.getWindow().getDecorView());
                RecyclerView.ViewHolder row = pages.findViewHolderForAdapterPosition(position);
                return row != null && row.itemView.getHeight() > 0 && row.itemView.isShown();
            });
        }

        // 返回 leaves the reading and the garden.
        tapText(reading, "返回");
        tapText(garden, "返回");
        assertTrue("the reading left", reading.isFinishing());
        assertTrue("the garden left", garden.isFinishing());
    }

    /** Taps the button that the description names, once it alone of the two is shown. */
    private static void tapShown(Activity reading, String description) throws InterruptedException {
        View play = Screens.view(reading, "btn_chinese_audio_play");
        View pause = Screens.view(reading, "btn_chinese_audio_stop");
        View button = description.contentEquals(play.getContentDescription()) ? play : pause;
        OpServer.await(description + " shown alone", () -> {
            OpServer.pass(500);
            Screens.layOut(reading.getWindow().getDecorView());
            return button.isShown() && (play.isShown() ^ pause.isShown());
        });
        Screens.intoWindow(button, description);
        button.performClick();
    }
}
