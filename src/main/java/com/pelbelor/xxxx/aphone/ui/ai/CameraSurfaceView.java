/*
 * Hosts a live back-camera preview on a SurfaceView and can overlay a 3x3 grid on it. The surface
 * callbacks drive the camera's life. surfaceCreated opens the camera, picks preview and picture
 * sizes that suit the view's shape, sets the orientation, starts the preview and runs one
 * autofocus; surfaceDestroyed stops and releases it. The camera field is only set while the
 * surface exists, so toggleFlash and getCamera see no camera outside that window, and focusCamera
 * needs it to be open.
 */
package com.pelbelor.xxxx.aphone.ui.ai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zhl.common.utils.CommonUtils;

/**
 * 功   能：相机的SurfaceView
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
    private SurfaceHolder holder;
    /**
     * Set by a successful open in setStartPreview and reset to null by releaseCamera.
     */
    private Camera camera;
    /**
     * Records the flash state this view last requested; it is never read back from the camera.
     */
    private boolean flashOn;

    private boolean showGrid=true;
    private Paint gridPaint;

    public CameraSurfaceView(Context context) {
        super(context);
        initView();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public boolean isFlashOn(){
        return flashOn;
    }

    /**
     * 设置是否绘制网格线
     * @param showGrid
     */
    public void setDrawLine(boolean showGrid){
        // The flag is read in onDraw, so the change shows on the next redraw.
        this.showGrid=showGrid;
    }

    public Camera getCamera() {
        return camera;
    }

    public void onPreviewStarted() {

    }

    public void onPreviewStopped() {

    }

    public void initView(){
        // A SurfaceView skips onDraw by default; clearing the flag lets the grid be drawn.
        setWillNotDraw(false);
        holder = this.getHolder();
        holder.addCallback(this);
        gridPaint=new Paint();
        gridPaint.setStrokeWidth(CommonUtils.dp2px(getContext(),0.5f));
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.WHITE);
    }


    /**
     * 设置相机预览
     *
     * @param holder
     */
    private void setStartPreview(SurfaceHolder holder) {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.Parameters parameters = camera.getParameters();
            //支持的尺寸
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();

            //选择尺寸
            Camera.Size previewSize = chooseSize(previewSizeList, (float) this.getHeight() / this.getWidth(), this.getHeight());
            // The picture size follows the chosen preview's own ratio and width, so captured
            // images keep the previewed shape.
            Camera.Size pictureSize = chooseSize(pictureSizeList, (float) previewSize.width / previewSize.height, previewSize.width);

            parameters.setPreviewSize(previewSize.width, previewSize.height);

            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            camera.setPreviewDisplay(holder);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();

            // The cast requires the view to sit in an Activity. Any failure in this block, this
            // one included, lands in the catch below, which releases the camera and shows a toast.
            camera.setDisplayOrientation(getDisplayOrientation((Activity) getContext(), Camera.CameraInfo.CAMERA_FACING_BACK));
            camera.startPreview();
            // Runs one autofocus with no callback once the preview is live.
            focusCamera(null);

        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            Toast.makeText(getContext(), "打开相机出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换闪光灯
     */
    public void toggleFlash(){
        if(camera!=null){
            Camera.Parameters parameters = camera.getParameters();
            if (flashOn) {
                flashOn = false;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                flashOn = true;
                // Torch mode keeps the light on continuously instead of firing only at capture.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameters);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showGrid){
            //设置每个格子的宽高
            int mCellWidth = getWidth() / 3;
            int mCellHeight = getHeight() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(0, i * mCellHeight, getWidth(), i * mCellHeight, gridPaint);
            }
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, getHeight(), gridPaint);
            }
        }

    }

    /**
     * 聚焦
     *
     * @param callback
     */
    public void focusCamera(final FocusCallback callback) {
        // Uses camera directly, so callers may only call this while the surface exists and the
        // camera is open.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);

        if (callback != null) {
            callback.onFocusStart();
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (callback != null) {
                    callback.onFocusEnd();
                }
                if (success) {
                    // After a successful single focus, the camera switches to continuous picture
                    // focus, except on one device model, where it stays in auto mode.
                    camera.cancelAutoFocus();
                    if(!Build.MODEL.equals("KORIDY H30")){
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        camera.setParameters(parameters);
                    }
                }
            }
        });
    }

    private void releaseCamera() {
        Logger.trace((Object) "");
        if (camera != null) {
            Logger.trace((Object) "");
            // Stops the preview and clears the preview callback before release, then nulls the
            // field so later calls see no camera.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.trace((Object) "执行：surfaceCreated");
        // The camera is opened only once the surface exists, because setPreviewDisplay needs a
        // live holder.
        setStartPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.trace((Object) "执行：surfaceChanged");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.trace((Object) "执行：surfaceDestroyed");
        releaseCamera();
    }

    /**
     * Returns the clockwise rotation for setDisplayOrientation, computed from the screen rotation
     * and the sensor's mounting angle.
     */
    public static int getDisplayOrientation(Activity context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // A back camera mounted at 90 with the screen at 0 gives (90-0+360)%360 = 90. A front
        // camera at 270 gives (360-270)%360 = 90, and the extra subtraction undoes the mirror.
        int result;

        // 前置摄像头需补偿镜像
        result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (degrees + info.orientation) % 360) % 360 : (info.orientation - degrees + 360) % 360;

        return result;
    }



    /**
     * 比较器。保证匹配列表按宽度从小到大
     */

    private class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareSizes(lhs, rhs);
        }

        /**
         * Orders sizes by width only, ascending; equal widths compare as equal whatever their
         * heights.
         */
        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width)
                //其中lhs为要比较的对象，rhs为被比较的对象，返回1，0，-1表示要比较的对象是大于、等于、小于被比较对象。这里的大、小、相等是你自己定义的，我们在这里定义的大、小、相等为要比较的值的大小关系，呵呵。
                return 0;
            else if (lhs.width > rhs.width)
                return 1;
            else
                return -1;
        }

    }

    /**
     * 选择合适的尺寸
     *
     * @param sizes
     * @param rate
     * @param width
     * @return
     */
    public Camera.Size chooseSize(List<Camera.Size> sizes, float rate, int width) {
        Camera.Size result = null;
        // Sorts the caller's list in place by ascending width, so the first ratio match at or
        // above the target width is the smallest such size.
        Collections.sort(sizes, new SizeComparator());
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (isRatioMatch(size, rate)) {
                //大于预览宽度
                if (size.width >= width) {
                    result = size;
                    break;
                }
                //小于预览宽度
                else {
                    // Below the target, the ratio match nearest the target is kept; because the
                    // list ascends, this ends up as the largest matching smaller size.
                    if (result == null) {
                        result = size;
                    } else {
                        //判断最接近的大小
                        if (Math.abs(size.width - width) < Math.abs(result.width - width)) {
                            result = size;
                        }
                    }
                }
            }
        }
        if (result == null) {
            // With no ratio match, the middle entry of the sorted list is used, for example index
            // 3 of 7; an empty list throws here.
            result = sizes.get(sizes.size() / 2);
        }
        Logger.info("size", "" + result.width + "" + result.height + "rate=");
        return result;
    }

    /**
     * 判断尺寸的宽高比是否与目标比例接近
     *
     * @param size
     * @param rate 目标宽高比
     * @return
     */
    public boolean isRatioMatch(Camera.Size size, float rate) {
        // Compares width/height against rate: 1280x960 gives 1.33, which misses 1.78 by 0.44 and
        // is rejected, while 1920x1080 misses by about 0.
        float r = (float) (size.width) / size.height - rate;
        return Math.abs(r) <= 0.2;
    }

    /**
     * onFocusStart fires before autofocus is requested, and onFocusEnd fires when the camera
     * reports a result, whether or not it succeeded.
     */
    public interface FocusCallback {
        void onFocusStart();

        void onFocusEnd();
    }

}
