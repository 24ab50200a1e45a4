/*
 * Grades oral scores into levels 0 to 4 with one set of thresholds per PracticeType, and holds one
 * shared ratio. Graders are built lazily from the level list cached in preferences under
 * KEY_SCORE_ADJUST. refreshScoreAdjust fetches a new list, caches it and clears the graders, so
 * the next scoreLevel or getRatio call rebuilds them from it.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.ScoreRatioEntity;
import com.pelbelor.xxxx.aphone.english.oral.request.ScoreRatioConfigFetch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class ScoreGrader {
    private static final String oralTestRatioKey = "oral_test_ratio";
    private static final String perfectLabel = "perferct";
    private static final String goodLabel = "good";
    private static final String greetLabel = "greet";
    private static final String badLabel = "bad";

    /**
     * 0.8 until a stored oral_test_ratio level sets it from its min_value in percent.
     */
    private static float defaultRatio = 0.8f;

    /**
     * Each new grader starts at 60, 70, 80 and 90 and keeps any of these that no cached entry
     * sets.
     */
    private float passThreshold = 60f;
    private float fairThreshold = 70f;
    private float goodThreshold = 80f;
    private float excellentThreshold = 90f;

    /**
     * Null means not built yet; loadInstances fills it with all four types, so a non-null map has
     * a grader for each PracticeType.
     */
    private static Map<PracticeType, ScoreGrader> instances = null;

    private ScoreGrader() {

    }

    private static void loadInstances() {
        // Rebuilds only when cleared or never built; a refresh that hasn't finished leaves the
        // current graders in use.
        if (instances == null) {
            instances = new HashMap<>();
            long startTime = System.currentTimeMillis();
            List cachedLevels = (List) PreferenceKeys.getObject(OwnApplicationLike.getOauthApplicationContext(), "KEY_SCORE_ADJUST");

            ScoreGrader emigratedJudger = new ScoreGrader();
            instances.put(PracticeType.Emigrated, emigratedJudger);
            ScoreGrader practiceSentanceJudger = new ScoreGrader();
            instances.put(PracticeType.PracticeSentence, practiceSentanceJudger);
            ScoreGrader reciteJudger = new ScoreGrader();
            instances.put(PracticeType.Recite, reciteJudger);
            ScoreGrader practiceWordJudger = new ScoreGrader();
            instances.put(PracticeType.PracticeWord, practiceWordJudger);
            // Each stored level moves one threshold of its type's grader; the ratio key sets the ratio.
            for (int i = 0; cachedLevels != null && i < cachedLevels.size(); i++) {
                ScoreRatioEntity level = (ScoreRatioEntity) cachedLevels.get(i);
                ScoreGrader judger = getByType(level.type);
                if (oralTestRatioKey.equals(level.key_name)) {
                    // Not reset when instances are cleared, so a new list without this key keeps
                    // the earlier ratio.
                    defaultRatio = level.min_value / 100f;
                } else if (judger != null) {
                    judger.setThreshold(level);
                }
            }
        }
    }

    private void setThreshold(ScoreRatioEntity level) {
        if (perfectLabel.equals(level.key_name)) {
            excellentThreshold = level.min_value;
        } else if (goodLabel.equals(level.key_name)) {
            goodThreshold = level.min_value;
        } else if (greetLabel.equals(level.key_name)) {
            fairThreshold = level.min_value;
        } else if (badLabel.equals(level.key_name)) {
            // The bad level's upper bound is the highest failing score, so max_value 59 makes 60
            // the lowest passing score. Unknown keys change nothing.
            passThreshold = level.max_value + 1;
        }
    }

    private static ScoreGrader getByType(int type) {
        ScoreGrader judger = null;
        switch (type) {
            case 1:
                judger = instances.get(PracticeType.Emigrated);
                break;
            case 2:
                judger = instances.get(PracticeType.PracticeSentence);
                break;
            case 3:
                judger = instances.get(PracticeType.Recite);
                break;
            case 5:
                judger = instances.get(PracticeType.PracticeWord);
                break;
        }
        return judger;
    }

    /**
     * Runs asynchronously; an unsuccessful, empty or failed reply keeps both the cache and the
     * current graders.
     */
    public static void refreshScoreAdjust() {
        RequestSender.send(ScoreRatioConfigFetch.getScoreRatioConfig(), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess()) {
                    List showLevels = (List) response.getData();
                    if (showLevels != null && showLevels.size() > 0) {
                        long startTime = System.currentTimeMillis();
                        PreferenceKeys.putObject(OwnApplicationLike.getOauthApplicationContext(), "KEY_SCORE_ADJUST", (java.io.Serializable) showLevels);
                        Logger.e("k_u", "saveObje KEY_SCORE_ADJUST time = " + (System.currentTimeMillis() - startTime));
                        // Setting null here makes the next call reload from the list just saved.
                        ScoreGrader.instances = null;
                    }
                }
            }

            @Override
            public void onFailure(Request request, String msg) {
            }
        });

    }

    public static int scoreLevel(float originalScore, PracticeType scoreType) {
        loadInstances();
        return instances.get(scoreType).gradeFor(originalScore);

    }

    public static float getRatio() {
        loadInstances();
        return defaultRatio;
    }

    /**
     * Checks from the top down, each bound inclusive: with the defaults, 90 gives 4, 85 gives 3,
     * 72 gives 2, 60 gives 1 and 59.9 gives 0.
     */
    private int gradeFor(float originalScore) {
        if (originalScore >= excellentThreshold) {
            return 4;
        } else if (originalScore >= goodThreshold) {
            return 3;
        } else if (originalScore >= fairThreshold) {
            return 2;
        } else if (originalScore >= passThreshold) {
            return 1;
        } else {
            return 0;
        }
    }

    public enum PracticeType {
        Emigrated,
        PracticeSentence,
        PracticeWord,
        Recite
    }

}
