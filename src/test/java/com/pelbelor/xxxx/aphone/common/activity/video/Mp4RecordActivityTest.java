package com.pelbelor.xxxx.aphone.common.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.chinese.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The video recording screen follows the phone's turning (its orientation sensor) only while its camera preview
 * shows: not while the screen is away, again once it is back, and never once it is left by 返回.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Mp4RecordActivityTest {

    @Test
    public void theOrientationSensorIsFollowedOnlyWhileThePreviewShows() throws Exception {
        SoLoader.setInTestMode();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 3000000, 30, 1280, 720, 3, 96000, 44100, 1));
        ActivityController<Mp4RecordActivity> screen = Robolectric.buildActivity(Mp4RecordActivity.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder surface =
                ((ShadowSurfaceView) shadowOf((SurfaceView) Screens.view(screen.get(), "main_surface_view"))).getFakeSurfaceHolder();
        shown(surface, true);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Away from the screen, the preview's surface goes and the sensor with it; back, both return.
        screen.pause().stop();
        shown(surface, false);
        assertEquals(0, shadowOf(sensors).getListeners().size());
        screen.restart().start().resume();
        shown(surface, true);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        Screens.layOut(screen.get().getWindow().getDecorView());
        Screens.tapText(screen.get(), "返回");
        screen.pause().stop();
        shown(surface, false);
        screen.destroy();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    /** Gives the preview its surface, or takes it, as the phone does when the screen shows or goes. */
    private static void shown(ShadowSurfaceView.FakeSurfaceHolder surface, boolean created) {
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(surface);
            } else {
                callback.surfaceDestroyed(surface);
            }
        }
    }
}
