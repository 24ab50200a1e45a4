/*
 * Shows the user's wrong questions in result mode, one QuestionView per ViewPager page, with a
 * result panel bound to the page on screen. Questions either come in through intent extras or are
 * fetched in pages with request type 86. Paging near the end of the loaded list fetches the next
 * page. Each response appends questions, grows questionViews to match and refreshes the adapter.
 * The remove button sends request type 88 for the current sub-question; on success the entry is
 * dropped, the view cache is rebuilt or shifted, and a QuestionRemovedEvent is posted.
 * QuestionEvents from the bus drive next, go-to-page and finish.
 */
package com.pelbelor.fep.aphone.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.event.QuestionPageEvent;
import com.pelbelor.fep.aphone.event.QuestionRemovedEvent;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Because the adapter count is questionViews.length, each change to questions is followed by
 * resizing or rebuilding that array and calling notifyDataSetChanged.
 */
public class QuestionWrongActivity extends BaseActivity implements RequestCallback {

	private static final String EXTRA_QUESTION_LIST = "QUESTION_LIST";

	private static final String EXTRA_PAGE_NO = "PAGE_NO";
	private static final String EXTRA_IS_LOAD_MORE = "IS_LOAD_MORE";

	/**
	 * Used as the size of every page request, and hasMore stays true only when a response returns
	 * exactly this many questions.
	 */
	public static int PAGE_SIZE = 20;

	private static String EXTRA_START_POSITION = "START_POSITION";

	@ViewInject(R.id.tv_back)
	private View backView;

	@ViewInject(R.id.tv_remove_question)
	private TextView removeButton;

	@ViewInject(R.id.vp_pager)
	private QViewPager viewPager;

	@ViewInject(R.id.question_result_view)
	private QResultView resultView;


	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	/**
	 * Index of the page on screen; remove, the result panel and QUESTION_NEXT all read it.
	 */
	private int currentPosition;

	/**
	 * Per-position cache of page views: a slot is null until instantiateItem fills it, and
	 * releaseDistantPages clears far ones again.
	 */
	private QuestionView[] questionViews = null;

	private List<QInfoEntity> questions = new ArrayList<QInfoEntity>();

	private QSchema schema = QSchema.Schema_Show_Result;

	/**
	 * Next page to request; incremented on every successful type 86 response.
	 */
	private int pageNo = 0;

	/**
	 * Cleared just before a load-more request so only one is outstanding, then reset from the
	 * response size.
	 */
	private boolean hasMore = true;

	private int startPosition = 0;

	public static void start(Context context) {

		Intent intent = new Intent(context,QuestionWrongActivity.class);
		context.startActivity(intent);
	}

	/**
	 * When the extra is absent, canLoadMore defaults to true, and pageNo and startPosition default
	 * to 0.
	 */
	public static void startWithList(Context context, int startPostion, ArrayList<QInfoEntity> lists, int pageNo, boolean canLoadMore){
		Intent intent = new Intent(context, QuestionWrongActivity.class);
		intent.putExtra(EXTRA_START_POSITION, startPostion);
		intent.putExtra(EXTRA_IS_LOAD_MORE, canLoadMore);
		intent.putExtra(EXTRA_PAGE_NO, pageNo);
		intent.putExtra(EXTRA_QUESTION_LIST, lists);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_show_wrong_activity);
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		setupListeners();
		initData();
	}

	@Override
	public void setupListeners() {

		backView.setOnClickListener(this);
		removeButton.setOnClickListener(this);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int pos) {

				AudioPlayer.getInstance().stop();
				selectPage(pos, true,false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		ArrayList<QInfoEntity> list = (ArrayList<QInfoEntity>) getIntent()
				.getSerializableExtra(EXTRA_QUESTION_LIST);
		// started without a list: the questions are loaded from the server below
		if (list != null) {
			questions.addAll(list);
		}
		hasMore = getIntent().getBooleanExtra(EXTRA_IS_LOAD_MORE, true);
		pageNo = getIntent().getIntExtra(EXTRA_PAGE_NO, 0);
		startPosition = getIntent().getIntExtra(EXTRA_START_POSITION, 0);

		loadingView.setBackgroundColor(getResources().getColor(
				R.color.question_gray_bg));
		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载错题本，请稍候...");
				sendRequest(RequestFactory.build(86, 0, pageNo, PAGE_SIZE),QuestionWrongActivity.this);
			}
		});

		// With no list passed in, the first page is fetched and the result panel stays hidden
		// until questions arrive.
		if (questions.size() == 0) {
			loadingView.showLoading("正在加载错题本，请稍候...");
			sendRequest(RequestFactory.build(86, 0,pageNo, PAGE_SIZE), this);
			resultView.setVisibility(View.INVISIBLE);
		} else {
			removeButton.setVisibility(View.VISIBLE);
		}

		// With no questions this array has length 0, so the pager shows no pages and selectPage
		// returns at once.
		questionViews = new QuestionView[questions.size()];
		viewPager.setAdapter(new QuestionPagerAdapter());
		selectPage(startPosition, false, false);

	}

	/*
	 * 选择题目项时处理
	 */
	private void selectPage(int pos, boolean isUserScrolled, boolean isPlayAudio) {

		// Computed before pos is clamped, so it compares the requested index, not the clamped one.
		boolean isSwitch = pos != currentPosition;

		if (questionViews.length == 0)
			return;

		// Clamps to the last loaded question, e.g. 5 questions and pos 7 gives pos 4.
		if (pos >= questions.size()) {
			pos = questions.size() - 1;
		}

		currentPosition = pos;

		if (!isUserScrolled) {
			/*
			* 当用户滑动的时候不要调用setcurrentitem
			*/
			if (isPlayAudio)
				viewPager.setCurrentItem(pos, true);
			else
				viewPager.setCurrentItem(pos, false);
		}

		// The view may not be built yet; when it is, instantiateItem binds the result panel
		// itself.
		if (questionViews != null && questionViews[pos] != null) {
			updateResultView(currentPosition);
		}
		releaseDistantPages();

		// onShow runs only when the page actually changed and its view exists.
		if (isSwitch && questionViews != null && questionViews[currentPosition] != null) {
			questionViews[currentPosition].onShow();
		}
	}

	/**
	 * Clears cached views 20 or more positions away so they are rebuilt when paged back to. With
	 * 50 views and current 10, distance is 30, so indexes 30 to 49 are cleared and no backward
	 * index is valid.
	 */
	private void releaseDistantPages() {
		int distance = questionViews.length - 20;
		if (distance > 0) {
			for (int i = 0; i < distance; i++) {
				int index = currentPosition + 20 + i;
				int backwardindex = currentPosition - 20 - i;
				if (questionViews.length - 1 >= index) {
					questionViews[index] = null;
				}
				if (backwardindex >= 0) {
					questionViews[backwardindex] = null;
				}
			}
		}
	}

	/**
	 * getItemPosition returns POSITION_NONE so every page is re-instantiated on
	 * notifyDataSetChanged, as positions shift after removal or growth.
	 */
	private class QuestionPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the view itself.
			return arg0.equals(arg1);
		}

		@Override
		public int getCount() {
			return questionViews.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			QStateEntity stateEntity = new QStateEntity();
			stateEntity.questionSchema = schema;
			stateEntity.isLast = position == questions.size() - 1;
			// A new view gets the user answer stored on the entity, so answers parsed from the
			// response are shown.
			if (questionViews[position] == null) {
				final QuestionView questionView = PaperLauncher
						.createQuestionView(mContext, questions.get(position),
								stateEntity);
				questionView.setUserAnswer(questions.get(position)
						.getUserAnswer());
				questionViews[position] = questionView;
				// Building the current page binds the result panel here and calls onShow 500 ms
				// later through the handler.
				if (currentPosition == position) {
					updateResultView(position);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							questionView.onShow();
						}
					}, 500);
				}
			}
			container.addView(questionViews[position]);
			// Every page instantiation may trigger the next page fetch.
			loadMoreIfNeeded(position);
			return questionViews[position];
		}
	}

	/**
	 * Dereferences questionViews[pos], so that view must already exist.
	 */
	private void updateResultView(int pos) {
		if (resultView != null) {
			QuestionView questionView = questionViews[pos];
			resultView.bindQuestion(questionView.getCurrentSubQuestionView(),
					this, buildPaperEntity(pos));
		}
	}

	private void loadMoreIfNeeded(int position) {
		// With 20 loaded questions, instantiating position 17 or later starts the fetch.
		if (hasMore && position >= (questions.size() - 3)) {
			hasMore = false;
			showLoading();
			sendRequest(RequestFactory.build(86,0, pageNo, PAGE_SIZE), this);
		}
	}

	private PaperEntity buildPaperEntity(int pos) {
		QInfoEntity questionEntity = questions.get(pos);
		PaperEntity paperEntity = new PaperEntity();
		paperEntity.business_id = questionEntity.source_id;
		paperEntity.paper_type = PaperType
				.fromSourceType(questionEntity.source_type);
		return paperEntity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_remove_question:
			// The success handler looks the question up again from currentPosition, not from this
			// guid.
			QuestionView currentQuestionView = questionViews[currentPosition];
			String questionGuid = currentQuestionView.getCurrentSubQuestionView().getQuestionInfo().question_guid;
			sendRequestWithLoading(RequestFactory.build(88, 2, questionGuid), this);
			break;
		}
	}

	@SuppressWarnings("incomplete-switch")
	public void onEventMainThread(QuestionEvent event) {
		switch (event.type) {
		case QUESTION_NEXT:
			// Next events from sub-questions (parentId not "-1") are ignored, so only a top-level
			// next moves the pager.
			if (event.data instanceof QStateEntity) {
				QStateEntity data = (QStateEntity) event.data;
				if (!data.parentId.equals("-1")) {
					return;
				}
			}
			if (currentPosition < viewPager.getAdapter().getCount() - 1) {
				selectPage(currentPosition + 1, false, true);
			} else {
				// On the last page, NEXT is rewritten to BROWSE_FINISH and dispatched again, which
				// finishes the screen.
				event.type = QuestionEvent.QuestionEventType.QUESTION_BROWSE_FINISH;
				onEventMainThread(event);
			}
			break;
		case QUESTION_GO_PAGE:
			int page = (Integer) event.data;
			// Page numbers past the last page are ignored.
			if (page <= viewPager.getAdapter().getCount() - 1) {
				selectPage(page, false, false);
			}
			break;
		case QUESTION_BROWSE_FINISH:
			finish();
			break;
		case QUESTION_SUB_NEXT_DONE:
			updateResultView(currentPosition);
			break;
		}
	}

	private void removeQuestion(QInfoEntity questionInfo) {

		// A non-empty parent_guid marks a sub-question. It is removed from its parent's list, and
		// the parent is removed once that list is empty.
		if (!ObjectUtils.isEmpty(questionInfo.parent_guid)) {
			// a sub-question: remove it from its parent, and the parent once it has no sub-questions left
			child: for (QInfoEntity questionEntity : questions) {
				// Only entries with classify 2 are searched for sub-questions.
				if (questionEntity.classify != 2) {
					continue child;
				}
				for (QInfoEntity item : questionEntity.subQuestionList) {
					// Matching is by reference. The loop breaks right after the removal, so
					// iteration never continues over the changed list.
					if (item == questionInfo) {
						questionEntity.subQuestionList.remove(item);
						if (questionEntity.subQuestionList.size() == 0) {
							questions.remove(questionEntity);
						}
						break child;
					}
				}
			}

			// The whole cache is dropped because the parent's page may no longer match its
			// sub-questions; every page is rebuilt.
			questionViews = new QuestionView[questions.size()];

			if (questions.size() > 0) {
				viewPager.getAdapter().notifyDataSetChanged();
				selectPage(currentPosition, false, false);
			} else {
				loadingView.showEmpty(questions, "您还没有错题哦");
				removeButton.setVisibility(View.INVISIBLE);
			}

		} else {

			// Top-level case: removes the entry and shifts later cached views down one slot. With
			// length 4 and index 1 removed, slot 1 is cleared and then refilled from 2, and slot 2
			// from 3; copyOf then drops the last slot.
			int removePos = -1;
			for (int i = 0; i < questionViews.length; i++) {
				// The list shrinks during the loop, so indexes at or past its new size are skipped
				// for the lookup.
				if (i < questions.size()) {
					if (questions.get(i) == questionInfo) {
						questions.remove(i);
						removePos = i;
						questionViews[i] = null;
					}
				}
				if (removePos != -1 && i > removePos) {
					questionViews[i - 1] = questionViews[i];
				}
			}

			if (questions.size() > 0) {
				questionViews = Arrays.copyOf(questionViews,questionViews.length - 1);
				viewPager.getAdapter().notifyDataSetChanged();
				selectPage(currentPosition, false, false);
			} else {
				loadingView.showEmpty(questions, "您还没有错题哦");
				removeButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		// Stops any playing audio when the screen leaves the foreground.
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
		hideLoading();
		if (response.isSuccess()) {
			switch (request.getType()) {
			case 86:
				// Incremented before the callback, so the posted QuestionPageEvent carries the
				// next page to fetch.
				pageNo++;
				List<QInfoEntity> questionList = (List<QInfoEntity>) response
						.getData();
				if (questionList != null) {
					for (QInfoEntity questionInfo : questionList) {
						try {
							Gson gson = Response.getGson();
							// Each question's user_answer JSON is parsed; a failure is logged and
							// that question keeps no parsed answer.
							QUserAnswerEntity userAnswer = gson.fromJson(questionInfo.user_answer,QUserAnswerEntity.class);
							questionInfo.setUserAnswer(userAnswer);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A full page, e.g. 20, means more may follow; a short one such as 13 stops
					// further loading.
					hasMore = questionList.size() == PAGE_SIZE;
					PaperLauncher.prepareQuestions(this, questionList,new PaperLauncher.QuestionListCallback() {

						@Override
						public void onQuestionsReady(
								List<QInfoEntity> questionEntities) {
							// Questions are appended only in this callback, after PaperLauncher
							// has prepared them.
							questions.addAll(questionEntities);

							EventBus.getDefault().post(new QuestionPageEvent(pageNo, questionEntities,
								hasMore, 2));
							
							// Grows the cache to the new list size, keeping existing views and
							// leaving new slots null.
							questionViews = Arrays.copyOf(questionViews,questions.size());
							viewPager.getAdapter().notifyDataSetChanged();
							loadingView.showEmpty(questions,"您还没有错题哦");
							if (questions.size() > 0) {
								resultView.setVisibility(View.VISIBLE);
								removeButton.setVisibility(View.VISIBLE);
							} else {
								resultView.setVisibility(View.INVISIBLE);
								removeButton.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
				break;
			case 88:
				// The removed question is taken from the current view, matching the guid sent from
				// onClick.
				QuestionView currentQuestionView = questionViews[currentPosition];
				QInfoEntity questionInfo = currentQuestionView.getCurrentSubQuestionView().getQuestionInfo();
				removeQuestion(questionInfo);
				ArrayList<QInfoEntity> hashSet = new ArrayList<QInfoEntity>();
				hashSet.add(questionInfo);
				EventBus.getDefault().post(new QuestionRemovedEvent(hashSet, 2));
				break;
			}
		} else {
			// A failed response shows the error and hides the result panel.
			loadingView.showError(response.getErrorMessage());
			resultView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRequestError(Request request, String msg) {
		loadingView.showError(msg);
		resultView.setVisibility(View.INVISIBLE);
		hideLoading();
	}
}
