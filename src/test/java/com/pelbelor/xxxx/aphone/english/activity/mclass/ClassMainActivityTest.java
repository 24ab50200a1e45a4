package com.pelbelor.xxxx.aphone.english.activity.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageEntity;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.MclassBillboardFragment;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentGiftMessageFragment;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentMessageFragment;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivityTest;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.ui.GiftView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The English class: its billboard ranks the classmates, the podium shown at once; the pupil asks one of them for a
 * gift, then finds the gifts kept shown at once to give another one; opens another's page from his picture and invites
 * classmates from the board's foot; the class messages open (the class's notices, the gifts asked for and given, where
 * a classmate's ask is given), and from them the students' list, where a classmate's info opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClassMainActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBillboardGiftsMessagesAndClassmates() throws Exception {
        Pupil.signInAt("13300000102", 2, 3, 1);
        Pupil.joinClass();
        Application app = RuntimeEnvironment.getApplication();
        // As home's promotion of the class opens it.
        ClassMainActivity.start(app);
        Activity main = Robolectric.buildActivity(ClassMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The gold board's podium of the class's first three shows at once.
        Screens.await(main, "小红");
        // The header's 返回 and 动态 stand apart, with room between.
        Rect back = drawn(Screens.shown(main.getWindow().getDecorView(), "返回"), "返回");
        back.inset(-8, 0);
        assertFalse("返回 apart from 动态, with room between", Rect.intersects(back, drawn(Screens.shown(main.getWindow().getDecorView(), "动态"), "动态")));
        // Each place stands apart from what stands above it, the class code and teacher or the place before, with room between.
        View header = (View) onBoard(main, "小红").getParent().getParent();
        Rect above = drawn(header.findViewById(id(main, "tv_class_code")), "the class code");
        above.union(drawn(header.findViewById(id(main, "tv_teacher")), "the teacher"));
        for (String name : new String[]{"小红", "小刚", "小丽"}) {
            assertTrue(name + " within the window", onBoard(main, name).getGlobalVisibleRect(new Rect()));
            View place = (View) onBoard(main, name).getParent();
            above.inset(-2, -2);
            assertFalse("the place of " + name + " apart from what stands above it, with room between", Rect.intersects(above, drawn(place, "the place of " + name)));
            above = drawn(place, "the place of " + name);
            assertPlace(place, name, 0);
            // Its praise count stands apart from its ask and gift, with room between.
            Rect count = drawn(place.findViewById(id(main, "tv_billboard_prise_count")), "the praise count of " + name);
            count.inset(-2, -2);
            for (String button : new String[]{"求礼物", "送礼物"}) {
                assertFalse(button + " of " + name + " apart from its praise count, with room between",
                        Rect.intersects(count, drawn(MeSettingActivityTest.described(place, button), button + " of " + name)));
            }
            // Its name and the line under it stand apart from its picture, with room between.
            Rect picture = drawn(place.findViewById(id(main, "sdv_billboard_icon")), "the picture of " + name);
            picture.inset(-2, -2);
            for (String words : new String[]{"tv_billboard_user_name", "tv_billboard_tip"}) {
                assertFalse(words + " of " + name + " apart from its picture, with room between",
                        Rect.intersects(picture, drawn(place.findViewById(id(main, words)), words + " of " + name)));
            }
        }
        // 其他同学 heads the rows under the podium, apart from its bronze place, with room between.
        Screens.intoWindow(onBoard(main, "其他同学"), "其他同学");
        above = drawn((View) onBoard(main, "小丽").getParent(), "the bronze place");
        above.inset(-2, -2);
        assertFalse("其他同学 apart from the bronze place, with room between", Rect.intersects(drawn(onBoard(main, "其他同学"), "其他同学"), above));

        // 小红 is asked for a gift with her podium place's ask button.
        View askHer = MeSettingActivityTest.described((View) onBoard(main, "小红").getParent(), "求礼物");
        Screens.intoWindow(askHer, "求礼物 by 小红");
        askHer.performClick();
        OpServer.await("the gift dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(id(main, "vp_gift"));
        OpServer.await("the gifts", () -> pager.getAdapter() != null && ((ViewGroup) laidOut(pager)).getChildCount() > 0);
        GiftView<?> shop = (GiftView<?>) first(pager, GiftView.class);
        shop.performItemClick(null, 0, 0);
        MyClassActivityTest.tapIn(gifts.getWindow().getDecorView(), "求赠送");
        OpServer.await("the gift asked", () -> !gifts.isShowing());
        // The ask's confirmation reads on a card of its own, as do the gift dialog's words below.
        View sent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OpServer.await("请求已发送 drawn", () -> Screens.shown(sent, "请求已发送") != null);
        ChineseSynchronizeFragmentTest.readable((TextView) Screens.shown(sent, "请求已发送"));
        centred(sent, "请求已发送");

        // The day's sign-in gives the pupil 5 智慧币, as the sign-in calendar takes them.
        RequestSender.sendNow(RequestFactory.create(120, AwardHelper.AwardType.SIGN_IN.typeId, 0, 0));
        OwnApplicationLike.getUserInfo().memberInfo = (UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData();
        // Opened again, to give 小刚 a gift, the dialog shows the gifts kept from the first opening at once.
        MeSettingActivityTest.described((View) onBoard(main, "小刚").getParent(), "送礼物").performClick();
        OpServer.await("the gift dialog again", () -> ShadowDialog.getLatestDialog() != gifts
                && ShadowDialog.getLatestDialog().findViewById(id(main, "vp_gift")) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        OpServer.await("小红花 drawn", () -> Screens.shown(again.getWindow().getDecorView(), "小红花") != null);
        assertTrue("小红花 within the window", Screens.shown(again.getWindow().getDecorView(), "小红花").getGlobalVisibleRect(new Rect()));
        for (String words : new String[]{"tv_gift_shop", "tv_gift_tip", "tv_my_gift", "tv_user_coin"}) {
            TextView text = again.findViewById(id(main, words));
            drawn(text, words);
            ChineseSynchronizeFragmentTest.readable(text);
        }
        // 小刚 is given a 小红花: the card that tells so reads, and its picture closes it.
        ((GiftView<?>) first(again.findViewById(id(main, "vp_gift")), GiftView.class)).performItemClick(null, 0, 0);
        MyClassActivityTest.tapIn(again.getWindow().getDecorView(), "赠送");
        OpServer.await("the gift given", () -> !again.isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        OpServer.await("礼物已送出 drawn", () -> Screens.shown(card.getWindow().getDecorView(), "礼物已送出") != null);
        ChineseSynchronizeFragmentTest.readable((TextView) Screens.shown(card.getWindow().getDecorView(), "礼物已送出"));
        centred(card.getWindow().getDecorView(), "礼物已送出");
        MeSettingActivityTest.described(card.getWindow().getDecorView(), "关闭").performClick();
        assertFalse("the card closed", card.isShowing());
        // The gift cost 1 of the 5 智慧币: the next opening reads 4, too few for a 火箭 (10).
        OpServer.await("the coins left", () -> OwnApplicationLike.getUserInfo().memberInfo != null && OwnApplicationLike.getUserInfo().memberInfo.gold == 400);
        MeSettingActivityTest.described((View) onBoard(main, "小刚").getParent(), "送礼物").performClick();
        OpServer.await("the gift dialog once more", () -> ShadowDialog.getLatestDialog().findViewById(id(main, "vp_gift")) != null && ShadowDialog.getLatestDialog() != again);
        Dialog last = ShadowDialog.getLatestDialog();
        assertEquals("我的智慧币:4", ((TextView) last.findViewById(id(main, "tv_user_coin"))).getText().toString());
        OpServer.await("火箭 drawn", () -> Screens.shown(last.getWindow().getDecorView(), "火箭") != null);
        ((GiftView<?>) first(last.findViewById(id(main, "vp_gift")), GiftView.class)).performItemClick(null, 2, 2);
        MyClassActivityTest.tapIn(last.getWindow().getDecorView(), "赠送");
        OpServer.await("智慧币不足", () -> "智慧币不足，无法购买赠送哦".equals(ShadowToast.getTextOfLatestToast()));
        last.dismiss();

        // 小刚's picture offers his page: 个人主页 opens it.
        tapBeside(main, "小刚", "sdv_billboard_icon");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        MyClassActivityTest.tapIn(popup.getContentView(), "个人主页");
        Activity his = open(main, StudentInfoFragmentActivity.class);
        OpServer.await("his page", () -> "小刚".contentEquals(((TextView) his.findViewById(id(main, "tv_name"))).getText()));

        // Below the podium, the rank rows: 小军 fourth, the pupil fifth; with fewer than three of them, the board's foot
        // invites classmates (no phone here has the client).
        ShadowToast.reset();
        ListView board = (ListView) onBoard(main, "小红").getParent().getParent().getParent();
        board.setSelection(board.getCount() - 1);
        for (String[] row : new String[][]{{"小军", "4"}, {"小明", "5"}}) {
            View name = onBoard(main, row[0]);
            assertNotNull(row[0] + " below the podium", name);
            assertTrue(row[0] + " within the window", name.getGlobalVisibleRect(new Rect()));
            assertEquals(row[1], ((TextView) ((View) name.getParent()).findViewById(id(main, "tv_billboard_ranking"))).getText().toString());
            // Its gold and praise count stand clear of the name, with room between, as do its ask and gift.
            assertPlace((View) name.getParent(), row[0], 2);
        }
        View invite = onBoard(main, "邀请同学加入班级");
        assertTrue("the invitation within the window", invite.getGlobalVisibleRect(new Rect()));
        invite.performClick();
        OpServer.await("the invitation", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("未安装"));

        Screens.tapText(main, "动态");
        Activity messages = open(main, ClassMessageActivity.class);
        // The class messages (the teacher's notices, newest first); the gift messages: the gifts just asked for and
        // given (in the same second, either first), then the classmates' asks: 小红's for a 奖杯 (5 智慧币) is refused,
        // as the pupil has 4, and nothing is taken; 小刚's for a 小红花 (1) is given for one, and the list shows it given.
        ViewPager tabs = messages.findViewById(id(main, "vp_message"));
        Screens.tapText(messages, "班级消息");
        assertEquals(0, tabs.getCurrentItem());
        Screens.tapText(messages, "礼物消息");
        assertEquals(1, tabs.getCurrentItem());
        ListView[] lists = new ListView[2];
        OpServer.await("the messages", () -> (lists[0] = messageList(messages, StudentMessageFragment.class)) != null
                && (lists[1] = messageList(messages, StudentGiftMessageFragment.class)) != null
                && lists[0].getAdapter().getCount() >= 2 && lists[1].getAdapter().getCount() == 4);
        assertEquals("本周的单词听写周五进行，请提前复习", ((StudentMessageEntity) lists[0].getAdapter().getItem(0)).message_content);
        assertEquals(new HashSet<>(Arrays.asList("你向小红要1个小红花", "你送给小刚1个小红花")), new HashSet<>(Arrays.asList(
                ((StudentMessageEntity) lists[1].getAdapter().getItem(0)).message_content, ((StudentMessageEntity) lists[1].getAdapter().getItem(1)).message_content)));
        assertEquals("小红向你要1个奖杯", ((StudentMessageEntity) lists[1].getAdapter().getItem(2)).message_content);
        giveAsked(lists[1], 2);
        OpServer.await("智慧币不足", () -> "智慧币不足，无法购买赠送哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(400, ((UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData()).gold);
        giveAsked(lists[1], 3);
        OpServer.await("the ask answered", () -> lists[1].getAdapter().getCount() == 4
                && ((StudentMessageEntity) lists[1].getAdapter().getItem(3)).do_with_status == 1);
        View given = lists[1].getAdapter().getView(3, null, lists[1]);
        assertEquals("已送出", ((TextView) ((ViewGroup) given).getChildAt(2)).getText().toString());
        assertEquals(300, ((UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData()).gold);

        messages.findViewById(id(main, "iv_class")).performClick();
        Activity students = open(messages, StudentsActivity.class);
        ListView list = (ListView) first(students.getWindow().getDecorView(), ListView.class);
        OpServer.await("the students", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The teacher first, then the classmates.
        list.performItemClick(null, 1, 1);
        Activity info = open(students, StudentInfoFragmentActivity.class);
        TextView name = info.findViewById(id(main, "tv_name"));
        OpServer.await("the classmate's info", () -> name.getText().length() > 0);
        assertEquals("小红", name.getText().toString());

        // Back on the board, the next gift dialog reads the coins left after 小刚's ask given: 3.
        for (Activity screen : new Activity[]{info, students, messages}) {
            screen.onBackPressed();
        }
        OpServer.await("the coins left after 送给TA", () -> OwnApplicationLike.getUserInfo().memberInfo.gold == 300);
        MeSettingActivityTest.described((View) onBoard(main, "小刚").getParent(), "送礼物").performClick();
        OpServer.await("the gift dialog after 送给TA", () -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().findViewById(id(main, "vp_gift")) != null);
        assertEquals("我的智慧币:3", ((TextView) ShadowDialog.getLatestDialog().findViewById(id(main, "tv_user_coin"))).getText().toString());
    }

    /** What shows the text on the gold board, the page that the class opens on, as drawn. */
    private static View onBoard(Activity main, String text) {
        Screens.layOut(main.getWindow().getDecorView());
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof MclassBillboardFragment && ((MclassBillboardFragment) page).rankType == MclassBillboardFragment.RankType.RANK_GOLD_ALL) {
                return Screens.shown(page.getView(), text);
            }
        }
        return null;
    }

    /**
     * The place's or row's name, picture, gold, praise count, ask and gift drawn apart, with the room between each two;
     * its ask and gift say what they do, each drawn with its own blank art (one colour, no words in it), and its picture
     * what a tap on it offers, the classmate's page.
     */
    private static void assertPlace(View place, String name, int room) {
        List<Rect> parts = new ArrayList<>();
        for (String part : new String[]{"tv_billboard_user_name", "sdv_billboard_icon", "tv_billboard_tip", "tv_billboard_prise_count",
                "iv_billboard_ask_gift", "iv_billboard_gift"}) {
            Rect at = drawn(place.findViewById(place.getResources().getIdentifier(part, "id", place.getContext().getPackageName())), part + " of " + name);
            at.inset(-room, -room);
            for (Rect other : parts) {
                assertFalse(part + " of " + name + " apart from the others", Rect.intersects(at, other));
            }
            parts.add(at);
        }
        View ask = MeSettingActivityTest.described(place, "求礼物");
        View give = MeSettingActivityTest.described(place, "送礼物");
        assertNotNull("求礼物 by " + name, ask);
        assertNotNull("送礼物 by " + name, give);
        assertNotEquals("求礼物's and 送礼物's art told apart by " + name, blankArt((ImageView) ask), blankArt((ImageView) give));
        View picture = place.findViewById(place.getResources().getIdentifier("sdv_billboard_icon", "id", place.getContext().getPackageName()));
        assertTrue("the picture of " + name + " described 个人主页", picture == MeSettingActivityTest.described(place, "个人主页"));
    }

    /** The success card's picture and its words stand in the card's middle. */
    private static void centred(View window, String words) {
        View tip = Screens.shown(window, words), card = (View) tip.getParent();
        for (View part : new View[]{card.findViewById(tip.getResources().getIdentifier("iv_success_image", "id", tip.getContext().getPackageName())), tip}) {
            int left = part.getLeft(), right = card.getWidth() - part.getRight();
            assertTrue(part.getClass().getSimpleName() + " of the card of " + words + " in its middle (" + left + " px left, " + right + " px right)", Math.abs(left - right) <= 1);
        }
    }

    /** Where the view is drawn in the window, which it is. */
    private static Rect drawn(View view, String what) {
        Rect at = new Rect();
        assertTrue(what + " drawn", view.getGlobalVisibleRect(at));
        return at;
    }

    /** The one colour of the image's art: a blank placeholder's, or that of the words alone that it draws on clear. */
    public static int blankArt(ImageView image) {
        assertTrue(image.getContentDescription() + " drawn with art", image.getDrawable() instanceof BitmapDrawable);
        Bitmap art = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int colour = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) {
                assertTrue(image.getContentDescription() + "'s art drawn in one colour", Color.alpha(art.getPixel(x, y)) < 255 || art.getPixel(x, y) == colour);
            }
        }
        return colour;
    }

    /** Taps the view of the id in the podium place that shows the classmate's name, as drawn: shown, sized, within the window. */
    private static void tapBeside(Activity main, String name, String view) {
        View place = (View) onBoard(main, name).getParent();
        View target = place.findViewById(id(main, view));
        assertTrue(view + " by " + name, target.isShown() && target.getGlobalVisibleRect(new Rect()));
        target.performClick();
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the classmate's ask at the position and taps 送给TA on its dialog. */
    private static void giveAsked(ListView asks, int position) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        asks.performItemClick(null, position, position);
        // The dialog's window is laid out once the main thread runs, as a phone's does after show().
        OpServer.await("the ask's dialog drawn", () -> ShadowDialog.getLatestDialog() != before
                && Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送给TA") != null);
        Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送给TA").performClick();
    }

    private static ListView messageList(Activity messages, Class<?> page) {
        for (Fragment each : ((FragmentActivity) messages).getSupportFragmentManager().getFragments()) {
            if (each != null && each.getClass() == page && each.getView() != null) {
                return (ListView) first(each.getView(), ListView.class);
            }
        }
        return null;
    }

    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
