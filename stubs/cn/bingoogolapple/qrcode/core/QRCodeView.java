// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core): a camera preview
// (android.hardware.Camera) that decodes its frames for codes. startCamera() opens the camera (or reports
// that it can't), showScanRect() shows the scan box, startSpot() starts decoding frames, stopCamera()
// closes the camera, onDestroy() closes it for good; openFlashlight() / closeFlashlight() switch the torch
// on / off (i, under the scrambled name the program reads, tells whether it is on); decodeQRCode(path)
// decodes a picture file. Results go to the Delegate on the main thread; a failed picture decode gives
// null. Subclasses decode (ZXingView).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Whether the torch is on. */
    public boolean i;

    private final SurfaceView preview;
    private final View scanBox;
    private Camera camera;
    private boolean surfaceReady;
    private boolean spotting;
    private boolean decoding;
    private Boolean dark;
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBox = new ScanBoxView(context);
        scanBox.setVisibility(GONE);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setType(BarcodeType type, Map<?, ?> hints) {
        onTypeChanged(type.name(), hints);
    }

    protected abstract void onTypeChanged(String typeName, Map<?, ?> hints);

    /** The text of a code in the frame (width x height luminance first), or null. */
    protected abstract String decode(byte[] yuv, int width, int height);

    /** The text of a code in the picture, or null. */
    protected abstract String decode(Bitmap bitmap);

    public Camera getmCamera() {
        return camera;
    }

    /** Opens the back camera and shows its preview. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        startPreview();
    }

    /** Shows the scan box. */
    public void showScanRect() {
        scanBox.setVisibility(VISIBLE);
    }

    /** Starts decoding preview frames until a code is found, opening the camera first. */
    public void startSpot() {
        startCamera();
        spotting = true;
        requestFrame();
    }

    /** Stops decoding and closes the camera. */
    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        i = false;
    }

    /** Closes the camera and forgets the delegate. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            i = on;
        } catch (RuntimeException e) {
            // the camera has no torch
        }
    }

    /** Decodes the picture at that path in the background. */
    public void decodeQRCode(final String picturePath) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                return bitmap == null ? null : decode(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                deliver(result);
            }
        }.execute();
    }

    private void deliver(String result) {
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // the preview surface went away; it restarts when the surface is created again
        }
    }

    private void requestFrame() {
        if (spotting && camera != null && surfaceReady && !decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || data == null || camera == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        reportBrightness(data, size.width * size.height);
        decoding = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return decode(data, size.width, size.height);
            }

            @Override
            protected void onPostExecute(String result) {
                decoding = false;
                if (!spotting) {
                    return;
                }
                if (result != null) {
                    spotting = false;
                    deliver(result);
                } else {
                    requestFrame();
                }
            }
        }.execute();
    }

    /** Tells the delegate when the average luminance of the frame crosses the dark threshold. */
    private void reportBrightness(byte[] data, int pixels) {
        long sum = 0;
        int step = Math.max(1, pixels / 1000);
        int count = 0;
        for (int p = 0; p < pixels && p < data.length; p += step) {
            sum += data[p] & 0xff;
            count++;
        }
        boolean isDark = count > 0 && sum / count < 60;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) {
                delegate.onCameraAmbientBrightnessChanged(isDark);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** The square frame the user aims the code into. */
    private static class ScanBoxView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBoxView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
