/*
 * Runs QR and barcode scanning on a ZXingView that ButterKnife finds in rootView, and reports to a
 * BaseActivity host. While scanning is enabled, each non-empty decoded text goes to the server as
 * request type 486 through host.execute, with this object as callback. A returned message opens
 * through MessageJumper; an empty result, a failed response or missing data shows a toast and
 * restarts recognition after 500 ms; a request failure opens CodeScanNullActivity with the URL. It
 * also drives the moving scan line, the flashlight and decoding from image files, and the methods
 * at the end are aliases under other names.
 */
package com.pelbelor.xxxx.aphone.util.ocr;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.CodeScanNullActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import java.util.Objects;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 二维码扫描控制
 */
public class QRScanControl implements QRCodeView.Delegate, RequestCallback
{

    /**
     * Filled in by ButterKnife.bind in the constructor; the fields are package-private so the
     * generated binding class can assign them.
     */
    @BindView(R.id.zbar_view)
    ZXingView zxingView;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    private TranslateAnimation scanLineAnimation;
    /**
     * Starts false, so results are ignored until setScanEnabled(true).
     */
    private boolean scanEnabled = false;//二维码是否可以开始识别
    private BaseActivity host;
    private View rootView;

    public QRScanControl(BaseActivity host, View rootView)
    {
        this.host = host;
        this.rootView = rootView;
        // Binding has to come before initScanner, which uses zxingView straight away.
        ButterKnife.bind(this, rootView);
        initScanner();
    }

    private void initScanner()
    {
        // Moves the line from its own position down 240 dp and back, 3 s each way, repeating until
        // cancelled.
        scanLineAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, CommonUtils.dip2px(host, 240));
        scanLineAnimation.setDuration(3000);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        zxingView.setType(BarcodeType.ALL, null);
        zxingView.setDelegate(this);
    }

    /**
     * 释放开源二维码的资源
     */
    public void release()
    {
        zxingView.onDestroy();
    }

    public void pauseScan()
    {
        // pauseScan and stopScan do the same thing: hide the line and stop the camera.
        stopLineAnimation();
        zxingView.stopCamera();
    }

    public void stopScan()
    {
        stopLineAnimation();
        zxingView.stopCamera();
    }

    /**
     * 开源二维码库回调：二维码识别结果
     */
    @Override
    public void onScanQRCodeSuccess(String result)
    {
        // Results that arrive while scanning is disabled are dropped and recognition is not
        // restarted.
        if (scanEnabled)
        { // 扫描开始
            if (!TextUtils.isEmpty(result))
            {
                SensorsEventTracker.trackQrCodeScan();
                host.showLoadingDialog();
                // The loading dialog stays up until onFinish or onFailure hides it;
                // Objects.requireNonNull throws if the factory returns no request.
                host.execute(Objects.requireNonNull(
                        RequestFactory.create(486, result)), this);
            } else
            {
                host.toast("无法识别");
                restartScanDelayed();
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark)
    {
        // Only the dark case acts, calling startSpot again; a change to bright is ignored.
        if (isDark)
        {
            zxingView.startSpot();
        }
    }

    /**
     * 开源二维码库回调：摄像头打开错误
     */
    @Override
    public void onScanQRCodeOpenCameraError()
    {
        host.toast("打开相机出错");
    }

    /**
     * 服务端请求返回
     */
    @Override
    public void onFinish(Request request,
                  Response response)
    {
        if (response.isSuccess())
        {
            // Only type 486 is handled; responses of other types are left as they are.
            switch (request.getType())
            {
                case 486:
                    host.hideLoadingDialog();
                    MessageEn msgEn = (MessageEn) response.getData();
                    // Successful responses with no data show the server message and restart
                    // recognition instead of opening a page.
                    if (msgEn != null)
                    {
                        SensorsEventTracker.trackQrCodeTargetPageName();
                        MessageJumper.openMessage(host, msgEn, false);
                    } else
                    {
                        host.toast(response.getMessage());
                        restartScanDelayed();
                    }
                    break;
                default:
                    break;
            }
        } else
        {
            // A failed response shows the server's message and lets the user scan again.
            host.hideLoadingDialog();
            host.toast(response.getMessage());
            restartScanDelayed();
        }
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(Request request,
                  String urlLink)
    {
        host.hideLoadingDialog();
        // Scanning is not restarted here; the scanned URL is handed to CodeScanNullActivity
        // instead.
        CodeScanNullActivity.start(host, urlLink);
    }

    /**
     * 重新开启扫码识别
     */
    private void restartScanDelayed()
    {
        if (zxingView == null)
        {
            return;
        }
        // Posted on the view, so startSpot runs on its thread 500 ms later.
        zxingView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                zxingView.startSpot();
            }
        }, 500);
    }

    public void stopLineAnimation()
    {
        // Cancelling and clearing both stop the repeating animation before the line is hidden.
        scanLineAnimation.cancel();
        ivLine.clearAnimation();
        ivLine.setVisibility(View.GONE);
    }

    public void startLineAnimation()
    {
        ivLine.setVisibility(View.VISIBLE);
        ivLine.startAnimation(scanLineAnimation);
    }

    public Camera getCamera()
    {
        return zxingView.getmCamera();
    }

    /**
     * 识别根据路径获取的图片二维码
     */
    public void decodeImage(String path)
    {
        zxingView.decodeQRCode(path);
    }

    /**
     * 切换闪光灯
     */
    public void toggleFlash(ImageView imgTorch)
    {
        // The branch follows zxingView.i: when true the light is closed and the ai_light icon set,
        // otherwise the ai_light_no icon is set and the light opened.
        if (zxingView.i)
        {
            zxingView.closeFlashlight();
            imgTorch.setImageResource(R.drawable.ai_light);
        } else
        {
            imgTorch.setImageResource(R.drawable.ai_light_no);
            zxingView.openFlashlight();
        }
    }

    /**
     * Turning this off only makes onScanQRCodeSuccess drop results.
     */
    public void setScanEnabled(boolean scanEnabled)
    {
        // Enabling also calls startSpot at once; disabling leaves the camera and preview running.
        this.scanEnabled = scanEnabled;
        if (this.scanEnabled)
        {
            zxingView.startSpot();
        }
    }

    // ---- the same controls under the names the photo screen uses ----

    public void toggleLight(ImageView imgTorch)
    {
        toggleFlash(imgTorch);
    }

    public void setQrScanMode(boolean qrScanMode)
    {
        setScanEnabled(qrScanMode);
    }

    public void stopScanAnimation()
    {
        stopLineAnimation();
    }

    public void startScanAnimation()
    {
        startLineAnimation();
    }

    /** Starts the preview and the recognition again, as after a scan. */
    public void openCamera()
    {
        zxingView.startSpot();
    }

    public void stopCamera()
    {
        stopScan();
    }

    public void scanImage(String path)
    {
        decodeImage(path);
    }
}
