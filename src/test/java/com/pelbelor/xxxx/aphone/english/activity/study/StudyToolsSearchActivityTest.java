package com.pelbelor.xxxx.aphone.english.activity.study;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.signInHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.util.ChineseNumberUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The study tools against the API server stand-in: the tools' catalogue with each tool's words, and
 * the search, which lists the materials whose English or Chinese holds what was typed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyToolsSearchActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toolsAreListedAndTypedTextFindsTheirMaterials() throws Exception {
        // From 同步辅导's 学习工具: the tools' catalogue, the first tool's words shown, another tool's on its tap.
        FragmentActivity home = signInHome("13200000005");
        Screens.tapText(home, "学习工具");
        Activity tools = Screens.next(home);
        View screen = tools.getWindow().getDecorView();
        OpServer.await("the first tool's words", () -> shows(screen, "good morning"));
        RecyclerView catalogs = tools.findViewById(id(tools, "recyclerView"));
        assertEquals(5, catalogs.getAdapter().getItemCount());
        assertEquals("颜色", find(catalogs, "颜色").getText().toString());
        catalogs.findViewHolderForAdapterPosition(1).itemView.performClick();
        OpServer.await("the colours", () -> shows(screen, "green"));

        tools.findViewById(id(tools, "tv_search")).performClick();
        Activity search = Robolectric.buildActivity(StudyToolsSearchActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(id(search, "recyclerView"));

        ((EditText) search.findViewById(id(search, "et_search"))).setText("good");
        OpServer.pass(1000);
        OpServer.await("the materials", () -> results.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(id(search, "et_search"))).setText("绿");
        OpServer.pass(1000);
        OpServer.await("the material", () -> results.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theOwnToolsWriteNumbersTimesAndDatesInWords() throws Exception {
        FragmentActivity home = signInHome("13200000006");
        Screens.tapText(home, "学习工具");
        Activity tools = Screens.next(home);

        // 数字: a number typed is written as its cardinal and ordinal, the ordinal copied; one past 100 is refused.
        Screens.tapText(tools, "数字");
        Screens.await(tools, "基数词");
        EditText number = tools.findViewById(id(tools, "et_search"));
        number.setText("21");
        Screens.await(tools, "twenty-one");
        Screens.await(tools, "twenty-first");
        number.setText("100");
        Screens.await(tools, "one hundred");
        Screens.tapText(tools, "复制");
        assertEquals("复制one hundredth成功", ShadowToast.getTextOfLatestToast());
        assertEquals("one hundredth", clip(tools));
        number.setText("101");
        OpServer.pass(1000);
        assertEquals("请输入0~100的整数", ShadowToast.getTextOfLatestToast());
        Screens.await(tools, "one hundredth");
        // More digits than a number holds are refused the same way.
        number.setText("12345678901");
        ShadowToast.reset();
        OpServer.pass(1000);
        assertEquals("请输入0~100的整数", ShadowToast.getTextOfLatestToast());

        // 时间: the wheels turned by a finger give the time in words, the hour's then the minute's.
        Screens.tapText(tools, "时间");
        Screens.await(tools, "案例一");
        TextView time = Screens.view(tools, "tv_time");
        ViewGroup wheels = Screens.view(tools, "timePicker");
        for (int wheel = 0; wheel < 2; wheel++) {
            Screens.layOut(time.getRootView());
            int[] before = clock(time);
            drag(wheels.getChildAt(wheel));
            OpServer.pass(100);
            // Dragged down by a row, the wheel shows the value before.
            int[] now = clock(time);
            assertEquals(wheel == 0 ? (before[0] + 23) % 24 : before[0], now[0]);
            assertEquals(wheel == 1 ? (before[1] + 59) % 60 : before[1], now[1]);
            Screens.await(tools, ChineseNumberUtil.toCardinal(now[0]) + " " + ChineseNumberUtil.toCardinal(now[1]));
            Screens.await(tools, ChineseNumberUtil.toTime(now[0], now[1]));
        }
        // A tap on the minute wheel's next value, under its middle, turns it there; the time follows.
        int[] before = clock(time);
        tapNext(wheels.getChildAt(1));
        Screens.drawn(tools);
        Screens.await(tools, String.format(Locale.US, "%02d:%02d", before[0], (before[1] + 1) % 60));
        Screens.await(tools, ChineseNumberUtil.toTime(before[0], (before[1] + 1) % 60));
        Screens.tapText(tools, "复制");
        assertEquals(ChineseNumberUtil.toTime(clock(time)[0], clock(time)[1]), clip(tools));

        // 日历: a day tapped is written in English with its weekday, this month's and, after 下个月, the next one's.
        Screens.tapText(tools, "日历");
        Calendar day = Calendar.getInstance();
        for (int month = 0; month < 2; month++) {
            if (month == 1) {
                touch(described(tools.getWindow().getDecorView(), "下个月"));
                day.add(Calendar.MONTH, 1);
            }
            day.set(Calendar.DAY_OF_MONTH, 15 + 5 * month);
            touch(Screens.await(tools, String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
            String date = new SimpleDateFormat("MMMM d,yyyy\nEEEE", Locale.ENGLISH).format(day.getTime());
            Screens.await(tools, date);
        }
        Screens.tapText(tools, "复制");
        assertEquals(new SimpleDateFormat("MMMM d,yyyy\nEEEE", Locale.ENGLISH).format(day.getTime()), clip(tools));
    }

    /** A finger's tap on the view, through the window. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        OpServer.pass(300);
    }

    /** A finger's drag down the wheel by one of its three rows once past the touch slop, then still before it lets go. */
    private static void drag(View wheel) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float[] ys = {0, 20, 40, 60, 20 + wheel.getHeight() / 3f, 20 + wheel.getHeight() / 3f, 20 + wheel.getHeight() / 3f};
        View root = wheel.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + wheel.getHeight() / 2f + ys[Math.min(i, ys.length - 1)];
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 150 * i, action, x, y, 0));
        }
    }

    /** A finger's tap on the wheel's row under its middle, the value after the one shown. */
    private static void tapNext(View wheel) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() * 5 / 6f;
        long down = SystemClock.uptimeMillis();
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown view that the words describe (an image's words). */
    private static View described(View view, String words) {
        if (view.isShown() && words.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The hour and minute that the time tool shows as HH:MM. */
    private static int[] clock(TextView time) {
        String shown = time.getText().toString();
        return new int[] {Integer.parseInt(shown.substring(0, 2)), Integer.parseInt(shown.substring(3))};
    }

    private static String clip(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
