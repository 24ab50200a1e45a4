/*
 * A web view subclass that sets up its page client, settings, chrome client and a JavaScript
 * bridge when it is constructed. It then loads pages with an auth token sent both as an
 * Authorization header and as a cookie. The owner must call setBaseActivity before loadPage.
 * loadPage syncs the cookie, appends business and subject query parameters, loads the page with
 * the headers and hands the final URL to the page client. The view registers on the default
 * EventBus at construction and unregisters in destroy, turning recharge and practice events into
 * page script calls or listener title changes.
 */
package com.pelbelor.xxxx.aphone.math.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ChargeEvent;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.cache.CommonWebViewClient;
import com.pelbelor.xxxx.aphone.math.cache.JsBridge;
import com.pelbelor.xxxx.aphone.math.cache.TitleProgressWebChromeClient;
import com.pelbelor.xxxx.aphone.math.cache.WebSettingsConfigurator;
import com.pelbelor.xxxx.aphone.math.practice.PracticeType;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.utils.CommonUtils;

/**
 * 用户打开web页面之前需要同步cookie
 */

public class CommonWebView extends WebView {
    private CommonWebViewClient webClient;
    private TitleProgressWebChromeClient chromeClient;
    private JsBridge jsBridge;
    private MathQuestionWebListener progressListener;
    /**
     * Stays null until setBaseActivity; loadPage refuses to run while it is null, and the
     * PracticeType title case is skipped.
     */
    private BaseActivity baseActivity;
    /**
     * Every constructor chains to the three-argument one, which overwrites this from the
     * styleable, so this initial false never takes effect.
     */
    private boolean showProgressBar = false;
    /**
     * Filled once in initView with the access token read at that moment; every loadPage sends
     * these same headers.
     */
    private Map<String, String> headers = new HashMap<>();

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the CommonWebView styleable, defaulting to true; it is read before initView
        // because initView decides from it whether to create the progress bar.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonWebView);
        showProgressBar = typedArray.getBoolean(0, true);
        typedArray.recycle();
        initView(context);
    }

    /**
     * 设置关联的activity，加载页面前必须调用
     */
    public void setBaseActivity(BaseActivity activity) {
        this.baseActivity = activity;
        if (webClient != null) {
            webClient.setHost(baseActivity);
        }
    }

    /**
     * Pushes the listener to the bridge, the chrome client and the page client; initView creates
     * all three, so after construction each of them receives it.
     */
    public void setProgressWebViewListener(MathQuestionWebListener progressWebViewListener) {
        this.progressListener = progressWebViewListener;
        if (jsBridge != null) {
            jsBridge.setTitleController(progressWebViewListener);
        }
        if (chromeClient != null) {
            chromeClient.setTitleController(progressWebViewListener);
        }
        if (webClient != null) {
            webClient.setProgressWebViewListener(progressWebViewListener);
        }
    }

    private void initView(Context context) {
        // Pairs with the unregister in destroy; the onEventMainThread handlers below are what the
        // bus delivers to.
        EventBus.getDefault().register(this);

        webClient = new CommonWebViewClient(context);
        setWebViewClient(webClient);

        WebSettingsConfigurator settingsConfigurator = new WebSettingsConfigurator(context, this.getSettings());
        settingsConfigurator.configure();

        chromeClient = new TitleProgressWebChromeClient();
        if (showProgressBar) {
            ProgressBar bar = createProgressBar(context);
            chromeClient.setProgressBar(bar);
        }
        setWebChromeClient(chromeClient);

        this.getView().setClickable(true);

        // The constructor's context is cast to BaseActivity, so building this view with any other
        // context throws ClassCastException; page scripts see the bridge under the name
        // zhlWebView.
        jsBridge = new JsBridge((BaseActivity) context, this);
        addJavascriptInterface(jsBridge, "zhlWebView");

        // The token is read once here, whereas syncCookie reads it again on every loadPage.
        headers.put("Authorization", "bearer " + OwnApplicationLike.getToken().access_token);

        // Scrollbar fading is turned off only when the extension object is non-null.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        SensorsDataAPI.sharedInstance().showUpX5WebView(this, true);
    }

    private ProgressBar createProgressBar(Context context) {
        // A horizontal bar 2dp tall, converted to pixels, placed at (0, 0) with full width so it
        // lies over the top edge of the page.
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = CommonUtils.dip2px(context, 2.0F);
        bar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        bar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.webview_progress));
        addView(bar);
        return bar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the page's onWebViewResume function after the view itself has resumed.
        loadUrl("javascript:onWebViewResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Runs after super.destroy; a failure from the bus is printed and swallowed so it does
            // not escape destroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadPage(String url) {
        // setBaseActivity must have been called first; otherwise this throws before any cookie or
        // load work.
        if (baseActivity == null) {
            throw new RuntimeException("请配置webview相关联的activity");
        }
        syncCookie(getContext(), url);
        String newUrl;
        // Any "?" in the string selects the ampersand form: "page.html" becomes
        // "page.html?business_id=7&subject_id=N" and "page.html?a=1" becomes
        // "page.html?a=1&business_id=7&subject_id=N", with N the math subject id.
        if (url.contains("?")) {
            newUrl = url + "&business_id=7&subject_id=" + SubjectEnum.MATH.getSubjectId();
        } else {
            newUrl = url + "?business_id=7&subject_id=" + SubjectEnum.MATH.getSubjectId();
        }

        loadUrl(newUrl, headers);
        // The page client gets the decorated URL rather than the caller's, so the added parameters
        // stay on it.
        if (webClient != null) {
            webClient.setRetryUrl(newUrl);
        }

    }

    /**
     * Makes sure the cookie for url is "token=<access token>"; a stored value counts as a match if
     * it equals that string either as stored or after UTF-8 URL decoding.
     */
    private void syncCookie(Context context,String url) {
        CookieManager cookieManager = CookieManager.getInstance();

        String cookieValue = "token=" + OwnApplicationLike.getToken().access_token;

        try {
            CookieSyncManager.createInstance(context).startSync();
            cookieManager.setAcceptCookie(true);
            String oriCookie = cookieManager.getCookie(url);
            // An empty value or any mismatch wipes every session and persistent cookie, then
            // writes only the token cookie on the url's domain. "a=1; token=x" is a mismatch
            // because it holds other cookies too. Stored "token=ab%3D" decodes to "token=ab=" and
            // is kept when the token is "ab=".
            if (TextUtils.isEmpty(oriCookie) || (!oriCookie.equals(cookieValue) && !URLDecoder.decode(oriCookie, "utf-8").equals(cookieValue))) {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                cookieManager.setCookie(CommonUtils.getDomain(url), cookieValue);
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            // If anything above throws, for example decoding a malformed percent sequence, the
            // same wipe-and-set runs unconditionally.
            e.printStackTrace();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(CommonUtils.getDomain(url), cookieValue);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void loadUrl(String url) {
        // Delegates unchanged; the javascript: calls in this class go through it.
        super.loadUrl(url);
    }

    /**
     * 设置当加载重试时的错误是否直接退出
     */
    public void setNeedOnErrorExit(boolean need) {
        if (webClient != null) {
            webClient.setShowBack(need);
        }
    }

    /**
     * 把Activity返回结果转交给充值处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recharge results reach the bridge only through this method, and only once its
        // rechargeHelper is non-null; otherwise they are dropped.
        if (jsBridge != null && jsBridge.rechargeHelper != null) {
            jsBridge.rechargeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 支付成功通知web页面更新
    public void onEventMainThread(ChargeEvent event) {
        // Only CHARGE_SUCCESS reaches the page; other charge event types are ignored.
        switch (event.type) {
            case CHARGE_SUCCESS:
                loadUrl("javascript:rechargeMoneySuccess()");
                break;
        }
    }

    //手势锁设置通知网页
    public void onEventMainThread(PracticeType type) {
        // Value 1 tells the page the gesture lock was set. Value 2 sets a right-title action
        // through the listener, skipped unless both the activity and the listener are set. Other
        // values do nothing.
        switch (type.value) {
            case 1:
                loadUrl("javascript:gesLockSuc()");
                break;
            case 2:
                if (baseActivity != null && progressListener != null) {
                    progressListener.setRightTitleWithAction(this, type.text, type.hint);
                }
                break;
        }
    }
}
