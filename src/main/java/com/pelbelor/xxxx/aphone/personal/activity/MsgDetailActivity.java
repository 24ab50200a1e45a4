/*
 * Shows the detail of one message. It reads a serialized MessageEn from the launching intent,
 * fills in the title, time, content and an optional image, marks the message read locally and
 * sends request code 12 with its id. When the message has a redirect URL, a ProgressWebView is
 * inserted into the root layout, and its listener drives the toolbar title and a right-side action
 * button. Back first steps through the web history. After that, a push launch for which onResume's
 * findFrameTask found no app task rebuilds the app from GuideActivity; any other launch posts
 * CloseEvent twice and finishes. Lifecycle calls and activity results are forwarded to the web
 * view when one exists.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameActivity;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dao.MessageDao;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.event.CloseEvent;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class MsgDetailActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra key that marks a push launch. Only startFromPush sets it, and
     * initComponentValue reads it into fromJpush.
     */
    private static final String EXTRA_JPUSH_IN = "JPUSH_IN";

    @ViewInject(R.id.iv_close)
    private View closeView;
    @ViewInject(R.id.tv_back)
    View backView;
    @ViewInject(R.id.tv_title)
    android.widget.TextView titleView;
    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitleView;
    @ViewInject(R.id.ll_root)
    LinearLayout rootLayout;
    @ViewInject(R.id.txt_msg_title)
    android.widget.TextView msgTitleView;
    @ViewInject(R.id.txt_msg_time)
    android.widget.TextView msgTimeView;
    @ViewInject(R.id.iv_image)
    SimpleDraweeView imageView;
    @ViewInject(R.id.message)
    android.widget.TextView contentView;

    private ProgressWebView webView;
    private String pendingUrl;

    private MessageEn messageEn;
    private boolean fromJpush;

    /**
     * Any context that is not a BaseActivity, whether or not it is an activity, is sent through
     * startFromPush. The screen then opens as a push launch with NEW_TASK, which a non-activity
     * context needs in order to start an activity. The intent built here is used only in the else
     * branch.
     */
    public static void start(Context context, MessageEn messageEn) {
        Intent intent = new Intent();
        intent.putExtra("messageEn", messageEn);
        intent.setClass(context, MsgDetailActivity.class);
        if (!(context instanceof BaseActivity)) {
            startFromPush(context, messageEn);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startFromPush(Context context, MessageEn messageEn) {
        Intent intent = new Intent();
        intent.putExtra("messageEn", messageEn);
        intent.putExtra(EXTRA_JPUSH_IN, true);
        intent.setClass(context, MsgDetailActivity.class);
        // NEW_TASK lets a receiver or application context launch the screen. CLEAR_TOP finishes
        // activities above an existing instance in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_message_detail_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // Every EventBus subscriber gets a CloseEvent as soon as the screen fills in. This is the
        // same event that onBackPressed posts when leaving normally.
        EventBus.getDefault().post(new CloseEvent());
        // The close button stays hidden until onBackPressed has moved the web view back at least
        // once.
        closeView.setVisibility(View.INVISIBLE);
        // Both start methods put this extra. Without it messageEn would be null and the field
        // reads below would throw.
        messageEn = (MessageEn) getIntent().getSerializableExtra("messageEn");
        fromJpush = getIntent().getBooleanExtra(EXTRA_JPUSH_IN, false);
        msgTitleView.setText(messageEn.title);
        msgTimeView.setText(messageEn.add_time_str);
        contentView.setText(messageEn.content);
        // 图文消息添加图片
        if (!CommonUtils.isEmpty((Object) messageEn.image_url)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUrlHelper.setImage(imageView, ImageUrlHelper.formatUrl(messageEn.image_url));
        } else imageView.setVisibility(View.GONE);
        // 标记已读
        MessageDao.getInstance().markRead(messageEn);
        // Request code 12 carries an int array holding only this message's id. Its reply only
        // matters on failure, where onRequestSuccess hides the loading dialog.
        execute(RequestFactory.create(12, new Object[]{new int[]{messageEn.id}}), this);
        // This runs after the text views are filled, so a message with a redirect shows both its
        // native fields and the web view.
        showWebPage();
    }

    /**
     * 有跳转链接时用网页展示
     */
    private void showWebPage() {
        if (!CommonUtils.isEmpty((Object) messageEn.redirect_url)) {
            // The title starts blank so that only a non-empty page title from onTitleChanged fills
            // it.
            titleView.setText("");
            webView = new ProgressWebView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 1 places the web view right after rootLayout's first child, at full width and
            // height.
            rootLayout.addView(webView, 1, layoutParams);
            webView.setOnErrorExitActivity(this);
            webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
                @Override
                public void onPageLoaded(WebView view, String url) {

                }

                @Override
                public void onTitleChanged(WebView view, String title) {
                    // Empty titles are ignored, so the previous page title stays in place.
                    if (!CommonUtils.isEmpty((Object) title)) {
                        titleView.setText(title);
                    }
                }

                @Override
                public void onRightTitleAdded(WebView view, String text, String actionUrl) {
                    if (!TextUtils.isEmpty(text)) {
                        rightTitleView.setText(text);
                        rightTitleView.setVisibility(View.VISIBLE);
                    } else {
                        rightTitleView.setText("");
                        rightTitleView.setVisibility(View.GONE);
                    }
                    // The action URL is stored even when the text is empty and the button is
                    // hidden. onClick loads it once and then clears it.
                    pendingUrl = actionUrl;
                }

                @Override
                public void onAppTaskRequested() {
                    new OralTaskDialogFragment().showWithTitle(MsgDetailActivity.this, "今日任务");
                }
            });
            // Loading starts only after the listener is attached, so the first title and
            // right-button callbacks are not missed.
            webView.loadPage(messageEn.redirect_url);
        }
    }

    /*
    处理返回的数据
     */
    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A successful reply to code 12 needs no handling. Only an unsuccessful one hides the
        // loading dialog.
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 12:
                    break;
            }
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        hideLoadingDialog();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // 处理系统返回
                onBackPressed();
                break;
            case R.id.iv_close:
                //退出页面
                finish();
                break;
            case R.id.tv_RightTitle:
                // Only the web view listener sets pendingUrl, so webView is non-null here. After a
                // tap clears the field, further taps do nothing until the page supplies a new
                // action.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    webView.loadUrl(pendingUrl);
                    rightTitleView.setVisibility(View.GONE);
                    pendingUrl = null;
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Web history takes priority: each press goes back one page and shows the close button, so
        // the user can leave in one tap.
        if (webView != null && webView.canGoBack()) {
            // 返回上一页面
            webView.goBack();
            closeView.setVisibility(View.VISIBLE);
        } else {
            // The app is rebuilt only for a push launch with no app task found by
            // findFrameTask: every app task is removed (API 21+) and GuideActivity starts in a
            // fresh task.
            if (!hasFrameTask && fromJpush) {
                // The app task list exists only from Lollipop. On older versions no task is
                // removed and only the launch flags below act.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<ActivityManager.AppTask> appTasks = ((ActivityManager) super.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
                    for (ActivityManager.AppTask appTask : appTasks) {
                        appTask.finishAndRemoveTask();
                    }
                }
                Intent intent = new Intent(this, GuideActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                // CLEAR_TASK with NEW_TASK empties any existing task for GuideActivity before it
                // starts. TASK_ON_HOME puts the home screen behind it, so back from there leaves
                // the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
                finish();
            } else {
                EventBus.getDefault().post(new CloseEvent());
                // 延时再发送一次
                OwnApplicationLike.runOnUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CloseEvent());
                    }
                }, 100);
                // 销毁当前页面
                finish();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused only above API 11 and only when a redirect created it. onResume
        // uses the same check.
        if (Build.VERSION.SDK_INT > 11 && webView != null) webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio in the page is stopped whenever the screen is no longer visible, not only when it
        // is destroyed.
        if (webView != null) webView.stopAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11 && webView != null) webView.onResume();
        // The task scan runs again on every resume, so hasFrameTask reflects the tasks present
        // shortly before the user presses back.
        if (fromJpush) {
            findFrameTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set only by findFrameTask, so it stays false unless this activity was opened from a
     * push.
     */
    private boolean hasFrameTask = false;

    /**
     * Clears hasFrameTask, then sets it when another app entry point is found. Below Lollipop it
     * checks up to 30 running tasks for a base activity of FrameActivity or LoginActivity. From
     * Lollipop on it walks the app's own tasks. Example: a push opens this screen alone in a new
     * task, so numActivities is 1 and the id equals getTaskId(). The M check skips that task, and
     * its base intent from startFromPush has no action, so the flag stays false and back rebuilds
     * the app.
     */
    public void findFrameTask() {
        hasFrameTask = false;
        ActivityManager activityManager = (ActivityManager) super.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(30);
            for (ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
                if (info.baseActivity.getClassName().equals(FrameActivity.class.getName())
                        || info.baseActivity.getClassName().equals(LoginActivity.class.getName())) {
                    hasFrameTask = true;
                    break;
                }
            }
        } else {
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask task : appTaskList) {
                // On API 23+, any app task that holds an activity besides this one alone counts,
                // and the action check is skipped for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                    if (taskInfo.numActivities != 0
                            && !(taskInfo.id == getTaskId() && taskInfo.numActivities == 1)) {
                        hasFrameTask = true;
                        continue;
                    }
                }
                // This check covers every task below API 23, and on API 23+ only the tasks the
                // check above did not count. A task launched from the launcher typically has
                // ACTION_MAIN as its base action.
                if (task.getTaskInfo().baseIntent.getAction() != null && task.getTaskInfo().baseIntent.getAction().equals(Intent.ACTION_MAIN)) {
                    hasFrameTask = true;
                }
            }
        }
    }

}
