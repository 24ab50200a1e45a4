/*
 * ScoreGrader.scoreLevel is checked against a grid of scores for each PracticeType. The second
 * test then has an OpServer answer the ratio-config request, calls refreshScoreAdjust and waits
 * for the fetched values to apply. It ends by serving values that restore the 90 threshold and the
 * 0.8 ratio, because the grading methods are static and the fetched config would otherwise change
 * the grades in later tests.
 */
package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.util.ScoreGrader.PracticeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** A spoken-practice score becomes a level from 0 to 4 at 60, 70, 80 and 90 points, for every kind of practice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScoreGraderTest {

    @Test
    public void scoresGradeAtInclusiveThresholds() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        // Scores and levels pair by index. The values 59.9, 69.9 and 89.9 sit just below a
        // boundary and 60, 70 and 90 sit on one, so 60 giving 1 and 90 giving 4 show that each
        // threshold is inclusive.
        float[] scores = {0f, 59.9f, 60f, 69.9f, 70f, 80f, 89.9f, 90f, 100f};
        int[] levels = {0, 0, 1, 1, 2, 3, 3, 4, 4};
        for (PracticeType type : PracticeType.values()) {
            for (int i = 0; i < scores.length; i++) {
                // The message names the practice type and the score, so a failure points to its
                // case.
                assertEquals(type + " " + scores[i], levels[i], ScoreGrader.scoreLevel(scores[i], type));
            }
        }
    }

    /** The server's levels, once fetched, move the thresholds of their kind of practice and the ratio. */
    @Test
    public void fetchedLevelsMoveThresholdsAndRatio() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        OpServer server = new OpServer();
        try {
            // The type 1 entry raises the top threshold to 95, and the type 4 entry sets the ratio
            // from 70.
            server.on("oral.spokenmanager.getratioconfig", "[{\"type\":1,\"key_name\":\"perferct\",\"min_value\":95},"
                    + "{\"type\":4,\"key_name\":\"oral_test_ratio\",\"min_value\":70}]");
            ScoreGrader.refreshScoreAdjust();
            // The refresh completes later, so the check polls; 92 is now below 95 for Emigrated
            // and drops to level 3.
            OpServer.await("a 92 to be good", () -> ScoreGrader.scoreLevel(92f, PracticeType.Emigrated) == 3);
            // PracticeWord still gives 92 a level of 4, so the fetched type 1 levels apply to
            // Emigrated but not to every kind of practice.
            assertEquals(4, ScoreGrader.scoreLevel(92f, PracticeType.PracticeWord));
            // 70 becomes 0.7, compared within 0.001.
            assertEquals(0.7f, ScoreGrader.getRatio(), 0.001f);
            // The server's defaults again, for the tests that follow.
            server.on("oral.spokenmanager.getratioconfig", "[{\"type\":1,\"key_name\":\"perferct\",\"min_value\":90},"
                    + "{\"type\":4,\"key_name\":\"oral_test_ratio\",\"min_value\":80}]");
            ScoreGrader.refreshScoreAdjust();
            OpServer.await("a 92 to be perfect", () -> ScoreGrader.scoreLevel(92f, PracticeType.Emigrated) == 4);
            assertEquals(0.8f, ScoreGrader.getRatio(), 0.001f);
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails.
            server.stop();
        }
    }
}
