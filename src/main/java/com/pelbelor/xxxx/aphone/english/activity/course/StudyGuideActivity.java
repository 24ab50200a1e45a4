/*
 * Shows a course catalog as a vertical trail of chapter stops that a robot sprite walks along, and
 * then opens the module for the chosen stop. Request 231 returns the module list, which drives
 * buildChapterViews. buildChapterViews stacks one item view per module from the bottom up and
 * places the robot at the position saved in SharedPreferences. Clicks on chapters go through
 * moveRobotToView, which builds a Path with buildPath and plays it through one shared
 * ValueAnimator and RobotPathUpdater; the animator's end listener then starts the module or shows
 * a tip. Returning from a module via onNewIntent refreshes lock and star states and advances the
 * robot, and onDestroy writes the robot's position back for the next visit.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.StudyGuidePassIssueDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CatalogResources;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSeriesBgEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.TreasureBoxEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.StudyStatusEvent;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.CourseController;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtil;
import zhl.common.utils.JsonHp;
import zhl.common.utils.SharedPrefUtil;

/**
 * Handles clicks from the robot, the chapter icons and the treasure box, and receives every
 * request result in onFinish/onFail. The request type number tells the results apart.
 */
public class StudyGuideActivity extends BaseActivity implements StudyGuidePassIssueDialog.PassIssueCallback, RequestCallback {
    public static final String EXTRA_RESOURCE = "RESOURCE";
    public static final String EXTRA_FLAG = "FLAG";

    private static final String EXTRA_CATALOG = "KEY_CATALOG";

    /**
     * Robot walk durations in milliseconds. The first hop from the start to chapter 0 uses the
     * short one and the other forward hops use the long one.
     */
    public static final int SHORT_ANIM_DURATION = 800;
    public static final int LONG_ANIM_DURATION = 1500;
    public static final int DEFAULT_STATE = 1;

    // 数据源：课程
    private CourseCatalogEntity catalog;
    // 数据源：模块列表
    private List<CourseResourceEntity> resourceList;
    private AnimationDrawable leftRunAnim;
    private AnimationDrawable rightRunAnim;
    RobotPathUpdater pathListener;
    ValueAnimator animator;
    private boolean isAnimating;
    //是否正在延时切换下一个关卡
    private boolean advancing = false;
    //动画结束后是否直接进入模块
    private boolean canAnimate = true;
    //最后一个已通关关卡的索引
    private int lastUnlockedIndex = -1;
    /**
     * Trail-line backgrounds for an unlocked chapter, indexed by the same 0..4 layout type that
     * buildChapterViews and applyChapterBackground choose for each position.
     */
    int[] guideLineDrawables = new int[] {
            R.drawable.guide_line1_green,
            R.drawable.guide_line2_green,
            R.drawable.guide_line3_green,
            R.drawable.guide_line4_green,
            R.drawable.guide_line5_green};

    /**
     * Robot's initial top margin in dp, kept from buildChapterViews so that onRestart can put the
     * robot back at the start.
     */
    private float robotTopOffset;
    /**
     * Radius in pixels (44.5dp) of every arc that buildPath draws and that pointOnArc uses to find
     * an arc centre.
     */
    private int arcRadius;
    /**
     * Horizontal segment lengths in dp for buildPath's straight run between arcs. Each call site
     * negates them to walk left.
     */
    private final float baseOffset = 40f;
    private final float firstArcOffset = 153f;
    private final float secondArcOffset = 162f;
    private final float thirdArcOffset = 145f;

    // 所有关卡的项视图
    private ArrayList<View> guideItemViews;
    // 当前关卡索引
    private int currentIndex = -1;
    // 当前关卡的项视图
    private View currentItemView;
    // 当前所在关卡图标
    private View currentChapterView;

    /**
     * Box status from request 231, compared with ChapterHolder's constants: 0 closed, 1 open, 2
     * done, -1 none. It changes to 1 locally once request 232 reports an opened box.
     */
    private int treasureBoxStatus;
    /**
     * Set by buildPath from the sign of its horizontal delta, and read by the animator listener to
     * choose the left or right run and sit frames.
     */
    private boolean facingLeft;
    /**
     * Tells buildPath which edge of the first arc's circle the straight segment leaves from: the
     * bottom when walking backward, the top when walking forward.
     */
    private boolean movingBackward;
    /**
     * Visible height in pixels below the 44dp title bar. Halved, it centres a target vertically
     * when scrolling.
     */
    private int screenHeight;
    /**
     * Pixel count of one dp, used to scale the treasure-box offsets in moveRobotToChapter.
     */
    private int dpUnit;
    private String bgImageUrl;

    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.ll_guide)
    RelativeLayout guideLayout;
    @ViewInject(R.id.iv_robot)
    ImageView robotView;
    @ViewInject(R.id.iv_study_guide_tip)
    ImageView tipView;
    @ViewInject(R.id.fl_robot_screen)
    FrameLayout robotScreenLayout;
    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;
    @ViewInject(R.id.sdv_bg)
    SimpleDraweeView bgView;
    CourseController helper;

    /**
     * Opens the guide for a catalog if it is marked lock == 1 or the user has the purview for its
     * course type; otherwise it shows the membership dialog with the key from getCourseTypeKey.
     */
    public static void launchCatalog(Context context, CourseCatalogEntity entity) {
        //检查权限
        String purviewKey = getCourseTypeKey(entity.course_type);
        if (entity.lock == 1 || PurviewUtil.hasPurviewByType(entity.course_type)) { //可以直接进入模块首页
            Intent intent = new Intent(context, StudyGuideActivity.class);
            intent.putExtra(EXTRA_CATALOG, entity);
            // A context that is not a BaseActivity (for example an application context) needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof BaseActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else { //不可以进入模块首页
            DialogHelper.showJoinMemberDialog(context, false, purviewKey, AppConstants.getCourseTypeName(entity.course_type));
        }
    }

    /**
     * Sends a finished or updated module back to the guide. onNewIntent reads EXTRA_RESOURCE and
     * EXTRA_FLAG, and continueStudy true restarts the current module instead of advancing. The
     * access check uses hasPurviewOrBasic on the key rather than the type check used by
     * launchCatalog.
     */
    public static void launchResource(Context context, CourseResourceEntity entity, boolean continueStudy) {
        String purviewKey = getCourseTypeKey(entity.course_type);
        if (entity.lock == 1 || PurviewUtil.hasPurviewOrBasic(purviewKey)) { //可以直接进入模块首页
            Intent intent = new Intent(context, StudyGuideActivity.class);
            intent.putExtra(EXTRA_RESOURCE, entity);
            intent.putExtra(EXTRA_FLAG, continueStudy);
            context.startActivity(intent);
        } else {
            DialogHelper.showJoinMemberDialog(context, false, purviewKey, AppConstants.getCourseTypeName(entity.course_type));
        }
    }

    /**
     * Maps a course type to its purview key: types 1-6 and 8-10 have fixed keys, and any other
     * type, such as 7 or 11, is looked up through PurviewUtil.getExtendCoursePurview.
     */
    private static String getCourseTypeKey(int course_type) {
        String purviewKey = "";
        switch (course_type) {
            case 1:
                purviewKey = "ZHL_EARLY_READING";
                break;
            case 2:
                purviewKey = "ZHL_STUDY_BEFORE_CLASS";
                break;
            case 3:
                purviewKey = "ZHL_CONSOLIDATE_AFTER_CLASS";
                break;
            case 4:
                purviewKey = "ZHL_READING_TRAINING";
                break;
            case 5:
                purviewKey = "ZHL_GRAMMAR_TRAINING";
                break;
            case 6:
                purviewKey = "ZHL_LISTENING_TRAINING";
                break;
            case 8:
                purviewKey = "ZHL_XIAOSHENGCHU";
                break;
            case 9:
                purviewKey = "ZHL_EXPAND_COURSE";
                break;
            case 10:
                purviewKey = "ZHL_BEI_WORD";
                break;
            default:
                purviewKey = PurviewUtil.getExtendCoursePurview(course_type);
                break;
        }
        return purviewKey;
    }

    /**
     * Course type label passed only to the analytics call after request 231. Types without a case,
     * such as 7, get the default label.
     */
    private String getCourseTypeName(int course_type) {
        switch (course_type) {
            case 1:
                return "早读";
            case 2:
                return "课前预习";
            case 3:
                return "课后巩固";
            case 4:
                return "阅读训练";
            case 5:
                return "语法训练";
            case 6:
                return "听力训练";
            case 8:
                return "小升初";
            case 9:
                return "欧美拓展课程";
            case 10:
                return "背单词";
            default:
                return "活动";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base class sees the value during its own
        // onCreate.
        applyDefaultStyle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_guide_activity);
        // Fills the @ViewInject fields. It must come before initComponentEvent and
        // initComponentValue, which use those views.
        ViewUtils.inject(this);

        // Registration is needed for onEventMainThread to receive background download results, and
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (robotView != null)
            robotView.setClickable(true);
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        robotView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // helper and dpUnit are set before the catalog check, so onDestroy can still call
        // helper.release() when the activity finishes early with no catalog.
        dpUnit = CommonUtils.dp2px(this, 1);
        helper = new CourseController(this);
        leftRunAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.robot_left_run);
        rightRunAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.robot_right_run);
        arcRadius = CommonUtils.dp2px(this, 44.5f);

        catalog = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_CATALOG);
        // A missing catalog or catalog_id 0 closes the screen before any request. resourceList
        // then stays null, so onDestroy skips saving the robot position.
        if (catalog == null || catalog.catalog_id == 0) {
            finish();
            return;
        }

        Typeface tvRegular = Typeface.createFromAsset(getAssets(), "fonts/AndikaBasic.ttf");
        if (tvRegular != null) {
            titleView.setTypeface(tvRegular);
        }
        titleView.setText(catalog.catalog_en_text);

        showLoadingDialog();
        // Loads the catalog's modules and box status. onFinish case 231 then builds the chapter
        // trail, and a failure closes the screen.
        execute(RequestFactory.create(231, catalog.catalog_id, catalog.course_type), this);

        // The background config request may be answered from the cache (ReadPolicy.CACHE), and its
        // failures are ignored in both onFinish and onFail.
        com.android.volley.CachePolicy config = new com.android.volley.CachePolicy
                (com.android.volley.CachePolicy.StorePolicy.DEFAULT,
                        com.android.volley.CachePolicy.ReadPolicy.CACHE,
                        3600);
        execute(RequestFactory.create(144, "course_background_img_url"), this, config);

        // Display height minus the 44dp title bar, for example 1920 - 132 = 1788 px at 3 px per
        // dp.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenHeight -= CommonUtils.dp2px(this, 44);
    }

    /**
     * Inflates one item per module and stacks them from the bottom of guideLayout upward, then
     * sets coins, stars, locks, the box state and the trail height. It also places the robot. It
     * needs resourceList to be non-empty, which case 231 checks before calling it.
     */
    private void buildChapterViews() {
        computeLastUnlocked();
        // Total trail height in dp: 113 for the first item and 89 for each other item. For
        // example, 4 modules give 113 + 3 * 89 = 380dp.
        float guideHeight = 0;
        guideItemViews = new ArrayList<>();
        for (int i = 0; i < resourceList.size(); i++) {
            View guideItem;
            // Layout choice by position: item1 for the first, item2/item3 alternating for odd/even
            // middle positions, and item4 or item5 for the last depending on whether its index is
            // odd. For 4 modules that is item1, item2, item3, item4.
            if (i == 0) {
                guideItem = getLayoutInflater().inflate(R.layout.study_guide_item1, guideLayout, false);
                guideHeight += 113f;
            } else if (i < resourceList.size() - 1) {
                if (i % 2 == 1) {
                    guideItem = getLayoutInflater().inflate(R.layout.study_guide_item2, guideLayout, false);
                } else {
                    guideItem = getLayoutInflater().inflate(R.layout.study_guide_item3, guideLayout, false);
                }
                guideHeight += 89f;
            } else {
                if ((resourceList.size() - 1) % 2 == 1) {
                    guideItem = getLayoutInflater().inflate(R.layout.study_guide_item4, guideLayout, false);
                    guideHeight += 89f;
                } else {
                    guideItem = getLayoutInflater().inflate(R.layout.study_guide_item5, guideLayout, false);
                    guideHeight += 89f;
                }
            }

            // The holder is stored as the view's tag, and onClick, refreshChapterStates and the
            // animator read it back with getTag().
            ChapterHolder holder = new ChapterHolder(guideItem, i);
            applyChapterBackground(i, holder);
            holder.chapterView.setOnClickListener(this);
            CourseResourceEntity resource = resourceList.get(i);
            holder.chapterTitleView.setText(resource.title);
            guideItem.setTag(holder);
            guideItem.setId(CommonUtil.generateViewId());
            RelativeLayout.LayoutParams params;
            // The first item is pinned to the parent's bottom and each later one sits ABOVE the
            // previous one, so chapter 0 is lowest and the last chapter is at the top.
            if (guideItemViews.size() != 0) {
                params = (RelativeLayout.LayoutParams) guideItem.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, guideItemViews.get(i - 1).getId());
            } else {
                params = (RelativeLayout.LayoutParams) guideItem.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            guideItem.setLayoutParams(params);
            guideLayout.addView(guideItem);
            guideItemViews.add(guideItem);

            //显示金币
            if (resource.get_gold < 0) {
                // Coins are shown only while the module is unpassed (get_gold < 0), one per 100 of
                // its gold: gold 500 gives 5 coins, and showCoins caps the count at ten.
                holder.showCoins(resource.gold / 100);
            } else {
                holder.showCoins(0);
            }
            //若通关则显示五角星图标
            if (resource.get_gold >= 0) {
                holder.chapterView.setImageResource(R.drawable.guide_chapter_star);
            }
            //是否加锁
            holder.lockView.setVisibility(i <= lastUnlockedIndex + 1 ? View.GONE : View.VISIBLE);
        }
        //宝箱状态
        ChapterHolder lastItem = (ChapterHolder) guideItemViews.get(guideItemViews.size() - 1).getTag();
        // A closed box gets the frame animation and a click listener. Any other status only
        // changes the image, and setTreasureBoxState adds the click listener only for the open
        // status.
        if (treasureBoxStatus == lastItem.STATUS_CLOSED) {
            lastItem.startTreasureAnim();
        } else {
            lastItem.setTreasureBoxState(treasureBoxStatus);
        }

        // The RelativeLayout height is set explicitly in pixels from the dp total, because the
        // items are positioned by rules relative to its bottom.
        guideLayout.getLayoutParams().height = CommonUtils.dp2px(this, guideHeight);
        // Robot top margin in dp, 63dp above the trail bottom. For 4 modules that is 380 - 63 =
        // 317dp.
        float robotHeight = guideHeight - 63f;
        placeRobot(robotHeight);
        robotTopOffset = robotHeight;
    }

    /**
     * Gives the item's trail line its green background only when the chapter is at or below
     * lastUnlockedIndex. It never clears a background that is already set.
     */
    private void applyChapterBackground(int i, ChapterHolder holder) {
        int typeIndex = 1;
        if (i == 0) {
            typeIndex = 0;
        } else if (i < resourceList.size() - 1) {
            typeIndex = i % 2 == 1 ? 1 : 2;
        } else {
            typeIndex = (resourceList.size() - 1) % 2 == 1 ? 3 : 4;
        }
        // typeIndex follows the same position rules as the layout choice in buildChapterViews, so
        // each green line matches its item's shape.
        if (i <= lastUnlockedIndex) {
            holder.guideLineLayout.setBackgroundResource(guideLineDrawables[typeIndex]);
        }
    }

    /**
     * Leaves lastUnlockedIndex at the highest index whose module counts as passed. Later modules
     * that are unpassed do not lower it, and the method never sets it back to -1.
     */
    private void computeLastUnlocked() {
        for (int i = 0; i < resourceList.size(); i++) {
            // A module counts as passed when get_gold is non-negative or equals its full gold
            // value.
            if (resourceList.get(i).gold == resourceList.get(i).get_gold ||
                    resourceList.get(i).get_gold >= 0) {
                lastUnlockedIndex = i;
            }
        }
    }

    /**
     * Positions the robot and builds the single animator that all later walks reuse. Each walk
     * only swaps the path through pathListener.setPath and restarts it.
     */
    private void placeRobot(float robotHeight) {
        FrameLayout.LayoutParams params = createRobotLayoutParams(robotHeight);
        robotView.setLayoutParams(params);
        robotView.setVisibility(View.VISIBLE);
        // The animated value runs from 0 to 1 and is the fraction of the path length that
        // RobotPathUpdater maps to a point on the path.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(LONG_ANIM_DURATION);
        pathListener = new RobotPathUpdater();
        animator.addUpdateListener(pathListener);
        // isAnimating is true between start and end or cancel. onClick checks it to ignore robot
        // and chapter taps during a walk.
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {//开始动画
                isAnimating = true;
                // facingLeft has already been set by buildPath for this walk, because every caller
                // builds the path before calling animator.start().
                AnimationDrawable resDrawable = facingLeft ? leftRunAnim : rightRunAnim;
                robotView.setImageDrawable(facingLeft ? leftRunAnim : rightRunAnim);
                resDrawable.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Runs after moveRobotToView has updated currentIndex, so the index here is the
            // chapter the robot just reached. When currentIndex equals the list size, the robot is
            // at the box.
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                resetRobotPose();
                // canAnimate false comes only from onNewIntent's automatic advance. In that case
                // the robot stops at the next chapter and shows the tip instead of opening the
                // module.
                if (currentIndex < resourceList.size()) {
                    if (canAnimate) {
                        startModule(currentIndex);
                    } else {
                        // The tip image is placed 28dp above and 35dp to the right of the robot's
                        // current margins.
                        FrameLayout.LayoutParams robotParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();
                        FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                        tipParams.topMargin = robotParams.topMargin - CommonUtils.dp2px(getBaseContext(), 28);
                        tipParams.leftMargin = robotParams.leftMargin + CommonUtils.dp2px(getBaseContext(), 35);
                        tipView.setLayoutParams(tipParams);
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else if (treasureBoxStatus == 0) {
                    // Reaching the box while it is still closed (status 0) clicks it
                    // automatically, which sends request 232.
                    ChapterHolder lastItem = (ChapterHolder) guideItemViews.get(guideItemViews.size() - 1).getTag();
                    lastItem.treasureBoxView.performClick();
                }
                // Reset after every completed walk, so the tip-only behaviour applies to one walk
                // only.
                canAnimate = true;
            }

            // onDestroy removes all listeners before cancelling, so this reset does not run while
            // the activity is being destroyed.
            @Override
            public void onAnimationCancel(Animator animation) {
                resetRobotPose();
                isAnimating = false;
            }

            // Stops both running animations and shows the sitting frame that matches the last
            // walking direction.
            public void resetRobotPose() {
                leftRunAnim.stop();
                rightRunAnim.stop();
                int resId = facingLeft ? R.drawable.robot_left_sit_1 : R.drawable.robot_right_sit_1;
                robotView.setImageResource(resId);
            }
        });
    }

    /**
     * Computes the robot's starting layout params from the saved position for this catalog and
     * user. When a chapter or the box is saved, it defers the exact placement to
     * moveRobotToChapter, which runs after layout. It also sets currentIndex, currentItemView and
     * currentChapterView to match.
     */
    private FrameLayout.LayoutParams createRobotLayoutParams(float robotHeight) {
        // 保存的位置为 "模块id," 或 ",end"（已到宝箱）
        String position = SharedPrefUtil.getString(this, "key_" + catalog.catalog_id + "_" + OwnApplicationLike.getUserId(), "");
        // Default spot at the bottom of the trail. Left margin example at 3 px per dp on a 1080 px
        // screen: (1080 - 114 - 852 - 39) / 2 = 37 px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) robotView.getLayoutParams();
        params.topMargin = CommonUtils.dp2px(this, robotHeight);
        params.leftMargin = (CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 38)
                - CommonUtils.dp2px(this, 284) - CommonUtils.dp2px(this, 13)) / 2;
        // With nothing saved, the robot stays at the start. Once layout is done, the scroll view
        // is scrolled so the robot's top is at the top of the view.
        if (TextUtils.isEmpty(position)) {
            if (currentIndex == -1) {
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        scrollView.scrollTo(0, robotView.getTop());
                    }
                });
            }
        } else {
            // String.split drops trailing empty strings: "12," gives ["12"] (one element, a module
            // id), while ",end" gives ["", "end"] (two elements, the box).
            String[] positions = position.split(",");
            // At the box, currentIndex becomes the list size, the same value that moveRobotToEnd
            // sets and that onDestroy writes back as ",end".
            if (positions.length == 2) {
                ChapterHolder lastItem = (ChapterHolder) guideItemViews.get(guideItemViews.size() - 1).getTag();
                moveRobotToChapter(params, lastItem, lastItem.treasureBoxView);
                currentIndex = resourceList.size();
            } else {
                // Finds the first module with the saved id. If the module list no longer contains
                // it, the robot keeps the default bottom position and currentIndex stays -1.
                int moduleId = Integer.valueOf(positions[0]);
                int targetIndex = -1;
                for (int i = 0; i < resourceList.size(); i++) {
                    if (resourceList.get(i).module_id == moduleId) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex != -1) {
                    currentItemView = guideItemViews.get(targetIndex);
                    ChapterHolder holder = (ChapterHolder) currentItemView.getTag();
                    ImageView chapterView = holder.chapterView;
                    // The title of the saved chapter is raised at once and tagged 1, so
                    // moveRobotToView will not raise it again with an animation.
                    holder.chapterTitleView.setTranslationY(-35);
                    holder.chapterTitleView.setTag(1);
                    currentChapterView = holder.chapterView;
                    moveRobotToChapter(params, holder, chapterView);
                    currentIndex = targetIndex;
                }
            }
        }
        return params;
    }

    /**
     * Waits for the next layout pass before reading screen positions, because during
     * buildChapterViews the new items have not been measured yet.
     */
    private void moveRobotToChapter(final FrameLayout.LayoutParams params, final ChapterHolder holder, final ImageView chapterView) {
        chapterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once, on the first layout
                // pass.
                chapterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int[] viewLoc = new int[2];
                chapterView.getLocationOnScreen(viewLoc);
                int[] parentLoc = new int[2];
                robotScreenLayout.getLocationOnScreen(parentLoc);
                // The target is relative to the robot's FrameLayout. x is the chapter's left edge,
                // and y puts the robot's bottom at the chapter's vertical centre (chapter top +
                // half its height - robot height).
                Point dest = new Point(viewLoc[0] - parentLoc[0],
                        viewLoc[1] - parentLoc[1] + holder.chapterView.getHeight() / 2 - robotView.getHeight());
                params.topMargin = dest.y;
                params.leftMargin = dest.x;
                // Beside the box, the robot is shifted 55dp right when the module count is even
                // and 55dp left when it is odd, and 34dp down.
                if (chapterView.getId() == R.id.iv_treasure_box) {
                    if (resourceList.size() % 2 == 0) {
                        params.leftMargin += dpUnit * 55;
                    } else {
                        params.leftMargin -= dpUnit * 55;
                    }
                    params.topMargin += dpUnit * 34;
                }
                robotView.setLayoutParams(params);
                // Scrolls so the robot is about half a screen from the top, clamped at 0. For
                // example, y = 500 gives 500 - 894 < 0, so the scroll is 0.
                int destScrollY = dest.y - (screenHeight / 2);
                if (destScrollY < 0) {
                    destScrollY = 0;
                }
                scrollView.scrollTo(0, destScrollY);
            }
        });
    }

    /**
     * Each tap target has its own 1000 ms double-click guard.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_robot:
                if (CommonUtils.isFastDoubleClick(R.id.iv_robot, 1000))
                    break;
                // Tapping the robot re-clicks its current chapter, which reaches the jump branch
                // of moveRobotToView and reopens that module.
                if (!isAnimating && currentChapterView != null)
                    currentChapterView.performClick();
                break;
            case R.id.iv_guide_chapter:
                if (CommonUtils.isFastDoubleClick(R.id.iv_guide_chapter, 1000))
                    break;
                // The chapter icon's parent is the item view that holds the ChapterHolder tag.
                View item = (View) v.getParent();
                ChapterHolder holder = (ChapterHolder) item.getTag();
                // Only chapters up to one past the last passed one are open. With
                // lastUnlockedIndex 1, positions 0-2 respond and position 3 shows the toast.
                if (holder.position > lastUnlockedIndex + 1) {
                    toast("还没闯到这里哦，先闯前面的关卡吧！");
                    break;
                }
                // Taps during a walk are ignored, and so is the tip once a new walk starts.
                if (!isAnimating) {
                    tipView.setVisibility(View.GONE);
                    moveRobotToView(v);
                }
                break;
            case R.id.iv_treasure_box:
                //禁止重复点击
                if (CommonUtils.isFastDoubleClick(R.id.iv_treasure_box, 1000))
                    break;
                // Box requests use executeLoadingCanStop, and their result is handled in onFinish
                // case 232.
                executeLoadingCanStop(RequestFactory.create(232, catalog.catalog_id), this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves the robot to a tapped chapter. It walks along an arc path when the target is one step
     * forward or back, and jumps straight there and opens the module for any other distance,
     * including the current chapter itself. Afterwards currentIndex, currentChapterView and, for
     * walks, currentItemView describe the state the animator's end listener and updater expect.
     */
    private void moveRobotToView(View v) {
        int[] viewLoc = new int[2];
        v.getLocationOnScreen(viewLoc);
        int[] robotLoc = new int[2];
        robotView.getLocationOnScreen(robotLoc);
        int[] parentLoc = new int[2];
        robotScreenLayout.getLocationOnScreen(parentLoc);
        // Same target rule as moveRobotToChapter: the robot's bottom aligns with the icon's
        // vertical centre.
        Point dest = new Point(viewLoc[0] - parentLoc[0],
                viewLoc[1] - parentLoc[1] + v.getHeight() / 2 - robotView.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) robotView.getLayoutParams();

        // currentItemView is set to the chapter the robot is leaving, so RobotPathUpdater plays
        // that chapter's coin animation during the walk.
        View clickedItem = (View) v.getParent();
        ChapterHolder clickedHolder = (ChapterHolder) clickedItem.getTag();
        if (currentIndex >= 0 && currentIndex < guideItemViews.size())
            currentItemView = guideItemViews.get(currentIndex);
        // If the tapped chapter is off screen, the view scrolls first to put it about mid-screen,
        // clamped at 0.
        if (!isViewVisibleInScroll(v)) {
            Point p = new Point(viewLoc[0] - parentLoc[0],
                    viewLoc[1] - parentLoc[1] + currentItemView.getHeight() / 2 - robotView.getHeight());
            int destScrollY = p.y - screenHeight / 2;
            if (destScrollY < 0) {
                destScrollY = 0;
            }
            scrollView.scrollTo(0, destScrollY);
        }
        // Forward paths alternate direction by parity: chapter 0 is a short 55° arc plus a 40dp
        // run, chapter 1 is a 153dp run left to right, odd positions go right and even positions
        // go left (negative delta). Each ends with a second arc and a line to dest.
        if (currentIndex + 1 == clickedHolder.position) { //点击下一个关卡，播放移动动画，项目标题移动并显示
            movingBackward = false;
            // Only the first hop uses the short duration. The others reset it to long, because the
            // shared animator keeps the last duration set.
            if (clickedHolder.position == 0) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        215, 55, CommonUtils.dp2px(this, baseOffset), 0f, 0f, dest);
                pathListener.setPath(path);
                animator.setDuration(SHORT_ANIM_DURATION);
            } else if (clickedHolder.position == 1) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        0f, 0f, CommonUtils.dp2px(this, firstArcOffset), 90f, -173f, dest);
                pathListener.setPath(path);
                animator.setDuration(LONG_ANIM_DURATION);
            } else if (clickedHolder.position % 2 == 1) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        263, 7, CommonUtils.dp2px(this, secondArcOffset), 90f, -160f, dest);
                pathListener.setPath(path);
                animator.setDuration(LONG_ANIM_DURATION);
            } else if (clickedHolder.position % 2 == 0) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        282, -7, -CommonUtils.dp2px(this, secondArcOffset), 90f, 173f, dest);
                pathListener.setPath(path);
                animator.setDuration(LONG_ANIM_DURATION);
            }
            // Starts the walk. The onAnimationEnd callback runs later, after currentIndex has been
            // updated below.
            animator.start();
            // Tag 1 marks a raised title, so each title slides up 30 px only once. fillAfter keeps
            // it there after the animation ends.
            if (clickedHolder.chapterTitleView.getTag() == null) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -30);
                if (clickedHolder.position == 0) {
                    animation.setDuration(LONG_ANIM_DURATION);
                } else {
                    animation.setDuration(SHORT_ANIM_DURATION);
                }
                animation.setFillAfter(true);
                clickedHolder.chapterTitleView.startAnimation(animation);
                clickedHolder.chapterTitleView.setTag(1);
            }
        } else if (currentIndex - 1 == clickedHolder.position) { //点击上一个关卡，播放后退动画
            // Backward paths use the mirrored arcs. Leaving from the last chapter's spot passes
            // null for dest, so the path ends after the second arc.
            movingBackward = true;
            if (clickedHolder.position == 0) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        -83, 173, -CommonUtils.dp2px(this, firstArcOffset), 0f, 0f, dest);
                pathListener.setPath(path);
                animator.start();
            } else if (clickedHolder.position == resourceList.size() - 1) {
                // The last chapter's parity decides whether the second arc bends right (odd) or
                // left (even), matching the item4/item5 layouts.
                if (clickedHolder.position % 2 == 1) {
                    Path path = buildPath(params.leftMargin, params.topMargin,
                            0, 0, CommonUtils.dp2px(this, thirdArcOffset), -90f, 7f, null);
                    pathListener.setPath(path);
                    animator.start();
                } else if (clickedHolder.position % 2 == 0) {
                    Path path = buildPath(params.leftMargin, params.topMargin,
                            0, 0, -CommonUtils.dp2px(this, thirdArcOffset), 270f, -7f, null);
                    pathListener.setPath(path);
                    animator.start();
                }
            } else if (clickedHolder.position % 2 == 1) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        263f, -173f, CommonUtils.dp2px(this, secondArcOffset), -90f, 7f, dest);
                pathListener.setPath(path);
                animator.start();
            } else if (clickedHolder.position % 2 == 0) {
                Path path = buildPath(params.leftMargin, params.topMargin,
                        -83f, 173f, -CommonUtils.dp2px(this, secondArcOffset), 270f, -7f, dest);
                pathListener.setPath(path);
                animator.start();
            }
            if (clickedHolder.chapterTitleView.getTag() == null) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -30);
                if (clickedHolder.position == 0) {
                    animation.setDuration(SHORT_ANIM_DURATION);
                } else {
                    animation.setDuration(LONG_ANIM_DURATION);
                }
                animation.setFillAfter(true);
                clickedHolder.chapterTitleView.startAnimation(animation);
                clickedHolder.chapterTitleView.setTag(1);
            }
        } else { //点击之前或之后两个及两个以上的关卡，直接移动到该位置并进入
            // 当前关卡移动到别的关卡，需要隐藏金币
            if (currentItemView != null && ((ChapterHolder) currentItemView.getTag()).getEntity().get_gold > 0) {
                ((ChapterHolder) currentItemView.getTag()).bottomCoinsLayout.setVisibility(View.GONE);
                ((ChapterHolder) currentItemView.getTag()).topCoinsLayout.setVisibility(View.GONE);
            }
            // The jump branch raises the title instantly by 35 px instead of animating, and moves
            // the robot without any animator.
            if (clickedHolder.chapterTitleView.getTag() == null) {
                clickedHolder.chapterTitleView.setTranslationY(-35);
                clickedHolder.chapterTitleView.setTag(1);
            }
            // dest is the same robot-bottom-at-icon-centre point used by the walk paths.
            params.leftMargin = dest.x;
            params.topMargin = dest.y;
            robotView.setLayoutParams(params);
            startModule(clickedHolder.position);
        }
        // Updated after any branch runs, so the walk's end listener and the next tap see the new
        // chapter as current.
        clickedHolder = (ChapterHolder) clickedItem.getTag();
        currentIndex = clickedHolder.position;
        currentChapterView = clickedHolder.chapterView;
    }

    /**
     * getLocalVisibleRect returns whether any part of v is currently visible on screen.
     */
    private boolean isViewVisibleInScroll(View v) {
        Rect scrollRect = new Rect();
        scrollView.getHitRect(scrollRect);
        return v.getLocalVisibleRect(scrollRect);
    }

    //最后一关完成后移动到宝箱
    private void moveRobotToEnd() {
        // Walks from the last chapter to the box. The path has no dest point, so it ends where the
        // arc ends. Setting currentIndex to the list size makes onAnimationEnd take the box
        // branch, and makes onDestroy save ",end".
        movingBackward = false;
        currentItemView = guideItemViews.get(currentIndex);
        int[] robotLoc = new int[2];
        robotView.getLocationOnScreen(robotLoc);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) robotView.getLayoutParams();
        // An even last index leaves rightward and an odd one leftward, matching the side where
        // moveRobotToChapter places the robot next to the box.
        if (currentIndex % 2 == 0) {
            Path path = buildPath(params.leftMargin, params.topMargin,
                    263, 7, CommonUtils.dp2px(this, thirdArcOffset), 90f, 0f, null);
            pathListener.setPath(path);
            animator.start();
        } else if (currentIndex % 2 == 1) {
            Path path = buildPath(params.leftMargin, params.topMargin,
                    277, -7, -CommonUtils.dp2px(this, thirdArcOffset), 90f, 0f, null);
            pathListener.setPath(path);
            animator.start();
        }
        currentIndex = resourceList.size();
    }

    /**
     * Builds a path from (xStart, yStart): an optional first arc of radius arcRadius, a horizontal
     * run of firstDeltaX, an optional second arc, and a line to dest when dest is given. Angles
     * are in degrees in Path.arcTo's clockwise-from-3-o'clock convention, and a sweep of 0 skips
     * that arc.
     */
    public Path buildPath(int xStart, int yStart,
                          float startAngle, float sweepAngle, float firstDeltaX,
                          float secondRotateAngle, float secondSweepAngle, Point dest) {
        // The sign of the horizontal run decides the run animation: a negative delta walks left.
        facingLeft = firstDeltaX < 0;
        Path path = new Path();
        path.moveTo(xStart, yStart);

        // pointOnArc returns the circle centre that puts the start point at startAngle on the
        // circle. arcTo then joins the arc to the current point and sweeps from there.
        if (sweepAngle != 0f) {
            Point leftArcPoint = pointOnArc(xStart, yStart, startAngle * Math.PI / 180);
            path.arcTo(new RectF(leftArcPoint.x - arcRadius, leftArcPoint.y - arcRadius,
                            leftArcPoint.x + arcRadius, leftArcPoint.y + arcRadius),
                    startAngle, sweepAngle);
            xStart = leftArcPoint.x;
            // After the first arc the run starts at the circle's top (forward) or bottom
            // (backward). For example, 215° + 55° ends at 270°, the top, and -83° + 173° ends at
            // 90°, the bottom.
            if (movingBackward) {
                yStart = leftArcPoint.y + arcRadius;
            } else {
                yStart = leftArcPoint.y - arcRadius;
            }

        }

        // The horizontal run keeps yStart, so the robot walks level between the two arcs.
        path.lineTo(xStart + firstDeltaX, yStart);

        // The second arc is centred by the same rule, starting from the end of the run.
        if (secondSweepAngle != 0f) {
            Point rightArcPoint = pointOnArc((int) (xStart + firstDeltaX), yStart, secondRotateAngle * Math.PI / 180);
            path.arcTo(new RectF(rightArcPoint.x - arcRadius, rightArcPoint.y - arcRadius,
                            rightArcPoint.x + arcRadius, rightArcPoint.y + arcRadius),
                    secondRotateAngle, secondSweepAngle);
        }
        // Without dest the path stops at the end of the second arc, as used for the box and
        // backward-from-last walks.
        if (dest != null) {
            path.lineTo(dest.x, dest.y);
        }

        return path;
    }


    /**
     * Returns the centre of a circle of radius arcRadius on which (xStart, yStart) lies at the
     * given angle in radians, so centre = start - r * (cos a, sin a) in screen coordinates. For
     * example, at 90° the centre is r above the start, and at 0° it is r to the left. The four
     * branches apply this formula quadrant by quadrant, and negative or zero angles fall into the
     * last branch.
     */
    private Point pointOnArc(int xStart, int yStart, double angle) {
        Point point = new Point();
        // Each branch reduces the angle to a reference angle in its quadrant, so cos and sin keep
        // the signs that quadrant needs.
        if (0 < angle && angle <= Math.PI / 2) {
            point.x = (int) (xStart - arcRadius * Math.cos(angle));
            point.y = (int) (yStart - arcRadius * Math.sin(angle));
        } else if (Math.PI / 2 < angle && angle <= Math.PI) {
            point.x = (int) (xStart + arcRadius * Math.cos(Math.PI - angle));
            point.y = (int) (yStart - arcRadius * Math.sin(Math.PI - angle));
        } else if (Math.PI < angle && angle <= Math.PI * 3 / 2) {
            point.x = (int) (xStart + arcRadius * Math.cos(angle - Math.PI));
            point.y = (int) (yStart + arcRadius * Math.sin(angle - Math.PI));
        } else {
            point.x = (int) (xStart - arcRadius * Math.cos(Math.PI * 2 - angle));
            point.y = (int) (yStart + arcRadius * Math.sin(Math.PI * 2 - angle));
        }
        return point;
    }

    /**
     * Hands the module to CourseController to open it. The robot stays unclickable until onResume
     * re-enables it.
     */
    public void startModule(int position) {
        CourseResourceEntity resource = resourceList.get(position);
        helper.start(resource);
        robotView.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Saves the robot's spot for createRobotLayoutParams to read back: ",end" at the box,
        // "<module_id>," on a chapter, or empty at the start. Nothing is saved when the module
        // list never loaded.
        helper.release();
        if (resourceList != null) {
            if (currentIndex == resourceList.size()) {
                SharedPrefUtil.putString(this, "key_" + catalog.catalog_id + "_" + OwnApplicationLike.getUserId(), ",end");
            } else if (currentIndex != -1) {
                SharedPrefUtil.putString(this, "key_" + catalog.catalog_id + "_" + OwnApplicationLike.getUserId(), resourceList.get(currentIndex).module_id + ",");
            } else {
                SharedPrefUtil.putString(this, "key_" + catalog.catalog_id + "_" + OwnApplicationLike.getUserId(), "");
            }
        }
        // Listeners are removed before cancel, so the cancel does not run the end or cancel
        // callbacks on a finishing activity.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches by request type: 144 loads the background image, 231 builds the chapter trail,
     * and 232 shows the box dialog. On a failed response, 231 closes the screen, 144 is ignored,
     * and others show the message.
     */
    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getApiType()) {
                // The config's value string holds a JSON list of background sets, and the first
                // set whose series_type equals the course type is used.
                case 144:
                    SpokenConfigEntity config = (SpokenConfigEntity) response.getData();
                    if (config != null) {
                        Type bgListType = new TypeToken<List<CourseSeriesBgEntity>>() {
                        }.getType();
                        List<CourseSeriesBgEntity> list = JsonHp.getGson().fromJson(config.value, bgListType);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                CourseSeriesBgEntity bg = list.get(i);
                                // The loop breaks after the first match, even when that set has no
                                // URLs, so later sets with the same type are never used.
                                if (catalog.course_type == bg.series_type) {
                                    List<String> bgUrls = bg.bg_img_urls;
                                    if (bgUrls != null && !bgUrls.isEmpty()) {
                                        // Picks one background URL at random from the matching
                                        // set.
                                        bgImageUrl = bgUrls.get(new Random().nextInt(bgUrls.size()));
                                        String filePath = ResourceDownloader.getLocalPath(1, 0, bgImageUrl);
                                        File file = new File(filePath);
                                        // A file already in the download folder is shown directly.
                                        // Otherwise a one-item download is queued, and
                                        // onEventMainThread shows it when a LoadState success
                                        // arrives.
                                        if (file.exists()) {
                                            bgView.setImageURI(ImageUrlHelper.getFileUri(filePath));
                                        } else {
                                            List<ResourceFileEn> listFile = new ArrayList<>();
                                            ResourceFileEn resourceFileEn = new ResourceFileEn();
                                            resourceFileEn.url = bgImageUrl;
                                            resourceFileEn.size = 0;
                                            resourceFileEn.id = 0;
                                            resourceFileEn.type = 1;
                                            listFile.add(resourceFileEn);
                                            ResourceDownloader.getInstance(catalog.course_type).download(listFile, this);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // An empty or missing module list shows a toast and closes the screen before any
                // views are built.
                case 231:
                    hideLoadingDialog();
                    CatalogResources data = (CatalogResources) response.getData();
                    treasureBoxStatus = data.box_status;
                    resourceList = data.catalog_resource_list;
                    if (resourceList == null || resourceList.size() == 0) {
                        toast("内容制作中，敬请期待");
                        finish();
                        return;
                    }
                    // Numbers each module and copies the catalog's course type into it, so
                    // launchResource and onNewIntent can use those fields. Modules with get_gold
                    // exactly -1 are counted as unfinished.
                    int unfinishedCount = 0;
                    for (int i = 0; i < resourceList.size(); i++) {
                        if (resourceList.get(i).get_gold == -1) {
                            unfinishedCount++;
                        }
                        resourceList.get(i).index = i;
                        resourceList.get(i).course_type = catalog.course_type;
                    }
                    EventSessionCache session = EventSessionCache.getInstance();
                    // Reports the total module count, finished = total - unfinished, and whether
                    // all modules are finished. For example, 5 modules with 2 unfinished report 5,
                    // 3, false.
                    SensorsEventTracker.trackStudyGuide(getCourseTypeName(catalog.course_type), "", session.eventKey, session.eventValue, session.eventId, session.eventName, resourceList.size(), resourceList.size() - unfinishedCount, unfinishedCount <= 0);
                    buildChapterViews();
                    break;
                case 232:
                    hideLoadingDialog();
                    TreasureBoxEntity treasureBoxEntity = (TreasureBoxEntity) response.getData();
                    // Box status 0 from the server: the dialog gets the position and title of the
                    // first module whose id matches unfinish_module. The title is left unset when
                    // no module matches.
                    if (treasureBoxEntity.box_status == 0) {
                        for (int i = 0; i < resourceList.size(); i++) {
                            if (treasureBoxEntity.unfinish_module == resourceList.get(i).module_id) {
                                treasureBoxEntity.unfinished_position = i;
                                break;
                            }
                        }
                        if (treasureBoxEntity.unfinished_position != -1) {
                            treasureBoxEntity.unfinished_title = resourceList.get(treasureBoxEntity.unfinished_position).title;
                        }
                    } else if (treasureBoxEntity.box_status == 1) {
                        // Status 1: the dialog receives the status as it was before opening. Only
                        // a box that was closed here switches to the open image, and then the user
                        // session is refreshed.
                        treasureBoxEntity.before_status = treasureBoxStatus;

                        if (treasureBoxStatus == 0) {
                            ChapterHolder lastHolder = (ChapterHolder) guideItemViews.get(guideItemViews.size() - 1).getTag();
                            lastHolder.setTreasureBoxState(lastHolder.STATUS_OPEN);
                            treasureBoxStatus = 1;
                            UserSessionSync.refreshUserSession();
                        }
                    }
                    // The dialog reports back through onSelectChapter.
                    StudyGuidePassIssueDialog.newInstance(treasureBoxEntity).setCallback(this).show(this);
                    break;
                default:
                    break;
            }
        } else {
            // A failed module list closes the screen, and background config failures stay silent.
            switch (request.getApiType()) {
                case 231:
                    finish();
                    hideLoadingDialog();
                    toast(response.getMessage());
                    break;
                case 144:
                    break;
                default:
                    hideLoadingDialog();
                    toast(response.getMessage());
                    break;
            }
        }
    }

    /**
     * Same handling as a failed response in onFinish, for requests that produced no response.
     */
    @Override
    public void onFail(Request request, String msg) {
        switch (request.getApiType()) {
            case 231:
                finish();
                toast(msg);
                hideLoadingDialog();
                break;
            case 144:
                break;
            default:
                hideLoadingDialog();
                toast(msg);
                break;
        }
    }

    /**
     * Handles download completion events from EventBus on the main thread. It loads the chosen
     * background only if its file now exists, and ignores failures.
     */
    public void onEventMainThread(LoadState event){
        if(event.state == LoadState.Status.SUCCESS){
            String filePath = ResourceDownloader.getLocalPath(1, 0, bgImageUrl);
            File file = new File(filePath);
            if (file.exists()) {
                bgView.setImageURI(ImageUrlHelper.getFileUri(filePath));
            }
        }else if(event.state == LoadState.Status.FAILURE){
        }

    }

    /**
     * 自动播放下一关卡
     */
    private void clickNextChapter() {
        // Clicks the next chapter's icon the same way a user would, so the lock check and the walk
        // in onClick apply. At the last index it does nothing.
        int nextIndex = currentIndex + 1;
        if (nextIndex < guideItemViews.size()) {
            View nextChapter = guideItemViews.get(nextIndex);
            ImageView chapterView = (ImageView) nextChapter.findViewById(R.id.iv_guide_chapter);
            chapterView.performClick();
        }
    }

    /**
     * 替换新的模块数据
     */
    private void replaceResource(CourseResourceEntity newResource) {
        // Replaces the first module with the same id. If no module matches, the list is left
        // unchanged.
        for (int i = 0; i < resourceList.size(); i++) {
            if (resourceList.get(i).module_id == newResource.module_id) {
                resourceList.set(i, newResource);
                break;
            }
        }
    }

    /**
     * Re-applies lock icons, green lines and star/plain icons from resourceList after a module
     * result arrives. Coins are not refreshed.
     */
    public void refreshChapterStates() {
        for (int i = 0; i < guideItemViews.size(); i++) {
            ChapterHolder holder = (ChapterHolder) guideItemViews.get(i).getTag();
            holder.lockView.setVisibility(holder.position <= lastUnlockedIndex + 1 ? View.GONE : View.VISIBLE);
            applyChapterBackground(i, holder);
            CourseResourceEntity resource = resourceList.get(holder.position);
            // The star is shown here for any passed chapter, as in buildChapterViews.
            if (resource.get_gold >= 0) {
                holder.chapterView.setImageResource(R.drawable.guide_chapter_star);
            } else {
                holder.chapterView.setImageResource(R.drawable.guide_chapter);
            }
        }
    }

    /**
     * Receives a module result sent through launchResource. It updates that module, recomputes
     * unlocks, and then restarts the module, walks to the box, or walks to the next chapter. It
     * also posts study status 1 or 2 when the catalog's status rises.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CourseResourceEntity resource = (CourseResourceEntity) intent.getSerializableExtra(EXTRA_RESOURCE);
        boolean continueStudy = intent.getBooleanExtra(EXTRA_FLAG, false);
        // Without EXTRA_RESOURCE the intent is ignored.
        if (resource != null) {
            replaceResource(resource);
            computeLastUnlocked();
            refreshChapterStates();
            // Continued study reopens the same module without moving the robot.
            if (continueStudy) { //连续学习
                startModule(currentIndex);
            } else { //自动播放下一关卡
                // After the last chapter the robot walks to the box, and the catalog is marked
                // status 2.
                if (currentIndex == resourceList.size() - 1) {
                    moveRobotToEnd();
                    if (catalog.study_status < 2) {
                        catalog.study_status = 2;
                        EventBus.getDefault().post(new StudyStatusEvent(catalog.catalog_id, 2));
                    }
                } else {
                    // canAnimate false makes onAnimationEnd show the tip at the next chapter
                    // instead of opening it. The click is posted 300 ms later.
                    advancing = true;
                    canAnimate = false;
                    if (catalog.study_status < 1) {
                        catalog.study_status = 1;
                        EventBus.getDefault().post(new StudyStatusEvent(catalog.catalog_id, 1));
                    }
                    // The delayed click goes through onClick, so the double-click guard and
                    // isAnimating can still block it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickNextChapter();
                        }
                    }, 300);
                }
                //首次学习时更新课程学习状态
                if (currentIndex == 1 && catalog.study_status == 0) {
                    catalog.study_status = 1;
                    EventBus.getDefault().post(new StudyStatusEvent(catalog.catalog_id, 1));
                }
            }
        }
    }

    /**
     * Dialog callback. Setting currentIndex to the chosen chapter first makes the click land in
     * moveRobotToView's jump branch, so the robot moves there directly and the module opens.
     */
    @Override
    public void onSelectChapter(int chapterIndex) {
        View lastChapter = guideItemViews.get(chapterIndex);
        if (lastChapter != null) {
            // For example, choosing chapter 3 while currentIndex is 1: currentIndex becomes 3, the
            // click matches neither 3 + 1 nor 3 - 1, so the jump branch runs.
            currentIndex = chapterIndex;
            ChapterHolder lastChapterHolder = (ChapterHolder) lastChapter.getTag();
            lastChapterHolder.chapterView.performClick();
        }
    }

    /**
     * Puts the robot back at the trail start, scrolls to the bottom, and forgets the current
     * chapter, so the next walk starts from index -1.
     */
    @Override
    public void onRestart() {
        scrollView.smoothScrollTo(0, scrollView.getHeight());
        // With currentIndex -1, only chapter 0 counts as the next step, and other taps jump.
        currentIndex = -1;
        currentChapterView = null;
        currentItemView = null;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) robotView.getLayoutParams();
        params.topMargin = CommonUtils.dp2px(this, robotTopOffset);
        params.leftMargin = (CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 38)
                - CommonUtils.dp2px(this, 284) - CommonUtils.dp2px(this, 13)) / 2;
        robotView.setLayoutParams(params);
    }

    /**
     * Holds the views of one chapter item, injected from that item, together with its position in
     * resourceList. The status constants are compared with treasureBoxStatus.
     */
    public class ChapterHolder {
        /**
         * These constants are final with constant values, so they can be used as switch labels in
         * setTreasureBoxState.
         */
        public final int STATUS_CLOSED = 0;
        public final int STATUS_OPEN = 1;
        public final int STATUS_DONE = 2;
        public final int STATUS_NONE = -1;
        @ViewInject(R.id.iv_guide_start_point)
        ImageView startPointView;
        @ViewInject(R.id.iv_guide_chapter)
        ImageView chapterView;
        @ViewInject(R.id.iv_guide_chapter_lock)
        ImageView lockView;
        @ViewInject(R.id.tv_chapter_title)
        TextView chapterTitleView;

        @ViewInject(R.id.ll_top_coins)
        LinearLayout topCoinsLayout;
        @ViewInject(R.id.ll_bottom_coins)
        LinearLayout bottomCoinsLayout;
        @ViewInject(R.id.iv_coin0)
        ImageView coin0View;
        @ViewInject(R.id.iv_coin1)
        ImageView coin1View;
        @ViewInject(R.id.iv_coin2)
        ImageView coin2View;
        @ViewInject(R.id.iv_coin3)
        ImageView coin3View;
        @ViewInject(R.id.iv_coin4)
        ImageView coin4View;
        @ViewInject(R.id.iv_coin5)
        ImageView coin5View;
        @ViewInject(R.id.iv_coin6)
        ImageView coin6View;
        @ViewInject(R.id.iv_coin7)
        ImageView coin7View;
        @ViewInject(R.id.iv_coin8)
        ImageView coin8View;
        @ViewInject(R.id.iv_coin9)
        ImageView coin9View;

        @ViewInject(R.id.iv_guide_line1)
        FrameLayout guideLineLayout;

        @ViewInject(R.id.iv_treasure_box)
        ImageView treasureBoxView;

        //金币布局
        List<ImageView> coinViews = new ArrayList<>();
        /**
         * Index of this chapter in resourceList and guideItemViews, set once by buildChapterViews.
         */
        int position;

        /**
         * Injection must run before the coin views are collected. Otherwise the list would hold
         * the fields' null values.
         */
        ChapterHolder(View guideItem, int position) {
            ViewUtils.inject(this, guideItem);
            coinViews.add(coin0View);
            coinViews.add(coin1View);
            coinViews.add(coin2View);
            coinViews.add(coin3View);
            coinViews.add(coin4View);
            coinViews.add(coin5View);
            coinViews.add(coin6View);
            coinViews.add(coin7View);
            coinViews.add(coin8View);
            coinViews.add(coin9View);
            this.position = position;
        }

        /**
         * Makes the first min(number, 10) coins visible. Fewer than 5 hides the top row, and 0
         * also hides the bottom row. For example, 3 shows coins 0-2 and hides the top row.
         */
        void showCoins(int number) {
            for (int i = 0; i < Math.min(number, coinViews.size()); i++) {
                coinViews.get(i).setVisibility(View.VISIBLE);
            }
            // Coins are only ever made visible here. Coins that the layout already shows stay
            // shown when number is smaller.
            if (number < 5) {
                topCoinsLayout.setVisibility(View.GONE);
            }
            if (number == 0) {
                bottomCoinsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 播放金币消失动画
         */
        void playCoinAnimation() {
            // Each coin whose row is visible gets a delayed fall-and-fade. The delay is i % 5 * 80
            // ms, so each row of five starts at 0, 80, 160, 240 and 320 ms.
            for (int i = 0; i < 10; i++) {
                ImageView currLayout = coinViews.get(i);
                //判断父布局是否显示
                if (((View) currLayout.getParent()).getVisibility() != View.VISIBLE) continue;
                final ImageView finalImage = currLayout;
                // The visibility check runs when the delay ends, so coins that are hidden by then
                // are skipped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalImage.getVisibility() == View.VISIBLE) {
                            AnimationSet set = createCoinAnimation();
                            finalImage.startAnimation(set);
                        }
                    }
                }, i % 5 * 80);
            }
            // After 1000 ms both rows are hidden, which is after the last coin (320 + 200 ms) has
            // finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomCoinsLayout.setVisibility(View.GONE);
                    topCoinsLayout.setVisibility(View.GONE);
                }
            }, 1000);
        }

        /**
         * Reads the module at this position from the current list, so the value reflects any
         * replacement made by replaceResource.
         */
        CourseResourceEntity getEntity() {
            return resourceList.get(position);
        }

        /**
         * A 200 ms set that moves the coin down one coin height and fades it out.
         * AnticipateInterpolator first pulls it back before the drop, and fillAfter keeps it
         * invisible afterwards.
         */
        @NonNull
        private AnimationSet createCoinAnimation() {
            AnimationSet set = new AnimationSet(false);
            Animation anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            anim1.setInterpolator(new AnticipateInterpolator(8.0f));

            Animation anim2 = new AlphaAnimation(1.0f, 0.0f);
            anim2.setInterpolator(new AccelerateInterpolator(8.0f));

            set.addAnimation(anim1);
            set.addAnimation(anim2);
            set.setFillAfter(true);
            set.setDuration(200);
            return set;
        }

        /**
         * Sets the box image for a status. Only the open status attaches the click listener here,
         * and values not in the switch leave the view unchanged.
         */
        void setTreasureBoxState(int state) {
            switch (state) {
                case STATUS_CLOSED:
                    treasureBoxView.setImageResource(R.drawable.treasure_box_frame_anim);
                    break;
                // An open box becomes clickable, and a click sends request 232.
                case STATUS_OPEN:
                    treasureBoxView.setImageResource(R.drawable.treasure_box_open);
                    treasureBoxView.setOnClickListener(StudyGuideActivity.this);
                    break;
                case STATUS_DONE:
                    treasureBoxView.setImageResource(R.drawable.icon_treasure_box_02);
                    break;
                case STATUS_NONE:
                    treasureBoxView.setImageResource(R.drawable.guide_flag);
                    break;
            }
        }

        /**
         * Shows the closed-box frame animation and starts it when the drawable is present. The box
         * also becomes clickable.
         */
        void startTreasureAnim() {
            setTreasureBoxState(STATUS_CLOSED);
            AnimationDrawable animationDrawable = (AnimationDrawable) treasureBoxView.getDrawable();
            if (animationDrawable != null)
                animationDrawable.start();
            treasureBoxView.setOnClickListener(StudyGuideActivity.this);
        }

        /**
         * Stops the closed-box animation and switches to the open image, which also attaches the
         * click listener.
         */
        void stopTreasureAnim() {
            AnimationDrawable animationDrawable = (AnimationDrawable) treasureBoxView.getDrawable();
            if (animationDrawable != null)
                animationDrawable.stop();
            setTreasureBoxState(STATUS_OPEN);
        }
    }

    /**
     * Moves the robot along the current path on each animator frame, and starts the coin animation
     * of the chapter being left once per walk.
     */
    private class RobotPathUpdater implements ValueAnimator.AnimatorUpdateListener {
        private PathMeasure pathMeasure;
        private float pathLength;
        private Path path;
        private boolean coinsTriggered = false;

        RobotPathUpdater() {
            pathMeasure = new PathMeasure();
        }

        /**
         * The animated fraction is converted to a distance along the path, and PathMeasure gives
         * that point. For example, a 600 px path at 0.5 puts the robot 300 px along it.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            float length = value * pathLength;
            float[] pos = new float[2];
            float[] tan = new float[2];
            pathMeasure.getPosTan(length, pos, tan);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) robotView.getLayoutParams();
            int dx = (int) pos[0];
            int dy = (int) pos[1];
            params.leftMargin = dx;
            params.topMargin = dy;
            robotView.setLayoutParams(params);
            // At the start position currentItemView is null, so the walk only moves the robot.
            if (currentItemView == null)
                return;
            ChapterHolder holder = (ChapterHolder) currentItemView.getTag();
            if (((ChapterHolder) currentItemView.getTag()).getEntity().get_gold > 0) {
                // Coins start falling once the walk is past 25 % of its length, and only for a
                // chapter with positive get_gold. The coinsTriggered flag limits this to once per
                // path.
                if (value > 0.25f && !coinsTriggered) {
                    coinsTriggered = true;
                    holder.playCoinAnimation();
                }
            }
        }

        public Path getPath() {
            return path;
        }

        /**
         * Measures the new path once and resets the coin flag, so each new walk can play its coin
         * animation again.
         */
        public void setPath(Path path) {
            this.path = path;
            pathMeasure.setPath(path, false);
            pathLength = pathMeasure.getLength();
            coinsTriggered = false;
        }
    }
}
