/*
 * Robolectric tests that sign in and register through the program's screens, starting from the
 * welcome screen that Start.launch opens. Fields and buttons are looked up by resource name, and
 * each activity that a screen starts is built from its intent to carry the flow on.
 * ApiServer.start() provides the server that the requests reach: accounts are registered on it,
 * and sentCode gives the code it texted to a phone. Answers come back asynchronously, so await
 * alternately sleeps and idles the main looper until its condition holds or 10 seconds pass;
 * awaitStarted uses it to collect the next activity started. signOut runs after every test.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldAlarmService;

import zhl.common.oauth.OauthApplicationLike;
import zhl.server.ApiServer;

/**
 * Sign-in and registration as a user does them, from the welcome screen through the program's own
 * screens and request code to the API server's stand-in, up to the screen the program opens next.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {

    /**
     * Compared with the class name of the started intent's component.
     */
    private static final String BOOK_PICKER = "com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetMenuActivity";

    /** The signed-in user outlives the test in the program's statics: sign out as the program does. */
    @After
    public void signOut() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInStoresTokenAndOpensTheBookPicker() throws Exception {
        // The account must exist on the server before the sign-in request is sent.
        ApiServer.start().register("13800138000", "secret1", "小明");
        Activity login = openSignIn();
        tap(login, "tv_pwd_login");
        // The password mode shows the password in place of the texted code.
        assertTrue(shown(login, "et_psw"));
        assertFalse(shown(login, "et_code"));

        type(login, "et_phone", "13800138000");
        type(login, "et_psw", "secret1");
        tap(login, "btn_login");

        // The picker is started only once the server has answered, and the sign-in screen finishes
        // itself.
        Intent next = awaitStarted();
        assertEquals(BOOK_PICKER, next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(OauthApplicationLike.isLogin());
        assertEquals("13800138000", OauthApplicationLike.getLoginAccount());
        assertEquals("小明", OwnApplicationLike.getUserInfo().real_name);
        // A user who has chosen no English book yet: the picker's OK stays off.
        Activity picker = open(next);
        assertFalse(picker.findViewById(id(picker, "tv_ok")).isEnabled());
    }

    @Test
    public void signInWithTheTextedCodeOpensTheBookPicker() throws Exception {
        ApiServer server = ApiServer.start();
        server.register("13800138002", "secret1", "小明");
        Activity login = openSignIn();
        // The agreements open on their names: 用户使用协议 the service's, 用户隐私协议 the privacy one.
        find(login.getWindow().getDecorView(), "用户使用协议").performClick();
        // Each agreement's name starts an activity whose URL extra ends with that agreement's
        // page.
        assertTrue(awaitStarted().getStringExtra("URL").endsWith("/app/views/agreement/userServeAgreement.html"));
        find(login.getWindow().getDecorView(), "用户隐私协议").performClick();
        assertTrue(awaitStarted().getStringExtra("URL").endsWith("/app/views/agreement/userAgreement.html"));

        type(login, "et_phone", "13800138002");
        // Asking for a code sends a request; the toast shows that the answer has come back.
        tap(login, "tv_get_code");
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server texted to this phone, typed in as the user would.
        type(login, "et_code", server.sentCode("13800138002"));
        tap(login, "btn_login");

        assertEquals(BOOK_PICKER, awaitStarted().getComponent().getClassName());
        assertTrue(OauthApplicationLike.isLogin());
        assertEquals("13800138002", OauthApplicationLike.getLoginAccount());
    }

    @Test
    public void backFromTheTextedCodeToThePasswordTheFilledSignInIsOn() throws Exception {
        // No account is registered and login is never tapped, so this test sends no request.
        Activity login = openSignIn();
        tap(login, "tv_pwd_login");
        type(login, "et_phone", "13800138003");
        type(login, "et_psw", "secret1");
        // In code mode the code field is empty, so login turns off; back in password mode the
        // phone and password are still filled, so it turns on again.
        tap(login, "tv_fast_login");
        assertFalse(login.findViewById(id(login, "btn_login")).isEnabled());
        tap(login, "tv_pwd_login");
        assertTrue(login.findViewById(id(login, "btn_login")).isEnabled());
    }

    @Test
    public void wrongPasswordShowsServersMessageAndStays() throws Exception {
        ApiServer.start().register("13800138001", "secret1", "小明");
        Activity login = openSignIn();
        tap(login, "tv_pwd_login");

        type(login, "et_phone", "13800138001");
        type(login, "et_psw", "wrong1");
        tap(login, "btn_login");

        // Waits for any toast, then checks that it carries the server's message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // No activity was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(OauthApplicationLike.isLogin());

        // 注册 instead.
        tap(login, "tv_register");
        // The register link opens the registration screen.
        assertEquals("com.pelbelor.xxxx.aphone.personal.activity.login.RegistActivity", awaitStarted().getComponent().getClassName());
    }

    @Test
    public void registrationWithTheTextedCodeOpensTheAccountAndSignsIn() throws Exception {
        ApiServer server = ApiServer.start();
        // Registration runs over three activities, each started by the one before: phone, code,
        // then name and password.
        Activity welcome = Start.launch();
        tap(welcome, "btn_regist");
        Activity phoneStep = open(shadowOf(welcome).getNextStartedActivity());

        type(phoneStep, "et_phone", "13700137000");
        tap(phoneStep, "btn_next");
        // The phone step asks the server to text a code before it starts the code step, so its
        // intent has to be awaited.
        Activity codeStep = open(awaitStarted());
        // Each step shows its own alert only: the phone step none of the code's, the code step none of the account's.
        assertFalse(shown(phoneStep, "tv_code_alert"));
        assertFalse(shown(codeStep, "tv_already_account_alert"));
        // The code step's input field has the id et_phone; the code is typed there.
        type(codeStep, "et_phone", server.sentCode("13700137000"));
        tap(codeStep, "btn_next");
        Activity passwordStep = open(awaitStarted());
        type(passwordStep, "et_name", "王小红");
        type(passwordStep, "et_psw", "abc123");
        tap(passwordStep, "btn_next");
        // The success dialog is matched by its message; find only matches views that are shown.
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "注册成功，点击确定立即登录") != null);
        find(ShadowDialog.getLatestDialog(), "确定").performClick();

        // The sign-in screen signs the new account in by itself.
        open(awaitStarted());
        // The sign-in screen opened here starts the picker with no further taps.
        assertEquals(BOOK_PICKER, awaitStarted().getComponent().getClassName());
        assertTrue(OauthApplicationLike.isLogin());
        assertEquals("13700137000", OauthApplicationLike.getLoginAccount());
    }

    @Test
    public void signedInThroughTheScreensTheEyeReminderShowsAtItsAlarm() throws Exception {
        ApiServer server = ApiServer.start();
        server.register("13800138004", "secret1", "小明");
        // With a book chosen on the server, this sign-in lands on home instead of the picker.
        server.chooseBook("13800138004", 2, 3, 1);
        Activity login = openSignIn();
        Screens.tapText(login, "密码登录");
        type(login, "et_phone", "13800138004");
        // A slip of the finger first: refused, still signed out.
        type(login, "et_psw", "secret2");
        Screens.tapText(login, "登录");
        // A wait with a description, on the refusal toast.
        OpServer.await("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "et_psw", "secret1");
        Screens.tapText(login, "登录");
        Activity home = open(awaitStarted());
        assertEquals(FrameHomeActivity.class, home.getClass());

        // Home starts the reminders' service, which sets the alarm; the system runs the one and, when the time comes, fires the other.
        Robolectric.buildIntentService(EyeShieldAlarmService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().handleIntent();
        // The alarms that the service set, as Robolectric's shadow records them.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // The reminder waits for the program to have been in front for 2 s.
        Thread.sleep(2000);
        // Two rounds: each one fires the next scheduled alarm, and after the first, that alarm is
        // the one the previous 远眺 tap set, so the reminder is shown to come back.
        for (int reminder = 0; reminder < 2; reminder++) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            // The decor view is laid out before it is searched, and the dialog must be both the
            // latest and showing.
            OpServer.await("远眺", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Screens.shown(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "远眺") != null);
            View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // 远眺 closes it and starts the next stretch, whose alarm brings it again.
            Screens.shown(window, "远眺").performClick();
            OpServer.pass(100);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Returns the same root after laying it out, so it can be used inline inside a condition.
     */
    private static View laidOut(View root) {
        Screens.layOut(root);
        return root;
    }

    /** Welcome screen, its 登录 button, the sign-in screen's sign-in with the phone (its fields shown once chosen). */
    private static Activity openSignIn() throws Exception {
        Activity welcome = Start.launch();
        tap(welcome, "btn_login");
        Activity login = open(shadowOf(welcome).getNextStartedActivity());
        // Before phone sign-in is chosen, the phone field and the login button are hidden.
        assertFalse(shown(login, "et_phone"));
        assertFalse(shown(login, "btn_login"));
        tap(login, "tv_phone_login");
        assertFalse(shown(login, "tv_phone_login"));
        // Once phone sign-in is chosen, its own button hides and code mode is on: code shown,
        // password hidden.
        assertTrue(shown(login, "et_phone") && shown(login, "et_code") && shown(login, "btn_login"));
        assertFalse(shown(login, "et_psw"));
        return login;
    }

    /**
     * The named view must exist in the layout; isShown is true only when the view and every
     * ancestor are visible and attached.
     */
    private static boolean shown(Activity activity, String view) {
        return activity.findViewById(id(activity, view)).isShown();
    }

    /**
     * setup() takes the activity through create, start and resume, and the intent is passed so its
     * extras reach it.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started, once the requests under way have been answered. */
    private static Intent awaitStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array the lambda writes to.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A 10-second wall-clock limit; on timeout it returns quietly and the caller's assertions fail
     * instead. Each round sleeps 20 ms of real time so request threads can answer, then runs what
     * they posted to the main looper.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly; contentEquals
     * compares the characters, so styled text matches as well.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, String field, String text) {
        ((TextView) activity.findViewById(id(activity, field))).setText(text);
    }

    private static void tap(Activity activity, String view) {
        activity.findViewById(id(activity, view)).performClick();
    }

    /**
     * getIdentifier returns 0 when the package has no id of that name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
