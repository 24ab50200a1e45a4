/*
 * Checks the base screen with Robolectric. A Screen built through setup() becomes the app's top
 * activity, and requests sent through its execute methods must not reach their callbacks after the
 * screen is destroyed or its loading dialog is cancelled. Each test shows that a callback stayed
 * silent by sending a second request afterwards and waiting for its answer, which gives the first
 * answer time to arrive.
 */
package zhl.common.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import zhl.common.oauth.OauthApplicationTest;
import zhl.common.request.Request;
import zhl.common.request.RequestSenderTest;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/** A screen on the base: listed while it is open, and its requests end with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthApplicationTest.App.class)
public class BaseActivityTest {

    /**
     * A bare subclass so Robolectric can build BaseActivity itself; it adds nothing of its own.
     */
    public static class Screen extends BaseActivity {
    }

    /**
     * Builds a password sign-in for an account these tests never register; whatever the server
     * answers, a live callback hears something, which is all these tests wait on.
     */
    private static Request signIn() {
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "oauth.token.password");
        params.put("username", "nobody");
        params.put("password", "none");
        return new Request(params, new Response<Object>());
    }

    @Test
    public void closedScreenLeavesTheListAndHearsNoAnswer() throws Exception {
        ApiServer.start();
        // setup() runs the screen through create, start and resume, so it is already listed with
        // AppContext when checked.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, AppContext.getInstance().getTopActivity());
        RequestSenderTest.Heard dropped = new RequestSenderTest.Heard();
        // This request is still in flight when the screen is destroyed below, so its callback must
        // never fire.
        screen.execute(signIn(), dropped);

        controller.destroy();
        RequestSenderTest.Heard after = new RequestSenderTest.Heard();
        // Sent after destroy; waiting for this answer gives the earlier request's answer time to
        // come back, so the empty check on dropped proves something.
        screen.execute(signIn(), after);
        RequestSenderTest.idleUntil(() -> !after.events.isEmpty());

        // With the only screen destroyed, AppContext has no top activity left.
        assertNull(AppContext.getInstance().getTopActivity());
        assertTrue(dropped.events.isEmpty());
    }

    @Test
    public void backKeyOnTheLoadingDialogStopsItsRequest() throws Exception {
        ApiServer.start();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        RequestSenderTest.Heard stopped = new RequestSenderTest.Heard();

        // Shows the progress dialog tagged zhl_progress_dialog and ties it to this request, so
        // cancelling the dialog stops the request.
        screen.executeLoadingCanStop(signIn(), stopped);
        // The dialog arrives through a fragment transaction, which must run before
        // findFragmentByTag can see it.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment loading = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("zhl_progress_dialog");
        assertTrue(loading.getDialog().isShowing());
        // Calls onCancel directly, as the back key would, then proves the stopped request stays
        // silent by waiting on a later one.
        loading.onCancel(loading.getDialog());
        RequestSenderTest.Heard after = new RequestSenderTest.Heard();
        screen.execute(signIn(), after);
        RequestSenderTest.idleUntil(() -> !after.events.isEmpty());

        assertTrue(stopped.events.isEmpty());
        screen.hideLoadingDialog();
        // Idles the main looper so any queued fragment removal runs before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("zhl_progress_dialog"));
    }
}
