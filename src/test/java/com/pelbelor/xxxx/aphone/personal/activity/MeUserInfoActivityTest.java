package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The pupil's profile, opened from the me tab's settings: a Chinese name gets an English name from the server (one of spaces alone is
 * asked for again), both are kept with the sex chosen, and
 * the profile shows them; a photo picked for the avatar is uploaded and kept as the pupil's avatar;
 * the birthday picked is kept and shown, and the interest tags, each read chosen and unchosen, are chosen again when the tags reopen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeUserInfoActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void namesAndSexAreKeptAndShown() throws Exception {
        Pupil.signInAt("13500000008", 2, 3, 1);
        ActivityController<MeUserInfoActivity> controller = profile();
        MeUserInfoActivity profile = controller.get();
        // The hint beside a field still to fill in reads 待完善, as the class's does, in the field's row.
        TextView hint = profile.findViewById(id(profile, "tv_name_yet_improved"));
        assertTrue(hint.isShown());
        assertEquals("待完善", hint.getText().toString());
        assertEquals(id(profile, "ll_me_realname"), ((View) hint.getParent()).getId());

        Screens.tapText(profile, "姓名");
        Activity names = Robolectric.buildActivity(GetEnglishNameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText english = names.findViewById(id(names, "et_english_name"));
        english.setText("");
        ((EditText) names.findViewById(id(names, "et_chinese_name"))).setText("王小明");
        // An English name of spaces alone is asked for, not sent.
        english.setText("   ");
        tap(names, "btn_next");
        assertEquals("你还没有输入英文名哦", ShadowToast.getTextOfLatestToast());
        english.setText("");
        tap(names, "btn_get_english_name");
        OpServer.await("an English name", () -> english.getText().length() > 0);
        String suggested = english.getText().toString();
        tap(names, "btn_next");
        OpServer.await("the names kept", names::isFinishing);

        Screens.tapText(profile, "性别");
        Activity sex = Robolectric.buildActivity(SetSexActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // A pupil's unset sex starts on 男 there; 女 is chosen.
        Screens.tapText(sex, "女");
        Screens.tapText(sex, "完成");
        OpServer.await("the sex kept", sex::isFinishing);

        controller.pause().resume();
        Screens.await(profile, "王小明");
        Screens.await(profile, "女");
        // The class's row opens the pupil's class, the password's its change.
        Screens.tapText(profile, "班级");
        assertEquals(MyClassActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        Screens.tapText(profile, "修改密码");
        assertEquals(MeUpdatePwdActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        assertEquals("王小明", kept.real_name);
        assertEquals(suggested, kept.nick_name);
        assertEquals(2, kept.sex);
    }

    @Test
    public void aPickedPhotoIsTheKeptAvatar() throws Exception {
        Pupil.signInAt("13500000101", 2, 3, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MeUserInfoActivity profile = profile().get();
        Screens.tapText(profile, "头像");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(profile.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        OpServer.await("the avatar kept", () -> OwnApplicationLike.getUserInfo().avatar_url != null
                && OwnApplicationLike.getUserInfo().avatar_url.contains("/me/avatar/"));

        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        assertEquals(OwnApplicationLike.getUserInfo().avatar_url, kept.avatar_url);
        HttpURLConnection served = (HttpURLConnection) new URL(kept.avatar_url).openConnection();
        assertEquals(0xFF, served.getInputStream().read());
    }

    @Test
    public void birthdayAndInterestTagsAreKept() throws Exception {
        Pupil.signInAt("13500000103", 2, 3, 1);
        ActivityController<MeUserInfoActivity> controller = profile();
        MeUserInfoActivity profile = controller.get();

        Screens.tapText(profile, "出生日期");
        Activity birthday = Robolectric.buildActivity(SetBirthdayActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        tap(birthday, "tv_age");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2016, 5, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        OpServer.pass(100);
        tap(birthday, "btn_next");
        OpServer.await("the birthday kept", birthday::isFinishing);
        controller.pause().resume();
        TextView shown = profile.findViewById(id(profile, "tv_birthday_value"));
        OpServer.await("the birthday shown", () -> "2016-06-01".equals(shown.getText().toString()));

        Screens.tapText(profile, "兴趣标签");
        Intent choose = shadowOf(profile).getNextStartedActivity();
        Activity tags = Robolectric.buildActivity(ChooseTagActivity.class, choose).setup().get();
        ViewGroup system = tags.findViewById(id(tags, "tfl_system_tag"));
        OpServer.await("the tags", () -> system.getChildCount() > 2);
        // The entry that adds a tag of one's own, the custom tags' first, reads on its own fill.
        ChineseSynchronizeFragmentTest.readable((TextView) Screens.await(tags, "+ 自定义标签"));
        // Each tag takes a colour at random: drawn anew till each of its colours shows, each reads unchosen (its
        // colour on white) and chosen (white on its colour).
        for (int colour : ReflectionHelpers.<int[]>getField(((TagFlowLayout) system).getAdapter(), "tagColors")) {
            ViewGroup tag = null;
            for (int tries = 0; tag == null && tries < 200; tries++) {
                ((TagFlowLayout) system).getAdapter().notifyDataChanged();
                for (int i = 0; i < system.getChildCount(); i++) {
                    tag = colour == (int) ((ViewGroup) system.getChildAt(i)).getChildAt(0).getTag() ? (ViewGroup) system.getChildAt(i) : tag;
                }
            }
            Screens.layOut(tags.getWindow().getDecorView());
            assertTrue("a tag of " + Integer.toHexString(colour) + " drawn", tag.isShown() && tag.getWidth() > 0);
            ChineseSynchronizeFragmentTest.readable((TextView) tag.getChildAt(0));
            tag.performClick();
            ChineseSynchronizeFragmentTest.readable((TextView) tag.getChildAt(0));
            tag.performClick();
        }
        system.getChildAt(0).performClick();
        // The tags share one background resource; the chosen one's fill is its own, the others stay white.
        TextView other = (TextView) ((ViewGroup) system.getChildAt(1)).getChildAt(0);
        assertEquals(Color.WHITE, ((GradientDrawable) other.getBackground()).getColor().getDefaultColor());
        system.getChildAt(2).performClick();
        tap(tags, "btn_confirm");
        OpServer.await("the tags kept", tags::isFinishing);
        Activity again = Robolectric.buildActivity(ChooseTagActivity.class, choose).setup().get();
        TagFlowLayout chosen = again.findViewById(id(again, "tfl_system_tag"));
        OpServer.await("the chosen tags", () -> chosen.getSelectedList().size() == 2);
        assertTrue(chosen.getSelectedList().contains(2));

        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        assertEquals("2016-06-01", kept.birthday_str);
    }

    @Test
    public void theGiftsProgressIsGoneOnceTheGiftIsReceived() throws Exception {
        Pupil.signInAt("13500000104", 2, 3, 1);
        String progress = "完善个人资料，可领取7天全优金牌会员哦！";
        ActivityController<MeUserInfoActivity> controller = profile();
        Screens.await(controller.get(), progress);
        // The rest of the profile filled in, as its screens send it: the member gift is received on the profile's return.
        RequestSender.sendNow(RequestFactory.create(15, "real_name", "王小明", ""));
        RequestSender.sendNow(RequestFactory.create(15, "nick_name", "Tom", ""));
        RequestSender.sendNow(RequestFactory.create(15, "sex", "1", ""));
        RequestSender.sendNow(RequestFactory.create(15, "birthday", "1464739200", ""));
        // The tags chosen as a pupil taps them, each drawn in its colour.
        Screens.tapText(controller.get(), "兴趣标签");
        Activity tags = Screens.next(controller.get());
        Screens.tapText(tags, "阅读");
        Screens.tapText(tags, "唱歌");
        Screens.tapText(tags, "确认修改");
        OpServer.await("the tags kept", tags::isFinishing);
        controller.pause().resume();
        View root = controller.get().getWindow().getDecorView();
        OpServer.await("the gift received", () -> Screens.shown(root, progress) == null);
        // The gift's welcome says what its link does, read against what lies behind it: 查看会员详情 opens the member page.
        View welcome = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OpServer.pass(20);
        Screens.layOut(welcome);
        TextView detail = (TextView) Screens.shown(welcome, "查看会员详情");
        assertNotNull("查看会员详情 in the gift's welcome", detail);
        // The welcome is a white card, though the tags were drawn in their colours.
        assertEquals("the colour under 查看会员详情", Integer.toHexString(Color.WHITE), Integer.toHexString(ChineseSynchronizeFragmentTest.behind(detail)));
        ChineseSynchronizeFragmentTest.readable(detail);
        detail.performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getStringExtra("URL").contains("/app/views/member/member.html"));
        // Opened again, the profile asks no more and shows no progress.
        Activity again = Robolectric.buildActivity(MeUserInfoActivity.class, controller.get().getIntent()).setup().get();
        OpServer.pass(200);
        Screens.layOut(again.getWindow().getDecorView());
        assertNull(Screens.shown(again.getWindow().getDecorView(), progress));
    }

    /** The profile, opened by the settings' 个人资料, which the me tab's 设置 opens. */
    static ActivityController<MeUserInfoActivity> profile() throws Exception {
        Activity settings = MeSettingActivityTest.settings();
        Screens.tapText(settings, "个人资料");
        return Robolectric.buildActivity(MeUserInfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static void tap(Activity screen, String view) {
        screen.findViewById(id(screen, view)).performClick();
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
