/*
 * Shows the AI correction result for one or more records: an image pager holds one AiImageFragment
 * per record id, and events such as the summary brought back from a fragment drive the counts, the
 * answer pager with its tab dots, and the switch between the match and not-match views. Launch
 * data (ids, default position, a single info and para) comes from the intent or from saved state,
 * and para must be non-null because every mode check reads its funcId and subjectId. onCreate
 * injects views, restores state, wires listeners and fills the pagers before registering for
 * EventBus events, and onDestroy unregisters and clears the shared handler. Sharing renders the
 * result list, with its header and footer, into a bitmap for the share library, while retaking
 * checks the camera and permissions and then replaces this screen with the capture screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.adapter.ai.AiAnswerPagerAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.ai.AiShareAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.ai.FragmentListPagerAdapter;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiImageFragment;
import com.pelbelor.xxxx.aphone.english.params.AnswerSummaryEvent;
import com.pelbelor.xxxx.aphone.english.params.FlagHolder;
import com.pelbelor.xxxx.aphone.english.params.IndexHolder;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.AiAnswerEvent;
import com.pelbelor.xxxx.aphone.event.PositionEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ListViewForScrollView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.BitmapUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.UrlConfig;

/**
 * AI批改结果
 */
public class AiResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RequestCallback{

    /**
     * 参数实体的key
     */
    public static final String resultParaKey = "AI_PARA_KEY_RESULT";

    /**
     * Rotated to 180 degrees while the hidden panel is expanded and to 360 degrees, which looks
     * the same as 0, when it is collapsed.
     */
    @ViewInject(R.id.iv_up_Down)
    ImageView upDownArrow;//箭头

    /**
     * Bottom button row: made visible in the book/math mode and hidden in the word handwriting
     * mode.
     */
    @ViewInject(R.id.ll_bottom_bt)
    LinearLayout bottomButtons;

    /**
     * Keys for both intent extras and saved state. The start methods and onSaveInstanceState write
     * them, and loadState and onNewIntent read them, so the two sides must use the same strings.
     */
    private static String infoKey = "ai_info";
    private static String idsKey = "ai_ids";
    private static String defaultPositionKey = "ai_default_position";

    /**
     * Record ids for the image pager. They are used only when info is null, and in that case they
     * must be non-null because initImagePager iterates over them.
     */
    private ArrayList<Integer> ids;
    /**
     * Index of the image page shown first in an ids launch; a single-info launch always starts at
     * 0.
     */
    private int defaultPosition;
    /**
     * Rebuilt by every initImagePager call; the event and page handlers cast its getItem result to
     * AiImageFragment.
     */
    private FragmentListPagerAdapter imagePagerAdapter;

    /**
     * Image fragment whose answer tags follow the answer pager. It is set in onPageSelected and
     * stays null until the first answer list arrives, so every use checks it.
     */
    AiImageFragment currentFragment;
    /**
     * Null until the first AnswerSummaryEvent; setAnswers reuses it only for refresh events and
     * otherwise replaces it.
     */
    AiAnswerPagerAdapter answerAdapter;
    /**
     * Single record from a startByInfo launch. When non-null it takes precedence over ids and is
     * also passed to every image fragment.
     */
    private AiInfoEntity info;
    /**
     * Measured size of the image pager, captured at the first global layout after
     * initComponentValue. initShareViews divides by imageWidth, and shareResult snapshots the
     * pager at this size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Right count from the latest summary, shown in the share header text.
     */
    private int correctCount;

    /**
     * 参数实体
     */
   private AiParaEntity para;

    /**
     * 以单条批改信息启动
     * @param activity
     * @param info
     */
    public static void startByInfo(Context activity, AiInfoEntity info, AiParaEntity para) {
        // No ids extra is added, so loadState leaves ids null and initComponentValue takes the
        // single-record path.
        Intent intent = new Intent(activity, AiResultActivity.class);
        intent.putExtra(infoKey, info);
        intent.putExtra(resultParaKey, para);
        activity.startActivity(intent);
    }

    /**
     * 以批改记录id列表启动
     * @param activity
     * @param ids
     * @param defaultPosition
     */
    public static void startByIds(Context activity, ArrayList<Integer> ids, int defaultPosition, AiParaEntity para) {
        // No info extra is added, so info stays null and the pager is built from these ids
        // starting at defaultPosition.
        Intent intent = new Intent(activity, AiResultActivity.class);
        intent.putIntegerArrayListExtra(idsKey, ids);
        intent.putExtra(defaultPositionKey, defaultPosition);
        intent.putExtra(resultParaKey, para);
        activity.startActivity(intent);
    }

    /**
     * Tapping it expands or collapses hideView, the same toggle as a vertical swipe on matchView.
     */
    @ViewInject(R.id.view_direction)
    View directionView;

    /**
     * Gets a click listener only in the book/math mode; it is hidden for the example record and in
     * word handwriting mode.
     */
    @ViewInject(R.id.view_share)
    RelativeLayout shareView;

    @ViewInject(R.id.slidingTabLayout)
    SlidingTabLayout tabLayout;

    @ViewInject(R.id.viewPager_answer)
    ViewPager answerPager;

    @ViewInject(R.id.viewPager_Ai_Images)
    ViewPager imagePager;

    /**
     * Panel whose height is animated between 0 and hideViewHeight by expandView and collapseView.
     */
    @ViewInject(R.id.view_hide)
    LinearLayout hideView;

    /**
     * notMatchView and matchView take turns being shown: FlagHolder events show this one, and
     * summary events show matchView.
     */
    @ViewInject(R.id.view_not_match)
    LinearLayout notMatchView;

    @ViewInject(R.id.view_match)
    LinearLayout matchView;

    /**
     * This button, the success button and the no-network retake button all share one click case
     * that starts a retake.
     */
    @ViewInject(R.id.tv_take_picture_again)
    TextView retakeButton;

    @ViewInject(R.id.tv_take_picture_again_success)
    TextView retakeSuccessButton;

    @ViewInject(R.id.tv_see_support)
    TextView seeSupportButton;

    @ViewInject(R.id.tv_back)
    TextView backButton;

    @ViewInject(R.id.tv_feed_back)
    TextView feedbackButton;

    /**
     * Hidden together with noResultView when a FlagHolder event has enabled set, making room for
     * the no-network view.
     */
    @ViewInject(R.id.ll_zxf_bts)
    LinearLayout zxfButtons;

    @ViewInject(R.id.ll_no_result)
    LinearLayout noResultView;

    @ViewInject(R.id.ll_no_net)
    LinearLayout noNetView;

    @ViewInject(R.id.tv_no_net_retake)
    TextView noNetRetakeButton;

    /**
     * Visible while the share award has not been claimed for this record; the share callback uses
     * this visibility to decide whether to award.
     */
    @ViewInject(R.id.ll_share_have_gold)
    LinearLayout shareGoldView;

    /**
     * Holds the share card built in initShareViews (header, one row, footer). It is captured as
     * the shared image.
     */
    @ViewInject(R.id.sv)
    ListViewForScrollView resultList;

    /**
     * The total, right, wrong, extra and missing counts, all set from each AnswerSummaryEvent.
     */
    @ViewInject(R.id.tv_result_total)
    TextView totalText;

    @ViewInject(R.id.tv_result_right)
    TextView rightCountText;

    @ViewInject(R.id.tv_result_wrong)
    TextView wrongCountText;

    @ViewInject(R.id.tv_result_more)
    TextView moreCountText;

    @ViewInject(R.id.tv_result_less)
    TextView lessCountText;

    /**
     * Result area shown only in word handwriting mode.
     */
    @ViewInject(R.id.ll_word_write_result)
    LinearLayout wordWriteView;

    /**
     * Natural height of hideView, found once after the first layout pass; both animations use it
     * as their full-height end.
     */
    private int hideViewHeight;
    /**
     * Record from the latest summary. Its id and share flag decide whether sharing shows the award
     * marker and calls the award helper.
     */
    private AiInfoEntity answerInfo;
    /**
     * Raw screen Y at ACTION_DOWN, compared at ACTION_UP to measure a vertical swipe.
     */
    private float touchStartY;

    private UserEntity user;
    /**
     * Share card views, inflated again on each initShareViews call and filled in by fillShareView
     * just before a share.
     */
    private View shareHeaderView;
    private TextView shareRightText;
    private ImageView shareHeadImage;
    private TextView shareNameText;
    private ImageView shareAiImage;
    private List<String> shareList;
    private AiShareAdapter shareAdapter;
    private View shareFooterView;
    private ImageView shareQrCode;
    private TextView shareAppTitle;
    private TextView shareAppContent;

    /**
     * Created in initComponentEvent and used for the delayed share capture; onDestroy clears its
     * pending callbacks so the capture does not run after the screen is gone.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_result);
        // Views must be injected before anything below reads the annotated fields.
        ViewUtils.inject(this);
        // State must be restored before initComponentEvent and initComponentValue, because both
        // read para.
        loadState(savedInstanceState);
        initComponentEvent();
        initComponentValue();
        // Registered last, so events are handled only after the pagers and listeners exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initComponentValue rebuilds the pager from info when info is non-null, and otherwise
        // from the ids of this intent.
        ids = intent.getIntegerArrayListExtra(idsKey);
        para = (AiParaEntity) intent.getSerializableExtra(resultParaKey);
        // getInt returns 0 when the position extra is absent, as in a startByInfo intent.
        defaultPosition = intent.getExtras().getInt(defaultPositionKey);
        Serializable values = intent.getExtras().getSerializable(infoKey);
        // Assigned even when null, so an ids intent does not keep the previous single record.
        info = (AiInfoEntity)values;
        initComponentValue();
    }

    /**
     * 恢复状态
     * @param savedInstanceState
     */
    private void loadState(Bundle savedInstanceState){

        // Saved state takes precedence over the launch intent, so a recreated activity shows the
        // same records it showed before.
        Bundle bundle = savedInstanceState;
        if (bundle == null){
            bundle = getIntent().getExtras();
        }

        if(bundle != null){
            ids =bundle.getIntegerArrayList(idsKey);
            defaultPosition = bundle.getInt(defaultPositionKey);
            para = (AiParaEntity) bundle.getSerializable(resultParaKey);
            Serializable values = bundle.getSerializable(infoKey);
            // info is assigned only when present, so an ids launch leaves it null.
            if(values != null) {
                info = (AiInfoEntity)values;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the register call in onCreate.
        EventBus.getDefault().unregister(this);

        if(handler != null) {
            // Passing null removes every pending callback and message, including a share capture
            // still waiting on its delay.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same four values that loadState reads back under the same keys.
        outState.putIntegerArrayList(idsKey, ids);
        outState.putInt(defaultPositionKey, defaultPosition);
        outState.putSerializable(infoKey, info);
        outState.putSerializable(resultParaKey, para);
    }

    public void onEventMainThread(PositionEvent event) {
    }

    public void onEventMainThread(AiAnswerEvent event) {
        // Refreshes only the fragment on the current image page.
        AiImageFragment fragment = (AiImageFragment)imagePagerAdapter.getItem(imagePager.getCurrentItem());
        fragment.refresh();
    }

    /**
     * 不匹配
     *
     * @param event
     */
    public void onEventMainThread(FlagHolder event) {
        //不匹配
        if (matchView.getVisibility() != View.GONE) {
            matchView.setVisibility(View.GONE);
        }
        // The enabled flag is checked only when the not-match view is first made visible; repeated
        // events while it is already showing leave its sub-views unchanged.
        if (notMatchView.getVisibility() != View.VISIBLE) {
            notMatchView.setVisibility(View.VISIBLE);
            // When enabled, the no-result message and its buttons are replaced by the no-network
            // view with its own retake button.
            if (event.enabled) {
                noResultView.setVisibility(View.GONE);
                zxfButtons.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 本次批改时改变分享受奖状态
     */
    private void updateShareVisibility() {
        // Share flag 1 means the award was already taken. INVISIBLE keeps the marker's layout
        // space, so the row does not shift.
        if (answerInfo.share == 1) {
            shareGoldView.setVisibility(View.INVISIBLE);
        } else {
            shareGoldView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fragment 中带回来的汇总结果
     *
     * @param event
     */
    public void onEventMainThread(AnswerSummaryEvent event) {
        // Replaced even when the event carries null; the share callback then skips the award.
        answerInfo = event.info;
        if (answerInfo != null) {

            // The example record gets the example hint on the success retake button, and its share
            // entry is hidden instead of showing award state.
            if(answerInfo.id != CommonUtils.getAiExampleId(para)){
                updateShareVisibility();
            }else {
                retakeSuccessButton.setText(getString(R.string.ai_take_pic_example_hint));
                shareView.setVisibility(View.INVISIBLE);
            }
        }

        int rightCount = event.rightCount;
        // Kept for the share header, which reads it later in fillShareView.
        correctCount = event.rightCount;
        int wrongCount = event.wrongCount;
        int invalidCount = event.unsupportedCount;
        int missing = event.missingCount;
        int extra = event.extraCount;
        // Missing and extra counts are not part of the total. For example, 8 right, 2 wrong and 1
        // unsupported give 11, while 3 extra and 1 missing appear only in their own fields.
        int total = rightCount + wrongCount + invalidCount;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append("共");
        stringBuilder.append(String.valueOf(total));

        boolean bookMathAI = para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId();
        if(bookMathAI){
            if(invalidCount == 0){
                //没有不支持
                if(total == rightCount ) {
                    //当total == right 时，提示全对啦，棒棒哒！！！
                    stringBuilder.append("题，全对啦，棒棒哒");
                }else {
                    stringBuilder.append("题，");
                    stringBuilder.append("正确");
                    stringBuilder.append(greenCount(rightCount));
                    stringBuilder.append("个，");
                    stringBuilder.append("错误");
                    stringBuilder.append(redCount(wrongCount));
                    stringBuilder.append("个");
                }

            }else if(wrongCount == 0){
                //没有错误
                stringBuilder.append("题,");
                stringBuilder.append(orangeCount(invalidCount));
                stringBuilder.append("处不支持");
            }else {
                stringBuilder.append("题，");
                stringBuilder.append("正确");
                stringBuilder.append(greenCount(rightCount));
                stringBuilder.append("个，");
                stringBuilder.append("错误");
                stringBuilder.append(redCount(wrongCount));
                stringBuilder.append("个，");
                stringBuilder.append("不支持");
                stringBuilder.append(orangeCount(invalidCount));
                stringBuilder.append("个");
            }
        }else if(para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){
            if (invalidCount == 0) {
                stringBuilder.append("个词,正确");
                stringBuilder.append(redCount(rightCount));
                stringBuilder.append("个");
                if (extra > 0) {
                    stringBuilder.append("，多写了");
                    stringBuilder.append(redCount(extra));
                    stringBuilder.append("个");
                }
                if (missing > 0) {
                    stringBuilder.append("，少写了");
                    stringBuilder.append(redCount(missing));
                    stringBuilder.append("个");
                }
            }else {
                stringBuilder.append("个词,正确");
                stringBuilder.append(redCount(rightCount));
                stringBuilder.append("个");
                if (extra > 0) {
                    stringBuilder.append("，多写了");
                    stringBuilder.append(redCount(extra));
                    stringBuilder.append("个");
                }
                if (missing > 0) {
                    stringBuilder.append("，少写了");
                    stringBuilder.append(redCount(missing));
                    stringBuilder.append("个");
                }
                stringBuilder.append("，");
                stringBuilder.append(redCount(invalidCount));
                stringBuilder.append("处不支持");
            }

        }

        // The unit suffix depends on the mode: word handwriting counts items with "个", every other
        // mode counts questions with "题", so the example above shows 共11题.
        if (para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            totalText.setText("共" + total + "个");
        } else {
            totalText.setText("共" + total + "题");
        }
        rightCountText.setText(String.valueOf(rightCount));
        wrongCountText.setText(String.valueOf(wrongCount));
        moreCountText.setText(String.valueOf(extra));
        lessCountText.setText(String.valueOf(missing));

        // Answers are set before the view switch; a refresh event keeps the existing adapter and
        // current page.
        setAnswers(event.answers, event.refresh);
        // A summary always ends in the match state, undoing an earlier FlagHolder switch.
        if (notMatchView.getVisibility() != View.GONE) {
            notMatchView.setVisibility(View.GONE);
        }
        if (matchView.getVisibility() != View.VISIBLE) {
            matchView.setVisibility(View.VISIBLE);
        }

        if (currentFragment != null) {
            // Same tag argument used when the panel collapses.
            currentFragment.deselectTag(0);
        }
    }

    /**
     * The color span covers the whole number. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at
     * either edge from taking on the color. The three helpers differ only in the color.
     */
    private SpannableString redCount(int errorCount) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        SpannableString spannableString = new SpannableString(String.valueOf(errorCount));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    private SpannableString orangeCount(int errorCount) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe7430"));
        SpannableString spannableString = new SpannableString(String.valueOf(errorCount));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    private SpannableString greenCount(int errorCount) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7fc51f"));
        SpannableString spannableString = new SpannableString(String.valueOf(errorCount));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * hideView选择题序号
     *
     * @param event
     */
    public void onEventMainThread(IndexHolder event) {
        // Selects the tab for the given answer index and opens the panel if it is hidden. Unlike a
        // direction tap, it does not call deselectTag.
        tabLayout.setCurrentTab(event.position);
        if (hideView.getVisibility() != View.VISIBLE) {
            expandView(hideView);
        }
    }

    @Override
    public void initComponentValue() {
        // A single record becomes a one-element id list shown at position 0, regardless of
        // defaultPosition.
        if (info != null) {
            ArrayList<Integer> tempArrayList = new ArrayList<>(1);
            tempArrayList.add(info.id);
            initImagePager(tempArrayList, 0);
        } else {
            initImagePager(ids, defaultPosition);
        }

        // The book/math check comes first. Word handwriting is checked second, and any other
        // combination leaves these views as the layout set them.
        boolean bookMathAI = para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId();
        if(bookMathAI) {
            retakeButton.setVisibility(View.VISIBLE);
            retakeSuccessButton.setVisibility(View.VISIBLE);
            zxfButtons.setVisibility(View.VISIBLE);
            wordWriteView.setVisibility(View.GONE);
        }else if(para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){
            retakeButton.setVisibility(View.GONE);
            retakeSuccessButton.setVisibility(View.INVISIBLE);
            zxfButtons.setVisibility(View.GONE);
            wordWriteView.setVisibility(View.VISIBLE);
        }

        // The listener removes itself at its first callback, so the size is captured and the share
        // views are built once for each initComponentValue call; onNewIntent adds a fresh one.
        imagePager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imagePager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                imageWidth = imagePager.getMeasuredWidth();
                imageHeight = imagePager.getMeasuredHeight();

                initShareViews();
            }
        });

        //示例不显示反馈
        if(info!=null && info.id == CommonUtils.getAiExampleId(para)){
            // Feedback is hidden for the example record.
            feedbackButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initComponentEvent() {
        // Created before any share can be started, since shareResult posts to it.
        handler = new Handler();

        // Runs after layout. If the panel has no height yet, for example because it starts GONE,
        // it is measured with UNSPECIFIED specs to get its natural height.
        hideView.post(new Runnable() {
            @Override
            public void run() {
                hideViewHeight = hideView.getHeight();
                if (hideViewHeight == 0) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    hideView.measure(widthSpec, heightSpec);
                    hideViewHeight = hideView.getMeasuredHeight();
                }
            }
        });

        backButton.setOnClickListener(this);

        // In word handwriting mode, feedback, share, support and retake get no click listeners, so
        // only back and direction respond to clicks.
        boolean bookMathAI = para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId();
        if(bookMathAI) {
            feedbackButton.setOnClickListener(this);
            feedbackButton.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(this);
            shareView.setVisibility(View.VISIBLE);
            seeSupportButton.setOnClickListener(this);
            retakeButton.setOnClickListener(this);
            retakeSuccessButton.setOnClickListener(this);
            noNetRetakeButton.setOnClickListener(this);
            bottomButtons.setVisibility(View.VISIBLE);
        }else if(para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){
            feedbackButton.setVisibility(View.GONE);
            shareView.setVisibility(View.INVISIBLE);
            bottomButtons.setVisibility(View.GONE);
        }

        directionView.setOnClickListener(this);
        // A vertical swipe on the match area opens or closes the panel, using raw screen
        // coordinates in pixels.
        matchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float rawY = event.getRawY();
                        float motionY = touchStartY - rawY;
                        // Upward swipe of more than 100 pixels. For example, down at 900 and up at
                        // 750 gives 150, which expands the panel and calls deselectTag(1).
                        if (motionY > 0 && motionY > 100) {
                            if (hideView.getVisibility() != View.VISIBLE) {
                                expandView(hideView);
                                if (currentFragment != null) {
                                    currentFragment.deselectTag(1);
                                }
                            }
                        }
                        // Downward swipe of more than 100 pixels, for example 700 to 820 giving
                        // -120, collapses a visible panel and calls deselectTag(0).
                        if (motionY < 0 && Math.abs(motionY) > 100) {
                            if (hideView.getVisibility() == View.VISIBLE) {
                                collapseView(hideView);
                                if (currentFragment != null) {
                                    currentFragment.deselectTag(0);
                                }
                            }
                        }
                        break;
                }
                // Consuming every event, including ACTION_DOWN, makes the view keep receiving the
                // gesture through ACTION_UP.
                return true;
            }
        });
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Callback for requests run with this activity as listener. The dialog is hidden on every
        // outcome, and only a successful response completes the request.
        hideLoadingDialog();
        if (response.isSuccess()) {
            request.complete();
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_see_support:
                // The math subject opens the math support page; anything else opens the English
                // one. Both append the book_type of the app's current book for that subject.
                if (para != null && para.subjectId == SubjectEnum.MATH.getSubjectId()) {
                    CommonWebViewActivity.start(this, UrlParamUtil.appendSubjectId(AppConfig.MATH_PHOTO_SUPPORT_URL, SubjectEnum.MATH.getSubjectId())
                            + "&book_type="+OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId()).book_type, true);
                } else {
                    CommonWebViewActivity.start(this, UrlParamUtil.appendSubjectId(AppConfig.EN_PHOTO_SUPPORT_URL, SubjectEnum.ENGLISH.getSubjectId())
                            +"&book_type="+OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).book_type, true);
                }
                break;
            case R.id.tv_take_picture_again:
            case R.id.tv_no_net_retake:
            case R.id.tv_take_picture_again_success:
                // Without a back camera the retake stops with a message and never reaches the
                // permission check.
                if (!CameraUtils.hasBackCamera()) {
                    toast("没有检查到后置摄像头");
                    break;
                }
                retakePicture();
                break;
            case R.id.view_direction:
                // Toggles on current visibility; collapse pairs with deselectTag(0) and expand
                // with deselectTag(1), as the swipe handler does.
                if (hideView.getVisibility() == View.VISIBLE) {
                    collapseView(hideView);
                    if (currentFragment != null) {
                        currentFragment.deselectTag(0);
                    }
                } else {
                    expandView(hideView);
                    if (currentFragment != null) {
                        currentFragment.deselectTag(1);
                    }
                }
                break;
            case R.id.view_share:
                shareResult();
                break;
            case R.id.tv_feed_back:
                openFeedback();
                break;
        }
        // Reports every click to the tracker after the switch, including clicks that break early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享结果
     */
    private void shareResult() {
        // The loading dialog stays up through the request and the delayed capture; each exit path
        // below hides it.
        showLoadingDialog();
        execute(RequestFactory.create(27, 43), new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {

                List<SocializeShareEntity> list = (List<SocializeShareEntity>) response.getData();
                // An empty or missing list ends the flow with a retry message.
                if (list == null || list.isEmpty()) {
                    hideLoadingDialog();
                    toast("分享内容获取失败，请重试");
                    return;
                }
                SocializeShareEntity shareEntity = list.get(0);
                if (shareEntity != null) {
                    // The pager is snapshotted at its first-layout size, and the result fills the
                    // share header image.
                    Bitmap imageBitmap = BitmapUtil.viewToBitmap(imagePager, imageWidth, imageHeight);
                    fillShareView(shareEntity, imageBitmap);

                    // The list is captured 500 ms later, giving the adapter change and image loads
                    // queued by fillShareView time to reach the views.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String behavior = "";
                            // Tracking label. When the function is the English book and the
                            // subject is math, the math label wins because it is assigned second.
                            boolean bookMathAI = para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || para.subjectId == SubjectEnum.MATH.getSubjectId();
                            if(bookMathAI) {
                                if(para.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()){
                                    behavior = "拍照批改-教辅批改";
                                }
                                if(para.subjectId == SubjectEnum.MATH.getSubjectId()){
                                    behavior = "拍照批改-口算检查";
                                }
                            }else if(para.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()){

                            }

                            // Draws the whole list, including the header and footer added in
                            // initShareViews, into a single bitmap.
                            Bitmap shareBitmap = BitmapUtil.captureListView(resultList, CommonUtils.dp2px(AiResultActivity.this, 40));
                            UMImage image = new UMImage(AiResultActivity.this, shareBitmap);
                            hideLoadingDialog();
                            new ShareAction(AiResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new ShareResultListener("", behavior){
                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    super.onResult(platform);
                                    //如果已经分享过了，就不掉接口了
                                    if (shareGoldView.getVisibility() == View.VISIBLE
                                            && para != null && answerInfo != null) {
                                        // The flag is set before updateShareVisibility, so the
                                        // award marker becomes invisible and a later share fails
                                        // the visibility check and is not awarded again.
                                        answerInfo.share = 1;
                                        updateShareVisibility();
                                        //分享受奖
                                        AwardHelper.awardActionWithSubject(AwardHelper.AwardType.AI_SHARE, answerInfo.id, 0,para.subjectId);
                                    }
                                }
                            }).withMedia(image).share();
                        }
                    }, 500);
                } else {
                    hideLoadingDialog();
                    toast("获取分享信息失败，请重试！");
                }
            }

            @Override
            public void onFailure(Request request, String msg) {
                hideLoadingDialog();
                toast(msg);
            }
        });
    }

    private void initShareViews() {
        // Old header and footer are removed first, so repeated calls after onNewIntent do not
        // stack copies.
        if (shareHeaderView != null) {
            resultList.removeHeaderView(shareHeaderView);
            resultList.removeFooterView(shareFooterView);
        }
        // A new backing list and adapter each time; fillShareView adds the single row later.
        shareList = new ArrayList<>();
        shareAdapter = new AiShareAdapter(shareList, this);
        user = OwnApplicationLike.getUserInfo();

        // header
        shareHeaderView = LayoutInflater.from(this).inflate(R.layout.ai_share_top_layout, null, false);
        shareRightText = (TextView) shareHeaderView.findViewById(R.id.tv_right);
        shareHeadImage = (ImageView) shareHeaderView.findViewById(R.id.iv_head);
        shareNameText = (TextView) shareHeaderView.findViewById(R.id.tv_name);
        shareAiImage = (ImageView) shareHeaderView.findViewById(R.id.iv_ai_img);

        // footer
        shareFooterView = LayoutInflater.from(this).inflate(R.layout.ai_share_bottom_layout, null, false);
        shareQrCode = (ImageView) shareFooterView.findViewById(R.id.iv_qr_code);
        shareAppTitle = (TextView) shareFooterView.findViewById(R.id.tv_app_title);
        shareAppContent = (TextView) shareFooterView.findViewById(R.id.tv_app_content);

        // Without a user, the header keeps the avatar and name from its layout.
        if (user != null) {
            // Circle-cropped avatar loaded at 300x300, with the default head shown until it loads.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).override(300,300).placeholder(R.drawable.default_head);
            Glide.with(this).load(user.avatar_url).apply(options).into(shareHeadImage);
            shareNameText.setText(user.real_name);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)shareAiImage.getLayoutParams();
        // Width is the screen width minus 80dp; height keeps the pager's aspect ratio. For a 1080
        // px screen at density 3, 80dp is 240, so width 840; a 1080x1440 pager gives height
        // 840*1440/1080 = 1120. Multiplying before dividing avoids integer truncation of the
        // ratio.
        params.width = CommonUtils.getScreenWidth(this)- CommonUtils.dp2px(this, 80);
        params.height = (CommonUtils.getScreenWidth(this)- CommonUtils.dp2px(this, 80)) * imageHeight / imageWidth;
        shareAiImage.setLayoutParams(params);

        // Header and footer are added before setAdapter, which older ListView versions require.
        resultList.addHeaderView(shareHeaderView);
        resultList.addFooterView(shareFooterView);

        // Rows are sized from the measured pager size.
        shareAdapter.setItemSize(imageWidth, imageHeight);
        resultList.setAdapter(shareAdapter);
    }

    /**
     * 填充分享头尾信息
     *
     * @param shareEntity
     * @param imageBitmap
     */
    private void fillShareView(SocializeShareEntity shareEntity, Bitmap imageBitmap) {

        // Uses the right count from the latest summary, or 0 if none has arrived.
        shareRightText.setText("今天又答对了" + correctCount + "道题");
        Glide.with(this).load(shareEntity.image_url).into(shareQrCode);
        shareAppTitle.setText(shareEntity.title);
        shareAppContent.setText(shareEntity.content);
        Glide.with(this).load(imageBitmap).into(shareAiImage);
        // One empty row makes the adapter draw a single item between the header and footer.
        shareList.clear();
        shareList.add("");
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * 打开反馈界面
     */
    private void openFeedback() {
        // Any exception, such as missing match info, is printed and shown as a message, and feedback is not opened.
        try {
            int position = imagePager.getCurrentItem();
            AiImageFragment fragment = (AiImageFragment) imagePagerAdapter.getItem(position);
            // The current page's match info supplies the record_id sent to the feedback page.
            AiInfoEntity imageInfo = fragment.getMatchInfo();
            int id = imageInfo.id;
            WebViewActivity.startWithUrl(this, UrlConfig.getBaseUrl()
                    + "/app/views/en/feedback.html?business_id=7&record_id=" + id);
        } catch (Exception e) {
            e.printStackTrace();
            toast("打开反馈失败，请重试");
        }
    }

    /**
     * 打开拍照批改界面
     */
    private void openTakePicture() {
        AiTakePictureActivity.start(this, para);
    }

    /**
     * 移动设备拍照
     */
    public void retakePicture() {
        // From Android M on, camera and storage permissions are checked at run time, and only the
        // missing ones are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> tempStrings = new ArrayList<>();
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                tempStrings.add(Manifest.permission.CAMERA);
            }
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                tempStrings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // With nothing missing, the capture screen opens at once and this screen finishes.
            if (tempStrings.isEmpty()) {
                openTakePicture();
                finishPage();
            } else {
                // Request code 10 is the code onRequestPermissionsResult acts on.
                String[] permissions = tempStrings.toArray(new String[tempStrings.size()]);
                //如果权限没有全部被允许 那么申请权限
                CameraUtils.showPermissionDialog(this, 10, permissions);
            }
        } else {
            // Before M, permissions are granted at install, so the capture screen opens directly.
            openTakePicture();
            finishPage();
        }
    }

    /**
     * 重拍后，结束当前界面
     */
    private void finishPage() {
        // Retaking always replaces this result screen rather than stacking on top of it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限全部允许后打开拍照
        if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
            // Only request code 10, from retakePicture, opens the capture screen; other codes are
            // ignored.
            switch (requestCode) {
                case 10:
                    openTakePicture();
                    finishPage();
                    break;
            }
        }
    }

    /**
     * 折叠视图
     *
     * @param hideView
     */
    private void collapseView(final View hideView) {
        upDownArrow.setRotation(360f);
        // Shrinks from the stored natural height to 0 and sets GONE only at the end, so the panel
        // stays visible while it shrinks.
        final ValueAnimator heightAnim = heightAnimator(hideView, hideViewHeight, 0);
        heightAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.GONE);
            }
        });
        heightAnim.start();
    }

    /**
     * 展开视图
     *
     * @param hideView
     */
    private void expandView(View hideView) {
        upDownArrow.setRotation(180f);
        // Made visible before the animation, which starts from height 0, so the panel grows into
        // view. If hideViewHeight is still 0, no growth is seen.
        hideView.setVisibility(View.VISIBLE);
        heightAnimator(hideView, 0, hideViewHeight).start();
    }

    /**
     * 改变view的高度
     *
     * @param target 目标view
     */
    private ValueAnimator heightAnimator(final View target, int start, int end) {
        // No duration is set, so the platform default applies. The caller starts the animator.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                // Writing the height into the layout params on every frame makes the parent lay
                // the view out again at that height.
                params.height = value;
                target.setLayoutParams(params);
            }
        });
        return valueAnimator;
    }

    private void setAnswers(List<AiAnswerEntity> result,
                            boolean refresh) {
        // A refresh with an existing adapter swaps the data in place and reselects, on the current
        // image fragment, the tag for the answer page already showing.
        if (refresh && answerAdapter != null) {
            answerAdapter.setAnswers(result);
            answerAdapter.notifyDataSetChanged();
            int position = imagePager.getCurrentItem();
            AiImageFragment fragment = (AiImageFragment) imagePagerAdapter.getItem(position);
            fragment.selectTag(answerPager.getCurrentItem());
        } else {
            // Otherwise a new adapter is built and bound to the tab layout, and the listener keeps
            // onPageSelected in step with the pager.
            answerAdapter = new AiAnswerPagerAdapter(getSupportFragmentManager(), result, para);
            answerPager.setAdapter(answerAdapter);
            tabLayout.setViewPager(answerPager);
            answerPager.addOnPageChangeListener(this);
            // Called directly so the first tag is selected and the tab dots are styled without
            // waiting for a swipe.
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        int currentPosition = imagePager.getCurrentItem();
        // The current image page's fragment becomes the one whose tags follow the answer pager.
        currentFragment = (AiImageFragment) imagePagerAdapter.getItem(currentPosition);
        currentFragment.selectTag(position);
        // Assumes the tab layout's first child is the LinearLayout holding one view per tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)tabView.getLayoutParams();
            params.width = CommonUtils.dp2px(this, 16);
            params.height = CommonUtils.dp2px(this, 16);
            tabView.setLayoutParams(params);
            boolean selected = (i == position);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tv_tab_title);
            AiAnswerEntity answerEntity = answerAdapter.getAnswer(i);
            if (answerEntity != null) {
                // Tab color: unsupported when supportType is not 1, otherwise right when
                // chaneg_correct is 1, otherwise wrong.
                if (answerEntity.supportType != 1) {
                    tabTitleView.setBackgroundResource(R.drawable.shape_eng_ai_record_cicle_not_support);
                } else if (answerEntity.chaneg_correct == 1) {
                    tabTitleView.setBackgroundResource(R.drawable.shape_eng_ai_record_cicle_right);
                } else {
                    tabTitleView.setBackgroundResource(R.drawable.shape_eng_ai_record_cicle_wrong);
                }
            }
            if (tabTitleView != null) {
                // The selected tab is a 16x6dp bar, and every other tab is a 6x6dp dot, inside a
                // 16dp square cell.
                if (selected) {
                    ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams)tabTitleView.getLayoutParams();
                    titleLayoutParams.width = CommonUtils.dp2px(this, 16);
                    titleLayoutParams.height = CommonUtils.dp2px(this, 6);
                    tabTitleView.setLayoutParams(titleLayoutParams);
                } else {
                    ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams)tabTitleView.getLayoutParams();
                    titleLayoutParams.width = CommonUtils.dp2px(this, 6);
                    titleLayoutParams.height = CommonUtils.dp2px(this, 6);
                    tabTitleView.setLayoutParams(titleLayoutParams);
                }
            }
        }
    }

    /**
     * 初始化图片ViewPager
     */
    private void initImagePager(ArrayList<Integer> ids, final int position) {
        // Add ViewPager's Fragments
        List<Fragment> fragments = new ArrayList<>();
        // One fragment per id. Each also gets para and info, which is null in an ids launch.
        for (int i = 0; i < ids.size(); i++) {
            fragments.add(AiImageFragment.newInstance(ids.get(i),para, info));
        }

        imagePagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        imagePager.setAdapter(imagePagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                AiImageFragment fragment = (AiImageFragment) imagePagerAdapter.getItem(i);
                // Selecting an image page marks its fragment for a first load and refreshes it.
                fragment.setFirstLoad(true);
                fragment.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The page-change listener is already attached here, so moving to a non-zero position
        // refreshes that page through it.
        imagePager.setCurrentItem(position);
        // Position 0 is already the current item, so the listener may not fire; this delayed
        // refresh also covers the first page shown.
        imagePager.postDelayed(new Runnable() {
            @Override
            public void run() {
                AiImageFragment fragment = (AiImageFragment) imagePagerAdapter.getItem(position);
                fragment.refresh();
            }
        }, 500);
    }
}
