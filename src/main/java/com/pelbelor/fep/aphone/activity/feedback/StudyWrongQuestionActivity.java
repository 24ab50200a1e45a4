/*
 * Runs a practice pass over a fixed list of wrong questions passed in by extra, one non-swipeable
 * page each, with a progress bar and sounds for right and wrong answers. QuestionEvents drive it:
 * CHECK_ANSWER shows the result panel and plays a sound, NEXT advances, and NEXT on the last page
 * becomes SUBMIT. submit copies answers from the views into the entities and collects guids of
 * questions answered right. It sends those guids in one type 88 request, or goes straight to the
 * result screen with 0 if there are none. A successful request posts QuestionRemovedEvent and
 * opens WrongStudyResultActivity.
 */
package com.pelbelor.fep.aphone.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.event.QuestionRemovedEvent;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class StudyWrongQuestionActivity extends BaseActivity implements
RequestCallback {

	private static final String EXTRA_QUESTION_LIST = "QUESTION_LIST";

	@ViewInject(R.id.tv_back)
	private View backView;

	@ViewInject(R.id.pb)
	private ProgressBar progressBar;

	@ViewInject(R.id.vp_pager)
	private QViewPager viewPager;

	@ViewInject(R.id.question_result_view)
	private QResultView resultView;

	/**
	 * True for 2 seconds after the first back press; a second press in that window exits.
	 */
	private boolean exitPending;

	private int currentPosition;
	/**
	 * Created in initData and released in onDestroy.
	 */
	private SoundPool soundPool;

	private int rightSoundId;

	private int wrongSoundId;
	private int completeSoundId;
	/**
	 * Filled in submit with top-level questions whose if_right is 1; its size is passed to the
	 * result screen.
	 */
	private ArrayList<QInfoEntity> wrongQuestions;
	/**
	 * Set false in submit when any question or sub-question has if_right other than 1.
	 */
	boolean allCorrect=true;

	private QuestionView[] questionViews = null;

	private List<QInfoEntity> questions = new ArrayList<QInfoEntity>();

	private QSchema schema = QSchema.Schema_Practise;

	/**
	 * A null or empty list only shows a toast, so initData can rely on the extra being present.
	 */
	public static void start(Context context,List<QInfoEntity> questions) {
		Intent intent = new Intent(context, StudyWrongQuestionActivity.class);
		if(questions == null || questions.size() == 0){
			ObjectUtils.showToast(context, "没有找到题目，请重试");
			return;
		}
		intent.putExtra(EXTRA_QUESTION_LIST,(Serializable) questions);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_wrong_question_activity);
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		setupListeners();
		initData();
	}

	@Override
	public void setupListeners() {

		backView.setOnClickListener(this);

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
	public void initData(){
		questions.addAll((List<QInfoEntity>) getIntent().getSerializableExtra(EXTRA_QUESTION_LIST));
		progressBar.setMax(questions.size());
		// The result panel stays hidden until an answer is checked.
		resultView.setVisibility(View.GONE);
		questionViews = new QuestionView[questions.size()];
		viewPager.setAdapter(new StudyQuestionPagerAdapter());
		// Swiping is off; pages change only through NEXT events.
		viewPager.setCanScroll(false);
		// currentPosition is already 0, so isSwitch is false here; page 0 gets onShow from
		// instantiateItem instead.
		selectPage(0,false,true);
		 // Pool of up to 10 streams on the system stream; the three sound ids are used by
		 // playSound.
		 soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,
				 5);
		 rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
		 wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
		 completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
	}

	/*
	 * 选择题目项时处理
	 */
	private void selectPage(int pos,boolean isUserScrolled, boolean isPlayAudio) {
		boolean isSwitch =  pos!= currentPosition;
		if(pos >= questions.size()){
			pos = questions.size() - 1;
		}
		resultView.setVisibility(View.GONE);
		currentPosition = pos;
		// Progress is one-based. With 5 questions, index 4 gives progress 5, equal to max, and the
		// bar switches drawable.
		progressBar.setProgress(pos+1);
		if(progressBar.getProgress() == progressBar.getMax()){
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
		}
		if (!isUserScrolled) {
			//当用户滑动的时候不要调用setcurrentitem
			if(isPlayAudio)
				viewPager.setCurrentItem(pos, true);
			else
				viewPager.setCurrentItem(pos, false);
		}
		if(isSwitch && questionViews!=null 
			&& questionViews[currentPosition] != null){
			questionViews[currentPosition].onShow();
		}
	}

	/**
	 * Copies answers only from pages whose view exists, writing into each entity's existing answer
	 * object, with if_right as 1 or 0.
	 */
	private void saveAnswers() {
		for (int i = 0; i < questions.size(); i++) {
			QUserAnswerEntity data=null;
			if (questionViews[i] != null) {
				data = questions.get(i).getUserAnswer();
				data.answer = questionViews[i].getUserAnswerString();
				data.can_submit = questionViews[i].isCanSubmit();
				data.degree = questionViews[i].getDegree();
				data.if_right = questionViews[i].isRight()?1:0;
				questions.get(i).setUserAnswer(data);
			}
		}
	}

	/**
	 * No getItemPosition override, since the question list never changes here.
	 */
	private class StudyQuestionPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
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
			stateEntity.isLast = position == questions.size()-1;
			if (questionViews[position] == null) {
				QuestionView questionView = PaperLauncher.createQuestionView(mContext,
						questions.get(position),stateEntity);
				questionViews[position] = questionView;
				if(currentPosition == position){
					questionView.onShow();
				}
			}
			container.addView(questionViews[position]);
			return questionViews[position];
		}
	}

	/**
	 * Shows the panel, binds the current sub-question, and plays the right or wrong sound from
	 * isRight.
	 */
	private void updateResultView(int pos) {
		if (resultView != null) {
			resultView.setVisibility(View.VISIBLE);
			QuestionView questionView = questionViews[pos];
			resultView.bindQuestion(questionView.getCurrentSubQuestionView(),
					this, buildPaperEntity(pos));
			 playSound(questionView.isRight()  ? rightSoundId : wrongSoundId);
			 resultView.refresh();
		}
	}

	private void playSound(int soundId){
		 // Plays at full left and right volume, priority 0, no loop and normal rate.
		 soundPool.play(soundId, 1, 1, 0, 0, 1);
		}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if (!exitPending){
			exitPending = true;
			Toast.makeText(this, "再按一次退出做题",Toast.LENGTH_LONG).show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPending = false;
				}
			},2000);
		}else{
			super.onBackPressed();
		}
	}
	@SuppressWarnings("incomplete-switch")

	public void onEventMainThread(QuestionEvent event) {
		switch (event.type) {
		case QUESTION_NEXT:
			// The cast assumes NEXT always carries a QStateEntity; only top-level events (parentId
			// "-1") move on.
			QStateEntity data = (QStateEntity) event.data;
			if(data.parentId.equals("-1")){
				if(currentPosition < viewPager.getAdapter().getCount() - 1){
					selectPage(currentPosition+1, false,true);
				}else{
					// After the last page, NEXT turns into SUBMIT and is dispatched again.
					event.type = QuestionEvent.QuestionEventType.QUESTION_SUBMIT;
					onEventMainThread(event);
				}
			}
			break;
		case QUESTION_CHECK_ANSWER:
			updateResultView(currentPosition);
			break;
		case QUESTION_SUBMIT:
			submit();
			break;
		case QUESTION_SUB_NEXT_DONE:
			// Hides the result panel when a sub-question moves on.
			resultView.setVisibility(View.GONE);
			break;
		}
	}


	private void submit() {
		saveAnswers();
		wrongQuestions = new ArrayList<>();
		allCorrect=true;

		StringBuffer buffer=new StringBuffer();

		for(int i=0;i<questions.size();i++){
			// Entries with classify other than 2 are judged as single questions.
			if(questions.get(i).classify != 2){
				if(questions.get(i).getUserAnswer().if_right==1){
					wrongQuestions.add(questions.get(i));
					buffer.append(questions.get(i).question_guid);
					buffer.append(",");
				}else{
					allCorrect=false;
				}
			}else{
				// For classify 2, each sub-question with if_right 1 appends the parent's guid, so
				// that guid can appear more than once, and the parent is not added to
				// wrongQuestions.
				if(questions.get(i).subQuestionList!=null && questions.size() != 0){
					for(int j=0;j<questions.get(i).subQuestionList.size();j++){
						if(questions.get(i).subQuestionList.get(j).getUserAnswer().if_right==1){
							buffer.append(questions.get(i).question_guid);
							buffer.append(",");
						}else{
							allCorrect=false;
						}
					}

				}
			}
		}

		// Drops the trailing comma, e.g. "a,b," becomes "a,b"; with no guids no request is sent.
		if(buffer.lastIndexOf(",") != -1){
			buffer.deleteCharAt(buffer.lastIndexOf(","));
			sendRequestWithLoading(RequestFactory.build(88, 2,
					buffer.toString().trim()), this);

		}else{
			WrongStudyResultActivity.start(this, 0,false);
			finish();
		}
	}

	private PaperEntity buildPaperEntity(int pos){
		QInfoEntity questionEntity = questions.get(pos);
		PaperEntity paperEntity = new PaperEntity();
		paperEntity.business_id = questionEntity.source_id;
		paperEntity.paper_type = PaperType.fromSourceType(questionEntity.source_type);
		return paperEntity;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume()  {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Frees the sound pool created in initData.
		soundPool.release();
		AudioPlayer.getInstance().release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Plays the completion sound and finishes the screen 2 seconds later.
	 */
	private void finishWithDelay() {
		playSound(completeSoundId);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 finish();
			}
		}, 2000);
	}

	@Override
	public void onRequestSuccess(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getType()) {
			// On success the removed list goes out on the bus and the result screen gets its count
			// and allCorrect.
			case 88:
				EventBus.getDefault().post(new QuestionRemovedEvent(wrongQuestions, 2));
				WrongStudyResultActivity.start(this, wrongQuestions.size(),allCorrect);
				finish();
				break;
			}
		} else {
			// On failure the loading state is cleared and the screen stays open with the error
			// message.
			hideLoading();
			showMessage(response.getErrorMessage());
		}
	}

	@Override
	public void onRequestError(Request request, String msg) {
		hideLoading();
		showMessage(msg);
	}
}
