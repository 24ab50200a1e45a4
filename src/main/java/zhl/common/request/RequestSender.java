package zhl.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import zhl.common.oauth.LoginExpiredEvent;
import zhl.common.oauth.OauthApplicationLike;

/**
 * Sends requests to the API server. Each {@link Request} is posted over HTTP on a worker thread:
 * its parameters as a JSON object (or, when some are files, as multipart form data), with the
 * signed-in user's token in the Authorization header. The JSON answer is parsed into the request's
 * {@link Response}, and the response or the error is handed to the request's listeners and the
 * callback on the main thread. A request with a cache policy keeps its successful answers in the
 * cache of answers and may be answered from there. A request whose server could not be reached is
 * kept until {@link #syncAll()} sends it again.
 */
public class RequestSender {

    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络后重试";
    private static final String PARSE_ERROR = "数据解析失败";
    private static final String LOGIN_EXPIRED = "登录已过期，请重新登录";

    private static final Map<Integer, Class<? extends BaseRequest>> API_CLASSES = new HashMap<>();
    private static final List<Request> PENDING = new ArrayList<>();
    private static final Map<Request, RequestCallback> UNSENT = new LinkedHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /** Reads the API codes of the service table and the request classes bound to them. */
    public static void registerApi(Class<? extends BaseApiService> service) {
        for (Field field : service.getDeclaredFields()) {
            ApiClass apiClass = field.getAnnotation(ApiClass.class);
            if (apiClass != null && Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    API_CLASSES.put(field.getInt(null), apiClass.ApiClassName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static Class<? extends BaseRequest> getApiClass(int type) {
        return API_CLASSES.get(type);
    }

    public static void send(Request request) {
        send(request, null);
    }

    /** Sends the request; the callback (may be null) hears the outcome on the main thread. */
    public static void send(final Request request, final RequestCallback callback) {
        synchronized (PENDING) {
            PENDING.add(request);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!deliverCached(request, callback)) {
                    deliver(request, callback);
                }
            }
        });
    }

    /** Sends the request under the given cache policy. */
    public static void send(Request request, RequestCallback callback, com.android.volley.CachePolicy cachePolicy) {
        request.setCachePolicy(cachePolicy);
        send(request, callback);
    }

    /**
     * Hands on the cached answer where the request's policy reads the cache: CACHE a fresh one in
     * place of the network's (returns true), CACHE_NET any one before the network's (the network
     * call follows once the cached answer is handed on).
     */
    private static boolean deliverCached(final Request request, final RequestCallback callback) {
        com.android.volley.CachePolicy policy = request.getCachePolicy();
        if (policy == null || policy.getReadPolicy() == com.android.volley.CachePolicy.ReadPolicy.DEFAULT || queue == null) {
            return false;
        }
        Cache.Entry entry = queue.getCache().get(cacheKey(request));
        if (entry == null) {
            return false;
        }
        final boolean thenNetwork = policy.getReadPolicy() == com.android.volley.CachePolicy.ReadPolicy.CACHE_NET;
        if (!thenNetwork && entry.isExpired()) {
            return false;
        }
        try {
            request.getResponse().parse(new String(entry.data, UTF8));
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!thenNetwork) {
                    forget(request);
                }
                if (request.isCanceled()) {
                    return;
                }
                handOn(request, request.getResponse(), callback);
                if (thenNetwork) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            deliver(request, callback);
                        }
                    });
                }
            }
        });
        return true;
    }

    private static void deliver(final Request request, final RequestCallback callback) {
        if (request.isCanceled()) {
            return;
        }
        String error;
        final Response<?> response = request.getResponse();
        try {
            String body = post(request);
            response.parse(body);
            store(request, response, body);
            error = null;
        } catch (LoginExpiredException e) {
            error = LOGIN_EXPIRED;
            EventBus.getDefault().post(new LoginExpiredEvent(LOGIN_EXPIRED));
        } catch (ServerErrorException e) {
            error = NETWORK_ERROR;
        } catch (IOException e) {
            error = NETWORK_ERROR;
            synchronized (UNSENT) {
                UNSENT.put(request, callback);
            }
        } catch (JsonParseException | IllegalStateException e) {
            error = PARSE_ERROR;
        }
        final String failure = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    PENDING.remove(request);
                }
                if (request.isCanceled()) {
                    return;
                }
                if (failure == null) {
                    handOn(request, response, callback);
                } else if (callback != null) {
                    callback.onFailure(request, failure);
                }
            }
        });
    }

    private static void handOn(Request request, Response<?> response, RequestCallback callback) {
        for (Request.RequestListener listener : request.getListeners()) {
            listener.onResponse(response);
        }
        if (callback != null) {
            callback.onSuccess(request, response);
        }
    }

    /** Keeps a successful answer where the request's policy stores answers. */
    private static void store(Request request, Response<?> response, String body) {
        com.android.volley.CachePolicy policy = request.getCachePolicy();
        if (policy == null || policy.getStorePolicy() == com.android.volley.CachePolicy.StorePolicy.NO_CACHE
                || queue == null || !response.isSuccess()) {
            return;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes(UTF8);
        entry.serverDate = System.currentTimeMillis();
        entry.ttl = entry.serverDate + policy.getMaxAgeSeconds() * 1000L;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = new HashMap<>();
        queue.getCache().put(cacheKey(request), entry);
    }

    private static String cacheKey(Request request) {
        return request.getUrl() + " " + Response.getGson().toJson(request.getParams());
    }

    /**
     * Sends the request on the calling thread and returns the parsed answer; an answer that could
     * not be had comes back with code {@link Response#CODE_NO_ANSWER} and the reason as message.
     */
    public static Response<?> sendNow(Request request) {
        Response<?> response = request.getResponse();
        try {
            response.parse(post(request));
        } catch (LoginExpiredException e) {
            response.setResult(Response.CODE_NO_ANSWER, LOGIN_EXPIRED, null);
        } catch (IOException e) {
            response.setResult(Response.CODE_NO_ANSWER, NETWORK_ERROR, null);
        } catch (JsonParseException | IllegalStateException e) {
            response.setResult(Response.CODE_NO_ANSWER, PARSE_ERROR, null);
        }
        return response;
    }

    private static String post(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent(OauthApplicationLike.getOauthApplicationContext()));
            String token = OauthApplicationLike.getToken().access_token;
            if (token != null && token.length() > 0) {
                connection.setRequestProperty("Authorization", "bearer " + token);
            }
            Map<String, Object> params = request.getParams() != null ? request.getParams() : new HashMap<String, Object>();
            Map<String, Object> fields = new LinkedHashMap<>(params);
            Map<String, File> files = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, Object>> it = fields.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                if (entry.getValue() instanceof File) {
                    files.put(entry.getKey(), (File) entry.getValue());
                    it.remove();
                }
            }
            OutputStream out;
            if (files.isEmpty()) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                out = connection.getOutputStream();
                out.write(Response.getGson().toJson(fields).getBytes(UTF8));
            } else {
                String boundary = UUID.randomUUID().toString();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                out = connection.getOutputStream();
                writeMultipart(out, boundary, fields, files);
            }
            out.close();
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new LoginExpiredException();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServerErrorException(status);
            }
            return new String(readAll(connection.getInputStream()), UTF8);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> fields,
                                       Map<String, File> files) throws IOException {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            String text = value instanceof String || value instanceof Number || value instanceof Boolean
                    ? String.valueOf(value) : Response.getGson().toJson(value);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + text + "\r\n").getBytes(UTF8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
            InputStream in = new FileInputStream(file.getValue());
            try {
                out.write(readAll(in));
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    static void forget(Request request) {
        synchronized (PENDING) {
            PENDING.remove(request);
        }
        synchronized (UNSENT) {
            UNSENT.remove(request);
        }
    }

    /** Cancels every request under way that carries this tag. */
    public static void cancel(Object tag) {
        List<Request> matching = new ArrayList<>();
        synchronized (PENDING) {
            for (Request request : PENDING) {
                if (tag != null && tag.equals(request.getTag())) {
                    matching.add(request);
                }
            }
        }
        for (Request request : matching) {
            request.cancel();
        }
    }

    /** Sends again every request whose server could not be reached. */
    public static void syncAll() {
        Map<Request, RequestCallback> unsent;
        synchronized (UNSENT) {
            unsent = new LinkedHashMap<>(UNSENT);
            UNSENT.clear();
        }
        for (Map.Entry<Request, RequestCallback> entry : unsent.entrySet()) {
            send(entry.getKey(), entry.getValue());
        }
    }

    /** Queues a plain Volley request (a call that is not to the API server). */
    public static void add(com.android.volley.Request<?> request) {
        queue.add(request);
    }

    /** Empties the cache of answers. */
    public static void clear() {
        queue.getCache().clear();
    }

    private static class LoginExpiredException extends IOException {
    }

    /** The server was reached but answered with an error status: not sent again by {@link #syncAll()}. */
    private static class ServerErrorException extends IOException {
        ServerErrorException(int status) {
            super("HTTP " + status);
        }
    }
}
