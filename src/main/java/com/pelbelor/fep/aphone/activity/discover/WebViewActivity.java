/*
 * Shows one of a fixed set of web pages, chosen by the PageType code passed in the intent.
 * initData maps the code to a title and a page address and reports codes 2 and 3 through
 * EventBusManager. For code 2, each finished page load is followed by a loadData script call that
 * carries the user id. The right title button loads a link supplied by the page, and back, close
 * and the back key step through web history before closing.
 */
package com.pelbelor.fep.aphone.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.manager.EventBusManager;
import com.pelbelor.fep.aphone.constant.PageType;
import com.pelbelor.fep.aphone.fragment.home.OralTaskDialogFragment;
import com.pelbelor.fep.aphone.ui.ProgressWebView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.jjyy.aphone.R;

/**
 * web显示页面
 */
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitleView;
    @ViewInject(R.id.rl_title)
    private RelativeLayout titleBar;
    @ViewInject(R.id.tv_title)
    private android.widget.TextView titleView;
    @ViewInject(R.id.tv_back)
    private android.widget.TextView backView;
    @ViewInject(R.id.iv_close)
    private View closeView;
    @ViewInject(R.id.web_view)
    private ProgressWebView webView;

    /**
     * Link given by the page's last onRightTitle. A tap on the right title loads it once.
     */
    private String pendingUrl;

    /**
     * Selects the page in initData and the injected script in injectUserData.
     */
    private int pageType;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so ctx has to be an Activity context.
     */
    public static void start(Context ctx, PageType type) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_main_ft);
        ViewUtils.inject(this);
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
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including links followed inside the web view.
                injectUserData();
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (!ObjectUtils.isEmpty((Object) title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onRightTitle(WebView view, String title, String url) {
                if (!TextUtils.isEmpty(title)) {
                    rightTitleView.setText(title);
                    rightTitleView.setVisibility(View.VISIBLE);
                } else {
                    rightTitleView.setText("");
                    rightTitleView.setVisibility(View.GONE);
                }
                pendingUrl = url;
            }

            @Override
            public void onShowTask() {
                new OralTaskDialogFragment().showDialog(WebViewActivity.this, "今日任务");
            }
        });
    }

    @Override
    public void initData() {
        closeView.setVisibility(View.INVISIBLE);
        // A missing "type" extra yields null here, and reading code then throws.
        pageType = ((PageType) getIntent().getSerializableExtra("type")).code;
        titleBar.setVisibility(View.VISIBLE);
        // Codes outside 1 to 7 load no page.
        switch (pageType) {
            case 1:
                titleView.setText("活动");
                webView.loadPage("https://student.edu.example/find/discover.html");
                break;
            case 2:
                titleView.setText("学习报告");
                webView.loadPage("https://parent.edu.example/report-student.html");
                EventBusManager.getInstance().report(this, 8);
                break;
            case 3:
                titleView.setText("智慧币");
                webView.loadPage("https://student.edu.example/coin/coin.html");
                EventBusManager.getInstance().report(this, 9);
                break;
            case 4:
                titleView.setText("智慧币商城");
                webView.loadPage("https://student.edu.example/mall/mall.html");
                break;
            case 5:
                titleView.setText("使用帮助");
                webView.loadPage("https://student.edu.example/help/help.html");
                break;
            case 6:
                titleView.setText("在线客服");
                webView.loadPage("https://student.edu.example/feedback/feedback.html");
                break;
            case 7:
                titleView.setText("关于");
                webView.loadPage("https://student.edu.example/about/about.html");
                break;
        }
    }

    private void injectUserData() {
        //给web 注入数据
        switch (pageType) {
            case 2:
                // Example: user id 42 produces "javascript:loadData(42)". Other page types get no
                // script.
                String script = "javascript:loadData(" + OwnApplicationLike.getUserId() + ")";
                webView.loadUrl(script);
                break;
        }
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Going back in history reveals the close button, so the user can leave in one
                // tap.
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
                // An empty link is ignored. Otherwise the link is loaded once, and the button is
                // hidden until the page supplies a new title.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    webView.loadUrl(pendingUrl);
                    rightTitleView.setVisibility(View.GONE);
                    pendingUrl = null;
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Without a video full-screen mode here, back goes first through web history, then closes.
        if (webView.canGoBack()) {
            webView.goBack();
            closeView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11 && webView != null) {
            webView.onResume();
        }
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


}
