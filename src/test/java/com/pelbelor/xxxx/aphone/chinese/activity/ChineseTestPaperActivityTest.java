package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The test papers of the pupil's Chinese book, from the 语文 tab's 试卷, each still to be done.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChineseTestPaperActivityTest {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBooksPapersAreListed() throws Exception {
        Pupil.signInAt("13400000008", 3, 4, 2);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "试卷");
        Activity papers = next(home);
        await(papers, "第一单元测试卷");
        await(papers, "第二单元测试卷");
        await(papers, "去完成");
    }
}
