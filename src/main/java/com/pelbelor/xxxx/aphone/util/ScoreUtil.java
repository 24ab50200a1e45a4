package com.pelbelor.xxxx.aphone.util;

/**
 * Stars and levels of a spoken score, by the graders of ScoreGrader, and the score ratio the
 * speech evaluation is run with.
 */
public class ScoreUtil {

    public enum ScoreType {
        Emigrated, PracticeSentence, PracticeWord, Recite
    }

    /** The same kinds of practice, as the star callers name them. */
    public enum RoundingMode {
        Emigrated, PracticeSentence, PracticeWord, Recite
    }

    /** Loads the graders' score adjustment from the server. */
    public static void init() {
        ScoreGrader.refreshScoreAdjust();
    }

    /** The level (0 to 4) of a score out of 100. */
    public static int getLevel(float score, ScoreType type) {
        return ScoreGrader.scoreLevel(score, ScoreGrader.PracticeType.valueOf(type.name()));
    }

    public static int getLevel(float score, RoundingMode type) {
        return ScoreGrader.scoreLevel(score, ScoreGrader.PracticeType.valueOf(type.name()));
    }

    /** The stars (0 to 3) of a score given as a fraction (0 to 1). */
    public static int getStars(float fraction, ScoreType type) {
        return starsOfLevel(getLevel(fraction * 100f, type));
    }

    public static int getStars(float fraction, RoundingMode type) {
        return starsOfLevel(getLevel(fraction * 100f, type));
    }

    public static int getStar(float fraction, ScoreType type) {
        return getStars(fraction, type);
    }

    public static int getStar(float fraction, RoundingMode type) {
        return getStars(fraction, type);
    }

    public static int starFromScore(float fraction, RoundingMode type) {
        return getStars(fraction, type);
    }

    public static int starFromScore(float fraction, ScoreType type) {
        return getStars(fraction, type);
    }

    private static int starsOfLevel(int level) {
        if (level >= 4) {
            return 3;
        } else if (level >= 3) {
            return 2;
        } else if (level >= 1) {
            return 1;
        }
        return 0;
    }

    /** The ratio (0 to 1) the speech evaluation scores with. */
    public static float getScoreRatio() {
        return ScoreGrader.getRatio();
    }

    public static float getScoreRate() {
        return getScoreRatio();
    }

    public static float getScoreScale() {
        return getScoreRatio();
    }

    public static float getScoreFraction() {
        return getScoreRatio();
    }

    public static float getScoreLevel() {
        return getScoreRatio();
    }

    public static float getScoreType() {
        return getScoreRatio();
    }

    public static float getDifficultyRatio() {
        return getScoreRatio();
    }

    /** Same as init. */
    public static void checkScore() {
        init();
    }

    public static float getAudioType() {
        return getScoreRatio();
    }
}
