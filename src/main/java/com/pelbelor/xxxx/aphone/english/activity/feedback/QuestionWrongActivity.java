/*
 * Shows the user's wrong questions one per page in a ViewPager and lets the user remove them from
 * the list. The questions come either from the launching intent or from paged requests of type 86,
 * and each answer is parsed and attached before the questions are appended. questionViews runs
 * index-for-index with questionList, and the adapter fills its null slots on demand. showPage
 * keeps the pager, the result panel and the cached views in step. Page moves arrive as EventBus
 * events, removal goes through request type 88, and the EventBus registration made in onCreate is
 * dropped in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.event.ListEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Results of both request types return through onRequestSuccess or onRequestFailed, and clicks
 * arrive through onClick.
 */
public class QuestionWrongActivity extends StatisticsBaseActivity implements RequestCallback {
	/**
	 * Intent extra keys; launchWithArgs writes them and initComponentValue reads them back.
	 */
	private final static String questionListKey = "QUESTION_LIST";
	private final static String pageNoKey = "PAGE_NO";
	private final static String loadMoreKey = "IS_LOAD_MORE";
	/**
	 * Sent as the page size of every type 86 request; a reply that fills a whole page means
	 * another page may exist.
	 */
	public static int pageSize = 20;
	private static String startPositionKey = "START_POSITION";
	private static String subjectIdKey = "KEY_SUBJECT_ID";
	@ViewInject(R.id.tv_back)
	private View backView;
	@ViewInject(R.id.tv_remove_question)
	private TextView removeQuestionView;
	@ViewInject(R.id.vp_pager)
	private QViewPager viewPager;
	@ViewInject(R.id.question_result_view)
	private QResultView resultView;
	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;
	/**
	 * Parallel to questionList, and its length is the adapter's page count; a null slot means that
	 * page's view has not been built yet or was released.
	 */
	private QuestionView[] questionViews = null;
	private List<QInfoEntity> questionList = new ArrayList<QInfoEntity>();
	private int currentPosition;
	private QSchema schema = QSchema.Schema_Show_Result;
	/**
	 * Index of the next page to request; it goes up by one after each successful type 86 reply.
	 */
	private int pageNo = 0;
	/**
	 * Cleared just before a load-more request so that pages built while it is pending do not send
	 * it again; the reply then sets it from the page size.
	 */
	private boolean hasMore = true;
	private int startPosition = 0;
	private int subjectId;

	/**
	 * Passes no extras, so the list starts empty and the first page is requested with pageNo 0.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, QuestionWrongActivity.class));
	}

	/**
	 * Hands over questions already loaded elsewhere so the screen opens on startPosition without a
	 * first request; an ArrayList is needed because it travels as a Serializable extra.
	 */
	public static void launchWithArgs(Context context, int startPosition, ArrayList<QInfoEntity> questionList,
			int pageNo, boolean hasMore, int subjectId) {
		Intent intent = new Intent(context, QuestionWrongActivity.class);
		intent.putExtra(startPositionKey, startPosition);
		intent.putExtra(loadMoreKey, hasMore);
		intent.putExtra(pageNoKey, pageNo);
		intent.putExtra(questionListKey, questionList);
		intent.putExtra(subjectIdKey, subjectId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_show_wrong_activity);
		EventBus.getDefault().register(this);
		// The annotated view fields stay null until this injection runs, so it must come before
		// the listener and value setup that follow.
		ViewUtils.inject(this);
		initComponentEvent();
		// This call reads subjectId from the intent, so the duration record and the result view
		// below only get the real id after it.
		initComponentValue();
		// 设置统计相关信息
		lifecycleListener = DurationTracker.createRecord(subjectId, 5, subjectId, "错题浏览，此处资源id为subjectId");
		resultView.setSubjectId(subjectId);
	}

	@Override
	public void initComponentEvent() {
		// 关闭
		backView.setOnClickListener(this);
		removeQuestionView.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				AudioPlayer.getInstance().stop();
				showPage(position, true, false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initComponentValue() {
		@SuppressWarnings("unchecked")
		ArrayList<QInfoEntity> qList = (ArrayList<QInfoEntity>) getIntent().getSerializableExtra(questionListKey);
		if (qList != null) {
			questionList.addAll(qList);
		}
		hasMore = getIntent().getBooleanExtra(loadMoreKey, true);
		pageNo = getIntent().getIntExtra(pageNoKey, 0);
		startPosition = getIntent().getIntExtra(startPositionKey, 0);
		subjectId = getIntent().getIntExtra(subjectIdKey, 0);
		loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		// 设置重试的事件
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载错题本，请稍候...");
				execute(RequestFactory.create(86, subjectId, 0, pageNo, pageSize),
						QuestionWrongActivity.this);
			}
		});
		// 初次加载错题本
		if (questionList.size() == 0) {
			// With nothing handed over, the first page is requested and the result panel stays
			// hidden until questions arrive.
			loadingView.showLoading("正在加载错题本，请稍候...");
			execute(RequestFactory.create(86, subjectId, 0, pageNo, pageSize), this);
			resultView.setVisibility(View.INVISIBLE);
		} else {
			// 已经有过加载，则不显示加载动画，直接显示错题本
			removeQuestionView.setVisibility(View.VISIBLE);
		}
		// Sized to the current list, so with no questions yet the pager has zero pages until the
		// reply grows the array.
		questionViews = new QuestionView[questionList.size()];
		viewPager.setAdapter(new QuestionPagerAdapter());
		showPage(startPosition, false, false);
	}

	/**
	 * 切换试题到对应页面
	 *
	 * @param position
	 *            页码位置
	 * @param isAutoScrolling
	 *            是否自动滚动
	 * @param isSmooth
	 *            是否平滑滚动
	 */
	private void showPage(int position, boolean isAutoScrolling, boolean isSmooth) {
		// 是否翻页切换
		boolean isFakeTurn = position != currentPosition;

		// isFakeTurn was taken from the unclamped position, so onShow runs below only when the
		// page really changes; for the first page, the adapter calls onShow itself. An empty array
		// returns here, before any indexing.
		if (questionViews.length == 0) {
			return;
		}
		// Clamps to the last page, e.g. with 5 questions a request for position 7 shows index 4.
		position = (position >= questionList.size()) ? questionList.size() - 1 : position;
		currentPosition = position;

		if (!isAutoScrolling) {
			if (isSmooth) {
				viewPager.setCurrentItem(position, true);
			} else {
				viewPager.setCurrentItem(position, false);
			}
		}
		// If the view is not built yet, instantiateItem shows the result once it creates the view
		// for currentPosition.
		if (questionViews != null && questionViews[position] != null) {
			showResultForPage(position);
		}
		releaseFarViews();
		if (isFakeTurn && questionViews != null && questionViews[currentPosition] != null) {
			questionViews[currentPosition].onShow();
		}
	}

	/**
	 * 释放距离当前页较远的试题视图
	 */
	private void releaseFarViews() {
		// Keeps only views within 20 pages of currentPosition. E.g. with 45 views and
		// currentPosition 10, removeNoSize is 25, so indices 30 to 44 are set to null and the
		// lower side has no index of 0 or more. Nulled slots are rebuilt by the adapter when their
		// page is instantiated again.
		int viewSize = 20;// 控制的ViewSize数量
		int removeNoSize = questionViews.length - viewSize;
		if (removeNoSize > 0) {
			for (int i = 0; i < removeNoSize; i++) {
				int index = currentPosition + viewSize + i;
				int index2 = currentPosition - viewSize - i;
				if (questionViews.length - 1 >= index) {
					questionViews[index] = null;
				}
				if (index2 >= 0) {
					questionViews[index2] = null;
				}
			}
		}
	}

	private void showResultForPage(int position) {
		if (resultView != null) {
			// Callers must make sure the view at position exists; the panel gets the sub-question
			// currently shown plus the paper that the question came from.
			resultView.showResult(questionViews[position].getCurrentSubQuestionView(), this,
					buildPaperEntity(position));
		}
	}

	/**
	 * 加载更多
	 *
	 * @param position
	 *            当前页码位置
	 */
	private void loadMoreIfNeeded(int position) {
		// Fires when a page among the last three is built, e.g. with 20 questions at position 17.
		if (hasMore && position >= questionList.size() - 3) {
			hasMore = false;
			showLoadingDialog();
			execute(RequestFactory.create(86, subjectId, 0, pageNo, pageSize), this);
		}
	}

	/**
	 * 构建试卷对象结构体
	 *
	 * @param position
	 *            页码位置
	 */
	private PaperEntity buildPaperEntity(int position) {
		QInfoEntity questionInfo = questionList.get(position);
		PaperEntity paperEntity = new PaperEntity();
		// The paper is identified by the question's source id, and its type is decoded from the
		// source type code.
		paperEntity.business_id = questionInfo.source_id;
		paperEntity.paper_type = ReadingTaskType.fromCode(questionInfo.source_type);
		return paperEntity;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_remove_question:
			// Removes the sub-question shown on the current page, and case 88 of onRequestSuccess
			// reads that same sub-question again when the reply comes back.
			String guid = questionViews[currentPosition].getCurrentSubQuestionView().getQuestionInfo().question_guid;
			executeLoadingCanStop(RequestFactory.create(88, 2, guid, subjectId), this);
			break;
		default:
			break;
		}
		// Click tracking runs after the click has been handled, whichever view was clicked.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	public void onEventMainThread(QuestionActionEvent event) {
		switch (event.action) {
		case QUESTION_NEXT:
			// 单个子题切换
			if (event.data instanceof QStateEntity && !(((QStateEntity) event.data).parentId.equals("-1"))) {
				return;
			}
			if (currentPosition < viewPager.getAdapter().getCount() - 1) {
				showPage(currentPosition + 1, false, true);
			} else// 最后一页
			{
				// Past the last page the event is turned into a browse-finish and handled again,
				// which closes the screen.
				event.action = QuestionActionEvent.Action.QUESTION_BROWSE_FINISH;
				onEventMainThread(event);
			}

			break;
		case QUESTION_GO_PAGE:
			int page = (Integer) event.data;
			// Pages beyond the adapter count are ignored.
			if (page > viewPager.getAdapter().getCount() - 1) {
				return;
			}
			showPage(page, false, false);
			break;
		case QUESTION_BROWSE_FINISH:
			finish();
			break;
		case QUESTION_SUB_NEXT_DONE:
			showResultForPage(currentPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * 从错题本中移除题
	 *
	 * @param questionInfo
	 *            要移除的试题
	 */
	private void removeWrongQuestion(QInfoEntity questionInfo) {
		// A question with a parent guid is a sub-question, so it is removed from its parent's
		// list. The labeled break leaves both loops right after the removal, so neither list is
		// iterated again after it changes.
		if (!CommonUtils.isEmpty((Object) questionInfo.parent_guid)) {
			outer:
			for (QInfoEntity info : questionList) {
				if (info.classify != 2) {// 2代表是大题
					continue;
				}
				for (QInfoEntity parentInfo : info.subQuestionList) {
					if (parentInfo == questionInfo) {
						info.subQuestionList.remove(parentInfo);
						if (info.subQuestionList.size() == 0) {
							questionList.remove(info);
						}
						break outer;
					}
				}
			}
			// A fresh all-null array makes every page be rebuilt, since the parent's layout
			// changed; POSITION_NONE in the adapter discards the old views.
			questionViews = new QuestionView[questionList.size()];
			if (questionList.size() > 0) {
				viewPager.getAdapter().notifyDataSetChanged();
				showPage(currentPosition, false, false);
			} else {
				viewPager.getAdapter().notifyDataSetChanged();
				loadingView.showDataOrEmpty(questionList, "您还没有错题哦");
				removeQuestionView.setVisibility(View.INVISIBLE);
			}
		} else {
			int removeIndex = -1;
			// Removes the question and shifts later views left to keep both arrays aligned. E.g.
			// removing B from [A,B,C]: at i=1 the list becomes [A,C] and removeIndex is 1; at i=2
			// the size check skips the compare and view C moves into slot 1. The copy then trims
			// the array to [vA,vC].
			for (int i = 0; i < questionViews.length; i++) {
				if (i < questionList.size() && questionList.get(i) == questionInfo) {
					questionList.remove(i);
					questionViews[i] = null;
					removeIndex = i;
				}
				if (removeIndex != -1 && i > removeIndex) {
					questionViews[i - 1] = questionViews[i];
				}
			}
			if (questionList.size() > 0) {
				questionViews = Arrays.copyOf(questionViews, questionViews.length - 1);
				viewPager.getAdapter().notifyDataSetChanged();
				showPage(currentPosition, false, false);
			} else {
				loadingView.showDataOrEmpty(questionList, "您还没有错题哦");
				removeQuestionView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 滑动切换Adapter
	 */
	private class QuestionPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Page count follows the view array, not the list, so the array has to be resized
			// before each notifyDataSetChanged.
			return questionViews.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Each notify call then recreates every attached page, which the shifted or rebuilt
			// arrays need.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object instantiateItem returns is the page view itself.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			QStateEntity qStateEntity = new QStateEntity();
			qStateEntity.questionSchema = schema;
			// isLast marks the final loaded question, which may change once more pages arrive.
			qStateEntity.isLast = (position == questionList.size() - 1);
			if (questionViews[position] == null) {
				final QuestionView qView = QuestionHelper.createQuestionView(context, questionList.get(position),
						qStateEntity);
				// Restores the answer parsed in onRequestSuccess into the new view.
				qView.showUserAnswer(questionList.get(position).getUserAnswer());
				questionViews[position] = qView;
				if (currentPosition == position) {
					showResultForPage(position);
					// For the current page, onShow is delayed 500 ms after the view is built.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							qView.onShow();
						}
					}, 500L);
				}
			}
			// A cached view is added again without being rebuilt.
			container.addView(questionViews[position]);
			loadMoreIfNeeded(position);
			return questionViews[position];
		}
	}

	@Override
	public void onPause() {
		// Audio is stopped whenever the screen leaves the foreground.
		AudioPlayer.getInstance().stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayer.getInstance().release();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(Request request, Response response) {
		// Hides any dialog shown for a load-more or removal request before the reply is handled.
		hideLoadingDialog();
		if (response.isSuccess()) {
			switch (request.getType()) {
			case 86:// 获取错题列表
				// Incremented before the body is parsed, so a successful reply with no list still
				// moves on to the next page.
				pageNo++;
				List<QInfoEntity> infoList = ((List<QInfoEntity>) response.getData());
				if (infoList != null) {
					// 恢复用户选项
					for (QInfoEntity info : infoList) {
						// A user_answer string that fails to parse is logged, and that question
						// keeps its previous answer.
						try {
							info.setUserAnswer(Response.getGson().fromJson(info.user_answer, QUserAnswerEntity.class));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// E.g. 20 questions means there may be more, while 13 means this was the last
					// page.
					hasMore = infoList.size() == pageSize;// 是否可能具有下一页
					QuestionHelper.attachParentQuestions(this, infoList, new QuestionHelper.QuestionsCallback() {

						@Override
						public void onResult(List<QInfoEntity> list) {
							questionList.addAll(list);
							EventBus.getDefault().post(new ListEvent(pageNo, list, hasMore, 2));
							// copyOf pads the new slots with null, so the adapter builds the added
							// pages on demand.
							questionViews = Arrays.copyOf(questionViews, questionList.size());
							viewPager.getAdapter().notifyDataSetChanged();
							loadingView.showDataOrEmpty(questionList, "您还没有错题哦");
							if (questionList.size() > 0) {
								resultView.setVisibility(View.VISIBLE);
								removeQuestionView.setVisibility(View.VISIBLE);
							} else {
								resultView.setVisibility(View.INVISIBLE);
								removeQuestionView.setVisibility(View.INVISIBLE);
							}
						}
					});

				}
				break;
			case 88:// 移除错题
				QInfoEntity removeQuestionInfo = questionViews[currentPosition].getCurrentSubQuestionView()
						.getQuestionInfo();
				removeWrongQuestion(removeQuestionInfo);
				ArrayList<QInfoEntity> questionList = new ArrayList<QInfoEntity>();
				questionList.add(removeQuestionInfo);
				// The removed question goes out in a new one-element list, separate from the field
				// of the same name, so other listeners can drop it too.
				EventBus.getDefault().post(new QuestionListEvent(questionList, 2));
				break;
			default:
				break;
			}
		} else {
			loadingView.showError(response.getMessage());
			resultView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRequestFailed(Request request, String message) {
		// The loading view's retry listener can then request the same page again.
		loadingView.showError(message);
		resultView.setVisibility(View.INVISIBLE);
		hideLoadingDialog();
	}

}
