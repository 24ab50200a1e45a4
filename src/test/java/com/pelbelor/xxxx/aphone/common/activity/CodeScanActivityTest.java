package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.find;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.homePage;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.id;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.util.ocr.QRScanControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A teaching-assistant book found by scanning the QR code printed in it from home's scan button, the camera
 * allowed: the code's books are listed, each opens with its details, whose 视频讲解, 听力 and 答案 open the book's explanation videos, listening
 * and answers, and one is collected; it shows among the pupil's books on the English page's teaching-assistant tab, and leaves it once removed; the tab's grade filter
 * then lists the books of the grade and volume chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CodeScanActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aScannedBookIsCollectedListedWithThePupilsBooksAndRemoved() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000004", 2, 3, 1).books.get(0).exercise_name = "";
        Application app = RuntimeEnvironment.getApplication();
        Activity home = homePage(0, "教辅资源");
        // Home's pages slide to the tab tapped as the phone draws its frames.
        Screens.drawn(home);
        // Home's scan button asks for the camera first; the pupil allows it.
        home.findViewById(id(home, "iv_scan")).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's window is laid out once the main thread runs, as a phone's does after show().
        OpServer.pass(20);
        View allow = Screens.shown(ask.getWindow().getDecorView(), "确定");
        assertEquals(ask.getButton(DialogInterface.BUTTON_POSITIVE), allow);
        allow.performClick();
        OpServer.pass(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity camera = Robolectric.buildActivity(AiTakePictureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The code printed in the book, as the scanner decodes it.
        // The camera screen asks for the camera again on its own; the scan comes after.
        shadowOf(camera).clearNextStartedActivities();
        Field scanner = AiTakePictureActivity.class.getDeclaredField("scanControl");
        scanner.setAccessible(true);
        ((QRScanControl) scanner.get(camera)).onScanQRCodeSuccess("book-qr:8001");
        OpServer.await("the code's books", () -> shadowOf(camera).peekNextStartedActivity() != null);
        CodeScanResultBookActivity found = Robolectric.buildActivity(CodeScanResultBookActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        OpServer.await("the books", () -> "共找到2本书".equals(text(found.findViewById(id(found, "tv_title")))));

        // Each of the code's books opens its details, where 视频讲解, 听力 and 答案 are tapped as drawn: each has its
        // unit's explanation videos, 601 has listening, 602 not.
        String[][] books = {{"三年级英语上册 同步练习", "601", "Unit 1 作业讲解", "3个讲解视频"},
                {"三年级英语上册 课时作业", "602", "Unit 2 作业讲解", "2个讲解视频"}};
        TeachingAssistantDetailActivity detail = null;
        for (String[] book : books) {
            detail = details(found, book[0]);
            Screens.tapText(detail, "视频讲解");
            Activity videos = Screens.next(detail);
            assertEquals(AssignmentExplainListActivity.class, videos.getClass());
            Screens.await(videos, book[2]);
            Screens.await(videos, book[3]);
            Screens.tapText(detail, "听力");
            Intent listening = shadowOf(detail).getNextStartedActivity();
            if ("601".equals(book[1])) {
                assertEquals(ReadBookCampaignActivity.class.getName(), listening.getComponent().getClassName());
            } else {
                assertNull(listening);
                assertEquals("正在准备中", ShadowToast.getTextOfLatestToast());
            }
            Screens.tapText(detail, "答案");
            Intent answers = shadowOf(detail).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), answers.getComponent().getClassName());
            assertTrue(answers.getStringExtra("URL").contains("book_id=" + book[1]));
        }
        // 602 is collected from its details, by 加入常用教辅, whose words stand clear of its icon.
        TextView add = (TextView) Screens.await(detail, "加入常用教辅");
        assertTrue("the icon left of the words, apart", add.getPaddingLeft() + add.getCompoundDrawables()[0].getBounds().width()
                < add.getCompoundPaddingLeft() + add.getLayout().getLineLeft(0));
        Screens.tapText(detail, "加入常用教辅");
        OpServer.await("the book collected", () -> "已加入常用教辅".equals(ShadowToast.getTextOfLatestToast()));

        // The English page's teaching-assistant tab shows the collected book.
        RecyclerView grid = home.findViewById(id(home, "rv_teach_assistant"));
        RecyclerView header = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayout().findViewById(id(home, "header_recycle_view"));
        OpServer.await("the pupil's books", () -> header.getAdapter().getItemCount() > 0);
        assertEquals(602, ((CoachingBooksEntity) ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().get(0)).id);

        // Removed from its details again, it leaves the tab.
        TeachingAssistantDetailActivity again = details(found, books[1][0]);
        Screens.tapText(again, "移出常用教辅");
        OpServer.await("the book removed", () -> "已移出常用教辅".equals(ShadowToast.getTextOfLatestToast())
                && ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().isEmpty());

        // The tab's grade filter, from its label, keeps the books of the grade and volume confirmed.
        String[][] filters = {{"全部年级", "上册", "[601, 602]"}, {"三年级上册", "下册", "[603]"}};
        for (String[] filter : filters) {
            Screens.tapText(home, filter[0]);
            OpServer.pass(100);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((View) find(sheet, TextView.class, "三").getParent()).performClick();
            ((View) find(sheet, TextView.class, filter[1]).getParent()).performClick();
            tapText(sheet, "确定");
            List<Integer> shown = new ArrayList<>();
            for (Object book : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
                shown.add(((CoachingBooksEntity) book).id);
            }
            assertEquals(filter[2], shown.toString());
        }
        // 603, the next volume's book, tapped in the tab, has no explanation videos yet.
        Screens.tapText(details(home, "三年级英语下册 同步练习"), "视频讲解");
        assertEquals("正在准备中", ShadowToast.getTextOfLatestToast());
    }

    /** The book's details, opened from the code's books by its name, once they show it. */
    private static TeachingAssistantDetailActivity details(Activity found, String name) throws Exception {
        Screens.tapText(found, name);
        TeachingAssistantDetailActivity detail = Robolectric.buildActivity(TeachingAssistantDetailActivity.class,
                shadowOf(found).getNextStartedActivity()).setup().get();
        OpServer.await("the book's details", () -> shows(detail, name));
        return detail;
    }


    private static void tapText(View root, String text) {
        find(root, TextView.class, text).performClick();
    }

    private static boolean shows(Activity activity, String text) {
        return HomeworkActivityTest.shows(activity.getWindow().getDecorView(), text);
    }
}
