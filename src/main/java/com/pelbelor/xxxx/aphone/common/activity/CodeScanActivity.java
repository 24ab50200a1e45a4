/*
 * Full-screen camera screen that decodes any barcode type and sends the decoded text to the server
 * as request 486. On a returned message it hands off to MessageJumper, which opens the matching
 * page. While scanning, a line image sweeps up and down over the viewfinder. Leaving and returning
 * restarts the camera, because onStart starts it and onStop stops it. After an empty result or an
 * unusable reply, restartScan resumes decoding after half a second; a request error instead opens
 * CodeScanNullActivity with the error text.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.Objects;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class CodeScanActivity extends StatisticsBaseActivity implements QRCodeView.Delegate, RequestCallback {

    @BindView(R.id.zbar_view)
    ZXingView zxingView;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    private TranslateAnimation lineAnimation;
    private String scanResult;
    private int scanState = 0;
    private UserEntity userEntity;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CodeScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login_result);
        // Binding must happen before initScanner, because ivLine and zxingView stay null until
        // bound.
        ButterKnife.bind(this);
        initScanner();
    }

    private void initScanner() {
        // Both X deltas are zero, so the line only moves vertically, from 0 down to the pixel
        // value CommonUtils.dpToPx returns for 240 dp.
        lineAnimation = new TranslateAnimation(0, 0,
                0, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, CommonUtils.dpToPx(this, 240.0F));
        lineAnimation.setDuration(3000);
        lineAnimation.setInterpolator(new LinearInterpolator());
        // With INFINITE and REVERSE the line takes 3 s to go down and 3 s to come back up,
        // repeating until onDestroy cancels it.
        lineAnimation.setRepeatCount(Animation.INFINITE);
        lineAnimation.setRepeatMode(Animation.REVERSE);
        ivLine.startAnimation(lineAnimation);
        userEntity = OwnApplicationLike.getUserInfo();
        // BarcodeType.ALL with no hint map lets the library try every format it supports; decoded
        // text reaches onScanQRCodeSuccess through this delegate.
        zxingView.setType(BarcodeType.ALL, null);
        zxingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every return to the screen, before the camera and decoding start again.
        scanState = 0;
        zxingView.startCamera();
        zxingView.showScanRect();
        zxingView.startSpot();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result is not sent; decoding just resumes. A non-empty result keeps the loading
        // dialog up until onRequestComplete or onRequestError hides it.
        if (!TextUtils.isEmpty(result)) {
            Logger.trace((Object) ("--识别结果--：" + result));
            SensorsEventTracker.trackScanResult();
            showLoadingDialog();
            // requireNonNull throws NullPointerException if the factory returns no request for id
            // 486.
            execute(Objects.requireNonNull(RequestFactory.createRequest(486, result)), this);
        } else {
            restartScan();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Only the dark case acts, by calling startSpot again; turning bright does nothing.
        if (isDark) {
            zxingView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Without a camera nothing can be scanned, so the screen shows a toast and closes.
        toast("打开相机出错");
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the camera while the screen is hidden; onStart reopens it.
        zxingView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endless line animation before the scanner view is torn down.
        lineAnimation.cancel();
        ivLine.clearAnimation();
        zxingView.onDestroy();
    }


    @Override
    public void onRequestComplete(Request request, Response response) {
        if (response.isSuccess()) {
            // Only request id 486 is handled on success; other ids are ignored.
            switch (request.getRequestId()) {
                case 486:
                    hideLoadingDialog();
                    MessageEn messageEn = (MessageEn) response.getData();
                    // A null MessageEn means the reply named no target: the server message is
                    // shown and scanning resumes. Otherwise this screen stays open beneath the
                    // opened page.
                    if (messageEn != null) {
                        SensorsEventTracker.trackQrCodeTargetPageName();
                        MessageJumper.openMessage(this, messageEn, false);
                    } else {
                        toast(response.getMessage());
                        restartScan();
                    }
                    break;
            }
        } else {
            // On a failed response the state is reset, the dialog hidden, the server message shown
            // and decoding resumed.
            scanState = 0;
            hideLoadingDialog();
            toast(response.getMessage());
            restartScan();
        }
    }

    /**
     * The null check covers a call arriving after bindings were cleared. postDelayed runs
     * startSpot on the view's UI thread 500 ms later.
     */
    private void restartScan() {
        if (zxingView != null) {
            zxingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zxingView.startSpot();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        // This screen is not finished here, so returning to it runs onStart, which restarts the
        // camera and decoding.
        hideLoadingDialog();
        CodeScanNullActivity.start(this, errorMsg);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
