/*
 * Runs a timed practice session in which each answer is handwritten on an ink pad and checked by
 * matching recognizer candidates against the question's expected value. Subclasses supply the
 * layout, the question preparation and the rendering, and they report rendered formula widths back
 * through onWidthMeasured. A correct answer captures the pad as an image, uploads it and slides on
 * to the next question, while the jump button marks the question wrong. After the last question,
 * the statuses, scripts, timing and layout measurements are submitted and the result screen opens.
 * An elapsed-seconds counter runs while the screen is resumed and is cached per catalog and record
 * across pauses.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.phatware.android.RecoInkView.InkView;
import com.phatware.android.Service.RecognizerService;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthSubmitResultEntity;
import com.pelbelor.xxxx.aphone.request.CalculationCatalogRequest;
import com.pelbelor.xxxx.aphone.ui.zhllatex.BitmapCache;
import com.pelbelor.xxxx.aphone.ui.zhllatex.ImageWidthListener;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileUploader;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public abstract class BaseMathPracticeActivity extends StatisticsBaseActivity implements ImageWidthListener, RequestCallback
{

	public static final String catalogIdKey = "CARRY_CATALOG_ID_KEY";
	public static final String catalogBeanKey = "CARRY_CATALOG_BEAN_KEY";
	public static final String paramKeyX = "x";

	/**
	 * One-based position of the question on screen, set by showQuestion to index + 1. Because of
	 * that offset, the same value is also the zero-based index of the following question, which is
	 * what the slide animation passes back to showQuestion.
	 */
	public int currentIndex;

	/**
	 * Widest rendered current-question formula among questions whose paramCount equals
	 * maxParasCount, along with the text size used for it. Both are filled in by onWidthMeasured
	 * and sent with the submission.
	 */
	public int maxWidth;
	public float maxWidthTextSize;
	public int maxParasCount;

	/**
	 * Sent unchanged in the submission. This class never changes it from 1.
	 */
	public int maxParasCountType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind so that the bound views exist. Binding
		// must happen before initComponentEvent, which uses inkView and the layout containers.
		setContentView(getLayoutId());
		AjLatexMath.init(this);
		ButterKnife.bind(this);
		initComponentValue();
		initComponentEvent();
	}

	@Override
	protected void onResume() {
		com.phatware.android.a.a_2.a(this);
		if (detailEntity != null) {
			// The key is the concatenation of catalog_id and record_id. For example, catalog 12
			// and record 345 give "time_cache_key_12345". detailEntity is still null on the first
			// resume because the load is asynchronous, so the count starts at 0.
			elapsedSeconds = HawkCacheUtil.get(timeCacheKey("" + detailEntity.catalog_id + detailEntity.record_id), 0);
		} else {
			elapsedSeconds = 0;
		}

		// A cancelled Timer cannot be scheduled again, so each resume creates a new one. The zero
		// initial delay makes the first tick run at once, so a cached 30 shows as 31 straight
		// away.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's background thread. refreshTimeText posts the actual text
				// change to the UI thread.
				elapsedSeconds ++;
				refreshTimeText();
			}
		}, 0, 1000);
		super.onResume();
	}

	@Override
	public void onPause() {
		super .onPause();
		timer.cancel();
		if (detailEntity != null) {
			// Saves the count so that the next onResume can continue from it for the same catalog
			// and record.
			HawkCacheUtil.put(timeCacheKey("" + detailEntity.catalog_id + detailEntity.record_id), elapsedSeconds);
		}
	}

	@Override
	public void initComponentEvent() {
		setupInkView();

		// Type 0 is Animation.ABSOLUTE, so this moves the question block up by an absolute 70dp in
		// pixels, from y 0 to minus that amount. fillAfter keeps the block at its end position
		// until the end listener resets the content.
		slideAnimation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -CommonUtils.dipToPx(this, 70));
		slideAnimation.setDuration(100);
		slideAnimation.setFillAfter(true);
		slideAnimation.setAnimationListener(animationListener);
		inkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout(){
				// Each of these layout listeners removes itself on its first call, so every width
				// is measured only once, after the first layout pass.
				inkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				inkWidth = inkView.getMeasuredWidth();
				// Both values come from the measured width, so the pad is made square with a side
				// equal to the ink view's width. These are also the dimensions used by captureView
				// and sent in the submission.
				inkHeight = inkView.getMeasuredWidth();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flPad.getLayoutParams();
				layoutParams.width = inkWidth;
				layoutParams.height = inkHeight;
				flPad.setLayoutParams(layoutParams);
			}
		});
		llCurrentQuestionContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
				.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){
				llCurrentQuestionContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// These container widths are the limits that onWidthMeasured compares rendered
				// formula widths against before it shrinks the text.
				currentQuestionWidth = llCurrentQuestionContent.getMeasuredWidth();
			}
		});
		llNextQuestionContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){
				llNextQuestionContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				nextQuestionWidth = llNextQuestionContent.getMeasuredWidth();;
			}
		});
	}

	@Override
	public void initComponentValue() {
		SensorsEventTracker.trackPracticeStart();
		// The catalog entry arrives as a Serializable inside the "bundle" extra. If it is missing,
		// no request is sent and the question list stays null, so showQuestion and recordAnswer do
		// nothing.
		if (getIntent() != null && getIntent().hasExtra("bundle")) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			catalogDetail = (MouthCalculateItemEntity.DetailsBean) bundle.getSerializable(catalogBeanKey);
			if (catalogDetail != null) {
				showLoadingDialog();
				// The response is handled in onRequestResult under the same type 656, with this
				// activity as the callback.
				execute(RequestFactory.getRequest(656, catalogDetail.catalog_id, SubjectEnum.MATH.getSubjectId()), this);
			}
		}

		// These are starting sizes in pixels. showQuestion resets them for each question because
		// onWidthMeasured lowers them while fitting a formula.
		textSize = CommonUtils.spToPx(this, 31);
		nextTextSize = CommonUtils.spToPx(this, 19);
	}

	@Override
	public void onRequestResult(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getType()) {
				case 656:
					MouthCalculateDetailEntity detailEntity = (MouthCalculateDetailEntity) response.getData();
					// An empty or missing question list is treated the same as no data. In that
					// case the screen keeps its loading state cleared but shows no question.
					if (detailEntity != null && detailEntity.questions != null && !detailEntity.questions.isEmpty()) {
						this.detailEntity = detailEntity;
						// Drops any time cached for this catalog and record, so a freshly loaded
						// session does not later resume an older count.
						HawkCacheUtil.remove(timeCacheKey("" + this.detailEntity.catalog_id + this.detailEntity.record_id));
						questions = this.detailEntity.questions;
						// Subclasses prepare the list before the first render and before the total
						// count is shown.
						prepareQuestions();
						tvAllCount.setText("/" + questions.size() + "题");
						showQuestion(0);

						hideLoadingDialog();
					} else {
						hideLoadingDialog();
						toast("暂无数据");
					}

					break;
			}
		} else {
			hideLoadingDialog();
			toast(response.getMessage());
		}
	}


	private void showQuestion(int index){
		if (questions != null && !questions.isEmpty()) {
			textSize = CommonUtils.spToPx(this, 31);
			nextTextSize = CommonUtils.spToPx(this, 19);
			// Example: showQuestion(0) shows "1" and renders question 0 as current and question 1
			// as next. When the slide ends, showQuestion(1) is called and currentIndex becomes 2.
			currentIndex = index + 1;
			tvCurrentIndex.setText(String.valueOf(currentIndex));
			if (index < questions.size()) {
				currentQuestion = questions.get(index);
				renderQuestion(currentQuestion, true);
			}
			// On the last question there is nothing to preview. The preview row is made INVISIBLE
			// rather than GONE, so it keeps its space.
			if ((index + 1) < questions.size()) {
				llNextQuestion.setVisibility(View.VISIBLE);
				nextQuestion = questions.get(index + 1);
				renderQuestion(nextQuestion, false);
			}else{
				llNextQuestion.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRequestFailed(Request request, String msg) {
		toast(msg);
		hideLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		// Pending recognition, wrong-mark and slide runnables are removed below so that none of
		// them touches views after the activity is destroyed.
		unbindService(serviceConnection);
		com.phatware.android.a.b_2.k();
		if (recognizeHandler != null) {
			recognizeHandler.removeCallbacksAndMessages(null);
		}
		if (wrongHandler != null) {
			wrongHandler.removeCallbacksAndMessages(null);
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
		if (timer != null) {
			timer.cancel();
		}
	  	AudioPlayer.getInstance().stop();
		AudioPlayer.getInstance().release();
		BitmapCache.getInstance().clear();
		super.onDestroy();
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationStart(Animation animation){
		}

		@Override
		public void onAnimationEnd(Animation animation){
			ivJudgeRight.setVisibility(View.INVISIBLE);
			ivJudgeWrong.setVisibility(View.INVISIBLE);
			tvCurrentAnswer.setText("");
			tvCurrentAnswerFenmu.setText("");
			tvCurrentAnswerFenzi.setText("");
			animation.cancel();
			// currentIndex is one-based, so passing it selects the question after the one that
			// just slid out.
			showQuestion(currentIndex);
		}

		@Override
		public void onAnimationRepeat(Animation animation){
		}
	};

	/**
	 * Called with true to render into the current-question views and false for the next-question
	 * preview. It is called again whenever onWidthMeasured lowers the text size.
	 */
	public abstract void renderQuestion(MouthCalculateDetailEntity.QuestionsBean entity, boolean currentOrNext);

	public abstract void prepareQuestions();

	public abstract int getLayoutId();

	public TranslateAnimation slideAnimation;

	private void slideQuestionOut(){
		if (slideAnimation != null) {
			llQuestion.startAnimation(slideAnimation);
		}
	}

	@OnClick({R.id.tv_back, R.id.tv_jump})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_jump:
				// The 1000 ms double-click guard stops a quick double tap from skipping two
				// questions.
				if (!CommonUtils.isFastDoubleClick(R.id.tv_jump, 1000L)) {
					recordAnswer(false, null, false, null, null);
				}
				break;
		}
	}

	/**
	 * Marks every question whose id equals the current question's id. A correct answer sets status
	 * 1 and stores the image path or paths. A wrong answer or skip sets status 0 and error_state
	 * 1. The method then either submits, because this was the last question, or moves on to the
	 * next one.
	 */
	private void recordAnswer(boolean rightOrWrong, String answerImagePathName, boolean fenshu, String fenziImagePathName, String fenmuImagePathName){
		if (rightOrWrong) {
			playRightSound();
		}
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
					if (currentQuestion.id == questionsBean.id) {
						if (rightOrWrong) {
							questionsBean.status = 1;
							// A question already marked with error_state 1 keeps that state even
							// when a later answer to it is correct.
							if (questionsBean.error_state != 1) {
								questionsBean.error_state = 0;
							}
							if (fenshu) {
								questionsBean.imgFenziPath = fenziImagePathName;
								questionsBean.imgFenmuPath = fenmuImagePathName;
							} else {
								questionsBean.imgPath = answerImagePathName;
							}
						} else {
							questionsBean.status = 0;
							questionsBean.error_state = 1;
						}
					}
				}
			}

			// currentIndex is one-based, so equality with the list size means the question just
			// answered was the last one.
			if (currentIndex == questions.size()) {
				// Fraction scripts must be merged before the questions list is attached to the
				// submission.
				combineScripts();
				final MouthCalculateSubmitEntity submitEntity = new MouthCalculateSubmitEntity();
				submitEntity.correct_cnt = countCorrect();
				submitEntity.cost_time = elapsedSeconds;
				submitEntity.record_id = detailEntity.record_id;
				submitEntity.subject_id = SubjectEnum.MATH.getSubjectId();
				submitEntity.catalog_id = detailEntity.catalog_id;
				submitEntity.catalog_name = detailEntity.catalog_name;
				submitEntity.inkWidth = inkWidth;
				submitEntity.inkHeight = inkHeight;
				submitEntity.rule_type = detailEntity.rule_type;
				submitEntity.questions = questions;
				submitEntity.maxWidth = maxWidth;
				submitEntity.maxWidthTextSize = maxWidthTextSize;
				submitEntity.maxParasCount = maxParasCount;
				submitEntity.maxParasCountType = maxParasCountType;
				showLoadingDialog();
				execute(RequestFactory.getRequest(657, submitEntity), new RequestCallback()
				{
					@Override
					public void onRequestResult(Request request, Response response){
						hideLoadingDialog();
						// The gold value is taken from the response data. When there is no data it
						// falls back to 0, and the result screen opens either way.
						MouthSubmitResultEntity resultEntity = (MouthSubmitResultEntity) response.getData();
						if (resultEntity != null) {
							submitEntity.gold = resultEntity.gold;
						} else {
							submitEntity.gold = 0;
						}
						SensorsEventTracker.trackPracticeFinish(CalculationCatalogRequest.getCalculationTypeName(detailEntity.rule_type));
						MouthCalculateResultActivity.startWithEntity(BaseMathPracticeActivity.this, submitEntity);
						finish();
					}

					@Override
					public void onRequestFailed(Request request, String msg){
						toast(msg);
						hideLoadingDialog();
					}
				});
			} else if (rightOrWrong){
				// After a correct answer, the 500 ms delay leaves the check mark and answer
				// visible before the slide. A skip slides right away.
				delayHandler.postDelayed(new Runnable()
				{
					@Override
					public void run(){
						slideQuestionOut();
					}
				}, 500);
			} else {
				slideQuestionOut();
			}
		}
	}

	private void combineScripts(){
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
					if (questionsBean.params.x.contains("/")) {
						// Stores the two uploaded part scripts as "numerator,denominator". For
						// example, scripts "3" and "4" become "3,4".
						questionsBean.script = questionsBean.fenziScript + "," + questionsBean.fenmuScript;
					}
				}
			}
		}
	}

	/**
	 * This and the two setters below are called from upload callbacks. They look the question up
	 * by id, because currentQuestion may have moved on by the time an upload finishes.
	 */
	private void setQuestionScript(int question_id, String script){
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
					if (question_id == questionsBean.id) {
						questionsBean.script = script;
					}
				}
			}
		}
	}

	private void setFenziScript(int question_id, String script){
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
					if (question_id == questionsBean.id) {
						questionsBean.fenziScript = script;
					}
				}
			}
		}
	}

	private void setFenmuScript(int question_id, String script){
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
					if (question_id == questionsBean.id) {
						questionsBean.fenmuScript = script;
					}
				}
			}
		}
	}

	private void setupInkView() {
		com.phatware.android.a.b_2.a(this);
		com.phatware.android.a.b_2.d(2);
		bindRecognizerService();
		inkView.setReadyText(tvReady);
		inkView.setOnRecognizedResultChangedListener(new InkView.a_2()
		{
			@Override
			public void a(ArrayList<String> results){
				// Keeps the latest recognizer candidate list. recognizeAnswer reads it when the
				// delayed check runs.
				recognizedResults = results;
			}
		});

		inkView.setOnTouchPadListener(new InkView.b_2()
		{
			@Override
			public void a() {
				// The check runs 800 ms after this callback. The pad's second callback removes
				// every pending runnable, so a check is cancelled if that callback fires within
				// the delay.
				recognizeHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (recognizedResults != null && !recognizedResults.isEmpty()) {
							// A fraction answer is written in two steps. The numerator is written
							// first, while params.fenzi is empty, and the denominator is written
							// once the numerator has been accepted.
							if (currentQuestion.params.x.contains("/")) {//分数题
								if (TextUtils.isEmpty(currentQuestion.params.fenzi)) {//作答『分子』
									// For example, x = "3/4" expects "3" here and "4" in the
									// denominator branch below.
									String fenzi = currentQuestion.params.x.substring(0, currentQuestion.params.x.indexOf("/"));
									String result = recognizeAnswer(fenzi);
									if (result.equals(fenzi)) {
										currentQuestion.params.fenzi = fenzi;
										Bitmap answerBitmap = captureView(inkView, inkWidth, inkHeight);
										CameraUtils.saveBitmap(answerBitmap, fenziImagePath(currentQuestion.id));
										// The pad image is saved to disk before it is cleared, and
										// the numerator is shown. The question is not recorded
										// until the denominator also matches.
										saveFenziBitmap(currentQuestion.id, answerBitmap);
										inkView.a();
										tvCurrentAnswerFenzi.setText(fenzi);
									} else {//分子实写和标准结果不匹配时
										inkView.a();
										ivJudgeRight.setVisibility(View.INVISIBLE);
										ivJudgeWrong.setVisibility(View.VISIBLE);
										tvCurrentAnswer.setText(result);
										playWrongSound();
										// After 300 ms the wrong mark and the misread text are
										// hidden, and the same part can be written again.
										wrongHandler.postDelayed(new Runnable()
										{
											@Override
											public void run(){
												ivJudgeRight.setVisibility(View.INVISIBLE);
												ivJudgeWrong.setVisibility(View.INVISIBLE);
												tvCurrentAnswer.setText("");
											}
										}, 300);
									}
								} else {//作答未完成分数,追加写"分母"时
									String fenmu = currentQuestion.params.x.substring(currentQuestion.params.x.indexOf("/") + 1, currentQuestion.params.x.length());
									String result = recognizeAnswer(fenmu);
									if (result.equals(fenmu)) {
										currentQuestion.params.fenmu = fenmu;
										Bitmap answerBitmap = captureView(inkView, inkWidth, inkHeight);
										CameraUtils.saveBitmap(answerBitmap, fenmuImagePath(currentQuestion.id));
										saveFenmuBitmap(currentQuestion.id, answerBitmap);
										inkView.a();
										tvCurrentAnswerFenmu.setText(result);
										ivJudgeRight.setVisibility(View.VISIBLE);
										ivJudgeWrong.setVisibility(View.INVISIBLE);

										// The integer-answer path is null here because a fraction
										// question stores only its numerator and denominator image
										// paths.
										recordAnswer(true, null, true, fenziImagePath(currentQuestion.id), fenmuImagePath(currentQuestion.id));
									} else {//分母实写和标准结果不匹配时
										inkView.a();
										ivJudgeRight.setVisibility(View.INVISIBLE);
										ivJudgeWrong.setVisibility(View.VISIBLE);
										tvCurrentAnswerFenmu.setText(result);
										playWrongSound();
										wrongHandler.postDelayed(new Runnable()
										{
											@Override
											public void run(){
												ivJudgeRight.setVisibility(View.INVISIBLE);
												ivJudgeWrong.setVisibility(View.INVISIBLE);
												tvCurrentAnswerFenmu.setText("");
											}
										}, 300);
									}
								}
							} else {//正常整数题
								String result = recognizeAnswer(currentQuestion.params.x);
								inkView.b();
								// The comparison is an exact string match. For x = "12", a
								// candidate "12" passes, while "12.0" or "?" shows the wrong mark.
								if (result.equals(currentQuestion.params.x)) {
									Bitmap answerBitmap = captureView(inkView, inkWidth, inkHeight);
									CameraUtils.saveBitmap(answerBitmap, answerImagePath(currentQuestion.id));
									saveAnswerBitmap(currentQuestion.id, answerBitmap);
									inkView.a();
									tvCurrentAnswer.setText(result);
									ivJudgeRight.setVisibility(View.VISIBLE);
									ivJudgeWrong.setVisibility(View.INVISIBLE);

									recordAnswer(true, answerImagePath(currentQuestion.id), false, null, null);
								} else {
									inkView.a();
									ivJudgeRight.setVisibility(View.INVISIBLE);
									ivJudgeWrong.setVisibility(View.VISIBLE);
									tvCurrentAnswer.setText(result);
									playWrongSound();
									wrongHandler.postDelayed(new Runnable()
									{
										@Override
										public void run(){
											ivJudgeRight.setVisibility(View.INVISIBLE);
											ivJudgeWrong.setVisibility(View.INVISIBLE);
											tvCurrentAnswer.setText("");
										}
									}, 300);
								}
							}
						}
					}
				}, 800);
			}

			@Override
			public void b() {
				// Removes every pending recognition runnable. The wrong-mark and slide handlers
				// are separate and are not affected.
				if (recognizeHandler != null) {
					recognizeHandler.removeCallbacksAndMessages(null);
				}
			}
		});
	}

	private void bindRecognizerService() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				recognizerService = ((RecognizerService.a_2) service).a();
				// Connects the bound recognizer to the ink view once the binding completes. Until
				// then the ink view has no service set.
				recognizerService.b = inkView.getHandler();
				inkView.setService(recognizerService);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				inkView.setService(null);
				// After a disconnect, inkView is null. Any later call on it from the handlers in
				// this class would throw.
				inkView = null;
				recognizerService = null;
			}
		};
		bindService(new Intent(this, RecognizerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Each candidate is normalised character by character: backslash and "/" become "1", "&"
	 * becomes "8", ">" becomes "7", "}" becomes "3", "," becomes ".", and spaces are removed. For
	 * example, "1&" becomes "18" and "3 ,5" becomes "3.5". An exact match with the expected value
	 * wins. Otherwise the first candidate is returned if it is numeric, and otherwise the result
	 * is "?".
	 */
	private String recognizeAnswer(String standard){
		List<String> modifiedResults = new ArrayList<>();
		if (recognizedResults != null && !recognizedResults.isEmpty()) {
			for (String s : recognizedResults) {
				// These are regular expressions, so "\\\\" matches a single backslash and "\\}"
				// matches a literal brace. Because "/" is mapped to "1", a whole fraction such as
				// "3/4" can never match, which is why fractions are compared one part at a time.
				modifiedResults.add(s.replaceAll("\\\\", "1")
						.replaceAll(",", ".")
						.replaceAll("/", "1")
						.replaceAll("&", "8")
						.replaceAll(">", "7")
						.replaceAll("\\}", "3")
						.replaceAll(" ", ""));
			}
			String candidate = matchCandidate(standard, modifiedResults);
			if (!TextUtils.isEmpty(candidate)) {
				return candidate;
			}
			// Only the recognizer's first candidate is considered when there is no exact match,
			// even if a later candidate is numeric.
			candidate = modifiedResults.get(0);
			if (CommonUtils.isNumeric(candidate)) {
				return candidate;
			}
		}
		return "?";
	}

	private String matchCandidate(String standard, List<String> candidates){
		if (candidates == null || candidates.isEmpty()) {
			return null;
		}
		for (String s : candidates) {
			if (s.equals(standard)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Forces the view to the exact requested size, lays it out at the origin and draws it onto a
	 * new bitmap. RGB_565 has no alpha channel, so the canvas is first filled with white, which
	 * keeps transparent areas of the pad from coming out black.
	 */
	public Bitmap captureView(View view, int desireWidth, int desiredHeight){
		int widthSpec = View.MeasureSpec.makeMeasureSpec(desireWidth,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(desiredHeight,
				View.MeasureSpec.EXACTLY);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap ret = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(ret);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);

		return ret;
	}

	private void saveAnswerBitmap(final int question_id, final Bitmap bitmap){
		// On success, the script returned for the uploaded image is stored on the question. On
		// failure, the bitmap is kept in answerBitmaps under the question id. The fraction-part
		// uploads below ignore failures.
		FileUploader.upload("TypeMouthHand", answerImagePath(question_id), new FileUploader.OcrUploadCallback()
		{
			@Override
			public void onSuccess(String script){
				setQuestionScript(question_id, script);
			}

			@Override
			public void onFailure(String imagePath){
				answerBitmaps.put(question_id, bitmap);
			}
		});
	}

	private void saveFenziBitmap(final int question_id, final Bitmap bitmap){
		FileUploader.upload("TypeMouthHand", fenziImagePath(question_id), new FileUploader.OcrUploadCallback()
		{
			@Override
			public void onSuccess(String script){
				setFenziScript(question_id, script);
			}

			@Override
			public void onFailure(String imagePath){

			}
		});
	}

	private void saveFenmuBitmap(final int question_id, final Bitmap bitmap){
		FileUploader.upload("TypeMouthHand", fenmuImagePath(question_id), new FileUploader.OcrUploadCallback()
		{
			@Override
			public void onSuccess(String script){
				setFenmuScript(question_id, script);
			}

			@Override
			public void onFailure(String imagePath){

			}
		});
	}

	private String answerImagePath(int id){
		// For example, id 12 gives ".../zhljjyy/mouth_answer_12.jpg". The denominator path has no
		// underscore before the id ("mouth_answer_fenmu12.jpg"), while the numerator path does
		// ("mouth_answer_fenzi_12.jpg").
		return CommonUtils.getExternalStoragePath() + "/zhljjyy/mouth_answer_" + id + ".jpg";
	}

	private String fenmuImagePath(int id){
		return CommonUtils.getExternalStoragePath() + "/zhljjyy/mouth_answer_fenmu" + id + ".jpg";
	}

	private String fenziImagePath(int id){
		return CommonUtils.getExternalStoragePath() + "/zhljjyy/mouth_answer_fenzi_" + id + ".jpg";
	}

	private int countCorrect(){
		int count = 0;
		if (questions != null && !questions.isEmpty()) {
			for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
				// Only status 1 counts. Skipped or unanswered questions add nothing.
				count = questionsBean.status == 1 ? count + 1 : count;
			}
		}
		return count;
	}

	private void refreshTimeText(){
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". 65
		// seconds gives "01:05", because the hours part is left out at zero. Ten hours or more are
		// shown without padding.
		final int hours = elapsedSeconds / 3600;
		final int minutes = (elapsedSeconds - hours * 3600) / 60;
		final int seconds = elapsedSeconds - hours * 3600 - minutes * 60;
		String hoursText = "" + hours + ":";
		if (hours > 0 && hours < 10) {
			hoursText = "0" + hours + ":";
		}
		if (hours == 0) {
			hoursText = "";
		}
		String minutesText = "" + minutes;
		if (minutes < 10) {
			minutesText = "0" + minutes;
		}
		String secondsText = "" + seconds;
		if (seconds < 10) {
			secondsText = "0" + seconds;
		}

		final String hourText = hoursText;
		final String minuteText = minutesText;
		final String secondText = secondsText;
		// The timer thread cannot touch views directly, so the text update is posted to the UI
		// thread.
		OwnApplicationLike.runOnUIThread(new Runnable()
		{
			public void run(){
				tvTime.setText(hourText + minuteText + ":" + secondText);
			}
		});
	}

	private String timeCacheKey(String catalog_id){
		return "time_cache_key_" + catalog_id;
	}

	// Shrinks the formula text when it is wider than its container and tracks the widest current question
	@Override
	public void onWidthMeasured(int viewId, int width) {
		if (viewId == R.id.ltv_current) {
			if (width > currentQuestionWidth) {
				// Each re-render produces another width report, so the text keeps shrinking in
				// 12-pixel steps until the formula fits. Only formulas that already fit can become
				// the recorded maximum width.
				textSize -= 12;
				renderQuestion(currentQuestion, true);
			} else if (currentQuestion.paramCount == maxParasCount && width > maxWidth) {
				maxWidth = width;
				maxWidthTextSize = textSize;
			}
		} else if (viewId == R.id.ltv_next && width > nextQuestionWidth) {
			// The preview shrinks in smaller 6-pixel steps, to match its smaller starting size.
			nextTextSize -= 6;
			renderQuestion(nextQuestion, false);
		}
	}

	public void playRightSound() {
		// Stops whatever the shared player was playing before it starts the short feedback clip
		// from assets. If the asset cannot be opened, the error is printed and no sound plays.
		AudioPlayer.getInstance().stop();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("right_quiz_choose.mp3");
			soundPlayer.play(descriptor, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playWrongSound() {
		AudioPlayer.getInstance().stop();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("wrong_quiz_choose.mp3");
			soundPlayer.play(descriptor, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public MouthCalculateDetailEntity.QuestionsBean currentQuestion, nextQuestion;
	public float textSize, nextTextSize;
	public List<MouthCalculateDetailEntity.QuestionsBean> questions;
	public MouthCalculateItemEntity.DetailsBean catalogDetail;
	public MouthCalculateDetailEntity detailEntity;
	public AudioPlayer soundPlayer = AudioPlayer.getInstance();
	/**
	 * Replaced as a whole by the ink view's result listener. It starts empty, so a check that runs
	 * before any result yields "?".
	 */
	public ArrayList<String> recognizedResults = new ArrayList<>();
	public RecognizerService recognizerService;
	public ServiceConnection serviceConnection;
	/**
	 * Holds the bitmaps of integer answers whose upload failed, keyed by question id.
	 */
	public SparseArray<Bitmap> answerBitmaps = new SparseArray<>();
	public int inkWidth, inkHeight;
	public int currentQuestionWidth, nextQuestionWidth;

	@BindView(R.id.ltv_current)
	LaTexTextView ltvCurrent;
	@BindView(R.id.ltv_next)
	LaTexTextView ltvNext;
	@BindView(R.id.tv_current_answer_fenzi)
	TextView tvCurrentAnswerFenzi;
	@BindView(R.id.tv_current_answer_fenmu)
	TextView tvCurrentAnswerFenmu;
	@BindView(R.id.tv_next_answer_fenzi)
	TextView tvNextAnswerFenzi;
	@BindView(R.id.tv_next_answer_fenmu)
	TextView tvNextAnswerFenmu;
	@BindView(R.id.tv_back)
	TextView tvBack;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.tv_jump)
	TextView tvJump;
	@BindView(R.id.tv_all_count)
	com.pelbelor.xxxx.aphone.ui.normal.TextView tvAllCount;
	@BindView(R.id.tv_current_index)
	com.pelbelor.xxxx.aphone.ui.normal.TextView tvCurrentIndex;
	@BindView(R.id.tv_current_answer)
	TextView tvCurrentAnswer;
	@BindView(R.id.tv_current_after)
	TextView tvCurrentAfter;
	@BindView(R.id.tv_next_answer)
	TextView tvNextAnswer;
	@BindView(R.id.tv_next_after)
	TextView tvNextAfter;
	@BindView(R.id.tv_ready)
	TextView tvReady;
	@BindView(R.id.fl_pad)
	FrameLayout flPad;
	@BindView(R.id.ink_view)
	InkView inkView;
	@BindView(R.id.iv_judge_right)
	ImageView ivJudgeRight;
	@BindView(R.id.iv_judge_wrong)
	ImageView ivJudgeWrong;
	@BindView(R.id.ll_current_question)
	LinearLayout llCurrentQuestion;
	@BindView(R.id.ll_next_question)
	LinearLayout llNextQuestion;
	@BindView(R.id.ll_question)
	LinearLayout llQuestion;
	@BindView(R.id.ll_current_question_views)
	LinearLayout llCurrentQuestionViews;
	@BindView(R.id.ll_next_question_views)
	LinearLayout llNextQuestionViews;
	@BindView(R.id.ll_title)
	LinearLayout llTitle;
	@BindView(R.id.rl_title)
	RelativeLayout rlTitle;
	@BindView(R.id.ll_current_question_content)
	LinearLayout llCurrentQuestionContent;
	@BindView(R.id.ll_next_question_content)
	LinearLayout llNextQuestionContent;
	@BindView(R.id.ll_current_answer_fenshu)
	LinearLayout llCurrentAnswerFenshu;
	@BindView(R.id.ll_next_answer_fenshu)
	LinearLayout llNextAnswerFenshu;

	/**
	 * These are created on the thread that constructs the activity, so their runnables run on that
	 * thread's looper. onDestroy clears all three handlers.
	 */
	public Handler recognizeHandler = new Handler();
	public Handler wrongHandler = new Handler();
	public Handler delayHandler = new Handler();
	public Timer timer = new Timer();
	public int elapsedSeconds;
}
