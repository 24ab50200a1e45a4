package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.english.fragment.EnglishFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;

import zhl.server.ApiServer;

/**
 * The pupil's choice of textbook after the first sign-in: the book picker, the English book screen
 * with the grades, volumes and editions the server offers, the choice sent and stored with the
 * user's books, then home; a later start goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookChoiceTest {

    private static final String HOME = "com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity";

    @After
    public void signOut() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void choosingTheEnglishBookStoresItAndOpensHome() throws Exception {
        Activity picker = signIn("13900139000");
        Activity bookSet = openEnglishBooks(picker);

        choose(bookSet, "grade_recyclerView", "三");
        choose(bookSet, "volume_recyclerView", "上册");
        choose(bookSet, "edition_recyclerView", "译林版");
        choose(bookSet, "assistant_recyclerView", "同步练习");
        tapLabel(bookSet, "确定");

        await(bookSet::isFinishing);
        assertTrue(bookSet.isFinishing());
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        assertEquals(3, book.grade_id);
        assertEquals(1, book.volume);
        assertEquals("译林版", book.edition_name);
        assertEquals("同步练习", book.exercise_name);
        assertTrue(picker.findViewById(id(picker, "tv_ok")).isEnabled());

        tapLabel(picker, "确定");
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(HOME, next.getComponent().getClassName());
        FragmentActivity home = (FragmentActivity) open(next);
        idle();
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof EnglishFragment && tab.isVisible());
        assertTrue(shows(home.getWindow().getDecorView(), "同步辅导"));

        // The 语文 and 数学 tabs name the books that the new pupil is given in the grade and volume chosen,
        // and the 数学 one's 更换课本 changes the maths book; 我的 shows both books.
        home.findViewById(19).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "当前课本是部编版三年级上册，如需更换，点击\"更换课本\"立即切换，您也可以稍后在\"我\"->\"语文课本\"中进行设置"));
        home.findViewById(34).performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(prompt, "当前课本是北师大版三年级上册，如需更换，点击\"更换课本\"立即切换，您也可以稍后在\"我\"->\"数学课本\"中进行设置"));
        find(prompt, "更换课本").performClick();
        Activity mathBooks = open(shadowOf(home).getNextStartedActivity());
        choose(mathBooks, "grade_recyclerView", "四");
        choose(mathBooks, "volume_recyclerView", "上册");
        choose(mathBooks, "edition_recyclerView", "北师大版");
        // Another volume drops the edition chosen under the last one.
        choose(mathBooks, "volume_recyclerView", "下册");
        assertFalse(mathBooks.findViewById(id(mathBooks, "tv_ok")).isEnabled());
        choose(mathBooks, "edition_recyclerView", "北师大版");
        tapLabel(mathBooks, "确定");
        await(mathBooks::isFinishing);
        ((RadioButton) home.findViewById(100)).setChecked(true);
        idle();
        assertEquals("部编版/三年级上册", ((TextView) home.findViewById(id(home, "tv_me_chinese_textbook"))).getText().toString());
        assertEquals("北师大版/四年级下册", ((TextView) home.findViewById(id(home, "tv_me_math_textbook"))).getText().toString());

        // A later start with this user goes straight home.
        assertEquals(HOME, Start.launch().getClass().getName());
    }

    @Test
    public void onlyEditionsOfferedInTheChosenGradeAndVolumeCanBeChosen() throws Exception {
        Activity bookSet = openEnglishBooks(signIn("13900139001"));
        View ok = bookSet.findViewById(id(bookSet, "tv_ok"));

        // The server offers 外研版 from grade 3 on: in grade 1 it can't be chosen.
        choose(bookSet, "grade_recyclerView", "一");
        choose(bookSet, "volume_recyclerView", "下册");
        choose(bookSet, "edition_recyclerView", "外研版");
        idle();
        assertNull(item(bookSet, "assistant_recyclerView", "同步练习"));
        assertFalse(ok.isEnabled());

        choose(bookSet, "edition_recyclerView", "译林版");
        choose(bookSet, "assistant_recyclerView", "同步练习");
        assertTrue(ok.isEnabled());

        // Another grade drops the volume, edition and exercise chosen under the last one.
        choose(bookSet, "grade_recyclerView", "四");
        assertFalse(ok.isEnabled());
        await(() -> item(bookSet, "assistant_recyclerView", "同步练习") == null);
        assertNull(item(bookSet, "assistant_recyclerView", "同步练习"));
    }

    /** The English book screen that the picker's English row, tapped as drawn, opens, once it shows the server's editions. */
    private static Activity openEnglishBooks(Activity picker) throws Exception {
        Screens.tapText(picker, "英语");
        Activity bookSet = open(shadowOf(picker).getNextStartedActivity());
        await(() -> item(bookSet, "edition_recyclerView", "外研版") != null);
        return bookSet;
    }

    /** Signs a new account in from the welcome screen and opens the book picker it lands on. */
    private static Activity signIn(String phone) throws Exception {
        ApiServer.start().register(phone, "secret1", "小明");
        Activity welcome = Start.launch();
        tap(welcome, "btn_login");
        Activity login = open(shadowOf(welcome).getNextStartedActivity());
        tap(login, "tv_phone_login");
        tap(login, "tv_pwd_login");
        type(login, "et_phone", phone);
        type(login, "et_psw", "secret1");
        tap(login, "btn_login");
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Taps the row of a list that shows the text, once the list shows it. */
    private static void choose(Activity activity, String list, String text) throws Exception {
        await(() -> item(activity, list, text) != null);
        item(activity, list, text).performClick();
    }

    /** The row of a list that shows the text, once the list has laid it out. */
    private static View item(Activity activity, String list, String text) {
        ViewGroup rows = (ViewGroup) outermost(activity.getWindow().getDecorView(), id(activity, list));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    /** The view of the id nearest the root: the rows' layouts hold views of the lists' ids too. */
    private static View outermost(View root, int id) {
        ArrayDeque<View> views = new ArrayDeque<>();
        for (View view = root; view != null; view = views.poll()) {
            if (view.getId() == id) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** The text view that shows the text; null if none. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // A frame's time, so the lists lay out what their adapters changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void type(Activity activity, String field, String text) {
        ((TextView) activity.findViewById(id(activity, field))).setText(text);
    }

    private static void tap(Activity activity, String view) {
        activity.findViewById(id(activity, view)).performClick();
    }

    private static void tapLabel(Activity activity, String label) {
        find(activity.getWindow().getDecorView(), label).performClick();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
