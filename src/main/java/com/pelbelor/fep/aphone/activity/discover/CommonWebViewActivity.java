/*
 * Hosts one web page, given by URL, in a ProgressWebView with an optional title bar, back and
 * close navigation, a right-hand title button and full-screen HTML video. Page callbacks set the
 * title and the right button. When the activity was opened on the pay-center address, the right
 * button opens customer service instead of loading a page link. The activity stays registered with
 * EventBus from onCreate to onDestroy: a logout finishes it, and a type-100 JsCallEvent is stored
 * and sent to the page as a script call on the next onResume. CustomChromeClient moves video views
 * into videoContainer and back, switching the screen orientation as it does.
 */
package com.pelbelor.fep.aphone.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.JsCallEvent;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.fragment.home.OralTaskDialogFragment;
import com.pelbelor.fep.aphone.ui.ProgressWebView;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.ServiceUtil;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.utils.LogUtil;

/**
 * web显示页面
 */
public class CommonWebViewActivity extends BaseActivity {
    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitleView;
    @ViewInject(R.id.rl_title)
    private RelativeLayout titleBar;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.iv_close)
    private View closeView;
    @ViewInject(R.id.web_view)
    private ProgressWebView webView;
    @ViewInject(R.id.video_fullView)
    private FrameLayout videoContainer;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private CustomChromeClient chromeClient;

    private String rightTitleUrl;


    private String url;

    private JsCallEvent pendingEvent;


    /**
     * Any context that is not a zhl.common.base.BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from a non-activity context.
     */
    public static void start(Context ctx, String url, boolean needNavigation) {
        Intent intent = new Intent(ctx, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", needNavigation);
        if (!(ctx instanceof zhl.common.base.BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);
        ViewUtils.inject(this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        bindListeners();
        initData();
    }


    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        webView.setOnErrorExitActivity(this);
        closeView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (!ObjectUtils.isEmpty((Object) title)) {
                    titleView.setText(title);
                }
                // url here is the activity field holding the page the activity was opened with,
                // not the page currently shown.
                if(url.equals("https://parent.edu.example/paycenter/index.html")){
                    rightTitleView.setVisibility(View.VISIBLE);
                    rightTitleView.setText("在线客服");
                }
            }

            @Override
            public void onRightTitle(WebView view, String title, String url) {
                // The qualified name is needed because the url parameter shadows the field.
                if(CommonWebViewActivity.this.url.equals("https://parent.edu.example/paycenter/index.html")){
                    rightTitleView.setVisibility(View.VISIBLE);
                    rightTitleView.setText("在线客服");
                }else{
                    if (!TextUtils.isEmpty(title)) {
                        rightTitleView.setText(title);
                        rightTitleView.setVisibility(View.VISIBLE);
                    } else {
                        rightTitleView.setText("");
                        rightTitleView.setVisibility(View.GONE);
                    }
                    // Kept for a tap on the right title, which loads it once and then clears it.
                    rightTitleUrl = url;
                }
            }

            @Override
            public void onShowTask() {
                new OralTaskDialogFragment().showDialog(CommonWebViewActivity.this, "今日任务");
            }
        });
    }

    @Override
    public void initData() {
        // Kept in a field because exitFullScreen calls its onHideCustomView directly.
        chromeClient = new CustomChromeClient();
        webView.setWebChromeClient(chromeClient);
        closeView.setVisibility(View.INVISIBLE);
        url = getIntent().getStringExtra("URL");
        boolean needNavigation = getIntent().getBooleanExtra("NEED_NAVIGATION", true);
        // An empty string instead of null keeps the url.equals checks from throwing.
        if (url == null) {
            url = "";
        }
        if (needNavigation) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        webView.loadPage(url);
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        // The WebView is paused only on SDK versions above 11.
        if (Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Going back in history reveals the close button, so the user can leave in one tap
                // from a deeper page.
                if (webView.canGoBack()) {
                    webView.goBack();
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_RightTitle:
                // For the pay-center page the button opens the Unicorn service screen, using the
                // member type from the stored user info. For other pages it loads the stored link
                // once, hides the button and clears the link.
                if(url.equals("https://parent.edu.example/paycenter/index.html")){
                    Unicorn.openServiceActivity(this, ServiceUtil.getTitle(), ServiceUtil.getConsultSource(CommonWebViewActivity.this, OwnApplicationLike.getUserInfo().memberInfo.member_type));
                }else{
                    if (!TextUtils.isEmpty(rightTitleUrl)) {
                        webView.loadUrl(rightTitleUrl);
                        rightTitleView.setVisibility(View.GONE);
                        rightTitleUrl = null;
                    }
                }
                break;
        }
    }

    /**
     * Full-screen means a video view has been handed over by onShowCustomView and not yet hidden.
     */
    public boolean isFullScreen() {
        return customView != null;
    }

    public void exitFullScreen() {
        // onHideCustomView does nothing when no custom view is shown, but portrait orientation is
        // still requested here.
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back presses go first to leaving full-screen, then to web history, and only then to
        // closing the activity.
        if (isFullScreen()) {
            exitFullScreen();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                closeView.setVisibility(View.VISIBLE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onResume();
        }
        // Only type-100 events are ever stored, so this sends a fruit result stored while the
        // screen was not in front.
        if (pendingEvent != null) {
            switch (pendingEvent.type) {
                case 100:
                    sendFruitResult();
                    break;
            }
        }
    }

    /**
     * With result 1, count 3 and extra x, this builds
     * "javascript:gardenReceiveFruitWithResult(1,3,x)". Values are appended as they are, so extra
     * becomes script text, not a quoted string. Clearing pendingEvent makes each event run once.
     */
    private void sendFruitResult() {
        StringBuffer script = new StringBuffer();
        script.append("javascript:gardenReceiveFruitWithResult(");
        script.append(pendingEvent.result + ",");
        script.append(pendingEvent.count + ",");
        script.append(pendingEvent.extra);
        script.append(")");
        LogUtil.debug(script.toString());
        webView.runScript(script.toString());
        pendingEvent = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the UMShare API and then to the web view.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public class CustomChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Switches to landscape and hides the web view first. If a custom view is already
            // shown, the new one is refused through its callback and not added.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);

            customView = view;
            customViewCallback = callback;

            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Nothing to undo when no view was ever shown.
            if (customView == null) {
                return;
            }

            // Hide the custom view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);

            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            // Tells the WebView its custom view is gone so it can resume inline playback.
            customViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The EventBus onEventMainThread naming delivers this on the main thread. A logout closes the
     * page.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.state) {
            case LOGIN_OUT:
                finish();
                break;
        }
    }

    /**
     * Stored instead of run now. onResume sends it to the page once this screen is in front again.
     */
    public void onEventMainThread(JsCallEvent event) {
        switch (event.type) {
            case 100:
                pendingEvent = event;
                break;
        }
    }
}
