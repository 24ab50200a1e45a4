/*
 * Checks the application class and the sign-in it keeps. App builds the OAuth application with
 * Tinker's loader and names Like as its delegate; Like's onCreate records its Application and
 * initialises RequestSender. The tests sign in against ApiServer, then simulate a new process
 * start by clearing two static fields through reflection, and check what is read back from
 * storage. setUp signs out first, so each test starts with no token.
 */
package zhl.common.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/** The application start through Tinker, and the sign-in that lasts across starts until sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthApplicationTest.App.class)
public class OauthApplicationTest {

    /** An application as the program builds its own: Tinker's loader and a delegate named by class. */
    public static class App extends OauthApplication {
        public App() {
            // Passes Like by its class name, together with the loader's class name, so the
            // delegate is named here rather than constructed.
            super(7, Like.class.getName(), "com.tencent.tinker.loader.TinkerLoader", false);
        }
    }

    public static class Like extends OauthApplicationLike {
        /**
         * Static because the test never holds the delegate instance; onCreate fills it with the
         * Application the delegate was made in.
         */
        static Application createdIn;

        public Like(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                    long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
            super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                    applicationStartMillisTime, tinkerResultIntent);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            createdIn = getApplication();
            // Done on every application start, so each test class that runs under App can send
            // requests.
            RequestSender.init(getApplication());
        }
    }

    /** Forgets what the running process holds of the sign-in, as a new start of the app would. */
    private static void newStart() throws Exception {
        // Both fields are static, hence set(null, null); with them cleared, the next reads must
        // rebuild the sign-in from stored data rather than memory.
        for (Field held : new Field[]{TokenManager.class.getDeclaredField("instance"),
                OauthApplicationLike.class.getDeclaredField("userEntity")}) {
            held.setAccessible(true);
            held.set(null, null);
        }
    }

    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        context = RuntimeEnvironment.getApplication();
        // Clears any token an earlier test left, so isLogin cannot start out true.
        OauthApplicationLike.loginOut(context);
    }

    @Test
    public void startRunsTheDelegatesOnCreate() {
        // Robolectric creates App for this test, so its delegate's onCreate has already run with
        // that same application.
        assertSame(context, Like.createdIn);
        assertSame(context, OauthApplicationLike.getOauthApplicationContext());
    }

    @Test
    public void signInLastsAcrossStartsUntilSignOut() throws Exception {
        long userId = server.register("13800000001", "secret1", "Li Lei");

        Response<Boolean> answer = OauthApplicationLike.loginOauth(context, "13800000001", "secret1", new Response<Boolean>(), true);

        assertTrue(answer.getData());
        // Stores the user map; the restart below shows it is read back with its real_name key.
        OauthApplicationLike.loginUser(new HashMap<>(Collections.singletonMap("real_name", "Li Lei")));
        // From here on, every value checked must come from what the sign-in stored.
        newStart();
        TokenEntity token = TokenStore.getInstance(context).getToken();
        assertEquals(userId, token.user_id);
        assertEquals("13800000001", token.account);
        assertEquals(1, token.accessLogin);
        assertTrue(OauthApplicationLike.isLogin());
        assertEquals("13800000001", OauthApplicationLike.getLoginAccount());
        assertEquals("Li Lei", ((Map<?, ?>) OauthApplicationLike.getUserEntity()).get("real_name"));

        // After sign-out and another restart, the token and user entity are gone, yet the last
        // account name is still kept.
        OauthApplicationLike.loginOut(context);
        newStart();
        assertNull(TokenManager.getInstance(context).getToken());
        assertFalse(OauthApplicationLike.isLogin());
        assertNull(OauthApplicationLike.getUserEntity());
        assertEquals("13800000001", OauthApplicationLike.getLoginAccount());
    }

    @Test
    public void signInWithAWrongPasswordKeepsNoToken() throws Exception {
        server.register("13800000002", "secret2", "Han Meimei");

        // A wrong password gives false data, with the server's code 1 and its error message copied
        // onto the answer; the restart then shows that no token was stored.
        Response<Boolean> answer = OauthApplicationLike.loginOauth(context, "13800000002", "wrong", new Response<Boolean>(), true);

        assertFalse(answer.getData());
        assertEquals(1, answer.getCode());
        assertEquals("用户名或密码错误", answer.getMessage());
        newStart();
        assertFalse(OauthApplicationLike.isLogin());
    }
}
