/*
 * Home screen of the AI photo-correction feature. It leads to camera capture, gallery picking,
 * history, an example page, a supported-question-types web page and a customer-service screen, all
 * driven by the AiParaEntity from the launch intent. Camera capture first checks for a back camera
 * and asks for permissions with request code 10 before opening AiTakePictureActivity. Gallery
 * picking asks for read permission with code 11, then copies the chosen image to
 * CameraUtils.AI_PICTURE_PATH and opens AiUploadActivity. A successful request of type 430 plays a
 * video in videoView with a countdown label. Completion, error, back, pause and a tap on the
 * countdown all use the same teardown: hide the video, show the other content, stop playback and
 * cancel the countdown.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.pelbelor.image.util.ImageUriUtil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiVideoEntity;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.UriUtil;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class AiHomeActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.text_feedback)
    TextView feedbackText;
    @ViewInject(R.id.image_take_picture)
    FrameLayout takePictureLayout;
    @ViewInject(R.id.text_pick)
    TextView pickText;
    @ViewInject(R.id.text_history)
    TextView historyText;
    @ViewInject(R.id.text_question_types)
    TextView questionTypesText;
    @ViewInject(R.id.text_example)
    TextView exampleText;
    @ViewInject(R.id.videoView)
    VideoView videoView;
    @ViewInject(R.id.ll_video_other)
    LinearLayout otherVideoLayout;
    @ViewInject(R.id.tv_countDown)
    TextView countDownText;
    @ViewInject(R.id.fl_videoview)
    FrameLayout videoContainer;
    @ViewInject(R.id.fl_gif)
    FrameLayout gifLayout;
    @ViewInject(R.id.gif_loading)
    SimpleDraweeView gifLoading;
    /**
     * start() stores the parameter under this key and initComponentEvent reads it back.
     */
    public static final String AI_PARA_KEY = "AI_PARA_KEY_AI_HOME";
    private AiParaEntity aiParaEntity;
    /**
     * Request code for the gallery pick; onActivityResult matches it.
     */
    private static final int REQUEST_PICK_IMAGE = 20;
    // 视频播放时间
    private int videoDuration;
    /**
     * A new timer replaces this one each time a video renders its first frame. cancelCountDown
     * stops it and clears its label.
     */
    private VideoCountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    private String lastValue;

    /**
     * The parameter travels in a nested Bundle under "bundle". FLAG_ACTIVITY_NEW_TASK is added
     * when the caller is not a BaseActivity, as Android needs when starting from outside an
     * activity.
     */
    public static void start(Context context, AiParaEntity aiParaEntity) {
        Intent intent = new Intent(context, AiHomeActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(AI_PARA_KEY, aiParaEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_home);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            aiParaEntity = (AiParaEntity) bundle.getSerializable(AI_PARA_KEY);
        }
        backView.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
        pickText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        questionTypesText.setOnClickListener(this);
        exampleText.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        // For math the pick button is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (aiParaEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            pickText.setVisibility(View.INVISIBLE);
        }
        initVideoListeners();
    }

    /**
     * The null check covers the case where no video has rendered yet, so no timer exists. The
     * label is cleared along with the cancel.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownText.setText("");
        }
    }

    /**
     * Only permissions not yet granted are requested, with code 10. onRequestPermissionsResult
     * then calls startTakePicture once all are granted. Below API 23 permissions come at install,
     * so capture starts directly.
     */
    public void checkPermissionAndTakePicture() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.isEmpty()) {
                startTakePicture();
            } else {
                CameraUtils.showPermissionDialog(this, 10, permissions
                        .toArray(new String[permissions.size()]));
            }
        } else {
            startTakePicture();
        }
    }


    private void startTakePicture() {
        AiTakePictureActivity.start(this, aiParaEntity);
    }

    @Override
    public void onBackPressed() {
        // While a video plays, back closes the video instead of the activity. A second press then
        // leaves the screen.
        if (videoView.isPlaying()) {
            videoContainer.setVisibility(View.GONE);
            otherVideoLayout.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
            cancelCountDown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the system picker for external images. The chosen image comes back through
     * onActivityResult under REQUEST_PICK_IMAGE.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void initVideoListeners() {
        // Completion, preparation and error listeners are installed here, before any URI is set,
        // so they cover every playback.
        videoView.setOnCompletionListener(new VideoCompletionListener());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //准备播放出第一帧
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // The loading gif is hidden at the first frame, and the countdown
                            // spans the whole duration in milliseconds, ticking every 1000 ms.
                            gifLayout.setVisibility(View.GONE);
                            videoDuration = mp.getDuration();
                            // Cancelling first stops an earlier timer from still writing to the
                            // same label alongside the new one.
                            cancelCountDown();
                            countDownTimer = new VideoCountDownTimer(videoDuration, 1000);
                            countDownTimer.start();
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
                // The video fills the view and the overflow is cropped instead of letterboxed.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On error it does the same teardown as completion, also hides the gif and shows a
                // toast.
                cancelCountDown();
                videoContainer.setVisibility(View.GONE);
                otherVideoLayout.setVisibility(View.VISIBLE);
                gifLayout.setVisibility(View.GONE);
                videoView.stopPlayback();
                toast("");
                return false;
            }
        });
    }

    class VideoCountDownTimer extends CountDownTimer {
        /**
         * The label is shown and blanked in the constructor, before the first onTick writes a
         * number.
         */
        public VideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countDownText != null) {
                // Integer division rounds the seconds down: 12500 ms left shows "12", and 999 ms
                // shows "0".
                countDownText.setText((millisUntilFinished / 1000) + "");
            }
        }

        @Override
        public void onFinish() {
            if (countDownText != null) {
                // Only the label is hidden here. Playback is ended by the completion listener or
                // one of the other teardown paths.
                countDownText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the normal layout once playback finishes and cancels any countdown still running.
     */
    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            videoContainer.setVisibility(View.GONE);
            gifLayout.setVisibility(View.GONE);
            videoView.stopPlayback();
            otherVideoLayout.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    private void showLoadingGif() {
        gifLayout.setVisibility(View.VISIBLE);
        otherVideoLayout.setVisibility(View.GONE);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(ImageUriUtil.getResourceUri(R.drawable.ai_video_loading))
                .setAutoPlayAnimations(true)
                .build();
        gifLoading.setController(controller);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.text_feedback:
                // The customer-service screen opens with a consult source built for this screen,
                // passing 3 as shown.
                Unicorn.openServiceActivity(this, QiyuServiceHelper.getServiceName(), QiyuServiceHelper.buildConsultSource(this, 3));
                break;
            case R.id.image_take_picture:
                if (!CameraUtils.hasBackCamera()) {
                    toast("没有检查到后置摄像头");
                } else {
                    checkPermissionAndTakePicture();
                }
                break;
            case R.id.text_pick:
                // Picking needs READ_EXTERNAL_STORAGE on API 23 and above, requested with code 11.
                // onRequestPermissionsResult then calls pickImage.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        CameraUtils.showPermissionDialog(this, 11, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE});
                    } else {
                        pickImage();
                    }
                } else {
                    pickImage();
                }
                break;
            case R.id.text_history:
                AIHistoryActivity.start(this, aiParaEntity);
                break;
            case R.id.text_question_types:
                // A math parameter opens the math support page. Anything else, including a null
                // parameter, opens the English one.
                if (aiParaEntity != null && aiParaEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
                    String url = UrlParamUtil.appendSubjectId(AppConfig.MATH_PHOTO_SUPPORT_URL, SubjectEnum.MATH.getSubjectId());
                    int bookType = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId()).book_type;
                    // The current book's type is appended after '&'. For example, book_type 2
                    // gives "…&book_type=2" on the URL returned by appendSubjectId.
                    CommonWebViewActivity.start(this, url + "&book_type=" + bookType, true);
                } else {
                    String url = UrlParamUtil.appendSubjectId(AppConfig.EN_PHOTO_SUPPORT_URL, SubjectEnum.ENGLISH.getSubjectId());
                    int bookType = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).book_type;
                    CommonWebViewActivity.start(this, url + "&book_type=" + bookType, true);
                }
                break;
            case R.id.text_example:
                AiTakePictureExampleActivity.start(this, aiParaEntity);
                break;
            case R.id.tv_countDown:
                // Tapping the countdown skips the video, using the same teardown as completion.
                videoView.stopPlayback();
                videoContainer.setVisibility(View.GONE);
                otherVideoLayout.setVisibility(View.VISIBLE);
                cancelCountDown();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code matches the one passed to showPermissionDialog: 10 for capture and 11
        // for picking. Nothing happens unless all requested permissions were granted.
        if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 10: {
                    startTakePicture();
                    break;
                }
                case 11: {
                    pickImage();
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends playback rather than suspending it, and onResume does not restart it.
        if (videoView.isPlaying()) {
            videoContainer.setVisibility(View.GONE);
            otherVideoLayout.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
            cancelCountDown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_PICK_IMAGE:
                        if (data != null) {
                            // The content URI is resolved to a file path, decoded and saved to
                            // CameraUtils.AI_PICTURE_PATH. AiUploadActivity is then started with
                            // only the parameter, not the path.
                            final String filePath = UriUtil.getPath(this, data.getData());
                            CameraUtils.decodeAndSaveBitmap(null, filePath, CameraUtils.AI_PICTURE_PATH);
                            AiUploadActivity.start(this, aiParaEntity);
                        }
                        break;
                }
        }

    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                // For 430 the response data is cast to AiVideoEntity and its video_url is played.
                // A hidden MediaController means no playback controls appear. The first-frame
                // listener then hides the gif and starts the countdown.
                case 430:
                    String videoPath = "";
                    AiVideoEntity aiVideoList = (AiVideoEntity) response.getData();
                    videoContainer.setVisibility(View.VISIBLE);
                    MediaController mc = new MediaController(this);
                    mc.setVisibility(View.GONE);
                    videoView.setMediaController(mc);
                    videoPath = aiVideoList.video_url;
                    Uri uri = Uri.parse(videoPath);
                    videoView.setVideoURI(uri);
                    videoView.start();
                    break;
                case 144:
                    // For 144 only the loading dialog is dismissed.
                    hideLoadingDialog();
                    break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // The loading dialog is hidden on every failure. Type 430 restores the non-video layout,
        // 144 fails silently, and all other types show the error text.
        hideLoadingDialog();
        switch (request.getType()) {
            case 144:
                break;
            case 430:
                otherVideoLayout.setVisibility(View.VISIBLE);
                gifLayout.setVisibility(View.GONE);
                break;
            default:
                toast(error);
                break;
        }
    }

}
