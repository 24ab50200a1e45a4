package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.common.OpServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;

/**
 * The Chinese and maths job tests' taps: screens opened as the program starts them, views found by
 * id name or by the text they show.
 */
public class Screens {

    /** Opens the activity that the screen starts next, once it starts one (after an answer, say). */
    public static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        try {
            OpServer.await("a screen started by " + from.getClass().getSimpleName(),
                    () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        } catch (AssertionError e) {
            // Reported below.
        }
        Intent intent = started[0];
        assertNotNull("a started screen", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.getWindow().getDecorView().findViewById(id(activity, name));
    }

    public static void tap(Activity activity, String name) {
        view(activity, name).performClick();
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The innermost shown view under the root that shows the text; null when none does. */
    public static View shown(View root, String text) {
        ArrayDeque<View> views = new ArrayDeque<>();
        View found = null;
        for (View view = root; view != null; view = views.poll()) {
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view instanceof TextView
                    && text.contentEquals(((TextView) view).getText())) {
                found = view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    /** Runs the main thread, its clock too, until the screen shows the text, and answers the view. */
    public static View await(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        OpServer.await("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> {
            OpServer.pass(20);
            layOut(root);
            return shown(root, text) != null;
        });
        return shown(root, text);
    }

    /** Taps what shows the text (or the row of a list that holds it), once it shows it, scrolled into the window as a finger would. */
    public static void tapText(Activity activity, String text) throws InterruptedException {
        View view = await(activity, text);
        intoWindow(view, "\"" + text + "\"");
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Scrolls the view into the window, as a finger drags it there, and asserts that it lies within it. */
    public static void intoWindow(View view, String what) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut(view.getRootView());
        assertTrue(what + " within the window", view.getGlobalVisibleRect(new Rect()));
    }

    /** Where the view is drawn, asserted whole within the window. */
    public static Rect whole(View view, String what) {
        Rect drawn = new Rect();
        assertTrue(what + " whole within the window", view.isShown() && view.getGlobalVisibleRect(drawn)
                && drawn.width() == view.getWidth() && drawn.height() == view.getHeight());
        return drawn;
    }

    /** Taps what shows the text in the list's row that shows the other, once the screen shows that. */
    public static void tapIn(Activity activity, String row, String text) throws InterruptedException {
        View view = await(activity, row);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        View target = shown(view, text);
        assertNotNull("\"" + text + "\" in the row of \"" + row + "\"", target);
        target.performClick();
    }

    /**
     * Draws the screen's frames for half a second, as the phone does, so that its pager slides to the page chosen
     * and its views' animations run (each frame's drawing time is the clock's, as the phone's window sets it).
     */
    public static void drawn(Activity screen) {
        View window = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        for (int i = 0; i < 30; i++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            layOut(window);
            window.draw(new Canvas(frame));
            OpServer.pass(16);
        }
    }

    /** Lays the window out on the host's screen, as it is drawn, so that lists bind their rows. */
    public static void layOut(View root) {
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }
}
