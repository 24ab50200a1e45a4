/*
 * Records an MP4 clip from a camera preview and returns its Uri to the calling activity. A
 * recording is bounded by a maximum duration in seconds and a maximum size in KB. onCreate finds
 * the views, restores any saved state and then configures a CameraRecorder and a timer runnable.
 * The start/stop button toggles recording, and the timer polls elapsed time and file size every
 * 200 ms, clicking stop itself once a limit is passed. Stopping stores the output Uri and extracts
 * a first-frame PNG cover on a background thread. onDestroy deletes the output unless a result was
 * set or instance state was saved.
 */
package com.pelbelor.xxxx.aphone.common.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.util.media.CameraRecorder;
import com.pelbelor.xxxx.aphone.util.media.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import zhl.common.utils.CommonUtils;

public class Mp4RecordActivity extends StatisticsBaseActivity implements View.OnClickListener{
    private static final int REFRESH_INTERVAL_MS = 200;
    private static final String MAX_DURATION_KEY = "KEY_MAX_DURATION";
    private static final String MAX_SIZE_KEY = "KEY_MAX_SIZE";
    /**
     * Masking the class hash to its low 16 bits keeps the value in 0..65535; it is passed to
     * setResult as the result code when the user confirms a clip.
     */
    public static final int REQUEST_CODE = Mp4RecordActivity.class.hashCode() & 0xFFFF;
    private TextView startStopButton, reRecordButton, confirmButton, timeView, backButton;
    private ImageView playButton;
    private SurfaceView surfaceView;
    private SimpleDraweeView coverView;
    private CameraRecorder recorder;
    private boolean isRecording;
    private boolean isPaused;
    private boolean isResultSet;
    private boolean isStateSaved;
    private SimpleDateFormat shortTimeFormat;
    private SimpleDateFormat longTimeFormat;
    private long passedTime, startElapsedTime, maxDuration, maxSize;
    private Handler handler;
    private FileChannel videoChannel;
    private Runnable timerRunnable;
    private Uri videoUri;
    private String coverImagePath;
    private int coverWidth;
    private int coverHeight;

    /**
     * maxDuration is compared in seconds and maxSize in KB by the timer; initRecorder treats zero
     * or negative values as no limit, and req is the caller's request code.
     */
    public static void start(Activity activity,long maxDuration,long maxSize,int req){
        Intent intent = new Intent(activity,Mp4RecordActivity.class);
        intent.putExtra(MAX_DURATION_KEY,maxDuration);
        intent.putExtra(MAX_SIZE_KEY,maxSize);
        activity.startActivityForResult(intent,req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qk_activity_mp4_record);

        // Views must be bound before restoreState and initRecorder use them; initViews also shows
        // only the start button, which restoreState may then override.
        initViews();

        //状态恢复,要先恢复View状态在恢复其他的
        if (savedInstanceState != null) restoreState(savedInstanceState);

        //初始化录制器和计时器
        initRecorder();
    }

    /**
     * 恢复页面状态
     * @param savedInstanceState 状态
     */
    private void restoreState(Bundle savedInstanceState){
        //View状态恢复
        applyVisibility(surfaceView,savedInstanceState.getInt(String.valueOf(surfaceView.getId())));
        // Visibility is keyed by the view id as a string; a missing key yields 0, which is
        // View.VISIBLE.
        applyVisibility(startStopButton,savedInstanceState.getInt(String.valueOf(startStopButton.getId())));
        applyVisibility(reRecordButton,savedInstanceState.getInt(String.valueOf(reRecordButton.getId())));
        applyVisibility(confirmButton,savedInstanceState.getInt(String.valueOf(confirmButton.getId())));
        applyVisibility(timeView,savedInstanceState.getInt(String.valueOf(timeView.getId())));
        applyVisibility(coverView,savedInstanceState.getInt(String.valueOf(coverView.getId())));
        applyVisibility(playButton,savedInstanceState.getInt(String.valueOf(playButton.getId())));

        // Each read falls back to the field's current value when the key is absent.
        isRecording = savedInstanceState.getBoolean("KEY_IS_RECORDING",isRecording);
        isPaused = savedInstanceState.getBoolean("KEY_IS_PAUSE",isPaused);
        isResultSet = savedInstanceState.getBoolean("KEY_IS_SET_RESULT",isResultSet);
        passedTime = savedInstanceState.getLong("KEY_PASSED_TIME",passedTime);
        startElapsedTime = savedInstanceState.getLong("KEY_START_ELAPSED_TIME",startElapsedTime);
        maxDuration= savedInstanceState.getLong(MAX_DURATION_KEY,maxDuration);
        maxSize = savedInstanceState.getLong(MAX_SIZE_KEY,maxSize);
        coverWidth = savedInstanceState.getInt("KEY_COVER_WIDTH",coverWidth);
        coverHeight= savedInstanceState.getInt("KEY_COVER_HEIGHT",coverHeight);
        coverImagePath = savedInstanceState.getString("KEY_COVER_IMG_PATH",coverImagePath);

        // Shows the last timer reading so a restored screen keeps its clip length.
        if (passedTime>0) timeView.setText(formatTime(passedTime));

        videoUri = savedInstanceState.getParcelable("KEY_VIDEO_PAHT_URI");
        if (videoUri!=null){
            // Without a saved cover path or a positive size, the frame is extracted again from the
            // clip; otherwise the saved PNG is shown directly.
            if (TextUtils.isEmpty(coverImagePath) || coverHeight <=0 || coverWidth<=0){
                loadCover(videoUri);
            }else{
                coverView.setImageURI(Uri.parse("file://"+coverImagePath));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that the activity may be recreated, so onDestroy keeps the output file whose Uri
        // is saved below; onResume clears the flag.
        isStateSaved = true;
        //保存View状态
        outState.putInt(String.valueOf(surfaceView.getId()),surfaceView.getVisibility());
        outState.putInt(String.valueOf(startStopButton.getId()),startStopButton.getVisibility());
        outState.putInt(String.valueOf(reRecordButton.getId()),reRecordButton.getVisibility());
        outState.putInt(String.valueOf(confirmButton.getId()),confirmButton.getVisibility());
        outState.putInt(String.valueOf(timeView.getId()),timeView.getVisibility());
        outState.putInt(String.valueOf(coverView.getId()),coverView.getVisibility());
        outState.putInt(String.valueOf(playButton.getId()),playButton.getVisibility());

        outState.putBoolean("KEY_IS_RECORDING",isRecording);
        outState.putBoolean("KEY_IS_PAUSE",isPaused);
        outState.putBoolean("KEY_IS_SET_RESULT",isResultSet);
        outState.putLong("KEY_PASSED_TIME",passedTime);
        outState.putLong("KEY_START_ELAPSED_TIME",startElapsedTime);
        outState.putLong(MAX_DURATION_KEY,maxDuration);
        outState.putLong(MAX_SIZE_KEY,maxSize);
        outState.putInt("KEY_COVER_WIDTH",coverWidth);
        outState.putInt("KEY_COVER_HEIGHT",coverHeight);
        outState.putString("KEY_COVER_IMG_PATH",coverImagePath);
        outState.putParcelable("KEY_VIDEO_PAHT_URI", videoUri);
    }

    private void applyVisibility(View view,int v) {
        view.setVisibility(v);
    }

    public void initRecorder(){
        // These intent reads run after restoreState, so the values passed to start win over
        // restored ones.
        maxDuration = getIntent().getLongExtra(MAX_DURATION_KEY,0);
        maxSize = getIntent().getLongExtra(MAX_SIZE_KEY,0);

        // A non-positive limit becomes Integer.MAX_VALUE; for duration that is 2147483647 seconds,
        // and the product with 1000 is computed in long, so it does not overflow.
        if (maxSize<=0) maxSize = Integer.MAX_VALUE;
        if (maxDuration<=0) maxDuration = Integer.MAX_VALUE;

        recorder = new CameraRecorder(this);
        recorder.setMode(1);

        // The output directory is created if needed and checked again, because mkdirs can fail.
        File externalFilesDir = new File(CommonUtils.getExternalStoragePath()+"/zhljjyy/videos/Android/data/qk/dynamic/");
        if (!externalFilesDir.exists()) externalFilesDir.mkdirs();
        if (!externalFilesDir.exists()) {
            toast("无法访问文件系统");
            finish();
        }

        recorder.setOutputDir(externalFilesDir);

        //使用临时文件名
        recorder.setFileName(newTempFileName()+"qk_dynamic_temp.mp4");
        recorder.bindPreview(surfaceView);

        handler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Elapsed time is measured with elapsedRealtime from the base set in startTiming,
                // so changes to the wall clock do not affect it.
                passedTime = SystemClock.elapsedRealtime() - startElapsedTime;
                // update UI
                timeView.setText(formatTime(passedTime));

                // 超过最大时长或最大文件大小时停止录制
                if((maxDuration*1000>=passedTime)&&(maxSize>=getFileSizeKb()))
                {
                    // Reposts itself, so the timer runs until stopTiming clears the handler.
                    handler.postDelayed (timerRunnable,200);
                }
                else
                    startStopButton.callOnClick();

            }
        };
    }


    public void initViews(){
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.main_surface_view);
        timeView = (TextView) findViewById(R.id.tv_time_view);
        // Shows "00:00" before any recording.
        timeView.setText(formatTime(0));
        startStopButton = (TextView) findViewById(R.id.bt_start_stop);
        startStopButton.setOnClickListener(this);
        reRecordButton = (TextView) findViewById(R.id.bt_re_record);
        reRecordButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        playButton.setOnClickListener(this);
        coverView = (SimpleDraweeView) findViewById(R.id.sdv_cover_img);

        updateButtons(startStopButton);
    }

    private void loadCover(final Uri uri) {
        coverView.setImageURI(uri);

        showLoadingDialog();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because frame extraction and PNG encoding read and write
                // files; it also sets coverWidth and coverHeight.
                coverImagePath = extractCoverFrame(videoUri.getPath());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switches from the camera preview to the cover and play button once
                        // extraction finishes.
                        playButton.setVisibility(View.VISIBLE);
                        coverView.setVisibility(View.VISIBLE);
                        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        coverView.setImageURI(uri);
                        surfaceView.setVisibility(View.GONE);

                        // The extracted PNG replaces the video Uri image only when extraction
                        // succeeded.
                        if (coverImagePath != null) coverView.setImageURI(Uri.parse("file://"+coverImagePath));
                        hideLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Returns the screen to live preview and forgets the previous clip and its cover size.
     */
    private void resetState() {
        surfaceView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        videoUri = null;
        coverImagePath = null;
        coverWidth = 0;
        coverHeight = 0;
    }


    // format time to 00:20 for duration smaller than one hour,
    // format time to 1:00:20 for duration of one hour or more
    private synchronized String formatTime(long duration) {
        // Both formats are created lazily together; UTC keeps the millisecond duration from being
        // shifted by the local zone.
        if (longTimeFormat == null || shortTimeFormat == null) {
            shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
            longTimeFormat = new SimpleDateFormat("H:mm:ss", Locale.ENGLISH);
            shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // formatted in UTC, so no zone shift is applied
        long offsetDuration = 0;
        // For example, 75000 ms formats as "01:15" and 3725000 ms as "1:02:05".
        return duration >= 3600000
                ? longTimeFormat.format(duration + offsetDuration)
                : shortTimeFormat.format(duration + offsetDuration);
    }

    private void startTiming() {
        // Clears the previous count and sets the base for timerRunnable; the first tick comes
        // after REFRESH_INTERVAL_MS.
        passedTime = 0;
        startElapsedTime = SystemClock.elapsedRealtime();
        handler.postDelayed(timerRunnable, REFRESH_INTERVAL_MS);
    }

    private void stopTiming() {
        // Passing null removes every pending callback on this handler, including timerRunnable.
        handler.removeCallbacksAndMessages(null);
        if (videoChannel != null) {
            try {
                videoChannel.close();
            } catch (IOException e) {
                // Do nothing
            }
            // Clearing the channel makes getFileSizeKb open the next recording's file instead of
            // reusing this one.
            videoChannel = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_confirm:
                Intent intent = new Intent();
                // Confirm only finishes once a clip exists; isResultSet stops onDestroy from
                // deleting it.
                if (videoUri != null) {
                    intent.setData(videoUri);
                    setResult(REQUEST_CODE, intent);
                    isResultSet = true;
                    finish();
                }
                break;
            case R.id.iv_play_btn:
                // An empty string is passed when no cover was saved, and the last flag is true
                // when the cover is wider than it is tall.
                CommonVideoPlayActivity.start(this,videoUri.getPath(),coverImagePath == null ? "" : coverImagePath,"视频预览",(coverWidth>coverHeight));
                break;
            case R.id.bt_start_stop:
                // The flag is flipped first, so the branch below starts recording when it was off
                // and stops it otherwise.
                isRecording = !isRecording;
                if (isRecording && !isPaused) {
                    startStopButton.setText("停止");
                    recorder.toggleRecord();
                    startTiming();
                    isPaused = false;
                    updateButtons(startStopButton);
                    // Hides the cover of any earlier clip and clears its Uri before the new take.
                    resetState();
                }
                else {

                    startStopButton.setText("开始");
                    recorder.stopAndSave();
                    stopTiming();
                    // Prepares a fresh timestamped name for the next recording.
                    recorder.setFileName(newTempFileName()+"qk_dynamic_temp.mp4");
                    // After stopping, only re-record and confirm remain visible.
                    updateButtons(reRecordButton, confirmButton);
                    isRecording = false;
                    videoUri = Uri.fromFile(recorder.getOutputFile());
                    loadCover(videoUri);
                }
                break;
            case R.id.bt_re_record:
                // Drops the current take and restores the initial controls, timer text and
                // preview.
                recorder.stopAndDiscard();
                timeView.setText(formatTime(0));
                startStopButton.setText("开始拍摄");
                isRecording = false;
                isPaused = false;
                updateButtons(startStopButton);
                resetState();
                break;
            default:
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateButtons(View... visibleButtons) {
        // All three buttons are hidden first, so only those passed stay visible.
        startStopButton.setVisibility(View.GONE);
        reRecordButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        for (View button : visibleButtons) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 截取视频首帧作为封面,并记录封面宽高
     * @param videoPath 视频路径
     * @return 封面图片路径,失败时为null
     */
    private String extractCoverFrame(String videoPath){
        Bitmap frameAtTime = null;
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try
        {
            // Network paths use the overload taking a header map, here empty; local paths are
            // opened directly.
            if (videoPath.startsWith("http")) {
                m.setDataSource(videoPath, new HashMap<String, String>(16));
            }
            else {
                m.setDataSource(videoPath);
            }
            // Takes a frame near time zero as the cover.
            frameAtTime = m.getFrameAtTime(0);

        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // release is wrapped because on newer platform versions it can throw IOException.
            try { m.release(); } catch (java.io.IOException ignored) { }
        }

        // Returns null when no frame could be read, leaving the cover size unchanged.
        if (frameAtTime == null || frameAtTime.isRecycled()) return null;

        coverWidth = frameAtTime.getWidth();
        coverHeight = frameAtTime.getHeight();

        String saveCover = saveBitmap(frameAtTime);
        // The bitmap is recycled once written, because only the PNG file is kept.
        frameAtTime.recycle();
        return saveCover;
    }

    /**
     * 保存图片
     * @param bitmap 图片
     * @return 保存图片完整路径
     */
    private String saveBitmap(Bitmap bitmap){
        String path = CommonUtils.getExternalStoragePath()+"/zhljjyy/image/qk/";
        File dir = new File(path);
        // This runs on the background thread, so the failure toast is posted to the UI thread
        // through the view.
        if(!dir.exists() && !dir.mkdirs()){//创建失败
            coverView.post(new Runnable() {
                @Override
                public void run() {
                    toast("无法创建封面目录");
                }
            });
            return null;
        }

        // The current milliseconds in the name give each cover a separate file.
        String coverFilePath = path+"cover-"+System.currentTimeMillis()+".png";
        File coverFile = new File(coverFilePath);
        //避免文件存在
        if (coverFile.exists()) coverFile.delete();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(coverFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();

            // The path is returned only after compression and flush succeed; the stream is closed
            // in finally either way.
            return coverFile.getAbsolutePath();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    private String newTempFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Get the file size in KB
     *
     * @return file size in KB. (return -1 when there is no output file or it cannot be read)
     */
    public long getFileSizeKb(){
        long fileSizeKb = -1;
        try {
            // The channel is opened lazily on the recorder's current output file and reused on
            // every tick until stopTiming closes it.
            if(videoChannel == null && recorder != null && recorder.getOutputFile() != null)
                videoChannel = new FileInputStream(recorder.getOutputFile()).getChannel();
            // The size is truncated to whole KB, so 1536 bytes gives 1.
            if(videoChannel != null)
                fileSizeKb = (long) (videoChannel.size()/1024.0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays -1 when there is no output file or opening and reading it throws.
        return fileSizeKb;
    }

    @Override
    public void onResume() {
        super.onResume();
        isStateSaved = false;
    }

    @Override
    public void onPause() {
        // Leaving the screen ends an active recording through the same stop path, saving the clip
        // and loading its cover.
        if (isRecording || isPaused) {
            startStopButton.callOnClick();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (videoChannel != null) {
            try {
                videoChannel.close();
            } catch (IOException e) {
            }
        }

        // The output is deleted only when no result was returned and the activity is not being
        // recreated from saved state.
        if (!isResultSet && !isStateSaved && recorder != null) {
            recorder.stopAndDiscard();
            recorder.deleteOutput();
        }
        super.onDestroy();
    }
}
