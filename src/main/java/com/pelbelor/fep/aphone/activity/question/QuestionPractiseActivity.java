/*
 * Runs a practice session over a question list passed in the intent, one question per page of a
 * pager the user cannot swipe, and submits scored answers after the last question. QuestionEvent
 * posts on the event bus drive it: checking an answer shows a result overlay with a sound, next
 * moves the pager, and submit scores every answer and sends one request chosen by paper type.
 * Answers and position are written into the shared question and paper entities, then uploaded and
 * cached on each pause until the paper is finished. Server replies post homework or paper events
 * and close the screen.
 */
package com.pelbelor.fep.aphone.activity.question;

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
import com.pelbelor.fep.aphone.cache.AnswerUploader;
import com.pelbelor.fep.aphone.cache.PaperCacheManager;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.JsCallEvent;
import com.pelbelor.fep.aphone.event.PaperUpdateEvent;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.entity.AwardResultEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class QuestionPractiseActivity extends BaseActivity implements RequestCallback
{
	/**
	 * Launches nothing on a null or empty list and shows a toast instead; the list is cast to
	 * Serializable, and initData reads both extras back under the same keys.
	 */
	static public void start(Context context,List<QInfoEntity> paperList,PaperEntity paperEntity)
	{
		Intent intent = new Intent(context, QuestionPractiseActivity.class);
        if(paperList == null || paperList.size() == 0){
        	ObjectUtils.showToast(context, "没有找到题目，请重试");
        	return;
        }
        intent.putExtra("qInfoEntities",(Serializable) paperList);
        intent.putExtra("paperEntity", paperEntity);
		context.startActivity(intent);
	}
	
	@ViewInject(R.id.vp_pager)
	private QViewPager pager;
	
	@ViewInject(R.id.question_result_view)
	private QResultView resultView;

	@ViewInject(R.id.pb)
	private ProgressBar progressBar;

	@ViewInject(R.id.tv_back)
	private View backButton;
	/**
	 * Set by the first back press and cleared 2 seconds later, so only a second press inside that
	 * window leaves the screen.
	 */
	private boolean exitPending;
	/**
	 * Index of the shown page; setCurrentQuestion compares a requested position with it to decide
	 * whether to activate the page view.
	 */
	private int currentIndex;
	/**
	 * The pool and the three sound ids are loaded in initData and the pool is released in
	 * onDestroy.
	 */
	private SoundPool soundPool;
	private int rightSoundId;
	private int wrongSoundId;
	private int completeSoundId;
	/**
	 * Both counts are filled by submitPaper and read only when the code 230 reply builds its
	 * JsCallEvent.
	 */
	private int questionCount;
	private int correctCount;
	
	/**
	 * One slot per question, filled lazily by the adapter and kept after a page leaves the pager;
	 * null slots mean the page was never shown.
	 */
	private QuestionView[] pageViews = null;
	
	private List<QInfoEntity> questions = new ArrayList<>();
	
	/**
	 * Shared state: last_question_index, sub_question_last_index, score and gold are written here
	 * and persisted through PaperCacheManager.
	 */
	public PaperEntity paper;
	
	private QSchema schema = QSchema.Schema_Practise;
	
	/**
	 * Set once completion is accepted, so a later onPause does not re-cache a paper that was just
	 * removed from the cache.
	 */
	private boolean finished = false;
	
	/**
	 * True when the current page's final part has been checked; saveProgress then resumes the
	 * paper at the next page.
	 */
	private boolean lastQuestionDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_practise_activity);
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);

		ViewUtils.inject(this);
		initListeners();
		initData();
	}

	@Override
	public void initListeners()
	{
		backButton.setOnClickListener(this);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int pos)
			{
				AudioPlayer.getInstance().stop();
				setCurrentQuestion(pos, true,false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	@Override
	public void initData()
	{
		//get the entity passing thru intent
		questions.addAll((List<QInfoEntity>) (getIntent().getSerializableExtra("qInfoEntities")));
		paper=(PaperEntity)getIntent().getSerializableExtra("paperEntity");
		
		// Max equals the question count, so progress position + 1 reaches max exactly on the last
		// page.
		progressBar.setMax(questions.size());

		resultView.setVisibility(View.GONE);
        pageViews = new QuestionView[questions.size()];
        pager.setAdapter(new QuestionPagerAdapter());
        // Swiping is off; pages change only through setCurrentQuestion, mainly from QUESTION_NEXT.
        pager.setCanScroll(false);
		// Resumes at the saved index; setCurrentQuestion clamps an index past the end to the last
		// page.
		setCurrentQuestion(paper.last_question_index, false,false);
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
		wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
		completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
	}

	/**
	 * manPoll is computed before clamping. Example with 5 questions and currentIndex 4: a request
	 * for 7 gives manPoll true, is clamped to 4, and reactivates page 4. A page not yet
	 * instantiated is skipped here; the adapter activates it when it creates the current page.
	 */
	private void setCurrentQuestion(int position, boolean isScrollByUser,boolean isNext)
	{
		boolean manPoll = position != currentIndex;
		if(position >= questions.size()){
			position = questions.size()-1;
		}
		
		resultView.setVisibility(View.GONE);
		currentIndex = position;
		paper.last_question_index = currentIndex;
		progressBar.setProgress(position + 1);
		
		// Once the last page is reached the bar switches drawable; nothing switches it back.
		if(progressBar.getProgress() == progressBar.getMax()){
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3)) ;;
		}
		
		// When the user scrolled, the pager is already on the page; programmatic moves animate
		// only for next, and jump for the initial resume.
		if (!isScrollByUser)
		{
			if (isNext)
			{
				pager.setCurrentItem(position, true);
			}
			else
			{
				pager.setCurrentItem(position, false);
			}
		}

		if (manPoll && pageViews != null && pageViews[currentIndex] != null)
		{
			pageViews[currentIndex].activate();
		}
	}

	/**
	 * Copies each instantiated view's answer state into its question's answer entity, storing
	 * correctness as 1 or 0; pages never shown keep their stored answers.
	 */
	private void saveAnswers()
	{
		for (int i = 0; i < questions.size(); i++)
		{
			QuestionView questionView = pageViews[i];
			if (questionView != null)
			{
				QUserAnswerEntity qUserAnswerEntity = questions.get(i).getUserAnswer();
				qUserAnswerEntity.answer=questionView.getUserAnswerString();
				qUserAnswerEntity.can_submit=questionView.canSubmit();
				qUserAnswerEntity.degree=questionView.getDegree();
				qUserAnswerEntity.if_right=questionView.isRight()?1:0;
				questions.get(i).setUserAnswer(qUserAnswerEntity);
			}
		}

	}

	/**
	 * Binds the current sub-question view and the paper to the overlay; the sound follows the
	 * whole page's isRight.
	 */
	private void showResult(int index)
	{
		if (resultView == null)
			return;

		resultView.setVisibility(View.VISIBLE);
		resultView.bind(pageViews[index].getCurrentSubQuestionView(), this,paper);
		playSound(pageViews[index].isRight() ? rightSoundId : wrongSoundId);
		resultView.show();
	}

	private void playSound(int soundId)
	{
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed()
	{
		if (exitPending == false)
		{
			exitPending = true;
			Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
			// Runs on the handler inherited from BaseActivity.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					exitPending = false;
				}
			}, 2000);
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * EventBus calls this on the main thread for each QuestionEvent after the register in
	 * onCreate.
	 */
	public void onEventMainThread(QuestionEvent questionEvent)
	{ 
		switch (questionEvent.type)
		{
		case QUESTION_NEXT:
			// Only events from a top-level question (parentId "-1") advance the pager;
			// sub-question next events do nothing here.
			boolean flag=((QStateEntity) questionEvent.data).parentId.equals("-1");
			if ( flag)
			{
				// 主题
				lastQuestionDone = false;
				if (currentIndex<pager.getAdapter().getCount()-1)
				{
					setCurrentQuestion(currentIndex + 1, false,true);
				}
				else
				{
					// On the last page the same event object is relabelled as submit and
					// re-dispatched, so it passes the same parentId check; the poster's event is
					// modified.
					questionEvent.type = QuestionEvent.Type.QUESTION_SUBMIT;
					onEventMainThread(questionEvent);
				}
			}
			break;

		case QUESTION_CHECK_ANSWER:
			// A page with no sub-questions is done once checked. Otherwise, with 3 sub-questions,
			// checking index 1 stores the guid of index 2 under this page so a restore resumes
			// there, and checking index 2 sets lastQuestionDone; a view not found in the list (-1)
			// records nothing.
			if (questions.get(currentIndex).subQuestionList == null||questions.get(currentIndex).subQuestionList.size() == 0)
			{
				lastQuestionDone = true;
			}
			else
			{
				QInfoEntity qinfo = pageViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
				int  sub_position = questions.get(currentIndex).subQuestionList.indexOf(qinfo);
				if(sub_position < questions.get(currentIndex).subQuestionList.size() - 1&& sub_position != -1)
				{
					String nextQID = questions.get(currentIndex).subQuestionList.get(sub_position + 1).question_guid;
					paper.sub_question_last_index.put(currentIndex, nextQID);
				}
				else if(sub_position == questions.get(currentIndex).subQuestionList.size() - 1)
				{
					lastQuestionDone = true;
				}
			}
			
			showResult(currentIndex);
			break;

		case QUESTION_SUBMIT:
			boolean   submitFlag= ((QStateEntity) questionEvent.data).parentId.equals("-1");
			if (submitFlag)
			{
				submitPaper();
			}
			
			break;
		// After moving to the next sub-question, hides the overlay and stores the now-current
		// sub-question's guid for restore.
		case QUESTION_SUB_NEXT_DONE:
			resultView.setVisibility(View.GONE);
			String QID=pageViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
			paper.sub_question_last_index.put(currentIndex, QID);
			break;
		default:
			break;

		}
	}

	/**
	 * Each answer weighs degree + 1. A classify 2 question with sub-questions adds each sub's
	 * weight and counts as correct only if every sub is right; other questions use their own
	 * answer. The score is scaled to 0–10000: s_total 4 and s_get 3 give 100 / 4 * 3 * 100 = 7500.
	 * questionCount counts pages, not sub-questions.
	 */
	private void submitPaper()
	{
		saveAnswers();
		questionCount = 0;
		int tmpCorrectCount = 0;
		int s_total = 0;
		int s_get = 0;
		for (int i = 0; i < questions.size(); i++)
		{
			QInfoEntity question = questions.get(i);
			if (question.classify == 2 && question.subQuestionList.size() > 0)
			{
				boolean isRight = true;
				for (int j = 0; j < question.subQuestionList.size(); j++)
				{
					question.subQuestionList.get(j).getUserAnswer().can_submit = true;
					s_total += (question.subQuestionList.get(j).getUserAnswer().degree+1)*1;
					int ifRight = question.subQuestionList.get(j).getUserAnswer().if_right;
					if (ifRight == 1)
					{
						
						s_get += (question.subQuestionList.get(j).getUserAnswer().degree+1)*1;
					}
					else
					{
						isRight = false;
					}
				}

				if (isRight)
				{
					tmpCorrectCount++;
				}
			}
			else
			{
				question.getUserAnswer().can_submit = true;
				
				s_total += (question.getUserAnswer().degree+1)*1;
				
				int ifRight = question.getUserAnswer().if_right;
				if (ifRight == 1)
				{
					
					s_get += (question.getUserAnswer().degree+1)*1;
					tmpCorrectCount++;
				}
			}
		}
		questionCount = questions.size();
		correctCount = tmpCorrectCount;
		float score = (float)100 / (float)s_total * (float)s_get * 100;
		paper.score = (int)score;
		submitToServer();
	}

	/**
	 * Picks the request code from the paper type and, for homework, whether it is new homework;
	 * new homework sends one result entity whose type is 1, 2 or 3. Types without a case send
	 * nothing, and onRequestSuccess dispatches on the same code.
	 */
	private void submitToServer()
	{
		Request request = null;
		switch (paper.paper_type)
		{
		case Homework_Exercise:
			if(paper.is_new_homework==0){
				request = RequestFactory.create(83, questions,paper);
			}else
			{
				HomeworkCommonResultEntity homeworkCommonResultEntity = buildHomeworkResult();
				if (paper.type == HomeworkType.EXERCISE)
				{
					// 统一作业练习
					homeworkCommonResultEntity.type = 2;
				}

				else if (paper.type == HomeworkType.EXAM)
				{
					// 统一作业测试
					homeworkCommonResultEntity.type = 3;
				}

				request = RequestFactory.create(238, homeworkCommonResultEntity);
			}
			break;

		case Homework_Words:
			if(paper.is_new_homework==0){
				request = RequestFactory.create(84, questions,paper);
			}else
			{
				HomeworkCommonResultEntity homeworkCommonResultEntity = buildHomeworkResult();
				homeworkCommonResultEntity.type=1;
				request = RequestFactory.create(238, homeworkCommonResultEntity);
			}
			break;

		case Unit_Words:
			request = RequestFactory.create(82, questions,paper);
			break;

		case Unit_Paper:
			request = RequestFactory.create(81, questions, paper);
			break;
		
		case Activity_orchard:
			request = RequestFactory.create(230, questions, paper);	
			break;

		default:
			break;
		}

		if (request != null)
			execute(request, this);
	}

	/**
	 * Builds parallel arrays indexed by page position from each top-level answer; remark holds
	 * each answer serialized as JSON and stays null in a slot whose serialization throws.
	 */
	private HomeworkCommonResultEntity buildHomeworkResult()
	{
		HomeworkCommonResultEntity homeworkEntity = new HomeworkCommonResultEntity();
		homeworkEntity.entity = new CourseResourceEntity();
		homeworkEntity.entity.homework_id = paper.business_id;
		homeworkEntity.entity.spend_time = paper.spend_time;
		homeworkEntity.entity.score = paper.score;
		homeworkEntity.remark = new String[questions.size()];
		homeworkEntity.if_right = new int[questions.size()];
		homeworkEntity.question_guids = new String[questions.size()];
		for (int i = 0; i < questions.size(); i++)
		{
			questions.get(i).getUserAnswer().can_submit = true;
			homeworkEntity.if_right[i] = questions.get(i).getUserAnswer().if_right;
			homeworkEntity.question_guids[i] = questions.get(i).getUserAnswer().question_guid;
			try
			{
				String x = JsonHp.toJson(questions.get(i).getUserAnswer());
				homeworkEntity.remark[i] = x;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return homeworkEntity;
	}

	/**
	 * Page count is fixed by the pageViews length set in initData.
	 */
	private class QuestionPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return pageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Pages are the QuestionView objects themselves, so the key object is the view.
			return arg0.equals(arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the view from the container but keeps it in pageViews, so a page coming back
			// reuses the same view and its state.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1)
		{
			QStateEntity qStateEntity = new QStateEntity();
			qStateEntity.questionSchema = schema;
			qStateEntity.isLast = arg1 == questions.size() - 1;
			// Creates each view once, seeds it with the stored answer, activates it when it is the
			// current page, and restores the sub-question saved under this index.
			if (pageViews[arg1] == null)
			{
				QuestionView qV = PaperLauncher.create(context, questions.get(arg1), qStateEntity);
				qV.setUserAnswer(questions.get(arg1).getUserAnswer());
				pageViews[arg1] = qV;

				if (currentIndex == arg1)
				{
					pageViews[arg1].activate();
				}
				pageViews[arg1].restoreSubQuestion(paper.sub_question_last_index.get(arg1));
			}
			arg0.addView(pageViews[arg1]);
			return pageViews[arg1];
		}

	}

	/**
	 * Progress is saved before the superclass pause, on every pause until the paper is finished.
	 */
	@Override
	public void onPause()
	{
		saveProgress();
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		AudioPlayer.getInstance().pause();
	}

	/**
	 * Resumes audio only if it was paused, as onStop does; statistics are recorded on each resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (AudioPlayer.getInstance().getState() == MediaPlayerManager.MediaState.MEDIA_PAUSED)
		{
			AudioPlayer.getInstance().resume();
		}
		reportStatistics();
	}

	private void reportStatistics()
	{
		// Paper types without a case, such as Activity_orchard, record nothing.
		switch (paper.paper_type)
		{
		case Homework_Exercise:
			Statistics.record(1,paper.business_id);
			break;
		case Homework_Words:
			Statistics.record(2, paper.business_id);
			break;
		case Unit_Words:
			Statistics.record(1, paper.business_id);
			break;
		case Unit_Paper:
			Statistics.record(1, paper.business_id);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		soundPool.release();
		AudioPlayer.getInstance().release();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Flattens answers for upload: a classify 2 question with sub-questions contributes each sub's
	 * answer, any other question its own answer.
	 */
	private void saveProgress()
	{

		if (finished)
		{
			return;
		}

		saveAnswers();
		List<QUserAnswerEntity> userAnswerEntities = new ArrayList<QUserAnswerEntity>();
		for (QInfoEntity question : questions)
		{
			if (question.classify == 2 && question.subQuestionList.size() > 0)
			{
				for (int i = 0; i < question.subQuestionList.size(); i++)
				{
					userAnswerEntities.add(question.subQuestionList.get(i).getUserAnswer());
				}
			}
			else
			{
				userAnswerEntities.add(question.getUserAnswer());
			}
		}
		AnswerUploader.getInstance().upload(userAnswerEntities, paper.paper_type, paper.business_id);
		// Advances the resume index past a page whose last part was checked, except on the last
		// page.
		if (currentIndex != questions.size() - 1 && lastQuestionDone)
		{
			paper.last_question_index = currentIndex + 1;
		}

		PaperCacheManager.getInstance().save(paper);
	}

	/**
	 * Marks the paper finished, clears its cache and upload state, and closes the screen 2 seconds
	 * later so the completion sound can play.
	 */
	private void onPaperComplete()
	{
		playSound(completeSoundId);
		finished = true;
		AnswerUploader.getInstance().markComplete(paper.paper_type, paper.business_id);
		PaperCacheManager.getInstance().remove(paper);
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				finish();
			}
		}, 2000);
	}

	/**
	 * A card entity with score and homework id is built for every reply but posted only for the
	 * homework codes.
	 */
	@Override
	public void onRequestSuccess(Request request, Response response)
	{
		HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
		homeworkCardEntity.score =paper.score;
		homeworkCardEntity.homeworkId = paper.business_id;
		if (response.isSuccess())
		{
			switch (request.getCode())
			{
			case 238:
			{
				hideLoading();
				// The reply data is the result type; a value other than 1, 2 or 3 leaves the card
				// type unset.
				int pagerType = (Integer) response.getData();
				switch (pagerType)
				{
				case 2:
					homeworkCardEntity.type = HomeworkType.EXERCISE;
					break;

				case 3:
					homeworkCardEntity.type = HomeworkType.EXAM;
					break;

				case 1:
					homeworkCardEntity.type = HomeworkType.RECITE_WORD;
					break;
				}
				EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
				onPaperComplete();
			}
				break;

			case 83:
				hideLoading();

				QuestionScoreActivity.start(context, paper, questions);
				homeworkCardEntity.type = HomeworkType.EXERCISE;
				EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
				onPaperComplete();
				break;

			case 84:
				hideLoading();
				QuestionScoreActivity.start(context, paper, questions);
				homeworkCardEntity.type = HomeworkType.RECITE_WORD;
				EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
				onPaperComplete();
				break;

			// Codes 82 and 81 chain a code 120 request with the event type, business id and score;
			// completion waits for that reply.
			case 82:
				enqueue(RequestFactory.create(120, AppEventNotifier.EventType.UNIT_WORD_RECITE.value,paper.business_id,paper.score), this);
				break;

			case 81:
				enqueue(RequestFactory.create(120, AppEventNotifier.EventType.PAPER_TEST.value,paper.business_id,paper.score), this);
				break;
				
			// Completes at once, without the sound or delay of onPaperComplete; score / 100 turns
			// 7500 into 75 for the event.
			case 230:
				{
					finished = true;
					AnswerUploader.getInstance().markComplete(paper.paper_type, paper.business_id);
					PaperCacheManager.getInstance().remove(paper);
					JsCallEvent jsEvent = new JsCallEvent(paper.score/100, correctCount, questionCount);
					EventBus.getDefault().post(jsEvent);
					
					PaperUpdateEvent e = new PaperUpdateEvent(paper);
					EventBus.getDefault().post(e);
					
					finish();
				}
				break;
				
			// Gold is shown divided by 100 but stored raw in paper.gold before the score screen
			// opens.
			case 120: {
				hideLoading();
				AwardResultEntity result = (AwardResultEntity)response.getData();
				AppEventNotifier.notifyAward(result);
				if(result.gold != 0){
	        		showToast("您获得了" + result.gold/100 + "智慧币的奖励");
	        	}
				paper.gold = result.gold;
				QuestionScoreActivity.start(context, paper, questions);
				
				PaperUpdateEvent e = new PaperUpdateEvent(paper);
				EventBus.getDefault().post(e);
				
				onPaperComplete();
			}
				break;
			}

		}
		else
		{
			// A status 2 reply still completes the paper; other error statuses leave it open and
			// cached.
			hideLoading();
			showToast(response.getMessage());
			if(response.getStatus() == 2)
			{
				if(request.getCode() == 83){
					homeworkCardEntity.type = HomeworkType.EXERCISE;
					EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
				}else if(request.getCode() == 84){
					homeworkCardEntity.type = HomeworkType.RECITE_WORD;
					EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
				}
				onPaperComplete();
			}
		}
	}

	/**
	 * finished stays false, so the next pause still saves and caches progress.
	 */
	@Override
	public void onRequestFailed(Request request, String errorMsg)
	{
		hideLoading();
		showToast(errorMsg);
	}

}
