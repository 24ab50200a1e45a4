/*
 * Checks BaseFragment's visibility callbacks by having each Page record onLazyLoad, onVisible and
 * onInvisible in order. The test drives two pages through hide and show transactions, an activity
 * pause and resume, and setUserVisibleHint. page starts seen and hears every change. behind starts
 * with its hint false, so it neither loads nor shows until its hint turns true while the screen is
 * paused; the final false hint hides it.
 */
package zhl.common.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A fragment hears when it is shown to the user and hidden again, and loads once; a resume tells it once its pass ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    /**
     * Records each callback by name so the whole order can be compared as one string.
     */
    public static class Page extends BaseFragment {
        final List<String> heard = new ArrayList<>();

        @Override
        protected void onLazyLoad() {
            heard.add("load");
        }

        @Override
        protected void onVisible() {
            heard.add("shown");
        }

        @Override
        protected void onInvisible() {
            heard.add("hidden");
        }
    }

    @Test
    public void pageLoadsOnceAndHearsEachShowAndHide() {
        ActivityController<BaseActivityTest.Screen> controller = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        BaseActivityTest.Screen screen = controller.get();
        Page page = new Page();
        Page behind = new Page();
        // Set before the add, so the fragment joins the screen as not seen by the user and must
        // not load yet.
        behind.setUserVisibleHint(false);
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").add(behind, "behind").commitNow();
        // Runs anything the fragments posted while attaching, before the hide and show.
        shadowOf(Looper.getMainLooper()).idle();

        screen.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        controller.pause();
        behind.setUserVisibleHint(true);
        controller.resume();
        // Runs what the resume left on the main queue before behind's hint is turned off again.
        shadowOf(Looper.getMainLooper()).idle();
        behind.setUserVisibleHint(false);

        // Add gives load and shown, hide gives hidden, show gives shown, pause gives hidden,
        // resume gives shown; load appears only once despite the second show.
        assertEquals("[load, shown, hidden, shown, hidden, shown]", page.heard.toString());
        // behind loads only once it is first seen, and the closing false hint gives its single
        // hidden.
        assertEquals("[load, shown, hidden]", behind.heard.toString());
    }
}
