package com.pelbelor.xxxx.aphone.english.activity.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyToolsSearchActivityTest;
import com.pelbelor.xxxx.aphone.english.adapter.training.TrainingForThreeAadapter;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * English training against the API server stand-in: the listening training lists its own
 * catalogues, each with its modules; 英语培优's series list their courses, a course past six
 * catalogues all of them under 全部.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EnglishTrainingActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000008", 2, 3, 1);
    }

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listeningTrainingListsItsCatalogues() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EnglishTrainingActivity.show(home, EnglishTrainingActivity.TYPE_LISTEN);
        Activity training = Robolectric.buildActivity(EnglishTrainingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView catalogues = training.findViewById(training.getResources().getIdentifier("recyclerview_training", "id", training.getPackageName()));
        OpServer.await("the catalogues", () -> catalogues.getAdapter().getItemCount() >= 2);
        java.util.List<TrainingListEntity> shown = ((TrainingForThreeAadapter) catalogues.getAdapter()).getData();
        assertEquals(2, shown.size());
        assertEquals("第一单元 语音训练", shown.get(0).getTitle());
        assertEquals("单词跟读", shown.get(0).getCatalog_module_list().get(1).getTitle());
        // Laid out as on a phone, the catalogues stand side by side: the second beside the first.
        catalogues.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        catalogues.layout(0, 0, 1080, 1920);
        assertNotNull("the second catalogue shown", catalogues.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void aSeriesCourseShowsAllItsCatalogues() throws Exception {
        // Home's 英语培优: 小升初's 更多 opens its course, whose 全部 (shown past six catalogues) lists the seventh too.
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.tapText(home, "英语培优");
        Screens.drawn(home);
        View more = Screens.shown((View) Screens.await(home, "小升初").getParent(), "更多");
        Screens.intoWindow(more, "更多");
        more.performClick();
        Activity courses = Screens.next(home);
        Screens.tapText(courses, "全部");
        Activity catalogues = Screens.next(courses);
        Screens.await(catalogues, "Review 1 Hello and hi");
        MathPracticeMouthDetailActivityTest.dragUp(Screens.view(catalogues, "gv_items"));
        View seventh = Screens.await(catalogues, "Review 7 What colour is it?");
        Screens.intoWindow(seventh, "the seventh catalogue");
        // It opens its modules, made from the unit the lesson studies.
        StudyToolsSearchActivityTest.touch(seventh);
        Screens.await(Screens.next(catalogues), "Key words");
    }
}
