package zhl.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server stand-in's operations of Chinese and maths. Every Chinese and maths book of the
 * catalogue answers the same content, held in data/chinese/ and data/math/ beside this class; what
 * the pupil sends is kept by user id for the server's life and read back by the calls that list or
 * count it.
 * Chinese lessons: "cn.book.getcnunitlist" the units and lessons (read_num: how many pupils studied
 * that kind), "cn.book.getcatalogstudylog" and "cn.book.submitcatalogstudylog" the lesson (or maths
 * point) last studied, "cn.book.getcnnewword" and "cn.book.getcnnewwordbyseid" a lesson's new
 * characters, "cn.book.getcnread" its reading, "cn.book.getcngarden" a garden's pages,
 * "cn.book.getcnquestion" a lesson's questions with how many the pupil last answered right,
 * "cn.book.submituserquestion" the answers (a gold a right one), "ketangbao.wordinfo.getwordinfodetail"
 * and "ketangbao.wordinfo.getstrokeinfobyname" characters' strokes (GET /files/chinese/stroke/{c}.json
 * a plain animation as long as its strokes), "cn.book.getwordcustomslist", "cn.book.getdictationlist"
 * and "cn.book.submitusercustomsresult" the dictation books, their levels and the answers kept,
 * "course.inner.getcoursebytype" the test papers with the pupil's last score, "course.inner.getallquestionsbycatalogid"
 * a Chinese paper's questions, lessons' questions by their guids (handed in and scored by the English study part).
 * Sentences ("cn.sentence."): the grades, a grade's modules, a module's questions with the pinecones
 * that it offers until they are claimed (once its sentences are all sent; they join the pupil's
 * pinecones), its ranking (by likes, type 0 the last seven days), works sent, liked once a pupil, listed by pupil or
 * grade, and a work's detail; the classmates' works are data, as if sent days ago.
 * Maths: "math.course.inner.getcoursecatalogresource" the catalogue with the pupil's scores and the videos watched
 * ("course.inner.submitcatalogvideoplayed", which gives a point video's gold the first time),
 * "course.inner.getallmathquestionbycatalogid" and "course.inner.getmathquestionlistbyguids" a point's
 * questions, the three question result operations score what was sent (scores and gold in
 * hundredths, as the result screens read them); mental arithmetic ("math.calculation.") the grades,
 * the practices of each rule type, rounds handed out and their results, kept as pinecones
 * ("mall.reward.getuserpineconecount", and "mall.reward.submitpineconechangegold" which turns whole
 * gold coins' worth into the gold rewarded); the maths class's week rankings ("mathgroup.mathclassmanage."), its
 * other pupils data, the pupil's own gold the gold rewarded and time from what was sent, with praises kept.
 */
class ChineseMathOps extends Ops {

    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** The last studied resource by user id, then by subject, type, grade and volume. */
    private final Map<Long, Map<String, Long>> studyLogs = new ConcurrentHashMap<>();
    /** The right (1) and wrong (0) of the last answers to a lesson's questions, by user id, then lesson. */
    private final Map<Long, Map<Long, List<Integer>>> lessonAnswers = new ConcurrentHashMap<>();

    /** The pinecones (in hundredths, as the program reads them) by user id. */
    private final Map<Long, Long> pinecones = new ConcurrentHashMap<>();
    /** The mental arithmetic rounds handed out, by record id: the user and the practice (catalog) id. */
    private final Map<Long, long[]> rounds = new ConcurrentHashMap<>();
    /** The rounds' results sent, by user id, then practice id: the right answers of each round. */
    private final Map<Long, Map<Long, List<Integer>>> roundResults = new ConcurrentHashMap<>();

    /** The gold that a maths point's video gives the first time it is watched to its end. */
    private static final int VIDEO_GOLD = 1;
    /** The maths points whose video the pupil watched to its end, by user id. */
    private final Map<Long, java.util.Set<Long>> videosPlayed = new ConcurrentHashMap<>();

    /** The scores of the answered maths questions, by user id, then module: the last score of each. */
    private final Map<Long, Map<Long, Integer>> moduleScores = new ConcurrentHashMap<>();

    /** The sentence works: the classmates' of the data, then those the pupils send, by works id. */
    private final Map<Long, Map<String, Object>> works = new ConcurrentHashMap<>();
    /** The sentence modules whose pinecones the pupil claimed, by user id. */
    private final Map<Long, java.util.Set<Long>> claimedModules = new ConcurrentHashMap<>();
    /** Who liked each work, by works id. */
    private final Map<Long, java.util.Set<Long>> praises = new ConcurrentHashMap<>();

    /** The dictation answers (dictation id to right 1, wrong 0 or not yet -1) and scores, by user id, then customs id. */
    private final Map<Long, Map<String, JsonObject>> customsResults = new ConcurrentHashMap<>();

    /** Who praised whom in the maths class this week: the praised uid's praisers. */
    private final Map<Long, java.util.Set<Long>> classPraises = new ConcurrentHashMap<>();
    /** The seconds that the pupil spent on mental arithmetic rounds, by user id. */
    private final Map<Long, Long> roundSeconds = new ConcurrentHashMap<>();

    ChineseMathOps(ApiServer server) {
        super(server);
    }

    @Override
    boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        return answerChinese(op, params, user, answer) || answerSentences(op, params, user, answer)
                || answerMath(op, params, user, answer);
    }

    private boolean answerSentences(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        JsonObject sentences = data("chinese/sentences.json").getAsJsonObject();
        synchronized (works) {
            seedWorks(sentences);
        }
        switch (op) {
            case "cn.sentence.getgradelist":
                succeed(answer, gradeVolumes());
                return true;
            case "cn.sentence.getcoursecatalogmoduleinfo":
                for (JsonElement catalog : sentences.getAsJsonArray("catalog_list")) {
                    for (JsonElement module : catalog.getAsJsonObject().getAsJsonArray("module_list")) {
                        JsonObject one = module.getAsJsonObject();
                        one.addProperty("grade_id", Integer.parseInt(text(params, "grade_id")));
                        one.addProperty("volumn", Integer.parseInt(text(params, "volumn")));
                        // The pinecones still to get: the module's, until the pupil claims them.
                        one.addProperty("today_pine_cone", toClaim(user, sentences, one.get("module_id").getAsLong()));
                    }
                }
                sentences.remove("modules");
                sentences.remove("classmates");
                succeed(answer, sentences);
                return true;
            case "cn.sentence.getmodulepinecone":
                // The claim of a module's pinecones, once its sentences are all sent; they join the pupil's pinecones.
                long claimed = number(params, "module_id", 0);
                int reward = toClaim(user, sentences, claimed);
                JsonObject questions = sentences.getAsJsonObject("modules").getAsJsonObject(String.valueOf(claimed));
                if (questions == null || earned(user, claimed) < questions.getAsJsonArray("question_list").size() * 100) {
                    fail(answer, "完成这个模块的全部句子才能领取松果");
                } else if (reward == 0 || !claimedModules.computeIfAbsent(user.user_id, id -> ConcurrentHashMap.newKeySet()).add(claimed)) {
                    fail(answer, "这个模块的松果已经领取过了");
                } else {
                    pinecones.merge(user.user_id, (long) reward, Long::sum);
                    Map<String, Object> pinecone = new HashMap<>();
                    pinecone.put("pine_cone", reward);
                    succeed(answer, pinecone);
                }
                return true;
            case "cn.sentence.getmodulequestion":
                JsonObject module = sentences.getAsJsonObject("modules").getAsJsonObject(text(params, "module_id"));
                if (module == null) {
                    fail(answer, "没有找到这个模块");
                    return true;
                }
                for (JsonElement question : module.getAsJsonArray("question_list")) {
                    for (Map<String, Object> work : moduleWorks(number(params, "module_id", 0))) {
                        if (((Number) work.get("uid")).longValue() == user.user_id) {
                            if (((Number) work.get("question_id")).intValue() == question.getAsJsonObject().get("question_id").getAsInt()) {
                                question.getAsJsonObject().addProperty("record_audio_url", (String) work.get("audio_url"));
                                question.getAsJsonObject().addProperty("last_audio_span_time", ((Number) work.get("audio_time")).intValue());
                                question.getAsJsonObject().addProperty("result_json", (String) work.get("result_json"));
                            }
                        }
                    }
                }
                module.addProperty("pine_cone", toClaim(user, sentences, number(params, "module_id", 0)));
                module.add("works_list", GSON.toJsonTree(worksList(moduleWorks(number(params, "module_id", 0)))));
                succeed(answer, module);
                return true;
            case "cn.sentence.submitworks":
                Map<String, Object> work = new HashMap<>();
                long worksId = works.size() + 1;
                work.put("works_id", worksId);
                work.put("uid", user.user_id);
                work.put("real_name", user.real_name);
                work.put("province_name", user.province_name);
                work.put("city_name", user.city_name);
                work.put("avatar_url", fileUrl("avatar/" + user.user_id + ".png"));
                work.put("time", System.currentTimeMillis() / 1000);
                for (String field : new String[]{"module_id", "question_id", "grade_id", "volumn", "audio_time"}) {
                    work.put(field, number(params, field, 0));
                }
                work.put("audio_url", text(params, "audio_url"));
                work.put("result_json", text(params, "result_json"));
                works.put(worksId, work);
                praises.put(worksId, ConcurrentHashMap.newKeySet());
                Map<String, Object> submitted = new HashMap<>();
                submitted.put("works_id", worksId);
                submitted.put("uid", user.user_id);
                submitted.put("avatar_url", work.get("avatar_url"));
                succeed(answer, submitted);
                return true;
            case "cn.sentence.submitworkspraise":
                java.util.Set<Long> liked = praises.get(number(params, "works_id", 0));
                if (liked == null) {
                    fail(answer, "没有找到这个作品");
                } else if (!liked.add(user.user_id)) {
                    fail(answer, "你已经点过赞了");
                } else {
                    succeed(answer, null);
                }
                return true;
            case "cn.sentence.getmodulerank":
                // Type 0 ranks the works of the last seven days, type 1 all of them, by likes.
                long since = "0".equals(text(params, "type")) ? System.currentTimeMillis() / 1000 - 7 * 86400 : 0;
                List<Map<String, Object>> ranked = new ArrayList<>();
                for (Map<String, Object> one : moduleWorks(number(params, "module_id", 0))) {
                    if (((Number) one.get("time")).longValue() >= since) {
                        ranked.add(worksItem(one));
                    }
                }
                ranked.sort((a, b) -> (Integer) b.get("praise_num") - (Integer) a.get("praise_num"));
                Map<String, Object> rank = new HashMap<>();
                for (int i = 0; i < ranked.size(); i++) {
                    ranked.get(i).put("rank", i + 1);
                    if (((Number) ranked.get(i).get("uid")).longValue() == user.user_id && !rank.containsKey("my_rank")) {
                        rank.put("my_rank", ranked.get(i));
                    }
                }
                rank.put("rank_list", ranked);
                succeed(answer, rank);
                return true;
            case "cn.sentence.getmyworks":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> one : works.values()) {
                    if (((Number) one.get("uid")).longValue() == number(params, "uid", user.user_id)) {
                        mine.add(one);
                    }
                }
                Map<String, Object> myWorks = new HashMap<>();
                myWorks.put("total_num", mine.size());
                myWorks.put("real_name", mine.isEmpty() ? user.real_name : mine.get(0).get("real_name"));
                myWorks.put("works_list", worksList(mine));
                succeed(answer, myWorks);
                return true;
            case "cn.sentence.getnewgradeworks":
                List<Map<String, Object>> graded = new ArrayList<>();
                for (Map<String, Object> one : works.values()) {
                    if (((Number) one.get("grade_id")).longValue() == number(params, "grade_id", 0)) {
                        graded.add(one);
                    }
                }
                Map<String, Object> gradeWorks = new HashMap<>();
                gradeWorks.put("total_num", graded.size());
                gradeWorks.put("works_list", worksList(graded));
                succeed(answer, gradeWorks);
                return true;
            case "cn.sentence.getworksinfo":
                Map<String, Object> shown = works.get(number(params, "works_id", 0));
                if (shown == null) {
                    fail(answer, "没有找到这个作品");
                    return true;
                }
                Map<String, Object> info = worksItem(shown);
                for (JsonElement question : sentences.getAsJsonObject("modules").getAsJsonObject(String.valueOf(((Number) shown.get("module_id")).longValue()))
                        .getAsJsonArray("question_list")) {
                    if (question.getAsJsonObject().get("question_id").getAsLong() == ((Number) shown.get("question_id")).longValue()) {
                        for (String field : new String[]{"title", "content", "answer"}) {
                            info.put(field, question.getAsJsonObject().get(field).getAsString());
                        }
                    }
                }
                java.util.Set<Long> fans = praises.get(number(params, "works_id", 0));
                List<Map<String, Object>> praiseList = new ArrayList<>();
                for (long fan : fans) {
                    Map<String, Object> praise = new HashMap<>();
                    praise.put("uid", fan);
                    praise.put("avatar_url", fileUrl("avatar/" + Math.abs(fan) + ".png"));
                    praiseList.add(praise);
                }
                info.put("praise_list", praiseList);
                info.put("praise_people_num", fans.size());
                info.put("if_praise", fans.contains(user.user_id) ? 1 : 0);
                succeed(answer, info);
                return true;
            default:
                return false;
        }
    }

    /** The classmates' works of the data, once, as if sent days ago, with their likes. */
    private void seedWorks(JsonObject sentences) {
        if (!works.isEmpty()) {
            return;
        }
        for (JsonElement seed : sentences.getAsJsonArray("classmates")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> work = GSON.fromJson(seed, Map.class);
            long worksId = ((Number) work.get("works_id")).longValue();
            long time = System.currentTimeMillis() / 1000 - ((Number) work.remove("days_ago")).longValue() * 86400;
            work.put("time", time);
            work.put("avatar_url", fileUrl("avatar/" + ((Number) work.get("uid")).longValue() + ".png"));
            java.util.Set<Long> liked = praises.computeIfAbsent(worksId, id -> ConcurrentHashMap.newKeySet());
            long likes = ((Number) work.remove("praise_num")).longValue();
            for (long fan = 0; fan < likes; fan++) {
                liked.add(-1 - fan);
            }
            works.put(worksId, work);
        }
    }

    /** The pinecones (in hundredths) of a sentence module that the pupil may still claim: all of them, until claimed. */
    private int toClaim(ApiServer.Account user, JsonObject sentences, long moduleId) {
        if (claimedModules.getOrDefault(user.user_id, java.util.Collections.emptySet()).contains(moduleId)) {
            return 0;
        }
        for (JsonElement catalog : sentences.getAsJsonArray("catalog_list")) {
            for (JsonElement module : catalog.getAsJsonObject().getAsJsonArray("module_list")) {
                if (module.getAsJsonObject().get("module_id").getAsLong() == moduleId) {
                    return module.getAsJsonObject().get("module_all_pine_cone").getAsInt();
                }
            }
        }
        return 0;
    }

    /** A hundred for each question of the sentence module that the pupil sent a work for. */
    private int earned(ApiServer.Account user, long moduleId) {
        java.util.Set<Object> questions = new java.util.HashSet<>();
        for (Map<String, Object> work : moduleWorks(moduleId)) {
            if (((Number) work.get("uid")).longValue() == user.user_id) {
                questions.add(((Number) work.get("question_id")).longValue());
            }
        }
        return questions.size() * 100;
    }

    private List<Map<String, Object>> moduleWorks(long moduleId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> work : works.values()) {
            if (((Number) work.get("module_id")).longValue() == moduleId) {
                found.add(work);
            }
        }
        return found;
    }

    /** A work as the lists show it, with its likes counted; newest first in a list. */
    private Map<String, Object> worksItem(Map<String, Object> work) {
        Map<String, Object> item = new HashMap<>(work);
        item.put("praise_num", praises.get(((Number) work.get("works_id")).longValue()).size());
        return item;
    }

    private List<Map<String, Object>> worksList(List<Map<String, Object>> chosen) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> work : chosen) {
            items.add(worksItem(work));
        }
        items.sort((a, b) -> Long.compare(((Number) b.get("time")).longValue(), ((Number) a.get("time")).longValue()));
        return items;
    }

    private boolean answerChinese(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "cn.book.getcnunitlist":
                JsonObject units = data("chinese/units.json").getAsJsonObject();
                int learners = 0;
                for (Map<String, Long> logs : studyLogs.values()) {
                    learners += logs.keySet().stream().anyMatch(key -> key.startsWith("3/" + text(params, "type") + "/")) ? 1 : 0;
                }
                units.addProperty("read_num", learners);
                succeed(answer, units);
                return true;
            case "cn.book.getcatalogstudylog":
                Long resource = userMap(studyLogs, user).get(studyKey(params));
                Map<String, Object> log = new HashMap<>();
                log.put("resource_id", resource != null ? resource : 0);
                log.put("resource_name", resource != null ? resourceName(text(params, "subject_id"), resource) : "");
                log.put("if_last", resource != null ? 1 : 0);
                succeed(answer, log);
                return true;
            case "cn.book.submitcatalogstudylog":
                userMap(studyLogs, user).put(studyKey(params), number(params, "resource_id", 0));
                succeed(answer, null);
                return true;
            case "cn.book.getcnnewword":
                JsonObject words = new JsonObject();
                JsonObject wordLesson = lesson(params);
                words.add("write_list", wordLesson.has("write_list") ? wordLesson.get("write_list") : new JsonArray());
                words.add("know_list", wordLesson.has("know_list") ? wordLesson.get("know_list") : new JsonArray());
                succeed(answer, words);
                return true;
            case "cn.book.getcnnewwordbyseid":
                JsonArray characters = new JsonArray();
                JsonObject charLesson = lesson(params);
                for (String list : new String[]{"write_list", "know_list"}) {
                    if (charLesson.has(list)) {
                        characters.addAll(charLesson.getAsJsonArray(list));
                    }
                }
                succeed(answer, characters);
                return true;
            case "cn.book.getcnread":
                lessonPart(params, "read", "没有找到课文", answer);
                return true;
            case "cn.book.getcngarden":
                lessonPart(params, "garden", "没有找到语文园地", answer);
                return true;
            case "cn.book.getcnquestion":
                JsonArray questions = lesson(params).getAsJsonArray("questions");
                List<Integer> last = userMap(lessonAnswers, user).get(number(params, "se_id", 0));
                int right = 0;
                for (int ifRight : last != null ? last : new ArrayList<Integer>()) {
                    right += ifRight;
                }
                Map<String, Object> practice = new HashMap<>();
                practice.put("question_list", questions != null ? questions : new JsonArray());
                practice.put("right", right);
                practice.put("error", last != null ? last.size() - right : 0);
                practice.put("rate", last != null && !last.isEmpty() ? right * 100 / last.size() : 0);
                succeed(answer, practice);
                return true;
            case "cn.book.submituserquestion":
                List<Integer> rights = new ArrayList<>();
                for (JsonElement ifRight : params.getAsJsonArray("if_right")) {
                    rights.add(ifRight.getAsInt());
                }
                userMap(lessonAnswers, user).put(number(params, "se_id", 0), rights);
                Map<String, Object> gold = new HashMap<>();
                gold.put("gold", rights.stream().mapToInt(Integer::intValue).sum());
                gold.put("catalog_score", number(params, "score", 0) / 100);
                gold.put("catalog_study_status", 1);
                succeed(answer, gold);
                return true;
            case "cn.book.getwordcustomslist":
                JsonArray books = data("chinese/dictation.json").getAsJsonObject().getAsJsonArray("books");
                JsonObject book = books.get(0).getAsJsonObject();
                for (JsonElement one : books) {
                    book = one.getAsJsonObject().get("book_id").getAsString().equals(text(params, "book_id")) ? one.getAsJsonObject() : book;
                }
                JsonArray difficulties = new JsonArray();
                for (JsonElement one : books) {
                    JsonObject difficulty = new JsonObject();
                    difficulty.add("id", one.getAsJsonObject().get("book_id"));
                    difficulty.add("name", one.getAsJsonObject().get("book_name"));
                    difficulty.add("content", one.getAsJsonObject().get("book_content"));
                    difficulty.add("img", one.getAsJsonObject().get("book_img"));
                    difficulties.add(difficulty);
                }
                Map<String, JsonObject> results = userMap(customsResults, user);
                for (JsonElement customs : book.getAsJsonArray("customs_list")) {
                    JsonObject result = results.get(customs.getAsJsonObject().get("id").getAsString());
                    customs.getAsJsonObject().addProperty("score", result != null ? result.get("score").getAsInt() : 0);
                    customs.getAsJsonObject().addProperty("study_status", result != null ? result.get("study_status").getAsInt() : 0);
                    if (result != null) {
                        book.add("last_study_customs", customs.getAsJsonObject().get("sort"));
                    }
                }
                book.add("book_list", difficulties);
                succeed(answer, book);
                return true;
            case "cn.book.getdictationlist":
                JsonObject dictations = data("chinese/dictation.json").getAsJsonObject().getAsJsonObject("dictations");
                JsonArray heard = dictations.has(text(params, "customs_id")) ? dictations.getAsJsonArray(text(params, "customs_id")) : new JsonArray();
                JsonObject answered = userMap(customsResults, user).get(text(params, "customs_id"));
                for (JsonElement word : heard) {
                    String id = word.getAsJsonObject().get("id").getAsString();
                    word.getAsJsonObject().addProperty("if_right", answered != null && answered.getAsJsonObject("answers").has(id)
                            ? answered.getAsJsonObject("answers").get(id).getAsInt() : -1);
                }
                succeed(answer, heard);
                return true;
            case "cn.book.submitusercustomsresult":
                JsonObject result = new JsonObject();
                JsonObject answers = new JsonObject();
                boolean done = true;
                for (JsonElement one : params.getAsJsonArray("answer")) {
                    int written = one.getAsJsonObject().get("if_right").getAsInt();
                    answers.addProperty(one.getAsJsonObject().get("dictation_id").getAsString(), written);
                    done &= written != -1;
                }
                result.add("answers", answers);
                result.addProperty("score", number(params, "score", 0));
                result.addProperty("study_status", done ? 2 : 1);
                userMap(customsResults, user).put(text(params, "customs_id"), result);
                succeed(answer, null);
                return true;
            case "course.inner.getcoursebytype":
                // The test papers of Chinese and maths; handed in through the English study part's paper operations,
                // which keep the pupil's last score (-1 before one) and who did each.
                JsonObject papers = data("chinese/papers.json").getAsJsonObject();
                JsonArray courses = papers.has(text(params, "subject_id")) ? papers.getAsJsonArray(text(params, "subject_id")) : new JsonArray();
                for (JsonElement course : courses) {
                    course.getAsJsonObject().addProperty("course_type", Integer.parseInt(text(params, "type")));
                    for (JsonElement paper : course.getAsJsonObject().getAsJsonArray("course_catalog_list")) {
                        int paperId = paper.getAsJsonObject().get("catalog_id").getAsInt();
                        paper.getAsJsonObject().addProperty("score", server.part(EnglishStudyOps.class).paperScore(user, paperId));
                        paper.getAsJsonObject().addProperty("play_count", server.part(EnglishStudyOps.class).paperPupils(paperId));
                    }
                }
                succeed(answer, courses);
                return true;
            case "course.inner.getallquestionsbycatalogid":
                // A Chinese paper (subject 3): the lessons' questions that its guid list names, in its order.
                if (!"3".equals(text(params, "subject_id"))) {
                    return false;
                }
                Map<String, JsonElement> lessonQuestions = new HashMap<>();
                for (Map.Entry<String, JsonElement> lesson : data("chinese/lessons.json").getAsJsonObject().entrySet()) {
                    JsonObject parts = lesson.getValue().getAsJsonObject();
                    for (JsonElement question : parts.has("questions") ? parts.getAsJsonArray("questions") : new JsonArray()) {
                        lessonQuestions.put(question.getAsJsonObject().get("question_guid").getAsString(), question);
                    }
                }
                for (JsonElement course : data("chinese/papers.json").getAsJsonObject().getAsJsonArray("3")) {
                    for (JsonElement paper : course.getAsJsonObject().getAsJsonArray("course_catalog_list")) {
                        if (paper.getAsJsonObject().get("catalog_id").getAsLong() == number(params, "catalog_id", 0)) {
                            JsonArray asked = new JsonArray();
                            for (JsonElement guid : paper.getAsJsonObject().getAsJsonArray("question_guids")) {
                                if (lessonQuestions.containsKey(guid.getAsString())) {
                                    asked.add(lessonQuestions.get(guid.getAsString()));
                                }
                            }
                            succeed(answer, asked);
                            return true;
                        }
                    }
                }
                fail(answer, "没有找到该试卷");
                return true;
            case "ketangbao.wordinfo.getwordinfodetail":
                JsonObject strokes = data("chinese/strokes.json").getAsJsonObject().getAsJsonObject("characters");
                JsonArray found = new JsonArray();
                for (JsonElement character : params.getAsJsonArray("word_list")) {
                    if (strokes.has(character.getAsString())) {
                        found.add(strokes.get(character.getAsString()));
                    }
                }
                succeed(answer, found);
                return true;
            case "ketangbao.wordinfo.getstrokeinfobyname":
                JsonObject names = data("chinese/strokes.json").getAsJsonObject().getAsJsonObject("strokes");
                if (names.has(text(params, "stroke_name"))) {
                    succeed(answer, names.get(text(params, "stroke_name")));
                } else {
                    fail(answer, "没有找到这个笔画");
                }
                return true;
            default:
                return false;
        }
    }

    private boolean answerMath(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            case "math.course.inner.getcoursecatalogresource":
                JsonObject course = data("math/catalog.json").getAsJsonObject();
                Map<Long, Integer> scores = userMap(moduleScores, user);
                for (JsonObject point : points(course)) {
                    Integer score = scores.get(point.get("module_id").getAsLong());
                    point.addProperty("score", score != null ? score : 0);
                    point.addProperty("study_status", score == null ? 0 : score >= point.get("standard_score").getAsInt() ? 2 : 1);
                    point.addProperty("video_played", videosPlayed.getOrDefault(user.user_id, new java.util.HashSet<>()).contains(point.get("catalog_id").getAsLong()) ? 1 : 0);
                }
                succeed(answer, course);
                return true;
            case "course.inner.submitcatalogvideoplayed":
                // A point's video watched to its end: its gold the first time.
                boolean first = videosPlayed.computeIfAbsent(user.user_id, id -> ConcurrentHashMap.newKeySet()).add(number(params, "catalog_id", 0));
                Map<String, Object> videoGold = new HashMap<>();
                videoGold.put("gold", first ? VIDEO_GOLD : 0);
                succeed(answer, videoGold);
                return true;
            case "course.inner.getallmathquestionbycatalogid":
                for (JsonObject point : points(data("math/catalog.json").getAsJsonObject())) {
                    if (point.get("catalog_id").getAsLong() == number(params, "catalog_id", 0)) {
                        JsonArray guids = new JsonArray();
                        for (JsonElement question : mathQuestions(point.get("module_id").getAsString())) {
                            guids.add(question.getAsJsonObject().get("question_guid"));
                        }
                        JsonObject module = new JsonObject();
                        module.add("module_id", point.get("module_id"));
                        module.add("question_guids", guids);
                        succeed(answer, module);
                        return true;
                    }
                }
                fail(answer, "没有找到这个知识点的题目");
                return true;
            case "course.inner.getmathquestionlistbyguids":
                succeed(answer, questionsByGuids(params.getAsJsonArray("guids")));
                return true;
            case "math.course.inner.submitmathquestionresult":
            case "exercise.shomework.submithomeworkquesresult":
            case "math.mathexercise.mathshomework.submitmathhomeworkquestionresult":
                if (number(params, "homework_id", 0) > 0) {
                    return false; // a homework's questions: the homework part's
                }
                JsonArray ifRight = params.getAsJsonArray("if_right");
                int right = 0;
                for (JsonElement one : ifRight) {
                    right += one.getAsInt();
                }
                int score = ifRight.size() > 0 ? right * 100 / ifRight.size() : 0;
                userMap(moduleScores, user).put(number(params, "module_id", 0), score);
                // The result screens read the score and gold in hundredths.
                Map<String, Object> result = new HashMap<>();
                result.put("catalog_score", score * 100);
                result.put("catalog_study_status", 1);
                result.put("gold", right * 100);
                succeed(answer, result);
                return true;
            case "mathgroup.mathclassmanage.getmathclassweekgoldranking":
            case "mathgroup.mathclassmanage.getmathclassweekdutationranking":
                // The class's other pupils are data; the pupil's own gold is the gold rewarded (the balance that the me tab
                // shows), in hundredths as the screen reads it, the duration the seconds of the mental arithmetic rounds (the screen shows minutes).
                List<Map<String, Object>> ranking = new ArrayList<>();
                for (JsonElement classmate : data("math/class.json").getAsJsonObject().getAsJsonArray("classmates")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> one = GSON.fromJson(classmate, Map.class);
                    ranking.add(one);
                }
                Map<String, Object> me = new HashMap<>();
                me.put("uid", user.user_id);
                me.put("user_name", user.real_name);
                me.put("gold_value", server.part(EnglishStudyOps.class).rewardedGold(user.user_id));
                me.put("duration", roundSeconds.getOrDefault(user.user_id, 0L));
                ranking.add(me);
                String by = op.endsWith("goldranking") ? "gold_value" : "duration";
                for (Map<String, Object> one : ranking) {
                    long uid = ((Number) one.get("uid")).longValue();
                    java.util.Set<Long> praisers = classPraises.getOrDefault(uid, java.util.Collections.emptySet());
                    one.put("uid", uid);
                    one.put("image_url", fileUrl("avatar/" + uid + ".png"));
                    one.put("praise_count", praisers.size());
                    one.put("if_has_praise", praisers.contains(user.user_id) ? 1 : 0);
                }
                ranking.sort((a, b) -> Double.compare(((Number) b.get(by)).doubleValue(), ((Number) a.get(by)).doubleValue()));
                succeed(answer, ranking);
                return true;
            case "mathgroup.mathclassmanage.submitmathclassweekpraise":
                for (JsonElement praise : params.getAsJsonArray("praise_list")) {
                    long target = praise.getAsJsonObject().get("target_uid").getAsLong();
                    java.util.Set<Long> praisers = classPraises.computeIfAbsent(target, id -> ConcurrentHashMap.newKeySet());
                    if (praise.getAsJsonObject().get("type").getAsInt() == 1) {
                        praisers.add(user.user_id);
                    } else {
                        praisers.remove(user.user_id);
                    }
                }
                succeed(answer, null);
                return true;
            case "math.calculation.mathcalculation.getcalculationgrade":
                succeed(answer, gradeVolumes());
                return true;
            case "math.calculation.mathcalculation.getcalculationcatalog":
                JsonArray catalogs = calculations(text(params, "rule_type"));
                for (JsonElement catalog : catalogs) {
                    for (JsonElement detail : catalog.getAsJsonObject().getAsJsonArray("details")) {
                        JsonObject practice = detail.getAsJsonObject();
                        long practiceId = practice.get("catalog_id").getAsLong();
                        List<Integer> done = userMap(roundResults, user).get(practiceId);
                        int pupils = 0;
                        for (Map<Long, List<Integer>> results : roundResults.values()) {
                            pupils += results.containsKey(practiceId) ? 1 : 0;
                        }
                        practice.addProperty("rule_type", Integer.parseInt(text(params, "rule_type")));
                        practice.addProperty("purview", 1);
                        practice.addProperty("practice_cnt", done != null ? done.size() : 0);
                        practice.addProperty("record_num", pupils);
                        practice.addProperty("pine_cone", done != null ? done.stream().mapToInt(Integer::intValue).sum() * 100 : 0);
                        practice.addProperty("catalog_all_pine_cone", practice.getAsJsonArray("questions").size() * 100);
                        practice.remove("questions");
                    }
                }
                succeed(answer, catalogs);
                return true;
            case "math.calculation.mathcalculation.getquestionsbycatalog":
                long practiceId = number(params, "catalog_id", 0);
                for (String ruleType : new String[]{"0", "1", "2"}) {
                    for (JsonElement catalog : calculations(ruleType)) {
                        for (JsonElement detail : catalog.getAsJsonObject().getAsJsonArray("details")) {
                            JsonObject practice = detail.getAsJsonObject();
                            if (practice.get("catalog_id").getAsLong() == practiceId) {
                                long recordId = rounds.size() + 1;
                                rounds.put(recordId, new long[]{user.user_id, practiceId});
                                practice.addProperty("rule_type", Integer.parseInt(ruleType));
                                practice.addProperty("record_id", recordId);
                                practice.addProperty("question_cnt", practice.getAsJsonArray("questions").size());
                                succeed(answer, practice);
                                return true;
                            }
                        }
                    }
                }
                fail(answer, "没有找到这个练习");
                return true;
            case "math.calculation.mathcalculation.submitpracticepineconeresult":
                long[] round = rounds.get(number(params, "record_id", 0));
                if (round == null || round[0] != user.user_id) {
                    fail(answer, "没有找到这次练习");
                    return true;
                }
                int correct = (int) number(params, "correct_cnt", 0);
                userMap(roundResults, user).computeIfAbsent(round[1], id -> new ArrayList<>()).add(correct);
                pinecones.merge(user.user_id, correct * 100L, Long::sum);
                roundSeconds.merge(user.user_id, number(params, "cost_time", 0), Long::sum);
                Map<String, Object> earned = new HashMap<>();
                earned.put("pine_cone", correct * 100);
                succeed(answer, earned);
                return true;
            case "mall.reward.getuserpineconecount":
                Map<String, Object> count = new HashMap<>();
                count.put("pine_cone", pinecones.getOrDefault(user.user_id, 0L));
                count.put("change_rate", changeRate());
                succeed(answer, count);
                return true;
            case "mall.reward.submitpineconechangegold":
                long balance = pinecones.getOrDefault(user.user_id, 0L);
                long gold = balance / 100 / changeRate();
                if (gold == 0) {
                    fail(answer, "松果不足，还不能兑换金币");
                    return true;
                }
                pinecones.put(user.user_id, balance - gold * changeRate() * 100);
                server.part(EnglishStudyOps.class).addRewardedGold(user.user_id, (int) gold * 100);
                Map<String, Object> exchanged = new HashMap<>();
                exchanged.put("gold", gold);
                exchanged.put("pine_cone", pinecones.get(user.user_id));
                succeed(answer, exchanged);
                return true;
            default:
                return false;
        }
    }

    /** The mental arithmetic practices of a rule type (0 mental, 1 written, 2 unit conversion), with their questions. */
    private JsonArray calculations(String ruleType) {
        JsonObject rules = data("math/calculation.json").getAsJsonObject().getAsJsonObject("rules");
        return rules.has(ruleType) ? rules.getAsJsonArray(ruleType) : new JsonArray();
    }

    /** The knowledge points (the third level) of the maths catalogue. */
    private static List<JsonObject> points(JsonObject catalog) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement unit : catalog.getAsJsonArray("course_catalog_list")) {
            for (JsonElement section : unit.getAsJsonObject().getAsJsonArray("child_catalog_list")) {
                for (JsonElement point : section.getAsJsonObject().getAsJsonArray("child_catalog_list")) {
                    points.add(point.getAsJsonObject());
                }
            }
        }
        return points;
    }

    /** The maths questions of the guids, in their order, each with its module's id (exam papers read them too). */
    JsonArray questionsByGuids(JsonArray guids) {
        JsonObject modules = data("math/questions.json").getAsJsonObject();
        JsonArray asked = new JsonArray();
        for (JsonElement guid : guids) {
            for (Map.Entry<String, JsonElement> module : modules.entrySet()) {
                for (JsonElement question : module.getValue().getAsJsonArray()) {
                    if (question.getAsJsonObject().get("question_guid").equals(guid)) {
                        question.getAsJsonObject().addProperty("module_id", Integer.parseInt(module.getKey()));
                        asked.add(question);
                    }
                }
            }
        }
        return asked;
    }

    /** The questions of a maths module. */
    private JsonArray mathQuestions(String moduleId) {
        JsonObject modules = data("math/questions.json").getAsJsonObject();
        return modules.has(moduleId) ? modules.getAsJsonArray(moduleId) : new JsonArray();
    }

    /** How many pinecones make a gold coin. */
    private int changeRate() {
        return data("math/calculation.json").getAsJsonObject().get("change_rate").getAsInt();
    }

    /** A character's stroke animation (chinese/stroke/{character}.json): a plain Lottie document as long as its strokes. */
    @Override
    byte[] file(String path) {
        JsonObject characters = data("chinese/strokes.json").getAsJsonObject().getAsJsonObject("characters");
        String character = path.replaceFirst("^chinese/stroke/(.*)\\.json$", "$1");
        if (character.equals(path) || !characters.has(character)) {
            return null;
        }
        int frames = characters.getAsJsonObject(character).get("frame_num").getAsInt();
        return ("{\"v\":\"5.5.0\",\"fr\":30,\"ip\":0,\"op\":" + frames + ",\"w\":200,\"h\":200,\"layers\":[]}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The user's own map in a map by user id. */
    private static <K, V> Map<K, V> userMap(Map<Long, Map<K, V>> byUser, ApiServer.Account user) {
        return byUser.computeIfAbsent(user.user_id, id -> new ConcurrentHashMap<>());
    }

    private static String studyKey(JsonObject params) {
        return text(params, "subject_id") + "/" + text(params, "type") + "/" + text(params, "grade") + "/" + text(params, "volume");
    }

    /** The name of a studied Chinese lesson (subject 3) or maths point; empty when the data has none of that id. */
    private String resourceName(String subjectId, long resourceId) {
        for (JsonObject point : "1".equals(subjectId) ? points(data("math/catalog.json").getAsJsonObject()) : new ArrayList<JsonObject>()) {
            if (point.get("catalog_id").getAsLong() == resourceId) {
                return point.get("catalog_zh_text").getAsString();
            }
        }
        if ("3".equals(subjectId)) {
            for (JsonElement unit : data("chinese/units.json").getAsJsonObject().getAsJsonArray("unit_list")) {
                for (JsonElement section : unit.getAsJsonObject().getAsJsonArray("section_list")) {
                    if (section.getAsJsonObject().get("se_id").getAsLong() == resourceId) {
                        return section.getAsJsonObject().get("se_name").getAsString();
                    }
                }
            }
        }
        return "";
    }

    /** The Chinese lesson that the parameter se_id names; empty when the data has none. */
    private JsonObject lesson(JsonObject params) {
        JsonObject lessons = data("chinese/lessons.json").getAsJsonObject();
        String seId = text(params, "se_id");
        return lessons.has(seId) ? lessons.getAsJsonObject(seId) : new JsonObject();
    }

    /** Answers a part of the lesson, or refuses with the message when the lesson has none. */
    private void lessonPart(JsonObject params, String part, String missing, Map<String, Object> answer) {
        JsonObject lesson = lesson(params);
        if (lesson.has(part)) {
            succeed(answer, lesson.get(part));
        } else {
            fail(answer, missing);
        }
    }

    /** Both volumes of grades 1 to 6, as the sentences and the mental arithmetic offer them. */
    private static List<Map<String, Object>> gradeVolumes() {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (int grade = 1; grade <= 6; grade++) {
            for (int volume = 1; volume <= 2; volume++) {
                Map<String, Object> gradeVolume = new HashMap<>();
                gradeVolume.put("grade_id", grade);
                gradeVolume.put("volume", volume);
                grades.add(gradeVolume);
            }
        }
        return grades;
    }
}
