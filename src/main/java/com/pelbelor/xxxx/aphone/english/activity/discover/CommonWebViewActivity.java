/*
 * Shows a web page in a progress web view with an optional title bar, and turns the page's
 * requests for photos, video recording, video upload and fullscreen video into native actions.
 * Results go back to the page through pending file chooser callbacks or by running JavaScript
 * functions the page named. The intent built by start carries the URL and the title-bar flag.
 * onCreate injects views, registers with EventBus, attaches listeners and then loads the page.
 * EventBus events set a page-defined back handler, queue a result to send on resume, close the
 * screen on logout, or open the member card screen after a camera permission check.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.event.Bounds;
import com.pelbelor.xxxx.aphone.event.CancelEvent;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.english.entity.WebUploadEntity;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.math.practice.PracticeType;
import com.pelbelor.xxxx.aphone.personal.activity.MemberCardActivity;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.AvatarPicker;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import de.greenrobot.event.EventBus;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.utils.LogUtil;

public class CommonWebViewActivity extends StatisticsBaseActivity implements AvatarPicker.AvatarCallback {
    /**
     * When a PracticeType event registers this tag, the title-bar back button runs the page's
     * stored script instead of navigating.
     */
    private static final String WEB_TAG_MSG = "K_HTMLBACKSELFCONTROL";
    @ViewInject(R.id.web_view) private ProgressWebView mWebView;
    @ViewInject(R.id.rl_title) private RelativeLayout mRlTitle;
    @ViewInject(R.id.tv_back) private TextView mTvBack;
    @ViewInject(R.id.iv_close) private View mIvClose;
    @ViewInject(R.id.tv_RightTitle) TextView mTvRightTitle;
    @ViewInject(R.id.iv_RightTitle) ImageView mIvRightTitle;
    @ViewInject(R.id.tv_title) private TextView mTvTitle;
    /**
     * Name of the JavaScript function that receives a recorded or chosen video's path; set by the
     * record and album requests and read by getVideo.
     */
    private String openMethod;
    private AvatarPicker mGetPhotoUtil;  //拍照和相册工具类
    /**
     * Single-URI file chooser callback from openFileChooser, used below Lollipop; it is cleared
     * after one result or one cancel.
     */
    private ValueCallback<Uri> mValueCallback4_4;
    /**
     * Multi-URI callback from onShowFileChooser on Lollipop and later; getPhoto or cancel gives it
     * one value and then nulls it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String url;

    private KeyboardHeightAdapter mKeyboardHeightAdapter;
    /** 全屏时视频加载view */
    @ViewInject(R.id.video_fullView) private FrameLayout mVideoFullView;
    // xCustomView为当前的视频VIEW
    private View xCustomView;
    // xCustomViewCallback为视频全屏时的callback,用于控制web页Video的播放状态
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private CustomChromeClient myWebChromeClient;

    private static final int FILE_CHOOSER_RESULT_CODE = 303;
    /**
     * URL that the right title button loads once; onRightTitleAdded sets it and onClick clears it
     * after use.
     */
    private String mRightLoadURL;
    /**
     * Holds the JavaScript function names that receive progress and the result for the current
     * upload.
     */
    private WebUploadEntity uploadEntity;

    /**
     * Any context that is not a BaseActivity, such as an application context, gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside an
     * activity.
     */
    public static void start(Context mContext, String url, boolean needNavigation) {
        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", needNavigation);
        if (!(mContext instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);
        ViewUtils.inject(this);
        // Paired with unregister in onDestroy; the handlers are onEventMainThread methods, so they
        // run on the UI thread.
        EventBus.getDefault().register(this);

        // Listeners are attached before initComponentValue loads the page, so callbacks fired
        // during the first load are handled.
        initComponentEvent();
        initComponentValue();
    }

    @Override public void initComponentEvent() {
        mTvBack.setOnClickListener(this);
        mWebView.setOnErrorExitActivity(this);
        mIvClose.setOnClickListener(this);
        mTvRightTitle.setOnClickListener(this);

        mWebView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageLoaded(WebView arg0, String arg1) {

            }

            @Override
            public void onTitleChanged(WebView view, String mTitle) {
                if (!CommonUtils.isEmpty((Object) mTitle)) {
                    mTvTitle.setText(mTitle);
                }

                // url is set in initComponentValue before loadPage, so it is non-empty or empty
                // here but never null. On the member page the right title is shown with empty
                // text, and clicking it opens customer service in onClick.
                if (url.contains(AppConfig.MEMBER_PAGE_URL)) {
                    mTvRightTitle.setVisibility(View.VISIBLE);
                    mTvRightTitle.setText("");
                }
            }

            @Override
            public void onRightTitleAdded(WebView webView, String quesNum, String loadURL) {
                Logger.debugDefault("yy----web RightTitle CommonWebViewActivity:" + quesNum + "\t\tloadUrl:" + loadURL);
                if (CommonWebViewActivity.this.url.contains(AppConfig.MEMBER_PAGE_URL)) {
                    mTvRightTitle.setVisibility(View.VISIBLE);
                    mTvRightTitle.setText("");
                } else {
                    if (!TextUtils.isEmpty(quesNum)) {
                        // A value starting with a web scheme is treated as an icon URL and loaded
                        // into the image view, while the text view gets three spaces and stays
                        // visible beside it. Plain text is shown without the image, and an empty
                        // value hides both.
                        if (quesNum.contains("http://") || quesNum.contains("https://")) {
                            Glide.with(CommonWebViewActivity.this).load(quesNum).into(mIvRightTitle);
                            mIvRightTitle.setVisibility(View.VISIBLE);
                            mTvRightTitle.setText("   ");
                            mTvRightTitle.setVisibility(View.VISIBLE);
                        } else {
                            mTvRightTitle.setText(quesNum);
                            mTvRightTitle.setVisibility(View.VISIBLE);
                            mIvRightTitle.setVisibility(View.GONE);
                        }
                    } else {
                        mTvRightTitle.setText("");
                        mTvRightTitle.setVisibility(View.GONE);
                        mIvRightTitle.setVisibility(View.GONE);
                    }

                    // Stored even when loadURL is null or empty; onClick ignores an empty value.
                    mRightLoadURL = loadURL;
                }
            }

            @Override
            public void onAppTaskRequested() {
                OralTaskDialogFragment oralTeachingMaterialFragment = new OralTaskDialogFragment();
                oralTeachingMaterialFragment.showWithTitle(CommonWebViewActivity.this, "");
            }
        });
        mWebView.setVideoRecordListener(new ProgressWebView.VideoRecordListener() {
            @Override
            public void onVideoRecordRequested(int maxSeconds, String openMethodName) {
                // The function name is kept so getVideo can hand the recorded file's path back to
                // the page.
                if (mGetPhotoUtil != null) {
                    mGetPhotoUtil.setMaxDuration(maxSeconds);
                    openMethod = openMethodName;
                    mGetPhotoUtil.startRecorder();
                }
            }

            @Override
            public void onVideoAlbumRequested(int maxSeconds, String openMethodName) {
                if (mGetPhotoUtil != null) {
                    mGetPhotoUtil.setMaxDuration(maxSeconds);
                    openMethod = openMethodName;
                    mGetPhotoUtil.chooseSource(1);
                }
            }

            @Override
            public void onUploadTaskRequested(WebUploadEntity videoUploadEntity) {
                // Saved before the null check so the progress and success callbacks can find the
                // page's function names.
                uploadEntity = videoUploadEntity;
                if (mGetPhotoUtil != null && uploadEntity != null) {
                    mGetPhotoUtil.checkAndUploadVideo(uploadEntity.path);
                }
            }
        });
    }

    @Override public void initComponentValue() {
        mKeyboardHeightAdapter = KeyboardHeightAdapter.create(this);
        mGetPhotoUtil = new AvatarPicker(this, 100);
        mGetPhotoUtil.setCallback(this);
        myWebChromeClient = new CustomChromeClient();
        mWebView.setWebChromeClient(myWebChromeClient);
        // The close button stays hidden until back navigation within the page history reveals it.
        mIvClose.setVisibility(View.INVISIBLE);

        url = getIntent().getStringExtra("URL");
        // Defaults to true, so callers that omit the extra get the title bar.
        boolean needNavigation = getIntent().getBooleanExtra("NEED_NAVIGATION", true);
        // A missing URL becomes empty, so the url.contains calls in the listeners and onClick
        // never see null.
        if (url == null)
            url = "";

        if (needNavigation) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
        mWebView.loadPage(url);
    }

    @Override @SuppressLint("NewApi") public void onPause() {
        super.onPause();
        // Pauses the web view together with the activity; onResume resumes it under the same
        // condition.
        if (Build.VERSION.SDK_INT > 11 && mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopAudio();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_back:// 返回键
                // A back handler registered by the page takes priority over history navigation and
                // over the stored return page.
                if (handleSelfControlBack()) {
                    break;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    // After the user goes back within history, the close button appears so the
                    // whole screen can be left in one tap.
                    mIvClose.setVisibility(View.VISIBLE);
                } else {
                    // A stored return page above 0 sends the app back to that page, and the key is
                    // reset to 0 so it applies only once. A value of 0 finishes the activity.
                    int returnPage = PreferenceKeys.getInt(this, "KEY_RETURN_PAGE", 0);
                    if (returnPage > 0) {
                        AppContext.getInstance().backToPage(returnPage);
                        PreferenceKeys.putInt(this, "KEY_RETURN_PAGE", 0);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_RightTitle:
                // On the member page the button opens customer service. Elsewhere it loads
                // mRightLoadURL once and clears it, so a second click does nothing until the page
                // supplies a new URL.
                if (url.contains(AppConfig.MEMBER_PAGE_URL)) {
                    Unicorn.openServiceActivity(this, QiyuServiceHelper.getServiceName(),
                        QiyuServiceHelper.buildConsultSource(this, 3));
                } else {
                    if (!TextUtils.isEmpty(mRightLoadURL)) {
                        mWebView.loadUrl(mRightLoadURL);
                        mRightLoadURL = null;
                    }
                }
                break;

        }
    }

    /**
     * xCustomView is non-null only while fullscreen video is attached to mVideoFullView.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        myWebChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hardware back leaves fullscreen first, then steps back in history, then falls back to the
     * default. Unlike the title-bar back, it ignores the page's back handler and the stored return
     * page.
     */
    @Override public void onBackPressed() {
        if (inCustomView()) {
            hideCustomView();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override @SuppressLint("NewApi") protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11 && mWebView != null) {
            mWebView.onResume();
        }

        // mOrchard is set by a Bounds event with flags 100 and sent on the next resume.
        // sendGardenFruitResult then clears it, so each result is delivered once.
        if (mOrchard != null)
            switch (mOrchard.flags) {
            case 100:
                sendGardenFruitResult();
                break;
            }
    }

    /**
     * Builds a call from the three fields in order. For example, width 3, height 5 and depth 2
     * give javascript:gardenReceiveFruitWithResult(3,5,2).
     */
    private void sendGardenFruitResult() {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:gardenReceiveFruitWithResult(");
        sb.append(mOrchard.width).append(",");
        sb.append(mOrchard.height).append(",");
        sb.append(mOrchard.depth);
        sb.append(")");
        LogUtil.debug(sb.toString());
        mWebView.loadUrlDirect(sb.toString());

        mOrchard = null;
    }

    /**
     * Chrome client that swaps the web view for fullscreen video, answers file input requests
     * through AvatarPicker, and drives the page progress bar.
     */
    public class CustomChromeClient extends WebChromeClient {
        private ProgressBar mProgressBar;

        /**
         * The orientation and web view visibility change before the duplicate check. If a
         * fullscreen view is already shown, the new request is dismissed through its own callback
         * and the existing view stays.
         */
        @Override public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);

            // 如果已有全屏视图，立即结束本次请求
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mVideoFullView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            mVideoFullView.setVisibility(View.VISIBLE);

            //当显示全屏播放布局的时候，禁止键盘高度适配，以防闪动
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mKeyboardHeightAdapter.removeLayoutListener();
                }
            });
        }

        /**
         * Returns early when no fullscreen view is shown, so hideCustomView and a second hide
         * request do nothing.
         */
        @Override public void onHideCustomView() {

            if (xCustomView == null)
                return;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            mVideoFullView.removeView(xCustomView);
            xCustomView = null;
            mVideoFullView.setVisibility(View.GONE);
            // Notifying the saved callback lets the page's video leave its fullscreen state.
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);

            //隐藏全屏播放布局后，恢复键盘高度适配
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mKeyboardHeightAdapter.addLayoutListener();
                }
            });
        }

        /**
         * Returning true tells the WebView that the app owns the chooser and will call
         * filePathCallback. A video accept type is cancelled at once with a null value, so the
         * page is not left waiting; other types open the photo picker.
         */
        @SuppressLint("NewApi") @Override public boolean onShowFileChooser(WebView webView,
                                                                            ValueCallback<Uri[]> filePathCallback,
                                                                            FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;

            String[] accept = fileChooserParams.getAcceptTypes();
            if (!accept[0].contains("video"))
                mGetPhotoUtil.show();
            else
                cancel();
            return true;
        }

        /**
         * Not an override: older WebViews call this method by name for file inputs. It follows the
         * same video rule as onShowFileChooser but stores the single-URI callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            LogUtil.debug("uploadFile:" + (uploadFile == null));
            mValueCallback4_4 = uploadFile;
            if (!acceptType.contains("video"))
                mGetPhotoUtil.show();
            else
                cancel();
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
            // The bar is fetched from the view on the first callback, which requires the view to
            // be a ProgressWebView.
            if (mProgressBar == null) {
                mProgressBar = ((ProgressWebView) view).getProgressbar();
            }
            // At 100 the bar is hidden. Any lower value, such as 10 when a new navigation starts,
            // shows it again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Every result goes to the picker, the share SDK and the web view in turn; each receiver is
     * passed the request code along with the result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGetPhotoUtil.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 matches the camera permission request made in the CancelEvent handler; a grant
        // opens the member card screen. All other codes go to the picker.
        if (requestCode == 12) {
            if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
                MemberCardActivity.start(this);
            }
        }else{
            mGetPhotoUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override public void uploadSuccess(Bitmap bitmap, UploadAvatarEntity uploadAvatarEntity) {

    }

    /**
     * Delivers the picked image URI to whichever chooser callback this API level uses, then clears
     * it so the chooser completes once.
     */
    @Override public void getPhoto(Bitmap map, Uri uri) {
        Logger.debugDefault("getPhoto uri:" + uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallback != null)
                mFilePathCallback.onReceiveValue(new Uri[] {uri});
            mFilePathCallback = null;
        } else {
            if (mValueCallback4_4 != null) {
                mValueCallback4_4.onReceiveValue(uri);
            }
            mValueCallback4_4 = null;
        }
    }

    /**
     * Calls the saved function with the quoted path. For example, openMethod onVideo and path
     * /a.mp4 give javascript:onVideo("/a.mp4").
     */
    @Override public void getVideo(String filePath) {
        if (!TextUtils.isEmpty(openMethod)) {
            mWebView.loadUrl("javascript:" + openMethod + "(\"" + filePath + "\")");
        }
    }

    /**
     * Reports progress to the page's function, so progress 40 runs javascript:fn(40) for a
     * function named fn.
     */
    @Override public void uploadVideoProgress(int progress) {
        Logger.debugDefault("yy-------progress:" + progress);
        if (uploadEntity != null) {
            mWebView.loadUrl("javascript:" + uploadEntity.progressCallbackFunction + "(" + progress + ")");
        }
    }

    /**
     * The trimmed result is wrapped in single quotes and passed as a string argument to the page's
     * result function.
     */
    @Override public void uploadVideoSuccess(String uploadResult) {
        if (uploadEntity != null && !TextUtils.isEmpty(uploadResult)) {
            String url = "javascript:" + uploadEntity.resultCallbackFunction + "(" + "'" + uploadResult.trim() + "')";
            Logger.debugDefault("yy-----upload url:" + url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Gives the pending chooser a null value, which ends the request so the page can open it
     * again. On Lollipop and later with no multi callback pending, the single-URI callback is
     * checked instead.
     */
    @Override public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        } else if (mValueCallback4_4 != null) {
            mValueCallback4_4.onReceiveValue(null);
            mValueCallback4_4 = null;
        }
    }

    /**
     * 当显示全屏播放布局的时候，便于防止键盘适配的闪动问题，
     * 此处重写键盘适配
     */
    public static class KeyboardHeightAdapter{
    
        /**
         * First child of android.R.id.content, the root of the layout set by setContentView; its
         * height is what gets adjusted.
         */
        private View mContentView;
        private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
        /**
         * Starts at 0, so the first layout pass always computes a height.
         */
        private int mLastVisibleHeight;
        private FrameLayout.LayoutParams mContentLayoutParams;

        /**
         * Needs setContentView to have run and the root's layout params to be FrameLayout params;
         * the listener is active from construction.
         */
        private KeyboardHeightAdapter(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mContentView = content.getChildAt(0);
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            };
            addLayoutListener();
            mContentLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        }

        public static KeyboardHeightAdapter create(Activity activity) {
            return new KeyboardHeightAdapter(activity);
        }

        /**
         * Private, but still callable from the enclosing activity because the class is nested.
         * Used to pause resizing while fullscreen video is shown.
         */
        private void removeLayoutListener() {
            if (mLayoutListener != null) {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
        }

        public void addLayoutListener() {
            if (mLayoutListener != null) {
                mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            }
        }

        /**
         * Recomputes only when the visible height changes. With root 1920 and visible 1100, the
         * gap of 820 exceeds 480, so the content height becomes 1100. With visible 1800, the gap
         * of 120 is below the threshold, so the height is reset to 1920.
         */
        private void adjustContentHeight() {
            int currentVisibleHeight = getVisibleHeight();
            if (currentVisibleHeight != mLastVisibleHeight) {


                int rootHeight = mContentView.getRootView().getHeight();
                int heightDist = rootHeight - currentVisibleHeight;

                // A gap larger than a quarter of the root height counts as a keyboard; smaller
                // gaps, such as system bars, keep the full height.
                if (heightDist > (rootHeight / 4)) {
                    mContentLayoutParams.height = rootHeight - heightDist;
                } else {
                    mContentLayoutParams.height = rootHeight;
                }
                mContentView.requestLayout();
                mLastVisibleHeight = currentVisibleHeight;
            }
        }

        /**
         * The window's visible display frame leaves out the areas covered by the keyboard and
         * system bars, so its height shrinks when the keyboard opens.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            mContentView.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }

    }

    /**
     * ************************************
     * LoginEvent事件更新 *
     *
     * @param event * 事件封装类 ************************************* *
     */
    public void onEventMainThread(LoginEvent event) {
        // Only LOGIN_OUT has an effect; it closes this screen when the user logs out.
        switch (event.type) {
            default:
                break;
            case LOGIN_OUT:// 用户退出，关闭当前页面
                finish();
                break;
        }
    }

    private String webMethod;
    private String mRegistTag;

    /**
     * Runs only when the registered tag equals WEB_TAG_MSG and a script is stored. The script is
     * loaded as a URL, and true stops the normal back handling.
     */
    private boolean handleSelfControlBack() {
        if (!TextUtils.isEmpty(mRegistTag) && mRegistTag.equals(WEB_TAG_MSG) && !TextUtils.isEmpty(webMethod)) {
            mWebView.loadUrl(webMethod);
            return true;
        }
        return false;
    }

    /**
     * 给H5页面注册一个方法，当点击返回按钮时回调这个方法。方法由H5提供
     */
    public void onEventMainThread(PracticeType event) {
        // Value 3 registers event.text as the tag. Value 2 with tag WEB_TAG_MSG stores event.hint
        // as the back script. Value 2 with a tag that equals the registered tag loads event.hint
        // at once, if it is non-empty.
        switch (event.value) {
            default:
                break;
            case 3:
                mRegistTag = event.text;
                break;

            case 2:
                String tag = event.text;
                String method = event.hint;

                if (!TextUtils.isEmpty(tag) && tag.equals(WEB_TAG_MSG)) {
                    webMethod = method;
                    break;
                }

                if (mWebView != null && !TextUtils.isEmpty(tag) && tag.equals(mRegistTag)
                    && !TextUtils.isEmpty(method)) {
                    mWebView.loadUrl(method);
                }
                break;
        }
    }

    /**
     * Pending event held until the next onResume sends its fields to the page.
     */
    private Bounds mOrchard;

    /**
     * 接收果园事件，页面恢复时将水果结果回传给H5
     */
    public void onEventMainThread(Bounds event) {
        // Only flags 100 is stored; a later event replaces an earlier one that was not yet sent.
        switch (event.flags) {
            default:
                break;
            case 100:
                mOrchard = event;
                break;
        }
    }

    /**
     * 有相机权限时打开会员卡界面，否则申请权限
     */
    public void onEventMainThread(CancelEvent event) {
            // android 6.0 检测相机权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 已赋予权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    MemberCardActivity.start(this);
                } else {
                    // Requests the camera permission with code 12; onRequestPermissionsResult
                    // opens the member card screen if the permission is granted.
                    CameraUtils.showPermissionDialog(this, 12, new String[]{Manifest.permission.CAMERA});
                }
            } else {
                // Below Android 6.0, permissions are granted at install, so the screen opens
                // directly.
                MemberCardActivity.start(this);
            }

    }
}
