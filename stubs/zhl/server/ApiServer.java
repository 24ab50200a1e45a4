package zhl.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's API server, which can't be had here. It listens on 127.0.0.1 (a free
 * port) and points the program's server setting (the system property "server.url") at itself.
 * It speaks the request layer's protocol: POST /api with the parameters as a JSON object (or as
 * multipart form data, whose files reach the operations base64-encoded), the operation in
 * "op_path"; the answer {"code": 0 or an error code, "message", "data"}; HTTP 401 when an
 * operation that needs a signed-in user gets no valid token ("Authorization: bearer ...").
 * Passwords are kept as the program sends them to its other operations, as upper-case MD5.
 * It serves only these operations:
 * registration: "message.security.applyregist" (phone, type 1 to register or 3 to move an
 * account to the phone: a free phone; 6 to bind a WeChat sign-in: any phone; else an account's)
 * sends a new 4-digit code to the phone (an SMS, which the stand-in keeps: {@link #sentCode}),
 * "message.security.checkmsgcode" (phone, code, type; old_phone for type 3) checks it and answers
 * the account's uid (a new one for type 1; old_phone's for type 3) and the checked code,
 * "information.userinfo.submitstudentinfo" (user_id, code, password, real_name) opens that account,
 * "message.security.updateforgetpassword" (user_id, code, new_password) sets its password;
 * "oauth.token.password" (username, password) checks the password and hands out a new token,
 * "information.userinfo.getusertokenbysmscode" (code, uid) does so for a phone that proved itself
 * with the texted code (type 15);
 * WeChat sign-in: "information.userinfo.getregisterinfo" (phone, code) checks the code texted to
 * the phone and answers whether its account has a password (if_set_pwd),
 * "information.weixinapi.bindweixinopenid" (open_id, app_id, phone, code, password, nick_name) binds
 * the open id to the phone's account (opening it with the password if it has none) and signs it in,
 * "information.weixinapi.ifhasbindweixinopenid" (open_id, app_id) signs in the account bound to the
 * open id, else answers user_id 0;
 * for the signed-in user: "information.userinfo.getstudentinfov3" and "...v4" answer the user's
 * account with the books the user chose, the profile and the class (see {@link Account}),
 * "message.security.updatepassword" (old_password, new_password) changes the password,
 * "message.security.updatephone" (new_phone, code) moves the account to the phone that proved
 * itself (type 3), "information.userinfo.loginverify" whether the account exists,
 * "pay.member.getusermemberinfov3" and "pay.member.getusernewpurviewinfov3" the memberships and
 * rights bought, which this stand-in of the billing service never sells (none, unpaid);
 * textbooks: "resource.book.getbookgradevolumeconfigv4" (subject_id) answers the editions of a
 * subject that the stand-in's catalogue holds, each with the grades and volumes it has and its
 * exercise books; "information.userinfo.setusebookv3" and "...v4" (subject_id, book_type, grade_id, volume,
 * edition_id, business_name, exercise_type, exercise_name), for the signed-in user, stores that
 * book as the user's book of the subject if the catalogue offers it, gives an account without a Chinese or maths
 * book the catalogue's default of that grade and volume, and answers the account.
 * The other operations go to its parts, one class each ({@link Ops}), which hold their content as
 * data; POST /me/abcorder is the payment channel of {@link MeClassOps}, which takes no payment. GET /files/{path} serves the files that the data names: a part's own (a zip it builds),
 * else a small placeholder of the format the name ends in (silent MP3 or WAV, a plain PNG or JPEG,
 * an empty MP4 or zip); GET /app/views/{page} a plain HTML page that names the page, for the
 * maker's web pages, which can't be had. It is also the object storage that the storage setting ("storage.url") points
 * at: GET /baiduyun/baiduboskey/{bucket path}?token= hands a signed-in user fresh temporary credentials (401 without a
 * valid token); PUT /v1/{bucket}/{key} keeps the object for the server's life, GET serves it back.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static ApiServer running;

    static class Account {
        long user_id;
        String phone;
        String real_name;
        List<Object> books = new ArrayList<>();
        /** The pupil's class: empty (no class) until a class takes the pupil in. */
        Map<String, Object> class_info = new HashMap<>();
        /** The profile the pupil fills in: avatar, English name (nick_name), sex (1 boy, 2 girl), birthday (seconds). */
        long avatar_id;
        String avatar_url;
        String nick_name;
        int sex;
        int birthday;
        String birthday_str;
        /** Where the pupil's school is, set with the school. */
        String province_code;
        String province_name;
        String city_code;
        String city_name;
        String area_code;
        String area_name;
        /** The class application waiting for its teacher; 0, as the stand-in's teachers answer at once. */
        int message_id;
        /** 1: primary school, the period of every textbook in the catalogue. */
        int period = 1;
        /** Upper-case MD5; null until the account is opened. */
        transient String password;
        /** The code the phone proved itself with, until the account is opened or the code is used. */
        transient String checkedCode;
        /** The WeChat sign-in (open id) bound to the account; null if none. */
        transient String openId;
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** The storage's objects by path (/v1/{bucket}/{key}). */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The textbooks on offer by subject id (1 maths, 2 English, 3 Chinese). */
    private final Map<Integer, List<Map<String, Object>>> catalogue = new HashMap<>();
    /** The parts that serve the other operations. */
    private final List<Ops> parts;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/api", this::answer);
        http.createContext("/files/", this::serveFile);
        http.createContext("/app/views/", this::servePage);
        http.createContext("/baiduyun/baiduboskey/", this::storageKey);
        http.createContext("/v1/", this::storeObject);
        parts = Arrays.asList(new EnglishStudyOps(this), new EnglishMoreOps(this), new ChineseMathOps(this),
                new MeClassOps(this), new HomeworkOps(this));
        http.createContext("/me/abcorder", ((MeClassOps) parts.get(3))::payOrder);
        offer(2, 1, 11, "外研版", 3, 6, "同步练习");
        offer(2, 2, 12, "译林版", 1, 6, "同步练习", "课时作业");
        offer(3, 3, 21, "部编版", 1, 6);
        offer(1, 4, 31, "北师大版", 1, 6);
        http.start();
    }

    /** Adds an edition of a subject to the catalogue: both volumes of the grades from..to, its exercise books. */
    private void offer(int subjectId, int bookType, int editionId, String editionName, int fromGrade, int toGrade,
                       String... exercises) {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (int grade = fromGrade; grade <= toGrade; grade++) {
            for (int volume = 1; volume <= 2; volume++) {
                Map<String, Object> offered = new HashMap<>();
                offered.put("grade_id", grade);
                offered.put("volume", volume);
                offered.put("status", 1);
                grades.add(offered);
            }
        }
        List<Map<String, Object>> exerciseBooks = new ArrayList<>();
        for (int i = 0; i < exercises.length; i++) {
            Map<String, Object> exercise = new HashMap<>();
            exercise.put("exercise_type", i + 1);
            exercise.put("exercise_type_name", exercises[i]);
            exercise.put("edition_id", editionId);
            exerciseBooks.add(exercise);
        }
        Map<String, Object> book = new HashMap<>();
        book.put("book_type", bookType);
        book.put("edition_id", editionId);
        book.put("edition_name", editionName);
        book.put("grade_list", grades);
        book.put("exercise_list", exerciseBooks);
        List<Map<String, Object>> books = catalogue.get(subjectId);
        if (books == null) {
            catalogue.put(subjectId, books = new ArrayList<>());
        }
        books.add(book);
    }

    /** The running server, started on first use; the server setting points at it. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
            System.setProperty("server.url", running.getUrl());
            System.setProperty("storage.url", running.getUrl());
        }
        return running;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The part of the given class, for a part that reads what the pupil sent to another. */
    <T extends Ops> T part(Class<T> type) {
        for (Ops part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        throw new IllegalArgumentException(type.getName());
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

    /** Sets the account's book of the subject to the first edition that the catalogue offers in that grade and volume. */
    public void chooseBook(String phone, int subjectId, int gradeId, int volume) {
        Map<String, Object> book = firstOffered(subjectId, gradeId, volume);
        if (book == null) {
            throw new IllegalArgumentException("no book of subject " + subjectId + " in grade " + gradeId + ", volume " + volume);
        }
        Account account = accounts.get(phone);
        account.books.removeIf(chosen -> ((Map<?, ?>) chosen).get("subject_id").equals(subjectId));
        account.books.add(book);
    }

    /** The book of the first edition that the catalogue offers in the subject, grade and volume; null if none. */
    private Map<String, Object> firstOffered(int subjectId, int gradeId, int volume) {
        for (Map<String, Object> offered : catalogue.get(subjectId)) {
            JsonObject params = new JsonObject();
            params.addProperty("subject_id", subjectId);
            params.addProperty("book_type", offered.get("book_type").toString());
            params.addProperty("edition_id", offered.get("edition_id").toString());
            params.addProperty("grade_id", gradeId);
            params.addProperty("volume", volume);
            // No exercise book chosen, as the book screen sends it.
            params.addProperty("exercise_name", "");
            Map<String, Object> book = offeredBook(params);
            if (book != null) {
                return book;
            }
        }
        return null;
    }

    /**
     * Gives the account the Chinese and maths books it has none of: the first edition that the catalogue offers in
     * the grade and volume of the book chosen, marked as the server's default (default_book 1), not the pupil's choice.
     */
    private void giveDefaultBooks(Account account, Map<String, Object> chosen) {
        for (int subjectId : new int[] {3, 1}) {
            if (account.books.stream().noneMatch(held -> ((Map<?, ?>) held).get("subject_id").equals(subjectId))) {
                Map<String, Object> given = firstOffered(subjectId, (Integer) chosen.get("grade_id"), (Integer) chosen.get("volume"));
                if (given != null) {
                    given.put("default_book", 1);
                    account.books.add(given);
                }
            }
        }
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
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject params = type != null && type.startsWith("multipart/form-data")
                    ? formFields(readAll(in), type.substring(type.indexOf("boundary=") + "boundary=".length()))
                    : new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            String op = params.has("op_path") ? params.get("op_path").getAsString() : "";
            switch (op) {
                case "message.security.applyregist":
                    Account owner = accounts.get(text(params, "phone"));
                    boolean opened = owner != null && owner.password != null;
                    // Type 1 registers and type 3 moves an account to the phone: both need a free phone;
                    // type 6 binds a WeChat sign-in to any phone; the others are the account's own.
                    boolean registering = "1".equals(text(params, "type")) || "3".equals(text(params, "type"));
                    if (registering && opened) {
                        fail(answer, "该手机号已注册");
                        break;
                    } else if (!registering && !opened && !"6".equals(text(params, "type"))) {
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
                    // A new phone's code (type 3) proves the phone for the account of the old one.
                    Account checked = accounts.get("3".equals(text(params, "type")) ? text(params, "old_phone") : phone);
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
                case "message.security.updateforgetpassword":
                    Account forgetting = checkedAccount(text(params, "user_id"), text(params, "code"));
                    if (forgetting == null || forgetting.password == null) {
                        fail(answer, "验证码已失效，请重新获取");
                        break;
                    }
                    forgetting.password = text(params, "new_password");
                    succeed(answer, null);
                    break;
                case "information.userinfo.getregisterinfo":
                    String registerCode = sentCodes.get(text(params, "phone"));
                    if (registerCode == null || !registerCode.equals(text(params, "code"))) {
                        fail(answer, "验证码错误");
                        break;
                    }
                    Account registered = accounts.get(text(params, "phone"));
                    Map<String, Object> registerInfo = new HashMap<>();
                    registerInfo.put("if_set_pwd", registered != null && registered.password != null ? 1 : 0);
                    succeed(answer, registerInfo);
                    break;
                case "information.weixinapi.bindweixinopenid":
                    String binding = text(params, "phone");
                    String bindCode = sentCodes.get(binding);
                    if (bindCode == null || !bindCode.equals(text(params, "code"))) {
                        fail(answer, "验证码错误");
                        break;
                    }
                    sentCodes.remove(binding);
                    Account bound = accounts.get(binding);
                    if (bound == null) {
                        bound = newAccount(binding);
                    }
                    if (bound.password == null) {
                        bound.password = md5Upper(text(params, "password"));
                        bound.real_name = text(params, "nick_name");
                    }
                    bound.openId = text(params, "open_id");
                    Map<String, Object> bindToken = newToken(bound);
                    bindToken.put("app_id", text(params, "app_id"));
                    succeed(answer, bindToken);
                    break;
                case "information.weixinapi.ifhasbindweixinopenid":
                    Map<String, Object> binder = new HashMap<>();
                    binder.put("user_id", 0);
                    for (Account bindee : accounts.values()) {
                        if (bindee.openId != null && bindee.openId.equals(text(params, "open_id"))) {
                            binder = newToken(bindee);
                            binder.put("app_id", text(params, "app_id"));
                        }
                    }
                    succeed(answer, binder);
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
                case "resource.book.getbookgradevolumeconfigv4":
                    List<Map<String, Object>> offered = catalogue.get(Integer.valueOf(text(params, "subject_id")));
                    succeed(answer, offered != null ? offered : new ArrayList<>());
                    break;
                default:
                    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                    Account user = authorization == null ? null : tokens.get(authorization.replaceFirst("^bearer ", ""));
                    Ops open = null;
                    for (Ops part : parts) {
                        open = part.open(op) ? part : open;
                    }
                    if (user == null && open != null) {
                        if (!open.answer(op, params, null, answer)) {
                            throw new IllegalStateException(op);
                        }
                    } else if (user == null) {
                        status = 401;
                    } else {
                        answerSignedIn(op, params, user, answer);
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

    /** A multipart form's fields as parameters: text as it is, a file's bytes base64-encoded under its field name. */
    private static JsonObject formFields(byte[] body, String boundary) {
        JsonObject params = new JsonObject();
        // ISO-8859-1 keeps each byte as one character, so a file's bytes survive the split.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            params.addProperty(name.group(1), part.substring(0, headerEnd).contains("filename=")
                    ? java.util.Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
        }
        return params;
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
    private void answerSignedIn(String op, JsonObject params, Account user, Map<String, Object> answer) {
        switch (op) {
            case "information.userinfo.getstudentinfov3":
            case "information.userinfo.getstudentinfov4":
                succeed(answer, user);
                break;
            case "message.security.updatepassword":
                if (!text(params, "old_password").equals(user.password)) {
                    fail(answer, "原密码错误");
                    break;
                }
                user.password = text(params, "new_password");
                succeed(answer, null);
                break;
            case "message.security.updatephone":
                String newPhone = text(params, "new_phone");
                if (user.checkedCode == null || !user.checkedCode.equals(text(params, "code"))) {
                    fail(answer, "验证码已失效，请重新获取");
                    break;
                } else if (accounts.containsKey(newPhone)) {
                    fail(answer, "该手机号已注册");
                    break;
                }
                user.checkedCode = null;
                accounts.remove(user.phone);
                user.phone = newPhone;
                accounts.put(newPhone, user);
                succeed(answer, null);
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
                member.put("gold", part(EnglishStudyOps.class).rewardedGold(user.user_id));
                succeed(answer, member);
                break;
            case "pay.member.getusernewpurviewinfov3":
                succeed(answer, new ArrayList<>());
                break;
            case "information.userinfo.setusebookv3":
            case "information.userinfo.setusebookv4":
                Map<String, Object> book = offeredBook(params);
                if (book == null) {
                    fail(answer, "该课本暂未开通");
                    break;
                }
                user.books.removeIf(chosen -> book.get("subject_id").equals(((Map<?, ?>) chosen).get("subject_id")));
                user.books.add(book);
                giveDefaultBooks(user, book);
                succeed(answer, user);
                break;
            default:
                for (Ops part : parts) {
                    if (part.answer(op, params, user, answer)) {
                        return;
                    }
                }
                answer.put("code", 2);
                answer.put("message", "unknown operation " + op);
        }
    }

    /** The user's book that setusebookv3 names, if the catalogue offers its edition in that grade and volume. */
    Map<String, Object> offeredBook(JsonObject params) {
        int subjectId = Integer.parseInt(text(params, "subject_id"));
        List<Map<String, Object>> books = catalogue.get(subjectId);
        for (Map<String, Object> offered : books != null ? books : new ArrayList<Map<String, Object>>()) {
            if (!offered.get("book_type").toString().equals(text(params, "book_type"))) {
                continue;
            }
            for (Object grade : (List<?>) offered.get("grade_list")) {
                Map<?, ?> gradeVolume = (Map<?, ?>) grade;
                if (gradeVolume.get("grade_id").toString().equals(text(params, "grade_id"))
                        && gradeVolume.get("volume").toString().equals(text(params, "volume"))) {
                    Map<String, Object> book = new HashMap<>();
                    book.put("subject_id", subjectId);
                    book.put("book_type", offered.get("book_type"));
                    book.put("edition_id", Integer.parseInt(text(params, "edition_id")));
                    book.put("edition_name", offered.get("edition_name"));
                    book.put("grade_id", gradeVolume.get("grade_id"));
                    book.put("volume", gradeVolume.get("volume"));
                    book.put("exercise_type", params.has("exercise_type") ? Integer.parseInt(text(params, "exercise_type")) : 0);
                    book.put("exercise_name", text(params, "exercise_name"));
                    book.put("default_book", 0);
                    return book;
                }
            }
        }
        return null;
    }

    /** GET /files/{path}: the part's file, else a placeholder of the format the name ends in. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body = null;
        for (Ops part : parts) {
            body = body != null ? body : part.file(path);
        }
        send(exchange, body != null ? body : placeholder(path.toLowerCase()), "application/octet-stream");
    }

    /** The storage's temporary credentials, for the user whose token the query names. */
    private void storageKey(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.startsWith("token=") || !tokens.containsKey(query.substring("token=".length()))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("accessKeyId", UUID.randomUUID().toString().replace("-", ""));
        credentials.put("secretAccessKey", UUID.randomUUID().toString().replace("-", ""));
        credentials.put("securityToken", UUID.randomUUID().toString());
        send(exchange, GSON.toJson(credentials).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** PUT /v1/{bucket}/{key} keeps the object (its ETag the MD5 of its bytes); GET serves it back. */
    private void storeObject(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange.getRequestBody());
            objects.put(path, body);
            try {
                exchange.getResponseHeaders().set("ETag", String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(body))));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if (objects.containsKey(path)) {
            send(exchange, objects.get(path), "application/octet-stream");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** The stored object at the address (the query aside); null if none. */
    byte[] storedObject(String address) {
        return objects.get(java.net.URI.create(address).getPath());
    }

    /** GET /app/views/{page}: a plain page that names the maker's web page. */
    private void servePage(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>"
                + page + "</h1><p>The maker's web page, which this stand-in doesn't have.</p></body></html>";
        send(exchange, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small file of the format the (lower-case) name ends in; empty for any other. */
    static byte[] placeholder(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (name.endsWith(".mp3")) {
            // Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz: 417 bytes each, empty side info).
            for (int i = 0; i < 10; i++) {
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0xC4;
                bytes.write(frame);
            }
        } else if (name.endsWith(".wav")) {
            // A quarter second of silence, 16-bit mono PCM at 16 kHz.
            int samples = 4000;
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                    .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
            bytes.write(wav.array());
        } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D paint = image.createGraphics();
            paint.setColor(new Color(0x4A90D9));
            paint.fillRect(0, 0, 64, 64);
            paint.dispose();
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", bytes);
        } else if (name.endsWith(".mp4")) {
            // An MP4 file-type box alone.
            bytes.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        } else if (name.endsWith(".zip")) {
            new ZipOutputStream(bytes).close();
        }
        return bytes.toByteArray();
    }

    static void succeed(Map<String, Object> answer, Object data) {
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
    }

    static void fail(Map<String, Object> answer, String message) {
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

    static String text(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsString() : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
