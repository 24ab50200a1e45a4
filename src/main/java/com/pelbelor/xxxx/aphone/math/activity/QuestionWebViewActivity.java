/*
 * Hosts a math question page in a MathQuestionWebView and lets the page drive the native title bar
 * through the MathQuestionWebListener callbacks. start or startWithNavigation packs the page URL
 * and question settings into the intent. onCreate binds the views, initExtras hands those settings
 * to the web view's question bridge, and loadPageUrl opens the page. Page callbacks set the title,
 * the right button and its link, and a back-handling URL, which the click handler then uses. When
 * a module id is present, onCreate opens a duration record that the lifecycle methods pause,
 * resume and finish.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebListener;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;

import zhl.common.base.BaseActivity;

/**
 * 题目 Web Activity
 */
public class QuestionWebViewActivity extends BaseActivity implements MathQuestionWebListener {

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_RightTitle)
    TextView mTvRightTitle;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_left_icon)
    ImageView mIvLeftIcon;
    @BindView(R.id.tv_right_icon)
    TextView mTvRightIcon;
    @BindView(R.id.tl_recharge_vip)
    LinearLayout mTlRechargeVip;
    @BindView(R.id.sdv_head)
    SimpleDraweeView mSdvHead;
    @BindView(R.id.tv_versions_title)
    TextView mTvVersionsTitle;
    @BindView(R.id.ll_child_member)
    LinearLayout mLlChildMember;
    @BindView(R.id.tv_rightIcon)
    SimpleDraweeView mTvRightIconNew;
    @BindView(R.id.webView)
    MathQuestionWebView mWebView;


    /**
     * start and initExtras must use the same extra keys.
     */
    private static final String urlKey = "URL";
    private static final String titleKey = "title";
    private static final String courseTypeKey = "COURSE_TYPE";
    private static final String moduleIdKey = "module_id";
    private static final String needNavigationKey = "NEED_NAVIGATION";
    /**
     * This is also the key a page passes through registNotify and setRightTitleWithAction to take
     * over the on-screen back button.
     */
    private static final String htmlBackControlKey = "K_HTMLBACKSELFCONTROL";
    private static final String guidesKey = "GUIDES";
    private static final String starScoreKey = "stardscore";
    public static String defaultUrl = "";
    /**
     * lessonFlag and homeworkMode are read in onCreate to label the duration record, but this
     * class never assigns them. Being static, they are shared by every instance.
     */
    public static int lessonFlag;      //课内知识标志位
    public static int refreshFlag;
    public static int pageRefreshFlag;
    public static int answerClickFlag;
    public static int homeworkMode; //老师作业 做题 查看 标志位
    public static int homeworkItemType, homeworkStatus, catalogId, gold; //作业项类型、作业状态、目录、可得金币
    public static int chapterFlag, sectionFlag; //章、节标志位

    private String url;
    private String title;
    private int courseType;
    private int moduleId;
    private int starScore;
    String guides[];
    /**
     * Set by registNotify. The back label loads backControlUrl instead of navigating only when
     * this equals htmlBackControlKey and that URL is non-empty.
     */
    private String backControlKey;
    private String backControlUrl;
    /**
     * Stored by setRightTitle and opened by both the text and the image right buttons.
     */
    private String rightLink;
    private DurationTracker.DurationRecord statTracker;

    public static void start(Context from, String url, String title, int courseType, int moduleId, String[] guides, int starScore, boolean needNavigation) {
        Intent intent = new Intent(from, QuestionWebViewActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(titleKey, title);
        intent.putExtra(courseTypeKey, courseType);
        intent.putExtra(moduleIdKey, moduleId);
        intent.putExtra(guidesKey, guides);
        intent.putExtra(starScoreKey, starScore);
        intent.putExtra(needNavigationKey, needNavigation);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. Any
        // context that is not a BaseActivity gets the flag.
        if (!(from instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Only the URL and bar visibility are passed. Title is therefore null and moduleId is 0, so
     * onCreate opens no duration record.
     */
    public static void startWithNavigation(Context from, String url, boolean needNavigation) {
        Intent intent = new Intent(from, QuestionWebViewActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(needNavigationKey, needNavigation);

        if (!(from instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.math_activity_question_web_view);
        ButterKnife.bind(this);

        // initExtras must run after bind, because it touches mRlTitle and mWebView. It must also
        // run before loadPageUrl, because it replaces a null URL.
        initExtras();
        loadPageUrl();

        // The label is chosen in order: lessonFlag at or below 0 first, then homework mode 1 or 2.
        // With lessonFlag above 0 and any other mode, statTracker stays null, and the lifecycle
        // calls receive that null.
        if (moduleId > 0) {
            if (lessonFlag <= 0) {
                statTracker = DurationTracker.createRecord(moduleId, 2, SubjectEnum.MATH, "课内知识讲解-做题");
            } else if (homeworkMode == 1){
                statTracker = DurationTracker.createRecord(moduleId, 2, SubjectEnum.MATH, "老师作业-做题");
            } else if (homeworkMode == 2) {
                statTracker = DurationTracker.createRecord(moduleId, 2, SubjectEnum.MATH, "老师作业-查看做题结果");
            }
        }

    }

    protected void initExtras() {
        Intent intent = getIntent();

        url = intent.getStringExtra(urlKey);
        title = intent.getStringExtra(titleKey);
        courseType = intent.getIntExtra(courseTypeKey, 0);
        moduleId = intent.getIntExtra(moduleIdKey, 0);
        starScore = intent.getIntExtra(starScoreKey, 0);
        guides = (String[]) intent.getCharSequenceArrayExtra(guidesKey);

        // The title bar is shown unless the caller passed false; a missing extra counts as true.
        if (intent.getBooleanExtra(needNavigationKey, true)) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
        //标题栏自适应
        mWebView.setProgressWebViewListener(this);

        // After this, url is never null, which setTitle relies on when it calls contains.
        if (url == null) {
            url = "";
        }
        mWebView.setBaseActivity(this);
        // The question settings reach the page through this bridge before any page is loaded.
        mWebView.setupQuestionBridge(title, courseType, moduleId, guides, starScore);
    }

    protected void loadPageUrl() {
        mWebView.loadPage(url);
    }

    private void emptyHook() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }

        DurationTracker.resumeRecord2(statTracker);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null) {
            mWebView.onPause();
        }
        DurationTracker.pauseRecord(statTracker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setProgressWebViewListener(null);
            mWebView.destroy();
        }

        DurationTracker.finishRecord(statTracker);
    }

    @Override
    public void onBackPressed() {
        // The system back key always closes the screen, ignoring web history and page back
        // control. Only the on-screen back label uses them.
        finish();
    }

    /**
     * 自处理返回的地址
     */
    private boolean handleBackSelfControl() {
        boolean isSelfControl = false;
        // Both conditions must hold: the page registered the control key, and it supplied a URL
        // through setRightTitleWithAction.
        if (!TextUtils.isEmpty(backControlKey) && backControlKey.equals(htmlBackControlKey)
                && !TextUtils.isEmpty(backControlUrl)) {
            mWebView.loadUrl(backControlUrl);
            isSelfControl = true;
        }
        return isSelfControl;
    }

    @OnClick({R.id.tv_back, R.id.iv_close, R.id.tv_RightTitle, R.id.iv_left_icon, R.id.tv_right_icon, R.id.ll_child_member, R.id.tv_rightIcon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tv_back:
                // The order is page-controlled back first, then web history, then closing. After
                // stepping back, the close icon appears so the user can leave in one tap.
                if (!handleBackSelfControl()) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        mIvClose.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                }
                break;
            //关闭
            case R.id.iv_close:
                finish();
                break;
            //右侧按钮回调
            case R.id.tv_RightTitle:
                if (!TextUtils.isEmpty(rightLink)) {
                    mWebView.loadUrl(rightLink);
                }
                break;
            case R.id.iv_left_icon:
                //拉取优惠券
                mWebView.loadUrl("javascript:showCouponList()");
                break;
            case R.id.tv_rightIcon:
                if (!TextUtils.isEmpty(rightLink)) {
                    mWebView.loadUrl(rightLink);
                }
                break;
            case R.id.tv_right_icon:
                mWebView.loadUrl("javascript:goChargeRecord()");
                break;

        }
    }

    @Override
    public void showNotice(WebView view, String message) {
    }

    @Override
    public void setTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        // The recharge bar appears when the opened URL contains the member-page address; nothing
        // here hides it again.
        if (url.contains(AppConfig.MEMBER_PAGE_URL)) {
            mTlRechargeVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightTitle(WebView view, String rightTitle, String link) {
        if (!TextUtils.isEmpty(rightTitle)) {
            // A right title that starts like a URL, such as one beginning with https, is loaded as
            // an image, and the text view is hidden.
            if (isWebUrl(rightTitle)) {
                mTvRightTitle.setVisibility(View.GONE);
                mTvRightIconNew.setImageURI(com.pelbelor.image.util.ImageUriUtil.toUri(rightTitle));
                mTvRightIconNew.setVisibility(View.VISIBLE);
            } else {
                mTvRightTitle.setText(rightTitle);
                mTvRightTitle.setVisibility(View.VISIBLE);
                mTvRightIconNew.setVisibility(View.GONE);
            }
        } else {
            mTvRightTitle.setVisibility(View.GONE);
            mTvRightIconNew.setVisibility(View.GONE);
        }
        // The link is stored even when the title is empty and both buttons are hidden.
        rightLink = link;
    }

    @Override
    public void setTitleBarStatus(WebView view, boolean isShowTitleBar) {
        if (mRlTitle != null) {
            mRlTitle.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void registNotify(WebView view, String regist) {
        backControlKey = regist;
    }

    @Override
    public void setRightTitleWithAction(WebView view, String key, String value) {
        // The key either stores the back-control URL or, when it matches the key given to
        // registNotify, loads the value at once.
        if (!TextUtils.isEmpty(key) && key.equals(htmlBackControlKey)) {
            backControlUrl = value;
        } else if (mWebView != null && !TextUtils.isEmpty(key) && key.equals(backControlKey) && !TextUtils.isEmpty(value)) {
            mWebView.loadUrl(value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第三方分享/登陆回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isWebUrl(String url) {
        // A case-insensitive prefix check. "http" also matches "https", and null gives false.
        return (url != null) && (url.toLowerCase().startsWith("http")
                || url.toLowerCase().startsWith("rtsp")
                || url.toLowerCase().startsWith("mms"));
    }
}
