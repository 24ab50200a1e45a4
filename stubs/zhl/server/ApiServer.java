package zhl.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's API server, which can't be had here. It listens on 127.0.0.1 (a free
 * port) and points the program's server setting (the system property "server.url") at itself.
 * It speaks the request layer's protocol: POST /api with the parameters as a JSON object, the
 * operation in "op_path"; the answer {"code": 0 or an error code, "message", "data"}; HTTP 401
 * when an operation that needs a signed-in user gets no valid token ("Authorization: bearer ...").
 * It serves only these operations, for the accounts registered with it:
 * "oauth.token.password" (username, password) checks the password and hands out a new token;
 * "information.userinfo.getstudentinfov3" answers the signed-in user's account.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();
    private static ApiServer running;

    private static class Account {
        long user_id;
        String phone;
        String real_name;
        transient String password;
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/api", this::answer);
        http.start();
    }

    /** The running server, started on first use; the server setting points at it. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
            System.setProperty("server.url", running.getUrl());
        }
        return running;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Opens an account that can sign in; returns its user id. */
    public long register(String phone, String password, String realName) {
        Account account = new Account();
        account.user_id = 1000 + accounts.size();
        account.phone = phone;
        account.password = password;
        account.real_name = realName;
        accounts.put(phone, account);
        return account.user_id;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject params = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            String op = params.has("op_path") ? params.get("op_path").getAsString() : "";
            switch (op) {
                case "oauth.token.password":
                    Account account = accounts.get(text(params, "username"));
                    if (account == null || !account.password.equals(text(params, "password"))) {
                        answer.put("code", 1);
                        answer.put("message", "用户名或密码错误");
                        break;
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, account);
                    Map<String, Object> data = new HashMap<>();
                    data.put("access_token", token);
                    data.put("refresh_token", UUID.randomUUID().toString());
                    data.put("token_type", "bearer");
                    data.put("expires_in", 7200);
                    data.put("user_id", account.user_id);
                    succeed(answer, data);
                    break;
                case "information.userinfo.getstudentinfov3":
                    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                    Account user = authorization == null ? null : tokens.get(authorization.replaceFirst("^bearer ", ""));
                    if (user == null) {
                        status = 401;
                    } else {
                        succeed(answer, user);
                    }
                    break;
                default:
                    answer.put("code", 2);
                    answer.put("message", "unknown operation " + op);
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void succeed(Map<String, Object> answer, Object data) {
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
    }

    private static String text(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsString() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
