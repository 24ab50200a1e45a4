package com.pelbelor.xxxx.aphone.english.fragment;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.icon;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.id;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.openModule;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.signInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.PaperTestActicityTest;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.phatware.android.Service.RecognizerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A unit's words from 同步辅导 against the API server stand-in: recited (单词) to the module's gold,
 * dictated (听写) word by word to its result, where a word added to 生词库 is listed with its meaning,
 * and written by hand (听写, its type chosen) past the handwriting engine's stand-in to its result.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitWordsTest {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unitWordsAreRecitedForGold() throws Exception {
        FragmentActivity home = signInHome("13800000001");
        icon(home, "单词").performClick();
        Activity units = open(shadowOf(home).getNextStartedActivity());
        assertEquals("背单词", ((TextView) units.findViewById(id(units, "tv_title"))).getText().toString());
        ListView list = units.findViewById(id(units, "zlv_units"));
        OpServer.await("the units", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity guide = open(shadowOf(units).getNextStartedActivity());
        OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Word test"));
        Activity words = open(openModule(guide, "Words"));
        OpServer.await("the unit's words", () -> shows(words.getWindow().getDecorView(), "hello"));
        for (int i = 0; i < 4; i++) {
            words.findViewById(id(words, "bt_next")).performClick();
            OpServer.pass(500);
        }
        Intent[] back = new Intent[1];
        OpServer.await("the guide again", () -> (back[0] = shadowOf(words).getNextStartedActivity()) != null);
        assertEquals(StudyGuideActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals(3, ((CourseResourceEntity) back[0].getSerializableExtra(StudyGuideActivity.EXTRA_RESOURCE)).get_gold);
    }

    @Test
    public void dictationIsPlayedWordByWordToItsResult() throws Exception {
        FragmentActivity home = signInHome("13800000003");
        icon(home, "听写").performClick();
        Activity lw = open(shadowOf(home).getNextStartedActivity());
        RecyclerView units = lw.findViewById(id(lw, "rv_list"));
        OpServer.await("the units", () -> units.getAdapter() != null && units.getAdapter().getItemCount() > 1);
        OpServer.pass(100);
        units.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity start = open(shadowOf(lw).getNextStartedActivity());
        start.findViewById(id(start, "ll_student_start")).performClick();
        Activity dictation = open(shadowOf(start).getNextStartedActivity());

        // The system reports the screen's sounds loaded; the player reads each clip as a second long.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(ReflectionHelpers.<SoundPool>getField(dictation, "soundPool")).notifyResourceLoaded(R.raw.countdownmp3, true);
        // The countdown ends, and after the intro the words are read one by one up to the last, 完成.
        TextView current = dictation.findViewById(id(dictation, "tv_current_num"));
        TextView next = dictation.findViewById(id(dictation, "tv_next"));
        OpServer.await("the first word", () -> { OpServer.pass(200); return "1".contentEquals(current.getText()); });
        OpServer.await("the last word", () -> { OpServer.pass(500); return "完成".contentEquals(next.getText()); });
        assertEquals("4", current.getText().toString());
        Intent[] result = new Intent[1];
        OpServer.await("the result", () -> { OpServer.pass(500); return (result[0] = shadowOf(dictation).getNextStartedActivity()) != null; });
        Activity words = open(result[0]);
        OpServer.pass(500);
        assertNotNull(find(words.getWindow().getDecorView(), "school"));
        // 加入生词本 in school's row keeps it: 我的收藏's 生词库 lists it with its meaning.
        Screens.tapIn(words, "school", "加入生词本");
        Screens.await(words, "已加入生词本");
        icon(home, "我的收藏").performClick();
        Activity collections = open(shadowOf(home).getNextStartedActivity());
        Screens.tapText(collections, "生词库");
        Screens.drawn(collections);
        Screens.await(collections, "school");
        Screens.tapIn(collections, "school", "学校");
    }

    @Test
    public void dictationIsHandwrittenToItsResult() throws Exception {
        FragmentActivity home = signInHome("13800000002");
        Screens.tapText(home, "听写");
        Activity lw = Screens.next(home);
        // The units offer 多选 (choosing several to dictate at once); here the second unit's row, which reads 开始听写.
        Screens.await(lw, "多选");
        Screens.tapText(lw, "Unit 2 My School");
        FragmentActivity start = (FragmentActivity) Screens.next(lw);
        Screens.await(start, "共4个单词");
        // Written by hand: what reads 手写听写, then its dialog's 开始.
        Screens.tapText(start, "手写听写");
        OpServer.pass(500);
        View type = ((DialogFragment) start.getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
        Screens.shown(type, "开始").performClick();
        Intent writing = shadowOf(start).getNextStartedActivity();
        assertEquals(WordHandwritingActivity.class.getName(), writing.getComponent().getClassName());

        // The screen binds the recognizer service, as the system would; its stand-in recognizes nothing,
        // so the word written is asked for again.
        Intent recognizer = new Intent(RuntimeEnvironment.getApplication(), RecognizerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(recognizer, recognizer.getComponent(),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(recognizer));
        Activity pad = open(writing);
        OpServer.pass(500);
        View ink = pad.findViewById(id(pad, "ink_view"));
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 20, 0));
        // Its button first reads 检查: a press checks the word written, marks it and, if wrong, shows the answer.
        Screens.tapText(pad, "检查");
        assertEquals("你还没有写下单词哦", ShadowToast.getTextOfLatestToast());
        assertEquals(" / 4", ((TextView) pad.findViewById(id(pad, "tv_total_page"))).getText().toString());

        // 重写 clears the pad; each word put in the box for the written word instead (the third misspelt) is checked, then
        // the next asked, up to 提交.
        Screens.tapText(pad, "重写");
        for (String word : new String[] {"school", "classroom", "librery", "garden"}) {
            hinted(pad, "写下的单词").setText(word);
            Screens.tapText(pad, "检查");
            Screens.tapText(pad, word.equals("garden") ? "提交" : "下一题");
        }
        // The result: three of four right, its ring drawn three quarters round once it has counted up, and the words
        // listed under the score, two at once.
        Activity result = Screens.next(pad);
        Screens.await(result, "正确 3 个，错误 1 个");
        Screens.await(result, "75");
        for (String word : new String[] {"school", "classroom"}) {
            assertTrue(word, Screens.await(result, word).getGlobalVisibleRect(new Rect()));
        }
        PaperTestActicityTest.scoreShows(Screens.view(result, "rpb_score"), 75, Screens.await(result, "school"));
    }

    /** The box shown with the hint, scrolled into the window and tapped as a finger would. */
    public static TextView hinted(Activity screen, String hint) {
        TextView box = hinted(screen.getWindow().getDecorView(), hint);
        assertNotNull("a box hinted " + hint, box);
        Screens.intoWindow(box, hint);
        box.performClick();
        return box;
    }

    private static TextView hinted(View view, String hint) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0 && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
