/*
 * Answers each operation through three chained switches: answer handles places, schools, classes
 * and messages, its default hands over to answerProfile, whose default hands over to
 * answerRewards, which returns false for an operation none of them knows. Content is read from the
 * JSON data files through data() on every call, and schools() adds the province, city and area
 * codes and names to each school before the class lookups and place() use them. Per-pupil state
 * sits in maps keyed by user id. messages merges the file's messages with the pupil's own class
 * messages, keeps one type older than a time, and sorts them newest first before cutting a page.
 * Sign-in days are counted as whole local days since the epoch, and signInGold picks its rule by
 * the run of consecutive signed days, wrapped around the longest rule's day count.
 */
package zhl.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server stand-in's operations of me and classes (profile, security, settings, messages, classes, ranks, rewards).
 * Content is data in data/me/: the provinces, cities, areas, their schools and the schools' classes with their teachers
 * (schools.json; the teachers' ids under 1000, where the accounts' user ids begin), the messages every pupil gets
 * (messages.json, "days_ago" before the server started), interest tags, English names, settings (config.json), the
 * released app version, the sign-in rewards, the point-reading books and the banners of the places that ask for them
 * (ads.json, each with the jump or redirect that its tap opens);
 * the teaching-assistant books are the homework part's (data/homework/digitalbooks.json). What the pupil sends is
 * kept here for the server's life, by user id: profile changes on the account itself, the class the pupil is in,
 * the class messages and the pupil's answers to them, read marks, tags, the days the pupil took the sign-in
 * reward (a sign-in), avatars and uploads, feedback and orders.
 * Where a teacher would act, the stand-in's teacher acts at once: a class application is accepted as it arrives, and
 * the teacher's answer is a message to the pupil. Nothing is sold: memberships and rights are none, an order is
 * created and stays unpaid, and the payment channel (POST /me/abcorder, where an order's parameters go) answers so.
 * Card numbers are read from photos by no one here (no OCR).
 */
class MeClassOps extends Ops {

    private static final Gson GSON = new Gson();
    private static final long DAY = 24 * 3600;

    /** The time the messages' "days_ago" count from, in seconds. */
    private final long started = System.currentTimeMillis() / 1000;
    /** Pupils of each class, by class id. */
    private final Map<Long, Set<Long>> members = new ConcurrentHashMap<>();
    /** Each pupil's own messages (class messages), newest last. */
    private final Map<Long, List<Map<String, Object>>> ownMessages = new ConcurrentHashMap<>();
    /** Each pupil's answers to class messages, by message id. */
    private final Map<Long, Map<Integer, Integer>> answers = new ConcurrentHashMap<>();
    private final Map<Long, Set<Integer>> read = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> ownTags = new ConcurrentHashMap<>();
    private final Map<Long, Set<Integer>> chosenTags = new ConcurrentHashMap<>();
    /** Days (since the epoch, local) on which each pupil signed in. */
    private final Map<Long, Set<Long>> signDays = new ConcurrentHashMap<>();
    /** Avatars and the like, served at /files/{path}. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<Long, Integer> deviceStarts = new ConcurrentHashMap<>();
    /** Orders by internal order number; none is ever paid. */
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> orderReports = new ArrayList<>();

    MeClassOps(ApiServer server) {
        super(server);
    }

    @Override
    boolean open(String op) {
        return op.startsWith("resource.area.") || op.equals("resource.school.getschoolinfo")
                || op.equals("resource.app.getapkversioninfo") || op.equals("config.common.getconfig")
                || op.equals("resource.app.getadconfig");
    }

    @Override
    byte[] file(String path) {
        return uploads.get(path);
    }

    @Override
    boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "resource.app.getadconfig":
                // The banners of the place asked for (type: 4 home's promotion, 25 the English tab's pager), none elsewhere.
                JsonObject banners = data("me/ads.json").getAsJsonObject();
                succeed(answer, banners.has(text(params, "type")) ? banners.get(text(params, "type")) : new ArrayList<>());
                break;
            case "resource.area.getprovinceinfo":
                succeed(answer, places(null, null));
                break;
            case "resource.area.getcityinfo":
                succeed(answer, places(text(params, "province_code"), null));
                break;
            case "resource.area.getareainfo":
                succeed(answer, places(null, text(params, "city_code")));
                break;
            case "resource.area.getschoolinfo":
            case "resource.school.getschoolinfo":
                List<Map<String, Object>> schools = new ArrayList<>();
                for (JsonObject school : schools()) {
                    if (school.get("area_code").getAsString().equals(text(params, "area_code"))) {
                        schools.add(named(school.get("id"), school.get("name")));
                    }
                }
                succeed(answer, schools);
                break;
            case "group.classmanage.getclasslist":
                List<Map<String, Object>> classes = new ArrayList<>();
                for (JsonObject school : schools()) {
                    for (JsonElement found : school.getAsJsonArray("classes")) {
                        JsonObject theClass = found.getAsJsonObject();
                        long grade = number(params, "grade_id", 0);
                        if (school.get("id").getAsLong() == number(params, "school_id", 0)
                                && (grade <= 0 || theClass.get("grade_id").getAsLong() == grade)) {
                            classes.add(classEntry(school, theClass));
                        }
                    }
                }
                succeed(answer, classes);
                break;
            case "group.classmanage.getclassexact":
                List<Map<String, Object>> exact = new ArrayList<>();
                for (JsonObject school : schools()) {
                    for (JsonElement found : school.getAsJsonArray("classes")) {
                        if (found.getAsJsonObject().get("class_no").getAsString().equals(text(params, "query_condition").trim())) {
                            exact.add(classEntry(school, found.getAsJsonObject()));
                        }
                    }
                }
                succeed(answer, exact);
                break;
            case "group.classmanage.applyjoinclass":
            case "group.classmanage.joinclass":
                JsonObject[] target = findClass(number(params, "class_id", 0));
                String teacher = text(params, "teacher_name");
                if (target == null) {
                    fail(answer, "班级不存在");
                } else if (((Number) user.class_info.getOrDefault("class_id", 0)).longValue() == number(params, "class_id", 0)) {
                    fail(answer, "你已经在这个班级里了");
                } else if (teacher != null && !teacher.trim().isEmpty() && !teaches(target[1], teacher.trim())) {
                    fail(answer, "老师的姓名填写错误");
                } else {
                    join(user, target[0], target[1], text(params, "request_info"));
                    succeed(answer, null);
                }
                break;
            case "group.classmanage.dowithmessage":
                Map<Integer, Integer> answered = answers.computeIfAbsent(user.user_id, id -> new ConcurrentHashMap<>());
                int messageId = (int) number(params, "message_id", 0);
                if (!answered.containsKey(messageId) || answered.get(messageId) != 0) {
                    fail(answer, "该消息已处理");
                    break;
                }
                answered.put(messageId, (int) number(params, "result", 0));
                succeed(answer, null);
                break;
            case "message.notify.getmessage":
                int messageType = (int) number(params, "message_type", 1);
                List<Map<String, Object>> listed = messages(user, messageType, number(params, "add_time", Long.MAX_VALUE),
                        (int) number(params, "page_size", 20));
                succeed(answer, listed);
                // Only a system message opens on its own and is marked read there; the PK messages, comments and
                // praise are read as their list shows them.
                for (Map<String, Object> message : messageType == 1 ? new ArrayList<Map<String, Object>>() : listed) {
                    read.computeIfAbsent(user.user_id, id -> ConcurrentHashMap.newKeySet()).add((Integer) message.get("id"));
                }
                break;
            case "message.notify.setmessageread":
                for (JsonElement id : params.getAsJsonArray("message_ids")) {
                    read.computeIfAbsent(user.user_id, id2 -> ConcurrentHashMap.newKeySet()).add(id.getAsInt());
                }
                succeed(answer, null);
                break;
            case "message.notify.setallmessageread":
                // After a message of the type opened its screen, all of that type are read.
                for (Map<String, Object> message : messages(user, (int) number(params, "type", 1), Long.MAX_VALUE, Integer.MAX_VALUE)) {
                    read.computeIfAbsent(user.user_id, id -> ConcurrentHashMap.newKeySet()).add((Integer) message.get("id"));
                }
                succeed(answer, null);
                break;
            case "message.notify.getunreadmessagecount":
                Map<String, Object> unread = new HashMap<>();
                for (int type : new int[]{1, 5, 6, 12}) {
                    int count = 0;
                    for (Map<String, Object> message : messages(user, type, Long.MAX_VALUE, Integer.MAX_VALUE)) {
                        count += (int) message.get("is_read") == 0 ? 1 : 0;
                    }
                    unread.put("unread_count_" + type, count);
                }
                succeed(answer, unread);
                break;
            default:
                return answerProfile(op, params, user, answer);
        }
        return true;
    }

    /** The pupil's profile, tags, settings and the account's counts. */
    private boolean answerProfile(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "information.userinfo.updatestudentinfo":
                String value = text(params, "value");
                switch (text(params, "key")) {
                    case "real_name":
                        user.real_name = value;
                        break;
                    case "nick_name":
                        user.nick_name = value;
                        break;
                    case "sex":
                        user.sex = Integer.parseInt(value);
                        break;
                    case "birthday":
                        user.birthday = Integer.parseInt(value);
                        user.birthday_str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.birthday * 1000L));
                        break;
                    case "grade_id":
                        for (Object book : user.books) {
                            if (((Map<String, Object>) book).get("subject_id").equals(2)) {
                                ((Map<String, Object>) book).put("grade_id", Integer.parseInt(value));
                                ((Map<String, Object>) book).put("volume", Integer.parseInt(text(params, "remark")));
                            }
                        }
                        break;
                    case "school_id":
                        JsonObject chosen = null;
                        for (JsonObject school : schools()) {
                            chosen = school.get("id").getAsString().equals(value) ? school : chosen;
                        }
                        if (chosen == null) {
                            fail(answer, "学校不存在");
                            return true;
                        }
                        if (!String.valueOf(user.class_info.get("school_id")).equals(value)) {
                            leave(user);
                            user.class_info = new HashMap<>();
                            user.class_info.put("school_id", chosen.get("id").getAsInt());
                            user.class_info.put("school_name", chosen.get("name").getAsString());
                        }
                        place(user, chosen);
                        break;
                    default:
                        fail(answer, "不能修改该项");
                        return true;
                }
                succeed(answer, user);
                break;
            case "information.userinfo.uploadavatar":
                String path = "me/avatar/" + user.user_id + "-" + (user.avatar_id + 1) + ".png";
                uploads.put(path, Base64.getMimeDecoder().decode(text(params, "base64_str")));
                user.avatar_id++;
                user.avatar_url = fileUrl(path);
                Map<String, Object> avatar = new HashMap<>();
                avatar.put("image_id", user.avatar_id);
                avatar.put("image_url", user.avatar_url);
                succeed(answer, avatar);
                break;
            case "file.uploadfile":
                // A multipart upload: the file's bytes come base64-encoded under its field name.
                byte[] uploaded = Base64.getMimeDecoder().decode(text(params, "file"));
                // A dub's recording comes with no type: it is MP3.
                String fileType = text(params, "file_type") == null || text(params, "file_type").isEmpty() ? "mp3" : text(params, "file_type");
                String stored = "me/upload/" + user.user_id + "-" + uploads.size() + "." + fileType;
                uploads.put(stored, uploaded);
                Map<String, Object> file = new HashMap<>();
                file.put("id", uploads.size());
                file.put("url", fileUrl(stored));
                file.put("size", uploaded.length);
                file.put("type", fileType);
                succeed(answer, file);
                break;
            case "information.userinfo.getenglishname":
                JsonArray names = data("me/english_names.json").getAsJsonArray();
                Map<String, String> english = new HashMap<>();
                english.put("english_name", names.get(Math.floorMod(text(params, "chinese_name").hashCode(), names.size())).getAsString());
                succeed(answer, english);
                break;
            case "information.userinfo.getuserinteresttaglist":
                List<Map<String, Object>> tags = new ArrayList<>();
                Set<Integer> chosenIds = chosenTags.getOrDefault(user.user_id, new HashSet<>());
                for (JsonElement tag : data("me/tags.json").getAsJsonArray()) {
                    Map<String, Object> entry = GSON.fromJson(tag, Map.class);
                    entry.put("tag_id", tag.getAsJsonObject().get("tag_id").getAsInt());
                    entry.put("source", 0);
                    tags.add(entry);
                }
                tags.addAll(ownTags.getOrDefault(user.user_id, new ArrayList<>()));
                for (Map<String, Object> tag : tags) {
                    tag.put("if_select", chosenIds.contains(((Number) tag.get("tag_id")).intValue()) ? 1 : 0);
                }
                succeed(answer, tags);
                break;
            case "information.userinfo.addinteresttag":
                List<Map<String, Object>> own = ownTags.computeIfAbsent(user.user_id, id -> new ArrayList<>());
                Map<String, Object> tag = new HashMap<>();
                tag.put("tag_id", 1000 + own.size());
                tag.put("tag_name", text(params, "tag_name"));
                tag.put("source", 1);
                own.add(tag);
                succeed(answer, tag);
                break;
            case "information.userinfo.updateuserinteresttag":
                Set<Integer> ids = new HashSet<>();
                for (String id : text(params, "tag_ids").split(",")) {
                    ids.add(Integer.parseInt(id.trim()));
                }
                chosenTags.put(user.user_id, ids);
                succeed(answer, null);
                break;
            case "information.userinfo.getstudentupdateinfoprocess":
                Map<String, Object> process = new HashMap<>();
                process.put("sex_completed", user.sex != 0 ? 1 : 0);
                process.put("birthday_completed", user.birthday != 0 ? 1 : 0);
                process.put("chinese_name_completed", user.real_name != null && !user.real_name.isEmpty() ? 1 : 0);
                process.put("interest_tag_completed", chosenTags.containsKey(user.user_id) ? 1 : 0);
                process.put("english_name_completed", user.nick_name != null && !user.nick_name.isEmpty() ? 1 : 0);
                int done = 0;
                for (Object completed : process.values()) {
                    done += (int) completed;
                }
                process.put("update_info_process", done * 20);
                succeed(answer, process);
                break;
            case "information.userinfo.submitdevicestartinfo":
                deviceStarts.merge(user.user_id, 1, Integer::sum);
                succeed(answer, null);
                break;
            case "information.userinfo.getaccountcancelapplystatus":
                Map<String, Object> cancel = new HashMap<>();
                cancel.put("apply_status", 0);
                cancel.put("remark", "");
                succeed(answer, cancel);
                break;
            case "resource.app.getapkversioninfo":
                JsonObject version = data("me/version.json").getAsJsonObject();
                version.addProperty("last_modify_time", started - version.get("days_ago").getAsLong() * DAY);
                succeed(answer, version);
                break;
            case "config.common.getconfig":
                JsonElement configured = data("me/config.json").getAsJsonObject().get(text(params, "key"));
                if (configured == null) {
                    fail(answer, "没有该配置");
                    break;
                }
                Map<String, Object> config = new HashMap<>();
                config.put("key_name", text(params, "key"));
                config.put("value", configured.getAsString().startsWith("/app/views/") ? server.getUrl() + configured.getAsString()
                        : configured.getAsString());
                succeed(answer, config);
                break;
            case "config.common.getossconfig":
                // The cloud storage that the program uploads its statistics to can't be had: no bucket is given.
                fail(answer, "云存储暂不可用");
                break;
            case "resource.app.submitquestionfeedback":
                Map<String, Object> report = new HashMap<>();
                report.put("user_id", user.user_id);
                report.put("guid", text(params, "guid"));
                report.put("type", text(params, "type"));
                report.put("remark", text(params, "remark"));
                synchronized (feedback) {
                    feedback.add(report);
                }
                succeed(answer, null);
                break;
            case "course.dub.getdubrecordcount":
            case "ketangbao.star.getstarcountbyuid":
                // The dubs are the dubbing part's; stars are given in the teachers' marking, of which there is none here.
                Map<String, Object> counts = new HashMap<>();
                counts.put("dub_record_count", server.part(EnglishMoreOps.class).dubCount(user.user_id));
                counts.put("term_star_count", 0);
                counts.put("total_star_count", 0);
                counts.put("avatar_url", user.avatar_url);
                succeed(answer, counts);
                break;
            case "group.tutoringclass.getstudenttutoringclass":
                succeed(answer, new ArrayList<>());
                break;
            case "taskvideo.collect.getcollectvideolist":
                // The favourites are the homework part's; a question's name and module are the explanations' data.
                List<Map<String, Object>> videos = new ArrayList<>();
                for (JsonObject favourite : server.part(HomeworkOps.class).favourites(user.user_id)) {
                    if (favourite.get("learning_res_id").getAsLong() == number(params, "res_id", 0)) {
                        videos.add(collectedVideo(favourite, videos.size() + 1));
                    }
                }
                int size = (int) number(params, "page_size", 20);
                int from = Math.min(videos.size(), (int) number(params, "page_no", 0) * size);
                succeed(answer, new ArrayList<>(videos.subList(from, Math.min(videos.size(), from + size))));
                break;
            case "resource.digitalbook.getsimpledigitalbooks":
                List<JsonElement> books = new ArrayList<>();
                // The teaching-assistant books are the homework part's data, whose details and collections it serves.
                for (JsonElement book : data("homework/digitalbooks.json").getAsJsonObject().getAsJsonArray("books")) {
                    JsonObject entry = book.getAsJsonObject();
                    if (entry.get("subject_id").getAsLong() == number(params, "subject_id", 0)
                            && (!params.has("grade_id") || entry.get("grade_id").getAsLong() == number(params, "grade_id", 0))
                            && (!params.has("volume") || entry.get("volume").getAsLong() == number(params, "volume", 0))) {
                        books.add(entry);
                    }
                }
                succeed(answer, books);
                break;
            default:
                return answerRewards(op, params, user, answer);
        }
        return true;
    }

    /** Sign-in, member card, point-reading books and payments: nothing is sold. */
    private boolean answerRewards(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "mall.reward.getsignininfo":
                // Today's sign-in state, asked before the reward (whose sign-in reward signs the day): whether today is
                // signed, and the days signed one after another.
                Map<String, Object> sign = new HashMap<>();
                sign.put("sign_time", signedDays(user));
                sign.put("if_sign", signDays.getOrDefault(user.user_id, new HashSet<>()).contains(today()) ? 1 : 0);
                sign.put("sign_rule", data("me/sign_rules.json"));
                succeed(answer, sign);
                break;
            case "resource.app.gethomepageintelligentconfig":
                Map<String, Object> home = new HashMap<>();
                // The reminders in order: the homework to do (1) while there is some, then the sign-in (2).
                int toDo = server.part(HomeworkOps.class).unfinished(user);
                List<Integer> details = new ArrayList<>();
                if (toDo > 0) {
                    details.add(1);
                }
                details.add(2);
                home.put("details", details);
                home.put("homework_count", toDo);
                home.put("sign_time", signedDays(user));
                home.put("if_sign", signDays.getOrDefault(user.user_id, new HashSet<>()).contains(today()) ? 1 : 0);
                home.put("activity_name", "");
                home.put("if_new_activity", 0);
                succeed(answer, home);
                break;
            case "pay.voucher.getmydiscountvouchercount":
                Map<String, Object> vouchers = new HashMap<>();
                vouchers.put("count", 0);
                succeed(answer, vouchers);
                break;
            case "pay.migu.getmigumemberinfo":
                Map<String, Object> migu = new HashMap<>();
                migu.put("member_type", 0);
                migu.put("uid", user.user_id);
                migu.put("expirationTimeStr", "");
                succeed(answer, migu);
                break;
            case "pay.abcmember.getusermemberinfo":
                succeed(answer, new ArrayList<>());
                break;
            case "pay.member.getcardinfobyimg":
                fail(answer, "未能识别卡号，请手动输入");
                break;
            case "pay.rjbook.getrjbookproduct":
                succeed(answer, data("me/rjbooks.json"));
                break;
            case "pay.rjbook.getrjbookchoiceinfo":
                Map<String, Object> choice = new HashMap<>();
                choice.put("remaining_selection_count", 0);
                choice.put("rj_book_choice", new ArrayList<>());
                succeed(answer, choice);
                break;
            case "pay.rjbook.choicerjbook":
                fail(answer, "开通会员后才能选择点读教材");
                break;
            case "pay.purchase.getalipaysign":
            case "pay.purchase.getwxpayorder":
            case "pay.purchase.getupmporder":
            case "pay.purchase.getwxentrustinfo":
                Map<String, Object> order = order(user, params);
                String number = (String) order.get("internal_order_no");
                order.put("sign", "internal_order_no=" + number);
                order.put("internal_no", number);
                order.put("prepay_id", number);
                order.put("out_order_no", number);
                order.put("product_price", order.get("price"));
                order.put("url", server.getUrl() + "/app/views/pay/wxentrust.html?internal_order_no=" + number);
                succeed(answer, order);
                break;
            case "pay.order.getorderstatus":
            case "pay.abcmember.getabcorderparams":
            case "pay.abcmember.getabcorderstatus":
                Map<String, Object> kept = orders.get(text(params, "internal_order_no"));
                if (kept == null) {
                    fail(answer, "订单不存在");
                    break;
                }
                Map<String, Object> status = new HashMap<>(kept);
                status.put("status", 1);
                status.put("order_status", 1);
                status.put("result", 0);
                status.put("gold", 0);
                status.put("order_url", server.getUrl() + "/me/abcorder");
                Map<String, Object> orderParams = new HashMap<>();
                orderParams.put("internal_order_no", kept.get("internal_order_no"));
                status.put("order_params_map", orderParams);
                succeed(answer, status);
                break;
            case "pay.abcmember.submitabcorderresponse":
                Map<String, Object> response = new HashMap<>();
                for (String name : new String[]{"internal_order_no", "order_id", "response_code", "response_message"}) {
                    response.put(name, text(params, name));
                }
                synchronized (orderReports) {
                    orderReports.add(response);
                }
                succeed(answer, new ArrayList<>());
                break;
            default:
                return false;
        }
        return true;
    }

    /** POST /me/abcorder: the payment channel that an order's parameters go to; it takes no payment. */
    void payOrder(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(ApiServer.readAll(in), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    form.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
                }
            } else {
                for (String pair : body.split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
                }
            }
        }
        Map<String, Object> answer = new HashMap<>();
        if (orders.containsKey(form.get("internal_order_no"))) {
            answer.put("code", 2);
            answer.put("message", "订单未支付");
        } else {
            answer.put("code", 1);
            answer.put("message", "订单不存在");
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A new order of the pupil, unpaid. */
    private Map<String, Object> order(ApiServer.Account user, JsonObject params) {
        Map<String, Object> order = new HashMap<>();
        String number = UUID.randomUUID().toString().replace("-", "");
        order.put("internal_order_no", number);
        order.put("user_id", user.user_id);
        order.put("product_id", text(params, "product_id"));
        order.put("price", (int) number(params, "other_monery", 0));
        order.put("product_name", text(params, "remark"));
        order.put("app_id", "");
        order.put("partner_id", "");
        order.put("noncestr", number);
        order.put("timestamp", System.currentTimeMillis() / 1000);
        order.put("package_value", "Sign=WXPay");
        orders.put(number, order);
        return new HashMap<>(order);
    }

    /** A favourite task video as the collections list it: its question's name, teacher and length in the explanations' data. */
    private Map<String, Object> collectedVideo(JsonObject favourite, int id) {
        Map<String, Object> video = new HashMap<>();
        String guid = favourite.has("ques_guid") ? favourite.get("ques_guid").getAsString() : "";
        video.put("id", id);
        video.put("task_id", favourite.has("task_id") ? favourite.get("task_id").getAsInt() : 0);
        video.put("task_video_id", favourite.get("task_video_id").getAsInt());
        video.put("ques_guid", guid);
        video.put("ques_url", fileUrl("explain/" + guid + ".png"));
        for (JsonElement resource : data("practice/courses.json").getAsJsonObject().getAsJsonArray("explain_resources")) {
            for (JsonElement module : resource.getAsJsonObject().getAsJsonArray("res_module")) {
                for (JsonElement question : module.getAsJsonObject().getAsJsonArray("res_module_ques")) {
                    if (question.getAsJsonObject().get("ques_guid").getAsString().equals(guid)) {
                        video.put("ques_name", question.getAsJsonObject().get("ques_name").getAsString());
                        video.put("module_name", module.getAsJsonObject().get("module_name").getAsString());
                        video.put("teacher_name", resource.getAsJsonObject().get("teacher_name").getAsString());
                        video.put("video_duration", question.getAsJsonObject().get("video_duration").getAsInt());
                    }
                }
            }
        }
        return video;
    }

    /** The places under a province (its cities) or a city (its areas); the provinces when neither is given. */
    private List<Map<String, Object>> places(String provinceCode, String cityCode) {
        List<Map<String, Object>> places = new ArrayList<>();
        for (JsonElement province : data("me/schools.json").getAsJsonArray()) {
            if (provinceCode == null && cityCode == null) {
                places.add(coded(province.getAsJsonObject()));
            }
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                if (province.getAsJsonObject().get("code").getAsString().equals(provinceCode)) {
                    places.add(coded(city.getAsJsonObject()));
                }
                for (JsonElement area : city.getAsJsonObject().getAsJsonArray("areas")) {
                    if (city.getAsJsonObject().get("code").getAsString().equals(cityCode)) {
                        places.add(coded(area.getAsJsonObject()));
                    }
                }
            }
        }
        return places;
    }

    private static Map<String, Object> coded(JsonObject place) {
        Map<String, Object> coded = named(place.get("code"), place.get("name"));
        coded.put("code", place.get("code").getAsString());
        return coded;
    }

    private static Map<String, Object> named(JsonElement id, JsonElement name) {
        Map<String, Object> named = new HashMap<>();
        named.put("id", id.getAsLong());
        named.put("name", name.getAsString());
        return named;
    }

    /** Every school, each with the codes and names of its province, city and area. */
    private List<JsonObject> schools() {
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement province : data("me/schools.json").getAsJsonArray()) {
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement area : city.getAsJsonObject().getAsJsonArray("areas")) {
                    for (JsonElement school : area.getAsJsonObject().getAsJsonArray("schools")) {
                        JsonObject placed = school.getAsJsonObject();
                        for (Object[] place : new Object[][]{{"province", province}, {"city", city}, {"area", area}}) {
                            placed.add(place[0] + "_code", ((JsonObject) place[1]).get("code"));
                            placed.add(place[0] + "_name", ((JsonObject) place[1]).get("name"));
                        }
                        schools.add(placed);
                    }
                }
            }
        }
        return schools;
    }

    /** The school and the class of the id; null if there is none. */
    private JsonObject[] findClass(long classId) {
        for (JsonObject school : schools()) {
            for (JsonElement theClass : school.getAsJsonArray("classes")) {
                if (theClass.getAsJsonObject().get("class_id").getAsLong() == classId) {
                    return new JsonObject[]{school, theClass.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static boolean teaches(JsonObject theClass, String teacherName) {
        for (JsonElement teacher : theClass.getAsJsonArray("teachers")) {
            if (teacher.getAsJsonObject().get("teacher_name").getAsString().equals(teacherName)) {
                return true;
            }
        }
        return false;
    }

    /** The class as the class lists show it: its pupils are the data's and those who joined. */
    private Map<String, Object> classEntry(JsonObject school, JsonObject theClass) {
        Map<String, Object> entry = new LinkedHashMap<>();
        long classId = theClass.get("class_id").getAsLong();
        JsonArray teachers = theClass.getAsJsonArray("teachers");
        List<String> teacherNames = new ArrayList<>();
        for (JsonElement teacher : teachers) {
            teacherNames.add(teacher.getAsJsonObject().get("teacher_name").getAsString());
            if (teacher.getAsJsonObject().get("subject_id").getAsInt() == 2 || !entry.containsKey("teacher_name")) {
                entry.put("teacher_name", teacher.getAsJsonObject().get("teacher_name").getAsString());
            }
        }
        entry.put("class_id", classId);
        entry.put("class_no", theClass.get("class_no").getAsLong());
        entry.put("class_name", theClass.get("class_name").getAsString());
        entry.put("grade_id", theClass.get("grade_id").getAsInt());
        entry.put("school_name", school.get("name").getAsString());
        entry.put("has_teacher", teachers.size());
        entry.put("teacher_name_list", teacherNames);
        entry.put("admin_user_name", theClass.get("admin_name").getAsString());
        entry.put("student_count", theClass.get("student_count").getAsInt() + members.getOrDefault(classId, new HashSet<>()).size());
        return entry;
    }

    /**
     * The pupil's application to the class, which the class's teacher (the stand-in) accepts at once: the pupil leaves
     * the old class, is in the new one, and the teacher's answer comes as a class message.
     */
    private void join(ApiServer.Account user, JsonObject school, JsonObject theClass, String request) {
        leave(user);
        long classId = theClass.get("class_id").getAsLong();
        members.computeIfAbsent(classId, id -> ConcurrentHashMap.newKeySet()).add(user.user_id);
        Map<String, Object> classInfo = new HashMap<>();
        classInfo.put("class_id", classId);
        classInfo.put("class_no", theClass.get("class_no").getAsLong());
        classInfo.put("class_name", theClass.get("class_name").getAsString());
        classInfo.put("admin_name", theClass.get("admin_name").getAsString());
        classInfo.put("if_admin_user", 0);
        classInfo.put("school_id", school.get("id").getAsInt());
        classInfo.put("school_name", school.get("name").getAsString());
        classInfo.put("teachers", theClass.get("teachers"));
        user.class_info = classInfo;
        place(user, school);
        List<Map<String, Object>> own = ownMessages.computeIfAbsent(user.user_id, id -> new ArrayList<>());
        Map<String, Object> message = new HashMap<>();
        message.put("id", 100000 + own.size());
        message.put("type", 1);
        message.put("title", "加入班级成功");
        message.put("tip_title", "班级消息");
        message.put("content", theClass.get("admin_name").getAsString() + "老师同意了你加入" + school.get("name").getAsString()
                + theClass.get("class_name").getAsString() + (request == null || request.isEmpty() ? "" : "的申请：" + request));
        message.put("jump_op", "{\"op_type\":13}");
        message.put("add_time", System.currentTimeMillis() / 1000);
        own.add(message);
        answers.computeIfAbsent(user.user_id, id -> new ConcurrentHashMap<>()).put((Integer) message.get("id"), 0);
    }

    private void leave(ApiServer.Account user) {
        Object classId = user.class_info.get("class_id");
        if (classId != null && members.containsKey(((Number) classId).longValue())) {
            members.get(((Number) classId).longValue()).remove(user.user_id);
        }
    }

    private static void place(ApiServer.Account user, JsonObject school) {
        user.province_code = school.get("province_code").getAsString();
        user.province_name = school.get("province_name").getAsString();
        user.city_code = school.get("city_code").getAsString();
        user.city_name = school.get("city_name").getAsString();
        user.area_code = school.get("area_code").getAsString();
        user.area_name = school.get("area_name").getAsString();
    }

    /** The pupil's messages of the type older than the time (seconds), newest first, at most a page. */
    private List<Map<String, Object>> messages(ApiServer.Account user, int type, long before, int pageSize) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement kept : data("me/messages.json").getAsJsonArray()) {
            Map<String, Object> message = GSON.fromJson(kept, Map.class);
            message.put("id", kept.getAsJsonObject().get("id").getAsInt());
            message.put("type", kept.getAsJsonObject().get("type").getAsInt());
            message.put("add_time", started - kept.getAsJsonObject().get("days_ago").getAsLong() * DAY - (int) message.get("id") * 600);
            all.add(message);
        }
        all.addAll(ownMessages.getOrDefault(user.user_id, new ArrayList<>()));
        List<Map<String, Object>> page = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Map<String, Object> message : all) {
            long time = ((Number) message.get("add_time")).longValue();
            if ((int) message.get("type") == type && time < before) {
                Map<String, Object> entry = new HashMap<>(message);
                entry.put("user_id", user.user_id);
                entry.put("add_time", (int) time);
                entry.put("add_time_str", format.format(new Date(time * 1000)));
                entry.put("is_read", read.getOrDefault(user.user_id, new HashSet<>()).contains((int) message.get("id")) ? 1 : 0);
                page.add(entry);
            }
        }
        page.sort((a, b) -> Integer.compare((int) b.get("add_time"), (int) a.get("add_time")));
        return new ArrayList<>(page.subList(0, Math.min(pageSize, page.size())));
    }

    /** Keeps today as a day the pupil signed in. */
    void signIn(long userId) {
        signDays.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet()).add(today());
    }

    /** Keeps today as a day the pupil signed in; the gold of the sign-in rule for the days signed in a row, in its cycle. */
    int signInGold(ApiServer.Account user) {
        signIn(user.user_id);
        JsonArray rules = data("me/sign_rules.json").getAsJsonArray();
        int cycle = 0;
        for (JsonElement rule : rules) {
            cycle = Math.max(cycle, rule.getAsJsonObject().get("sign_time").getAsInt());
        }
        int day = (signedDays(user) - 1) % cycle + 1;
        for (JsonElement rule : rules) {
            if (rule.getAsJsonObject().get("sign_time").getAsInt() == day) {
                return rule.getAsJsonObject().get("sign_gold").getAsInt();
            }
        }
        return 0;
    }

    /** Whether the pupil signed in on the day (days since the epoch, local). */
    boolean signedOn(long userId, long day) {
        return signDays.getOrDefault(userId, new HashSet<>()).contains(day);
    }

    /** The days the pupil signed in one after another, up to today or yesterday. */
    private int signedDays(ApiServer.Account user) {
        Set<Long> days = signDays.getOrDefault(user.user_id, new HashSet<>());
        long day = days.contains(today()) ? today() : today() - 1;
        int count = 0;
        while (days.contains(day - count)) {
            count++;
        }
        return count;
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + java.util.TimeZone.getDefault().getOffset(now)) / (DAY * 1000);
    }
}
