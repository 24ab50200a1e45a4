package com.pelbelor.xxxx.aphone.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import zhl.common.request.RequestSender;
import zhl.common.utils.AppConfig;

/**
 * A feature test's API server on 127.0.0.1: answers each operation ("op_path") with the data the
 * test gives it (an unknown operation fails), keeps the parameters it received, and points the
 * program's server setting at itself while it runs.
 */
public class OpServer {

    private final HttpServer http;
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new ArrayList<>();

    public OpServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/api", this::answer);
        http.start();
        setServerUrl("http://127.0.0.1:" + http.getAddress().getPort());
    }

    public void stop() throws Exception {
        http.stop(0);
        setServerUrl(null);
    }

    /** The operation answers code 0 with this JSON as its data. */
    public OpServer on(String op, String json) {
        data.put(op, json);
        return this;
    }

    /** The operation is no longer served: it fails like an unknown one. */
    public OpServer off(String op) {
        data.remove(op);
        return this;
    }

    /** The operations called so far, in order. */
    public List<String> ops() {
        List<String> ops = new ArrayList<>();
        synchronized (received) {
            for (JsonObject params : received) {
                ops.add(params.get("op_path").getAsString());
            }
        }
        return ops;
    }

    /** Forgets the calls received so far. */
    public void clearCalls() {
        synchronized (received) {
            received.clear();
        }
    }

    /** The parameters of the operation's calls so far. */
    public List<JsonObject> calls(String op) {
        List<JsonObject> calls = new ArrayList<>();
        synchronized (received) {
            for (JsonObject params : received) {
                if (op.equals(params.get("op_path").getAsString())) {
                    calls.add(params);
                }
            }
        }
        return calls;
    }

    /** Runs the main thread until the condition holds (answers arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main thread, its clock going on (a frame to come may hold the answers back), until every
     * request the program sent is answered and handed on. A test signs its pupil out after it: a request
     * still under way would come back expired in the next test and sign that test's pupil out (home's
     * LoginExpiredEvent).
     */
    public static void awaitAnswers() throws Exception {
        Field field = RequestSender.class.getDeclaredField("PENDING");
        field.setAccessible(true);
        List<?> pending = (List<?>) field.get(null);
        await("the program's answers", () -> {
            pass(20);
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    /** Lets the main thread's clock run on, with its posts and animations. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setServerUrl(String url) throws Exception {
        Field field = AppConfig.class.getDeclaredField("serverUrl");
        field.setAccessible(true);
        field.set(null, url);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject params;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            params = new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        synchronized (received) {
            received.add(params);
        }
        String json = data.get(params.get("op_path").getAsString());
        String answer = json != null ? "{\"code\":0,\"message\":\"\",\"data\":" + json + "}"
                : "{\"code\":1,\"message\":\"no such operation\"}";
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
