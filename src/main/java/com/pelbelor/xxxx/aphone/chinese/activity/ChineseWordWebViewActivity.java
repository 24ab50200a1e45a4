/*
 * Hosts a web page inside a progress web view with a title bar, and turns page callbacks into
 * native UI. The page address comes from the "url" extra, and the menu-type code comes from the
 * "type" extra. initComponentEvent wires the click and page callbacks before initComponentValue
 * reads the extras and starts loading. After each page load, callPageLoadData may call a
 * JavaScript function depending on wordType. The page can also set a right-hand title button that
 * opens a second address once. The activity lifecycle is forwarded to the web view so it can
 * pause, resume, stop audio and be destroyed.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.MenuType;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;

import zhl.common.base.BaseActivity;
import zhl.common.utils.AppConfig;

public class ChineseWordWebViewActivity extends StatisticsBaseActivity {
    @ViewInject(R.id.web_view)
    private ProgressWebView webView;
    @ViewInject(R.id.tv_title)
    private android.widget.TextView titleView;
    @ViewInject(R.id.tv_back)
    private android.widget.TextView backView;
    @ViewInject(R.id.iv_close)
    private View closeView;
    /**
     * Address read from the "url" extra; onCreate compares it with the essay page address to
     * decide whether to record duration.
     */
    private String url;
    /**
     * Code of the MenuType passed through startWithMenuType; it stays 0 when no "type" extra was
     * given, and only 2 triggers a JavaScript call after load.
     */
    private int wordType;

    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitle;

    @ViewInject(R.id.rl_title)
    private RelativeLayout titleLayout;

    /**
     * Target of the page-supplied right title button; cleared after one use so the button works
     * only once per page request.
     */
    private String rightTitleUrl;

    /**
     * Puts only the "type" extra, so no "url" extra is set and initComponentValue loads no page
     * for this entry point.
     */
    public static void startWithMenuType(Context context, MenuType type) {
        Intent intent = new Intent(context, ChineseWordWebViewActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ChineseWordWebViewActivity.class);
        // Starting an activity from a context outside an activity task, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK; callers that are a BaseActivity stay in their own
        // task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_main_ft);
        ViewUtils.inject(this);

        // Listeners are attached before the page starts loading in initComponentValue, so the
        // first load and title events are not missed.
        initComponentEvent();
        initComponentValue();

        // Duration is recorded only for the essay page under the configured base address; any
        // other url leaves lifecycleListener untouched.
        if (("" + AppConfig.getBaseUrl() + "/app/views/cn/thesis.html").equals(url)){
            lifecycleListener = DurationTracker.createRecord(SubjectEnum.CHINESE.getSubjectId(),7,SubjectEnum.CHINESE,"作文宝典,此处资源id为科目id");
        }

    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        webView.setOnErrorExitActivity(this);
        closeView.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageLoaded(WebView webView, String url) {

                callPageLoadData();
            }

            @Override
            public void onTitleChanged(WebView webView, String title) {
                if (!CommonUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onRightTitleAdded(WebView webView, String jsTitle, String jsUrl) {
                // An empty title hides the button, but the url is still stored, so a later tap on
                // a hidden button does nothing visible.
                if (!TextUtils.isEmpty(jsTitle)) {
                    rightTitle.setText(jsTitle);
                    rightTitle.setVisibility(View.VISIBLE);
                } else {
                    rightTitle.setText("");
                    rightTitle.setVisibility(View.GONE);
                }
                rightTitleUrl = jsUrl;
            }

            @Override
            public void onAppTaskRequested() {
                new OralTaskDialogFragment().showWithTitle(ChineseWordWebViewActivity.this, "今日任务");
            }
        });
    }

    @Override
    public void initComponentValue() {
        closeView.setVisibility(View.INVISIBLE);
        // The extra is read twice; the null check guards the cast and the .code access.
        if (getIntent().getSerializableExtra("type") != null) {
            wordType = ((MenuType) getIntent().getSerializableExtra("type")).code;
        }

        url = getIntent().getStringExtra("url");

        titleLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            webView.loadPage(url);
        }
    }


    /**
     * For wordType 2 it runs loadData with the current user id, for example user 42 gives
     * "javascript:loadData(42)". Any other type does nothing.
     */
    private void callPageLoadData() {
        switch (wordType) {
            case 2:
                String eventName = "loadData(" + OwnApplicationLike.getUserId() + ")";
                String goal = "javascript:" + eventName;
                webView.loadUrl(goal);
                break;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused only on SDK levels above 11; the null check covers callbacks
        // arriving before injection succeeds.
        if (Build.VERSION.SDK_INT > 11) {
            if (webView != null){
                webView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null){
            // Stops page audio when the screen is no longer visible, separately from the pause in
            // onPause.
            webView.stopAudio();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the activity's own teardown.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_RightTitle:
                // Loads the stored address once, then hides the button and clears the address, so
                // repeated taps are ignored until the page supplies a new one.
                if (!TextUtils.isEmpty(rightTitleUrl)) {
                    webView.loadUrl(rightTitleUrl);
                    rightTitle.setVisibility(View.GONE);
                    rightTitleUrl = null;
                }
                break;
        }
        // Every click is reported to analytics, including the back and close clicks that finish
        // the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so back never steps through the web view's
        // history.
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11) {
            if (webView != null){
                webView.onResume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go both to the Umeng share API and to the web view, so sharing and any
        // page-started request each get their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

}
