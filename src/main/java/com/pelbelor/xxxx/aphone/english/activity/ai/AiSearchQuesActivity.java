/*
 * Lets the user crop the image stored at CameraUtils.AI_PICTURE_PATH and sends the crop to
 * OcrSearchHelper for recognition. The image is loaded into the crop view when the screen is
 * created. On confirm, the crop is saved as "crop.png" through BitmapUtil, encoded to Base64, and
 * both the saved path and the Base64 text go to recognize. The close button only finishes the
 * activity.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.cropper.CropImageView;
import com.pelbelor.xxxx.aphone.util.BitmapUtil;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;
import com.pelbelor.xxxx.aphone.util.ocr.OcrSearchHelper;

import zhl.common.base.BaseActivity;
import zhl.common.utils.CommonUtils;

/**
 * 题目搜索裁剪
 */

public class AiSearchQuesActivity extends BaseActivity {

    @BindView(R.id.iv_crop_close)
    ImageView ivCropClose;
    @BindView(R.id.tv_crop_hint)
    AppCompatTextView tvCropHint;
    @BindView(R.id.iv_crop_confirm)
    ImageView ivCropConfirm;
    @BindView(R.id.ll_crop_image)
    LinearLayout llCropImage;
    @BindView(R.id.iv_crop_view)
    CropImageView ivCropView;

    /**
     * BitmapUtil.saveBitmap saves the crop under this name, and BitmapUtil.getFilePath turns it
     * into the path sent for recognition.
     */
    private String cropFileName = "crop.png";
    /**
     * Created in initComponentEvent, before any click can reach cropAndSubmit.
     */
    private OcrSearchHelper cropper;

    /**
     * No extras are passed; the image always comes from the fixed path
     * CameraUtils.AI_PICTURE_PATH.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AiSearchQuesActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_search_ques);
        // Binding must come before initComponentValue, which uses the injected crop view.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        cropper = new OcrSearchHelper(this);
    }

    @Override
    public void initComponentValue() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(CameraUtils.AI_PICTURE_PATH);
        ivCropView.setImageBitmap(bitmap);
    }


    @OnClick({R.id.iv_crop_close, R.id.iv_crop_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_crop_close:
                finish();
                break;
            case R.id.iv_crop_confirm:
                cropAndSubmit();
                break;
        }
    }

    private void cropAndSubmit() {
        Bitmap croppedBitmap = ivCropView.getCroppedImage();
        // With no cropped image nothing happens. Otherwise the crop is saved before recognize is
        // called, so the file exists at the path that is passed.
        if (croppedBitmap != null) {
            BitmapUtil.saveBitmap(croppedBitmap, cropFileName);
            String imagePath = BitmapUtil.getFilePath(cropFileName);
            String base64 = CommonUtils.bitmapToBase64(croppedBitmap);
            cropper.recognize(imagePath, base64);
        }
    }
}
