package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.homePage;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.id;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A teaching-assistant book found by scanning the QR code printed in it: the code's books are
 * listed, one opens with its details and is collected, and it shows among the pupil's books on the
 * English page's teaching-assistant tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CodeScanActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aScannedBookIsCollectedAndListedWithThePupilsBooks() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000004", 2, 3, 1).books.get(0).exercise_name = "";
        Application app = RuntimeEnvironment.getApplication();
        CodeScanActivity.start(app);
        CodeScanActivity scan = Robolectric.buildActivity(CodeScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        scan.onScanQRCodeSuccess("book-qr:8001");
        OpServer.await("the code's books", () -> shadowOf(scan).peekNextStartedActivity() != null);
        CodeScanResultBookActivity found = Robolectric.buildActivity(CodeScanResultBookActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        OpServer.await("the books", () -> "共找到2本书".equals(text(found.findViewById(id(found, "tv_title")))));

        RecyclerView books = found.findViewById(id(found, "book_recyclerView"));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) books.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        TeachingAssistantDetailActivity detail = Robolectric.buildActivity(TeachingAssistantDetailActivity.class,
                shadowOf(found).getNextStartedActivity()).setup().get();
        OpServer.await("the book's details", () -> shows(detail, "三年级英语上册 课时作业"));
        detail.findViewById(id(detail, "add_to_common_use")).performClick();
        OpServer.pass(1000);

        // The English page's teaching-assistant tab shows the collected book.
        Activity home = homePage(0, "教辅资源");
        RecyclerView grid = home.findViewById(id(home, "rv_teach_assistant"));
        RecyclerView header = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayout().findViewById(id(home, "header_recycle_view"));
        OpServer.await("the pupil's books", () -> header.getAdapter().getItemCount() > 0);
        assertEquals(602, ((CoachingBooksEntity) ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().get(0)).id);
    }

    private static boolean shows(Activity activity, String text) {
        return HomeworkActivityTest.shows(activity.getWindow().getDecorView(), text);
    }
}
