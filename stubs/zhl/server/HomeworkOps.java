package zhl.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server stand-in's operations of homework and shared operations.
 * The homework that the class's teacher set is data, listed to pupils in a class (data/homework/homework.json; its days are
 * counted from now, some current, some past). What the pupil submits for an item is kept, and the
 * item's score, the homework's state (done, on time or late), the gold won, the counts and the
 * reports are computed from it. Where the teacher would mark the work, this stand-in marks it at
 * once and plainly: a catalogue item's score is the mean of its modules' results once each module
 * has one; questions score the share answered right; words written by hand are marked against the
 * word set; a lesson read or recited is scored by the best round sent once the pupil hands the
 * lesson in; work on paper is full marks once the pupil says it is done. A finished homework gets
 * the teacher's comment at once, read when the pupil opens the homework. The gold won by its end is
 * added to the pupil's by the work that finishes it.
 * The shared operations hold their content as data beside it too: the classmates' circle
 * (circle.json), the maths course's catalogues opened from a message (the maths part's data/math/catalog.json),
 * the teaching-assistant digital books and their QR codes (digitalbooks.json), the
 * courseware's rating scheme and star gold (courseware.json) and its newest templates and cloud resources
 * (templates.json), the task videos' books and the exam
 * papers (taskvideo.json); what the pupil sends to them (praise, PK entries, the look's sex,
 * collections, stars, ratings, notes, favourites) is kept and read back.
 */
class HomeworkOps extends Ops {

    private static final long DAY = 24 * 60 * 60;

    /** The homework set, loaded once, its times fixed from now. */
    private JsonArray homework;
    /** What each pupil sent for the homework, by user id. */
    private final Map<Long, List<JsonObject>> results = new ConcurrentHashMap<>();
    /** The homework ids whose teacher's comment each pupil has read, by user id. */
    private final Map<Long, List<Integer>> readComments = new ConcurrentHashMap<>();

    /** The task videos each pupil made a favourite, by user id. */
    private final Map<Long, List<JsonObject>> favourites = new ConcurrentHashMap<>();
    /** The study time each pupil's screens reported, by user id. */
    private final Map<Long, List<JsonObject>> studyTime = new ConcurrentHashMap<>();
    /** The stars each pupil lit in each courseware, by "user id:courseware id". */
    private final Map<String, List<Integer>> litStars = new ConcurrentHashMap<>();
    /** The rating each pupil gave each courseware's practice, by "user id:courseware id". */
    private final Map<String, Integer> ratings = new ConcurrentHashMap<>();
    /** The notes each pupil took on coursewares' pages, by user id. */
    private final Map<Long, List<JsonObject>> notes = new ConcurrentHashMap<>();
    /** The feedback each pupil sent on coursewares' pages, for their makers, by user id. */
    private final Map<Long, List<JsonObject>> feedback = new ConcurrentHashMap<>();
    /** The gold the coursewares rewarded each pupil, by user id (the pupil's balance is the account's part's). */
    private final Map<Long, Integer> coursewareGold = new ConcurrentHashMap<>();
    /** The digital books each pupil collected, in the order collected, by user id. */
    private final Map<Long, List<Integer>> collections = new ConcurrentHashMap<>();
    /** The shared operations' content, by its file's name. */
    private final Map<String, JsonObject> contents = new ConcurrentHashMap<>();
    /** Who praised each dynamic, by its id. */
    private final Map<Integer, List<Long>> praises = new ConcurrentHashMap<>();
    /** Who entered each PK, by its type. */
    private final Map<Integer, List<Long>> pkEntrants = new ConcurrentHashMap<>();
    /** The sex each pupil chose for the look, by user id. */
    private final Map<Long, Integer> sexes = new ConcurrentHashMap<>();

    HomeworkOps(ApiServer server) {
        super(server);
    }

    @Override
    boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        JsonObject set = homework(number(params, "homework_id", 0));
        boolean finished = set == null || finished(user, set);
        boolean answered = answerHomework(op, params, user, answer);
        reward(user, set, finished);
        return answered;
    }

    private boolean answerHomework(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "exercise.shomework.getsimplehomeworklist":
                List<Object> page = new ArrayList<>();
                List<JsonObject> listed = list(user, -1, (int) number(params, "finish_status", 0),
                        (int) number(params, "on_time_status", 0));
                int size = (int) number(params, "page_size", 20);
                int from = (int) number(params, "page_no", 0) * size;
                for (int i = from; i < Math.min(from + size, listed.size()); i++) {
                    page.add(info(user, listed.get(i), false));
                }
                succeed(answer, page);
                return true;
            case "exercise.shomework.getsimplehomeworklistv3":
            case "exercise.shomework.getallsimplehomeworklist":
                int subject = (int) number(params, "subject_id", 0);
                JsonArray simple = new JsonArray();
                for (JsonObject set : list(user, subject, (int) number(params, "finish_status", 0),
                        (int) number(params, "on_time_status", 0))) {
                    simple.add(simple(user, set));
                }
                JsonObject counted = new JsonObject();
                counted.add("homework_list", simple);
                if (number(params, "need_count", 0) == 1) {
                    counted.addProperty("overtime_count", list(user, subject, 0, 2).size());
                    counted.addProperty("unread_count", unreadComments(user, subject).size());
                }
                succeed(answer, counted);
                return true;
            case "exercise.shomework.gethomeworkcount":
                int counting = (int) number(params, "subject_id", 0);
                JsonObject counts = new JsonObject();
                counts.addProperty("unfinished_count", list(user, counting, 0, 1).size());
                counts.addProperty("overtime_count", list(user, counting, 0, 2).size());
                counts.addProperty("unread_comment_count", unreadComments(user, counting).size());
                succeed(answer, counts);
                return true;
            case "exercise.shomework.gethomeworkunreadteachercommentlist":
                List<Object> commented = new ArrayList<>();
                for (JsonObject set : unreadComments(user, (int) number(params, "subject_id", 0))) {
                    commented.add(simple(user, set));
                }
                succeed(answer, commented);
                return true;
            case "course.inner.getmathcoursecataloginfo":
                // The maths course's catalogue (the maths part's data): the catalogue of the id, any level.
                JsonObject mathCourse = data("math/catalog.json").getAsJsonObject();
                JsonObject point = catalog(mathCourse.getAsJsonArray("course_catalog_list"), number(params, "catalog_id", 0));
                if (point == null) {
                    fail(answer, "没有找到这个知识点");
                    return true;
                }
                point.add("course_type", mathCourse.get("course_type"));
                succeed(answer, point);
                return true;
            case "exercise.shomework.getstudenthomeworkinfo":
                JsonObject set = homework(number(params, "homework_id", 0));
                if (set == null) {
                    fail(answer, "作业不存在");
                    return true;
                }
                JsonObject info = info(user, set, true);
                List<Integer> read = readComments.computeIfAbsent(user.user_id, id -> new ArrayList<>());
                if (finished(user, set) && !read.contains(id(set))) {
                    read.add(id(set));
                }
                succeed(answer, info);
                return true;
            case "exercise.shomework.submithomeworkquesresult":
            case "math.course.inner.submitmathquestionresult":
            case "math.mathexercise.mathshomework.submitmathhomeworkquestionresult":
                JsonArray rights = array(params, "if_right");
                int right = 0;
                for (JsonElement one : rights) {
                    right += one.getAsInt();
                }
                JsonObject questions = keep(user, params, rights.size() == 0 ? 0 : right * 10000 / rights.size());
                questions.add("if_right", rights);
                questions.add("question_guids", array(params, "question_guids"));
                questions.add("remark", array(params, "remark"));
                if (!op.startsWith("math.mathexercise")) {
                    succeed(answer, null);
                    return true;
                }
                // The maths exercise's result: its score and the gold won (the homework's, once done by its end), in hundredths.
                JsonObject exercised = homework(number(params, "homework_id", 0));
                JsonObject marked = new JsonObject();
                marked.add("catalog_score", questions.get("score"));
                marked.addProperty("catalog_study_status", 1);
                marked.add("gold", exercised != null ? head(user, exercised).get("get_gold") : null);
                succeed(answer, marked);
                return true;
            case "exercise.shomework.submithomeworkcourseresult":
                JsonObject course = keep(user, params, number(params, "score", 10000));
                course.addProperty("catalog_id", number(params, "course_catalog_id", 0));
                course.addProperty("module_id", number(params, "course_module_id", 0));
                succeed(answer, null);
                return true;
            case "exercise.shomework.submithomeworklessonstudyresult":
                keep(user, params, number(params, "score", 0));
                succeed(answer, null);
                return true;
            case "exercise.shomework.submithomeworkwritewordresult":
                // Each word written is marked against the word set: right when it is the word.
                JsonObject wordsItem = item(homework(number(params, "homework_id", 0)), number(params, "homework_item_type", 0));
                if (wordsItem == null || !wordsItem.has("words")) {
                    fail(answer, "作业内容不存在");
                    return true;
                }
                JsonArray marks = new JsonArray();
                int wordsRight = 0;
                for (int i = 0; i < array(params, "word_ids").size(); i++) {
                    JsonElement writing = array(params, "remark").get(i);
                    String word = word(wordsItem, array(params, "word_ids").get(i).getAsInt());
                    boolean correct = word != null && !writing.isJsonNull() && word.equalsIgnoreCase(writing.getAsString().trim());
                    marks.add(correct ? 1 : 0);
                    wordsRight += correct ? 1 : 0;
                }
                JsonObject written = keep(user, params, marks.size() == 0 ? 0 : wordsRight * 10000 / marks.size());
                written.add("if_right", marks);
                written.add("remark", array(params, "remark"));
                written.add("word_ids", array(params, "word_ids"));
                succeed(answer, null);
                return true;
            case "exercise.shomework.submitnewhomeworkhandwrittenresult":
                JsonObject paper = homework(number(params, "homework_id", 0));
                for (JsonElement item : paper != null ? paper.getAsJsonArray("items") : new JsonArray()) {
                    if (item.getAsJsonObject().get("online_type").getAsInt() == 2) {
                        JsonObject done = keep(user, params, 10000);
                        done.addProperty("homework_item_type", item.getAsJsonObject().get("item_type_id").getAsInt());
                    }
                }
                succeed(answer, null);
                return true;
            case "exercise.shomework.submithomeworklessonresult":
                JsonObject round = keep(user, params, number(params, "total_score", 0) * 100);
                round.addProperty("star", number(params, "star", 0));
                round.addProperty("read_count", number(params, "read_count", 1));
                round.addProperty("round", true);
                JsonArray sentences = new JsonArray();
                for (int i = 0; i < array(params, "audio_urls").size(); i++) {
                    JsonObject sentence = new JsonObject();
                    sentence.add("last_audio_url", array(params, "audio_urls").get(i));
                    sentence.add("last_audio_span_time", array(params, "audio_span_times").get(i));
                    sentence.add("last_yun_json", array(params, "result_jsons").get(i));
                    sentences.add(sentence);
                }
                round.add("user_sentence_data", sentences);
                succeed(answer, null);
                return true;
            case "exercise.shomework.submithomeworklessonscorereport":
                long best = -1;
                for (JsonObject sent : sent(user, params)) {
                    if (sent.has("round") && sent.get("lesson_id").getAsLong() == number(params, "lesson_id", 0)) {
                        best = Math.max(best, sent.get("score").getAsLong());
                    }
                }
                if (best < 0) {
                    fail(answer, "还没有读完课文");
                    return true;
                }
                keep(user, params, best);
                succeed(answer, null);
                return true;
            case "exercise.homeworkreport.gethomeworklessonreport":
                List<Object> rounds = new ArrayList<>();
                for (JsonObject sent : sent(user, params)) {
                    if (sent.has("round") && sent.get("lesson_id").getAsLong() == number(params, "lesson_id", 0)) {
                        rounds.add(sent);
                    }
                }
                succeed(answer, rounds);
                return true;
            case "exercise.homeworkreport.gethomeworkquesreport":
                List<Object> rows = new ArrayList<>();
                for (JsonObject sent : sent(user, params)) {
                    if (sent.has("question_guids") && sent.get("module_id").getAsLong() == number(params, "module_id", 0)) {
                        rows.clear();
                        for (int i = 0; i < sent.getAsJsonArray("question_guids").size(); i++) {
                            JsonObject row = new JsonObject();
                            row.add("question_guid", sent.getAsJsonArray("question_guids").get(i));
                            row.add("if_right", sent.getAsJsonArray("if_right").get(i));
                            JsonArray remark = sent.getAsJsonArray("remark");
                            row.add("answer", i < remark.size() ? remark.get(i) : row.get("question_guid"));
                            rows.add(row);
                        }
                    }
                }
                succeed(answer, rows);
                return true;
            case "exercise.homeworkreport.gethomeworkwritewordreport":
                List<Object> wordRows = new ArrayList<>();
                JsonObject item = item(homework(number(params, "homework_id", 0)), number(params, "homework_item_type", 0));
                for (JsonObject sent : sent(user, params)) {
                    if (sent.has("word_ids") && item != null) {
                        wordRows.clear();
                        for (int i = 0; i < sent.getAsJsonArray("word_ids").size(); i++) {
                            JsonObject row = new JsonObject();
                            int word = sent.getAsJsonArray("word_ids").get(i).getAsInt();
                            row.addProperty("word_id", word);
                            row.add("if_right", sent.getAsJsonArray("if_right").get(i));
                            row.add("user_answer", sent.getAsJsonArray("remark").get(i));
                            row.addProperty("word_content", word(item, word));
                            wordRows.add(row);
                        }
                    }
                }
                succeed(answer, wordRows);
                return true;
            case "exercise.homeworkreport.gethomeworkcatalogreport":
                JsonObject catalog = detail(item(homework(number(params, "homework_id", 0)),
                        number(params, "homework_item_type", 0)), "catalog_id", number(params, "catalog_id", 0));
                if (catalog == null) {
                    fail(answer, "作业内容不存在");
                    return true;
                }
                List<Object> modules = new ArrayList<>();
                for (JsonElement module : catalog.getAsJsonArray("modules")) {
                    JsonObject resource = module.getAsJsonObject().deepCopy();
                    JsonObject result = moduleResult(user, params, resource.get("module_id").getAsLong());
                    resource.addProperty("score", result != null ? result.get("score").getAsLong() : -1);
                    resource.addProperty("spend_time", result != null ? result.get("spend_time").getAsLong() : 0);
                    resource.addProperty("subject_id", number(params, "subject_id", 0));
                    resource.addProperty("homework_item_type", number(params, "homework_item_type", 0));
                    modules.add(resource);
                }
                succeed(answer, modules);
                return true;
            default:
                return answerShared(op, params, user, answer);
        }
    }

    /** The classmates' circle: dynamics and praise, the PK entries, the week's sign-ins, the pupil's look. */
    private boolean answerShared(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "schoolmate.circle.getdynamiclist":
                JsonArray dynamics = content("circle.json").getAsJsonArray("dynamics");
                JsonArray page = new JsonArray();
                int size = (int) number(params, "page_size", 10);
                long now = System.currentTimeMillis() / 1000;
                for (int i = (int) number(params, "page_no", 0) * size; i < dynamics.size() && page.size() < size; i++) {
                    JsonObject dynamic = dynamics.get(i).getAsJsonObject().deepCopy();
                    int id = dynamic.get("id").getAsInt();
                    List<Long> praisers = praises.getOrDefault(id, new ArrayList<>());
                    dynamic.addProperty("praise", dynamic.get("praise").getAsInt() + praisers.size());
                    dynamic.addProperty("is_praise", praisers.contains(user.user_id) ? 1 : 0);
                    dynamic.addProperty("add_time", now - dynamic.get("hours_ago").getAsLong() * 3600);
                    page.add(dynamic);
                }
                succeed(answer, page);
                return true;
            case "schoolmate.circle.praisedynamic":
                List<Long> praisers = praises.computeIfAbsent((int) number(params, "dynamic_id", 0), id -> new ArrayList<>());
                if (!praisers.remove(user.user_id)) {
                    praisers.add(user.user_id);
                }
                succeed(answer, null);
                return true;
            case "pk.pk.getpkstudentnumber":
                JsonArray counts = new JsonArray();
                for (JsonElement pk : content("circle.json").getAsJsonArray("pk")) {
                    JsonObject count = pk.getAsJsonObject().deepCopy();
                    int type = count.get("pk_type").getAsInt();
                    count.addProperty("pk_number", count.get("classmates").getAsInt() + pkEntrants.getOrDefault(type, new ArrayList<>()).size());
                    if (array(params, "pk_types").contains(count.get("pk_type"))) {
                        counts.add(count);
                    }
                }
                succeed(answer, counts);
                return true;
            case "pk.pk.enterpk":
                List<Long> entrants = pkEntrants.computeIfAbsent((int) number(params, "pk_type", 0), type -> new ArrayList<>());
                if (!entrants.contains(user.user_id)) {
                    entrants.add(user.user_id);
                }
                succeed(answer, null);
                return true;
            case "pk.pk.getsignupinfo":
                JsonObject signUp = new JsonObject();
                signUp.addProperty("sign_up", pkEntrants.getOrDefault((int) number(params, "pk_type", 0), new ArrayList<>())
                        .contains(user.user_id) ? 1 : 0);
                JsonArray signUps = new JsonArray();
                signUps.add(signUp);
                succeed(answer, signUps);
                return true;
            case "schoolmate.circle.getsigninfo":
                succeed(answer, signInfo(user));
                return true;
            case "visualize.visualize.savesex":
                long chosen = number(params, "sex", 0);
                if (chosen != 1 && chosen != 2) {
                    fail(answer, "请选择性别");
                    return true;
                }
                sexes.put(user.user_id, (int) chosen);
                succeed(answer, null);
                return true;
            case "visualize.visualize.getsex":
                succeed(answer, sexes.getOrDefault(number(params, "user_id", user.user_id), 0));
                return true;
            case "visualize.visualize.getuservisualize":
                Integer sex = sexes.get(number(params, "user_id", user.user_id));
                succeed(answer, sex == null ? new JsonArray() : content("circle.json").getAsJsonObject("looks").get(String.valueOf(sex)));
                return true;
            default:
                return answerBooks(op, params, user, answer);
        }
    }

    /** The teaching-assistant digital books: the pupil's collection, a book's details, the books a printed QR code names. */
    private boolean answerBooks(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        List<Integer> collected = collections.computeIfAbsent(user.user_id, id -> new ArrayList<>());
        switch (op) {
            case "resource.digitalbook.getcollectdigitalbooks":
                JsonArray books = new JsonArray();
                for (int id : collected) {
                    JsonObject book = book(id);
                    if (book.get("subject_id").getAsLong() == number(params, "subject_id", 0)) {
                        books.add(book);
                    }
                }
                succeed(answer, books);
                return true;
            case "resource.digitalbook.getdigitalbookdetail":
                JsonObject detail = book((int) number(params, "book_id", 0));
                if (detail == null) {
                    fail(answer, "教辅不存在");
                    return true;
                }
                detail = detail.deepCopy();
                detail.addProperty("collect_status", collected.contains(detail.get("id").getAsInt()) ? 1 : 0);
                succeed(answer, detail);
                return true;
            case "resource.digitalbook.addcollectbook":
                int added = (int) number(params, "book_id", 0);
                if (book(added) == null) {
                    fail(answer, "教辅不存在");
                    return true;
                }
                if (!collected.contains(added)) {
                    collected.add(added);
                }
                succeed(answer, null);
                return true;
            case "resource.digitalbook.removecollectbooks":
                for (JsonElement removed : array(params, "book_ids")) {
                    collected.remove((Integer) removed.getAsInt());
                }
                succeed(answer, null);
                return true;
            case "qrcode.scan.submitqrcodescaninfo":
                for (JsonElement code : content("digitalbooks.json").getAsJsonArray("qr_codes")) {
                    if (code.getAsJsonObject().get("scan").getAsString().equals(text(params, "scan"))) {
                        JsonObject jump = new JsonObject();
                        jump.addProperty("op_type", 101);
                        jump.add("source_id", code.getAsJsonObject().get("id"));
                        jump.add("subject_id", code.getAsJsonObject().get("subject_id"));
                        JsonObject message = new JsonObject();
                        message.addProperty("title", "扫码找书");
                        message.addProperty("jump_op", jump.toString());
                        succeed(answer, message);
                        return true;
                    }
                }
                fail(answer, "无法识别该二维码");
                return true;
            case "qrcode.scan.getbooklistbyqrcode":
                JsonArray found = new JsonArray();
                for (JsonElement element : content("digitalbooks.json").getAsJsonArray("books")) {
                    JsonObject book = element.getAsJsonObject().deepCopy();
                    if (book.getAsJsonArray("qr_codes").contains(params.get("qr_code"))
                            && book.get("subject_id").getAsLong() == number(params, "subject_id", 0)) {
                        book.add("book_id", book.get("id"));
                        book.add("grade", book.get("grade_id"));
                        found.add(book);
                    }
                }
                succeed(answer, found);
                return true;
            default:
                return answerCourseware(op, params, user, answer);
        }
    }

    /**
     * The courseware screen: the stars lit on its pages and the gold they give, the rating of its practice, its
     * feedback and notes, the gold it rewards.
     */
    private boolean answerCourseware(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        String courseware = user.user_id + ":" + number(params, "courseware_id", 0);
        JsonObject config = content("courseware.json");
        switch (op) {
            case "courseware.star.submitlightstar":
                List<Integer> stars = litStars.computeIfAbsent(courseware, key -> new ArrayList<>());
                int star = (int) number(params, "star_no", 0);
                if (!stars.contains(star)) {
                    stars.add(star);
                }
                succeed(answer, stars.size() * config.get("gold_per_star").getAsInt());
                return true;
            case "courseware.star.getstarpages":
                List<Integer> lit = litStars.getOrDefault(courseware, new ArrayList<>());
                JsonObject starPages = new JsonObject();
                starPages.add("star_nos", new com.google.gson.Gson().toJsonTree(lit));
                starPages.addProperty("gold_count", lit.size() * config.get("gold_per_star").getAsInt());
                succeed(answer, starPages);
                return true;
            case "courseware.question.getrate":
                succeed(answer, config);
                return true;
            case "courseware.question.submitrate":
                long level = number(params, "rate_level", 0);
                if (level < 1 || level > config.get("rate_levels").getAsInt()) {
                    fail(answer, "请选择评分");
                    return true;
                }
                ratings.put(courseware, (int) level);
                succeed(answer, null);
                return true;
            case "courseware.evaluate.geteverevaluate":
                // The evaluation's own web page can't be had here: the practice's rating stands for it.
                succeed(answer, ratings.containsKey(courseware) ? 1 : 0);
                return true;
            case "courseware.feedback.submitfeedback":
                if (text(params, "detail") == null) {
                    fail(answer, "请填写反馈内容");
                    return true;
                }
                feedback.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(params);
                succeed(answer, null);
                return true;
            case "note.note.addnote":
                JsonObject note = params.deepCopy();
                note.remove("op_path");
                note.addProperty("add_time", System.currentTimeMillis() / 1000);
                notes.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(note);
                succeed(answer, null);
                return true;
            case "note.note.getcoursewarenotelist":
                JsonArray kept = new JsonArray();
                for (JsonObject one : notes.getOrDefault(user.user_id, new ArrayList<>())) {
                    if (one.has("courseware_id") && one.get("courseware_id").getAsLong() == number(params, "courseware_id", 0)) {
                        kept.add(one);
                    }
                }
                succeed(answer, kept);
                return true;
            case "courseware.gold.rewardgold":
                coursewareGold.merge(user.user_id, (int) number(params, "gold", 0), Integer::sum);
                succeed(answer, null);
                return true;
            case "courseware.template.getnewesttemplates":
                // The newest version of each template asked for that the data holds, its data file served by file().
                JsonArray templates = new JsonArray();
                for (JsonElement element : content("templates.json").getAsJsonArray("templates")) {
                    JsonObject template = element.getAsJsonObject();
                    if (params.getAsJsonArray("template_ids").contains(template.get("Id"))) {
                        JsonObject newest = new JsonObject();
                        newest.add("Id", template.get("Id"));
                        newest.add("Version", template.get("Version"));
                        newest.addProperty("Url", fileUrl(templatePath(template)));
                        newest.addProperty("Size", template.toString().length() / 1024 + 1);
                        templates.add(newest);
                    }
                }
                succeed(answer, templates);
                return true;
            case "courseware.template.getnewestcloudresources":
                JsonArray resources = new JsonArray();
                for (JsonElement element : content("templates.json").getAsJsonArray("cloud_resources")) {
                    if (params.getAsJsonArray("cloud_ids").contains(element.getAsJsonObject().get("Id"))) {
                        resources.add(element);
                    }
                }
                succeed(answer, resources);
                return true;
            default:
                return answerRest(op, params, user, answer);
        }
    }

    /** A courseware template's data file (courseware/template/{id}_{version}.json): its newest version's shapes. */
    @Override
    byte[] file(String path) {
        for (JsonElement element : content("templates.json").getAsJsonArray("templates")) {
            if (path.equals(templatePath(element.getAsJsonObject()))) {
                return element.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String templatePath(JsonObject template) {
        return "courseware/template/" + template.get("Id") + "_" + template.get("Version") + ".json";
    }

    /** How many of the pupil's homework, of any subject, are begun and not finished (home's news dialog counts them). */
    int unfinished(ApiServer.Account user) {
        return list(user, 0, 0, 0).size();
    }

    /**
     * A result that another part took for the homework's item of the kind (its unit words, a dub, a picture book),
     * kept as the item's, its score in hundredths of a point; none for a homework or kind not set.
     */
    void itemDone(ApiServer.Account user, long homeworkId, int dealType, long score) {
        boolean finished = homework(homeworkId) == null || finished(user, homework(homeworkId));
        for (JsonElement item : homework(homeworkId) != null ? homework(homeworkId).getAsJsonArray("items") : new JsonArray()) {
            if (item.getAsJsonObject().get("deal_type").getAsInt() == dealType) {
                JsonObject params = new JsonObject();
                params.addProperty("homework_id", homeworkId);
                params.add("homework_item_type", item.getAsJsonObject().get("item_type_id"));
                keep(user, params, score);
            }
        }
        reward(user, homework(homeworkId), finished);
    }

    /** Gives the pupil the gold of a homework that was not finished and now is, by its end: once, by the work that finishes it. */
    private void reward(ApiServer.Account user, JsonObject set, boolean finishedBefore) {
        if (!finishedBefore) {
            server.part(EnglishStudyOps.class).addRewardedGold(user.user_id, head(user, set).get("get_gold").getAsInt());
        }
    }

    /** The task videos the pupil made favourites, in the order made, as the program sent them. */
    List<JsonObject> favourites(long userId) {
        return new ArrayList<>(favourites.getOrDefault(userId, new ArrayList<>()));
    }

    /** The task videos' books and favourites, the exam papers, study time and the statistics events. */
    private boolean answerRest(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        JsonObject taskVideo = content("taskvideo.json");
        switch (op) {
            case "taskvideo.assignment.gettopinfo":
                JsonArray top = new JsonArray();
                for (JsonElement element : taskVideo.getAsJsonArray("resources")) {
                    JsonObject resource = element.getAsJsonObject();
                    if (resource.get("subject_id").getAsLong() == number(params, "subject_id", 0)
                            && resource.get("grade").getAsLong() == number(params, "grade", 0)
                            && resource.get("term").getAsLong() == number(params, "volumn", 0)) {
                        top.add(resource);
                    }
                }
                succeed(answer, top);
                return true;
            case "taskvideo.taskvideofavorite.submittaskvideofavorite":
                // The status is the video's state as the pupil saw it: 0 not yet a favourite (add), 1 one (remove).
                List<JsonObject> kept = favourites.computeIfAbsent(user.user_id, id -> new ArrayList<>());
                kept.removeIf(one -> one.get("task_video_id").getAsLong() == number(params, "task_video_id", 0));
                if (number(params, "status", 0) == 0) {
                    kept.add(params);
                }
                succeed(answer, null);
                return true;
            case "taskvideo.collect.getcollectbooklist":
                JsonArray books = new JsonArray();
                for (JsonElement element : taskVideo.getAsJsonArray("resources")) {
                    JsonObject resource = element.getAsJsonObject();
                    int count = 0;
                    for (JsonObject one : favourites.getOrDefault(user.user_id, new ArrayList<>())) {
                        count += one.get("learning_res_id").getAsInt() == resource.get("learning_res_id").getAsInt() ? 1 : 0;
                    }
                    if (count > 0 && resource.get("subject_id").getAsLong() == number(params, "subject_id", 0)) {
                        JsonObject book = new JsonObject();
                        book.add("res_id", resource.get("learning_res_id"));
                        for (String field : new String[]{"type", "grade_name", "subject_name", "name", "cover_img_url", "term"}) {
                            book.add(field, resource.get(field));
                        }
                        book.addProperty("count", count);
                        books.add(book);
                    }
                }
                JsonArray page = new JsonArray();
                int size = (int) number(params, "page_size", 20);
                for (int i = (int) number(params, "page_no", 0) * size; i < books.size() && page.size() < size; i++) {
                    page.add(books.get(i));
                }
                succeed(answer, page);
                return true;
            case "exercise.paper.getexampaperlist":
                JsonArray papers = new JsonArray();
                for (JsonElement element : taskVideo.getAsJsonArray("papers")) {
                    JsonObject paper = element.getAsJsonObject().deepCopy();
                    if (paper.get("subject_id").getAsLong() == number(params, "subject_id", 0)
                            && paper.get("grade_id").getAsLong() == number(params, "grade_id", 0)
                            && paper.get("volume").getAsLong() == number(params, "volume", 0)) {
                        // The papers are done and scored through the English study part's paper operations.
                        paper.addProperty("score", server.part(EnglishStudyOps.class).paperScore(user, paper.get("id").getAsInt()));
                        papers.add(paper);
                    }
                }
                succeed(answer, papers);
                return true;
            case "mathgroup.mathclassmanage.submitstatisticsduration":
                studyTime.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(params);
                succeed(answer, null);
                return true;
            case "dc.secsordata.reportpresetdata":
                // The statistics service's events: a stand-in takes them and keeps none.
                succeed(answer, null);
                return true;
            default:
                return false;
        }
    }

    /** The digital book of the id; null if none. */
    private JsonObject book(int id) {
        for (JsonElement book : content("digitalbooks.json").getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("id").getAsInt() == id) {
                return book.getAsJsonObject();
            }
        }
        return null;
    }

    /** The classmates' circle's sign-ins of this week, Monday first: the days of the personal centre's sign-in calendar. */
    private JsonObject signInfo(ApiServer.Account user) {
        MeClassOps calendar = server.part(MeClassOps.class);
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        JsonArray week = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("is_today", monday.plusDays(i).equals(today) ? 1 : 0);
            day.addProperty("is_sign", calendar.signedOn(user.user_id, monday.plusDays(i).toEpochDay()) ? 1 : 0);
            week.add(day);
        }
        JsonObject info = new JsonObject();
        info.addProperty("sign_status", calendar.signedOn(user.user_id, today.toEpochDay()) ? 2 : 0);
        info.addProperty("sign_date_range", monday.getMonthValue() + "." + monday.getDayOfMonth() + "-"
                + monday.plusDays(6).getMonthValue() + "." + monday.plusDays(6).getDayOfMonth());
        info.add("sign_detail", week);
        return info;
    }

    /** The shared operations' content data/homework/{name}, loaded once. */
    private synchronized JsonObject content(String name) {
        return contents.computeIfAbsent(name, file -> data("homework/" + file).getAsJsonObject());
    }

    /** The homework set, its begin and end days turned into times from now (seconds). */
    private synchronized JsonArray homework() {
        if (homework == null) {
            homework = data("homework/homework.json").getAsJsonArray();
            long now = System.currentTimeMillis() / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (JsonElement set : homework) {
                JsonObject one = set.getAsJsonObject();
                one.addProperty("begin_time", now + one.get("begin_day").getAsLong() * DAY);
                one.addProperty("end_time", now + one.get("end_day").getAsLong() * DAY);
                one.addProperty("add_time", one.get("begin_time").getAsLong());
                one.addProperty("begin_time_str", format.format(new Date(one.get("begin_time").getAsLong() * 1000)));
                one.addProperty("end_time_str", format.format(new Date(one.get("end_time").getAsLong() * 1000)));
            }
        }
        return homework;
    }

    private JsonObject homework(long homeworkId) {
        for (JsonElement set : homework()) {
            if (id(set.getAsJsonObject()) == homeworkId) {
                return set.getAsJsonObject();
            }
        }
        return null;
    }

    private static int id(JsonObject set) {
        return set.get("homework_id").getAsInt();
    }

    private static JsonObject item(JsonObject set, long itemTypeId) {
        for (JsonElement item : set != null ? set.getAsJsonArray("items") : new JsonArray()) {
            if (item.getAsJsonObject().get("item_type_id").getAsLong() == itemTypeId) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The word of the id in the item's word set, which names the English book's words by their materials; null if none. */
    private String word(JsonObject item, int wordId) {
        int material = wordId;
        for (JsonElement unit : data("english/book.json").getAsJsonObject().getAsJsonArray("units")) {
            for (JsonElement word : unit.getAsJsonObject().getAsJsonArray("words")) {
                material = word.getAsJsonObject().get("id").getAsInt() == wordId ? word.getAsJsonObject().get("material_id").getAsInt() : material;
            }
        }
        for (int w = 0; w < item.getAsJsonArray("word_ids").size(); w++) {
            if (item.getAsJsonArray("word_ids").get(w).getAsInt() == material) {
                return item.getAsJsonArray("words").get(w).getAsString();
            }
        }
        return null;
    }

    /** The catalogue of the id among the catalogues and their children; null if none. */
    private static JsonObject catalog(JsonArray catalogs, long catalogId) {
        for (JsonElement element : catalogs) {
            JsonObject catalog = element.getAsJsonObject();
            JsonObject found = catalog.get("catalog_id").getAsLong() == catalogId ? catalog
                    : catalog.has("child_catalog_list") ? catalog(catalog.getAsJsonArray("child_catalog_list"), catalogId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject detail(JsonObject item, String key, long id) {
        for (JsonElement detail : item != null && item.has("item_detail") ? item.getAsJsonArray("item_detail") : new JsonArray()) {
            if (detail.getAsJsonObject().get(key).getAsLong() == id) {
                return detail.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user's homework of the subject (any for -1 or 0), begun by now; finish status 0 the unfinished, 1 the
     * finished; on-time status 1 those before their end (done by it), 2 those past it (done after it), 0 all.
     */
    private List<JsonObject> list(ApiServer.Account user, int subjectId, int finishStatus, int onTimeStatus) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> listed = new ArrayList<>();
        if (user.class_info.get("class_id") == null) {
            // The homework is set in the class: a pupil in none has none.
            return listed;
        }
        for (JsonElement element : homework()) {
            JsonObject set = element.getAsJsonObject();
            if (subjectId > 0 && set.get("subject_id").getAsInt() != subjectId || set.get("begin_time").getAsLong() > now) {
                continue;
            }
            boolean finished = finished(user, set);
            long doneBy = finished ? finishedAt(user, set) : now;
            boolean late = doneBy > set.get("end_time").getAsLong();
            if (finished == (finishStatus == 1) && (onTimeStatus == 0 || late == (onTimeStatus == 2))) {
                listed.add(set);
            }
        }
        return listed;
    }

    /** The finished homework of the subject whose teacher's comment the user hasn't read. */
    private List<JsonObject> unreadComments(ApiServer.Account user, int subjectId) {
        List<JsonObject> unread = new ArrayList<>();
        List<Integer> read = readComments.getOrDefault(user.user_id, new ArrayList<>());
        for (JsonObject set : list(user, subjectId, 1, 0)) {
            if (!read.contains(id(set))) {
                unread.add(set);
            }
        }
        return unread;
    }

    /** The homework's details as the user sees them: each item's details scored, -1 when not done. */
    private JsonObject info(ApiServer.Account user, JsonObject set, boolean withItems) {
        JsonObject info = head(user, set);
        info.addProperty("homework_kind_name", set.get("homework_kind_name").getAsString());
        info.addProperty("subjectId", set.get("subject_id").getAsInt());
        info.add("teacher_comment_list", comments(user, set));
        info.addProperty("check_status", finished(user, set) ? 1 : 0);
        if (withItems) {
            JsonArray items = new JsonArray();
            for (JsonElement element : set.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.remove("words");
                if (item.has("question_guids") && item.get("deal_type").getAsInt() == 2) {
                    item.addProperty("score", score(user, set, element.getAsJsonObject(), null));
                } else if (!item.has("item_detail")) {
                    item.addProperty("score", score(user, set, element.getAsJsonObject(), null));
                }
                if (item.has("item_detail")) {
                    for (JsonElement detail : item.getAsJsonArray("item_detail")) {
                        detail.getAsJsonObject().remove("modules");
                        detail.getAsJsonObject().addProperty("score", score(user, set, element.getAsJsonObject(),
                                matching(element.getAsJsonObject(), detail.getAsJsonObject())));
                    }
                }
                items.add(item);
            }
            info.add("homework_item_list", items);
        }
        return info;
    }

    /** The data's detail that the copied one stands for. */
    private static JsonObject matching(JsonObject item, JsonObject copied) {
        String key = copied.has("lesson_id") ? "lesson_id" : copied.has("abc_book_id") ? "abc_book_id" : "catalog_id";
        return detail(item, key, copied.get(key).getAsLong());
    }

    /** The homework as its list rows show it, with its items' names. */
    private JsonObject simple(ApiServer.Account user, JsonObject set) {
        JsonObject simple = head(user, set);
        simple.addProperty("subject_id", set.get("subject_id").getAsInt());
        JsonArray comments = comments(user, set);
        simple.add("teacher_comments", comments);
        simple.addProperty("teacher_comment_count", comments.size());
        List<Integer> read = readComments.getOrDefault(user.user_id, new ArrayList<>());
        simple.addProperty("teacher_comment_status", comments.size() > 0 && !read.contains(id(set)) ? 0 : 1);
        JsonArray items = new JsonArray();
        for (JsonElement element : set.getAsJsonArray("items")) {
            JsonObject item = new JsonObject();
            item.add("item_type_id", element.getAsJsonObject().get("item_type_id"));
            item.add("item_type_name", element.getAsJsonObject().get("item_type_name"));
            items.add(item);
        }
        simple.add("simple_items", items);
        return simple;
    }

    /** The fields that the list rows and the details share; the gold won once done by the end. */
    private JsonObject head(ApiServer.Account user, JsonObject set) {
        JsonObject head = new JsonObject();
        for (String field : new String[]{"homework_id", "begin_time", "end_time", "add_time", "begin_time_str",
                "end_time_str", "gold", "bouns_gold", "homework_kind", "teacher_tips"}) {
            head.add(field, set.get(field));
        }
        boolean onTime = finished(user, set) && finishedAt(user, set) <= set.get("end_time").getAsLong();
        head.addProperty("get_gold", onTime ? set.get("gold").getAsInt() : 0);
        head.addProperty("business_id", 1);
        return head;
    }

    /** The teacher's comment on a finished homework, by its mean score; none before. */
    private JsonArray comments(ApiServer.Account user, JsonObject set) {
        JsonArray comments = new JsonArray();
        if (finished(user, set)) {
            long total = 0;
            int count = 0;
            for (JsonElement element : set.getAsJsonArray("items")) {
                for (JsonObject detail : details(element.getAsJsonObject())) {
                    total += score(user, set, element.getAsJsonObject(), detail);
                    count++;
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("teacher_comment", total / count >= 8000 ? "完成得很好，继续保持！" : "已经完成了，还要多加练习哦。");
            comment.addProperty("audio_url", "");
            comment.addProperty("audio_duration", 0);
            comment.addProperty("add_time", finishedAt(user, set));
            comments.add(comment);
        }
        return comments;
    }

    /** The item's details; one null for an item without details. */
    private static List<JsonObject> details(JsonObject item) {
        List<JsonObject> details = new ArrayList<>();
        if (item.has("item_detail")) {
            for (JsonElement detail : item.getAsJsonArray("item_detail")) {
                details.add(detail.getAsJsonObject());
            }
        } else {
            details.add(null);
        }
        return details;
    }

    private boolean finished(ApiServer.Account user, JsonObject set) {
        return finishedAt(user, set) > 0;
    }

    /** When the last of the homework's details was done (seconds); 0 while one is not. */
    private long finishedAt(ApiServer.Account user, JsonObject set) {
        long last = 0;
        for (JsonElement element : set.getAsJsonArray("items")) {
            for (JsonObject detail : details(element.getAsJsonObject())) {
                List<JsonObject> done = results(user, set, element.getAsJsonObject(), detail);
                if (done.isEmpty()) {
                    return 0;
                }
                for (JsonObject sent : done) {
                    last = Math.max(last, sent.get("time").getAsLong());
                }
            }
        }
        return last;
    }

    /** The detail's (or detail-less item's) score in hundredths of a point; -1 while it is not done. */
    private long score(ApiServer.Account user, JsonObject set, JsonObject item, JsonObject detail) {
        List<JsonObject> done = results(user, set, item, detail);
        if (done.isEmpty()) {
            return -1;
        }
        long total = 0;
        for (JsonObject sent : done) {
            total += sent.get("score").getAsLong();
        }
        return total / done.size();
    }

    /**
     * The results that make the detail done: one a module of a catalogue (none unless every module has one), the
     * lesson handed in, or the item's last result.
     */
    private List<JsonObject> results(ApiServer.Account user, JsonObject set, JsonObject item, JsonObject detail) {
        List<JsonObject> done = new ArrayList<>();
        JsonObject params = new JsonObject();
        params.add("homework_id", set.get("homework_id"));
        params.add("homework_item_type", item.get("item_type_id"));
        if (detail != null && detail.has("modules")) {
            params.add("catalog_id", detail.get("catalog_id"));
            for (JsonElement module : detail.getAsJsonArray("modules")) {
                JsonObject result = moduleResult(user, params, module.getAsJsonObject().get("module_id").getAsLong());
                if (result == null) {
                    return new ArrayList<>();
                }
                done.add(result);
            }
            return done;
        }
        JsonObject last = null;
        for (JsonObject sent : sent(user, params)) {
            boolean lesson = detail != null && detail.has("lesson_id");
            if (lesson ? !sent.has("round") && sent.has("lesson_id")
                    && sent.get("lesson_id").getAsLong() == detail.get("lesson_id").getAsLong() : !sent.has("round")) {
                last = sent;
            }
        }
        if (last != null) {
            done.add(last);
        }
        return done;
    }

    /** The user's last result of the module in the homework item's catalogue; null if none. */
    private JsonObject moduleResult(ApiServer.Account user, JsonObject params, long moduleId) {
        JsonObject last = null;
        for (JsonObject sent : sent(user, params)) {
            if (sent.has("module_id") && sent.get("module_id").getAsLong() == moduleId
                    && sent.get("catalog_id").getAsLong() == number(params, "catalog_id", 0)) {
                last = sent;
            }
        }
        return last;
    }

    /** The user's results sent for the homework and item of the params, oldest first. */
    private List<JsonObject> sent(ApiServer.Account user, JsonObject params) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject result : results.getOrDefault(user.user_id, new ArrayList<>())) {
            if (result.get("homework_id").getAsLong() == number(params, "homework_id", 0)
                    && result.get("homework_item_type").getAsLong() == number(params, "homework_item_type", 0)) {
                sent.add(result);
            }
        }
        return sent;
    }

    /** Keeps a result that the user sent, with its score in hundredths of a point and its time. */
    private JsonObject keep(ApiServer.Account user, JsonObject params, long score) {
        JsonObject result = new JsonObject();
        result.addProperty("homework_id", number(params, "homework_id", 0));
        result.addProperty("homework_item_type", number(params, "homework_item_type", 0));
        for (String key : new String[]{"catalog_id", "module_id", "lesson_id"}) {
            if (params.has(key)) {
                result.addProperty(key, number(params, key, 0));
            }
        }
        result.addProperty("score", score);
        result.addProperty("spend_time", number(params, "spend_time", 0));
        result.addProperty("time", System.currentTimeMillis() / 1000);
        results.computeIfAbsent(user.user_id, id -> new ArrayList<>()).add(result);
        return result;
    }

    private static JsonArray array(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
