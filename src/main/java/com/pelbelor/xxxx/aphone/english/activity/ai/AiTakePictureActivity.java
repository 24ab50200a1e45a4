/*
 * Runs a camera screen for several AI features: QR scanning, English and math homework correction,
 * question search and English handwriting correction. The user picks a feature from tabs or by
 * swiping sideways. The starting tab comes from the AiParaEntity in the launch intent. Each switch
 * method rewrites that entity's subject and function ids, restyles the tabs, shows or hides the
 * scan overlay and sets mode. A shutter press or an album pick hands the image to
 * CameraUtils.saveImage under CameraUtils.picturePath, and handleCaptured then routes it by mode
 * to the QR scanner, the search screen or the upload screen, passing the shared entity along.
 * QRScanControl supplies the camera, which is opened in onStart after permission checks and
 * stopped in onStop.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AiUserGuideDialog;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ai.CameraGridTextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UriUtil;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;
import com.pelbelor.xxxx.aphone.util.ocr.QRScanControl;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class AiTakePictureActivity extends BaseActivity {
    /**
     * Key of the serialized AiParaEntity inside the intent's "bundle" extra; start writes it and
     * handleIntent reads it.
     */
    public static final String KEY_TAKE_PICTURE = "AI_PARA_KEY_TAKE_PICTURE";

    /**
     * 拍照页的模式
     */
    public static final int MODE_QR_SCAN = 1;
    public static final int MODE_ENGLISH_BOOK = 2;
    public static final int MODE_MATH = 3;
    public static final int MODE_OCR_SEARCH = 4;
    public static final int MODE_WORD_HAND = 5;

    /**
     * Request code sent with the album picker intent.
     */
    private static final int REQUEST_PICK_IMAGE = 20;

    @ViewInject(R.id.tv_album)
    ImageView albumView;
    @ViewInject(R.id.iv_take_picture)
    ImageView takePictureView;
    @ViewInject(R.id.iv_light)
    ImageView lightView;
    @ViewInject(R.id.tv_back)
    ImageView backView;
    @ViewInject(R.id.tv_example)
    ImageView exampleView;
    @ViewInject(R.id.tv_example_bubble)
    TextView exampleBubbleView;
    @ViewInject(R.id.tv_photo_hint)
    CameraGridTextView photoHintView;

    @ViewInject(R.id.tv_book_correct)
    AppCompatTextView bookCorrectView;// 英语批改
    @ViewInject(R.id.tv_math_mouth)
    AppCompatTextView mathMouthView;
    @ViewInject(R.id.tv_ocr_search)
    AppCompatTextView ocrSearchView;
    @ViewInject(R.id.tv_scan)
    AppCompatTextView scanView;
    @ViewInject(R.id.rl_scan)
    RelativeLayout scanLayout;

    @ViewInject(R.id.tv_history)
    AppCompatTextView historyView;
    @ViewInject(R.id.ll_bottom_control)
    LinearLayout bottomControlLayout;

    @ViewInject(R.id.nsv)
    HorizontalScrollView scrollView;
    @ViewInject(R.id.ll_content)
    LinearLayout contentLayout;
    @ViewInject(R.id.ll_example)
    LinearLayout exampleLayout;
    @ViewInject(R.id.iv_scan)
    ImageView scanImageView;

    @ViewInject(R.id.left)
    View leftView;
    @ViewInject(R.id.right)
    View rightView;
    @ViewInject(R.id.top)
    View topView;
    @ViewInject(R.id.bottom)
    View bottomView;

    @ViewInject(R.id.ll_scan_hint)
    LinearLayout scanHintLayout;

    /**
     * Raw X of the last ACTION_DOWN, compared with the ACTION_UP position in dispatchTouchEvent to
     * detect a swipe.
     */
    private float touchDownX;
    /**
     * Timer that hides the example bubble without user action; onDestroy cancels it.
     */
    private CountDownTimer hintTimer;
    /**
     * Cached in initComponentValue; scrollTabIntoView uses it to find the horizontal centre of the
     * screen.
     */
    private int screenWidth;

    // 当前扫码控制器
    private QRScanControl scanControl;
    /**
     * Shared parameters of the session: handleIntent sets them from the intent, the switch methods
     * overwrite subjectId and funcId, and the object is passed to the history and upload screens.
     */
    private AiParaEntity paraEntity;

    // 当前模式 1扫一扫 2英语批改 3数学批改 4作业搜题 5英语手写批改
    private int mode;

    public int pendingMode = -1;

    /**
     * Wraps the entity in a Bundle under KEY_TAKE_PICTURE inside the "bundle" extra, which is the
     * layout handleIntent expects. When the caller is not a BaseActivity, the new-task flag is
     * added, because starting an activity from a context outside an activity needs it.
     */
    public static void start(Context context, AiParaEntity paraEntity) {
        Intent intent = new Intent(context, AiTakePictureActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TAKE_PICTURE, paraEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ai_take_picture_new);
        // Views must be injected before the listeners and sizes below use them. initComponentEvent
        // runs before initComponentValue so that scanControl exists when handleIntent's mode
        // switch calls into it.
        ViewUtils.inject(this);
        SensorsEventTracker.trackTakePictureEnter();
        SensorsEventTracker.trackTakePictureView();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance is reused for a new launch, the tab is chosen again from the new
        // intent's entity.
        handleIntent(intent);
    }

    @Override
    public void initComponentEvent() {
        // The scan controller is built on the scan layout here; the camera itself is opened later,
        // from onStart through checkPermissions.
        scanControl = new QRScanControl(this, scanLayout);
        albumView.setOnClickListener(this);
        takePictureView.setOnClickListener(this);
        backView.setOnClickListener(this);
        exampleView.setOnClickListener(this);
        bookCorrectView.setOnClickListener(this);
        mathMouthView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        ocrSearchView.setOnClickListener(this);
        // Where CommonUtils.shouldHideLight is true, the flash icon is hidden with INVISIBLE, so
        // it keeps its space, and it gets no listener.
        if (CommonUtils.shouldHideLight(getApplicationContext())) {
            lightView.setVisibility(View.INVISIBLE);
            lightView.setOnClickListener(null);
        } else {
            lightView.setVisibility(View.VISIBLE);
            lightView.setOnClickListener(this);
        }
    }

    @Override
    public void initComponentValue() {
        handleIntent(getIntent());
        screenWidth = CommonUtils.getScreenWidth(this);

        // The bubble hides itself only while the per-user flag is unset; once the timer or a tap
        // on the example sets the flag, no timer is started again.
        boolean isClicked = HawkCacheUtil.get(getExampleClickKey(), false);
        if (!isClicked) {
            // The timer runs 3000 ms with 1000 ms ticks, and only onFinish does any work.
            hintTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // This guard skips the flag write and the view change once the activity is
                    // finishing.
                    if (!isFinishing()) {
                        HawkCacheUtil.put(getExampleClickKey(), true);
                        exampleBubbleView.setVisibility(View.INVISIBLE);
                    }
                }
            }.start();
        }

        int screenHeight = CommonUtils.getScreenHeight(this);
        // The top mask gets 37% of the height left after subtracting 255 dp. For example, on a
        // 2000 px screen at density 3, 255 dp is 765 px, which leaves 1235 px, so the top view
        // becomes (int)(1235 * 0.37) = 456 px.
        int realHeight = screenHeight - CommonUtils.dip2px(this, 255.0F);
        int topNewHeight = (int) (realHeight * 0.37f);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        topLayoutParams.height = topNewHeight;
        topView.setLayoutParams(topLayoutParams);
    }

    private void handleIntent(Intent intent) {
        // Without the extra, the previous paraEntity is kept, so a bare intent reapplies the
        // current selection; if there has never been an entity, the method returns and no tab is
        // chosen.
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            paraEntity = (AiParaEntity) bundle.getSerializable(KEY_TAKE_PICTURE);
        }
        if (paraEntity == null) {
            return;
        }
        // 打开扫一扫或是搜题
        if (paraEntity.subjectId == 0) {
            // Subject 0 means no subject, and the function id then chooses between scan and
            // search. Math selects its tab whatever the function id is, while English splits on
            // handwriting versus book. Any other combination leaves mode unchanged, so on first
            // launch it stays 0 and matches no MODE constant.
            if (paraEntity.funcId == AiFuncEnum.QR_SCAN.getAiFunId()) {
                switchToQrScan();
            } else if (paraEntity.funcId == AiFuncEnum.OCR_SEARCH_QUESTION.getAiFunId()) {
                switchToOcrSearch();
            }
        } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            switchToMath();
        } else if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                switchToWordHand();
            } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) {
                switchToEnglishBook();
            }
        }
    }

    public void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each button except back is guarded by CommonUtils.isFastClick with its own id and a 1000
        // ms window (500 ms for the light). Tab buttons are also skipped when already selected, so
        // a repeat tap does not run the switch again.
        switch (v.getId()) {
            // 返回
            case R.id.tv_back:
                finish();
                break;
            // 扫一扫
            case R.id.tv_scan:
                if (!CommonUtils.isFastClick(R.id.tv_scan, 1000L) && !scanView.isSelected()) {
                    switchToQrScan();
                }
                break;
            // 打开相册
            case R.id.tv_album:
                if (!CommonUtils.isFastClick(R.id.tv_album, 1000L)) {
                    // 检没有权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below Android M, storage permission is granted at install, so the picker
                        // opens directly. Otherwise a missing read permission is requested with
                        // code 11, which onRequestPermissionsResult maps back to
                        // pickImageFromAlbum.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            String[] deniedPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                            CameraUtils.requestPermissions(this, 11, deniedPermissions);
                        } else {
                            pickImageFromAlbum();
                        }
                    } else {
                        pickImageFromAlbum();
                    }
                }
                break;
            case R.id.iv_take_picture:
                if (!CommonUtils.isFastClick(R.id.iv_take_picture, 1000L)) {
                    try {
                        // The camera stops its preview after takePicture, so the callback restarts
                        // it before passing the JPEG bytes to CameraUtils.saveImage and calling
                        // handleCaptured(true).
                        scanControl.getCamera().takePicture(null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                // 重新打开预览
                                scanControl.getCamera().startPreview();
                                CameraUtils.saveImage(data, null, CameraUtils.picturePath);
                                handleCaptured(true);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
                break;
            // 范例
            case R.id.tv_example:
                if (!CommonUtils.isFastClick(R.id.tv_example, 1000L)) {
                    showUserGuide();
                }
                break;
            // 灯光
            case R.id.iv_light:
                if (!CommonUtils.isFastClick(R.id.iv_light, 500L)) {
                    if (scanControl != null) {
                        scanControl.toggleLight(lightView);
                    }
                }
                break;
            case R.id.tv_history: {
                if (!CommonUtils.isFastClick(R.id.tv_history, 1000L)) {
                    // History opens with the current paraEntity, so it reflects whichever tab is
                    // selected.
                    AIHistoryActivity.start(this, paraEntity);
                }
                break;
            }
            // 英语批改
            case R.id.tv_book_correct:
                if (!CommonUtils.isFastClick(R.id.tv_book_correct, 1000L) && !bookCorrectView.isSelected()) {
                    switchToEnglishBook();
                }
                break;
            // 数学批改
            case R.id.tv_math_mouth:
                if (!CommonUtils.isFastClick(R.id.tv_math_mouth, 1000L) && !mathMouthView.isSelected()) {
                    switchToMath();
                }
                break;
            // 作业搜题
            case R.id.tv_ocr_search:
                if (!CommonUtils.isFastClick(R.id.tv_ocr_search, 1000L) && !ocrSearchView.isSelected()) {
                    switchToOcrSearch();
                }
                break;
        }
        // Tracking runs after the switch for every click, including the ones that the fast-click
        // guard ignored.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openUpload() {
        // Upload opens with the paraEntity that the switch methods rewrote, and this screen
        // finishes, so going back from upload does not return here.
        SensorsEventTracker.trackUploadSource("");
        AiUploadActivity.start(this, paraEntity);
        finish();
    }

    /**
     * 权限请求需要返回的结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Requests are handled only when CameraUtils.checkPermissionResult accepts the grant
        // results. Code 10 comes from checkPermissions and code 11 from the album button.
        if (CameraUtils.checkPermissionResult(this, requestCode, grantResults)) {
            switch (requestCode) {
                // 初始化摄像头的请求
                case 10:
                    if (scanControl != null) {
                        scanControl.openCamera();
                    }
                    break;
                case 11:
                    pickImageFromAlbum();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // These flags are reapplied on every focus gain. IMMERSIVE_STICKY exists only from
            // KITKAT, so older versions get the same flags without it.
            getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is treated as an album pick. The URI is resolved to a file path
        // and handed to saveImage with the same picturePath the shutter uses, then routed with
        // fromCamera false so the search shoot event is not tracked.
        if (resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String path = UriUtil.getPath(this, uri);
            CameraUtils.saveImage(null, path, CameraUtils.picturePath);
            handleCaptured(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the controller here, and cancelling the timer, keeps the timer's onFinish from
        // running after destroy.
        if (scanControl != null) {
            scanControl.release();
        }
        if (hintTimer != null) {
            hintTimer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handwriting mode hides the tab strip, so swipes are not interpreted there.
        if (mode == MODE_WORD_HAND) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float downUpX = ev.getRawX();
                // A positive diff means the finger moved left. For example, down at 800 and up at
                // 550 gives a diff of 250, which is over the 200 px threshold: scan moves to
                // English, English to math and math to search, while search is the right end and
                // does nothing.
                float diff = touchDownX - downUpX;
                // 向左滑动
                if (diff > 0f && diff > 200.0) {
                    if (mode == MODE_QR_SCAN) {
                        switchToEnglishBook();
                    } else if (mode == MODE_ENGLISH_BOOK) {
                        switchToMath();
                    } else if (mode == MODE_MATH) {
                        switchToOcrSearch();
                    }
                }
                // 向右滑动
                if (diff < 0f && Math.abs(diff) > 200.0f) {
                    // A rightward swipe walks the same order backwards and stops at scan. The
                    // event always goes on to super, so the touched child still receives it.
                    if (mode == MODE_OCR_SEARCH) {
                        switchToMath();
                    } else if (mode == MODE_MATH) {
                        switchToEnglishBook();
                    } else if (mode == MODE_ENGLISH_BOOK) {
                        switchToQrScan();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 打开扫一扫页面
     */
    private void switchToQrScan() {
        // Each switch follows the same order: tell the controller whether it scans, rewrite
        // paraEntity, restyle the four tabs and centre the chosen one, set mode and visibility,
        // refresh the bubble, then show or hide the scan overlay. Scan mode hides the shutter and
        // history, and it is the only mode that shows the overlay.
        if (scanControl != null) {
            scanControl.setQrScanMode(true);
        }

        paraEntity.subjectId = 0;
        paraEntity.funcId = AiFuncEnum.QR_SCAN.getAiFunId();
        setTabSelected(scanView, true);
        setTabSelected(bookCorrectView, false);
        setTabSelected(mathMouthView, false);
        setTabSelected(ocrSearchView, false);
        scrollTabIntoView(scanView);

        mode = MODE_QR_SCAN;
        takePictureView.setVisibility(View.INVISIBLE);
        historyView.setVisibility(View.GONE);
        photoHintView.setVisibility(View.GONE);
        bottomControlLayout.setVisibility(View.VISIBLE);

        updateExampleBubble();

        showControls();
    }

    /**
     * 打开英语批改
     */
    private void switchToEnglishBook() {
        // English correction stores the English subject with the book function for the upload
        // screen and hides the scan overlay.
        if (scanControl != null) {
            scanControl.setQrScanMode(false);
        }

        paraEntity.subjectId = SubjectEnum.ENGLISH.getSubjectId();
        paraEntity.funcId = AiFuncEnum.ENGLISH_BOOK.getAiFunId();

        setTabSelected(scanView, false);
        setTabSelected(bookCorrectView, true);
        setTabSelected(mathMouthView, false);
        setTabSelected(ocrSearchView, false);
        scrollTabIntoView(bookCorrectView);

        mode = MODE_ENGLISH_BOOK;
        takePictureView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.VISIBLE);
        photoHintView.setVisibility(View.VISIBLE);
        photoHintView.setText("请竖屏正对作业，整页要拍全拍清晰");
        bottomControlLayout.setVisibility(View.VISIBLE);

        updateExampleBubble();

        hideControls();
    }

    /**
     * 打开数学批改
     */
    private void switchToMath() {
        // Math correction stores SubjectEnum.MATH with AiFuncEnum.MATH_MOUTH_WRITE_AND_BOOK, and
        // history stays visible.
        if (scanControl != null) {
            scanControl.setQrScanMode(false);
        }

        paraEntity.subjectId = SubjectEnum.MATH.getSubjectId();
        paraEntity.funcId = AiFuncEnum.MATH_MOUTH_WRITE_AND_BOOK.getAiFunId();

        setTabSelected(scanView, false);
        setTabSelected(bookCorrectView, false);
        setTabSelected(mathMouthView, true);
        setTabSelected(ocrSearchView, false);
        scrollTabIntoView(mathMouthView);

        mode = MODE_MATH;
        takePictureView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.VISIBLE);
        photoHintView.setVisibility(View.VISIBLE);
        photoHintView.setText("请竖屏正对作业，整页要拍全拍清晰");
        bottomControlLayout.setVisibility(View.VISIBLE);

        updateExampleBubble();

        hideControls();
    }

    /**
     * 打开作业搜题
     */
    private void switchToOcrSearch() {
        // Search stores subject 0 and hides history with INVISIBLE, so the bottom row keeps its
        // space; it also fires an extra tab-tracking event.
        if (scanControl != null) {
            scanControl.setQrScanMode(false);
        }

        paraEntity.subjectId = 0;
        paraEntity.funcId = AiFuncEnum.OCR_SEARCH_QUESTION.getAiFunId();
        setTabSelected(scanView, false);
        setTabSelected(bookCorrectView, false);
        setTabSelected(mathMouthView, false);
        setTabSelected(ocrSearchView, true);
        scrollTabIntoView(ocrSearchView);

        mode = MODE_OCR_SEARCH;
        takePictureView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        photoHintView.setVisibility(View.VISIBLE);
        photoHintView.setText("请竖屏正对作业，一次只搜一道完整题");
        bottomControlLayout.setVisibility(View.VISIBLE);

        updateExampleBubble();

        hideControls();

        // 神策埋点
        SensorsEventTracker.trackOcrSearchTab();
    }

    /**
     * 英语手写批改
     */
    private void switchToWordHand() {
        // Handwriting leaves paraEntity as handleIntent set it and hides the tab strip and the
        // example, so no other tab can be reached from here.
        if (scanControl != null) {
            scanControl.setQrScanMode(false);
        }

        mode = MODE_WORD_HAND;
        takePictureView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        photoHintView.setVisibility(View.VISIBLE);
        photoHintView.setText("请竖屏正对作业，整页要拍全拍清晰");
        bottomControlLayout.setVisibility(View.VISIBLE);

        scrollView.setVisibility(View.INVISIBLE);
        exampleLayout.setVisibility(View.INVISIBLE);

        hideControls();
    }

    /**
     * 设置Tab是不是选中状态
     */
    private void setTabSelected(TextView textView, boolean selected) {
        // The selected flag drives the tab's drawable state and is what the isSelected checks in
        // onClick read; the text colour switches between white and ai_tab_text_color.
        if (selected) {
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            textView.setSelected(false);
            textView.setTextColor(ContextCompat.getColor(this, R.color.ai_tab_text_color));
        }
    }

    /**
     * 拍照或是选择图像后的处理
     */
    private void handleCaptured(boolean fromCamera) {
        // Routes the image by mode: QR scan passes picturePath to scanControl.scanImage and stays
        // on this screen, search opens AiSearchQuesActivity without finishing, and the three
        // correction modes go to openUpload. fromCamera only affects the search shoot tracking,
        // and a mode of 0 does nothing.
        switch (mode) {
            case MODE_QR_SCAN:
                if (scanControl != null) {
                    scanControl.scanImage(CameraUtils.picturePath);
                }
                break;
            case MODE_OCR_SEARCH:
                if (fromCamera) {
                    SensorsEventTracker.trackOcrSearchShoot();
                }
                AiSearchQuesActivity.start(this);
                break;
            case MODE_ENGLISH_BOOK:
                openUpload();
                break;
            case MODE_MATH:
                openUpload();
                break;
            case MODE_WORD_HAND:
                openUpload();
                break;
            default:
                break;
        }
    }

    /**
     * 滚动TAB 到屏幕中间
     */
    private void scrollTabIntoView(final AppCompatTextView textView) {
        // The work is posted so that the tab's measured width and screen position are read after
        // layout.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // Tab的宽度
                final int tabWidth = textView.getMeasuredWidth();
                int location[] = new int[2];
                textView.getLocationOnScreen(location);
                // Tab中间位置
                int tabXInScreen = location[0] + tabWidth / 2;
                // 屏幕中间位置
                final int centerX = screenWidth / 2;
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                int currentLeftMargin = layoutParams.leftMargin;
                // Both branches shift the margin by centerX minus the tab centre. For example,
                // screenWidth 1080 gives centerX 540; a 200 px tab at x 700 has its centre at 800,
                // so a margin of 0 animates to -260 over 300 ms, bringing that centre to 540.
                int endValue;
                if (tabXInScreen > centerX) {
                    // tab 处于右侧，需要向左移动到屏幕中间
                    endValue = currentLeftMargin - (tabXInScreen - centerX);
                } else {
                    // tab 处于左侧，需要向右移动到屏幕中间
                    endValue = centerX - tabXInScreen + currentLeftMargin;
                }
                ValueAnimator animator = ValueAnimator.ofInt(currentLeftMargin, endValue);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int currentValue = (Integer) valueAnimator.getAnimatedValue();
                        layoutParams.leftMargin = currentValue;
                        // Setting the params again makes the view lay out anew, so each animated
                        // margin takes effect.
                        contentLayout.setLayoutParams(layoutParams);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * 隐藏扫描区域
     */
    private void hideControls() {
        // Stops the scan animation and hides the scan frame, the four mask views around it and the
        // scan hint.
        if (scanControl != null) {
            scanControl.stopScanAnimation();
        }
        scanImageView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        scanHintLayout.setVisibility(View.GONE);
    }

    /**
     * 显示扫描区域
     */
    private void showControls() {
        if (scanControl != null) {
            scanControl.startScanAnimation();
        }
        scanImageView.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        scanHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a back camera, only a toast is shown. Otherwise the camera opens on each start,
        // which pairs with stopCamera in onStop.
        if (!CameraUtils.hasBackCamera()) {
            toast("没有检查到后置摄像头");
        } else {
            checkPermissions();
        }
    }

    public void checkPermissions() {
        // Below Android M both permissions are granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (scanControl != null) {
                scanControl.openCamera();
            }
        } else {
            // 写权限和相机权限
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Only the missing permissions are requested, with code 10; once they are granted,
            // onRequestPermissionsResult opens the camera.
            List<String> deniedPermissions = new ArrayList<>();
            // 检查相机权限
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.CAMERA);
            }
            // 未获得WRITE_EXTERNAL_STORAGE权限
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (deniedPermissions.isEmpty()) {
                // 权限都已获得，则直接启动摄像头
                if (scanControl != null) {
                    scanControl.openCamera();
                }
            } else {
                // 申请缺少的权限
                String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                CameraUtils.requestPermissions(AiTakePictureActivity.this, 10, permissions);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scanControl != null) {
            scanControl.stopCamera();
        }
    }

    private void showUserGuide() {
        // Tapping the example also sets the per-user flag and hides the bubble, just as the timer
        // does when it ends.
        boolean isClicked = HawkCacheUtil.get(getExampleClickKey(), false);
        if (!isClicked) {
            HawkCacheUtil.put(getExampleClickKey(), true);
            exampleBubbleView.setVisibility(View.INVISIBLE);
        }
        int screenHeight = CommonUtils.getScreenHeight(this);
        // The dialog height scales from screen height, and the image height from that same
        // unrounded product. For a 2000 px screen, height = (int)1343.33 = 1343 and imgHeight =
        // (int)771.47 = 771.
        int height = (int) (screenHeight * 0.6716642F);
        int imgHeight = (int) (0.6716642F * screenHeight * 0.5742972F);
        AiUserGuideDialog.newInstance(imgHeight, height, mode).show(this);
    }

    private String getExampleClickKey() {
        // Prefixing the user id keeps the seen flag per user, so each user id has its own flag.
        return OwnApplicationLike.getUserId() + "ai_example_is_click";
    }

    private void updateExampleBubble() {
        // Every tab switch except handwriting calls this, and the bubble stays visible until the
        // flag is set.
        boolean isClicked = HawkCacheUtil.get(getExampleClickKey(), false);
        if (isClicked) {
            exampleBubbleView.setVisibility(View.INVISIBLE);
        } else {
            exampleBubbleView.setVisibility(View.VISIBLE);
        }
    }
}
