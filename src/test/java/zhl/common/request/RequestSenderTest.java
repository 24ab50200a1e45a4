/*
 * Tests RequestSender end to end against a local ApiServer. Api binds integer codes to request
 * classes through @ApiClass, and setUp registers it, so RequestFactory.create(code, args) builds a
 * Request. send() hands that request to RequestSender with a Heard callback, and idleUntil pumps
 * the main looper until the callback records something. setUp signs out first, so no token carries
 * over between tests.
 */
package zhl.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import zhl.common.oauth.LoginExpiredEvent;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthApplicationTest;
import zhl.common.oauth.TokenEntity;
import zhl.server.ApiServer;

/** Requests sent to the API server and their outcome handed on on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthApplicationTest.App.class)
public class RequestSenderTest {

    /** The program's table of API codes, each bound to the request class that builds it. */
    public static class Api extends BaseApiService {
        /**
         * Each code is annotated with the class that makes its request; a code with no entry, such
         * as -7 below, makes create throw.
         */
        @ApiClass(ApiClassName = SignIn.class)
        public static final int SIGN_IN = 1;
        @ApiClass(ApiClassName = StudentInfo.class)
        public static final int STUDENT_INFO = 2;
    }

    /**
     * Takes the username and then the password; overriding getDataType makes the answer's data
     * parse into a TokenEntity instead of staying untyped.
     */
    public static class SignIn extends BaseRequest {
        @Override
        public Request build(Object... args) {
            Map<String, Object> params = new HashMap<>();
            params.put("op_path", "oauth.token.password");
            params.put("username", args[0]);
            params.put("password", args[1]);
            return new Request(params, new Response<TokenEntity>() {
                @Override
                public Type getDataType() {
                    return TokenEntity.class;
                }
            });
        }
    }

    /**
     * Overrides execute instead of build and takes no arguments; its outcome depends only on
     * whether a user is signed in, which the expired-token and signed-in tests exploit.
     */
    public static class StudentInfo extends BaseRequest {
        @Override
        public Request execute(Object... args) {
            Map<String, Object> params = new HashMap<>();
            params.put("op_path", "information.userinfo.getstudentinfov3");
            return new Request(params, new Response<Object>());
        }
    }

    /** What a callback heard, in order. */
    public static class Heard implements RequestCallback {
        /**
         * Other test classes wait for this list to become non-empty.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Error answers from the server also arrive through onSuccess, with isSuccess false;
         * failure holds the message of a connection failure or an expired login.
         */
        Response response;
        String failure;
        /**
         * The thread of the last callback, compared with the main looper's thread.
         */
        Thread thread;

        @Override
        public void onSuccess(Request request, Response response) {
            events.add("callback");
            this.response = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(Request request, String message) {
            events.add("failure");
            failure = message;
            thread = Thread.currentThread();
        }
    }

    public static class ExpiryWatcher {
        LoginExpiredEvent event;

        /**
         * EventBus finds this handler by its onEvent name and parameter type, so both must stay as
         * they are.
         */
        public void onEvent(LoginExpiredEvent event) {
            this.event = event;
        }
    }

    /** Runs the main thread's queue until the condition holds (at most 10 seconds). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so one that already holds costs no idle. On
        // timeout the loop just returns, and the assertions that follow fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Answers are posted to the main looper, which runs queued work here only when idled;
            // the sleep gives the network thread time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        OauthApplicationLike.loginOut(RuntimeEnvironment.getApplication());
        // Registered before every test, because the factory looks codes up in this table.
        RequestSender.registerApi(Api.class);
    }

    private Heard send(Request request) throws Exception {
        final Heard heard = new Heard();
        RequestSender.send(request, heard);
        // Returns as soon as the first event lands; a test expecting two events waits for them
        // itself.
        idleUntil(() -> !heard.events.isEmpty());
        return heard;
    }

    @Test
    public void answerIsParsedIntoTheRequestsTypeOnTheMainThread() throws Exception {
        long userId = server.register("13900000001", "pw1", "Wang Fang");
        Request request = RequestFactory.create(Api.SIGN_IN, "13900000001", "pw1");
        final Heard heard = new Heard();
        // The expected order shows this per-request listener hears the response before the
        // callback does.
        request.addListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                heard.events.add("listener");
            }
        });

        RequestSender.send(request, heard);
        // Waits for both events, since the listener's event alone would end send()'s wait too
        // early.
        idleUntil(() -> heard.events.size() == 2);

        // create records the API code on the request as its type.
        assertEquals(Api.SIGN_IN, request.getType());
        assertEquals("[listener, callback]", heard.events.toString());
        assertSame(Looper.getMainLooper().getThread(), heard.thread);
        assertTrue(heard.response.isSuccess());
        TokenEntity token = (TokenEntity) heard.response.getData();
        assertEquals(userId, token.user_id);
        assertEquals(36, token.access_token.length());
    }

    @Test
    public void errorAnswerReachesTheCallbackWithTheServersCodeAndMessage() throws Exception {
        server.register("13900000002", "pw2", "Zhang Wei");

        Heard heard = send(RequestFactory.create(Api.SIGN_IN, "13900000002", "bad"));

        // An error answer carries the server's code and message, with no data.
        assertFalse(heard.response.isSuccess());
        assertEquals(1, heard.response.getCode());
        assertEquals("用户名或密码错误", heard.response.getMessage());
        assertNull(heard.response.getData());
    }

    @Test
    public void freshCachedAnswerStandsInForTheServers() throws Exception {
        server.register("13900000004", "pw4", "Zhao Lei");
        // first and again share this policy, so again is answered from what first stored; uncached
        // has no policy and goes to the server.
        com.android.volley.CachePolicy cache = new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT,
                com.android.volley.CachePolicy.ReadPolicy.CACHE, 60);
        Request first = RequestFactory.create(Api.SIGN_IN, "13900000004", "pw4");
        first.setCachePolicy(cache);
        String token = ((TokenEntity) send(first).response.getData()).access_token;

        Request again = RequestFactory.create(Api.SIGN_IN, "13900000004", "pw4");
        again.setCachePolicy(cache);
        Request uncached = RequestFactory.create(Api.SIGN_IN, "13900000004", "pw4");

        assertEquals(token, ((TokenEntity) send(again).response.getData()).access_token);
        // Each server sign-in issues a new access token, so only an answer from the server can
        // differ from the first.
        assertNotEquals(token, ((TokenEntity) send(uncached).response.getData()).access_token);
    }

    @Test
    public void refusedTokenPostsLoginExpiredAndFails() throws Exception {
        ExpiryWatcher watcher = new ExpiryWatcher();
        EventBus.getDefault().register(watcher);
        try {
            // setUp signed everyone out, so this request fails with the expiry message, and the
            // same message is posted as a LoginExpiredEvent.
            Heard heard = send(RequestFactory.create(Api.STUDENT_INFO));

            assertEquals("登录已过期，请重新登录", heard.failure);
            assertEquals(heard.failure, watcher.event.getMessage());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the watcher on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void signedInUsersTokenTravelsWithTheRequest() throws Exception {
        long userId = server.register("13900000003", "pw3", "Liu Yang");
        // Signs in directly, so the stored token is sent along with the next request.
        OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13900000003", "pw3", new Response<Boolean>(), true);

        Heard heard = send(RequestFactory.create(Api.STUDENT_INFO));

        assertTrue(heard.response.isSuccess());
        // The untyped answer holds the number as a Double, so the expected id is widened to match.
        assertEquals((double) userId, ((Map<?, ?>) heard.response.getData()).get("user_id"));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Port 0 asks the OS for a free port; closing the socket leaves that port with nothing
        // listening.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "oauth.token.password");

        // This constructor sends to the given URL instead of the default server.
        Heard heard = send(new Request("http://127.0.0.1:" + closedPort + "/api", params, new Response<Object>()));

        // Exactly one event: the connection failure reaches onFailure only, with the
        // network-failure message.
        assertEquals("[failure]", heard.events.toString());
        assertEquals("网络连接失败，请检查网络后重试", heard.failure);
    }

    @Test
    public void serverErrorFailsAndIsNotSentAgain() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "resource.book.getbookgradevolumeconfigv4");

        Heard heard = send(new Request(params, new Response<Object>()));
        // Calls syncAll, then sends and waits for another request, sleeps and idles again, giving
        // any resend of the failed request time to add a second event.
        RequestSender.syncAll();
        send(RequestFactory.create(Api.SIGN_IN, "13900000005", "pw5"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failure]", heard.events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unregisteredApiCodeBuildsNoRequest() {
        // -7 has no entry in Api, so create throws IllegalArgumentException.
        RequestFactory.create(-7);
    }
}
