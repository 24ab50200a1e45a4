/*
 * Signs a pupil in through OpServer and opens the exam paper list with subject id 2. It checks the
 * listed papers, changes the volume filter twice through its dialog, then taps a paper and checks
 * the answering screen it starts. Each check first waits on OpServer.await, because the list, the
 * dialog and the started screen all follow server answers that arrive after setup returns.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.id;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.entity.ExaminationPaperEntity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivityTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The exam papers of the pupil's book, not yet done, filtered by volume from the filter's row; one opens for answering. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExaminationPaperRepositoryActicityTest {

    @After
    public void tearDown() {
        // Signing out after each test leaves no logged-in user, so the next test's sign-in starts
        // fresh.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePapersOfThePupilsBookAreListed() throws Exception {
        // Put before the activity is built, so that SoLoader does not try to load native libraries
        // inside the JVM.
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000008", 2, 3, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationPaperRepositoryActicity.class)
                .putExtra(ExaminationPaperRepositoryActicity.KEY_SUBJECT_ID, 2);
        ExaminationPaperRepositoryActicity papers = Robolectric.buildActivity(ExaminationPaperRepositoryActicity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) papers.findViewById(id(papers, "rv_exam_paper_list"))).getAdapter();
        // The adapter is empty right after setup and fills only when the paper list's answer
        // comes, so the size is asserted only after this wait.
        OpServer.await("the papers", () -> list.getData().size() > 0);
        assertEquals(2, list.getData().size());
        ExaminationPaperEntity first = (ExaminationPaperEntity) list.getData().get(0);
        assertEquals("三年级英语上册 期中测试卷", first.name);
        assertEquals(-1, first.score);
        // The volume filter, from its row: 下册 has no papers of the book's grade, 上册 its two again.
        String[][] volumes = {{"上册", "下册", "暂无数据"}, {"下册", "上册", "三年级英语上册 期中测试卷"}};
        // Each row is {label tapped, option picked in the dialog, text awaited}. The first row
        // picks 下册 and expects 暂无数据; the second taps the label, which now reads 下册, picks 上册 and
        // expects the first paper back.
        for (String[] volume : volumes) {
            Screens.tapText(papers, volume[0]);
            // The dialog opens asynchronously; tapping before it shows would search a missing or
            // earlier dialog.
            OpServer.await("the volumes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            MyClassActivityTest.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), volume[1]);
            Screens.await(papers, volume[2]);
        }
        // A paper not done opens for answering, with its questions.
        Screens.tapText(papers, "三年级英语上册 期末测试卷");
        OpServer.await("the paper's questions", () -> shadowOf(papers).peekNextStartedActivity() != null);
        Intent started = shadowOf(papers).getNextStartedActivity();
        assertEquals(QuestionPaperInfoActivity.class.getName(), started.getComponent().getClassName());
        // The paper's questions travel as a serializable list under "qInfoEntities"; this paper
        // has three.
        assertEquals(3, ((List<?>) started.getSerializableExtra("qInfoEntities")).size());
    }
}
