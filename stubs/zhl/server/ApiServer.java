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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's API server, which can't be had here. It listens on 127.0.0.1 (a free
 * port) and points the program's server setting (the system property "server.url") at itself.
 * It speaks the request layer's protocol: POST /api with the parameters as a JSON object, the
 * operation in "op_path"; the answer {"code": 0 or an error code, "message", "data"}; HTTP 401
 * when an operation that needs a signed-in user gets no valid token ("Authorization: bearer ...").
 * Passwords are kept as the program sends them to its other operations, as upper-case MD5.
 * It serves only these operations:
 * registration: "message.security.applyregist" (phone, type 1 to register, else an account's)
 * sends a new 4-digit code to the phone (an SMS, which the stand-in keeps: {@link #sentCode}),
 * "message.security.checkmsgcode" (phone, code, type) checks it and answers the account's uid
 * (a new one for type 1) and the checked code, "information.userinfo.submitstudentinfo" (user_id,
 * code, password, real_name) opens that account;
 * "oauth.token.password" (username, password) checks the password and hands out a new token,
 * "information.userinfo.getusertokenbysmscode" (code, uid) does so for a phone that proved itself
 * with the texted code (type 15);
 * for the signed-in user: "information.userinfo.getstudentinfov3" answers the user's account with
 * the books the user chose, "information.userinfo.loginverify" whether the account exists,
 * "pay.member.getusermemberinfov3" and "pay.member.getusernewpurviewinfov3" the memberships and
 * rights bought, which this stand-in of the billing service never sells (none, unpaid);
 * "resource.app.getadconfig" (type) the ads of a place, of which this stand-in has none.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static ApiServer running;

    private static class Account {
        long user_id;
        String phone;
        String real_name;
        List<Object> books = new ArrayList<>();
        /** Upper-case MD5; null until the account is opened. */
        transient String password;
        /** The code the phone proved itself with, until the account is opened. */
        transient String checkedCode;
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();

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
        Account account = newAccount(phone);
        account.password = md5Upper(password);
        account.real_name = realName;
        return account.user_id;
    }

    /** The last code sent to the phone by SMS, as its owner reads it; null if none. */
    public String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    private Account newAccount(String phone) {
        Account account = new Account();
        account.user_id = 1000 + accounts.size();
        account.phone = phone;
        accounts.put(phone, account);
        return account;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject params = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            String op = params.has("op_path") ? params.get("op_path").getAsString() : "";
            switch (op) {
                case "message.security.applyregist":
                    Account owner = accounts.get(text(params, "phone"));
                    boolean opened = owner != null && owner.password != null;
                    boolean registering = "1".equals(text(params, "type"));
                    if (registering && opened) {
                        fail(answer, "该手机号已注册");
                        break;
                    } else if (!registering && !opened) {
                        fail(answer, "该手机号未注册");
                        break;
                    }
                    sentCodes.put(text(params, "phone"), String.format("%04d", RANDOM.nextInt(10000)));
                    succeed(answer, null);
                    break;
                case "message.security.checkmsgcode":
                    String phone = text(params, "phone");
                    String code = sentCodes.get(phone);
                    if (code == null || !code.equals(text(params, "code"))) {
                        fail(answer, "验证码错误");
                        break;
                    }
                    sentCodes.remove(phone);
                    Account checked = accounts.get(phone);
                    if (checked == null) {
                        checked = newAccount(phone);
                    }
                    checked.checkedCode = code;
                    Map<String, Object> validation = new HashMap<>();
                    validation.put("uid", checked.user_id);
                    validation.put("code", code);
                    validation.put("has_password", checked.password != null ? 1 : 0);
                    succeed(answer, validation);
                    break;
                case "information.userinfo.submitstudentinfo":
                    Account opening = checkedAccount(text(params, "user_id"), text(params, "code"));
                    if (opening == null) {
                        fail(answer, "验证码已失效，请重新获取");
                        break;
                    }
                    opening.password = text(params, "password");
                    opening.real_name = text(params, "real_name");
                    succeed(answer, opening);
                    break;
                case "information.userinfo.getusertokenbysmscode":
                    Account texted = checkedAccount(text(params, "uid"), text(params, "code"));
                    if (texted == null || texted.password == null) {
                        fail(answer, "验证码已失效，请重新获取");
                        break;
                    }
                    succeed(answer, newToken(texted));
                    break;
                case "oauth.token.password":
                    Account account = accounts.get(text(params, "username"));
                    if (account == null || account.password == null
                            || !account.password.equals(md5Upper(text(params, "password")))) {
                        fail(answer, "用户名或密码错误");
                        break;
                    }
                    succeed(answer, newToken(account));
                    break;
                case "resource.app.getadconfig":
                    succeed(answer, new ArrayList<>());
                    break;
                default:
                    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                    Account user = authorization == null ? null : tokens.get(authorization.replaceFirst("^bearer ", ""));
                    if (user == null) {
                        status = 401;
                    } else {
                        answerSignedIn(op, user, answer);
                    }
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

    /** The account of the user id whose phone proved itself with the code; the code is used up. */
    private Account checkedAccount(String userId, String code) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.user_id).equals(userId) && account.checkedCode != null
                    && account.checkedCode.equals(code)) {
                account.checkedCode = null;
                return account;
            }
        }
        return null;
    }

    /** Signs the account in: a new token (the SMS sign-in reads it as "token"). */
    private Map<String, Object> newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> data = new HashMap<>();
        data.put("access_token", token);
        data.put("token", token);
        data.put("refresh_token", UUID.randomUUID().toString());
        data.put("token_type", "bearer");
        data.put("expires_in", 7200);
        data.put("user_id", account.user_id);
        return data;
    }

    /** The operations of a signed-in user. */
    private void answerSignedIn(String op, Account user, Map<String, Object> answer) {
        switch (op) {
            case "information.userinfo.getstudentinfov3":
                succeed(answer, user);
                break;
            case "information.userinfo.loginverify":
                Map<String, Object> verification = new HashMap<>();
                verification.put("result", accounts.containsValue(user) ? 1 : 0);
                succeed(answer, verification);
                break;
            case "pay.member.getusermemberinfov3":
                Map<String, Object> member = new HashMap<>();
                member.put("uid", user.user_id);
                member.put("member_info_list", new ArrayList<>());
                succeed(answer, member);
                break;
            case "pay.member.getusernewpurviewinfov3":
                succeed(answer, new ArrayList<>());
                break;
            default:
                answer.put("code", 2);
                answer.put("message", "unknown operation " + op);
        }
    }

    private static void succeed(Map<String, Object> answer, Object data) {
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
    }

    private static void fail(Map<String, Object> answer, String message) {
        answer.put("code", 1);
        answer.put("message", message);
    }

    private static String md5Upper(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
