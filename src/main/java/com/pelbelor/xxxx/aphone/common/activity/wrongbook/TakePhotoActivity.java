/*
 * Runs a full-screen camera screen that takes or picks a photo, lets the user crop it, and then
 * routes the crop by a capture type read from the launch intent or saved state. A camera shot goes
 * from processCapturedPhoto through EXIF rotation and screen-sized sampling to the crop view. A
 * gallery pick goes from onActivityResult through loadSampledBitmap to the same view. Confirming
 * the crop rotates it by the last device angle seen by OrientationListener and writes it to
 * crop.jpg; it then opens a note or print screen, uploads it through UploadViewModel, or fetches
 * an OCR token, recognizes text and uploads. The upload observer posts events or opens the note
 * preview, then finishes the activity.
 */
package com.pelbelor.xxxx.aphone.common.activity.wrongbook;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.arch.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.base.QKBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.PrintInfo;
import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.ui.camara.CameraView;
import com.pelbelor.xxxx.aphone.common.ui.camara.FocusView;
import com.pelbelor.xxxx.aphone.common.util.NotePreviewRouter;
import com.pelbelor.xxxx.aphone.common.viewmodel.UploadViewModel;
import com.pelbelor.xxxx.aphone.dialog.PermissionPurposeDialog;
import com.pelbelor.xxxx.aphone.ui.cropper.CropImageView;
import com.pelbelor.xxxx.aphone.util.ai.PermissionChecker;
import com.pelbelor.xxxx.aphone.util.PermissionRequester;
import com.pelbelor.xxxx.aphone.util.LogUtil;
import com.pelbelor.xxxx.aphone.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import events.UploadFinishedEvent;
import events.UploadPictureEvent;

import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.HttpClient;
import zhl.common.utils.CommonUtils;

/**
 * captureType holds the value passed as KEY_FIRST, and each branch below compares it with these
 * four constants.
 */
public class TakePhotoActivity extends QKBaseActivity {

    /**
     * Confirming a crop opens the note entry screen with argument 2; an upload result for this
     * type gets skipType 2.
     */
    public static int TYPE_DEFAULT = 1;//直接拍照暂存单词本
    /**
     * Confirming a crop opens the note entry screen with argument 1. The landscape crop hint and
     * its rotation are used only for this type.
     */
    public static int TYPE_ENTER_BOOK=2;//进入单词本
    /**
     * Confirming a crop uploads it, and the upload result goes out as an UploadPictureEvent.
     */
    public static int TYPE_GET_OTHER_PIC=3;//上传图片后回传结果
    /**
     * Confirming a crop hands its path to the print screen with sourceType 7, and both capture
     * hints are hidden.
     */
    public static int TYPE_TAKE_PHOTO_THEN_PRINT=4;//直接拍照打印
    private static final String TAG = TakePhotoActivity.class.getSimpleName();

    /**
     * Request code passed with the ACTION_PICK intent in startPickActivityNow.
     */
    private static final int REQUEST_CODE_PICK = 20;

    /**
     * Replaced in onCreate by restoreCaptureType before initHints reads it.
     */
    private int captureType = TYPE_DEFAULT;

    /**
     * The message that hides the camera hint three seconds after onCreate.
     */
    private static final int MSG_HIDE_HINT = 101;
    @BindView(R.id.img_flash)
    ImageView imgFlash;
    @BindView(R.id.tv_default_hint)
    TextView tvDefaultHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_take_picture)
    ImageView imgTakePicture;
    @BindView(R.id.img_take_photo)
    ImageView imgTakePhoto;
    @BindView(R.id.view_photo_fun)
    RelativeLayout viewPhotoFun;
    @BindView(R.id.view_take_photo)
    RelativeLayout viewTakePhoto;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.crop_hint)
    TextView cropHint;
    @BindView(R.id.crop_hint_land)
    TextView cropHintLand;
    @BindView(R.id.img_crop_close)
    ImageView imgCropClose;
    @BindView(R.id.img_crop_confirm)
    ImageView imgCropConfirm;
    @BindView(R.id.view_crop_image)
    LinearLayout viewCropImage;
    @BindView(R.id.cameraPreview)
    CameraView mCameraView;
    @BindView(R.id.focusView)
    FocusView focusView;

    /**
     * Kept so onRequestPermissionsResult can forward results to the request in progress.
     */
    PermissionRequester permissionHelper;


    /**
     * Created in onCreate, enabled by startCamera, and disabled by stopCamera and onDestroy.
     */
    private OrientationListener orientationListener;
    /**
     * Created lazily by getBackgroundHandler on its own HandlerThread.
     */
    private Handler backgroundHandler;
    /**
     * Last snapped device angle, one of 0, 90, 180 or 270. It sets the rotation of the confirmed
     * crop and picks which crop hint is shown.
     */
    private int orientation;
    /**
     * Rotation currently applied to the camera overlay views, used as the start angle when they
     * turn back to portrait.
     */
    private float cropRotation;
    private UploadViewModel uploadViewModel;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity.
     * onDestroy removes its pending hide message.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_HIDE_HINT) {
                hideTipHint();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Registered on the camera view in onCreate; only onPictureTaken does work, passing the raw
     * bytes on.
     */
    private CameraView.Callback cameraListener = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {

            processCapturedPhoto(data);
        }
    };
    /**
     * Set by recognizeText and copied into the upload result for TYPE_ENTER_BOOK and TYPE_DEFAULT;
     * it stays null if no OCR ran.
     */
    private String recognizedText;

    /**
     * Every capture reuses the same pic.png under the external storage path, so a new shot
     * overwrites the previous one. Missing parent folders are created on each call.
     */
    private String getTempPicPath() {
        //临时照片的存储路径
        File mFile = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/image/pic.png");
        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
        }
        return mFile.toString();
    }

    /**
     * Same folder as the temp photo. saveBitmap writes here and the upload, OCR and print paths
     * all read this one path, so confirming a new crop replaces the previous one.
     */
    private String getCropImagePath(){
        String mCropPicPath="/zhljjyy/image/"+getCropFileName();
        File file=new File(CommonUtils.getExternalStoragePath() + mCropPicPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file.toString();
    }

    private String getCropFileName(){
        return "crop.jpg";
    }

    /**
     * The bytes must be on disk before ExifInterface can read the rotation. The bitmap is rotated
     * before scaling, so the sample size is computed on the upright width and height.
     */
    private void processCapturedPhoto(final byte[] data) {
        //获得拍摄的照片存到sd卡，并显示在裁剪控件上
        File mFile = new File(getTempPicPath());

        writeBytesToFile(mFile, data);
        int exifOrientation = getExifRotation(mFile.getPath());


        // A null decode means the file is missing or unreadable; the toast is posted to the view
        // so it runs on the UI thread.
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
        if (bitmap == null) {
            cropImageView.post(() -> toast("照片保存失败，请重试"));
            return;
        }
        // rotateBitmap recycles the decoded bitmap when it creates a rotated copy, so only the
        // returned reference may be used.
        bitmap = rotateBitmap(bitmap, exifOrientation);
        bitmap = scaleBitmapForCrop(bitmap);

        // Copied into an effectively final local so the lambda can capture it.
        Bitmap finalBitmap = bitmap;
        cropImageView.post(() -> {
            showCroppedImage(finalBitmap);
            hideLoadingDialog();
        });
    }

    /**
     * Fits the photo to the crop area, which is the screen height minus 88 dp by the screen width.
     * It re-encodes the photo as JPEG at quality 100, or at 80 when that exceeds 1 MiB, then
     * decodes the bounds and subsamples with calculateInSampleSize.
     */
    private Bitmap scaleBitmapForCrop(Bitmap bitmap) {
        int reqHeight = CommonUtils.getScreenHeight(getApplicationContext()) - CommonUtils.dip2px(getApplicationContext(), 88.0f);
        int reqWidth = CommonUtils.getScreenWidth(getApplicationContext());


        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length > 1024 * 1024) {
            os.reset();
            int quality = 80;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A ByteArrayInputStream's mark starts at position 0, so reset rewinds it for the real
        // decode after the bounds pass has consumed the stream.
        is.reset();
        return BitmapFactory.decodeStream(is, null, options);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar so the preview uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.assistant_take_photo);

        // Binds the @BindView fields; every later step here touches them, so it must come first.
        ButterKnife.bind(this);

        // Must run before initHints, which shows or hides hints by captureType.
        restoreCaptureType(savedInstanceState);

        initHints();
        // orientationListener must exist before onStart, where startCamera enables it.
        startOrientationListener();

        mCameraView.addCallback(cameraListener);
        // Flash starts in mode 0, the value the flash button toggles with mode 2.
        mCameraView.setFlash(0);

        setupUploadObservers();

        // Hides the camera hint after 3000 ms; onDestroy removes the message if the activity goes
        // away first.
        hintHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, 3000);
    }

    /**
     * Both observers are tied to this activity's lifecycle, so results are not delivered after it
     * is destroyed.
     */
    private void setupUploadObservers() {
        uploadViewModel = ViewModelProviders.of(this).get(UploadViewModel.class);
        uploadViewModel.getErrorLiveData().observe(this, rspCodeMsg -> {
            hideLoadingDialog();
            toast(rspCodeMsg.message);
        });
        // Every successful upload ends by finishing the activity; types other than the three
        // checked here only finish.
        uploadViewModel.uploadLiveData.observe(this, uploadRespEntity -> {
            hideLoadingDialog();
            //回传上传结果
            if (captureType==TYPE_GET_OTHER_PIC){
                UploadPictureEvent event=new UploadPictureEvent();
                event.entity=uploadRespEntity;
                EventBus.getDefault().post(event);
            }else if (captureType==TYPE_ENTER_BOOK||captureType==TYPE_DEFAULT) {//ocr识别后导入单词本 或者 直接拍照导入单词本
                // recognizedText is null unless OCR ran before this upload.
                uploadRespEntity.ocrText = recognizedText;
                if (captureType==TYPE_DEFAULT){
                    uploadRespEntity.skipType=2;// 直接保存到单词本
                }
                NotePreviewRouter.startNotePreview(TakePhotoActivity.this, uploadRespEntity);
                EventBus.getDefault().post(new UploadFinishedEvent());
            }
            finish();
        });
    }


    /**
     * Enables the listener only when the device can report orientation; startCamera calls enable
     * again each time the camera starts.
     */
    private void startOrientationListener() {
        orientationListener = new OrientationListener(this);

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * One handler for all six buttons, dispatched by view id.
     */
    @OnClick({R.id.img_close, R.id.img_take_photo, R.id.img_take_picture, R.id.img_crop_close, R.id.img_crop_confirm, R.id.img_flash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_take_photo:
                capturePhoto();
                break;
            case R.id.img_take_picture:
                startPickActivity();
                break;
            case R.id.img_crop_close:
                showCameraView();
                break;
            case R.id.img_crop_confirm:
                handleCropConfirm();
                break;
            case R.id.img_flash:
                // Toggles between flash modes 2 and 0; any mode other than 2 switches to 2.
                if (mCameraView.getFlash() == 2) {
                    mCameraView.setFlash(0);
                } else {
                    mCameraView.setFlash(2);
                }
                break;
        }
    }

    /**
     * Returns quietly when the crop view has nothing to crop. Otherwise the crop is turned by the
     * device angle at confirm time, e.g. orientation 90 rotates it 90 degrees clockwise, and
     * written to crop.jpg.
     */
    private void handleCropConfirm() {
        final Bitmap croppedBitmap = cropImageView.getCroppedImage();
        if (croppedBitmap == null) {
            return;
        }
        // rotateBitmap may recycle croppedBitmap, so from here on only finalBitmap holds valid
        // pixels.
        Bitmap finalBitmap = rotateBitmap(croppedBitmap, orientation);
        saveBitmap(finalBitmap);
        // saveBitmap deletes the file on any write error, so this existence check keeps a failed
        // save from being routed on.
        if (croppedBitmap != null && new File(getCropImagePath()).exists()) {
            if (captureType == TYPE_ENTER_BOOK) {
                //继续进入单词本
                NotePreviewRouter.startNoteEntry(this, 1);
                finish();
            } else if (captureType == TYPE_GET_OTHER_PIC) {
                //上传裁剪后的图片
                showLoadingAndUpload();
            } else if(captureType==TYPE_TAKE_PHOTO_THEN_PRINT){
                //进入打印界面
                PrintInfo printInfo=new PrintInfo();
                printInfo.picPath=getCropImagePath();
                printInfo.sourceType=7;
                // Unlike the other branches, this one leaves the activity open.
                NotePreviewRouter.startPrint(appContext,printInfo);
            } else if (captureType == TYPE_DEFAULT) {
                //直接保存单词本
                NotePreviewRouter.startNoteEntry(this, 2);
                finish();
            } else {
                //开始请求ocr,识别完后导入单词本
                requestAccessToken();
            }
        }
    }

    /**
     * Fetches an OCR access token with a client-credentials POST, passes the token and its
     * expires_in to the OCR SDK, and then starts recognition. The loading dialog shown here is
     * hidden by whichever step ends the chain, whether an error or the upload result.
     */
    private void requestAccessToken() {
        showLoadingDialog("正在识别原题");
        // Stored in ocrRequest so onDestroy can cancel it if the activity goes away first.
        ocrRequest = new StringRequest(Request.Method.POST, "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + "YOUR_API_KEY" + "&client_secret=" + "YOUR_SECRET_KEY",
                response -> {
                    // A missing access_token or expires_in key throws a JSONException. The catch
                    // then only hides the dialog, with no message to the user.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        AccessToken accessToken = new AccessToken();
                        accessToken.setAccessToken(jsonObject.getString("access_token"));
                        accessToken.setExpiresIn(jsonObject.getInt("expires_in"));
                        OCR.getInstance(getApplicationContext()).initWithToken(getApplicationContext(), accessToken);
                        mAccessToken = jsonObject.getString("access_token");

                        recognizeText();
                    } catch (Exception e) {
                        e.printStackTrace();

                        hideLoadingDialog();
                    }
                }, error -> {
            hideLoadingDialog();
            toast(error.getMessage());
        });
        HttpClient.enqueue(ocrRequest);

    }

    private String mAccessToken;
    StringRequest ocrRequest = null;

    /**
     * Runs general recognition on crop.jpg with direction detection, vertex locations and small
     * granularity, so the file must still hold the confirmed crop.
     */
    private void recognizeText() {
        GeneralParams generalParams = new GeneralParams();
        generalParams.setDetectDirection(true);
        generalParams.setVertexesLocation(true);
        generalParams.setRecognizeGranularity("small");
        generalParams.setImageFile(new File(getCropImagePath()));

        OCR.getInstance(getApplicationContext()).recognizeGeneral(generalParams, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder builder = new StringBuilder();
                // Each entry is cast to Word, so the list must hold Word instances. Words are
                // joined with no separator, e.g. "ab" and "cd" become "abcd".
                for (WordSimple wordSimple : result.getWordList()) {
                    builder.append(((Word) wordSimple).getWords());
                }
                recognizedText = builder.toString();
                // The upload starts only after the text is stored, so the upload observer can copy
                // it into the result.
                uploadCropImage();
            }

            @Override
            public void onError(OCRError e) {
                // On failure nothing is uploaded and the user stays on the crop view.
                toast(e.getMessage());
                hideLoadingDialog();
            }
        });
    }

    /**
     * Entry point for TYPE_GET_OTHER_PIC; the OCR path reaches uploadCropImage with its own dialog
     * already showing.
     */
    private void showLoadingAndUpload() {
        showLoadingDialog();
        uploadCropImage();
    }

    /**
     * Always uploads the fixed crop path. The result arrives through the uploadLiveData or error
     * observer set in setupUploadObservers.
     */
    private void uploadCropImage() {
        ReqUploadFile reqUploadFile = new ReqUploadFile();
        reqUploadFile.file_type = "png";
        reqUploadFile.filePath = new File(getCropImagePath());
        uploadViewModel.upload(reqUploadFile);
    }


    /**
     * Snaps raw sensor degrees to a quarter turn only inside bands of ±10 degrees, e.g. 355 → 0,
     * 95 → 90, 275 → 270. Readings such as 45 leave the last value unchanged, so the state doesn't
     * flicker near band edges.
     */
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.print("orientation:" + orientation);
            // Skipped when no angle is known, for example when the device lies flat.
            if (orientation == ORIENTATION_UNKNOWN) return;

            if (orientation > 350 || orientation < 10) {
                // Views animate only when the band changes; returning to portrait starts from
                // cropRotation, the angle last applied.
                if (TakePhotoActivity.this.orientation != 0) {
                    //竖屏拍摄
                    rotateViews(cropRotation, 0);

                    cropRotation = 0;
                }
                TakePhotoActivity.this.orientation = 0;
            } else if (orientation > 80 && orientation < 100) {
                if (TakePhotoActivity.this.orientation != 90) {
                    //横屏拍摄(反向)
                    rotateViews(0, -90);
                    // Overlay views turn opposite to the device, to -90 for a device angle of 90,
                    // so they stay upright. The landscape crop hint turns only for
                    // TYPE_ENTER_BOOK.
                    rotateViewForEnterBook(cropHintLand,0, -90);
                    cropRotation = -90;
                }
                TakePhotoActivity.this.orientation = 90;
            } else if (orientation > 170 && orientation < 190) {
                if (TakePhotoActivity.this.orientation != 180) {
                    // Upside down turns the views to 180 and, unlike the landscape cases, leaves
                    // cropHintLand unchanged.
                    rotateViews(0, 180);

                    cropRotation = 180;
                }
                TakePhotoActivity.this.orientation = 180;
            } else if (orientation > 260 && orientation < 280) {
                if (TakePhotoActivity.this.orientation != 270) {
                    //横屏拍摄（正向）
                    rotateViews(0, 90);
                    // A device angle of 270 turns the views to +90.
                    cropRotation = 90;
                    rotateViewForEnterBook(cropHintLand,0,90);
                }
                TakePhotoActivity.this.orientation = 270;
            }
        }
    }

    /**
     * Animates the flash, hint, shutter, gallery and close controls together over 500 ms from
     * origin to to.
     */
    private void rotateViews(float origin, float to) {
        rotateViewAnimated(imgFlash, origin, to);
        rotateViewAnimated(tvHint, origin, to);
        rotateViewAnimated(imgTakePhoto, origin, to);
        rotateViewAnimated(imgTakePicture, origin, to);
        rotateViewAnimated(imgClose, origin, to);
    }

    /**
     * Replaces the crop file with a quality-100 JPEG. Errors are printed and leave no crop file.
     */
    private void saveBitmap(Bitmap bm) {
        // Deleting first makes the later existence check in handleCropConfirm reflect only this
        // write.
        File f = new File(getCropImagePath());
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // A false return from compress is turned into an exception so the same catch deletes
            // the partial file.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds the list of missing permissions. From API 29 only CAMERA is checked; below 29 the
     * storage permissions are added when WRITE_EXTERNAL_STORAGE is missing. With none missing the
     * camera starts at once; otherwise a purpose dialog explains them, confirming requests them
     * and cancelling closes the activity.
     */
    public void startCamera() {
        String title = "";
        String content = "";
        List<String> permissionList = new ArrayList<>();

        int cameraP = ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA);
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            if (cameraP != PackageManager.PERMISSION_GRANTED) {
                //相机权限
                permissionList.add(Manifest.permission.CAMERA);
            }
        } else {
            int readP = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraP != PackageManager.PERMISSION_GRANTED) {
                //相机权限
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (readP != PackageManager.PERMISSION_GRANTED) {
                //存储权限
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }

        // The dialog title and text depend on which kinds are missing. Storage is detected through
        // the WRITE permission, which is added together with READ.
        if (permissionList.contains(Manifest.permission.CAMERA) && permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title = "开启相机/存储权限";
            content = "，其中相机权限用于拍照，存储权限用于访问相册";
        }
        if (permissionList.contains(Manifest.permission.CAMERA) && !permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //相机
            title = "开启相机权限";
            content = "，用于拍照";
        }
        if (!permissionList.contains(Manifest.permission.CAMERA) && permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //存储
            title = "开启存储权限";
            content = "，用于访问相册";
        }
        if (permissionList.size() > 0) {
            final String dialogTitle = title;
            // dialogTitle is passed to PermissionRequester.request as both of its string
            // arguments.
            PermissionPurposeDialog.newInstance(title, "如需正常使用该拍照功能，需" + title + content, new PermissionPurposeDialog.PermissionCallback() {
                                @Override
                                public void onConfirm(){
                                    if(android.os.Build.VERSION.SDK_INT >= 29){
                                        String[] requestPers = permissionList.toArray(new String[permissionList.size()]);
                                        permissionHelper = PermissionRequester.request(TakePhotoActivity.this,
                                                requestPers, dialogTitle, dialogTitle, () -> {
                                                    // The null check guards the camera view when the
                                                    // grant arrives later; the orientation listener is
                                                    // re-enabled together with the camera.
                                                    if (mCameraView != null) {
                                                        mCameraView.start();
                                                        orientationListener.enable();
                                                    }
                                                });
                                    } else {
                                        String[] requestPers = permissionList.toArray(new String[permissionList.size()]);
                                        permissionHelper = PermissionRequester.request(TakePhotoActivity.this,
                                                requestPers, dialogTitle, dialogTitle, () -> {
                                                    if (mCameraView != null) {
                                                        mCameraView.start();
                                                        orientationListener.enable();
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Declining the purpose dialog closes the activity.
                                    finish();
                                }
                            }

            ).show(getSupportFragmentManager());

        } else {
            if (mCameraView != null) {
                mCameraView.start();
                orientationListener.enable();
            }
        }
    }

    /**
     * 打开相册
     */
    public void startPickActivity() {
        // Gallery access needs a runtime permission only from API 33. On 34 and up the
        // partial-selection permission is checked too, and below 33 the picker opens directly.
        // Cancelling the purpose dialog leaves the user on the camera screen.
        String title = "";
        String content = "";
        if (Build.VERSION.SDK_INT >= 34){
            List<String> permissionList = new ArrayList<>();

            int imageP = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_IMAGES);
            // videoP is the READ_MEDIA_VISUAL_USER_SELECTED result.
            int videoP = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);

            if (imageP != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                // READ_MEDIA_VIDEO is requested along with images but never checked on its own.
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            if (videoP != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            }

            if (permissionList.contains(Manifest.permission.READ_MEDIA_IMAGES) || permissionList.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                title = "开启访问照片/视频权限";
                content = "，用于访问相册";
            }
            if (permissionList.size() > 0) {
                final String dialogTitle = title;
                PermissionPurposeDialog.newInstance(title, "如需正常使用该功能，需" + title + content, new PermissionPurposeDialog.PermissionCallback() {
                            @Override
                            public void onConfirm() {
                                String[] requestPers = permissionList.toArray(new String[permissionList.size()]);
                                // On grant the picker opens directly instead of going through this
                                // method again.
                                permissionHelper = PermissionRequester.request(TakePhotoActivity.this, requestPers, dialogTitle, dialogTitle, () -> startPickActivityNow());
                            }

                            @Override
                            public void onCancel() {
                            }
                        }

                ).show(getSupportFragmentManager());
            } else {
                startPickActivityNow();
            }
        } else if (Build.VERSION.SDK_INT == 33){
            List<String> permissionList = new ArrayList<>();

            int imageP = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_IMAGES);

            if (imageP != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            }

            if (permissionList.contains(Manifest.permission.READ_MEDIA_IMAGES) || permissionList.contains(Manifest.permission.READ_MEDIA_VIDEO)) {
                title = "开启访问照片/视频权限";
                content = "，用于访问相册";
            }
            if (permissionList.size() > 0) {
                final String dialogTitle = title;
                PermissionPurposeDialog.newInstance(title, "如需正常使用该功能，需" + title + content, new PermissionPurposeDialog.PermissionCallback() {
                            @Override
                            public void onConfirm() {
                                String[] requestPers = permissionList.toArray(new String[permissionList.size()]);
                                permissionHelper = PermissionRequester.request(TakePhotoActivity.this, requestPers, dialogTitle, dialogTitle, () -> startPickActivityNow());
                            }

                            @Override
                            public void onCancel() {
                            }
                        }

                ).show(getSupportFragmentManager());
            } else {
                startPickActivityNow();
            }
        } else {
            startPickActivityNow();
        }
    }

    /**
     * Opens the system picker on MediaStore images; the result comes back to onActivityResult.
     */
    public void startPickActivityNow(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled pick returns no data and is ignored.
        if (resultCode == -1 && data != null) {
            Uri imageUri = data.getData();
            String AUTHORITY = this.getPackageName() + ".fileprovider";
            Uri uri = imageUri;
            // From API 24 the picked item's file path, resolved by FileUtils.getPath, is wrapped
            // as a FileProvider URI under the package's .fileprovider authority before decoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, AUTHORITY, new File(FileUtils.getPath(this, data.getData())));
            }
            LogUtil.error("之前--:"+uri);
            // Decodes a subsampled, size-capped bitmap and shows it in the crop view, which also
            // stops the camera.
            Bitmap bitmap = loadSampledBitmap(uri);
            showCroppedImage(bitmap);
            LogUtil.error("之后--");
        }
    }

    /**
     * Makes two passes over the content URI, each on a fresh stream: the first reads only the
     * bounds, the second decodes with a sample size. Landscape images wider than 480 px use
     * width/480, and portrait ones taller than 800 px use height/800. For example 1920x1080 gives
     * 4 and 1080x2400 gives 3; square and small images stay at 1.
     */
    private Bitmap loadSampledBitmap(Uri uri) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream boundsStream = mContext.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, opts);
            }
            opts.inJustDecodeBounds = false;
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            float maxSize = 480;
            int inSampleSize = 1;
            if (outWidth > outHeight && outWidth > maxSize) {
                inSampleSize = (int) (outWidth / maxSize);
            } else if (outWidth < outHeight && outHeight > 800) {
                inSampleSize = (int) (outHeight / 800f);
            }
            // If the bounds decode fails, outWidth and outHeight stay at -1, both branches are
            // skipped and the value stays 1.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            opts.inSampleSize = inSampleSize;

            try (InputStream pickStream = mContext.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(pickStream, null, opts);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return compressBitmap(bitmap);
    }

    /**
     * Re-encodes the image as JPEG, lowering quality by 10 on each pass while the result is over
     * 1024 KB, then decodes the final bytes into a new bitmap. A null input is returned unchanged.
     */
    private Bitmap compressBitmap(Bitmap image) {

        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Size is compared in whole KB, e.g. 1,049,599 bytes is 1024 KB and ends the loop.
            while (baos.toByteArray().length / 1024 > 1024) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
            return BitmapFactory.decodeStream(inputStream, null, null);
        } else {
            return image;
        }

    }

    /**
     * Returns 1 when both sides fit; otherwise it returns the smaller of the rounded height and
     * width ratios. Example: 3000x4000 against 1080x2076 gives round(1.93) = 2 and round(2.78) =
     * 3, so the result is 2.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Use the smaller of the rounded height and width ratios
            final int sampleSizeByHeight = Math.round((float) height / (float) reqHeight);

            final int sampleSizeByWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = Math.min(sampleSizeByHeight, sampleSizeByWidth);
        }

        return inSampleSize;
    }


    /**
     * Creates one HandlerThread on the first call and reuses its Handler after that.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }


    /**
     * Sets both hint texts, then hides them by captureType: TYPE_GET_OTHER_PIC hides the crop
     * hint, and TYPE_TAKE_PHOTO_THEN_PRINT hides both.
     */
    private void initHints() {
        tvHint.setText("请对齐参考线拍摄\n横屏拍摄效果更佳哦~");
        cropHint.setText("一次提交一题，裁剪掉多余信息");
        tvDefaultHint.setVisibility(View.GONE);
        if (captureType==TYPE_GET_OTHER_PIC){
            cropHint.setVisibility(View.GONE);
        }else if (captureType==TYPE_TAKE_PHOTO_THEN_PRINT){
            tvHint.setVisibility(View.GONE);
            cropHint.setVisibility(View.GONE);
        }
    }

    /**
     * A rotation of 90 or 270 swaps width and height. When createBitmap returns a new bitmap, the
     * source is recycled, so callers must drop their srcBitmap reference. With rotation 0,
     * createBitmap may return the source itself, which is then kept.
     */
    private Bitmap rotateBitmap(final Bitmap srcBitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Bitmap dstbmp = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);

        if (dstbmp == null) dstbmp = srcBitmap;

        if (dstbmp != srcBitmap) {
            srcBitmap.recycle();
        }


        return dstbmp;
    }

    private void hideTipHint() {
        if (tvHint.getVisibility() != View.GONE) {
            tvHint.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the camera panel for the crop panel and stops the camera. For TYPE_ENTER_BOOK, the
     * landscape crop hint replaces the portrait one when the last orientation was 90 or 270.
     */
    private void showCropView() {
        if (viewTakePhoto.getVisibility() != View.GONE) {
            viewTakePhoto.setVisibility(View.GONE);
        }
        if (viewCropImage.getVisibility() != View.VISIBLE) {
            viewCropImage.setVisibility(View.VISIBLE);
        }
        if (captureType==TYPE_ENTER_BOOK){
            if (orientation == 270 || orientation == 90) {
                if (cropHint.getVisibility() != View.GONE) {
                    cropHint.setVisibility(View.GONE);
                }
                if (cropHintLand.getVisibility() != View.VISIBLE) {
                    cropHintLand.setVisibility(View.VISIBLE);
                }
            } else {
                if (cropHint.getVisibility() != View.VISIBLE) {
                    cropHint.setVisibility(View.VISIBLE);
                }
                if (cropHintLand.getVisibility() != View.GONE) {
                    cropHintLand.setVisibility(View.GONE);
                }
            }
        }

        stopCamera();
    }

    private void stopCamera() {
        mCameraView.stop();
        orientationListener.disable();
    }

    /**
     * Returns to the camera panel; startCamera re-runs the permission checks before restarting the
     * preview.
     */
    private void showCameraView() {
        if (viewTakePhoto.getVisibility() != View.VISIBLE) {
            viewTakePhoto.setVisibility(View.VISIBLE);
        }
        if (viewCropImage.getVisibility() != View.GONE) {
            viewCropImage.setVisibility(View.GONE);
        }
        startCamera();
    }

    private void showCroppedImage(Bitmap bitmap) {
        LogUtil.error("之中--");
        showCropView();
        cropImageView.setImageBitmap(bitmap);
    }

    /**
     * Ignored unless the camera is open; the photo comes back through
     * cameraListener.onPictureTaken.
     */
    private void capturePhoto() {
        //拍照
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            mCameraView.takePicture();
        }
    }


    private void rotateViewAnimated(View imageView, float origin, float to) {
        ObjectAnimator imageviewAnimation = ObjectAnimator.ofFloat(imageView, "rotation", origin, to);
        imageviewAnimation.setDuration(500);
        imageviewAnimation.setInterpolator(new LinearInterpolator());
        imageviewAnimation.start();
    }
    /**
     * Only TYPE_ENTER_BOOK rotates the view, with a 20 ms animation that makes the turn nearly
     * instant.
     */
    private void rotateViewForEnterBook(View imageView, float origin, float to) {
        if (captureType==TYPE_ENTER_BOOK) {
            ObjectAnimator imageviewAnimation = ObjectAnimator.ofFloat(imageView, "rotation", origin, to);
            imageviewAnimation.setDuration(20);
            imageviewAnimation.setInterpolator(new LinearInterpolator());
            imageviewAnimation.start();
        }
    }


    /**
     * Any previous file is deleted first. Write errors are only printed, so the file can end up missing
     * or partial.
     */
    private void writeBytesToFile(File file, byte[] data) {
        if (file.exists()) {
            file.delete();
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(data);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; here every
     * context that isn't a BaseActivity gets it. requestType travels as KEY_FIRST for
     * restoreCaptureType.
     */
    public static void start(Context context, int requestType) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_FIRST", requestType);
        context.startActivity(intent);
    }

    public static void start(Context context){
        start(context,TYPE_DEFAULT);
    }

    /**
     * Saved state wins over the launch extras, so a recreated activity keeps its type. With
     * neither present, captureType stays TYPE_DEFAULT.
     */
    private void restoreCaptureType(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            captureType = bundle.getInt("KEY_FIRST", TYPE_DEFAULT);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key as the launch extra, so restoreCaptureType reads both sources the same
        // way.
        outState.putInt("KEY_FIRST", captureType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The camera is started here and stopped again in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startCamera();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startCamera in onStart and also disables the orientation listener.
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the camera again even though onStop normally ran first. Removing the hint message
        // and cancelling the token request keep their callbacks from reaching a destroyed
        // activity.
        mCameraView.stop();
        orientationListener.disable();
        hintHandler.removeMessages(MSG_HIDE_HINT);

        if (ocrRequest != null) ocrRequest.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cropImageView != null) {
            cropImageView.resume();
        }
    }

    /**
     * Results go first to the active PermissionRequester. Then, if PermissionChecker reports every
     * permission granted, request code 10 starts the camera and listener, and 11 reopens the
     * gallery flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (PermissionChecker.isAllGranted(this, requestCode, grantResults)) {
            if (requestCode == 10) {
                if (mCameraView != null) {
                    mCameraView.start();
                    orientationListener.enable();
                }
            } else if (requestCode == 11) {
                startPickActivity();
            }

        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 → 90, ROTATE_180 → 180,
     * ROTATE_270 → 270. Normal, flipped, missing or unreadable data all give 0, so such photos are
     * not rotated.
     */
    private int getExifRotation(String filePath) {
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
