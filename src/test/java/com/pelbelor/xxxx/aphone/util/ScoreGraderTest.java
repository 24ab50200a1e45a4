package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;

import com.facebook.soloader.SoLoader;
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
        float[] scores = {0f, 59.9f, 60f, 69.9f, 70f, 80f, 89.9f, 90f, 100f};
        int[] levels = {0, 0, 1, 1, 2, 3, 3, 4, 4};
        for (PracticeType type : PracticeType.values()) {
            for (int i = 0; i < scores.length; i++) {
                assertEquals(type + " " + scores[i], levels[i], ScoreGrader.scoreLevel(scores[i], type));
            }
        }
    }
}
