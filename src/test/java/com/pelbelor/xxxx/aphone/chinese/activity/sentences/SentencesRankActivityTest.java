package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tap;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseSentenceListAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseSentenceItemEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksEntity;
import com.pelbelor.xxxx.aphone.chinese.fragment.SentencesCreateFragment;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Sentences from the 语文 tab's 句子: a member-only module asks the pupil to join, a free one opens,
 * and its ranking of the week's works sent lists the pupil's own place first, the other tab shows
 * the good works, and a liked work counts one more like; back from it, 播放 plays the module's
 * audio with the play art shown again at its end, and its bar moves on after 暂停 → 播放; a
 * classmate's work, after its author's works, plays with the pause art; the other free module
 * opens too. A new
 * pupil is offered a module's pinecones, claims them on its last sentence sent, and sees them among
 * its pinecones; the module opened again offers none. With mental arithmetic's it has enough for a
 * gold coin, which the exchange adds to its gold.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SentencesRankActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freeModulesOpenWithTheirRanking() throws Exception {
        Pupil.signInAt("13400000006", 3, 2, 1);
        SubmitWorksEntity sentence = new SubmitWorksEntity();
        sentence.module_id = 1;
        sentence.question_id = 11;
        sentence.grade_id = 2;
        sentence.volumn = 1;
        sentence.audio_url = "works.mp3";
        RequestSender.sendNow(RequestFactory.create(497, sentence));
        // Frames come with the clock, as on a phone: the modules' barrage of works runs without end.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "句子");
        Activity modules = next(home);
        seek(modules, "拟人句");
        tapText(modules, "拟人句");
        dialogShows("当前为体验账户，加入会员可免费使用完整版！");
        seek(modules, "我的家");
        tapText(modules, "我的家");
        Activity detail = next(modules);
        tapText(detail, "排行榜");
        ActivityController<SentencesRankActivity> ranking = Robolectric.buildActivity(SentencesRankActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        Activity rank = ranking.get();
        ViewPager pages = rank.findViewById(id(rank, "vp_rank"));
        // The week's works: the pupil's place, then the classmates' by their likes.
        await(rank, "小红");
        OpServer.await("the ranking", () -> shown(pages, 0).getAdapter().getItemCount() == 4);
        RecyclerView list = shown(pages, 0);
        assertEquals("小明", text(rank, row(list, 0), "tv_user_name"));
        assertEquals("小红", text(rank, row(list, 1), "tv_user_name"));

        row(list, 1).findViewById(id(rank, "iv_agree")).performClick();
        OpServer.await("the like's answer", () -> {
            OpServer.pass(20);
            return "点赞成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // The list shows the new count a second later.
        OpServer.pass(1000);
        assertEquals("10", text(rank, row(list, 1), "tv_agree_number"));

        // A choice checks itself: the tab that reads 优秀作品.
        await(rank, "优秀作品").performClick();
        assertEquals(1, pages.getCurrentItem());

        // Back from the ranking (which released the shared player as it opened), 播放 plays the
        // module's audio, and its end shows the play art again.
        tap(rank, "iv_back");
        OpServer.pass(20);
        ranking.pause().stop().destroy();
        ImageView play = ((SentencesDetailActivity) detail).ivPlay;
        Screens.intoWindow(play, "播放");
        play.performClick();
        assertEquals(R.drawable.cn_rank_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        OpServer.await("the play art at the audio's end", () -> {
            OpServer.pass(20);
            return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.cn_rank_play;
        });
        assertEquals("the bar spans the audio", 500, ((SentencesDetailActivity) detail).seekBar.getMax());
        // 播放 → 暂停 → 播放 (each tap half a second of the wall clock apart, as the button counts them): the bar
        // moves on past where the audio paused (its timer ticks on the wall clock).
        SeekBar bar = ((SentencesDetailActivity) detail).seekBar;
        Thread.sleep(600);
        play.performClick();
        OpServer.pass(100);
        Thread.sleep(600);
        play.performClick();
        int paused = AudioPlayer.getInstance().getCurrentPosition();
        OpServer.pass(20);
        Thread.sleep(600);
        play.performClick();
        OpServer.pass(200);
        OpServer.await("the bar past " + paused + " after the resume", () -> bar.getProgress() > paused);

        // A classmate's work in the module's barrage, its author's works opened from 我的 (which release the
        // shared player) and left: 播放 plays the work with the pause art.
        View root = detail.getWindow().getDecorView();
        OpServer.await("小红's work in the window", () -> {
            OpServer.pass(50);
            Screens.layOut(root);
            return Screens.shown(root, "12”") != null && Screens.shown(root, "12”").getGlobalVisibleRect(new Rect());
        });
        ((View) Screens.shown(root, "12”").getParent()).performClick();
        View work = dialogShows("来自江苏省\t南京市\t小红的作品");
        work.findViewById(id(detail, "iv_me_head")).performClick();
        ActivityController<SentencesCreationActivity> works = Robolectric.buildActivity(SentencesCreationActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        works.get().finish();
        works.pause().stop().destroy();
        OpServer.pass(100);
        ImageView workPlay = work.findViewById(id(detail, "iv_play_status"));
        Screens.intoWindow(workPlay, "播放");
        ((View) workPlay.getParent()).performClick();
        OpServer.pass(50);
        assertEquals("the work's pause art", R.drawable.cn_rank_pause,
                workPlay.getDrawable() == null ? 0 : shadowOf(workPlay.getDrawable()).getCreatedFromResId());

        // 我的创作 lists the pupil's own works: the one sent.
        tapText(modules, "我的创作");
        await(next(modules), "我的创作(1个)");

        seek(modules, "比喻句");
        tapText(modules, "比喻句");
        await(next(modules), "比喻句");
        // Each heading's 第一关 opens its first module; a module's 下一关 the one after it (here the member's).
        seek(modules, "看图写话");
        Screens.tapIn(modules, "看图写话", "第一关");
        await(next(modules), "我的家");
        seek(modules, "仿写句子");
        Screens.tapIn(modules, "仿写句子", "第一关");
        await(next(modules), "比喻句");
        Object before = ShadowDialog.getLatestDialog();
        seek(modules, "比喻句");
        Screens.tapIn(modules, "比喻句", "下一关");
        OpServer.await("another dialog", () -> ShadowDialog.getLatestDialog() != before);
        dialogShows("当前为体验账户，加入会员可免费使用完整版！");
    }

    @Test
    public void aModulesPineconesAreClaimedOnce() throws Exception {
        Pupil.signInAt("13400000016", 3, 2, 1);
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "句子");
        Activity modules = next(home);
        await(modules, "0个");
        Activity detail = openModule(modules, "比喻句");
        tap(detail, "tv_go_create");
        View dialog = dialogShows("完成2段句子，即可获得2个松果哦~~");
        SentencesCreateFragment first = page(detail, dialog, 0);
        // A reading recorded (held past the long press, which reads the wall clock) goes to the speech
        // engine, which can't be had: the recorder starts anew.
        View record = first.getView().findViewById(Screens.id(detail, "rvv_record_voice"));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(400);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 0, 0, 0));
        OpServer.pass(1000);
        assertEquals("按住, 大声朗读出来", text(detail, first.getView(), "tv_submit_tip"));
        // As once the engine has scored a reading, each sentence is done and sent.
        first.setRecordState(SentencesCreateFragment.RecordState.RECORD_FINISH);
        tapDrawn(dialog, "下一题");
        SentencesCreateFragment last = page(detail, dialog, 1);
        last.setRecordState(SentencesCreateFragment.RecordState.RECORD_FINISH);
        // The submit button counts one tap in half a second of the wall clock.
        Thread.sleep(600);
        tapDrawn(dialog, "提交作品");
        tapDrawn(dialog, "领取松果x2");
        OpServer.await("the claim", () -> {
            OpServer.pass(20);
            return "领取成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // The claim is kept with the pupil's pinecones, and the stand-in takes no second one.
        await(modules, "2个");
        assertEquals("这个模块的松果已经领取过了", RequestSender.sendNow(RequestFactory.create(491, 3)).getMessage());

        // The claim reloads the module list by a request of its own, apart from the count's; once it
        // has come (the tap reads the module from it), the module opened again tells that it was
        // passed, and offers no more pinecones.
        RecyclerView list = Screens.view(modules, "recyclerView");
        OpServer.await("the modules anew", () -> {
            OpServer.pass(20);
            return ((List<ChineseSentenceItemEntity>) ((ChineseSentenceListAdapter) list.getAdapter()).getData()).stream()
                    .anyMatch(item -> item.t != null && "比喻句".equals(item.t.name) && item.t.today_pine_cone == 0);
        });
        seek(modules, "比喻句");
        tapText(modules, "比喻句");
        Screens.shown(dialogShows("本关已经闯过了，再次练习不能获得松果哦"), "继续练习").performClick();
        tap(moduleOf(modules), "tv_go_create");
        dialogShows("你真厉害！加油完成3段句子吧~~");
        // The other free module offers its own (去创作 too counts one tap in half a second).
        Activity other = openModule(modules, "我的家");
        Thread.sleep(600);
        tap(other, "tv_go_create");
        dialogShows("完成2段句子，即可获得2个松果哦~~");

        // Three mental arithmetic rounds all right make 11 pinecones; back in 句子, ten of them (the
        // rate) are exchanged for a gold coin, which joins the pupil's gold (in hundredths).
        for (int practice : new int[]{11, 12, 21}) {
            MouthCalculateSubmitEntity round = new MouthCalculateSubmitEntity();
            round.record_id = ((MouthCalculateDetailEntity) RequestSender.sendNow(RequestFactory.create(656, practice, 1)).getData()).record_id;
            round.correct_cnt = 3;
            RequestSender.sendNow(RequestFactory.create(657, round));
        }
        tapText(home, "句子");
        Activity again = next(home);
        await(again, "11个");
        // 简介 tells what 句子 is about, and 知道了 closes it.
        tapText(again, "简介");
        Screens.shown(dialogShows("看图说一说、写一写，把句子读给同学们听。"), "知道了").performClick();
        OpServer.await("the introduction closed", () -> {
            OpServer.pass(20);
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        tapText(again, "松果");
        Screens.shown(dialogShows("11个"), "兑换").performClick();
        OpServer.await("the exchange", () -> {
            OpServer.pass(20);
            return "兑换成功".equals(ShadowToast.getTextOfLatestToast());
        });
        await(again, "1个");
        assertEquals(100, ((UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData()).gold);
    }

    private static Activity openModule(Activity modules, String name) throws Exception {
        seek(modules, name);
        tapText(modules, name);
        return moduleOf(modules);
    }

    /** Drags the modules' path, as a finger does, until it shows the text (on to its end, then back). */
    private static void seek(Activity modules, String text) throws InterruptedException {
        RecyclerView list = Screens.view(modules, "recyclerView");
        View root = modules.getWindow().getDecorView();
        OpServer.await("the modules", () -> {
            OpServer.pass(20);
            Screens.layOut(root);
            return list.getChildCount() > 1;
        });
        for (int direction : new int[]{1, -1}) {
            for (int drags = 0; drags < 10 && Screens.shown(root, text) == null && list.canScrollVertically(direction); drags++) {
                long time = SystemClock.uptimeMillis();
                float x = list.getWidth() / 2f;
                float from = list.getHeight() / 2f;
                float to = from - direction * list.getHeight() / 3f;
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
                for (int step = 1; step <= 4; step++) {
                    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 4, 0));
                }
                // Held still before it lifts, so the list does not fling on.
                list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_MOVE, x, to, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, to, 0));
                Screens.layOut(root);
            }
        }
        await(modules, text);
    }

    /** The module's screen that the list opens, once its text (and so its questions) came. */
    private static Activity moduleOf(Activity modules) throws Exception {
        Activity detail = next(modules);
        OpServer.await("the module's text", () -> {
            OpServer.pass(20);
            return shadowOf((WebView) Screens.view(detail, "web_html")).getLastLoadData() != null;
        });
        return detail;
    }

    /** The latest dialog, once it shows the text. */
    private static View dialogShows(String text) throws InterruptedException {
        // Drawn in its window, as a phone draws a dialog before a finger can tap it.
        OpServer.await("a dialog showing " + text, () -> {
            OpServer.pass(20);
            View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Screens.layOut(decor);
            return Screens.shown(decor, text) != null && decor.isAttachedToWindow();
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Taps what reads the words (the program pads some with tabs) in the dialog, once its frames,
     * drawn as a phone draws them, show it within the window: its pager slides to the page chosen.
     */
    private static void tapDrawn(View dialog, String words) throws InterruptedException {
        View[] found = new View[1];
        Bitmap frame = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        OpServer.await("\"" + words + "\" in the dialog's window", () -> {
            OpServer.pass(16);
            Screens.layOut(dialog);
            dialog.draw(new Canvas(frame));
            found[0] = null;
            ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(dialog));
            for (View view; (view = views.poll()) != null; ) {
                if (view instanceof TextView && words.equals(((TextView) view).getText().toString().trim())
                        && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect())) {
                    found[0] = view;
                }
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** The writing dialog's page at that position, once the dialog shows it. */
    private static SentencesCreateFragment page(Activity detail, View dialog, int position) throws InterruptedException {
        ViewPager pages = dialog.findViewById(Screens.id(detail, "vp_create_sentence"));
        Fragment[] page = new Fragment[1];
        OpServer.await("the sentence " + position, () -> {
            OpServer.pass(20);
            Screens.layOut(dialog);
            for (Fragment shown : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                if (shown instanceof SentenceCreateDialog) {
                    page[0] = shown.getChildFragmentManager().findFragmentByTag("android:switcher:" + pages.getId() + ":" + position);
                }
            }
            return page[0] != null && pages.getCurrentItem() == position;
        });
        return (SentencesCreateFragment) page[0];
    }

    /** The list of the pager's page at that position. */
    private static RecyclerView shown(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == position * pages.getWidth()) {
                return find(page);
            }
        }
        return find(pages.getChildAt(0));
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity rank, View row, String view) {
        return ((TextView) row.findViewById(id(rank, view))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
