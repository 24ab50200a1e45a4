/*
 * Shows a web page inside a title bar, chosen either by a menu type, which maps to a fixed title
 * and address, or by an address passed in the intent. onCreate injects the views, wires the
 * listeners, and then reads the extras and starts loading. From then on the ProgressWebView
 * listener drives the rest: page-loaded, title and right-button events update the bar and the
 * pending address. The back button and key walk the web history before closing. Lifecycle and
 * activity-result calls are passed on to the web view so it can pause, resume, stop audio, free
 * itself and receive results.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.base.BaseActivity;
import zhl.common.utils.ServerConfig;

/**
 * 网页页面，按菜单类型或传入的地址加载网页
 *
 */
public class WebViewActivity extends StatisticsBaseActivity
{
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
    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitleText;
    @ViewInject(R.id.iv_RightTitle)
    ImageView rightTitleIcon;


    /**
     * Address taken from the "url" extra; it may be null when the page was opened by menu type.
     */
    private String url;
    /**
     * Address given by the page along with its right-title button, loaded once when that button is
     * tapped and then cleared.
     */
    private String pendingUrl;

    /**
     * Code of the MenuType extra; it stays 0 when no type is passed, and 0 matches no case in
     * initComponentValue or callPageLoadData.
     */
    private int pageType;

    /**
     * Adds no task flag, so the caller is expected to pass an activity context.
     */
    public static void startWithType(Context context, MenuType menuType)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", menuType);
        context.startActivity(intent);
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when a non-activity context starts an activity, so the
     * flag is added for any context that is not a BaseActivity.
     */
    public static void startWithUrl(Context context, String url)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof BaseActivity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_main_ft);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();

        // Must run after initComponentValue has set url; only that one page gets a duration
        // record.
        if ((ServerConfig.getWebHost() + "/app/views/cn/thesis.html").equals(url)) {
            lifecycleListener = DurationTracker.createRecord(SubjectEnum.CHINESE.getSubjectId(), 7,
                    SubjectEnum.CHINESE, "作文宝典,此处资源id为科目id");
        }
    }

    @Override
    public void initComponentEvent()
    {
        backView.setOnClickListener(this);
        webView.setOnErrorExitActivity(this);
        closeView.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);

        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener()
        {
            @Override
            public void onPageLoaded(WebView wv, String loadUrl)
            {
                callPageLoadData();
            }

            @Override
            public void onTitleChanged(WebView wv, String title)
            {
                // Empty titles are ignored, so the menu title set in initComponentValue stays
                // until the page reports a real one.
                if (!CommonUtils.isEmpty((Object) title)) titleView.setText(title);
            }

            @Override
            public void onRightTitleAdded(WebView wv, String rightTitle, String loadUrl)
            {
                Logger.debugDefault("yy----web RightTitle WebViewActivity:" + rightTitle + "\t\tloadUrl:" + loadUrl);

                if (TextUtils.isEmpty(rightTitle))
                {
                    rightTitleText.setText("");
                    rightTitleText.setVisibility(View.GONE);
                    rightTitleIcon.setVisibility(View.GONE);
                }
                else
                {
                    if (rightTitle.contains("http://") || rightTitle.contains("https://"))
                    {
                        Glide.with(WebViewActivity.this).load(rightTitle).into(rightTitleIcon);
                        rightTitleIcon.setVisibility(View.VISIBLE);
                        rightTitleText.setText("   ");
                        rightTitleText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rightTitleText.setText(rightTitle);
                        rightTitleText.setVisibility(View.VISIBLE);
                        rightTitleIcon.setVisibility(View.GONE);
                    }
                }

                // Stored even when the title is empty, so a later tap on the right title still
                // uses the newest address.
                pendingUrl = loadUrl;
            }

            @Override
            public void onAppTaskRequested()
            {
                OralTaskDialogFragment oralTaskDialogFragment = new OralTaskDialogFragment();
                oralTaskDialogFragment.showWithTitle(WebViewActivity.this, "今日任务");
            }
        });
    }

    @Override
    public void initComponentValue()
    {
        closeView.setVisibility(View.INVISIBLE);

        if(getIntent().getSerializableExtra("type") != null)
        {
            pageType = ((MenuType) getIntent().getSerializableExtra("type")).code;
        }
        url = getIntent().getStringExtra("url");

        titleBar.setVisibility(View.VISIBLE);
        // Cases 1 to 7 each set a title and load a page with the English subject id appended; any
        // other code loads nothing here.
        switch (pageType)
        {
            case 1:
                titleView.setText("活动");
                webView.loadPage(UrlParamUtil.appendSubjectId(AppConfig.DISCOVERY_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 2:
                titleView.setText("学习报告");
                webView.loadPage(UrlParamUtil.appendSubjectId("https://parent.learning.example/report-student.html", SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 3:
                titleView.setText("智慧币");
                webView.loadPage(UrlParamUtil.appendSubjectId(AppConfig.ZHIHUIBI_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 4:
                titleView.setText("智慧币商城");
                webView.loadPage(UrlParamUtil.appendSubjectId(AppConfig.MALL_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 5:
                titleView.setText("使用帮助");
                webView.loadPage(UrlParamUtil.appendSubjectId("https://student.learning.example/help/help.html", SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 6:
                titleView.setText("在线客服");
                webView.loadPage(UrlParamUtil.appendSubjectId("https://student.learning.example/feedback/feedback.html", SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case 7:
                titleView.setText("关于");
                webView.loadPage(UrlParamUtil.appendSubjectId("https://student.learning.example/about/about.html", SubjectEnum.ENGLISH.getSubjectId()));
                break;
        }

        // Runs after the switch, so when both extras are present the passed address is the last
        // page loaded.
        if (!TextUtils.isEmpty(url))
        {
            webView.loadPage(url);
        }
    }

    /**
     * Only page type 2 gets a follow-up call: once its page has loaded, the page's loadData
     * function is run with the current user id. For example, user id 42 gives
     * "javascript:loadData(42)".
     */
    private void callPageLoadData()
    {
        StringBuilder sb = null;
        String loadUrl = null;

        switch (pageType)
        {
            case 2:
                sb = new StringBuilder();
                sb.append("javascript:loadData(");
                sb.append(OwnApplicationLike.getUserId());
                sb.append(")");

                loadUrl = sb.toString();
                webView.loadUrl(loadUrl);
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause()
    {
        super.onPause();
        if (Build.VERSION.SDK_INT > 11 && webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(webView != null) {
            webView.stopAudio();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                // Going back one page also shows the close button, so the user can then leave in
                // one tap instead of stepping back through every page.
                if (webView.canGoBack())
                {
                    webView.goBack();
                    closeView.setVisibility(View.VISIBLE);
                }
                else finish();
                break;

            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_RightTitle:
                // The address is cleared after use, so repeated taps do nothing until the page
                // reports a new one.
                if (!TextUtils.isEmpty(pendingUrl))
                {
                    webView.loadUrl(pendingUrl);
                    pendingUrl = null;
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            closeView.setVisibility(View.VISIBLE);
        }
        else
        {
            finish();
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11 && webView != null)
        {
            webView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share SDK first and then to the web view.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (webView != null)
        {
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }
}
