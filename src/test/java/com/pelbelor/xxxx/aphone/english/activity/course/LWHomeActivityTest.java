package com.pelbelor.xxxx.aphone.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.request.CollectDictationListRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWCollectResourceEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestSender;

/**
 * Chinese listen-write against the API server stand-in: the book's sections are listed; a free one
 * starts dictation with its words, which 学生开始 reads out (下一个 skipping a word) and 家长开始 reads out to the result screen, one for members stays closed; a word
 * collected on the result screen is kept among the pupil's strange words, which 我的收藏's 生词库 lists and takes out.
 * English listen-write's 家长开始 pauses at 暂停 and reads on at 继续; a word collected in its result is still collected in the next's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LWHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000006", 3, 1, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freeSectionStartsDictationAndCollectedWordIsKept() throws Exception {
        Activity chinese = Robolectric.buildActivity(Activity.class).setup().get();
        LWHomeActivity.start(chinese, 3);
        LWHomeActivity home = Robolectric.buildActivity(LWHomeActivity.class, shadowOf(chinese).getNextStartedActivity()).setup().get();
        RecyclerView sections = home.findViewById(id(home, "rv_list"));
        OpServer.await("the sections", () -> sections.getAdapter().getItemCount() == 3);
        layout(sections);

        // A section's row reads 开始听写, which a tap on it does.
        assertNotNull(Screens.shown(sections.findViewHolderForAdapterPosition(0).itemView, "开始听写"));
        // The third section is for members only.
        sections.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(LWStartActivity.class.getName(), start.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<CourseCatalogEntity> units = (List<CourseCatalogEntity>) start.getBundleExtra("bundle").getSerializable("UNIT_LIST_KEY");
        assertEquals("秋天", units.get(0).word_list.get(0).english_text);

        // Its settings: what reads 2遍 and 乱序, chosen and confirmed, is what the pupil's dictation starts with.
        LWStartActivity ready = Robolectric.buildActivity(LWStartActivity.class, start).setup().get();
        ready.findViewById(id(ready, "iv_setting")).performClick();
        OpServer.await("the settings", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2遍") != null);
        View settings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.shown(settings, "2遍").performClick();
        Screens.shown(settings, "乱序").performClick();
        Screens.shown(settings, "确定").performClick();
        Screens.tapText(ready, "学生开始");
        ActivityController<LWDuringActivity> studentScreen = Robolectric.buildActivity(LWDuringActivity.class, shadowOf(ready).getNextStartedActivity()).setup();
        LWDuringActivity student = studentScreen.get();
        LWSettingEntity chosen = (LWSettingEntity) student.getIntent().getBundleExtra("bundle").getSerializable("LW_SETTING_ENTITY_KEY");
        assertEquals(2, chosen.repeat_count);
        assertEquals(2, chosen.play_order);
        // 学生开始 reads the words for the pupil to write: once the countdown is over, 下一个 skips the first word to the
        // second; at the last word it reads 完成, which opens the result.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(ReflectionHelpers.<SoundPool>getField(student, "soundPool")).notifyResourceLoaded(R.raw.countdownmp3, true);
        TextView current = Screens.view(student, "tv_current_num");
        OpServer.await("the first word", () -> { OpServer.pass(200); return "1".contentEquals(current.getText()); });
        Screens.tapText(student, "下一个");
        assertEquals("the word after a tap on 下一个", "2", current.getText().toString());
        Screens.await(student, "完成");
        Thread.sleep(1000);
        Screens.tapText(student, "完成");
        assertEquals(LWResultActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
        assertTrue("学生开始 finished", student.isFinishing());
        studentScreen.destroy();
        // 家长开始 reads the words out. While its countdown runs (the system reports its sounds loaded), a mask over the
        // list keeps a finger's tap off it; then a tap on a word's row marks it and offers 加入生词本 beside it.
        OpServer.pass(10);
        Screens.tapText(ready, "家长开始");
        Activity during = Screens.next(ready);
        View window = during.getWindow().getDecorView();
        View mask = Screens.view(during, "mask");
        Rect masked = new Rect();
        Rect list = new Rect();
        Screens.layOut(window);
        assertTrue(mask.getGlobalVisibleRect(masked) && Screens.view(during, "rv_list").getGlobalVisibleRect(list));
        assertTrue("the mask " + masked + " over the list " + list, masked.contains(list));
        Rect word = new Rect();
        Screens.shown(window, "大雁").getGlobalVisibleRect(word);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
        OpServer.pass(20);
        assertNull("a tap through the mask", Screens.shown(row(Screens.shown(window, "大雁")), "加入生词本"));
        shadowOf(ReflectionHelpers.<SoundPool>getField(during, "soundPool")).notifyResourceLoaded(R.raw.countdownmp3, true);
        OpServer.await("the countdown's end", () -> {
            OpServer.pass(200);
            return !mask.isShown();
        });
        Screens.tapText(during, "大雁");
        OpServer.await("大雁 marked", () -> {
            OpServer.pass(20);
            Screens.layOut(window);
            return Screens.shown(row(Screens.shown(window, "大雁")), "加入生词本") != null;
        });
        // The words are read on to the last, and the dictation ends on the result screen.
        Intent[] ended = new Intent[1];
        OpServer.await("the result", () -> {
            OpServer.pass(500);
            return (ended[0] = shadowOf(during).getNextStartedActivity()) != null;
        });

        // The book's volume: what reads 下册, then 上册, chosen and confirmed, is the book the sections are of.
        for (String volume : new String[]{"下册", "上册"}) {
            // (ButterKnife takes the next tap once the main thread has run on.)
            OpServer.pass(10);
            home.findViewById(id(home, "tv_grade_volume")).performClick();
            OpServer.await("the volumes", () -> ShadowDialog.getLatestDialog() != null
                    && Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), volume) != null);
            View volumes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Screens.shown(volumes, volume).performClick();
            Screens.shown(volumes, "确定").performClick();
            assertEquals("一年级" + volume, ((TextView) home.findViewById(id(home, "tv_grade_volume"))).getText().toString());
        }

        // On the result screen, 秋天 is collected.
        assertEquals(LWResultActivity.class.getName(), ended[0].getComponent().getClassName());
        LWResultActivity result = Robolectric.buildActivity(LWResultActivity.class, ended[0]).setup().get();
        assertNull("no placeholder title", Screens.shown(result.getWindow().getDecorView(), "标题"));
        RecyclerView words = result.findViewById(id(result, "rv_list"));
        layout(words);
        assertNotNull("the second word shown below the first", words.findViewHolderForAdapterPosition(1));
        // The unit's name heads its first word only.
        assertNull("the unit's name not over its second word", Screens.shown(words.findViewHolderForAdapterPosition(1).itemView, "1 秋天"));
        Screens.tapIn(result, "秋天", "加入生词本");
        OpServer.await("the word collected", () -> {
            List<LWCollectResourceEntity> kept = kept(3);
            return kept.size() == 1 && kept.get(0).word_name.equals("秋天") && kept.get(0).content.equals("qiū tiān");
        });

        // 我的收藏's 生词库 lists it; a long press on its row offers 删除, which takes it out and says so.
        CollectNewActivity.start(home, 3);
        Activity collections = Robolectric.buildActivity(CollectNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.tapText(collections, "生词库");
        Screens.drawn(collections);
        View collected = Screens.await(collections, "秋天");
        while (!collected.isLongClickable() && !(collected.getParent() instanceof RecyclerView)) {
            collected = (View) collected.getParent();
        }
        assertTrue("the collected word's row takes a long press", collected.isLongClickable());
        collected.performLongClick();
        Screens.tapText(collections, "删除");
        OpServer.await("the word taken out", () -> kept(3).isEmpty());
        ArrayList<View> said = new ArrayList<>();
        OpServer.await("a toast saying 已取消收藏", () -> {
            OpServer.pass(20);
            ShadowToast.getLatestToast().getView().findViewsWithText(said, "已取消收藏", View.FIND_VIEWS_WITH_TEXT);
            return !said.isEmpty();
        });
    }

    @Test
    public void englishDictationPausesAndKeepsACollectedWordForTheNext() throws Exception {
        Pupil.signInAt("13200000016", 2, 3, 1);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity english = Robolectric.buildActivity(Activity.class).setup().get();
        LWHomeActivity.start(english, 2);
        Activity home = Screens.next(english);
        // Once the countdown is over, 暂停 pauses the reading: it reads 继续, and however long it waits, school, the
        // first word, stays marked and nothing ends; 继续 reads on to the result.
        Activity during = dictate(home, "Unit 2 My School");
        View window = during.getWindow().getDecorView();
        Screens.tapText(during, "暂停");
        Screens.await(during, "继续");
        OpServer.pass(60000);
        Screens.layOut(window);
        assertNotNull("school still marked", Screens.shown(row(Screens.shown(window, "school")), "加入生词本"));
        assertNull("the dictation ended while paused", shadowOf(during).getNextStartedActivity());
        OpServer.pass(10);
        Screens.tapText(during, "继续");
        Screens.await(during, "暂停");
        Activity result = result(during);
        assertTrue("the result", result instanceof LWResultActivity);

        // school, collected in its result, is still collected in the result of the next dictation, from home.
        Screens.tapIn(result, "school", "加入生词本");
        OpServer.await("school collected", () -> kept(2).size() == 1);
        OpServer.pass(10);
        View back = MeSettingActivityTest.described(result.getWindow().getDecorView(), "返回");
        Screens.whole(back, "返回");
        back.performClick();
        result = result(dictate(Screens.next(result), "Unit 2 My School"));
        Screens.await(result, "school");
        assertNotNull("school kept in 生词本", Screens.shown(row(Screens.shown(result.getWindow().getDecorView(), "school")), "已加入生词本"));
    }

    /** Starts 家长开始 on the unit from home, and answers its screen once the countdown is over. */
    private static Activity dictate(Activity home, String unit) throws Exception {
        Screens.tapText(home, unit);
        Activity ready = Screens.next(home);
        // (家长开始 takes a second tap a second after the first, by the wall clock.)
        Thread.sleep(1000);
        Screens.tapText(ready, "家长开始");
        Activity during = Screens.next(ready);
        shadowOf(ReflectionHelpers.<SoundPool>getField(during, "soundPool")).notifyResourceLoaded(R.raw.countdownmp3, true);
        OpServer.await("the countdown's end", () -> {
            OpServer.pass(200);
            return !Screens.view(during, "mask").isShown();
        });
        return during;
    }

    /** The result screen that the dictation ends on, once it has read every word. */
    private static Activity result(Activity during) throws Exception {
        OpServer.await("the result", () -> {
            OpServer.pass(500);
            return shadowOf(during).peekNextStartedActivity() != null;
        });
        return Screens.next(during);
    }

    /** The pupil's collected words of the subject, as the stand-in keeps them. */
    @SuppressWarnings("unchecked")
    private static List<LWCollectResourceEntity> kept(int subjectId) {
        return (List<LWCollectResourceEntity>) RequestSender.sendNow(CollectDictationListRequest.getCollectDictationList(subjectId, 0, 20)).getData();
    }

    /** The list's row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
