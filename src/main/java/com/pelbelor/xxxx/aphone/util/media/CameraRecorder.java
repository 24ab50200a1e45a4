/*
 * Records video through the legacy Camera and MediaRecorder APIs, or records audio only, into
 * outputDir/fileName. bindPreview attaches the SurfaceView; its surfaceCreated callback opens the
 * camera, sizes the view and builds the profile, and surfaceDestroyed releases the camera and the
 * recorder. Callers set the mode, output directory and file name, then toggleRecord starts
 * recording through startRecord and prepareRecorder and later stops it. stopAndSave keeps the file
 * in savedFiles, while stopAndDiscard deletes every saved file and the current one. An orientation
 * listener feeds deviceOrientation, which prepareRecorder turns into the recording's orientation
 * hint.
 */
package com.pelbelor.xxxx.aphone.util.media;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.pelbelor.xxxx.aphone.util.Logger;

public class CameraRecorder implements SurfaceHolder.Callback {
    private static final String TAG = "MediaUtils";
    public static final int MODE_AUDIO = 0;
    public static final int MODE_VIDEO = 1;

    private Activity activity;
    /**
     * Holds MODE_AUDIO or MODE_VIDEO and defaults to 0, so an unset recorder is in audio mode and
     * prepareRecorder leaves the camera alone.
     */
    private int mode;
    private File outputDir;
    private File outputFile;
    private String fileName;
    /**
     * Paths of recordings kept by stopAndSave; stopAndDiscard deletes them all and empties the
     * list.
     */
    private List<String> savedFiles = new ArrayList<>();
    private MediaRecorder mediaRecorder;
    /**
     * Set to true only after MediaRecorder.start succeeds, and set back to false by each stop
     * path.
     */
    private boolean recording;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private GestureDetector gestureDetector;
    /**
     * Flipped by each double tap to choose between zooming in and returning to zero.
     */
    private boolean zoomed = false;
    /**
     * Capture size chosen by openCamera; both stay 0 until a camera has been opened.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Starts as front, but openCamera overwrites it with the facing the opened camera reports.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Preview rotation computed by openCamera from the camera's reported orientation.
     */
    private int displayRotation;
    /**
     * Latest angle from the orientation listener, from 0 to 359 or -1 when unknown;
     * prepareRecorder snaps it to a multiple of 90 in place.
     */
    private int deviceOrientation;
    private OrientationEventListener orientationListener;
    private Camera camera;
    private int cameraId;
    /**
     * Built by openCamera from the 720p profile with the chosen size; video recording needs it to
     * be set.
     */
    private CamcorderProfile profile;

    /**
     * Starts listening to device rotation at once, so deviceOrientation is current before the
     * first recording; surfaceCreated and surfaceDestroyed later turn the listener on and off.
     */
    public CameraRecorder(Activity host) {
        this.activity = host;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                deviceOrientation=orientation;
            }
        };
        orientationListener.enable();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates the directory tree if it is missing, then stores it as the target for every later
     * recording.
     */
    public void setOutputDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.outputDir = dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * outputFile is assigned in prepareRecorder, so this needs a recording to have been prepared
     * at least once.
     */
    public String getOutputPath() {
        return outputFile.getPath();
    }

    /**
     * Returns false when nothing has been recorded yet or when the file is already gone.
     */
    public boolean deleteOutput() {
        if ((outputFile != null) && (outputFile.exists())) {
            return outputFile.delete();
        } else {
            return false;
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Must run before the surface is created, since the callback registered here is what opens the
     * camera. The fixed size uses previewWidth and previewHeight as they are at this moment.
     */
    public void bindPreview(SurfaceView preview) {
        surfaceView = preview;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        gestureDetector = new GestureDetector(activity, new DoubleTapListener());
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 状态机开始录制
     * 状态机停止录制
     * 开始录音时camera需要重新lock，stop()后主动锁定Lock();
     */
    public void toggleRecord() {
        if (recording) {
            try {
                // stop throws a RuntimeException when no valid data was captured, as when it
                // follows start too quickly; the partial file is then deleted.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.w(TAG, "RuntimeException: stop() is called immediately after start()");
                outputFile.delete();
            }
            releaseRecorder();
            // In video mode prepareRecorder unlocked the camera for the recorder, so it is locked
            // back for this object's own use once the recorder is released.
            if (camera != null) {
                camera.lock();
            }
            recording = false;
        } else {
            startRecord();
        }
    }

    /**
     * Builds and prepares a new MediaRecorder; on any failure it releases the recorder and returns
     * false, so startRecord only calls start on a prepared one. Video mode needs openCamera to
     * have run, for both camera and profile, and every mode needs outputDir and fileName set.
     */
    private boolean prepareRecorder() {
        try {
            mediaRecorder = new MediaRecorder();
            if (mode == MODE_VIDEO) {
                // The camera must be unlocked before MediaRecorder can take it over through
                // setCamera.
                camera.unlock();
                mediaRecorder.setCamera(camera);
                //视频录音需要像音乐一样进行并行处理,所以需要指定输入音源
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                //视频源
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                // setProfile sets the output format, encoders, frame size and bit rate in one
                // call, so it comes after the sources are set.
                mediaRecorder.setProfile(profile);

                Logger.d(TAG, "当前屏幕手持角度方法:"+deviceOrientation+"°");
                // Snaps the reading to the nearest quarter turn: for example, 100 becomes 90 and
                // 330 becomes 0. An unknown reading of -1 falls to the last branch and counts as
                // 0.
                if (deviceOrientation >= 0 && deviceOrientation <= 45 || deviceOrientation > 315) {
                    deviceOrientation=0;
                } else if (deviceOrientation > 45 && deviceOrientation <= 135) {
                    deviceOrientation=90;
                } else if (deviceOrientation > 135 && deviceOrientation <= 225) {
                    deviceOrientation=180;
                } else if (deviceOrientation > 225 && deviceOrientation <= 315) {
                    deviceOrientation=270;
                }else {
                    deviceOrientation=0;
                }
                Logger.d(TAG, "使用手持角度:" + deviceOrientation+"°");
                // displayRotation:0,90,180,270
                int orientationHint = 0;
                // The 720 and 540 offsets keep the sum non-negative before % 360, since each angle
                // is at most 270. Example: front camera, displayRotation 90, device 0 gives 630 %
                // 360 = 270.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    orientationHint = (720 - displayRotation -deviceOrientation)%360;
                } else {
                    // Back camera example: displayRotation 90 held at 0 gives (540 - 90 + 0) % 360
                    // = 90.
                    orientationHint = (540 - displayRotation + deviceOrientation)%360;
                }
                mediaRecorder.setOrientationHint(orientationHint);
            } else if (mode == MODE_AUDIO) {
                // Audio mode uses no camera; the source, format and encoder are set in this order,
                // before the output file.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // Each recording is built from the current outputDir and fileName, so without a new
            // name it points at the same path as the previous one.
            outputFile = new File(outputDir, fileName);
            mediaRecorder.setOutputFile(outputFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("MediaRecorder", "Exception prepareRecord: ");
            releaseRecorder();
            return false;
        }

        try {
            // prepare must follow every setter; an IllegalStateException means a call came out of
            // order, and an IOException means preparation failed.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Logger.w("MediaRecorder", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Logger.w("MediaRecorder", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        return true;
    }

    /**
     * Stops the current recording and keeps its path in savedFiles; if stop fails the path is not
     * added, and the recorder is released either way.
     */
    public void stopAndSave() {
        Logger.w("Recorder", "stopRecordSave");
        if (recording) {
            recording = false;
            try {
                mediaRecorder.stop();
                Logger.w("Recorder", outputFile.getPath());
                // The saved path is rebuilt from outputDir and fileName, which matches outputFile
                // as long as neither has changed since prepareRecorder.
                savedFiles.add((outputDir + "/" + fileName));
            } catch (RuntimeException e) {
                Logger.w("Recorder", "RuntimeException: stop() is called immediately after start()");
            } finally {
                releaseRecorder();
            }
        }
    }

    /**
     * Deletes every file kept by stopAndSave, then stops and deletes any recording in progress,
     * and finally disables the orientation listener, so it ends the session.
     */
    public void stopAndDiscard() {
        Logger.w("Recorder", "stopRecordUnSave");

        int len = savedFiles.size();
        for (int i = 0; i < len; i++) {
            File f = new File(savedFiles.get(i));
            f.delete();
        }
        savedFiles.clear();
        if (recording) {
            recording = false;
            try {
                mediaRecorder.stop();

            } catch (RuntimeException e) {
                Logger.w("Recorder", "RuntimeException: stop() is called immediately after start()");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            } finally {
                releaseRecorder();
            }
            // Removes the in-progress file whether or not stop succeeded.
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
        orientationListener.disable();
    }

    /**
     * Opens camera 0 unless switchCamera has already opened another, then sets the preview
     * rotation, picks a size, resizes the SurfaceView around it, builds the profile, sets focus
     * and starts the preview. It reads the SurfaceView's current size, so its result depends on
     * the view having been laid out.
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera == null) {
            camera = Camera.open(0);
            cameraId = 0;
        }
        if (camera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameraFacing = info.facing;

            // The front camera's rotation is mirrored: a sensor orientation of 270 gives (360 -
            // 270) % 360 = 90, while a back sensor orientation of 90 stays 90.
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (360 - info.orientation % 360) % 360;  // compensate the mirror
            } else {  // back-facing
                rotation = (info.orientation + 360) % 360;
            }

            displayRotation = rotation;
            camera.setDisplayOrientation(rotation);
            try {
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters=camera.getParameters();
                //支持的分辨率列表
                List<Camera.Size> mSupportedPreviewSizes=parameters.getSupportedPreviewSizes();
                for (Camera.Size size:mSupportedPreviewSizes){
                    Logger.d(TAG,"mSupportedPreviewSizes:("+size.width+","+size.height+")");
                }
                //支持的视频分辨率列表
                List<Camera.Size> mSupportedVideoSizes = parameters.getSupportedVideoSizes();
                // Cameras that return null here use the same size list for both video and preview.
                if (mSupportedVideoSizes == null) {
                    mSupportedVideoSizes = mSupportedPreviewSizes;
                }
                for (Camera.Size size:mSupportedVideoSizes){
                    Logger.d(TAG,"mSupportedVideoSizes:("+size.width+","+size.height+")");
                }

                //较屏幕较大的边对应较大的尺寸
                int needBigWidth=surfaceView.getWidth();
                int needBigHeight=surfaceView.getHeight();
                //宽高翻转
                if(displayRotation%180!=0){
                    // Camera sizes are given in sensor orientation, so for a 90 or 270 rotation
                    // the view's sides are swapped before matching; a 1080x1920 view is matched as
                    // 1920x1080.
                    int temp=needBigWidth;
                    needBigWidth=needBigHeight;
                    needBigHeight = temp;
                }

                // Passes the video and preview size lists with the swapped target to
                // CameraSizeSelector; the size it returns drives the preview, the layout and the
                // profile.
                Camera.Size size=CameraSizeSelector.select(mSupportedVideoSizes,mSupportedPreviewSizes,needBigWidth,needBigHeight);

                //保存尺寸
                previewWidth=size.width;
                previewHeight=size.height;

                //计算surfaceView的大小
                FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)surfaceView.getLayoutParams();
                // The cast requires the SurfaceView to sit in a FrameLayout; when no params exist
                // yet, match-parent ones are created and their size is overwritten below.
                if(lp==null){
                    lp = new  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                //默认宽度较大
                int videoBoundingBoxWidth=previewWidth;
                int videoBoundingBoxHeight=previewHeight;
                // Turned the same way as the display, so a 1280x720 size shown at 90 fills a
                // 720x1280 box.
                if(displayRotation%180!=0){
                    int temp=videoBoundingBoxWidth;
                    videoBoundingBoxWidth=videoBoundingBoxHeight;
                    videoBoundingBoxHeight = temp;
                }
                //默认填满父布局
                lp.width=surfaceView.getMeasuredWidth();
                lp.height=surfaceView.getMeasuredHeight();
                // Enlarges one side so the view keeps the video's aspect ratio and covers the
                // measured area. A 1080x1800 view (ratio 0.6) with a 720x1280 box (ratio 0.5625)
                // gets height 1080 / 0.5625 = 1920, while a narrower view keeps its height and
                // widens instead.
                if(lp.width>0||videoBoundingBoxWidth>0){
                    double pageRatio=lp.width*1.00/lp.height;
                    double videoRatio=videoBoundingBoxWidth*1.00/videoBoundingBoxHeight;
                    if(pageRatio>videoRatio){
                        lp.height=(int)(lp.width/videoRatio);
                    }else{
                        lp.width=(int)(videoRatio*lp.height);
                    }
                }
                surfaceView.setLayoutParams(lp);
                surfaceView.requestLayout();

                // Starts from the 720p profile for its format and encoders, then replaces the
                // frame size and sets the bit rate to three times the pixel count: 1280x720 gives
                // 2,764,800 bit/s.
                profile=CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                profile.videoFrameWidth=size.width;
                profile.videoFrameHeight=size.height;
                profile.videoBitRate=3*profile.videoFrameWidth*profile.videoFrameHeight;

                // Prefers continuous video focus, then auto, then fixed, and otherwise takes
                // whatever the camera lists first; a null list leaves focus unchanged.
                List<String> focusModes = parameters.getSupportedFocusModes();
                if(focusModes != null) {
                    if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        Logger.d("MediaUtils", "focusModes:continuous-video");
                    }else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }else if(focusModes.size()>0){
                        parameters.setFocusMode(focusModes.get(0));
                    }
                }

                // Parameters are applied before startPreview, so the preview runs with the chosen
                // focus mode.
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseRecorder() {
        // Setting the field to null makes repeated calls do nothing, which matters because several
        // stop and teardown paths each call this.
        if (mediaRecorder != null) {
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            Logger.w("Recorder", "release Recorder");
        }
    }

    private void releaseCamera() {
        // Setting the field to null lets openCamera open a fresh camera when the surface returns.
        if (camera != null) {
            camera.release();        // release the camera for other applications
            camera = null;
            Logger.w("Recorder", "release Camera");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Re-enables the listener that surfaceDestroyed turned off, then opens the camera on the
        // new surface.
        this.surfaceHolder = holder;
        orientationListener.enable();
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both are released with the surface, and the orientation listener stops; surfaceCreated
        // starts it and opens the camera again, and the next startRecord builds a new recorder.
        orientationListener.disable();
        if (camera != null) {
            Logger.w(TAG, "surfaceDestroyed: ");
            releaseCamera();
        }
        if (mediaRecorder != null) {
            releaseRecorder();
        }
    }


    /**
     * recording becomes true only when start succeeds; a failed start releases the recorder, so
     * the next toggle tries a fresh prepare.
     */
    private void startRecord() {
        if (prepareRecorder()) {
            try {
                mediaRecorder.start();
                recording = true;
                Logger.w("Recorder", "Start Record");
            } catch (RuntimeException e) {
                releaseRecorder();
                Logger.w("Recorder", "RuntimeException: start() is called immediately after stop()");
            }
        }
    }



    /**
     * Clamps the request to the camera's maximum: a request of 20 on a camera whose maximum is 10
     * sets 10. Cameras without zoom, or with a maximum of 0, are left alone.
     */
    private void setZoom(int zoom) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if(parameters.isZoomSupported()){
                int maxZoom = parameters.getMaxZoom();
                if (maxZoom == 0) {
                    return;
                }
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }
                parameters.setZoom(zoom);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Needs an open camera. Looks for the first camera facing the other way from cameraFacing,
     * reopens the preview on it and sets cameraFacing to its facing; if none matches, nothing
     * changes.
     */
    public void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;

                    // Opening camera i before openCamera makes openCamera skip its default of
                    // camera 0 and read the facing and orientation of camera i.
                    camera = Camera.open(i);
                    cameraId = i;
                    openCamera(surfaceHolder);

                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;

                    camera = Camera.open(i);
                    cameraId = i;
                    openCamera(surfaceHolder);

                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                }
            }
        }
    }

    /**
     * Double taps alternate between zoom step 20, which setZoom clamps to the camera's maximum,
     * and zoom 0; zoomed records which one comes next.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            Logger.w(TAG, "onDoubleTap: 双击事件");
            if (!zoomed) {
                int n = 20;
                setZoom(n);
                zoomed = true;
            } else {
                setZoom(0);
                zoomed = false;
            }

            return true;
        }

    }
}
