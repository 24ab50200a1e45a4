/*
 * A three-block SRT is written into a JUnit temporary folder and parsed with material id 42. Block
 * 2 uses a single dash instead of the arrow in its time line, so it is dropped and the two kept
 * cues sit at keys 0 and 1. A file that does not exist yields an empty result rather than an
 * exception.
 */
package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** A dubbing film's subtitle file becomes its cues: times in milliseconds, the English line, then the Chinese one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubtitleFileUtilTest {

    /**
     * The rule creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void subtitleFileBecomesCues() throws IOException {
        File srt = folder.newFile("film.srt");
        try (FileWriter out = new FileWriter(srt)) {
            out.write("1\n00:01:02,345 --> 01:02:05,006\nHello, Tom.\n你好，汤姆。\n\n"
                    + "2\n00:01:06,000 - 00:01:08,000\nskipped\n\n"
                    + "3\n00:01:09,500 --> 00:01:11,000\nBye.\n");
        }
        SparseArray<DubEntity> cues = SubtitleFileUtil.parseSubtitles(srt, 42);
        assertEquals(2, cues.size());
        DubEntity first = cues.get(0);
        // 00:01:02,345 is 60000 + 2345 = 62345 ms.
        assertEquals(62345, first.startTime);
        // The hour field counts: 01:02:05,006 is 3600000 + 120000 + 5006 = 3725006 ms.
        assertEquals(3600000 + 2 * 60000 + 5006, first.endTime);
        assertEquals("Hello, Tom.", first.english_text);
        assertEquals("你好，汤姆。", first.cn_text);
        assertEquals(42, first.material_id);
        DubEntity last = cues.get(1);
        assertEquals(69500, last.startTime);
        assertEquals("Bye.", last.english_text);
        // A cue with only an English line gets an empty Chinese text, not null.
        assertEquals("", last.cn_text);
        assertEquals(0, SubtitleFileUtil.parseSubtitles(new File(folder.getRoot(), "missing.srt"), 42).size());
    }
}
