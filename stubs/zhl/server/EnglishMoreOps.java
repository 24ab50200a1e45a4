package zhl.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The API server stand-in's operations of more English (dubbing, picture books, AI check, the English class, quality
 * courses, live lessons), and the share settings. Content is data in data/more/: dubbing series with their clips
 * (material, video, subtitles, served as an SRT built from the data) and others' dubs; picture books (pages, the first free, words and
 * quizzes, served as the zip the program unpacks: lrc.json, mp3/, pic/, quiz/); the class's classmates (its teacher
 * is the English teacher of the class joined, as the me-and-classes part keeps it), roster, gifts, notices and the
 * classmates' asks for gifts that every pupil gets; quality courses; live lessons,
 * whose status follows the clock. What the pupil sends is kept for
 * the server's life: dubs (with plays, praises and comments, seen by every user), picture-book results and PKs, AI
 * check records, praises, gifts given and asked for (with the pupil's answer to an ask), class messages read,
 * roster claims, the quality courses opened, live praises and follows. Where another
 * party would act, the stand-in acts at once and plainly: the recognition engine of the AI check reads a photo that
 * the storage keeps as the next page of the workbook in data/more/ai.json and marks its written answers against the
 * page's key (else it finds nothing); the teacher gives a falsely claimed name to the pupil who reports it.
 */
class EnglishMoreOps extends Ops {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private JsonObject dubbing;
    private JsonObject books;
    /** Every dub, of every user: the data's others' dubs first, then those the pupils send. */
    private final List<Map<String, Object>> dubs = new CopyOnWriteArrayList<>();
    /** Plays of each material's video. */
    private final Map<Integer, Integer> plays = new ConcurrentHashMap<>();
    /** By user: book id to its results (best score of each kind, reads). */
    private final Map<Long, Map<Integer, Map<String, Integer>>> bookResults = new ConcurrentHashMap<>();
    /** PK records by record id: the pupil against an earlier reader of the book. */
    private final Map<Integer, Map<String, Object>> pks = new ConcurrentHashMap<>();

    EnglishMoreOps(ApiServer server) {
        super(server);
    }

    @Override
    boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "course.inner.getdubrecord":
                succeed(answer, series(0, false));
                break;
            case "course.inner.getdubrecordinchange":
                // Another look at one series: its courses' clips in another order; the program keeps the series' name.
                succeed(answer, series((int) number(params, "series_type", 0), true));
                break;
            case "course.inner.getdubrecordlist":
                answerCourseClips(params, answer);
                break;
            case "course.inner.getcatalogresources":
                JsonObject clip = clip((int) number(params, "catalog_id", 0));
                if (clip == null) {
                    fail(answer, "暂无该课的资源");
                    break;
                }
                succeed(answer, Collections.singletonList(resource(clip)));
                break;
            case "course.dub.getrankbymaterialid":
                succeed(answer, rank((int) number(params, "material_id", 0), user));
                break;
            case "course.dub.submitplayrecord":
                int played = (int) number(params, "resource_id", 0);
                if (number(params, "type", 1) == 2) {
                    Map<String, Object> dub = dub(played);
                    if (dub != null) {
                        dub.put("play_count", (Integer) dub.get("play_count") + 1);
                    }
                } else {
                    plays.merge(played, 1, Integer::sum);
                }
                succeed(answer, null);
                break;
            case "course.dub.submitdubresult":
                JsonObject dubbed = clip((int) number(params, "catalog_id", 0));
                if (dubbed == null) {
                    fail(answer, "没有这段配音");
                    break;
                }
                seedDubs();
                Map<String, Object> dub = newDub(user.user_id, user.real_name, dubbed, (int) number(params, "score", 0),
                        (int) number(params, "star", 0));
                dub.put("user_audio_url", text(params, "user_audio_url"));
                Map<String, Object> submitted = new HashMap<>();
                submitted.put("dub_id", dub.get("dub_id"));
                succeed(answer, submitted);
                break;
            case "course.inner.submitcoursedubresult":
            case "exercise.shomework.submithomeworkdubresult":
                Map<String, Object> homeworkDub = dub((int) number(params, "dub_id", 0));
                if (homeworkDub == null) {
                    fail(answer, "没有这条配音");
                    break;
                }
                homeworkDub.put("homework_id", number(params, "homework_id", 0));
                server.part(HomeworkOps.class).itemDone(user, number(params, "homework_id", 0), 5,
                        ((Number) homeworkDub.getOrDefault("score", 0)).longValue() * 100);
                Map<String, Object> gold = new HashMap<>();
                gold.put("gold", 0);
                succeed(answer, gold);
                break;
            case "course.dub.getdubrecordbydubid":
                Map<String, Object> found = dub((int) number(params, "dub_id", 0));
                if (found == null) {
                    fail(answer, "该配音已删除");
                    break;
                }
                succeed(answer, dubView(found, user));
                break;
            case "course.dub.getdubrecordList":
                seedDubs();
                List<Object> own = new ArrayList<>();
                for (Map<String, Object> each : dubs) {
                    if (each.get("add_user_id").equals(number(params, "add_uid", 0))) {
                        own.add(0, dubView(each, user));
                    }
                }
                succeed(answer, page(own, params));
                break;
            case "course.dub.adddubpraise":
                JsonArray praised = params.getAsJsonArray("dub_ids");
                for (int i = 0; i < praised.size(); i++) {
                    Map<String, Object> each = dub(praised.get(i).getAsInt());
                    if (each != null) {
                        @SuppressWarnings("unchecked")
                        Set<Long> praises = (Set<Long>) each.get("praises");
                        if (params.getAsJsonArray("status").get(i).getAsInt() == 1) {
                            praises.add(user.user_id);
                        } else {
                            praises.remove(user.user_id);
                        }
                    }
                }
                succeed(answer, null);
                break;
            case "course.dub.getdubcommentmodules":
                succeed(answer, dubbing().get("comment_modules"));
                break;
            case "course.dub.adddubcomment":
            case "course.dub.getdubcomments":
            case "course.dub.deldubcommentbyid":
                answerComments(op, params, user, answer);
                break;
            case "config.common.getshareconfig":
                Map<String, Object> share = new HashMap<>();
                share.put("type", number(params, "type", 0));
                share.put("title", "一起来学英语");
                share.put("content", "我在这里学英语，快来看看吧！");
                share.put("share_url", server.getUrl() + "/app/views/share/index.html");
                share.put("image_url", fileUrl("share/logo.png"));
                succeed(answer, Collections.singletonList(share));
                break;
            default:
                return answerBooks(op, params, user, answer);
        }
        return true;
    }

    /** The dubbing series (all, or the one of the type with its clips shuffled), without the clips' material. */
    private List<JsonObject> series(int type, boolean shuffled) {
        List<JsonObject> answered = new ArrayList<>();
        for (JsonElement each : dubbing().getAsJsonArray("series")) {
            JsonObject series = each.getAsJsonObject().deepCopy();
            if (type != 0 && series.get("series_type").getAsInt() != type) {
                continue;
            }
            for (JsonElement course : series.getAsJsonArray("course_info")) {
                for (JsonElement catalog : course.getAsJsonObject().getAsJsonArray("course_catalog_list")) {
                    JsonObject clip = catalog.getAsJsonObject();
                    Integer count = plays.get(clip(clip.get("catalog_id").getAsInt()).get("material_id").getAsInt());
                    clip.addProperty("play_count", count == null ? 0 : count);
                    clip.addProperty("course_id", course.getAsJsonObject().get("course_id").getAsInt());
                }
                if (shuffled) {
                    List<JsonElement> clips = new ArrayList<>();
                    course.getAsJsonObject().getAsJsonArray("course_catalog_list").forEach(clips::add);
                    Collections.shuffle(clips);
                    JsonArray reordered = new JsonArray();
                    clips.forEach(reordered::add);
                    course.getAsJsonObject().add("course_catalog_list", reordered);
                }
            }
            answered.add(series);
        }
        return answered;
    }

    /** course.inner.getdubrecordlist: a page of one course's clips. */
    private void answerCourseClips(JsonObject params, Map<String, Object> answer) {
        for (JsonObject series : series((int) number(params, "series_type", 0), false)) {
            for (JsonElement course : series.getAsJsonArray("course_info")) {
                if (course.getAsJsonObject().get("course_id").getAsLong() == number(params, "course_id", 0)) {
                    List<Object> clips = new ArrayList<>();
                    course.getAsJsonObject().getAsJsonArray("course_catalog_list").forEach(clips::add);
                    Map<String, Object> list = new HashMap<>();
                    list.put("total_num", clips.size());
                    list.put("course_catalogs", page(clips, params));
                    succeed(answer, list);
                    return;
                }
            }
        }
        fail(answer, "没有这门课程");
    }

    /** The clip of the catalog in the data, or null. */
    private JsonObject clip(int catalogId) {
        for (JsonElement each : dubbing().getAsJsonArray("clips")) {
            if (each.getAsJsonObject().get("catalog_id").getAsInt() == catalogId) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalog of the clip in the series data. */
    private JsonObject catalog(int catalogId) {
        for (JsonElement series : dubbing().getAsJsonArray("series")) {
            for (JsonElement course : series.getAsJsonObject().getAsJsonArray("course_info")) {
                for (JsonElement catalog : course.getAsJsonObject().getAsJsonArray("course_catalog_list")) {
                    if (catalog.getAsJsonObject().get("catalog_id").getAsInt() == catalogId) {
                        return catalog.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * A clip as the course resource the dubbing screens read: one material with its video, audio and subtitles, each
     * under its own id (the program keys the clip's and the dubbing's downloads and files by them).
     */
    private Map<String, Object> resource(JsonObject clip) {
        int materialId = clip.get("material_id").getAsInt();
        Map<String, Object> material = new HashMap<>();
        material.put("material_id", materialId);
        material.put("material_title", clip.get("title").getAsString());
        material.put("material_content", clip.get("content").getAsString());
        material.put("degree", clip.get("degree").getAsInt());
        material.put("remark", clip.get("remark").getAsString());
        material.put("image_url", catalog(clip.get("catalog_id").getAsInt()).get("image_url").getAsString());
        material.put("video_id", clip.get("video_id").getAsInt());
        material.put("video_url", fileUrl("dub/" + materialId + ".mp4"));
        material.put("audio_id", clip.get("audio_id").getAsInt());
        material.put("audio_url", fileUrl("dub/" + materialId + ".mp3"));
        material.put("srt_url", fileUrl("dub/" + materialId + ".srt"));
        Map<String, Object> resource = new HashMap<>();
        resource.put("catalog_id", clip.get("catalog_id").getAsInt());
        resource.put("module_id", clip.get("module_id").getAsInt());
        resource.put("title", clip.get("title").getAsString());
        // 1: free to dub, as the catalog marks it.
        resource.put("lock", catalog(clip.get("catalog_id").getAsInt()).get("lock").getAsInt());
        resource.put("content", Collections.singletonList(material));
        return resource;
    }

    /** The material's dubs ranked by score and by praises, each with whether the user praised it. */
    private Map<String, Object> rank(int materialId, ApiServer.Account user) {
        seedDubs();
        List<Map<String, Object>> ofMaterial = new ArrayList<>();
        for (Map<String, Object> dub : dubs) {
            if (dub.get("material_id").equals(materialId)) {
                ofMaterial.add(dub);
            }
        }
        Map<String, Object> rank = new HashMap<>();
        rank.put("finish_count", ofMaterial.size());
        ofMaterial.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        rank.put("finish_rank_list", ranking(ofMaterial, user));
        ofMaterial.sort((a, b) -> ((Set<?>) b.get("praises")).size() - ((Set<?>) a.get("praises")).size());
        rank.put("praise_rank_list", ranking(ofMaterial, user));
        return rank;
    }

    private List<Object> ranking(List<Map<String, Object>> ranked, ApiServer.Account user) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> dub : ranked) {
            Map<String, Object> row = new HashMap<>();
            row.put("dub_id", dub.get("dub_id"));
            row.put("add_uid", dub.get("add_user_id"));
            row.put("user_name", dub.get("user_name"));
            row.put("avatar_url", dub.get("avatar_url"));
            row.put("add_time_str", TIME.format(new Date((Long) dub.get("add_time"))));
            row.put("praise_count", ((Set<?>) dub.get("praises")).size());
            row.put("if_praise", ((Set<?>) dub.get("praises")).contains(user.user_id) ? 1 : 0);
            row.put("sort", rows.size() + 1);
            rows.add(row);
        }
        return rows;
    }

    /** Keeps a new dub of the clip by the user. */
    private Map<String, Object> newDub(long userId, String userName, JsonObject clip, int score, int star) {
        Map<String, Object> dub = new ConcurrentHashMap<>();
        dub.put("dub_id", dubs.size() + 1);
        dub.put("add_user_id", userId);
        dub.put("user_name", userName == null ? "" : userName);
        dub.put("avatar_url", fileUrl("avatar/" + userId + ".png"));
        dub.put("catalog_id", clip.get("catalog_id").getAsInt());
        dub.put("material_id", clip.get("material_id").getAsInt());
        dub.put("module_id", clip.get("module_id").getAsInt());
        dub.put("title", clip.get("title").getAsString());
        dub.put("image_url", catalog(clip.get("catalog_id").getAsInt()).get("image_url").getAsString());
        dub.put("user_audio_url", fileUrl("dub/" + clip.get("material_id").getAsInt() + ".mp3"));
        dub.put("user_video_url", fileUrl("dub/" + clip.get("material_id").getAsInt() + ".mp4"));
        dub.put("score", score);
        dub.put("star", star);
        dub.put("add_time", System.currentTimeMillis());
        dub.put("play_count", 0);
        dub.put("praises", ConcurrentHashMap.newKeySet());
        dub.put("comments", new CopyOnWriteArrayList<Map<String, Object>>());
        dubs.add(dub);
        return dub;
    }

    /** The others' dubs of the data, kept from the first use on, a day apart. */
    private synchronized void seedDubs() {
        if (!dubs.isEmpty()) {
            return;
        }
        JsonArray seeded = dubbing().getAsJsonArray("dubs");
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject each = seeded.get(i).getAsJsonObject();
            Map<String, Object> dub = newDub(each.get("add_user_id").getAsLong(), each.get("user_name").getAsString(),
                    clip(each.get("catalog_id").getAsInt()), each.get("score").getAsInt(), each.get("star").getAsInt());
            dub.put("add_time", System.currentTimeMillis() - (seeded.size() - i) * 86400000L);
        }
    }

    private Map<String, Object> dub(int dubId) {
        seedDubs();
        for (Map<String, Object> dub : dubs) {
            if (dub.get("dub_id").equals(dubId)) {
                return dub;
            }
        }
        return null;
    }

    /** A dub as the user sees it. */
    private Map<String, Object> dubView(Map<String, Object> dub, ApiServer.Account user) {
        Map<String, Object> view = new HashMap<>(dub);
        view.remove("praises");
        view.remove("comments");
        view.put("status", ((Set<?>) dub.get("praises")).contains(user.user_id) ? 1 : 0);
        view.put("praise_count", ((Set<?>) dub.get("praises")).size());
        view.put("comment_count", ((List<?>) dub.get("comments")).size());
        view.put("add_time_str", TIME.format(new Date((Long) dub.get("add_time"))));
        return view;
    }

    /** A dub's comments: added, listed newest first (the user may delete his own), deleted by their writer. */
    @SuppressWarnings("unchecked")
    private void answerComments(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        Map<String, Object> dub = dub((int) number(params, "dub_id", 0));
        if (dub == null) {
            fail(answer, "该配音已删除");
            return;
        }
        List<Map<String, Object>> comments = (List<Map<String, Object>>) dub.get("comments");
        if (op.equals("course.dub.adddubcomment")) {
            Map<String, Object> comment = new HashMap<>();
            comment.put("id", comments.size() + 1);
            comment.put("dub_id", dub.get("dub_id"));
            comment.put("content", text(params, "content"));
            comment.put("add_user_id", user.user_id);
            comment.put("user_name", user.real_name);
            comment.put("avatar_url", fileUrl("avatar/" + user.user_id + ".png"));
            comment.put("add_time_str", TIME.format(new Date()));
            comments.add(0, comment);
            succeed(answer, null);
        } else if (op.equals("course.dub.getdubcomments")) {
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> comment : comments) {
                Map<String, Object> row = new HashMap<>(comment);
                row.put("if_can_del", comment.get("add_user_id").equals(user.user_id) ? 1 : 0);
                shown.add(row);
            }
            succeed(answer, page(shown, params));
        } else if (comments.removeIf(comment -> comment.get("id").equals((int) number(params, "dub_comment_id", 0))
                && comment.get("add_user_id").equals(user.user_id))) {
            succeed(answer, null);
        } else {
            fail(answer, "只能删除自己的评论");
        }
    }

    /** The page (page_no from 0, page_size) of the list. */
    private static List<Object> page(List<Object> list, JsonObject params) {
        int size = (int) number(params, "page_size", 20);
        int from = (int) number(params, "page_no", 0) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private synchronized JsonObject dubbing() {
        return dubbing != null ? dubbing : (dubbing = data("more/dubbing.json").getAsJsonObject());
    }

    private synchronized JsonObject books() {
        return books != null ? books : (books = data("more/books.json").getAsJsonObject());
    }

    /** Picture books (ZHL Time and ABC Time): shelves, book info, results, PK. */
    private boolean answerBooks(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        int bookId = (int) number(params, "book_id", 0);
        switch (op) {
            case "koreabook.book.getbookshelf":
                Map<Integer, Map<String, Object>> shelves = new java.util.LinkedHashMap<>();
                for (JsonObject book : books(number(params, "subject_id", 2))) {
                    Map<String, Object> shelf = shelves.computeIfAbsent(book.get("cid").getAsInt(), cid -> new HashMap<>());
                    shelf.put("cat_id", book.get("cid").getAsInt());
                    shelf.put("cat_name", book.get("cat_name").getAsString());
                    @SuppressWarnings("unchecked")
                    List<Object> shelved = (List<Object>) shelf.computeIfAbsent("books", none -> new ArrayList<>());
                    shelved.add(course(book, shelved.size() + 1));
                }
                succeed(answer, new ArrayList<>(shelves.values()));
                break;
            case "koreabook.book.getrandomcourses":
                List<JsonObject> shuffled = books(number(params, "subject_id", 2));
                Collections.shuffle(shuffled);
                List<Object> picked = new ArrayList<>();
                for (JsonObject book : shuffled.subList(0, Math.min(4, shuffled.size()))) {
                    picked.add(course(book, picked.size() + 1));
                }
                succeed(answer, picked);
                break;
            case "koreabook.book.getcourseplaylist":
                List<Object> playlist = new ArrayList<>();
                for (JsonObject book : books(number(params, "subject_id", 2))) {
                    Map<String, Object> audio = new HashMap<>();
                    audio.put("book_id", book.get("id").getAsInt());
                    audio.put("book_name", book.get("book_name").getAsString());
                    audio.put("book_name_cn", book.get("book_name_cn").getAsString());
                    audio.put("author", book.get("author").getAsString());
                    audio.put("cid", book.get("cid").getAsInt());
                    audio.put("cat_name", book.get("cat_name").getAsString());
                    audio.put("cover_image_url", fileUrl("books/" + book.get("id").getAsInt() + ".jpg"));
                    audio.put("full_audio_id", book.get("id").getAsInt());
                    audio.put("full_audio_url", fileUrl("books/" + book.get("id").getAsInt() + ".mp3"));
                    audio.put("full_audio_time", book.getAsJsonArray("pages").size() * 3);
                    audio.put("book_type", number(params, "picture_book_type", 2));
                    playlist.add(audio);
                }
                succeed(answer, playlist);
                break;
            case "abctime.book.getabccats":
                succeed(answer, books().get("levels"));
                break;
            case "abctime.book.getabcscene":
                Map<String, Map<String, Object>> scenes = new java.util.LinkedHashMap<>();
                for (JsonObject book : books(2)) {
                    if (book.get("cid").getAsLong() == number(params, "cid", 0)) {
                        Map<String, Object> scene = scenes.computeIfAbsent(book.get("scene").getAsString(), name -> new HashMap<>());
                        scene.put("cat_id", book.get("cid").getAsInt());
                        scene.put("scene", book.get("scene").getAsString());
                        @SuppressWarnings("unchecked")
                        List<Object> inScene = (List<Object>) scene.computeIfAbsent("book", none -> new ArrayList<>());
                        inScene.add(bookInfo(book, user, 1));
                    }
                }
                succeed(answer, new ArrayList<>(scenes.values()));
                break;
            case "abctime.book.getbookinfo":
                JsonObject book = book(bookId);
                if (book == null) {
                    fail(answer, "该绘本不存在");
                    break;
                }
                succeed(answer, bookInfo(book, user, (int) number(params, "picture_book_type", 1)));
                break;
            case "abctime.book.getrecommendbook":
                List<Object> recommended = new ArrayList<>();
                for (JsonObject other : books(2)) {
                    if (other.get("id").getAsInt() != bookId && recommended.size() < 3) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("id", other.get("id").getAsInt());
                        row.put("book_name", other.get("book_name").getAsString());
                        row.put("pic", fileUrl("books/" + other.get("id").getAsInt() + ".jpg"));
                        row.put("cid", other.get("cid").getAsInt());
                        row.put("cat_name", other.get("cat_name").getAsString());
                        row.put("scene", other.get("scene").getAsString());
                        row.put("is_read", results(user, other.get("id").getAsInt()).containsKey("read_num") ? 1 : 0);
                        row.put("lock", locked(other));
                        recommended.add(row);
                    }
                }
                succeed(answer, recommended);
                break;
            case "pay.abcproduct.getabcmemberproductbycid":
                // The level's year is listed (prices in hundredths of a yuan); nothing is ever sold here.
                Map<String, Object> product = new HashMap<>();
                product.put("id", 1);
                product.put("cat_id", number(params, "cid", 0));
                for (JsonElement level : books().getAsJsonArray("levels")) {
                    if (level.getAsJsonObject().get("cat_id").getAsLong() == number(params, "cid", 0)) {
                        product.put("cat_name", level.getAsJsonObject().get("cat_name").getAsString());
                    }
                }
                product.put("des", "解锁本级别全部绘本");
                product.put("price", 19800.0);
                product.put("member_price", 16800.0);
                product.put("show_price", 29800.0);
                product.put("month_count", 12);
                succeed(answer, product);
                break;
            case "abctime.book.submitreadresult":
                // Type 2 is the practice (listening and reading) of ABC Time and the follow-reading of ZHL Time, 1 the reading.
                keepBest(user, bookId, number(params, "type", 1) == 2 ? "practice_score_max" : "read_score_max", params);
                results(user, bookId).merge("read_num", 1, Integer::sum);
                succeed(answer, record(bookId, params));
                break;
            case "abctime.book.submitquizresult":
                keepBest(user, bookId, "quiz_score_max", params);
                succeed(answer, record(bookId, params));
                break;
            case "abctime.book.submitwordresult":
                keepBest(user, bookId, "word_score_max", params);
                succeed(answer, record(bookId, params));
                break;
            case "abctime.book.getwordpkuser":
            case "abctime.book.getsentencepkuser":
                succeed(answer, newPk(user, bookId, op.contains("word") ? 1 : 2));
                break;
            case "abctime.book.submitwordpkresult":
            case "abctime.book.submitsentencepkresult":
                Map<String, Object> pk = pks.get((int) number(params, "pk_record_id", 0));
                if (pk == null || !pk.get("pk_user_id").equals(user.user_id)) {
                    fail(answer, "PK记录不存在");
                    break;
                }
                int score = (int) number(params, "score", 0);
                int opponent = (Integer) pk.get("be_pk_score");
                pk.put("pk_score", score);
                pk.put("if_pk_win", score > opponent ? 1 : score == opponent ? -1 : 0);
                JsonElement answers = params.get(op.contains("word") ? "user_answer" : "sentence_result");
                if (answers != null) {
                    pk.put(op.contains("word") ? "pk_user_quiz_answer" : "pk_user_sentence_result", answers);
                }
                keepBest(user, bookId, op.contains("word") ? "word_pk_score_max" : "sentence_pk_score_max", params);
                results(user, bookId).put(op.contains("word") ? "record_id_word" : "record_id_sentence", (Integer) pk.get("record_id"));
                succeed(answer, null);
                break;
            case "abctime.book.getwordpkresult":
            case "abctime.book.getsentencepkresult":
                Map<String, Object> result = pks.get((int) number(params, "record_id", 0));
                if (result == null) {
                    fail(answer, "PK记录不存在");
                    break;
                }
                succeed(answer, result);
                break;
            case "abctime.book.getpkreward":
                Map<String, Object> won = pks.get((int) number(params, "record_id", 0));
                Map<String, Object> reward = new HashMap<>();
                reward.put("gold", won != null && Integer.valueOf(1).equals(won.get("if_pk_win")) ? 5 : 0);
                succeed(answer, reward);
                break;
            case "exercise.shomework.submithomeworkabcquizresult":
            case "exercise.shomework.submithomeworkabcreadresult":
            case "exercise.shomework.submithomeworkabcpkresult":
            case "exercise.shomework.submithomeworkabcsentenceresult":
                Map<String, Object> homework = new HashMap<>();
                for (Map.Entry<String, JsonElement> param : params.entrySet()) {
                    homework.put(param.getKey(), param.getValue());
                }
                homework.put("student_id", user.user_id);
                // A PK's result names its PK record (the book's page fetches the PK by it); word and sentence PKs apart.
                homework.putIfAbsent("record_id", homeworkResults.size() + 1);
                String part = op.substring(op.lastIndexOf("abc") + 3).replace("result", "");
                homeworkResults.put(homeworkKey(user.user_id, params, part.equals("pk") ? "pk" + text(params, "type") : part), homework);
                server.part(HomeworkOps.class).itemDone(user, number(params, "homework_id", 0), 9, number(params, "score", 0));
                succeed(answer, record(bookId, params));
                break;
            case "exercise.homeworkreport.gethomeworkabcquizreport":
            case "exercise.homeworkreport.gethomeworkabcsentencereport":
                String kind = op.contains("quiz") ? "quiz" : number(params, "type", 1) == 2 ? "sentence" : "read";
                Map<String, Object> report = homeworkResults.get(homeworkKey(number(params, "student_id", user.user_id), params, kind));
                if (report == null) {
                    fail(answer, "还没有完成这项作业");
                    break;
                }
                succeed(answer, report);
                break;
            case "exercise.homeworkreport.gethomeworkabcbookreport":
                // Each part of the book's homework by its type (1 read, 2 practice, 3 quiz, 4 word PK, 5 sentence PK):
                // the pupil's result, its score -1 while not done.
                String[] kinds = {"read", "sentence", "quiz", "pk4", "pk5"};
                List<Map<String, Object>> parts = new ArrayList<>();
                for (int type = 1; type <= kinds.length; type++) {
                    Map<String, Object> done = homeworkResults.get(homeworkKey(number(params, "student_id", user.user_id), params, kinds[type - 1]));
                    Map<String, Object> kept = new HashMap<>();
                    kept.put("book_id", number(params, "book_id", 0));
                    kept.put("homework_id", number(params, "homework_id", 0));
                    kept.put("score", -1);
                    if (done != null) {
                        kept.putAll(done);
                    }
                    kept.put("type", type);
                    parts.add(kept);
                }
                succeed(answer, parts);
                break;
            case "resource.dict.en.getenwordbriefinfo":
                answerWord(text(params, "query"), answer);
                break;
            default:
                return answerAi(op, params, user, answer) || answerClass(op, params, user, answer)
                        || answerCourses(op, params, user, answer) || answerLive(op, params, user, answer);
        }
        return true;
    }

    /** By user: the AI check's records (photo homework checks and photo dictations), newest last. */
    private final Map<Long, List<Map<String, Object>>> aiRecords = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger aiRecordIds = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * The AI photo check. The recognition engine can't be had: a photo is kept as a record that the stand-in has
     * checked at once ({@link #check}); one with nothing found (match status 2) the program shows as such.
     */
    private boolean answerAi(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        List<Map<String, Object>> records = aiRecords.computeIfAbsent(user.user_id, id -> new CopyOnWriteArrayList<>());
        String kind = op.startsWith("zxf.checkworddictation.") ? "dictation" : "aicorrect";
        switch (op) {
            case "zxf.aicorrect.submitaiimage":
            case "zxf.checkworddictation.submitimage":
                Map<String, Object> record = new ConcurrentHashMap<>();
                record.put("id", aiRecordIds.incrementAndGet());
                record.put("kind", kind);
                record.put("subject_id", (int) number(params, "subject_id", 0));
                record.put("add_time", System.currentTimeMillis() / 1000);
                record.put("ai_img_url", text(params, "image_url"));
                record.put("ai_img_width", (int) number(params, "image_width", 0));
                record.put("ai_img_height", (int) number(params, "image_height", 0));
                check(record, kind.equals("aicorrect") ? records.stream().filter(each -> each.get("kind").equals(kind)).count() : -1);
                record.put("share", 0);
                record.put("error_feedback", 0);
                records.add(record);
                if (kind.equals("dictation")) {
                    succeed(answer, record.get("id"));
                } else {
                    Map<String, Object> uploaded = new HashMap<>();
                    uploaded.put("record_id", record.get("id"));
                    succeed(answer, uploaded);
                }
                break;
            case "zxf.aicorrect.getairecordinfo":
            case "zxf.checkworddictation.getairecordinfo":
                Map<String, Object> found = aiRecord(records, (int) number(params, "record_id", 0));
                if (found == null) {
                    fail(answer, "该批改记录不存在");
                    break;
                }
                succeed(answer, found);
                break;
            case "zxf.aicorrect.getaihistorylist":
            case "zxf.checkworddictation.getaihistorylist":
                // The history of the tab's subject (英语 or 数学) alone.
                List<Object> history = new ArrayList<>();
                for (Map<String, Object> each : records) {
                    if (each.get("kind").equals(kind) && each.get("subject_id").equals((int) number(params, "subject_id", 0))) {
                        history.add(0, each);
                    }
                }
                succeed(answer, page(history, params));
                break;
            case "zxf.aicorrect.deleteairecord":
            case "zxf.checkworddictation.deleteairecord":
                JsonArray ids = params.getAsJsonArray("id_list");
                records.removeIf(each -> each.get("kind").equals(kind) && ids.contains(new com.google.gson.JsonPrimitive((Integer) each.get("id"))));
                succeed(answer, new ArrayList<>());
                break;
            case "zxf.aicorrect.getaivideoresource":
                Map<String, Object> video = new HashMap<>();
                video.put("video_url", fileUrl("ai/example.mp4"));
                succeed(answer, video);
                break;
            case "zxf.aicorrect.changeaiquestionresult":
            case "zxf.aicorrect.submitaierrorresulttwo":
                // An answer of a checked page, by its option id (a report sends it as record_id): a change marks it
                // changed, right or wrong; a report marks it and its record reported.
                boolean change = op.endsWith("changeaiquestionresult");
                long optionId = number(params, change ? "option_id" : "record_id", 0);
                for (Map<String, Object> each : records) {
                    JsonArray questions = new com.google.gson.JsonParser().parse((String) each.get("match_result")).getAsJsonArray();
                    for (JsonElement question : questions) {
                        for (JsonElement option : question.getAsJsonObject().getAsJsonArray("data")) {
                            if (option.getAsJsonObject().get("option_id").getAsLong() == optionId) {
                                option.getAsJsonObject().addProperty(change ? "change_status" : "error_feedback", 1);
                                if (change) {
                                    option.getAsJsonObject().addProperty("change_correct", number(params, "change_correct", 0));
                                } else {
                                    each.put("error_feedback", 1);
                                }
                                each.put("match_result", questions.toString());
                                succeed(answer, null);
                                return true;
                            }
                        }
                    }
                }
                fail(answer, "没有找到这道题");
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Checks the photo at once: a photo that the storage keeps is read as the pupil's next page of the data's workbook
     * (the pages in turn; earlier is the number of the pupil's earlier checks, -1 for a dictation, which finds nothing),
     * each answer written on it marked against the page's key; else nothing is found (match status 2).
     */
    private void check(Map<String, Object> record, long earlier) {
        JsonArray pages = data("more/ai.json").getAsJsonObject().getAsJsonArray("pages");
        JsonArray questions = new JsonArray();
        int right = 0;
        int count = 0;
        if (earlier >= 0 && server.storedObject((String) record.get("ai_img_url")) != null) {
            questions = pages.get((int) (earlier % pages.size())).getAsJsonObject().getAsJsonArray("questions").deepCopy();
        }
        for (JsonElement question : questions) {
            question.getAsJsonObject().addProperty("record_id", (Integer) record.get("id"));
            question.getAsJsonObject().addProperty("support_type", 1);
            for (JsonElement written : question.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject answer = written.getAsJsonObject();
                int correct = answer.get("ori_answer").equals(answer.get("content")) ? 1 : 0;
                answer.add("question_id", question.getAsJsonObject().get("question_id"));
                answer.addProperty("correct", correct);
                answer.addProperty("change_correct", correct);
                answer.addProperty("change_status", 0);
                right += correct;
                count++;
            }
        }
        record.put("match_status", count > 0 ? 1 : 2);
        record.put("match_result", questions.toString());
        record.put("question_num", count);
        record.put("correct_rate", count > 0 ? right * 100 / count : 0);
    }

    private static Map<String, Object> aiRecord(List<Map<String, Object>> records, int id) {
        for (Map<String, Object> record : records) {
            if (record.get("id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    private JsonObject classData;
    /** Praises by the praised user: who praised, when. */
    private final Map<Long, List<Map<String, Object>>> praises = new ConcurrentHashMap<>();
    /** Gifts by the user who got them (id to count), and the gift messages (given or asked for) to each user. */
    private final Map<Long, Map<Integer, Integer>> gifts = new ConcurrentHashMap<>();
    private final Map<Long, Integer> giftMessages = new ConcurrentHashMap<>();
    /** Every gift given or asked for: from, to, gift, count, asked, time, the answer to an ask (do_with_status). */
    private final List<Map<String, Object>> giftEvents = new CopyOnWriteArrayList<>();
    /** The pupils whom the data's classmates have asked for gifts; the class messages each pupil has read. */
    private final Set<Long> asked = ConcurrentHashMap.newKeySet();
    private final Map<Long, Set<Integer>> classRead = new ConcurrentHashMap<>();
    /** The class roster's names claimed: sid to the user who claimed it. */
    private final Map<Long, Long> claims = new ConcurrentHashMap<>();

    private synchronized JsonObject classData() {
        return classData != null ? classData : (classData = data("more/class.json").getAsJsonObject());
    }

    /**
     * The English class: its students (the teacher, the data's classmates and the pupil), praise, gifts, the
     * roster whose names pupils claim. Where the teacher would act on a false claim, the stand-in acts at once:
     * the name goes to the pupil who reports it.
     */
    private boolean answerClass(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "group.classmanage.getstudentlist":
                List<Object> students = new ArrayList<>();
                if (teacher(user) != null) {
                    students.add(student(teacher(user).get("teacher_id").getAsLong(), teacher(user).get("teacher_name").getAsString(), 1));
                }
                for (JsonElement each : classData().getAsJsonArray("classmates")) {
                    students.add(student(each.getAsJsonObject().get("uid").getAsLong(), each.getAsJsonObject().get("real_name").getAsString(), 0));
                }
                students.add(student(user.user_id, user.real_name, 0));
                // The students' pages count from 1.
                JsonObject fromOne = params.deepCopy();
                fromOne.addProperty("page_no", number(params, "page_no", 1) - 1);
                succeed(answer, page(students, fromOne));
                break;
            case "group.classmanage.getclassgoldranking":
            case "group.classmanage.getclasspkranking":
            case "group.classmanage.getstarrankbyclassid":
                succeed(answer, billboard(op, user));
                break;
            case "oral.spokenmanager.getuserlearninfo":
                long learner = number(params, "user_id", user.user_id);
                List<Map<String, Object>> got = praises.getOrDefault(learner, new ArrayList<>());
                Map<String, Object> info = new HashMap<>();
                info.put("real_name", name(learner, user));
                info.put("nick_name", name(learner, user));
                info.put("avatar_url", fileUrl("avatar/" + learner + ".png"));
                info.put("class_name", String.valueOf(user.class_info.getOrDefault("class_name", "")));
                info.put("school_name", String.valueOf(user.class_info.getOrDefault("school_name", "")));
                info.put("praise_count", got.size());
                info.put("if_has_praise", got.stream().anyMatch(praise -> praise.get("user_id").equals(user.user_id)) ? 1 : 0);
                List<Object> praisers = new ArrayList<>();
                for (Map<String, Object> praise : got) {
                    Map<String, Object> praiser = new HashMap<>();
                    praiser.put("user_name", praise.get("real_name"));
                    praiser.put("avatar_url", praise.get("avatar_url"));
                    praisers.add(praiser);
                }
                info.put("praise_user_list", praisers);
                int[] outcomes = new int[3];
                for (Map<String, Object> pk : pks.values()) {
                    if (pk.get("pk_user_id").equals(learner) && pk.containsKey("if_pk_win")) {
                        outcomes[(Integer) pk.get("if_pk_win") + 1]++;
                    }
                }
                info.put("pk_draw_count", outcomes[0]);
                info.put("pk_lost_count", outcomes[1]);
                info.put("pk_win_count", outcomes[2]);
                succeed(answer, info);
                break;
            case "group.classmanage.submituserpraise":
                long praised = number(params, "uid", 0);
                List<Map<String, Object>> ofPraised = praises.computeIfAbsent(praised, id -> new CopyOnWriteArrayList<>());
                if (ofPraised.stream().anyMatch(praise -> praise.get("user_id").equals(user.user_id)
                        && praise.get("date_str").equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())))) {
                    fail(answer, "今天已经赞过了");
                    break;
                }
                Map<String, Object> praise = new HashMap<>();
                praise.put("user_id", user.user_id);
                praise.put("real_name", user.real_name);
                praise.put("avatar_url", fileUrl("avatar/" + user.user_id + ".png"));
                praise.put("date_str", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                praise.put("time", System.currentTimeMillis() / 1000);
                ofPraised.add(0, praise);
                succeed(answer, null);
                break;
            case "oral.spokenmanager.getpraiselist":
                Map<String, Map<String, Object>> byDate = new java.util.LinkedHashMap<>();
                for (Map<String, Object> each : praises.getOrDefault(number(params, "user_id", user.user_id), new ArrayList<>())) {
                    Map<String, Object> day = byDate.computeIfAbsent((String) each.get("date_str"), date -> new HashMap<>());
                    day.put("date_str", each.get("date_str"));
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) day.computeIfAbsent("praise_info_list", none -> new ArrayList<>());
                    list.add(each);
                }
                succeed(answer, new ArrayList<>(byDate.values()));
                break;
            case "group.classmanage.getmessagecount":
                Map<String, Object> count = new HashMap<>();
                count.put("class_message_count", classMessages(user).stream().filter(each -> each.get("do_with_status").equals(0)).count());
                count.put("gift_message_count", giftMessages.getOrDefault(user.user_id, 0));
                succeed(answer, count);
                break;
            case "oral.spokenmanager.getpkcourseid":
                Map<String, Object> course = new HashMap<>();
                course.put("course_id", classData().get("pk_course_id").getAsInt());
                succeed(answer, course);
                break;
            case "mall.gift.getgiftlist":
                List<Object> list = new ArrayList<>();
                for (JsonElement each : classData().getAsJsonArray("gifts")) {
                    list.add(gift(each.getAsJsonObject()));
                }
                succeed(answer, list);
                break;
            case "mall.gift.getmygift":
                long owner = number(params, "uid", user.user_id);
                List<Object> mine = new ArrayList<>();
                giftMessages.remove(owner);
                for (Map.Entry<Integer, Integer> each : gifts.getOrDefault(owner, new HashMap<>()).entrySet()) {
                    Map<String, Object> gift = gift(giftData(each.getKey()));
                    gift.put("number", each.getValue());
                    mine.add(gift);
                }
                succeed(answer, mine);
                break;
            case "mall.gift.givegift":
            case "mall.gift.askgift":
                if (giftData((int) number(params, "gift_id", 0)) == null) {
                    fail(answer, "没有这个礼物");
                    break;
                }
                long to = number(params, "to_uid", 0);
                if (op.endsWith("givegift")) {
                    // A shop gift (gift_type 1) is bought with the giver's gold, if the gold covers it.
                    int giftId = (int) number(params, "gift_id", 0), giftCount = (int) number(params, "count", 1);
                    if (!give(user.user_id, to, giftId, giftCount, number(params, "gift_type", 1) != 1 ? 0 : price(giftId, giftCount))) {
                        fail(answer, "智慧币不足，无法购买赠送哦");
                        break;
                    }
                }
                giftMessages.merge(to, 1, Integer::sum);
                giftEvent(user.user_id, to, (int) number(params, "gift_id", 0), (int) number(params, "count", 1),
                        op.endsWith("askgift") ? String.valueOf(params.has("request_info") ? text(params, "request_info") : "") : null, 0);
                succeed(answer, null);
                break;
            case "group.classmanage.getmessagelist":
            case "mall.gift.getmessagelist":
                List<Object> messages = new ArrayList<>(op.startsWith("mall") ? giftMessages(user) : classMessages(user));
                messages.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("time"), (Long) ((Map<?, ?>) a).get("time")));
                JsonObject pageFromOne = params.deepCopy();
                pageFromOne.addProperty("page_no", number(params, "page_no", 1) - 1);
                succeed(answer, page(messages, pageFromOne));
                break;
            case "group.classmanage.dowithmessage":
                // The English class's messages are read here; the others (a class application's answer) are the
                // me-and-classes part's.
                int read = (int) number(params, "message_id", 0);
                if (classMessages(user).stream().noneMatch(each -> each.get("id").equals(read))) {
                    return false;
                }
                classRead.computeIfAbsent(user.user_id, id -> ConcurrentHashMap.newKeySet()).add(read);
                succeed(answer, null);
                break;
            case "mall.gift.dowithmessage":
                // The pupil answers a classmate's ask: 1 gives the gift, 2 refuses.
                giftMessages(user);
                Map<String, Object> ask = giftEvents.stream().filter(each -> each.get("id").equals((int) number(params, "message_id", 0))
                        && each.get("to").equals(user.user_id) && each.get("request_info") != null).findFirst().orElse(null);
                int result = (int) number(params, "result", 0);
                if (ask == null || !ask.get("do_with_status").equals(0)) {
                    fail(answer, ask == null ? "消息不存在" : "该消息已处理");
                    break;
                }
                // The asked gift is a shop gift, bought with the pupil's gold as one given is, if the gold covers it.
                int price = price((Integer) ask.get("gift_id"), (Integer) ask.get("count"));
                if (result == 1 && !give(user.user_id, (Long) ask.get("from"), (Integer) ask.get("gift_id"), (Integer) ask.get("count"), price)) {
                    fail(answer, "智慧币不足，无法购买赠送哦");
                    break;
                }
                ask.put("do_with_status", result);
                succeed(answer, null);
                break;
            case "ketangbao.class.getclaimstate":
                Map<String, Object> state = new HashMap<>();
                state.put("claim_state", claims.containsValue(user.user_id) ? 1 : 0);
                succeed(answer, state);
                break;
            case "ketangbao.class.getrosterinfo":
                List<Object> roster = new ArrayList<>();
                for (JsonElement each : classData().getAsJsonArray("roster")) {
                    Map<String, Object> row = new HashMap<>();
                    long sid = each.getAsJsonObject().get("sid").getAsLong();
                    row.put("sid", sid);
                    row.put("real_name", each.getAsJsonObject().get("real_name").getAsString());
                    row.put("if_claim", claims.containsKey(sid) ? 1 : 0);
                    row.put("star_count", 0);
                    roster.add(row);
                }
                succeed(answer, roster);
                break;
            case "ketangbao.class.claimroster":
            case "ketangbao.class.falselyclaimname":
                long sid = number(params, "sid", 0);
                String rosterName = rosterName(sid);
                if (rosterName == null) {
                    fail(answer, "名单中没有这个名字");
                    break;
                } else if (op.endsWith("claimroster") && claims.containsKey(sid) && !claims.get(sid).equals(user.user_id)) {
                    fail(answer, "该名字已被认领");
                    break;
                }
                claims.values().removeIf(claimer -> claimer.equals(user.user_id));
                claims.put(sid, user.user_id);
                user.real_name = rosterName;
                succeed(answer, null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The class's billboard of the classmates and the pupil: gold from the gifts each got (their prices in hundredths,
     * as the program divides them), PK wins and losses from the PKs sent, praise from the praises kept; stars the
     * teacher gives, and the stand-in's teacher gives none.
     */
    private List<Map<String, Object>> billboard(String op, ApiServer.Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Long> members = new ArrayList<>();
        for (JsonElement each : classData().getAsJsonArray("classmates")) {
            members.add(each.getAsJsonObject().get("uid").getAsLong());
        }
        members.add(user.user_id);
        for (long uid : members) {
            Map<String, Object> row = new HashMap<>();
            row.put("uid", uid);
            row.put("user_name", name(uid, user));
            row.put("image_url", fileUrl("avatar/" + uid + ".png"));
            int gold = 0;
            for (Map.Entry<Integer, Integer> gift : gifts.getOrDefault(uid, new HashMap<>()).entrySet()) {
                gold += giftData(gift.getKey()).get("gold").getAsInt() * gift.getValue();
            }
            row.put("gold_value", gold);
            int[] outcomes = new int[3];
            for (Map<String, Object> pk : pks.values()) {
                if (pk.get("pk_user_id").equals(uid) && pk.containsKey("if_pk_win")) {
                    outcomes[(Integer) pk.get("if_pk_win") + 1]++;
                }
            }
            row.put("pk_draw_count", outcomes[0]);
            row.put("pk_lost_count", outcomes[1]);
            row.put("pk_win_count", outcomes[2]);
            row.put("star_count", 0);
            List<Map<String, Object>> got = praises.getOrDefault(uid, new ArrayList<>());
            row.put("praise_count", got.size());
            row.put("if_has_praise", got.stream().anyMatch(praise -> praise.get("user_id").equals(user.user_id)) ? 1 : 0);
            rows.add(row);
        }
        String by = op.endsWith("goldranking") ? "gold_value" : op.endsWith("pkranking") ? "pk_win_count" : "star_count";
        rows.sort((a, b) -> (Integer) b.get(by) - (Integer) a.get(by));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("sort", i + 1);
        }
        return rows;
    }

    private Map<String, Object> student(long uid, String name, int role) {
        Map<String, Object> student = new HashMap<>();
        student.put("uid", uid);
        student.put("real_name", name);
        student.put("avatar_url", fileUrl("avatar/" + uid + ".png"));
        student.put("role_type", role);
        return student;
    }

    /** The name of a member of the class: the pupil's own, the teacher's, else the data's. */
    private String name(long uid, ApiServer.Account user) {
        if (uid == user.user_id) {
            return user.real_name;
        } else if (teacher(user) != null && teacher(user).get("teacher_id").getAsLong() == uid) {
            return teacher(user).get("teacher_name").getAsString();
        }
        for (JsonElement each : classData().getAsJsonArray("classmates")) {
            if (each.getAsJsonObject().get("uid").getAsLong() == uid) {
                return each.getAsJsonObject().get("real_name").getAsString();
            }
        }
        return "";
    }

    private String rosterName(long sid) {
        for (JsonElement each : classData().getAsJsonArray("roster")) {
            if (each.getAsJsonObject().get("sid").getAsLong() == sid) {
                return each.getAsJsonObject().get("real_name").getAsString();
            }
        }
        return null;
    }

    /** Keeps a gift given (request_info null) or asked for, made days_ago days ago. */
    private void giftEvent(long from, long to, int giftId, int count, String requestInfo, int daysAgo) {
        Map<String, Object> event = new HashMap<>();
        event.put("id", 300000 + giftEvents.size());
        event.put("from", from);
        event.put("to", to);
        event.put("gift_id", giftId);
        event.put("count", count);
        event.put("request_info", requestInfo);
        event.put("time", System.currentTimeMillis() / 1000 - daysAgo * 24 * 3600L);
        event.put("do_with_status", 0);
        giftEvents.add(event);
    }

    /**
     * Gives the gift, its price (in hundredths; 0 for one of the giver's own gifts) taken from the giver's gold; false,
     * and nothing given, where the gold doesn't cover it.
     */
    private boolean give(long from, long to, int giftId, int count, int price) {
        if (server.part(EnglishStudyOps.class).rewardedGold(from) < price) {
            return false;
        }
        server.part(EnglishStudyOps.class).addRewardedGold(from, -price);
        gifts.computeIfAbsent(to, id -> new ConcurrentHashMap<>()).merge(giftId, count, Integer::sum);
        return true;
    }

    /** A shop gift's price: its gold (in hundredths, as the member info's gold that MclassGiftDialogFt checks) times the count. */
    private int price(int giftId, int count) {
        return giftData(giftId).get("gold").getAsInt() * count;
    }

    /** The pupil's gift messages: the gifts given and asked for by or of the pupil, the data's classmates' asks first. */
    private synchronized List<Map<String, Object>> giftMessages(ApiServer.Account user) {
        if (asked.add(user.user_id)) {
            for (JsonElement each : classData().getAsJsonArray("asks")) {
                JsonObject ask = each.getAsJsonObject();
                giftEvent(ask.get("uid").getAsLong(), user.user_id, ask.get("gift_id").getAsInt(), 1,
                        ask.get("request_info").getAsString(), ask.get("days_ago").getAsInt());
            }
        }
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> event : giftEvents) {
            boolean mine = event.get("from").equals(user.user_id);
            if (!mine && !event.get("to").equals(user.user_id)) {
                continue;
            }
            JsonObject data = giftData((Integer) event.get("gift_id"));
            String other = name((Long) event.get(mine ? "to" : "from"), user);
            Map<String, Object> message = gift(data);
            boolean ask = event.get("request_info") != null;
            message.put("message_content", mine ? (ask ? "你向" + other + "要" : "你送给" + other) + event.get("count") + "个" + data.get("name").getAsString()
                    : other + (ask ? "向你要" : "送给你") + event.get("count") + "个" + data.get("name").getAsString());
            if (ask && !mine) {
                message.put("request_user_name", other);
                message.put("request_info", event.get("request_info"));
            }
            message.put("gold", data.get("gold").getAsInt() * (Integer) event.get("count"));
            message.put("avatar_url", fileUrl("avatar/" + event.get(mine ? "to" : "from") + ".png"));
            messages.add(message(message, event.get("id"), 2, (Long) event.get("time"), (Integer) event.get("do_with_status")));
        }
        return messages;
    }

    /** The pupil's class messages: the teacher's notices of the data and the classmates' praise; read ones are 1. */
    private List<Map<String, Object>> classMessages(ApiServer.Account user) {
        List<Map<String, Object>> messages = new ArrayList<>();
        Set<Integer> read = classRead.getOrDefault(user.user_id, new HashSet<>());
        JsonArray notices = classData().getAsJsonArray("notices");
        for (int i = 0; i < notices.size(); i++) {
            Map<String, Object> notice = new HashMap<>();
            notice.put("message_content", notices.get(i).getAsJsonObject().get("content").getAsString());
            notice.put("avatar_url", fileUrl("avatar/" + (teacher(user) == null ? 0 : teacher(user).get("teacher_id").getAsLong()) + ".png"));
            long time = System.currentTimeMillis() / 1000 - notices.get(i).getAsJsonObject().get("days_ago").getAsLong() * 24 * 3600;
            messages.add(message(notice, 200000 + i, 1, time, read.contains(200000 + i) ? 1 : 0));
        }
        List<Map<String, Object>> got = praises.getOrDefault(user.user_id, new ArrayList<>());
        for (int i = 0; i < got.size(); i++) {
            Map<String, Object> praise = new HashMap<>();
            praise.put("message_content", got.get(i).get("real_name") + "赞了你");
            praise.put("avatar_url", got.get(i).get("avatar_url"));
            int id = 210000 + got.size() - 1 - i;
            messages.add(message(praise, id, 1, (Long) got.get(i).get("time"), read.contains(id) ? 1 : 0));
        }
        return messages;
    }

    /** The English teacher (subject 2) of the class the pupil joined, as the me-and-classes part keeps it; null if none. */
    private static JsonObject teacher(ApiServer.Account user) {
        if (user.class_info.get("teachers") instanceof JsonArray) {
            for (JsonElement each : (JsonArray) user.class_info.get("teachers")) {
                if (each.getAsJsonObject().get("subject_id").getAsInt() == 2) {
                    return each.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Map<String, Object> message(Map<String, Object> message, Object id, int type, long time, int status) {
        message.put("id", id);
        message.put("type", type);
        message.put("time", time);
        message.put("add_time_str", TIME.format(new Date(time * 1000)));
        message.put("do_with_status", status);
        message.put("if_expire", 0);
        return message;
    }

    private JsonObject giftData(int id) {
        for (JsonElement each : classData().getAsJsonArray("gifts")) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> gift(JsonObject data) {
        Map<String, Object> gift = new HashMap<>();
        int id = data.get("id").getAsInt();
        gift.put("id", id);
        gift.put("name", data.get("name").getAsString());
        gift.put("gold", data.get("gold").getAsInt());
        gift.put("image_url", fileUrl("gifts/" + id + ".png"));
        gift.put("dynamic_image_id", id);
        gift.put("dynamic_image_url", fileUrl("gifts/" + id + "_dynamic.png"));
        gift.put("dynamic_audio_id", id);
        gift.put("dynamic_audio_url", fileUrl("gifts/" + id + ".mp3"));
        return gift;
    }

    private JsonObject quality;
    /** By user: the quality courses opened, to the time last studied (seconds). */
    private final Map<Long, Map<Integer, Long>> studied = new ConcurrentHashMap<>();

    private synchronized JsonObject quality() {
        return quality != null ? quality : (quality = data("more/quality.json").getAsJsonObject());
    }

    /** Quality courses: categories, lists, recommended ones, a course's lessons, and the pupil's (those opened). */
    private boolean answerCourses(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        Map<Integer, Long> mine = studied.computeIfAbsent(user.user_id, id -> new ConcurrentHashMap<>());
        List<Object> courses = new ArrayList<>();
        switch (op) {
            case "teaching.course.getcoursecategorylist":
                succeed(answer, quality().get("categories"));
                return true;
            case "teaching.course.getcourselist":
            case "teaching.course.getrecommendcourselist":
            case "teaching.course.getusercourselist":
                for (JsonElement each : quality().getAsJsonArray("courses")) {
                    JsonObject course = each.getAsJsonObject();
                    int id = course.get("id").getAsInt();
                    if (op.endsWith("getcourselist") ? course.get("category").getAsLong() == number(params, "course_category_id", 0)
                            : op.endsWith("recommendcourselist") ? course.get("recommend").getAsInt() == 1 : mine.containsKey(id)) {
                        courses.add(course(course, mine.get(id)));
                    }
                }
                succeed(answer, page(courses, params));
                return true;
            case "teaching.course.getcoursecatalog":
                for (JsonElement each : quality().getAsJsonArray("courses")) {
                    JsonObject course = each.getAsJsonObject();
                    if (course.get("id").getAsLong() == number(params, "course_id", 0)) {
                        mine.put(course.get("id").getAsInt(), System.currentTimeMillis() / 1000);
                        JsonArray lessons = course.getAsJsonArray("lessons");
                        for (int i = 0; i < lessons.size(); i++) {
                            Map<String, Object> catalog = new HashMap<>();
                            catalog.put("catalog_id", course.get("id").getAsInt() * 100 + i + 1);
                            catalog.put("catalog_name", lessons.get(i).getAsString());
                            catalog.put("sort", i + 1);
                            Map<String, Object> module = new HashMap<>();
                            module.put("module_id", course.get("id").getAsInt() * 100 + i + 1);
                            module.put("name", lessons.get(i).getAsString());
                            module.put("image_url", fileUrl("quality/" + course.get("id").getAsInt() + "_" + (i + 1) + ".jpg"));
                            module.put("parise720p_url", fileUrl("quality/" + course.get("id").getAsInt() + "_" + (i + 1) + ".mp4"));
                            module.put("sort", String.valueOf(i + 1));
                            catalog.put("course_module_resp_en_list", Collections.singletonList(module));
                            courses.add(catalog);
                        }
                        succeed(answer, courses);
                        return true;
                    }
                }
                fail(answer, "没有这门课程");
                return true;
            default:
                return false;
        }
    }

    private Map<String, Object> course(JsonObject data, Long lastStudied) {
        Map<String, Object> course = new HashMap<>();
        int id = data.get("id").getAsInt();
        course.put("id", id);
        course.put("name", data.get("name").getAsString());
        course.put("image_url", fileUrl("quality/" + id + ".jpg"));
        course.put("lesson_count", data.getAsJsonArray("lessons").size());
        course.put("learn_count", (int) studied.values().stream().filter(each -> each.containsKey(id)).count());
        course.put("platform_scope", 1);
        course.put("permission_type", 0);
        course.put("has_permission", 1);
        course.put("price", 0);
        course.put("join_status", lastStudied != null ? 1 : 0);
        course.put("learn_status", lastStudied != null ? 1 : 0);
        course.put("last_study_time", lastStudied != null ? lastStudied : 0);
        return course;
    }

    /** Live lessons: what each user did in each (entered, praised), and the teachers each user follows. */
    private final Map<Integer, Set<Long>> viewers = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Long>> livePraises = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> followers = new ConcurrentHashMap<>();

    /**
     * Live lessons of the data; a lesson's status follows the clock: 1 before it starts, 2 while on, 3 after.
     * The room's IM and stream are the stand-ins' (the IM account is the pupil's own id).
     */
    private boolean answerLive(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        if (!op.startsWith("live.")) {
            return false;
        }
        int liveId = (int) number(params, "live_id", 0);
        JsonObject live = null;
        for (JsonElement each : data("more/live.json").getAsJsonObject().getAsJsonArray("lives")) {
            if (each.getAsJsonObject().get("live_id").getAsInt() == liveId) {
                live = each.getAsJsonObject();
            }
        }
        if (op.equals("live.teacher.submitattention")) {
            Set<Long> following = followers.computeIfAbsent(number(params, "teacher_uid", 0), id -> ConcurrentHashMap.newKeySet());
            if (number(params, "status", 1) == 1) {
                following.add(user.user_id);
            } else {
                following.remove(user.user_id);
            }
            succeed(answer, null);
            return true;
        } else if (live == null) {
            fail(answer, "直播不存在");
            return true;
        }
        Set<Long> watching = viewers.computeIfAbsent(liveId, id -> ConcurrentHashMap.newKeySet());
        Set<Long> praised = livePraises.computeIfAbsent(liveId, id -> ConcurrentHashMap.newKeySet());
        switch (op) {
            case "live.live.enterlive":
                watching.add(user.user_id);
                break;
            case "live.live.exitlive":
                watching.remove(user.user_id);
                break;
            case "live.live.submitlivepraise":
                if (!praised.add(user.user_id)) {
                    fail(answer, "已经点过赞了");
                    return true;
                }
                break;
            case "live.live.submitlivestatus":
                break;
            case "live.live.getlivedetail":
                long now = System.currentTimeMillis() / 1000;
                long start = now + live.get("starts_in_minutes").getAsLong() * 60;
                long end = start + live.get("minutes").getAsLong() * 60;
                long teacher = live.get("teacher_uid").getAsLong();
                Map<String, Object> detail = new HashMap<>();
                detail.put("live_id", liveId);
                detail.put("status", now < start ? 1 : now < end ? 2 : 3);
                detail.put("live_status", detail.get("status"));
                detail.put("start_time", start);
                detail.put("current_time_second", now);
                detail.put("live_time_now", Math.max(0, now - start));
                detail.put("teacher_uid", teacher);
                detail.put("teacher_name", live.get("teacher_name").getAsString());
                detail.put("teacher_avatar_url", fileUrl("avatar/" + teacher + ".png"));
                detail.put("attention_count", followers.getOrDefault(teacher, Collections.emptySet()).size());
                detail.put("if_attention", followers.getOrDefault(teacher, Collections.emptySet()).contains(user.user_id) ? 1 : 0);
                detail.put("praise_count", praised.size());
                detail.put("if_praise", praised.contains(user.user_id) ? 1 : 0);
                detail.put("room_tips", live.get("room_tips").getAsString());
                Map<String, Object> im = new HashMap<>();
                im.put("room_id", "live" + liveId);
                im.put("account", String.valueOf(user.user_id));
                im.put("token", String.valueOf(user.user_id));
                im.put("teacher_account", String.valueOf(teacher));
                detail.put("im_info", new com.google.gson.Gson().toJson(im));
                detail.put("flv_addr", fileUrl("live/" + liveId + ".flv"));
                detail.put("rtmp_status", detail.get("status").equals(2) ? 1 : 0);
                List<Object> seen = new ArrayList<>();
                for (Long viewer : watching) {
                    Map<String, Object> student = new HashMap<>();
                    student.put("uid", viewer);
                    student.put("nick_name", viewer == user.user_id ? user.real_name : String.valueOf(viewer));
                    student.put("avatar_url", fileUrl("avatar/" + viewer + ".png"));
                    seen.add(student);
                }
                Map<String, Object> audience = new HashMap<>();
                audience.put("viewer_count", watching.size());
                audience.put("student_info_list", seen);
                detail.put("student_avatar_info", audience);
                succeed(answer, detail);
                return true;
            default:
                return false;
        }
        succeed(answer, null);
        return true;
    }

    /** Homework results by student, homework, book and kind (quiz, read, pk, sentence). */
    private final Map<String, Map<String, Object>> homeworkResults = new ConcurrentHashMap<>();

    private static String homeworkKey(long studentId, JsonObject params, String kind) {
        return studentId + "/" + number(params, "homework_id", 0) + "/" + number(params, "book_id", 0) + "/" + kind;
    }

    /** The data's books of the subject (2 English, 3 Chinese). */
    private List<JsonObject> books(long subjectId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : books().getAsJsonArray("books")) {
            if (each.getAsJsonObject().get("subject_id").getAsLong() == subjectId) {
                found.add(each.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject book(int bookId) {
        for (JsonElement each : books().getAsJsonArray("books")) {
            if (each.getAsJsonObject().get("id").getAsInt() == bookId) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** A book on a shelf. */
    private Map<String, Object> course(JsonObject book, int position) {
        Map<String, Object> course = new HashMap<>();
        int id = book.get("id").getAsInt();
        course.put("id", id);
        course.put("book_name", book.get("book_name").getAsString());
        course.put("book_name_cn", book.get("book_name_cn").getAsString());
        course.put("author_name", book.get("author").getAsString());
        course.put("cat_id", book.get("cid").getAsInt());
        course.put("cat_name", book.get("cat_name").getAsString());
        course.put("scene", book.get("scene").getAsString());
        course.put("cover_image_id", id);
        course.put("cover_image_url", fileUrl("books/" + id + ".jpg"));
        course.put("synopsis_cn", book.get("synopsis_cn").getAsString());
        course.put("synopsis_english", book.get("synopsis_english").getAsString());
        course.put("synopsis_audio_id", id);
        course.put("synopsis_audio_url", fileUrl("books/" + id + "_synopsis.mp3"));
        course.put("zip_file", fileUrl("books/" + id + ".zip"));
        course.put("book_shelf_pos", position);
        course.put("lock", 0);
        return course;
    }

    /** ABC Time's lock: 1 for a book the data marks locked, as no pupil here has bought its level (memberships are none). */
    private static int locked(JsonObject book) {
        return book.has("lock") ? book.get("lock").getAsInt() : 0;
    }

    /** A book's info with the user's results: ABC Time (type 1) gets its pages, ZHL Time (2) builds them from the zip. */
    private Map<String, Object> bookInfo(JsonObject book, ApiServer.Account user, int pictureBookType) {
        Map<String, Object> info = course(book, 1);
        if (pictureBookType == 1) {
            info.put("lock", locked(book));
        }
        int id = book.get("id").getAsInt();
        for (String name : new String[]{"author", "illustrator", "grade", "read_age", "visual_style"}) {
            info.put(name, book.get(name).getAsString());
        }
        info.put("cid", book.get("cid").getAsInt());
        info.put("sid", book.get("subject_id").getAsInt());
        info.put("pic", fileUrl("books/" + id + ".jpg"));
        info.put("photo_credit", "");
        info.put("page_num", book.getAsJsonArray("pages").size());
        // The pages free to read; a page past them asks to join (memberships are none).
        info.put("vip_page_number", book.get("free_pages").getAsInt());
        info.put("words_num", book.getAsJsonArray("words").size());
        info.put("zip_version", 1);
        info.put("enable_pk", 1);
        // Every book has pages to read aloud: its practice and sentence PK are open.
        info.put("oral_status", 1);
        info.put("enable_repeat_after", 1);
        info.put("oral_ratio", 60);
        info.put("full_audio_url", fileUrl("books/" + id + ".mp3"));
        info.put("full_audio_time", book.getAsJsonArray("pages").size() * 3);
        info.put("synopsis_audio_time", 3);
        for (String best : new String[]{"read_score_max", "practice_score_max", "quiz_score_max", "word_score_max",
                "word_pk_score_max", "sentence_pk_score_max"}) {
            info.put(best, -1);
        }
        info.putAll(results(user, id));
        info.put("read_num", results(user, id).getOrDefault("read_num", 0));
        List<Object> quiz = new ArrayList<>();
        JsonArray questions = book.getAsJsonArray("quiz");
        for (int q = 0; q < questions.size(); q++) {
            JsonArray question = questions.get(q).getAsJsonArray();
            Map<String, Object> asked = new HashMap<>();
            asked.put("id", id * 100 + q + 1);
            asked.put("type", 1);
            asked.put("title", question.get(0).getAsString());
            asked.put("pic_path", "q" + q + ".jpg");
            asked.put("audio_path", "q" + q + ".mp3");
            List<Object> arrows = new ArrayList<>();
            for (int a = 2; a < question.size(); a++) {
                Map<String, Object> arrow = new HashMap<>();
                arrow.put("id", id * 1000 + q * 10 + a - 1);
                arrow.put("title", question.get(a).getAsString());
                arrow.put("is_answer", question.get(1).getAsInt() == a - 1 ? 1 : 0);
                arrow.put("audio_path", "q" + q + "_" + (a - 2) + ".mp3");
                arrows.add(arrow);
            }
            asked.put("arrows", arrows);
            quiz.add(asked);
        }
        info.put("quiz", quiz);
        // The words' quiz (the word PK's): each word heard, its picture picked among the book's words' pictures.
        List<Object> topicQuiz = new ArrayList<>();
        JsonArray words = book.getAsJsonArray("words");
        // The PK's cards show three pictures: a book of fewer words takes the others from the other books' words.
        List<String> options = new ArrayList<>();
        for (JsonElement word : words) {
            options.add(word.getAsJsonArray().get(0).getAsString());
        }
        for (JsonElement each : books().getAsJsonArray("books")) {
            for (JsonElement word : each.getAsJsonObject().getAsJsonArray("words")) {
                String option = word.getAsJsonArray().get(0).getAsString();
                if (options.size() < 3 && !options.contains(option)) {
                    options.add(option);
                }
            }
        }
        for (int w = 0; w < words.size(); w++) {
            Map<String, Object> asked = new HashMap<>();
            String word = words.get(w).getAsJsonArray().get(0).getAsString();
            asked.put("id", id * 100 + 50 + w);
            asked.put("type", 2);
            asked.put("title", word);
            asked.put("audio_path", fileUrl("words/" + word + ".mp3"));
            List<Object> arrows = new ArrayList<>();
            for (int a = 0; a < options.size(); a++) {
                Map<String, Object> arrow = new HashMap<>();
                arrow.put("id", id * 1000 + 500 + w * 10 + a);
                arrow.put("title", options.get(a));
                arrow.put("pic_path", fileUrl("books/" + id + "_w" + a + ".jpg"));
                arrow.put("is_answer", a == w ? 1 : 0);
                arrows.add(arrow);
            }
            asked.put("arrows", arrows);
            topicQuiz.add(asked);
        }
        info.put("topic_quiz", topicQuiz);
        if (pictureBookType != 2) {
            List<Object> pages = new ArrayList<>();
            JsonArray texts = book.getAsJsonArray("pages");
            for (int p = 0; p < texts.size(); p++) {
                Map<String, Object> page = new HashMap<>();
                page.put("page_no", p + 1);
                page.put("page_content", texts.get(p).getAsJsonArray().get(0).getAsString());
                page.put("page_content_cn_left", texts.get(p).getAsJsonArray().get(1).getAsString());
                page.put("word", book.getAsJsonArray("words").get(p % book.getAsJsonArray("words").size()).getAsJsonArray().get(0).getAsString());
                pages.add(page);
            }
            info.put("book_pages", pages);
        }
        return info;
    }

    /** The user's results of the book (best scores, reads, PK records). */
    private Map<String, Integer> results(ApiServer.Account user, int bookId) {
        return bookResults.computeIfAbsent(user.user_id, id -> new ConcurrentHashMap<>()).computeIfAbsent(bookId, id -> new ConcurrentHashMap<>());
    }

    private void keepBest(ApiServer.Account user, int bookId, String best, JsonObject params) {
        results(user, bookId).merge(best, (int) number(params, "score", 0), Math::max);
    }

    /** The answer to a submitted result: its record, and no gold (the stand-in gives none). */
    private Map<String, Object> record(int bookId, JsonObject params) {
        Map<String, Object> record = new HashMap<>();
        record.put("record_id", (int) (System.nanoTime() & 0xffffff));
        record.put("book_id", bookId);
        record.put("type", number(params, "type", 0));
        record.put("score", number(params, "score", 0));
        record.put("gold", 0);
        return record;
    }

    /**
     * A new PK of the book (type 1 words, 2 sentences) against the last other pupil who took one, with that pupil's
     * answers; with none, against the book's first reader in the data, who got everything right.
     */
    private Map<String, Object> newPk(ApiServer.Account user, int bookId, int type) {
        Map<String, Object> against = null;
        for (Map<String, Object> earlier : pks.values()) {
            if (earlier.get("book_id").equals(bookId) && earlier.get("type").equals(type) && !earlier.get("pk_user_id").equals(user.user_id)
                    && earlier.containsKey("pk_score")) {
                against = earlier;
            }
        }
        Map<String, Object> pk = new ConcurrentHashMap<>();
        pk.put("record_id", pks.size() + 1);
        pk.put("type", type);
        pk.put("book_id", bookId);
        pk.put("pk_user_id", user.user_id);
        pk.put("pk_user_name", user.real_name == null ? "" : user.real_name);
        pk.put("pk_user_avatar", fileUrl("avatar/" + user.user_id + ".png"));
        pk.put("be_pk_user_id", against != null ? against.get("pk_user_id") : 9001L);
        pk.put("be_pk_user_name", against != null ? against.get("pk_user_name") : "小红");
        pk.put("be_pk_user_avatar", fileUrl("avatar/" + pk.get("be_pk_user_id") + ".png"));
        pk.put("be_pk_score", against != null ? against.get("pk_score") : 10000);
        pks.put((Integer) pk.get("record_id"), pk);
        // The opponent's answers: the earlier pupil's, else the book's first reader's, who got every word and read
        // every page right.
        String answers = type == 1 ? "pk_user_quiz_answer" : "pk_user_sentence_result";
        Object opponentAnswers = against != null ? against.get(answers) : null;
        if (opponentAnswers == null) {
            List<Object> perfect = new ArrayList<>();
            JsonArray items = book(bookId).getAsJsonArray(type == 1 ? "words" : "pages");
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> answer = new HashMap<>();
                if (type == 1) {
                    answer.put("quiz_id", bookId * 100 + 50 + i);
                    answer.put("user_answer", bookId * 1000 + 500 + i * 10 + i);
                    answer.put("is_right", 1);
                    answer.put("use_time", 3000);
                } else {
                    answer.put("book_id", bookId);
                    answer.put("page_no", i + 1);
                    answer.put("score", 100);
                    answer.put("audio_url", fileUrl("books/" + bookId + "_p" + (i + 1) + ".mp3"));
                }
                perfect.add(answer);
            }
            opponentAnswers = perfect;
        }
        pk.put(type == 1 ? "be_pk_user_quiz_answer" : "be_pk_user_sentence_result", opponentAnswers);
        Map<String, Object> opponent = new HashMap<>();
        opponent.put("type", type);
        opponent.put("record_id", pk.get("record_id"));
        opponent.put("book_id", bookId);
        opponent.put("be_pk_user_id", pk.get("be_pk_user_id"));
        opponent.put("be_pk_user_name", pk.get("be_pk_user_name"));
        opponent.put("be_pk_user_avatar", pk.get("be_pk_user_avatar"));
        opponent.put("score", pk.get("be_pk_score"));
        opponent.put(type == 1 ? "quiz_answer" : "sentence_result", opponentAnswers);
        return opponent;
    }

    /** A word's brief entry, from the picture books' words. */
    private void answerWord(String query, Map<String, Object> answer) {
        for (JsonElement each : books().getAsJsonArray("books")) {
            for (JsonElement word : each.getAsJsonObject().getAsJsonArray("words")) {
                JsonArray entry = word.getAsJsonArray();
                if (entry.get(0).getAsString().equalsIgnoreCase(query == null ? "" : query.trim())) {
                    Map<String, Object> brief = new HashMap<>();
                    brief.put("word", entry.get(0).getAsString());
                    Map<String, Object> meaning = new HashMap<>();
                    meaning.put("pos", "n.");
                    meaning.put("meaning", Collections.singletonList(entry.get(1).getAsString()));
                    brief.put("meanings", Collections.singletonList(meaning));
                    Map<String, Object> phonetic = new HashMap<>();
                    phonetic.put("pos", "英");
                    phonetic.put("phone", entry.get(2).getAsString());
                    phonetic.put("voice", fileUrl("words/" + entry.get(0).getAsString() + ".mp3"));
                    brief.put("phonetics", Collections.singletonList(phonetic));
                    succeed(answer, brief);
                    return;
                }
            }
        }
        fail(answer, "未找到该单词");
    }

    @Override
    byte[] file(String path) {
        try {
            if (path.startsWith("dub/") && path.endsWith(".srt")) {
                return subtitles(Integer.parseInt(path.substring(4, path.length() - 4)));
            } else if (path.startsWith("books/") && path.endsWith(".zip")) {
                JsonObject book = book(Integer.parseInt(path.substring(6, path.length() - 4)));
                return book == null ? null : zip(book);
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * The book's package as the program unpacks it: lrc.json (its pages, each with an image, an audio clip and its
     * sentence; its words), and the images, audio clips and quiz audio that it names in pic/, mp3/ and quiz/.
     */
    private byte[] zip(JsonObject book) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<Object> pages = new ArrayList<>();
            JsonArray texts = book.getAsJsonArray("pages");
            for (int p = 1; p <= texts.size(); p++) {
                JsonArray text = texts.get(p - 1).getAsJsonArray();
                Map<String, Object> word = new HashMap<>();
                word.put("word_sequence", "1");
                word.put("word_text", text.get(0).getAsString());
                word.put("cue_start_ms", "0");
                word.put("cue_end_ms", "2500");
                word.put("page_number", 1);
                Map<String, Object> section = new HashMap<>();
                section.put("section_sequence", "1");
                section.put("text", text.get(0).getAsString());
                section.put("translate", text.get(1).getAsString());
                section.put("words", Collections.singletonList(word));
                Map<String, Object> page = new HashMap<>();
                page.put("page_number", String.valueOf(p));
                page.put("audio_list", Collections.singletonList(named("audio_url", "p" + p + ".mp3")));
                page.put("image_resource", Collections.singletonList(named("image_url", "p" + p + ".jpg")));
                page.put("sections", Collections.singletonList(section));
                pages.add(page);
                put(zip, "mp3/p" + p + ".mp3", ApiServer.placeholder("x.mp3"));
                put(zip, "pic/p" + p + ".jpg", ApiServer.placeholder("x.jpg"));
            }
            List<Object> words = new ArrayList<>();
            for (JsonElement each : book.getAsJsonArray("words")) {
                JsonArray entry = each.getAsJsonArray();
                Map<String, Object> word = new HashMap<>();
                word.put("english_text", entry.get(0).getAsString());
                word.put("chinese_text", entry.get(1).getAsString());
                word.put("phonetic_en", entry.get(2).getAsString());
                word.put("phonetic_am", entry.get(2).getAsString());
                word.put("image_url", "w" + words.size() + ".jpg");
                word.put("audio_url", "w" + words.size() + ".mp3");
                put(zip, "mp3/w" + words.size() + ".mp3", ApiServer.placeholder("x.mp3"));
                put(zip, "pic/w" + words.size() + ".jpg", ApiServer.placeholder("x.jpg"));
                words.add(word);
            }
            JsonArray quiz = book.getAsJsonArray("quiz");
            for (int q = 0; q < quiz.size(); q++) {
                put(zip, "quiz/q" + q + ".mp3", ApiServer.placeholder("x.mp3"));
                put(zip, "quiz/q" + q + ".jpg", ApiServer.placeholder("x.jpg"));
                for (int a = 0; a < quiz.get(q).getAsJsonArray().size() - 2; a++) {
                    put(zip, "quiz/q" + q + "_" + a + ".mp3", ApiServer.placeholder("x.mp3"));
                }
            }
            Map<String, Object> lrc = new HashMap<>();
            lrc.put("pages", pages);
            lrc.put("words", words);
            put(zip, "lrc.json", new com.google.gson.Gson().toJson(lrc).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static Map<String, Object> named(String key, String name) {
        Map<String, Object> named = new HashMap<>();
        named.put("page_number", 1);
        named.put(key, name);
        return named;
    }

    /** How many dubs the user has made. */
    long dubCount(long userId) {
        return dubs.stream().filter(dub -> dub.get("add_user_id").equals(userId)).count();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** The clip's subtitles as SRT: a number, the times, the English and the Chinese line. */
    private byte[] subtitles(int materialId) {
        for (JsonElement each : dubbing().getAsJsonArray("clips")) {
            if (each.getAsJsonObject().get("material_id").getAsInt() == materialId) {
                StringBuilder srt = new StringBuilder();
                JsonArray lines = each.getAsJsonObject().getAsJsonArray("subtitles");
                for (int i = 0; i < lines.size(); i++) {
                    JsonArray line = lines.get(i).getAsJsonArray();
                    srt.append(i + 1).append('\n').append(line.get(0).getAsString()).append(" --> ").append(line.get(1).getAsString())
                            .append('\n').append(line.get(2).getAsString()).append('\n').append(line.get(3).getAsString()).append("\n\n");
                }
                return srt.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
