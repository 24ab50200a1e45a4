/*
 * Shows a catalog's homework resources as a vertical chain of chapter views that a robot walks
 * along, opening each resource in turn and tracking which chapters are unlocked. Startup reads the
 * catalog from the intent and fetches the resource list with request 243. onRequestSuccess then
 * stamps catalog fields and an index on every resource, and buildChapterViews inflates the
 * chapters bottom-up and places the robot. A tap on an unlocked, unscored chapter icon builds a
 * Path of arcs and straight runs that PathAnimatorUpdater follows frame by frame; when the
 * animator ends, its listener opens the resource, shows a tip or closes the screen. A CourseEvent
 * carrying a score updates the list, recomputes lastCompletedIndex, and either walks the robot to
 * the end or advances to the next chapter, while the robot's chapter is saved to preferences in
 * onDestroy and read back when the robot is next placed.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.dialog.StudyGuideDialog;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.HomeworkCardEvent;
import com.pelbelor.xxxx.aphone.entity.HomeworkCardEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkType;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CourseController;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtil;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PrefUtils;

/**
 * Acts as its own click listener for the back button, the robot and every chapter icon, as the
 * callback for request 243, and as the StudyGuideDialog listener whose action 1 resets the robot.
 */
public class CatalogHomeworkActivity extends BaseActivity implements StudyGuideDialog.OnStudyGuideActionListener, RequestCallback {

	public static final String EXTRA_FLAG = "FLAG";
	public static final String EXTRA_RESOURCE = "RESOURCE";

	/**
	 * Intent key under which start() stores the serialized catalog and initData reads it back.
	 */
	private static final String EXTRA_CATALOG = "KEY_CATALOG";

	@ViewInject(R.id.tv_back)
	TextView backButton;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.ll_guide)
	RelativeLayout guideLayout;
	@ViewInject(R.id.iv_robot)
	ImageView robotView;
	@ViewInject(R.id.iv_study_guide_tip)
	ImageView studyGuideTipView;
	@ViewInject(R.id.fl_robot_screen)
	FrameLayout robotScreenLayout;
	@ViewInject(R.id.scroll_view)
	ScrollView scrollView;

	/**
	 * 较长的动画时长(ms)
	 */
	public static final int CHAPTER_ANIM_LONG_MS = 1500;
	/**
	 * 较短的动画时长(ms)
	 */
	public static final int CHAPTER_ANIM_SHORT_MS = 800;
	/**
	 * 机器人在末端树枝上的水平位移(dp)
	 */
	private final float guideOffset = 145f;
	/**
	 * 机器人左跑
	 */
	private AnimationDrawable leftRunAnimation;
	/**
	 * 机器人右跑
	 */
	private AnimationDrawable rightRunAnimation;
	/**
	 * 路径动画更新器
	 */
	PathAnimatorUpdater pathUpdater;
	/**
	 * 移动动画
	 */
	ValueAnimator moveAnimator;
	/**
	 * 资源启动器
	 */
	CourseController resourceLauncher;
	/**
	 * 树枝指导图像
	 */
	int[] guideLineDrawables = new int[]{
			R.drawable.guide_line1_green,
			R.drawable.guide_line2_green,
			R.drawable.guide_line3_green,
			R.drawable.guide_line4_green,
			R.drawable.guide_line5_green
	};
	/**
	 * 机器人运动半径
	 */
	private int arcRadius;
	/**
	 * 所有的章节集合
	 */
	private ArrayList<View> chapterViews;
	/**
	 * 当前所在的章节View
	 */
	private View currentChapterView;
	/**
	 * 资源列表
	 */
	private List<CourseResourceEntity> resources;
	/**
	 * 机器人所在章节的图标，点击机器人时触发
	 */
	private View robotTargetView;
	/**
	 * 可以进行操作的资源索引值
	 */
	private int lastCompletedIndex;
	/**
	 * 动画结束后是否自动打开当前资源，false 时显示提示
	 */
	private boolean autoOpenNext = true;
	/**
	 * 课程目录
	 */
	private CourseCatalogEntity catalog;
	/**
	 * 记录当前步骤索引值 如果是-1 代表尚未开始，如果是resources.size() 代表全部完成
	 */
	private int currentIndex = -1;
	/**
	 * 机器人是否正在运动
	 */
	private boolean robotAnimating = false;
	/**
	 * 可用显示区域的高度
	 */
	private int visibleHeight;
	/**
	 * 机器人向后面走
	 */
	private boolean movingBackward;
	/**
	 * 机器人向左跑
	 */
	private boolean robotFacingLeft;
	/**
	 * Robot's starting top offset in dp, stored by buildChapterViews so onStudyGuideAction can
	 * return the robot there.
	 */
	private float robotHomeTop;
	/**
	 * A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when starting an activity from outside an activity.
	 */
	public static void start(Context context, CourseCatalogEntity catalog) {
		Intent intent = new Intent(context, CatalogHomeworkActivity.class);
		intent.putExtra(EXTRA_CATALOG, catalog);

		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_homework);
		// Views must be injected before initData touches titleView and robotView; the EventBus
		// registration here is matched by the unregister in onDestroy.
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		initData();
		bindClickListeners();
	}

	public void bindClickListeners() {
		backButton.setOnClickListener(this);
		robotView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		resourceLauncher = new CourseController(this);

		// Both run animations are loaded once; the move animator's listener starts one and stops
		// both.
		leftRunAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.robot_left_run);
		rightRunAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.robot_right_run);
		// Radius of every turning arc drawn by buildRobotPath and located by pointOnCircle.
		arcRadius = CommonUtils.dpToPx(this, 44.5f);

		catalog = (CourseCatalogEntity) getIntent().getSerializableExtra(EXTRA_CATALOG);
		// A zero catalog_id counts as a missing catalog, since it keys both the request and the
		// saved progress.
		if (catalog == null || catalog.catalog_id == 0) {
			showMessage("作业数据错误，请重试");
			finish();
			return;
		}

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AndikaBasic.ttf");
		if (typeFace != null) {
			titleView.setTypeface(typeFace);
		}
		titleView.setText(catalog.catalog_en_text);

		// Screen height minus 44dp, used to centre the robot vertically when scrolling; for
		// example, 1920px at density 3 gives 1920 - 132 = 1788.
		visibleHeight = getResources().getDisplayMetrics().heightPixels;
		visibleHeight -= CommonUtils.dpToPx(this, 44);

		showLoading();
		// The result arrives in onRequestSuccess or onRequestError, and both hide the loading
		// view.
		execute(RequestFactory.create(243, catalog.homework_id, catalog.catalog_id, catalog.homework_item_type, catalog.subject_id, catalog.course_type, catalog.homework_item_type), this);
	}

	private void buildChapterViews() {
		// lastCompletedIndex is computed first because the branch backgrounds, lock icons and
		// robot placement below all read it; resources must already hold at least one entry.
		updateLastCompletedIndex();
		View chapterView;
		float layoutHeightDp = 0;
		chapterViews = new ArrayList<View>();
		for (int i = 0; i < resources.size(); i++) {
			// Layouts go by position: item1 for the first chapter, item2 and item3 alternating for
			// odd and even middle chapters, and item4 or item5 for the last depending on whether
			// its index is odd, with the flag shown in place of the treasure box.
			if (i == 0) {
				chapterView = getLayoutInflater().inflate(R.layout.study_guide_item1, guideLayout, false);
				// The first chapter adds 113dp and each later one adds 89dp, so four chapters give
				// 113 + 3 × 89 = 380dp for guideLayout.
				layoutHeightDp += 113f;
			} else if (i < resources.size() - 1) {
				if (i % 2 == 1) {
					chapterView = getLayoutInflater().inflate(R.layout.study_guide_item2, guideLayout, false);
				} else {
					chapterView = getLayoutInflater().inflate(R.layout.study_guide_item3, guideLayout, false);
				}
				layoutHeightDp += 89f;
			} else {
				if ((resources.size() - 1) % 2 == 1) {
					chapterView = getLayoutInflater().inflate(R.layout.study_guide_item4, guideLayout, false);
					chapterView.findViewById(R.id.iv_treasure_box).setVisibility(View.GONE);
					chapterView.findViewById(R.id.iv_flag).setVisibility(View.VISIBLE);
				} else {
					chapterView = getLayoutInflater().inflate(R.layout.study_guide_item5, guideLayout, false);
					chapterView.findViewById(R.id.iv_treasure_box).setVisibility(View.GONE);
					chapterView.findViewById(R.id.iv_flag).setVisibility(View.VISIBLE);
				}
				layoutHeightDp += 89f;
			}
			//设置章节的背景及标题数据
			ChapterViewHolder holder = new ChapterViewHolder(chapterView, i);
			applyChapterBackground(i, holder);
			holder.iconView.setOnClickListener(this);
			CourseResourceEntity resource = resources.get(i);
			holder.titleView.setText(resource.title);
			// The holder is stored as the tag so click handlers and refreshChapterStates can
			// recover the chapter's position from the icon's parent.
			chapterView.setTag(holder);

			//设置布局顺序
			chapterView.setId(CommonUtil.generateViewId());
			RelativeLayout.LayoutParams params;
			if (chapterViews.size() != 0) {
				params = (RelativeLayout.LayoutParams) chapterView.getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, chapterViews.get(i - 1).getId());
			} else {
				params = (RelativeLayout.LayoutParams) chapterView.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			chapterView.setLayoutParams(params);
			guideLayout.addView(chapterView);
			chapterViews.add(chapterView);

			//设置分数
			if (resource.score > -1) {
				// The label shows score / 100 with integer division, so 8550 becomes 85 followed
				// by 分; only that trailing character is shrunk to 10dp, and the label is visible
				// only when the resource's source is above 3.
				String scoreText = (resource.score / 100) + "分";
				SpannableString sp = new SpannableString(scoreText);
				sp.setSpan(new AbsoluteSizeSpan(10, true), scoreText.lastIndexOf("分"), scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.scoreView.setVisibility(resources.get(i).source > 3 ? View.VISIBLE : View.GONE);
				holder.scoreView.setText(sp);
			}

			//设置锁图标
			holder.lockView.setVisibility(i <= lastCompletedIndex ? View.GONE : View.VISIBLE);
		}
		ViewGroup.LayoutParams layoutParams = guideLayout.getLayoutParams();
		layoutParams.height = CommonUtils.dpToPx(this, layoutHeightDp);

		//放置机器人到初始位置
		float top = layoutHeightDp - 63f;
		// The robot starts 63dp above the bottom of guideLayout, for example 380 - 63 = 317dp with
		// four chapters; placeRobot may then move it onto a saved chapter.
		placeRobot(top);
		robotHomeTop = top;
	}

	/**
	 * Uses the same position-to-layout choice as buildChapterViews so guideLineDrawables[index]
	 * matches the inflated layout; only unlocked chapters are given the green branch.
	 */
	private void applyChapterBackground(int i, ChapterViewHolder holder) {
		int index;
		if (i == 0) {
			index = 0;
		} else if (i < resources.size() - 1) {
			if (i % 2 == 1) {
				index = 1;
			} else {
				index = 2;
			}
		} else {
			if ((resources.size() - 1) % 2 == 1) {
				index = 3;
			} else {
				index = 4;
			}
		}
		if (i <= lastCompletedIndex) {
			holder.lineLayout.setBackgroundResource(guideLineDrawables[index]);
		}
	}

	private void updateLastCompletedIndex() {
		// Finds the furthest chapter the user may open. It stays 0 unless the first resource has a
		// score; otherwise it is the first unscored chapter after a scored one, or the last
		// chapter if the scan reaches it. Scores [90, 80, -1, -1] stop at i = 2, [90, 80, 70]
		// reach the last index 2, and a single resource never enters the loop, leaving 0.
		lastCompletedIndex = 0; //必须走第一个场景
		if (resources.get(0).score != -1) {
			for (int i = 1; i < resources.size(); i++) {
				//已到最后一个章节
				if (i == resources.size() - 1) {
					lastCompletedIndex = i;
					return;
				}

				if (resources.get(i).score == -1 && resources.get(i - 1).score > -1) {
					lastCompletedIndex = i;
					return;
				}
			}
		}
	}

	/**
	 * 放置机器人并初始化移动动画
	 */
	private void placeRobot(float top) {
		// Creates a fresh animator and PathAnimatorUpdater on each call; later moves only swap the
		// path and duration, so this must run before any chapter move.
		FrameLayout.LayoutParams lParams = buildRobotLayoutParams(top);
		robotView.setLayoutParams(lParams);
		robotView.setVisibility(View.VISIBLE);

		moveAnimator = ValueAnimator.ofFloat(0, 1);
		moveAnimator.setDuration(CHAPTER_ANIM_LONG_MS);
		pathUpdater = new PathAnimatorUpdater();
		moveAnimator.addUpdateListener(pathUpdater);
		moveAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				robotAnimating = true;
				// robotFacingLeft was set by buildRobotPath before start(), so the run animation
				// matches the direction of the new path.
				AnimationDrawable drawable = robotFacingLeft ? leftRunAnimation : rightRunAnimation;
				robotView.setImageDrawable(robotFacingLeft ? leftRunAnimation : rightRunAnimation);
				drawable.start();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				robotAnimating = false;
				resetRobot();

				// currentIndex already holds the target chapter, because moveRobotToChapter
				// updates it right after start() and the end callback comes on a later frame;
				// moveRobotToEnd sets it to resources.size(), which leads to finish().
				if (currentIndex < resources.size()) {
					if (autoOpenNext) {
						//打开当前步骤
						openResource(currentIndex);
					} else {
						// The tip bubble is placed 28dp above and 35dp to the right of the robot's
						// final margins.
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) robotView.getLayoutParams();
						FrameLayout.LayoutParams tipsLp = (FrameLayout.LayoutParams) studyGuideTipView.getLayoutParams();
						tipsLp.topMargin = lp.topMargin - CommonUtils.dpToPx(getBaseContext(), 28f);
						tipsLp.leftMargin = lp.leftMargin + CommonUtils.dpToPx(getBaseContext(), 35f);
						studyGuideTipView.setLayoutParams(tipsLp);
						studyGuideTipView.setVisibility(View.VISIBLE);
					}
				} else {
					//步骤完成后返回
					finish();
				}
				// autoOpenNext is false only for the move that onEventMainThread triggers, so it
				// is restored at the end of every move.
				autoOpenNext = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Only resets state here; the platform still delivers onAnimationEnd after a
				// cancel.
				resetRobot();
				robotAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			// Stops both run animations and shows the sitting frame that faces the direction of
			// the last path.
			public void resetRobot() {
				//还原跑步图像
				leftRunAnimation.stop();
				rightRunAnimation.stop();

				int drawable = robotFacingLeft ? R.drawable.robot_left_sit_1 : R.drawable.robot_right_sit_1;
				robotView.setImageResource(drawable);
			}
		});
	}

	private FrameLayout.LayoutParams buildRobotLayoutParams(float top) {
		// Starts from the home position: top in dp, and a left margin that centres a 38 + 284 + 13
		// = 335dp strip, for example (1080 - 1005) / 2 = 37px at density 3.
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();
		lParams.topMargin = CommonUtils.dpToPx(this, top);
		lParams.leftMargin = (CommonUtils.getScreenWidth(this) - CommonUtils.dpToPx(this, 38) - CommonUtils.dpToPx(this, 284) - CommonUtils.dpToPx(this, 13)) / 2;
		// onDestroy writes the saved progress as "<module_id>," for a chapter, ",end" after
		// finishing, or an empty string.
		String saved = PrefUtils.getString(this, "key_" + catalog.catalog_id, "");

		// For an assigned homework the saved value is replaced by the module id of the last
		// unlocked chapter, with no comma.
		if (catalog.homework_id != 0) {
			//获取最后解锁的章节
			saved = String.valueOf(resources.get(lastCompletedIndex).module_id);
		}

		if (!TextUtils.isEmpty(saved)) {
			// split drops trailing empty parts, so "123," and "123" both give one part, while
			// ",end" gives two parts ("" and "end"), which selects the last chapter.
			String[] ids = saved.split(",");
			if (ids.length != 2) {
				int id = -1;
				for (int i = 0; i < resources.size(); i++) {
					if (resources.get(i).module_id == Integer.valueOf(ids[0])) {
						id = i;
						break;
					}
				}

				// If no resource has the saved module id, id stays -1 and the robot keeps the home
				// position.
				if (id != -1) {
					currentChapterView = chapterViews.get(id);
					ChapterViewHolder holder = (ChapterViewHolder) currentChapterView.getTag();
					ImageView view = holder.iconView;
					// Raising the title by 35px and tagging it with 1 marks it as already lifted,
					// so moveRobotToChapter skips its lift animation.
					holder.titleView.setTranslationY(-35f);
					holder.titleView.setTag(1);
					robotTargetView = holder.iconView;
					// The icon's screen position is known only after layout, so the margins are
					// corrected in a layout listener.
					alignRobotToChapter(lParams, holder, view);
					currentIndex = id;
				}
			} else {
				ChapterViewHolder holder = (ChapterViewHolder) chapterViews.get(chapterViews.size() - 1).getTag();
				holder.titleView.setTranslationY(-35f);
				holder.titleView.setTag(1);
				robotTargetView = holder.iconView;
				alignRobotToChapter(lParams, holder, holder.iconView);
				currentIndex = resources.size() - 1;
			}
		} else {
			//第一次启动，需要定位到机器人第一次放置位置
			if (currentIndex == -1) {
				// With no saved chapter and no current index, the view scrolls to the robot once
				// layout has run, since getTop() is 0 before that.
				scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						scrollView.scrollTo(0, robotView.getTop());
					}
				});
			}
		}
		return lParams;
	}

	/**
	 * Converts the icon's screen position to robotScreenLayout coordinates and sets the robot so
	 * its bottom edge sits at the icon's vertical middle. For example, icon top 900, parent top
	 * 100, icon height 120 and robot height 150 give y = 800 + 60 - 150 = 710. It then scrolls by
	 * y - visibleHeight / 2 clamped at 0, which with a visibleHeight of 1788 gives 0.
	 */
	private void alignRobotToChapter(final FrameLayout.LayoutParams lParams, final ChapterViewHolder holder, final ImageView view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so it runs only on the next layout pass, not
				// on every later one.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int[] location = new int[2];
				view.getLocationOnScreen(location);

				int[] parentLocation = new int[2];
				robotScreenLayout.getLocationOnScreen(parentLocation);
				Point startPoint = new Point(location[0] - parentLocation[0], location[1] - parentLocation[1] + holder.iconView.getHeight() / 2 - robotView.getHeight());
				lParams.topMargin = startPoint.y;
				lParams.leftMargin = startPoint.x;
				robotView.setLayoutParams(lParams);

				//滚动到机器人所在位置
				int limit = startPoint.y - visibleHeight / 2;
				limit = limit < 0 ? 0 : limit;
				scrollView.scrollTo(0, limit);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

			case R.id.iv_robot:
				// Tapping the robot replays a tap on its chapter icon; this is ignored while the
				// robot is moving or before any chapter is targeted.
				if (!robotAnimating && robotTargetView != null) {
					robotTargetView.performClick();
				}
				break;
			case R.id.iv_guide_chapter://前往目标树枝上
				// The icon's direct parent carries the ChapterViewHolder tag set in
				// buildChapterViews.
				ChapterViewHolder holder = (ChapterViewHolder) ((View) v.getParent()).getTag();
				// Locked chapters and already scored ones only show a message; the robot moves
				// only to an unlocked, unscored chapter, and only when it is idle.
				if (holder.position > lastCompletedIndex) {
					showMessage("还没闯到这里哦，先闯前面的关卡吧！");
				} else if (resources.get(holder.position).score > -1) {
					showMessage(resources.get(holder.position).title + "已完成！");
				} else {
					if (!robotAnimating) {
						studyGuideTipView.setVisibility(View.GONE);
						moveRobotToChapter(v);
					}
				}
				break;
		}
	}

	/**
	 * Computes the target the same way as alignRobotToChapter, then picks one of three moves: an
	 * animated walk forward to the next chapter, an animated walk back to the previous one, or an
	 * instant jump that opens the resource at once.
	 */
	private void moveRobotToChapter(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		int[] robotLocation = new int[2];
		robotView.getLocationOnScreen(robotLocation);

		int[] parentLocation = new int[2];
		robotScreenLayout.getLocationOnScreen(parentLocation);

		Point endPoint = new Point(location[0] - parentLocation[0], location[1] - parentLocation[1] + v.getHeight() / 2 - robotView.getHeight());
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();

		ChapterViewHolder holder = (ChapterViewHolder) ((View) v.getParent()).getTag();

		// currentChapterView follows currentIndex when it names a real chapter; for -1 or
		// resources.size() it keeps its earlier value.
		if (currentIndex >= 0 && currentIndex < chapterViews.size()) {
			currentChapterView = chapterViews.get(currentIndex);
		}

		// When the target is off screen, the view scrolls so that point is roughly centred, using
		// the same clamp at 0 as alignRobotToChapter.
		if (!isChapterVisible(v)) {
			Point currentPoint = new Point(location[0] - parentLocation[0], location[1] - parentLocation[1] + currentChapterView.getHeight() / 2 - robotView.getHeight());
			int limit = currentPoint.y - visibleHeight / 2;
			limit = limit < 0 ? 0 : limit;
			scrollView.scrollTo(0, limit);
		}
		// 向前一个章节出发
		if (currentIndex + 1 == holder.position) {
			movingBackward = false;
			if (holder.position == 0) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 215f, 55f, CommonUtils.dpToPx(this, 40f), 0, 0, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.setDuration(CHAPTER_ANIM_SHORT_MS);
			} else if (holder.position == 1) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 0, 0, CommonUtils.dpToPx(this, 153f), 90, -173, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.setDuration(CHAPTER_ANIM_LONG_MS);
			} else if (holder.position % 2 == 1) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 263f, 7f, CommonUtils.dpToPx(this, 162f), 90, -160, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.setDuration(CHAPTER_ANIM_LONG_MS);
			} else if (holder.position % 2 == 0) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 282f, -7f, -CommonUtils.dpToPx(this, 162f), 90, 173, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.setDuration(CHAPTER_ANIM_LONG_MS);
			}
			// start() runs before currentIndex is updated below, which works because only the end
			// callback reads the new value.
			moveAnimator.start();

			// A null tag means the title has not been lifted yet; setFillAfter keeps the 30px
			// bounce at its end position, and the tag stops it from repeating.
			if (holder.titleView.getTag() == null) {
				TranslateAnimation deputyStampBouncyAnimation = new TranslateAnimation(0f, 0f, 0f, -30f);
				if (holder.position == 0) {
					deputyStampBouncyAnimation.setDuration(CHAPTER_ANIM_LONG_MS);
				} else {
					deputyStampBouncyAnimation.setDuration(CHAPTER_ANIM_SHORT_MS);
				}
				deputyStampBouncyAnimation.setFillAfter(true);
				holder.titleView.startAnimation(deputyStampBouncyAnimation);
				holder.titleView.setTag(1);
			}
			//回退到前一个章节
		} else if (currentIndex - 1 == holder.position) {
			movingBackward = true;
			if (holder.position == 0) {
				// Going back to chapter 0 starts at -83° and sweeps 173° to 90°, the bottom of the
				// circle, which is why buildRobotPath uses centre y plus the radius when
				// movingBackward is set.
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, -83f, 173f, -CommonUtils.dpToPx(this, 153f), 0, 0, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.start();
			} else if (holder.position == resources.size() - 1) {
				if (holder.position % 2 == 1) {
					Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 0, 0, CommonUtils.dpToPx(this, guideOffset), -90, 7f, null);
					pathUpdater.setPath(path);
					moveAnimator.start();
				} else if (holder.position % 2 == 0) {
					Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 0, 0, -CommonUtils.dpToPx(this, guideOffset), 270, -7, null);
					pathUpdater.setPath(path);
					moveAnimator.start();
				}
			} else if (holder.position % 2 == 1) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 263f, -173, CommonUtils.dpToPx(this, 162f), -90, 7f, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.start();
			} else if (holder.position % 2 == 0) {
				Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, -83f, 173, -CommonUtils.dpToPx(this, 162f), 270, -7, endPoint);
				pathUpdater.setPath(path);
				moveAnimator.start();
			}

			if (holder.titleView.getTag() == null) {
				TranslateAnimation deputyStampBouncyAnimation = new TranslateAnimation(0f, 0f, 0f, -30f);
				if (holder.position == 0) {
					deputyStampBouncyAnimation.setDuration(CHAPTER_ANIM_SHORT_MS);
				} else {
					deputyStampBouncyAnimation.setDuration(CHAPTER_ANIM_LONG_MS);
				}
				deputyStampBouncyAnimation.setFillAfter(true);
				holder.titleView.startAnimation(deputyStampBouncyAnimation);
				holder.titleView.setTag(1);
			}
			//同一章节或者是相隔较远的章节
		} else {
			// For the same chapter or a distant one, the title is lifted instantly and the robot
			// is placed at endPoint without animation before the resource opens.
			if (holder.titleView.getTag() == null) {
				//基于当前的状态上移
				holder.titleView.setTranslationY(-35f);
				holder.titleView.setTag(1);
			}

			//放置机器人到当前场景口
			lParams.leftMargin = endPoint.x;
			lParams.topMargin = endPoint.y;
			robotView.setLayoutParams(lParams);
			openResource(holder.position);
		}
		//记录机器人当前所在章节
		ChapterViewHolder chapterHolder = (ChapterViewHolder) ((View) v.getParent()).getTag();
		// The target chapter becomes current in every branch, and a tap on the robot will
		// re-trigger it.
		currentIndex = chapterHolder.position;
		robotTargetView = chapterHolder.iconView;
	}

	private boolean isChapterVisible(View v) {
		Rect rect = new Rect();
		scrollView.getHitRect(rect);
		// getLocalVisibleRect overwrites rect and returns true when any part of v is visible on
		// screen.
		return v.getLocalVisibleRect(rect);
	}

	private void moveRobotToEnd() {
		// Walks the robot off the current chapter along a 145dp branch, rightward from even
		// chapters and leftward from odd ones, with no endPoint; currentIndex must be a valid
		// chapter on entry.
		movingBackward = false;
		currentChapterView = chapterViews.get(currentIndex);
		int[] location = new int[2];
		robotView.getLocationOnScreen(location);
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();
		if (currentIndex % 2 == 0) {
			Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 263f, 7f, CommonUtils.dpToPx(this, guideOffset), 90, 0, null);
			pathUpdater.setPath(path);
			moveAnimator.start();
		} else if (currentIndex % 2 == 1) {
			Path path = buildRobotPath(lParams.leftMargin, lParams.topMargin, 277f, -7, -CommonUtils.dpToPx(this, guideOffset), 90, 0, null);
			pathUpdater.setPath(path);
			moveAnimator.start();
		}
		// resources.size() makes the end callback finish the activity and makes onDestroy save
		// ",end".
		currentIndex = resources.size();
	}

	/**
	 * 必须先确定位移的长度，比如guideOffset,各个树枝上的偏移量,这样才能计算path
	 */
	public Path buildRobotPath(int startX, int startY, float startAngle, float startExtentAngle, float offsetX, float endAngle, float endExtentAngle, Point endPoint) {
		// Angles are in degrees, as Path.arcTo expects; each arc's centre comes from pointOnCircle
		// so that the arc begins at the current point, and the straight run covers offsetX
		// horizontally.
		Path path = new Path();
		// The sign of offsetX alone decides which run and sit images are used for this move.
		this.robotFacingLeft = offsetX < 0;
		//基准点
		path.moveTo(startX, startY);
		// A zero sweep skips the arc, so the run starts straight from the start point.
		if (startExtentAngle != 0) {
			Point startCenterPoint = pointOnCircle(startX, startY, startAngle * Math.PI / 180);
			//基于startPoint中心板绘制机器人转变方向的弧线
			RectF startRect = new RectF(startCenterPoint.x - arcRadius, startCenterPoint.y - arcRadius, startCenterPoint.x + arcRadius, startCenterPoint.y + arcRadius);
			path.arcTo(startRect, startAngle, startExtentAngle);
			// The run restarts from the top of the circle going forward and from the bottom going
			// backward, so startExtentAngle must end the arc at 270° or 90° for the pieces to
			// meet.
			startX = startCenterPoint.x;
			if (movingBackward) {
				startY = startCenterPoint.y + arcRadius;
			} else {
				startY = startCenterPoint.y - arcRadius;
			}
		}
		path.lineTo(startX + offsetX, startY);
		if (endExtentAngle != 0) {
			// endAngle places the end arc's centre so the arc begins where the straight run ends.
			Point endCenterPoint = pointOnCircle((int) (startX + offsetX), startY, endAngle * Math.PI / 180);
			//基于endPoint中心板绘制机器人转变方向的弧线
			RectF endRect = new RectF(endCenterPoint.x - arcRadius, endCenterPoint.y - arcRadius, endCenterPoint.x + arcRadius, endCenterPoint.y + arcRadius);
			path.arcTo(endRect, endAngle, endExtentAngle);
		}
		// A null endPoint leaves the robot at the end of the run or turn, which is how the final
		// branch ends.
		if (endPoint != null) {
			path.lineTo(endPoint.x, endPoint.y);
		}
		return path;
	}


	/**
	 * Returns the centre of a circle of radius arcRadius on which the anchor lies at the given
	 * angle (radians, clockwise in screen coordinates). Every branch reduces to the anchor minus
	 * arcRadius times (cos angle, sin angle); for π/2 that is arcRadius straight above the anchor,
	 * so an arc starting at 90° begins at the anchor. Negative angles such as -90° fall to the
	 * last branch, which gives the same formula, and results are truncated to int.
	 */
	private Point pointOnCircle(int anchorX, int anchorY, double angle) {
		Point point = new Point();
		if (0 < angle && angle <= Math.PI / 2) {
			//y轴正向变化，x轴负向变化
			point.x = (int) (anchorX - Math.cos(angle) * arcRadius);
			point.y = (int) (anchorY - Math.sin(angle) * arcRadius);
		} else if (Math.PI / 2 < angle && angle <= Math.PI) {
			//y轴正向变化，x轴正向变化
			point.x = (int) (anchorX + Math.cos(Math.PI - angle) * arcRadius);
			point.y = (int) (anchorY - Math.sin(Math.PI - angle) * arcRadius);
		} else if (Math.PI < angle && angle <= Math.PI * 1.5) {
			//y轴负向变化，x轴正向变化
			point.x = (int) (anchorX + Math.cos(angle - Math.PI) * arcRadius);
			point.y = (int) (anchorY + Math.sin(angle - Math.PI) * arcRadius);
		} else {
			//y轴负向变化， x轴负向变化
			point.x = (int) (anchorX - Math.cos(2 * Math.PI - angle) * arcRadius);
			point.y = (int) (anchorY + Math.sin(2 * Math.PI - angle) * arcRadius);
		}
		return point;
	}

	public void openResource(int index) {
		// CourseController launches the resource; index must lie within resources.
		CourseResourceEntity resource = resources.get(index);
		resourceLauncher.start(resource);
	}

	@Override
	protected void onDestroy() {
		resourceLauncher.release();
		// Progress is saved only when the request delivered resources, and buildRobotLayoutParams
		// reads it back on the next placement.
		if (resources != null) {
			if (currentIndex == resources.size()) {
				PrefUtils.putString(this, "key_" + catalog.catalog_id, ",end");
			} else if (currentIndex != -1) {
				PrefUtils.putString(this, "key_" + catalog.catalog_id, resources.get(currentIndex).module_id + ",");
			} else {
				PrefUtils.putString(this, "key_" + catalog.catalog_id, "");
			}
		}
		// Listeners are removed before cancelling, so the end callback does not run during
		// teardown.
		if (moveAnimator != null && moveAnimator.isRunning()) {
			moveAnimator.removeAllListeners();
			moveAnimator.cancel();
			moveAnimator = null;
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CourseEvent event) {
		// Events with no course, or with a score of -1 or below, are ignored; resource.index was
		// set in onRequestSuccess and locates both the list entry and its chapter view.
		if (event == null) {
			return;
		}
		CourseResourceEntity resource = event.course;
		if (resource == null || resource.score <= -1) {
			return;
		}

		resources.get(resource.index).score = resource.score;

		//附加分数与锁线
		ChapterViewHolder holder = (ChapterViewHolder) chapterViews.get(resource.index).getTag();
		String scoreText = (resource.score / 100) + "分";
		SpannableString sp = new SpannableString(scoreText);
		sp.setSpan(new AbsoluteSizeSpan(10, true), scoreText.lastIndexOf("分"), scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.scoreView.setVisibility(resource.source > 3 ? View.VISIBLE : View.GONE);
		holder.scoreView.setText(sp);

		//替换更新后的资源
		updateResource(resource);

		updateLastCompletedIndex();

		//刷新章节状态
		refreshChapterStates();

		//机器人走到终点，否则打开下个资源
		if (currentIndex == resources.size() - 1) {
			moveRobotToEnd();
		} else {
			autoOpenNext = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openNextChapter();
				}
			}, 300);
		}
		// The homework card is posted after every scored event, carrying either the average or -1.
		postHomeworkCard();
	}

	/**
	 * Maps course_type 1, 2, 3 and 5 to a HomeworkType, and other values keep the entity's default
	 * type. The score is -1 while any resource is unscored, otherwise the integer average: 9000,
	 * 8000 and 7000 give 24000 / 3 = 8000.
	 */
	private void postHomeworkCard() {
		HomeworkCardEntity card = new HomeworkCardEntity();
		switch (catalog.course_type) {
			case 1:
				card.type = HomeworkType.MORNING;
				break;
			case 2:
				card.type = HomeworkType.PRE;
				break;
			case 3:
				card.type = HomeworkType.AFTER;
				break;
			case 5:
				card.type = HomeworkType.GRAMMAR;
				break;
		}
		int totalScore = 0;
		for (CourseResourceEntity resource : resources) {
			if (resource.score == -1) {
				totalScore = -1;
				break;
			}
			totalScore = resource.score + totalScore;
		}
		if (totalScore > -1) {
			card.score = totalScore / resources.size();
		} else {
			card.score = totalScore;
		}
		card.homeworkId = catalog.homework_id;
		card.homeworkEntity = catalog;
		EventBus.getDefault().post(new HomeworkCardEvent(card,catalog.catalog_id));
	}

	/**
	 * Simulates a tap on the next chapter's icon, so it passes through the same lock and score
	 * checks as a user tap; past the last chapter nothing happens.
	 */
	private void openNextChapter() {
		int next = currentIndex + 1;
		if (next < chapterViews.size()) {
			chapterViews.get(next).findViewById(R.id.iv_guide_chapter).performClick();
		}
	}

	/**
	 * Replaces only the first entry with a matching module_id; with no match the list is
	 * unchanged.
	 */
	private void updateResource(CourseResourceEntity resource) {
		for (int i = 0; i < resources.size(); i++) {
			if (resources.get(i).module_id == resource.module_id) {
				resources.set(i, resource);
				break;
			}
		}
	}

	/**
	 * Reapplies lock icons and green branches from the updated lastCompletedIndex and resets each
	 * icon's image.
	 */
	public void refreshChapterStates() {
		for (int i = 0; i < chapterViews.size(); i++) {
			View view = chapterViews.get(i);
			ChapterViewHolder holder = (ChapterViewHolder) view.getTag();
			holder.lockView.setVisibility(holder.position <= lastCompletedIndex ? View.GONE : View.VISIBLE);
			applyChapterBackground(i, holder);
			holder.iconView.setImageResource(R.drawable.guide_chapter);
		}
	}

	@Override
	public void onStudyGuideAction(int action) {
		// Action 1 restarts the walk: it scrolls toward the bottom where chapter 0 sits, clears
		// the current chapter and puts the robot back at robotHomeTop with the centred left margin
		// from buildRobotLayoutParams. Lifted titles and saved progress are left as they are.
		if (action == 1) {
			scrollView.smoothScrollTo(0, scrollView.getHeight());
			// 重置机器人
			currentIndex = -1;
			robotTargetView = null;
			currentChapterView = null;
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();
			lParams.topMargin = CommonUtils.dpToPx(this, robotHomeTop);
			lParams.leftMargin = (CommonUtils.getScreenWidth(this) - CommonUtils.dpToPx(this, 38) - CommonUtils.dpToPx(this, 284) - CommonUtils.dpToPx(this, 13)) / 2;
			robotView.setLayoutParams(lParams);
		}
	}

	@Override
	public void onRequestSuccess(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getId()) {
				// Request 243 returns the chapter list; each entry receives the catalog's ids and
				// course type, plus its list position in index, which onEventMainThread relies on.
				case 243:
					hideLoading();
					resources = (List<CourseResourceEntity>) response.getData();
					// An empty list closes the screen, since updateLastCompletedIndex reads
					// resources.get(0).
					if (resources == null || resources.isEmpty()) {
						showMessage("作业数据错误，请重试或联系客服");
						finish();
					} else {
						for (int i = 0; i < resources.size(); i++) {
							resources.get(i).catalog_id = catalog.catalog_id;
							resources.get(i).index = i;
							resources.get(i).homework_id = catalog.homework_id;
							resources.get(i).course_type = catalog.course_type;
						}
						buildChapterViews();
					}
					break;
			}
		} else {
			hideLoading();
			showMessage(response.getMessage());
		}
	}

	@Override
	public void onRequestError(Request request, String ex) {
		// No chapters are built on an error, so the screen stays without a chain.
		hideLoading();
		showMessage(ex);
	}

	/**
	 * Holds the views of one chapter, injected from its inflated layout; position is the chapter's
	 * index in both resources and chapterViews.
	 */
	public class ChapterViewHolder {
		@ViewInject(R.id.tv_chapter_score)
		TextView scoreView;
		@ViewInject(R.id.iv_guide_chapter)
		ImageView iconView;
		@ViewInject(R.id.iv_guide_chapter_lock)
		ImageView lockView;
		@ViewInject(R.id.tv_chapter_title)
		TextView titleView;
		@ViewInject(R.id.iv_guide_line1)
		FrameLayout lineLayout;
		int position;

		ChapterViewHolder(View chapterView, int position) {
			ViewUtils.inject(this, chapterView);
			this.position = position;
		}
	}

	/**
	 * Moves the robot along the current path: the animator's fraction from 0 to 1, multiplied by
	 * the measured length, gives a distance, and getPosTan turns it into a point; for example, 0.5
	 * on a 600px path is 300px along it. setPath must be called before the animator starts,
	 * because pathLength is measured there.
	 */
	private class PathAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
		private float pathLength;
		private Path path;
		private PathMeasure pathMeasure = new PathMeasure();

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float p = ((float) animation.getAnimatedValue()) * pathLength;
			float[] pos = new float[2];
			float[] tan = new float[2];
			pathMeasure.getPosTan(p, pos, tan);
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) robotView.getLayoutParams();
			// Path coordinates are robot margins within robotScreenLayout, so they are written
			// straight back as leftMargin and topMargin.
			lParams.leftMargin = (int) pos[0];
			lParams.topMargin = (int) pos[1];
			robotView.setLayoutParams(lParams);
		}

		public Path getPath() {
			return path;
		}

		public void setPath(Path path) {
			this.path = path;
			// forceClosed set to false measures the path as drawn, without a closing segment.
			pathMeasure.setPath(path, false);
			pathLength = pathMeasure.getLength();
		}
	}

}
