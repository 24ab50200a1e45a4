/*
 * Wraps android.hardware.Camera around a SurfaceView preview. start opens the camera and applies
 * the stored flash mode. The preview begins once the camera is open and the surface exists,
 * whichever comes last. Callbacks registered with addCallback hear of opening, closing and each
 * picture's JPEG bytes. The flash choice lives in a field, so it survives stop and start.
 */
package com.pelbelor.xxxx.aphone.common.ui.camara;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera's preview. start() opens the camera and shows its preview, takePicture() hands
 * the JPEG bytes to the callbacks, stop() releases the camera.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Flash choices for setFlash; applyFlash treats any other value as off.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    /** What the screen hears from the camera. */
    public abstract static class Callback {
        /**
         * Every hook is empty, so a subclass overrides only what it needs.
         */
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final SurfaceView surfaceView;
    private final List<Callback> callbacks = new ArrayList<>();
    private Camera camera;
    /**
     * The choice is kept even while the camera is closed, and start applies it again.
     */
    private int flash = FLASH_OFF;
    /**
     * True between surfaceCreated and surfaceDestroyed; start checks it to begin the preview now
     * or leave it for the surface.
     */
    private boolean surfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // A second start while the camera is open does nothing and fires no onCameraOpened.
        if (camera != null) {
            return;
        }
        try {
            // A RuntimeException from Camera.open, like a null return, leaves the view closed with
            // no callback.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            return;
        }
        applyFlash();
        // Without a surface, the preview waits for surfaceCreated.
        if (surfaceReady) {
            startPreview();
        }
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // The preview stops before release, and camera is set to null so that start can open it
        // again.
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // The preview stops after a picture; it goes on while the camera is open.
                if (camera == taken) {
                    taken.startPreview();
                }
            }
        });
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        String mode;
        switch (flash) {
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the device lacks, or a null list, leaves the camera unchanged; for example,
        // FLASH_TORCH without torch support keeps flash stored but sets nothing.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stopPreview here leaves the camera open, so a new surface restarts the preview through
        // surfaceCreated.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
