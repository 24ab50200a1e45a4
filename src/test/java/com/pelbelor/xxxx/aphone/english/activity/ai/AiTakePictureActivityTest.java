package com.pelbelor.xxxx.aphone.english.activity.ai;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.id;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiHistoryFragment;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI photo check from home's English tab (AI拍照): each photo taken is uploaded to the storage stand-in, which
 * keeps it, and checked against the data's workbook pages in turn; the result shows the page's marks, and the
 * history lists the checks with their wrong answers, newest first, and opens a result. Before any check, the history's
 * English-book and maths tabs each offer 马上试试, which takes a picture.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AiTakePictureActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void photosTakenAreUploadedCheckedAndListed() throws Exception {
        Pupil.signInAt("13900000201", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FragmentActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        OpServer.pass(500);
        View icon = find(home.getWindow().getDecorView(), "AI拍照");
        while (!(icon.getParent() instanceof RecyclerView)) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();

        // Nothing is checked yet: the history's English-book and maths tabs each offer 马上试试, which takes a
        // picture for that tab.
        Activity first = open(camera);
        // The camera's tabs: 作业搜题 searches one question, 英语批改 checks the English book's whole page.
        TextView hint = first.findViewById(id(first, "tv_photo_hint"));
        Screens.tapText(first, "作业搜题");
        assertEquals("请竖屏正对作业，一次只搜一道完整题", hint.getText().toString());
        Screens.tapText(first, "英语批改");
        assertEquals("请竖屏正对作业，整页要拍全拍清晰", hint.getText().toString());
        // 示例 opens the guide: its pages turn as each one's animation ends (frames come with the clock, as on a
        // phone), and 关闭 closes it.
        ShadowChoreographer.setPaused(true);
        Screens.layOut(first.getWindow().getDecorView());
        tap(MeSettingActivityTest.described(first.getWindow().getDecorView(), "示例"));
        OpServer.pass(100);
        Dialog guide = ShadowDialog.getLatestDialog();
        ViewPager pages = guide.findViewById(id(first, "vp_guide"));
        OpServer.await("the guide's third page", () -> {
            OpServer.pass(100);
            return pages.getCurrentItem() == 2;
        });
        Screens.layOut(guide.getWindow().getDecorView());
        Screens.whole(pages, "the guide's pages");
        View close = MeSettingActivityTest.described(guide.getWindow().getDecorView(), "关闭");
        Screens.whole(close, "关闭");
        tap(close);
        assertFalse("the guide closed", guide.isShowing());
        // Frames come at once again, the one pending too.
        ShadowChoreographer.setPaused(false);
        OpServer.pass(100);
        first.findViewById(id(first, "tv_history")).performClick();
        FragmentActivity empty = (FragmentActivity) open(shadowOf(first).getNextStartedActivity());
        int[] subjects = {SubjectEnum.ENGLISH.getSubjectId(), SubjectEnum.MATH.getSubjectId()};
        for (int page = 0; page < subjects.length; page++) {
            View tab = tab(empty, page, subjects[page]);
            tap(Screens.shown(tab, "马上试试"));
            Intent next = shadowOf(empty).getNextStartedActivity();
            assertNotNull("a tap on 马上试试 goes on to take a picture", next);
            AiParaEntity para = (AiParaEntity) next.getBundleExtra("bundle").getSerializable(AiTakePictureActivity.KEY_TAKE_PICTURE);
            assertEquals(subjects[page], para.subjectId);
        }

        // The data's first page: 4 of 5 right; its second: 2 of 4; each with its answers' keys.
        String[][] marks = {{"共5题", "4", "1", "B A B apple cat"}, {"共4题", "2", "2", "C B books pen"}};
        AiInfoEntity checked = null;
        Activity result = null;
        for (String[] mark : marks) {
            Activity shooting = open(camera);
            // The button takes one picture a second, by the wall clock (System.currentTimeMillis).
            Thread.sleep(1000);
            shooting.findViewById(id(shooting, "iv_take_picture")).performClick();
            Activity upload = open(shadowOf(shooting).getNextStartedActivity());
            // The photo stands in the screen's content with the scan line's track over it (the line runs down it).
            Screens.layOut(upload.getWindow().getDecorView());
            Rect photo = new Rect();
            View scan = upload.findViewById(id(upload, "image_scan"));
            int[] at = new int[2];
            scan.getLocationInWindow(at);
            Rect line = new Rect(at[0], at[1], at[0] + scan.getWidth(), at[1] + scan.getHeight());
            line.offset(0, -(int) scan.getTranslationY());
            assertTrue("the photo drawn", upload.findViewById(id(upload, "image")).getGlobalVisibleRect(photo));
            assertTrue("the scan line shown", scan.isShown() && !line.isEmpty());
            assertTrue("the scan line over the photo", Rect.intersects(photo, line));
            Intent[] started = new Intent[1];
            OpServer.await("the check", () -> (started[0] = shadowOf(upload).getNextStartedActivity()) != null);
            checked = (AiInfoEntity) started[0].getSerializableExtra("ai_info");
            // The storage kept the photo that the check was sent.
            try (InputStream kept = new URL(checked.ai_img_url).openStream()) {
                assertArrayEquals(Files.readAllBytes(Paths.get(CameraUtils.AI_PICTURE_PATH)), kept.readAllBytes());
            }
            result = open(started[0]);
            TextView total = result.findViewById(id(result, "tv_result_total"));
            // The shown page refreshes half a second after it opens.
            OpServer.await("the marks", () -> {
                OpServer.pass(100);
                return mark[0].contentEquals(total.getText());
            });
            assertEquals(mark[1], ((TextView) result.findViewById(id(result, "tv_result_right"))).getText().toString());
            assertEquals(mark[2], ((TextView) result.findViewById(id(result, "tv_result_wrong"))).getText().toString());
            assertNull("the result shows no stray label", Screens.shown(result.getWindow().getDecorView(), "标签"));
            // The checked page stands above the marks with a height of its own, within the window; each count
            // stands after its word, as the screen's summary names them; the buttons stand apart.
            View decor = result.getWindow().getDecorView();
            Screens.layOut(decor);
            View checkedPage = result.findViewById(id(result, "tag_layout"));
            Screens.whole(checkedPage, "the checked page");
            assertTrue("the checked page of real height", checkedPage.getHeight() >= decor.getHeight() / 4);
            // Each answer's two marks (its frame and its icon) lie on the photo's page, as the picture is drawn.
            ViewGroup tags = (ViewGroup) checkedPage;
            ImageView picture = (ImageView) tags.getChildAt(0);
            RectF shown = new RectF(picture.getDrawable().getBounds());
            picture.getImageMatrix().mapRect(shown);
            assertEquals(2 * (Integer.parseInt(mark[1]) + Integer.parseInt(mark[2])), tags.getChildCount() - 1);
            for (int i = 1; i < tags.getChildCount(); i++) {
                View tag = tags.getChildAt(i);
                assertTrue("mark " + i + " on the photo " + shown, shown.contains(tag.getLeft(), tag.getTop(), tag.getRight(), tag.getBottom()));
            }
            int room = Math.round(8 * result.getResources().getDisplayMetrics().density);
            List<Rect> parts = new ArrayList<>();
            for (String[] count : new String[][] {{"正确", "tv_result_right"}, {"错误", "tv_result_wrong"},
                    {"多写", "tv_result_more"}, {"少写", "tv_result_less"}}) {
                View word = Screens.shown(decor, count[0]);
                assertNotNull(count[0] + " by its count", word);
                Rect pair = Screens.whole(word, count[0]);
                Rect number = Screens.whole(result.findViewById(id(result, count[1])), count[1]);
                assertTrue(count[0] + " just before its count, on its line", pair.right <= number.left
                        && number.left - pair.right <= room && pair.centerY() == number.centerY());
                pair.union(number);
                for (Rect other : parts) {
                    assertFalse(count[0] + " apart from the other counts", Rect.intersects(pair, other));
                }
                pair.inset(-room, -room);
                parts.add(pair);
            }
            for (String[] buttons : new String[][] {{"返回", "反馈"}, {"重新拍照", "分享"}}) {
                Rect one = Screens.whole(Screens.shown(decor, buttons[0]), buttons[0]);
                one.inset(-room, -room);
                assertFalse(buttons[0] + " apart from " + buttons[1], Rect.intersects(one, Screens.whole(Screens.shown(decor, buttons[1]), buttons[1])));
            }
            // Each answer's dot as drawn: the selected one a 16 × 6 dp bar, the others 6-dp dots; right green, wrong red.
            Screens.layOut(result.getWindow().getDecorView());
            ViewGroup tabs = (ViewGroup) ((ViewGroup) result.findViewById(id(result, "slidingTabLayout"))).getChildAt(0);
            float dp = result.getResources().getDisplayMetrics().density;
            Map<Integer, Integer> colours = new HashMap<>();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View dot = tabs.getChildAt(i).findViewById(id(result, "tv_tab_title"));
                Rect drawn = new Rect();
                assertTrue("dot " + i + " drawn", dot.getGlobalVisibleRect(drawn));
                assertEquals("dot " + i + "'s size", Math.round((tabs.getChildAt(i).isSelected() ? 16 : 6) * dp) + "x" + Math.round(6 * dp),
                        drawn.width() + "x" + drawn.height());
                colours.merge(((GradientDrawable) dot.getBackground()).getColor().getDefaultColor(), 1, Integer::sum);
            }
            assertEquals(Map.of(0xFF43A047, Integer.parseInt(mark[1]), 0xFFE53935, Integer.parseInt(mark[2])), colours);
            // The answers show no report reasons (the report's popup holds them) and no stray result label.
            for (String stray : new String[] {"答案错误", "题目错误", "英文智能结果"}) {
                assertNull(stray, Screens.shown(result.getWindow().getDecorView(), stray));
            }
            // Each answer, its mark on the photo tapped, reads its key as written: a choice's letter, a blank's word.
            ViewPager answers = result.findViewById(id(result, "viewPager_answer"));
            String[] keys = mark[3].split(" ");
            for (int i = 0; i < keys.length; i++) {
                tap(tags.getChildAt(2 * i + 2));
                Screens.drawn(result);
                assertEquals("标准答案为：" + keys[i], shownAnswer(answers));
            }
            // 反馈 opens the feedback page on this check.
            Screens.await(result, "反馈").performClick();
            Intent feedback = shadowOf(result).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
            String page = feedback.getStringExtra("url");
            assertTrue(page, page.endsWith("/app/views/en/feedback.html?business_id=7&record_id=" + checked.id));
        }
        // Shared to WeChat moments as a picture of the page: no phone here has the client.
        Screens.tapText(result, "分享");
        OpServer.await("the share", () -> {
            OpServer.pass(100);
            return "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast());
        });
        // 重新拍照 goes back to the camera; the no-network panel's own, with the panel, stays hidden.
        assertFalse(result.findViewById(id(result, "tv_no_net_retake")).isShown());
        Screens.await(result, "重新拍照").performClick();
        assertEquals(AiTakePictureActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        Activity shooting = open(camera);
        Screens.tapText(shooting, "历史");
        FragmentActivity history = (FragmentActivity) open(shadowOf(shooting).getNextStartedActivity());
        RecyclerView records = history.findViewById(id(history, "rv_list_history"));
        OpServer.await("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 2);
        assertNull("the history shows no stray label", Screens.shown(history.getWindow().getDecorView(), "标签"));
        assertNull("the history shows no stray 重试", Screens.shown(history.getWindow().getDecorView(), "重试"));
        // The delete bar, with its 取消, shows only while records are being chosen for deletion.
        View decor = history.getWindow().getDecorView();
        assertNull("no delete bar before 删除", Screens.shown(decor, "取消"));
        Screens.tapText(history, "删除");
        Screens.tapText(history, "取消");
        Screens.layOut(decor);
        assertNull("no delete bar after 取消", Screens.shown(decor, "取消"));
        // Each check counts its wrong answers: one of the first page's five, two of the second's four.
        assertNotNull(Screens.await(history, "1/5道错题"));
        assertNotNull(Screens.await(history, "2/4道错题"));
        // The day's header, its placeholder, then the newest record first.
        View newest = null;
        for (int i = 0; newest == null; i++) {
            AiInfoEntity item = ((com.chad.library.adapter.base.BaseQuickAdapter<AiInfoEntity, ?>) records.getAdapter()).getItem(i);
            if (item.itemType == 2 || item.itemType == 3) {
                assertEquals(checked.ai_img_url, item.ai_img_url);
                newest = records.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        assertNotNull("the newest record reads its wrong answers", Screens.shown(newest, "2/4道错题"));
        Screens.tapText(history, "2/4道错题");
        assertEquals(AiResultActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // The result screen is one of a kind (its launch mode): the one still open under the camera is handed the records of
        // the check tapped, as the system does, and shows that check rather than the one it showed.
        Screens.tapText(history, "1/5道错题");
        Intent tapped = shadowOf(history).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(tapped.getComponent(), 0).launchMode);
        new Instrumentation().callActivityOnNewIntent(result, tapped);
        TextView total = result.findViewById(id(result, "tv_result_total"));
        OpServer.await("the tapped check's marks", () -> {
            OpServer.pass(100);
            return "共5题".contentEquals(total.getText());
        });

        // The maths tab lists none of the English checks: it offers 马上试试, as before any check.
        View maths = tab(history, 1, SubjectEnum.MATH.getSubjectId());
        assertNull(find(maths, "1/5道错题"));
    }

    @Test
    public void theAlbumAsksToReadThePhotosFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FragmentActivity home = SynchronizeFragmentTest.signInHome("13900000202");
        View icon = find(home.getWindow().getDecorView(), "AI拍照");
        while (!(icon.getParent() instanceof RecyclerView)) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        Activity camera = open(shadowOf(home).getNextStartedActivity());
        // 相册 without leave to read the phone's photos asks for it; the pupil allows what the screen asks for.
        Screens.layOut(camera.getWindow().getDecorView());
        tap(MeSettingActivityTest.described(camera.getWindow().getDecorView(), "相册"));
        Dialog ask = ShadowDialog.getLatestDialog();
        OpServer.pass(20);
        Screens.shown(ask.getWindow().getDecorView(), "确定").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertNotNull("the album opens once allowed", album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
    }

    /** Taps the view as a finger does: shown, with a size, within the window. */
    private static void tap(View view) {
        assertTrue("shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("within the window", view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    /** The standard answer that the answers' pager shows whole within the window. */
    private static String shownAnswer(ViewPager answers) {
        for (int i = 0; i < answers.getChildCount(); i++) {
            TextView line = answers.getChildAt(i).findViewById(id((Activity) answers.getContext(), "tv_eng_ai_answer"));
            Rect drawn = new Rect();
            if (line.isShown() && line.getGlobalVisibleRect(drawn) && drawn.width() == line.getWidth()) {
                return line.getText().toString();
            }
        }
        return null;
    }

    /** The history's page of the subject, once shown with its list loaded: its records, or 马上试试 when it has none. */
    private static View tab(FragmentActivity history, int page, int subject) throws InterruptedException {
        // Swiped to the page, as a finger does: the program gives the tabs no titles.
        ((ViewPager) history.findViewById(id(history, "view_pager"))).setCurrentItem(page, false);
        View tab = null;
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (((AiHistoryFragment) fragment).para.subjectId == subject) {
                tab = fragment.getView();
            }
        }
        View shown = tab;
        OpServer.await("马上试试", () -> {
            OpServer.pass(100);
            Screens.layOut(history.getWindow().getDecorView());
            return Screens.shown(shown, "马上试试") != null;
        });
        return tab;
    }
}
