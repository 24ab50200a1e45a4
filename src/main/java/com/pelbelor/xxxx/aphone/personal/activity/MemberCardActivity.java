/*
 * Captures a photo from the camera preview and saves it to a fixed OCR path. The saved file is
 * uploaded, the server is asked to recognise the uploaded image, and the result is shown in an
 * OcrResultDialog. Control runs onViewClicked, then onPictureTaken, uploadPicture and
 * recognizeCard. The loading dialog is shown when the picture arrives and hidden at each end of
 * that chain. The screen also listens for OcrResultEvent, which can repost its data as a
 * NamePairEvent and close the screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.OcrResultDialog;
import com.pelbelor.xxxx.aphone.entity.OCRResultEntity;
import com.pelbelor.xxxx.aphone.event.NamePairEvent;
import com.pelbelor.xxxx.aphone.event.OcrResultEvent;
import com.pelbelor.xxxx.aphone.ui.ai.CameraSurfaceView;
import com.pelbelor.xxxx.aphone.util.FileUploader;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 会员信息卡
 */
public class MemberCardActivity extends BaseActivity {

    @BindView(R.id.cv_camera)
    CameraSurfaceView cvCamera;
    @BindView(R.id.bt_take_photo)
    Button btTakePhoto;

    /**
     * Cleared just before takePicture and set again in onPictureTaken, so taps while a capture is
     * running are ignored.
     */
    private boolean canTakePhoto = true;

    /**
     * No task flag is added, so callers need an Activity context; Android requires
     * FLAG_ACTIVITY_NEW_TASK from other contexts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MemberCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card);
        EventBus.getDefault().register(this);
        // Binds the @BindView fields and @OnClick methods; it must follow setContentView so the
        // views exist.
        ButterKnife.bind(this);
        initCamera();
    }

    private void initCamera() {
        cvCamera.setDrawLine(false);
        cvCamera.postInvalidate();
    }


    @OnClick(R.id.bt_take_photo)
    public void onViewClicked() {
        // If the camera is not available, the tap does nothing.
        if (canTakePhoto && cvCamera.getCamera() != null) {
            canTakePhoto = false;
            // The shutter and raw callbacks are null; only the JPEG callback, the third argument,
            // is used.
            cvCamera.getCamera().takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    // The loading dialog covers saving, upload and recognition; each failure or
                    // result path below hides it.
                    showLoadingDialog();
                    // The Camera API stops the preview after takePicture, so it is restarted
                    // before another capture is allowed.
                    cvCamera.getCamera().startPreview();//重新开始预览
                    canTakePhoto = true;
                    //保存图片
                    CameraUtils.decodeAndSaveBitmap(bytes, null, CameraUtils.OCR_PICTURE_PATH);
                    //把图片上传服务器
                    uploadPicture();
                }
            });
        }
    }

    private void uploadPicture() {
        // Uploads the file at OCR_PICTURE_PATH, which each capture overwrites.
        FileUploader.upload("TypeOCR", CameraUtils.OCR_PICTURE_PATH, new FileUploader.OcrUploadCallback() {
            @Override
            public void onSuccess(String url) {
                recognizeCard(url);
                Logger.trace("图片上传成功：" + url);
            }

            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                toast(msg);
                Logger.trace("图片上传失败:" + msg);
            }
        });
    }

    // 请求类型 610：识别已上传的图片
    private void recognizeCard(String url) {
        execute(RequestFactory.create(610, url), new RequestCallback() {
            @Override
            public void onRequestResult(Request request, Response response) {
                hideLoadingDialog();
                // A successful response with null data is still treated as a recognition failure.
                if (response.isSuccess()) {
                    OCRResultEntity result = (OCRResultEntity) response.getData();
                    if (result != null) {
                        OcrResultDialog.newInstance(result).show(MemberCardActivity.this);
                    } else {
                        toast("识别失败");
                    }
                } else {
                    toast(response.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Request request, String error) {
                toast(error);
                hideLoadingDialog();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onBackClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on a non-null event whose success flag is false. It forwards car_number and
     * sec_content as a NamePairEvent, then closes the screen.
     */
    public void onEventMainThread(OcrResultEvent event) {
        if (event != null && !event.success) {
            EventBus.getDefault().post(new NamePairEvent(event.result.car_number, event.result.sec_content));
            finish();
        }
    }
}
