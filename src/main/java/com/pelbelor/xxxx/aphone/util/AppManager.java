package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardScoreActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardWordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.QuestionTipActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.WordTipActivity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardQSubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.event.StarChangedEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Runs one period of the outward (极速练) course: the groups returned by request 161 are turned
 * into a row of screens and walked through one by one.
 * <p>
 * For each group, in order: when it has a knowledge text, {@link WordTipActivity} shows it; when
 * it has words, {@link OutwardWordsActivity} shows them; when it has questions,
 * {@link QuestionTipActivity} opens, which starts the practice. {@link #goNext(Activity)} closes
 * the current screen and opens the next one. After the last practice the answers of all groups
 * are sent together with request 164, the period's stars are posted as a
 * {@link StarChangedEvent} and {@link OutwardScoreActivity} shows the result.
 * <p>
 * Stars: fewer than 80% right gives 0 (not passed; the score screen asks for 80%), all right
 * gives 3, at least 90% gives 2, otherwise 1.
 */
public class AppManager {

    /** Kinds of screens in the row. */
    private static final int STEP_WORD_TIP = 1;
    private static final int STEP_WORDS = 2;
    private static final int STEP_QUESTIONS = 3;

    private static AppManager instance;

    private OutwardPeriodEntity period;
    private int sourceType;
    private final List<int[]> steps = new ArrayList<>(); // {kind, group index}
    private List<OutwardPeriodGroupEntity> groups = new ArrayList<>();
    private int current = -1;
    private int totalWordCount;
    /** Answered questions per group index, filled by {@link #saveQuestions(List)}. */
    private final Map<Integer, List<QInfoEntity>> answers = new LinkedHashMap<>();
    private boolean submitting;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Forgets the running period (called when the lesson screen closes). */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * @param period     the period being studied
     * @param courses    the groups of the period (elements are {@link OutwardPeriodGroupEntity})
     * @param sourceType passed on to the practice screens (2 practice, 3 junior)
     */
    @SuppressWarnings("unchecked")
    public void setCourses(OutwardPeriodEntity period, List courses, int sourceType) {
        this.period = period;
        this.sourceType = sourceType;
        this.groups = courses == null ? new ArrayList<OutwardPeriodGroupEntity>()
                : new ArrayList<OutwardPeriodGroupEntity>(courses);
        steps.clear();
        answers.clear();
        totalWordCount = 0;
        current = -1;
        for (int i = 0; i < groups.size(); i++) {
            OutwardPeriodGroupEntity group = groups.get(i);
            if (!TextUtils.isEmpty(group.knowledge)) {
                steps.add(new int[]{STEP_WORD_TIP, i});
            }
            if (group.word_id != null && group.word_id.length > 0) {
                steps.add(new int[]{STEP_WORDS, i});
                totalWordCount += group.word_id.length;
            }
            if (group.guid_list != null && !group.guid_list.isEmpty()) {
                steps.add(new int[]{STEP_QUESTIONS, i});
            }
        }
    }

    /** Opens the screen of step {@code index} (0 is the first). */
    public void startCourse(Context context, int index) {
        if (index < 0 || index >= steps.size()) {
            return;
        }
        current = index;
        int[] step = steps.get(index);
        OutwardPeriodGroupEntity group = groups.get(step[1]);
        switch (step[0]) {
            case STEP_WORD_TIP:
                WordTipActivity.start(context, splitTips(group.knowledge), false);
                break;
            case STEP_WORDS:
                OutwardWordsActivity.start(context, group.word_id, totalWordCount, wordsBefore(step[1]), true);
                break;
            case STEP_QUESTIONS:
                QuestionTipActivity.start(context, group, sourceType);
                break;
        }
    }

    /**
     * Closes {@code activity} and opens the next step. After the last step the answers are
     * submitted; when no practice was in the period the activity just closes.
     */
    public void goNext(Activity activity) {
        if (current + 1 < steps.size()) {
            startCourse(activity, current + 1);
            activity.finish();
        } else if (!answers.isEmpty()) {
            submit(activity);
        } else {
            activity.finish();
        }
    }

    /** Starts the period again from its first step (score screen's retry button). */
    public void retry(Activity activity) {
        answers.clear();
        submitting = false;
        startCourse(activity, 0);
        activity.finish();
    }

    /** Keeps the answered questions of the group whose practice is showing now. */
    public void saveQuestions(List<QInfoEntity> questions) {
        if (current < 0 || current >= steps.size() || questions == null) {
            return;
        }
        answers.put(steps.get(current)[1], new ArrayList<>(questions));
    }

    /**
     * Called when a practice is finished. If practice steps remain, the next step opens;
     * otherwise all answers are sent (request 164) and the score screen follows.
     */
    public void submit(final Activity activity) {
        for (int i = current + 1; i < steps.size(); i++) {
            if (steps.get(i)[0] == STEP_QUESTIONS) {
                startCourse(activity, current + 1);
                activity.finish();
                return;
            }
        }
        if (submitting || period == null) {
            return;
        }
        final OutwardQSubmitEntity entity = new OutwardQSubmitEntity();
        entity.lesson_id = period.lesson_id;
        entity.period_id = period.period_id;
        entity.question_guids = new ArrayList<>();
        entity.if_right = new ArrayList<>();
        entity.remark = new ArrayList<>();
        int right = 0;
        for (List<QInfoEntity> list : answers.values()) {
            for (QInfoEntity question : list) {
                QUserAnswerEntity answer = question.getUserAnswer();
                entity.question_guids.add(question.question_guid);
                entity.if_right.add(answer.if_right);
                entity.remark.add(JsonHp.getGson().toJson(answer));
                if (answer.if_right == 1) {
                    right++;
                }
            }
        }
        final int total = entity.question_guids.size();
        entity.star = starsFor(right, total);
        final int rightCount = right;
        submitting = true;
        RequestSender.send(RequestFactory.create(164, entity), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                submitting = false;
                if (!response.isSuccess()) {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                int gold = response.getData() instanceof Integer ? (Integer) response.getData() : 0;
                EventBus.getDefault().post(new StarChangedEvent(entity.period_id, entity.star));
                OutwardScoreActivity.start(activity, entity.star, rightCount, total, gold);
                activity.finish();
            }

            @Override
            public void onFailure(Request request, String message) {
                submitting = false;
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Stars for {@code right} of {@code total}, by the rule in the class comment. */
    static int starsFor(int right, int total) {
        if (total <= 0 || right * 10 < total * 8) {
            return 0;
        }
        if (right == total) {
            return 3;
        }
        return right * 10 >= total * 9 ? 2 : 1;
    }

    private int wordsBefore(int groupIndex) {
        int count = 0;
        for (int i = 0; i < groupIndex; i++) {
            int[] ids = groups.get(i).word_id;
            count += ids == null ? 0 : ids.length;
        }
        return count;
    }

    private static String[] splitTips(String knowledge) {
        List<String> tips = new ArrayList<>();
        for (String line : knowledge.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                tips.add(line.trim());
            }
        }
        return tips.toArray(new String[0]);
    }
}
