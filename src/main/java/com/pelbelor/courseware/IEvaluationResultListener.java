package com.pelbelor.courseware;

/** Hears the score of a read-aloud the courseware asked for. */
public interface IEvaluationResultListener {

    /** @param score the score, 0 to 100 */
    void onEvaluationResult(int score);

    void onEvaluationError(String message);
}
