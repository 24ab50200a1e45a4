/*
 * Plays a lesson's video for a reading item and shows the lesson's materials page below it, with a
 * collapsible action bar that opens related lesson screens. The item comes from saved state or the
 * intent extra "extra_tag_first". Once views are set up, the materials page of type 1 loads and
 * the video starts if big_ccid is present; otherwise the player is hidden and the web view moves
 * up under the title bar. onCreate starts a duration record and the Chinese sync timer, and
 * onDestroy ends the timer and releases the player. onStop suspends the player, and back presses
 * go to the player manager first.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.video.NiceVideoPlayer;
import com.pelbelor.xxxx.aphone.chinese.activity.video.TxVideoPlayerController;
import com.pelbelor.xxxx.aphone.chinese.activity.video.VideoPlayerManager;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import zhl.common.utils.AppConfig;

public class ChineseVideoPlayActivity extends StatisticsBaseActivity {

    private NiceVideoPlayer videoPlayer;

    private TextView titleText;

    private View actionsView;

    private View bottomView;

    private ImageView toggleImage;

    private TextView learnFamousText;

    private TextView learnFlowText;

    private ImageView backButton;

    private Space space1;

    private Space space2;

    private ProgressWebView webView;

    private FamousReadingLevle2Item famousItem;
    /**
     * The natural height of the action bar, measured once after layout. It is the start value for
     * collapsing and the end value for expanding.
     */
    private int actionsHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // turn off base activity defaults before the base onCreate runs
        enableDefaultSetup = false;
        enableDefaultStyle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_video_play);
        // famousItem must be restored before initPage, which reads it.
        restoreItem(savedInstanceState);
        initPage();
        if (famousItem != null) {
            // The record is stored in the inherited lifecycleListener field and keyed by the
            // item's se_id.
            lifecycleListener = DurationTracker.createRecord(famousItem.se_id, 1, SubjectEnum.CHINESE, "名师精讲，此处资源id为se_id");
        }
        // This timer is ended in onDestroy only when famousItem is non-null.
        SensorsEventTracker.startChineseSynTimer();
    }

    /**
     * Saved state wins over the intent extras; with neither, famousItem stays null and the screen
     * shows no title or video.
     */
    private void restoreItem(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            famousItem = bundle.getParcelable("extra_tag_first");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_tag_first", famousItem);
    }

    /**
     * Android calls this two-argument overload for activities that persist across reboots. Writing
     * the item here too keeps it restorable on either save path.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("extra_tag_first", famousItem);
    }

    private void initPage() {
        setupViews();
        bindData();
    }

    private void setupViews() {
        space1 = (Space) findViewById(R.id.space1);
        space2 = (Space) findViewById(R.id.space2);
        learnFamousText = (TextView) findViewById(R.id.tv_learn_famous);
        learnFlowText = (TextView) findViewById(R.id.tv_learn_flow);
        backButton = (ImageView) findViewById(R.id.tv_back);
        bottomView = findViewById(R.id.view_bottom);
        actionsView = findViewById(R.id.view_actions);
        videoPlayer = (NiceVideoPlayer) findViewById(R.id.download_video_player);
        titleText = (TextView) findViewById(R.id.tv_title);
        toggleImage = (ImageView) findViewById(R.id.img_show);
        webView = (ProgressWebView) findViewById(R.id.webView);
        // Posted so heights are known after layout. A zero height, such as when the bar is not
        // laid out, is replaced by an unconstrained measurement of its natural size.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                actionsHeight = actionsView.getHeight();
                if (actionsHeight == 0) {
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    actionsView.measure(w, h);
                    actionsHeight = actionsView.getMeasuredHeight();
                }
            }
        });
        webView.setNeedOnErrorExit(false);
        webView.setOnErrorExitActivity(this);
        webView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {
            @Override
            public void onPageLoaded(WebView view, String url) {

            }

            @Override
            public void onTitleChanged(WebView webView, String title) {

            }

            @Override
            public void onRightTitleAdded(WebView webView, String url, String rightTitle) {

            }

            @Override
            public void onAppTaskRequested() {

            }
        });
        // Loads the type 1 materials page in place; types 2, 4, 5 and 6 open in WebViewActivity
        // from onClick. With no item the URL is an empty string.
        webView.loadPage(buildMaterialUrl(1));
        // An empty lang_du_ccid hides the video entry, and a playtime_seconds of 0 hides the flow
        // entry. In both cases a Space becomes visible to hold the gap in the row.
        if (famousItem != null && TextUtils.isEmpty(famousItem.lang_du_ccid)) {
            learnFamousText.setVisibility(View.GONE);
            space1.setVisibility(View.VISIBLE);
        }
        if (famousItem != null && famousItem.playtime_seconds == 0) {
            learnFlowText.setVisibility(View.GONE);
            space2.setVisibility(View.VISIBLE);
        }
    }

    private void bindData() {
        if (famousItem != null) {
            titleText.setText(famousItem.se_name);
            // The player gets big_ccid plus two fixed string arguments and a controller titled
            // with the lesson name, then starts playing at once.
            if (!TextUtils.isEmpty(famousItem.big_ccid)) {
                videoPlayer.setUp(famousItem.big_ccid, "CC_USER_ID_PLACEHOLDER", "CC_API_KEY_PLACEHOLDER", null);
                TxVideoPlayerController controller = new TxVideoPlayerController(this);
                controller.setTitle(famousItem.se_name);
                videoPlayer.setController(controller);
                videoPlayer.start();
            } else {
                // With no video, the web view is re-anchored below the title bar, and the title
                // and back arrow switch to black.
                videoPlayer.setVisibility(View.GONE);

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                relativeParams.removeRule(RelativeLayout.BELOW);
                relativeParams.addRule(RelativeLayout.BELOW, R.id.ll_title_layout);
                webView.setLayoutParams(relativeParams);

                titleText.setTextColor(ContextCompat.getColor(this, R.color.black));
                backButton.setImageResource(R.drawable.black_left_arrow_new);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_show:
                // The toggle icon points up after collapsing and down after expanding.
                if (actionsView.getVisibility() == View.VISIBLE) {
                    collapseView(actionsView);
                    toggleImage.setImageResource(R.drawable.ic_chinese_up);
                } else {
                    expandView(actionsView);
                    toggleImage.setImageResource(R.drawable.ic_chinese_down);
                }
                break;
            case R.id.tv_learn_target:
                WebViewActivity.startWithUrl(this, buildMaterialUrl(4));
                break;
            case R.id.tv_learn_method:
                WebViewActivity.startWithUrl(this, buildMaterialUrl(5));
                break;
            case R.id.tv_learn_subject:
                WebViewActivity.startWithUrl(this, buildMaterialUrl(2));
                break;
            case R.id.tv_learn_word:
                // The word screen reads this extra with getInt.
                Intent wordIntent = new Intent(this, ChineseWordLearActivity.class);
                wordIntent.putExtra("extra_tag_first", famousItem.se_id);
                startActivity(wordIntent);
                break;
            case R.id.tv_learn_flow:
                Intent flowIntent = new Intent(this, ChineseClassLearnActivity.class);
                flowIntent.putExtra("extra_tag_first", famousItem.se_id);
                // The flow screen's heading is built from the lesson number and name; for example,
                // se_num 3 gives "第3课  " followed by se_name.
                flowIntent.putExtra("extra_tag_second", "第" + famousItem.se_num + "课  " + famousItem.se_name);
                startActivity(flowIntent);
                break;
            case R.id.tv_learn_famous:
                Intent famousIntent = new Intent(this, ChineseLandscapeVideoActivity.class);
                // The whole item is passed as a Parcelable under the same key this screen restores
                // from.
                famousIntent.putExtra("extra_tag_first", famousItem);
                startActivity(famousIntent);
                break;
            case R.id.tv_learn_practice:
                ChineseConsolidateActivity.start(this, famousItem.se_id);
                break;
            case R.id.tv_learn_write:
                WebViewActivity.startWithUrl(this, buildMaterialUrl(6));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * For example, type 4 gives "<web
     * base>/app/views/cn/materials.html?business_id=7&subject_id=<Chinese
     * id>&se_id=<se_id>&type=4&user_id=<user id>".
     */
    private String buildMaterialUrl(int type) {
        String url = "";
        if (famousItem != null) {
            url = AppConfig.getWebBaseUrl() + "/app/views/cn/materials.html?" +
                    "business_id=7&subject_id=" + SubjectEnum.CHINESE.getSubjectId() + "&se_id=" + famousItem.se_id + "&type=" + type + "&user_id=" + OwnApplicationLike.getUserId();
        }
        return url;
    }


    /**
     * Shrinks the height to 0 and only then sets the view GONE, so it takes no space once hidden.
     */
    private void collapseView(final View view) {
        ValueAnimator valueAnimator = createHeightAnimator(view, actionsHeight, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    private void expandView(View view) {
        // Made visible before animating, so the growth from 0 to actionsHeight can be seen.
        view.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = createHeightAnimator(view, 0, actionsHeight);
        valueAnimator.start();
    }

    /**
     * On each frame, the animated int is written into the layout height and the params are set
     * again so the view is laid out anew.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    private void openActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    private void placeholder() {

    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when the player manager does not consume it.
        if (!VideoPlayerManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is suspended when the screen leaves view and released in onDestroy.
        VideoPlayerManager.getInstance().suspendPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (famousItem!=null){
            // Ends the timer started in onCreate, reporting the lesson's se_id as a string
            // together with its name.
            SensorsEventTracker.endChineseSynTimer(String.valueOf(famousItem.se_id),famousItem.se_name);
        }
        VideoPlayerManager.getInstance().releasePlayer();
    }
}
