package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.chinese.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The member card's camera, when it can't be set up, says so, and 拍照 then takes nothing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MemberCardActivityTest {

    @Test
    public void aCameraThatCannotBeSetUpIsToldAndTakesNoPhoto() throws Exception {
        SoLoader.setInTestMode();
        Activity card = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
        // The phone tells nothing of its back camera, so setting the camera up fails as its preview's surface comes.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) Screens.view(card, "cv_camera")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertEquals("打开相机出错", ShadowToast.getTextOfLatestToast());

        Screens.layOut(card.getWindow().getDecorView());
        Screens.tapText(card, "拍照");
        assertNull("no photo is taken and sent", ShadowDialog.getLatestDialog());
    }
}
