/*
 * Runs a practice session over a question list handed in through the Intent, one question per
 * ViewPager page, and drives checking, moving on and submitting from QuestionActionEvent messages
 * received over EventBus. The pager adapter fills the questionViews array lazily, and
 * collectAnswers copies each created view's state into its QInfoEntity user answer. Progress is
 * saved through UserAnswerDao and PaperDao in onPause and restored in onResume. paper carries the
 * resume position and the score. On submit, scoreAnswers picks a request by paper type, and
 * onRequestResult either chains an award request or shows a success dialog. It then clears the
 * saved progress and closes the screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.question;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.dao.PaperDao;
import com.pelbelor.xxxx.aphone.event.Bounds;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.PaperEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class QuestionPractiseActivity extends StatisticsBaseActivity implements RequestCallback
{
    public static final String ANSWER_KEY = "ANSWER";

    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable, so only a second
     * press inside that window leaves the screen.
     */
    private boolean exitPending;
    /**
     * Index of the question page being shown. moveToQuestion writes it, and the event handler,
     * showResult and saveProgress read it.
     */
    private int currentIndex;

    private SoundPool soundPool;
    /**
     * Sound ids returned by soundPool.load in initComponentValue; playSound takes one of these
     * ids.
     */
    private int rightSoundId;
    private int wrongSoundId;
    private int completeSoundId;

    private StudyTimer studyTimer;

    @ViewInject(R.id.vp_pager)
    private QViewPager viewPager;
    @ViewInject(R.id.question_result_view)
    private QResultView resultView;

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_back)
    private View backView;

    /**
     * One slot per question, filled by QuestionPagerAdapter.instantiateItem the first time a page
     * is built. Entries stay after destroyItem, so a view and its answer survive page recycling.
     * Slots for pages never built remain null and are skipped by collectAnswers.
     */
    private QuestionView[] questionViews = null;

    //由调用者带进来的题目列表
    private List<QInfoEntity> questionList = new ArrayList<>();
    /**
     * Read back from the Intent. Holds the resume position (last_question_index,
     * sub_question_last_index) and, after scoreAnswers, the score in ten-thousandths, and is saved
     * or deleted as a whole through PaperDao.
     */
    public PaperEntity paper;

    /**
     * Copied into every QStateEntity the adapter builds.
     */
    private QSchema schema = QSchema.Schema_Practise;
    /**
     * Becomes true once submission succeeds; from then on saveProgress does nothing, so an onPause
     * during closing cannot store again the answers just deleted.
     */
    private boolean submitted = false;


    /**
     * True once the current question is fully checked: either it has no sub-questions or its last
     * sub-question was checked. saveProgress uses it to move the resume index forward, and
     * QUESTION_NEXT clears it.
     */
    private boolean lastSubQuestionReached = false;

    /**
     * Refuses to start with a null or empty list, showing a toast instead. The list is cast to
     * Serializable for the extra, so a list type that is not Serializable throws
     * ClassCastException here.
     */
    public static void start(Context context, List<QInfoEntity> questions, PaperEntity paper)
    {
        Intent intent = new Intent(context, QuestionPractiseActivity.class);
        if (questions == null || questions.size() == 0)
        {
            CommonUtils.showToast(context, "没有找到题目，请重试");
        }
        else
        {
            intent.putExtra("qInfoEntities", (Serializable) questions);
            intent.putExtra("paperEntity", paper);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_practise_activity);

        // Registered before initComponentValue so events posted by question views during setup
        // reach onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Fills the @ViewInject fields; the init methods below dereference them, so this must come
        // first.
        ViewUtils.inject(this);
        SensorsEventTracker.startDoExercisePageTimer();

        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent()
    {
        // The top back view finishes at once through onClick, without the double-press guard used
        // for the system back key.
        backView.setOnClickListener(this);
        // onPageSelected stops any playing audio and syncs state with keepPager true, because the
        // pager is already on that page and calling setCurrentItem again is not wanted. When
        // moveToQuestion itself changed the page, currentIndex was already set, so this call sees
        // an equal index and does not call onSelected a second time.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                AudioPlayer.getInstance().stop();
                moveToQuestion(i, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    @Override
    public void initComponentValue()
    {
        // Only filled when empty, so calling this method again does not duplicate questions.
        if (questionList.size() <= 0)
        {
            questionList.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        }

        paper = (PaperEntity) getIntent().getSerializableExtra("paperEntity");

        progressBar.setMax(questionList.size());
        resultView.setVisibility(View.GONE);
        // Sized before the adapter is attached because getCount returns this array's length.
        questionViews = new QuestionView[questionList.size()];
        viewPager.setAdapter(new QuestionPagerAdapter());
        viewPager.setCanScroll(false);
        // Opens at the saved position. An index past the end is clamped in moveToQuestion: with 5
        // questions and a saved index of 7, question 4 is shown.
        moveToQuestion(paper.last_question_index, false, false);

        // Up to 10 simultaneous streams on the system stream; the three sounds load
        // asynchronously.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);

        // The third argument is chosen by paper type, 3 for Homework_Words and 2 otherwise; the
        // timer is resumed, paused and stopped by the lifecycle methods below.
        studyTimer = new StudyTimer(activity, paper.business_id, paper.paper_type == ReadingTaskType.Homework_Words ? 3 : 2);
        studyTimer.start();
    }

    /**
     * Shows question index. It clamps to the last question, records the position in paper,
     * advances the progress bar, and moves the pager unless keepPager is set. It activates the
     * view with onSelected only when the requested index differs from the old currentIndex. On the
     * first call from initComponentValue, currentIndex is still 0. A saved index of 0 therefore
     * skips onSelected here, and instantiateItem activates that page when it builds it.
     */
    private void moveToQuestion(int index, boolean keepPager, boolean isSmooth)
    {

        SensorsEventTracker.startDoExerciseTimer();

        // Compared before clamping, so the requested value is used, not the clamped one.
        boolean needRelease = (index != currentIndex);
        if (index >= questionList.size())
        {
            index = questionList.size() - 1;
        }

        resultView.setVisibility(View.GONE);
        currentIndex = index;
        // Written into paper so saveProgress persists the position for the next visit.
        paper.last_question_index = currentIndex;
        // One-based progress: index 2 of 5 shows 3 of 5. Reaching the maximum swaps in the final
        // drawable, which is never swapped back.
        progressBar.setProgress(index + 1);
        if (progressBar.getProgress() == progressBar.getMax())
        {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
        }
        if (!keepPager)
        {
            if (isSmooth)
            {
                viewPager.setCurrentItem(index, true);
            }
            else
            {
                viewPager.setCurrentItem(index, false);
            }
        }

        // The view may not exist yet if the adapter has not built that page; in that case
        // instantiateItem calls onSelected itself.
        if (needRelease && questionViews != null && questionViews[currentIndex] != null)
        {
            questionViews[currentIndex].onSelected();
        }
    }

    /**
     * Copies answer text, can_submit, degree and correctness from every built view into its
     * question's user answer. Questions whose page was never built keep whatever answer they
     * already held, such as one restored in onResume.
     */
    private void collectAnswers()
    {
        for (int i = 0; i < questionList.size(); i++)
        {
            if (questionViews[i] != null)
            {
                QUserAnswerEntity ue = questionList.get(i).getUserAnswer();
                ue.answer = questionViews[i].getUserAnswerString();
                ue.can_submit = questionViews[i].canSubmit();
                ue.degree = questionViews[i].getDegree();
                ue.if_right = questionViews[i].isRight() ? 1 : 0;
                questionList.get(i).setUserAnswer(ue);
            }
        }
    }

    /**
     * Shows the result panel for the current sub-question view and plays the right or wrong sound,
     * then reports the attempt to analytics. For model_id 13, the view is cast to QSpeakView and
     * its degree array is sorted ascending, so the last element is the best score: {40, 85, 60}
     * becomes {40, 60, 85}, giving 85. Any exception in the reporting block is printed and
     * swallowed, so the panel and sound are unaffected.
     */
    private void showResult(int index){

        if (resultView != null)
        {
            resultView.setVisibility(View.VISIBLE);
            resultView.setData(questionViews[index].getCurrentSubQuestionView(), this, paper);
            playSound(questionViews[index].isRight() ? rightSoundId : wrongSoundId);

            resultView.show();
            QInfoEntity info = questionList.get(index);
            if(null != info)
            {
                try
                {
                    String text = "";
                    int most_similarity = 0;
                    if(info.model_id == 13)
                    {
                        int[] degreeArray = ((QSpeakView)questionViews[index]).getUserAnswerArray();
                        if(degreeArray.length > 0)
                        {
                            Arrays.sort(degreeArray);
                            text = info.getQuestionDetail().trunk.content;
                            most_similarity = degreeArray[degreeArray.length - 1];
                        }
                    }

                    SensorsEventTracker.endDoExerciseTimer(paper.subject, paper.source, paper.source_value, info.question_guid,
                            AppConstants.getTemplateName(info.model_id), text, most_similarity,
                            info.answer, questionViews[index].isRight() ? "正确" : "错误");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Despite its name, the parameter is a sound id from load. It plays at full left and right
     * volume, priority 0, no loop and normal rate.
     */
    private void playSound(int index)
    {
        soundPool.play(index, 1, 1, 0, 0, 1);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onBackPressed()
    {
        //防止用户误点击返回键
        if (!exitPending)
        {
            exitPending = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            // handler comes from the base class; the delayed reset makes the 2000 ms window.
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
            // The page timer is ended only on this exit path, as not submitted and with score 0.
            SensorsEventTracker.endDoExercisePageTimer(paper.subject, false, paper.source, paper.source_value, 0);
        }
    }

    /**
     * Called on the main thread by EventBus for each QuestionActionEvent, because of its
     * onEventMainThread name.
     */
    public void onEventMainThread(QuestionActionEvent event)
    {
        switch (event.action)
        {
            case QUESTION_CHECK_ANSWER:
                //对子题如果是最后一问，给个标识，直接到下一题
                if (questionList.get(currentIndex).subQuestionList != null && questionList.get(currentIndex).subQuestionList.size() != 0)
                {
                    // For a question with 3 sub-questions: checking the one at position 1 stores
                    // the guid of position 2 under currentIndex, so a later visit resumes there.
                    // Checking position 2 sets lastSubQuestionReached. If the sub-question is not
                    // found, indexOf gives -1 and neither happens.
                    QInfoEntity subQuestion = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
                    int indexInObjList = questionList.get(currentIndex).subQuestionList.indexOf(subQuestion);
                    if (indexInObjList < questionList.get(currentIndex).subQuestionList.size() - 1 && indexInObjList != -1)
                    {
                        String nextId = questionList.get(currentIndex).subQuestionList.get(indexInObjList + 1).question_guid;
                        paper.sub_question_last_index.put(currentIndex, nextId);
                    }
                    else if (indexInObjList == questionList.get(currentIndex).subQuestionList.size() - 1)
                    {
                        lastSubQuestionReached = true;
                    }
                }
                else
                {
                    lastSubQuestionReached = true;
                }

                showResult(currentIndex);
                break;
            case QUESTION_NEXT:
                // Only events whose state has parentId "-1" are handled; any other QUESTION_NEXT
                // is ignored here.
                if (((QStateEntity) event.data).parentId.equals("-1"))
                {
                    lastSubQuestionReached = false;
                    //下一小题
                    if (currentIndex < viewPager.getAdapter().getCount() - 1)
                    {
                        moveToQuestion(currentIndex + 1, false, true);
                    }
                    else
                    {
                        // On the last page, "next" becomes a submit: the same event object is
                        // rewritten and handled again by this method.
                        event.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_SUBMIT:
                if (((QStateEntity) event.data).parentId.equals("-1"))
                {
                    //提交做题结果
                    scoreAnswers();
                }
                break;
            case QUESTION_SUB_NEXT_DONE://子题显示完成
                // Hides the result panel and records the sub-question now shown, so a later visit
                // reopens it.
                resultView.setVisibility(View.GONE);

                QInfoEntity subquestion = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
                paper.sub_question_last_index.put(currentIndex, subquestion.question_guid);
                break;

        }
    }


    /**
     * Nothing extra is stored in the bundle; progress persists through saveProgress in onPause
     * instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Both are set by scoreAnswers and read only when building the Bounds event after a successful
     * request 230.
     */
    private int questionCount;
    private int correctCount;

    /**
     * Serves the views cached in questionViews; the page object returned is the view itself, so
     * isViewFromObject compares them directly.
     */
    private class QuestionPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            QStateEntity state = new QStateEntity();
            state.questionSchema = schema;
            // Marks the final page so the view knows it is the last question.
            state.isLast = position == questionList.size() - 1;
            if (questionViews[position] == null)
            {
                // Built once per position; later calls reuse the cached view and only add it back
                // to the container.
                QuestionView view = QuestionHelper.createQuestionView(context, questionList.get(position), state);
                view.setUserAnswer(questionList.get(position).getUserAnswer());
                questionViews[position] = view;
                //当前页的题目视图创建后立即激活
                if (currentIndex == position)
                {
                    view.onSelected();
                }
                // Reopens the sub-question recorded in paper for this position.
                view.showSubQuestion(paper.sub_question_last_index.get(position));
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }

    /**
     * Scores every answer and submits it. Each answered item weighs degree + 1. A question with
     * sub-questions adds each sub-question separately and counts as correct only when all of them
     * are right. Example: a plain question with degree 2 answered right adds 3 to both totals. A
     * grouped question with sub-degrees 0 (right) and 1 (wrong) adds 3 to fullScore and 1 to
     * score. The score is then 4 * 10000 / 6 = 6666.67, truncated by the int cast to 6666.
     */
    private void scoreAnswers()
    {
        collectAnswers();
        questionCount = 0;
        correctCount = 0;
        int score = 0;
        int fullScore = 0;
        for (int i = 0; i < questionList.size(); i++)
        {
            QInfoEntity question = questionList.get(i);
            if (question.classify == 2 && question.subQuestionList.size() > 0)
            {
                boolean ifRight = true;
                for (int j = 0; j < question.subQuestionList.size(); j++)
                {
                    // Every answer is marked submittable before sending, whatever the view
                    // reported.
                    question.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    fullScore += question.subQuestionList.get(j).getUserAnswer().degree + 1;
                    if (question.subQuestionList.get(j).getUserAnswer().if_right == 1){
                        score += question.subQuestionList.get(j).getUserAnswer().degree + 1;
                    }else {
                        ifRight = false;
                    }
                }
                if (ifRight)
                {
                    correctCount++;
                }
            }
            else
            {
                question.getUserAnswer().can_submit = true;
                fullScore += question.getUserAnswer().degree + 1;
                if (question.getUserAnswer().if_right == 1){
                    score += question.getUserAnswer().degree + 1;
                    correctCount++;
                }

            }
        }
        questionCount = questionList.size(); //单独放出来赋值，不然还是子题总数
        //得分为万分比
        paper.score = (int) (score * 10000.0f / fullScore);
        Request request = null;
        // Homework types send request 238 with a built result, unit words send 82, unit papers 81
        // and the orchard activity 230. Other types, or a homework result that came back null,
        // send nothing and show no loading dialog.
        switch(paper.paper_type)
        {
            case Homework_Exercise:
            case Homework_Exam:
            case Homework_Words:
            {
                HomeworkCommonResultEntity result = buildHomeworkResult();
                if (result != null)
                {
                    request = RequestFactory.createRequest(238, result);
                }
                break;
            }
            case Unit_Words:
                request = RequestFactory.createRequest(82, questionList, paper);
                break;
            case Unit_Paper:
                request = RequestFactory.createRequest(81, questionList, paper);
                break;
            case Activity_orchard:
                request = RequestFactory.createRequest(230, questionList, paper);
                break;
            default:
                break;
        }
        if (request != null)
        {
            showLoadingDialog();
            execute(request, this);
        }
    }

    /**
     * Stops the study timer to capture the time spent. It then builds three parallel lists with
     * one entry per answer, flattening sub-questions in order. The first answer with null text, or
     * any JSONException while serialising, shows a toast and returns null, so nothing is sent.
     */
    private HomeworkCommonResultEntity buildHomeworkResult()
    {
        HomeworkCommonResultEntity result = new HomeworkCommonResultEntity();
        result.entity = new CourseResourceEntity();

        studyTimer.stop();
        result.entity.spend_time = studyTimer.getElapsedSeconds();
        result.entity.homework_id = paper.business_id;
        result.entity.score = paper.score;
        result.homeworkItemType = paper.homework_item_type;
        result.remark = new ArrayList<>();
        result.if_right = new ArrayList<>();
        result.question_guids = new ArrayList<>();
        for (int i = 0, size = questionList.size(); i < size; i++)
        {
            try
            {
                QInfoEntity question = questionList.get(i);
                if (question.classify == 2 && question.subQuestionList != null && !question.subQuestionList.isEmpty())
                {
                    for (int j = 0; j < question.subQuestionList.size(); j++)
                    {
                        QUserAnswerEntity ue = question.subQuestionList.get(j).getUserAnswer();
                        if (ue.answer == null)
                        {
                            toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                            return null;
                        }
                        result.if_right.add(ue.if_right);
                        result.question_guids.add(ue.question_guid);
                        result.remark.add(JsonHp.toJson(ue));
                    }
                }
                else
                {
                    QUserAnswerEntity ue = question.getUserAnswer();
                    if (ue.answer == null)
                    {
                        toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                        return null;
                    }
                    result.if_right.add(ue.if_right);
                    result.question_guids.add(ue.question_guid);
                    result.remark.add(JsonHp.toJson(ue));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                return null;
            }
        }
        return result;
    }

    @Override
    public void onPause()
    {
        // Saved before the base class runs. The timer is paused here and resumed in onResume.
        saveProgress();
        studyTimer.stop();
        studyTimer.pause();
        super.onPause();
    }



    @Override
    public void onStop()
    {
        super.onStop();
        // Paused rather than stopped, so onResume can continue audio whose state is MEDIA_PAUSED.
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (AudioPlayer.getInstance().getState() == MediaPlayerController.PlayState.MEDIA_PAUSED)
        {
            AudioPlayer.getInstance().play();
        }
        studyTimer.resume();

        // Puts saved answers back onto the questions. Top-level answers, those with an empty
        // parent_guid, match on question_guid. Sub-question answers first find a grouped parent by
        // parent_guid and then the sub-question by guid. Either kind is applied only when the
        // top-level question has a non-null answer. Views already built are not updated here, and
        // the next collectAnswers overwrites these entities from those views.
        List<QUserAnswerEntity> answers = UserAnswerDao.getInstance().findByPaper(paper);
        if (answers != null && !answers.isEmpty() && questionList != null && !questionList.isEmpty())
        {
            for (QUserAnswerEntity entity : answers)
            {
                if (TextUtils.isEmpty(entity.parent_guid))
                {
                    for (QInfoEntity info : questionList)
                    {
                        if (entity.question_guid.equals(info.question_guid))
                        {
                            if (info.answer != null)
                            {
                                info.setUserAnswer(entity);
                                // Stops searching the question list once the answer is placed.
                                break;
                            }
                        }
                    }
                }
                else
                {
                    for (QInfoEntity info : questionList)
                    {
                        if (info.classify == 2 && info.question_guid.equals(entity.parent_guid))
                        {
                            if (info.subQuestionList != null && !info.subQuestionList.isEmpty())
                            {
                                for (QInfoEntity sinfo : info.subQuestionList)
                                {
                                    if (sinfo.question_guid.equals(entity.question_guid))
                                    {
                                        if (info.answer != null)
                                        {
                                            sinfo.setUserAnswer(entity);
                                            // Exits only the sub-question loop; the outer search
                                            // over the question list continues.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Released after the base class; soundPool and studyTimer are assumed created, which
        // happens in initComponentValue during onCreate.
        soundPool.release();
        studyTimer.release();
        AudioPlayer.getInstance().release();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Before submission, collects and flattens every answer (sub-questions in place of their
     * parent) and stores them with the paper. If the current question was fully checked and is not
     * the last, the resume index moves on by one. With 5 questions at index 2, for example, index
     * 3 is stored.
     */
    private void saveProgress()
    {
        if (!submitted)
        {
            collectAnswers();
            List<QUserAnswerEntity> answers = new ArrayList<>();
            for (QInfoEntity info : questionList)
            {
                if (info.classify == 2 && info.subQuestionList.size() > 0)
                {
                    for (int i = 0; i < info.subQuestionList.size(); i++)
                    {
                        answers.add(info.subQuestionList.get(i).getUserAnswer());
                    }
                }
                else
                {
                    answers.add(info.getUserAnswer());
                }
            }
            UserAnswerDao.getInstance().saveForPaper(answers, paper);

            // lastIndex数值增加了, 则说明当前题目已经结束了, 应该进行下一题;
            if (currentIndex != questionList.size() - 1 && lastSubQuestionReached)
            {
                paper.last_question_index = currentIndex + 1;
            }


            PaperDao.getInstance().saveEntity(paper);
        }
    }

    /**
     * Plays the completion sound and sets submitted before deleting the saved answers and paper,
     * so the onPause triggered by finish cannot save them again. The screen closes 2000 ms later.
     */
    private void finishAfterSubmit()
    {
        playSound(completeSoundId);
        submitted = true;
        UserAnswerDao.getInstance().deleteByPaper(paper);
        PaperDao.getInstance().deleteExisting(paper);
        studyTimer.finish();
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
     * The dialog cannot be cancelled, so the only way on is the button. The button sends the
     * tracker the score as a percentage, paper.score / 100 (6666 becomes 66), and opens the score
     * screen while finishAfterSubmit's delayed finish is pending.
     */
    private void showSubmitSuccessDialog()
    {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finishAfterSubmit();
                EventBus.getDefault().post(new RefreshEvent());
                SensorsEventTracker.endDoExercisePageTimer(paper.subject, true, paper.source, paper.source_value, paper.score / 100);
                QuestionScoreActivity.start(context, paper, questionList);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Requests 238, 83 and 84 end in the success dialog. Requests 82 and 81 chain to award request
     * 120, keeping the loading dialog up. Request 120 closes the flow with the score screen.
     * Request 230 clears progress and finishes directly, without the completion sound or
     * studyTimer.finish.
     */
    @Override
    public void onRequestResult(Request request, Response response)
    {
        if (response.isSuccess())
        {
            switch (request.getId())
            {
                case 238:
                    hideLoadingDialog();
                    showSubmitSuccessDialog();
                    break;
                case 83:
                    hideLoadingDialog();
                    showSubmitSuccessDialog();
                    break;
                case 84:
                    hideLoadingDialog();
                    showSubmitSuccessDialog();
                    break;
                case 82:
                    execute(RequestFactory.createRequest(120, AwardHelper.AwardType.UNIT_WORD_RECITE.typeId, paper.business_id, paper.score), this);
                    break;
                case 120:
                    hideLoadingDialog();
                    AwardResultEntity awardResult = (AwardResultEntity) response.getData();
                    AwardHelper.syncGold(awardResult);
                    if (awardResult.gold != 0)
                    {
                        // Gold is shown after integer division by 100, so 250 shows as 2.
                        toast("您获得了" + awardResult.gold / 100 + "智慧币的奖励");
                    }
                    paper.gold = awardResult.gold;
                    QuestionScoreActivity.start(context, paper, questionList);
                    EventBus.getDefault().post(new PaperEvent(paper));
                    finishAfterSubmit();
                    break;
                case 81:
                    execute(RequestFactory.createRequest(120, AwardHelper.AwardType.PAPER_TEST.typeId, paper.business_id, paper.score), this);
                    break;
                case 230:
                {
                    submitted = true;
                    UserAnswerDao.getInstance().deleteByPaper(paper);
                    PaperDao.getInstance().deleteExisting(paper);

                    // The score is sent as a percentage, with the correct and total counts of
                    // top-level questions from scoreAnswers.
                    EventBus.getDefault().post(new Bounds(paper.score / 100, correctCount, questionCount));
                    EventBus.getDefault().post(new PaperEvent(paper));
                    finish();
                    break;
                }
            }
        }
        else
        {
            hideLoadingDialog();
            toast(response.getMessage());
            // For error code 2 the session is also treated as finished: saved progress is deleted
            // and the screen closes.
            if (response.getErrorCode() == 2)
            {
                EventBus.getDefault().post(new CheckEvent());
                finishAfterSubmit();
            }
        }
    }

    /**
     * submitted stays false, so leaving the screen still saves progress through onPause.
     */
    @Override
    public void onRequestError(Request request, String errorMsg)
    {
        hideLoadingDialog();
        toast(errorMsg);
    }
}
