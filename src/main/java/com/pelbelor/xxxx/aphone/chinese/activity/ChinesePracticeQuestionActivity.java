/*
 * Runs one Chinese practice session for a course resource passed in by the launching activity. Its
 * questions become pages of a pager that cannot be swiped; each page's QuestionView is built on
 * demand and cached in an array. The session moves forward only through QuestionActionEvent
 * messages handled on the main thread. Checking an answer shows a result panel and plays a right
 * or wrong sound. Passing the last question triggers submit, which copies each view's answer into
 * its question, computes a percentage weighted by degree, and sends it as either a course result
 * or a homework result depending on the resource's homework id. The server reply then opens a
 * score screen or a success dialog, and this screen closes.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventB;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class ChinesePracticeQuestionActivity extends BaseActivity implements RequestCallback {
	@ViewInject(R.id.vp_pager) QViewPager viewPager;
	@ViewInject(R.id.question_result_view) QResultView resultView;
	@ViewInject(R.id.pb) private ProgressBar progressBar;
	@ViewInject(R.id.tv_back) ImageButton backButton;

	/**
	 * Refuses with a toast when the resource has no questions, so the activity never builds an
	 * empty pager. The resource travels as a serializable extra under the key that
	 * initComponentValue reads back.
	 */
	public static void start(Activity activity, CourseResourceEntity courseResourceEntity) {
		if (null == courseResourceEntity.qInfoEntities || 0 == courseResourceEntity.qInfoEntities.size()) {
			CommonUtils.showToast(activity, "没有找到题目，请重试");
			return;
		}
		Intent intent = new Intent(activity, ChinesePracticeQuestionActivity.class);
		intent.putExtra("RESOURCE", courseResourceEntity);
		activity.startActivity(intent);
	}

	public static final String ANSWER_KEY = "ANSWER";
	/**
	 * Set by the first back press and cleared by a delayed task two seconds later; only a second
	 * press inside that window leaves the screen.
	 */
	private boolean backPressedOnce;
	private CourseResourceEntity resource;
	/**
	 * Built from a serialization copy of the questions taken when the screen opens, so it is
	 * separate from the question objects that saveAnswers later updates; finishWithScore hands it
	 * to the score screen.
	 */
	private CourseResourceEntity resultResource;
	/**
	 * One cached view per question, filled by the pager adapter; a null slot means that page has
	 * not been built yet, which is why loops over it check for null.
	 */
	private QuestionView[] questionViews = null;

	private List<QInfoEntity> questions = new ArrayList<>();
	private int currentIndex;
	private QSchema schema = QSchema.Schema_Practise;
	private SoundPool soundPool;
	private int rightSoundId;
	private int wrongSoundId;
	private int completeSoundId;
	/**
	 * Set once the current question, or its last sub-question, has been checked; cleared when a
	 * top-level NEXT arrives.
	 */
	private boolean subQuestionFinished;
	private int score;
	/**
	 * Wall-clock start, so the course request's cost time includes paused periods, unlike the
	 * homework path, which uses the study timer.
	 */
	private long startTime;
	public PaperEntity paper;
	/**
	 * Counts only foreground time: it starts in initComponentValue, pauses in onPause and before a
	 * homework result is built, and resumes in onResume.
	 */
	private StudyTimer timer = new StudyTimer();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.practice_question_activity);

		// Registering with the bus before the views exist means question views can post events as
		// soon as they are created; injection must run before the two init calls because both use
		// the injected views.
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);

		resultView.setSubjectId(SubjectEnum.CHINESE.getSubjectId());
		initComponentEvent();
		initComponentValue();
		startTime = System.currentTimeMillis();
	}

	@Override public void initComponentEvent() {
		backButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Every page change, including those caused by setCurrentItem in goToQuestion, stops
			// playing audio and syncs currentIndex; forceGo true keeps the pager from being moved
			// a second time.
			@Override public void onPageSelected(int position) {
				AudioPlayer.getInstance().stop();
				goToQuestion(position, true, false);
			}

			@Override public void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override public void onPageScrollStateChanged(int arg0) { }
		});
	}

	@Override public void initComponentValue() {
		resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
		resultResource = new CourseResourceEntity();
		resultResource.qInfoEntities = deepCopy(resource.qInfoEntities);
		resultResource.course_type = resource.course_type;
		resultResource.module_id = resource.module_id;

		if (null != resource && null != resource.qInfoEntities) {
			questions.addAll(resource.qInfoEntities);
		}

		// goToQuestion sets progress to index + 1, so the bar shows the position of the current
		// question.
		progressBar.setMax(questions.size());
		progressBar.setProgress(0);

		// Records the paper's task type, module, last question index and sub-question positions
		// for this session.
		paper = new PaperEntity(ReadingTaskType.fromLegacyCode(resource.course_type), resource.module_id, 0);

		resultView.setVisibility(View.GONE);
		// The array length is the pager's page count, so it must be sized before the adapter is
		// set.
		questionViews = new QuestionView[questions.size()];
		viewPager.setAdapter(new QuestionPagerAdapter());
		viewPager.setCanScroll(false);
		// currentIndex is already 0, so no onQuestionShow call comes from here; the adapter calls
		// it when it builds page 0.
		goToQuestion(0, true, false);

		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); //第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		rightSoundId = soundPool.load(this, R.raw.right_sound, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
		wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
		completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

		timer.start();
	}

	/**
	 * Clamps index to the last question, hides the result panel, records the position in paper and
	 * the progress bar, and scrolls the pager only when forceGo is false. The change test uses the
	 * unclamped index. Example: with 5 questions, goToQuestion(2, false, true) sets progress to 3
	 * and smooth-scrolls to page 2; onQuestionShow runs only if page 2's view already exists.
	 */
	private void goToQuestion(int index, boolean forceGo, boolean smoothScroll) {
		boolean isDifferentQuestion = index != currentIndex;
		if (index >= questions.size()) index = questions.size() - 1;
		resultView.setVisibility(View.GONE);
		currentIndex = index;
		paper.last_question_index = currentIndex;
		progressBar.setProgress(index + 1);
		// Reaching the last question swaps in a different progress drawable, and nothing switches
		// it back.
		if (progressBar.getProgress() == progressBar.getMax()) {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
		}
		if (!forceGo) {
			if (smoothScroll) {
				viewPager.setCurrentItem(index, true);
			} else {
				viewPager.setCurrentItem(index, false);
			}
		}
		if (isDifferentQuestion && null != questionViews && null != questionViews[currentIndex]) {
			questionViews[currentIndex].onQuestionShow();
		}
	}

	/**
	 * For each built view, copies the answer string, submit flag, degree and correctness (stored
	 * as 1 or 0) into its question's user answer. Questions whose page was never built keep the
	 * answer they already had.
	 */
	private void saveAnswers() {
		for (int i = 0; i < questions.size(); i++) {
			if (null != questionViews[i]) {
				questionViews[i].getUserAnswerString();
				QUserAnswerEntity userAnswer = questions.get(i).getUserAnswer();
				userAnswer.answer = questionViews[i].getUserAnswerString();
				userAnswer.can_submit = questionViews[i].canSubmit();
				userAnswer.degree = questionViews[i].getDegree();
				userAnswer.if_right = questionViews[i].isRight() ? 1 : 0;
				questions.get(i).setUserAnswer(userAnswer);
			}
		}
	}

	/**
	 * Fills the panel from the question's current sub-question view and picks the sound from the
	 * view's isRight result.
	 */
	private void showResult(int index) {
		if(resultView == null) return;
		resultView.setVisibility(View.VISIBLE);
		resultView.setResult(questionViews[index].getCurrentSubQuestionView(), this, paper);

		playSound(questionViews[index].isRight() ?rightSoundId : wrongSoundId);

		resultView.show();
		QInfoEntity qInfoEntity = questions.get(index);
		if (qInfoEntity != null) {
			try {
				if (qInfoEntity.model_id == 13) {
					int[] array = ((QSpeakView) questionViews[index]).getUserAnswerArray();
					int score = 0;
					if (array.length > 0) {
						Arrays.sort(array);
						String content = qInfoEntity.getQuestionDetail().trunk.content;
						score = array[array.length - 1];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void playSound(int resId){
		// Plays at full left and right volume, priority 0, with no loop, at normal rate.
		soundPool.play(resId, 1, 1, 0, 0, 1);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			// The toolbar back button closes the screen at once, without the double-press check in
			// onBackPressed; the tracking call below runs for every click.
			case R.id.tv_back:
				finish();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override public void onBackPressed() {
		if (!backPressedOnce) {
			backPressedOnce = true;
			Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {
				@Override public void run() { backPressedOnce = false; }
			}, 2000);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * parentId "-1" marks an event from a top-level question, so NEXT and SUBMIT events from
	 * sub-questions are ignored here.
	 */
	public void onEventMainThread(QuestionActionEvent questionActionEvent) {
		switch (questionActionEvent.action) {
		case QUESTION_NEXT:
			QStateEntity state = (QStateEntity) questionActionEvent.data;
			if (state.parentId.equals("-1")) {
				subQuestionFinished = false;
				if (currentIndex < viewPager.getAdapter().getCount() - 1) {
					goToQuestion(currentIndex + 1, false, true);
				} else {
					// On the last page, NEXT is rewritten to SUBMIT on the same event object and
					// handled again, so the same state data reaches the submit branch.
					questionActionEvent.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
					onEventMainThread(questionActionEvent);
				}
			}
			break;
		// For a question with sub-questions, finds the one now shown. If it is not the last, the
		// next one's guid is stored in paper so a rebuilt page resumes there; if it is the last,
		// the question counts as finished. Example: with 3 sub-questions, checking index 1 stores
		// the guid at index 2, and checking index 2 sets the flag. Index -1 does neither.
		case QUESTION_CHECK_ANSWER:
			if (questions.get(currentIndex).subQuestionList == null ||
				questions.get(currentIndex).subQuestionList.size() == 0) {
				subQuestionFinished = true;
			} else {
				QInfoEntity qInfo = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
				int index = questions.get(currentIndex).subQuestionList.indexOf(qInfo);
				if (index < (questions.get(currentIndex).subQuestionList.size() - 1) && index != -1) {
					String question_guid = questions.get(currentIndex).subQuestionList.get(index + 1).question_guid;
					paper.sub_question_last_index.put(currentIndex, question_guid);
				} else if (index == (questions.get(currentIndex).subQuestionList.size() - 1)) {
					subQuestionFinished = true;
				}
			}
			showResult(currentIndex);
			break;
		case QUESTION_SUBMIT:
			if(((QStateEntity)questionActionEvent.data).parentId.equals("-1")) submit();
			break;
		case QUESTION_SUB_NEXT_DONE:
			// Hides the panel and records the sub-question the view now shows.
			resultView.setVisibility(View.GONE);
			String guid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
			paper.sub_question_last_index.put(currentIndex, guid);
			break;
		}
	}

	private void finishWithScore(int gold) {
		// Keeps the higher of the new and the earlier gold on the resource; the score level is
		// graded from the score set in submit.
		resource.get_gold = Math.max(gold, resource.get_gold);
		ChineseCourseQuestionScoreActivity.start(this, resultResource, ScoreGrader.scoreLevel(score, ScoreGrader.PracticeType.Emigrated), score, gold);
		EventBus.getDefault().post(new SubjectEventB());
		finish();
	}

	/**
	 * Each answer is weighted by degree + 1. Example: two answers with degrees 0 and 2, where only
	 * the second is right, give sumCount 4 and secCorrectCount 3, so the score is (int)(300 / 4) =
	 * 75. Questions with classify 2 and sub-questions are scored one sub-question at a time, and
	 * every answer is marked can_submit.
	 */
	private void submit() {
		saveAnswers();
		int secCorrectCount = 0;
		int sumCount = 0;
		for (int i = 0; i < questions.size(); i++) {
			QInfoEntity qInfoentity = questions.get(i);
			if (qInfoentity.classify ==2 && qInfoentity.subQuestionList.size() > 0) {
				for (int j = 0; j < qInfoentity.subQuestionList.size(); j++) {
					qInfoentity.subQuestionList.get(j).getUserAnswer().can_submit = true;
					sumCount = sumCount + qInfoentity.subQuestionList.get(j).getUserAnswer().degree + 1;
					if (qInfoentity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
						secCorrectCount = secCorrectCount + qInfoentity.subQuestionList.get(j).getUserAnswer().degree + 1;
					}
				}
			} else {
				qInfoentity.getUserAnswer().can_submit = true;
				sumCount = sumCount + qInfoentity.getUserAnswer().degree + 1;
				if (qInfoentity.getUserAnswer().if_right == 1) {
					secCorrectCount = secCorrectCount + qInfoentity.getUserAnswer().degree + 1;
				}
			}
		}
		// Float division, then the cast truncates toward zero.
		int score = (int) ((secCorrectCount * 100.0f) / sumCount);
		paper.score = score;
		this.score = score;
		submitScore(score);
	}

	private void submitScore(int score) {
		Request request = null;
		int costTime = (int)(System.currentTimeMillis() - startTime);
		// homework_id 0 means a plain course practice, sent as request 467 with the score times
		// 100 and the elapsed milliseconds. Otherwise request 238 carries a homework result; if
		// that result cannot be built, a toast has already been shown and nothing is sent.
		if (resource.homework_id == 0) {
			request = RequestFactory.create(467, questions, score * 100, resource.course_type, resource.index, resource.module_id, costTime);
		} else {
			HomeworkCommonResultEntity result = buildHomeworkResult();
			if (result != null) {
				request = RequestFactory.create(238, result);
			}
		}
		if (request != null) {
			showLoadingDialog();
			execute(request, this);
		}
	}

	/**
	 * Builds three parallel lists with one entry per scored answer, in the order submit walks
	 * them: correctness, question guid, and the answer as JSON. A null answer string or a JSON
	 * error drops the whole result with a toast and returns null. On success it sets
	 * resource.score to paper.score × 100 and pauses the timer to record time spent.
	 */
	private HomeworkCommonResultEntity buildHomeworkResult() {
		HomeworkCommonResultEntity result = new HomeworkCommonResultEntity();
		result.remark = new ArrayList<>();
		result.if_right = new ArrayList<>();
		result.question_guids = new ArrayList<>();
		for (int i = 0; i < questions.size(); i++) {
			try {
				QInfoEntity q = questions.get(i);
				if (q.classify == 2 && q.subQuestionList != null && !q.subQuestionList.isEmpty()) {
					for (int j = 0; j < q.subQuestionList.size(); j++) {
						QUserAnswerEntity qUserAnswer = q.subQuestionList.get(j).getUserAnswer();
						if (qUserAnswer.answer == null) {
							toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
							return null;
						}
						result.if_right.add(qUserAnswer.if_right);
						result.question_guids.add(qUserAnswer.question_guid);
						result.remark.add(JsonHp.toJson(qUserAnswer));
					}
				} else {
					QUserAnswerEntity qUserAnswer = q.getUserAnswer();
					if (qUserAnswer.answer == null) {
						toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
						return null;
					}
					result.if_right.add(qUserAnswer.if_right);
					result.question_guids.add(qUserAnswer.question_guid);
					result.remark.add(JsonHp.toJson(qUserAnswer));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
				return null;
			}
		}
		resource.score = paper.score * 100;
		result.homeworkItemType = resource.homework_item_type;

		// add timer
		timer.pause();
		resource.spend_time = timer.getSpendTime();
		result.entity = resource;

		return result;
	}

	@Override public void onPause() {
		super.onPause();
		// Keeps time spent in the background out of the study time.
		timer.pause();
	}

	@Override public void onStop() {
		super.onStop();
	}

	@Override protected void onResume() {
		super.onResume();
		timer.resume();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		AudioPlayer.getInstance().release();
		EventBus.getDefault().unregister(this);
		timer.release();
	}

	private void showSubmitSuccessDialog() {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage("恭喜你，" + resource.title + "作业已提交成功！");
		// The dialog cannot be cancelled, so its OK button, which posts CourseEvent and closes the
		// screen, is the only way out.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override public void onClick(View v) {
				EventBus.getDefault().post(new CourseEvent(resource));
				dialog.dismiss();
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();
	}

	/**
	 * Tells the two submissions apart by request id; a request 467 reply with no data counts as 0
	 * gold. On a failed response, code 2 also posts CheckEvent and closes the screen, and every
	 * failure hides the loading dialog and shows the server message.
	 */
	@Override public void onRequestSuccess(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getRequestId()) {
			case 238:
				hideLoadingDialog();
				showSubmitSuccessDialog();
				break;
			case 467:
				hideLoadingDialog();
				CourseGoldEntity courseGoldEntity = (CourseGoldEntity) response.getData();
				int gold = null == courseGoldEntity ? 0 : courseGoldEntity.gold;
				finishWithScore(gold);
				break;
			}
		} else {
			if (response.getCode() == 2) {
				EventBus.getDefault().post(new CheckEvent());
				finish();
			}
			hideLoadingDialog();
			toast(response.getMessage());
		}
	}

	@Override public void onRequestFailed(Request request, String error) {
		hideLoadingDialog();
		toast(error);
	}

	/**
	 * destroyItem only detaches a view, and instantiateItem re-adds the cached one, so a revisited
	 * page keeps its state and each view is created once per position.
	 */
	private class QuestionPagerAdapter extends PagerAdapter {
		@Override public int getCount() {
			return questionViews.length;
		}

		@Override public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((View) object));
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			QStateEntity stateEntity = new QStateEntity();
			stateEntity.questionSchema = schema;
			stateEntity.isLast = position == questions.size() - 1;
			if (null == questionViews[position]) {
				QInfoEntity qInfoEntity = questions.get(position);
				// The oral coefficient is copied onto the question before its view is created from
				// it.
				qInfoEntity.oral_coefficient = resource.oral_coefficient;
				QuestionView questionView = QuestionHelper.createQuestionView(context, qInfoEntity, stateEntity);

				QUserAnswerEntity userAnswer = qInfoEntity.getUserAnswer();
				questionView.setUserAnswer(userAnswer);
				questionViews[position] = questionView;

				if (currentIndex == position) {
					questionView.onQuestionShow();
				}

				// Restores the sub-question recorded by the answer events for this position, if
				// one was recorded.
				questionView.showSubQuestion(paper.sub_question_last_index.get(position));
			}

			container.addView(questionViews[position]);
			return questionViews[position];
		}
	}

	// Deep copy through serialization; returns null if the copy fails
	public static <T> List<T> deepCopy(List<T> src) {
		List<T> dest = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			// Every element of the list must be serializable for the copy to succeed.
			out.writeObject(src);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);

			dest = (List<T>) in.readObject();
		} catch (Exception e) {

		}
		return dest;
	}
}
