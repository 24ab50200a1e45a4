package com.pelbelor.xxxx.aphone.english.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.OrderStatusEntity;
import com.pelbelor.xxxx.aphone.request.GetOrderStatusRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import zhl.common.request.Response;
import zhl.common.request.RequestSender;

/**
 * The member centre's page asks for a recharge through its bridge: the order is created on the server, the payment
 * plug-in is missing, and the order stays unpaid. A page of the server opened from the me tab is served, named.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonWebViewActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRechargeCreatesAnOrderThatStaysUnpaid() throws Exception {
        Pupil.signInAt("13500000104", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("tv_me_member_center")) != null && home.findViewById(id("tv_me_member_center")).isShown());
        home.findViewById(id("tv_me_member_center")).performClick();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(id("web_view"));
        Object bridge = shadowOf(web).getJavascriptInterface("zhlWebView");
        Method recharge = bridge.getClass().getMethod("recharge", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
        recharge.setAccessible(true);
        // A month's membership paid by union pay (3), 99 yuan.
        recharge.invoke(bridge, 1, 3, 9900, 1, 1, 0, 0, 0);
        OpServer.await("the order", () -> !orderNumber(bridge).isEmpty());

        Response status = RequestSender.sendNow(GetOrderStatusRequest.getOrderStatus(orderNumber(bridge)));
        assertEquals(orderNumber(bridge), ((OrderStatusEntity) status.getData()).getInternal_order_no());
        // The program takes 2 as paid and keeps waiting on anything else.
        assertNotEquals(2, ((OrderStatusEntity) status.getData()).getStatus());
        assertEquals(0, ((OrderStatusEntity) status.getData()).getGold());

        // The page's file input for a video, which the page records through its bridge instead: its chooser is answered, with no file.
        Uri[][] answer = {{Uri.EMPTY}};
        int[] answers = {0};
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { answer[0] = files; answers[0]++; }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        }));
        assertNull("the chooser answered with no file", answer[0]);
        // The page's bridge then opens the album for a video, which the pupil leaves: the chooser, answered, is not answered again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Method album = bridge.getClass().getMethod("openVideoWithAlbum", int.class, String.class);
        album.setAccessible(true);
        album.invoke(bridge, 30, "onVideo");
        OpServer.pass(100);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("the chooser's answers", 1, answers[0]);
    }

    @Test
    public void aPageOfTheServerOpensFromTheMeTab() throws Exception {
        Pupil.signInAt("15000000004", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("view_diandu_set")) != null && home.findViewById(id("view_diandu_set")).isShown());
        Screens.tapText(home, "点读课本");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The page the screen loads, with the pupil's parameters.
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/app/views/en/choose-book.html"));
        // The server answers the page, which names itself.
        try (Scanner served = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(served.next().contains("<title>/app/views/en/choose-book.html</title>"));
        }
    }

    /** The order number that the page's payment helper keeps; empty until an order is made. */
    private static String orderNumber(Object bridge) {
        try {
            Field helper = bridge.getClass().getDeclaredField("rechargeHelper");
            helper.setAccessible(true);
            Object presenter = helper.get(bridge);
            if (presenter == null) {
                return "";
            }
            Field number = presenter.getClass().getDeclaredField("internalOrderNo");
            number.setAccessible(true);
            return number.get(presenter) == null ? "" : (String) number.get(presenter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
