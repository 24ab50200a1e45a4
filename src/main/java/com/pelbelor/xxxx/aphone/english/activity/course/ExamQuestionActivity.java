/*
 * Runs a paged exam over the questions carried in a CourseResourceEntity extra, with one lazily
 * built QuestionView per page of a QViewPager. Swipes, the next/go-page/submit events that arrive
 * over EventBus, and the lookup toggle all pass through showQuestion, which keeps currentIndex and
 * paper.last_question_index in step. trackAnswer reports the page being left to the analytics
 * tracker. On submit, collectAnswers copies each view's state into its QInfoEntity. computeScore
 * then blocks while anything is unanswered, or weights right answers by degree and hands the score
 * to submitPaper. submitPaper picks one of two requests by homework_id, whose result either opens
 * the score screen or shows a success dialog.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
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
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QSubmitView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class ExamQuestionActivity extends StatisticsBaseActivity implements RequestCallback
{
    @ViewInject (R.id.tv_back)
    private View backView;
    @ViewInject (R.id.tv_title)
    private TextView titleView;
    @ViewInject (R.id.ll_lookup)
    private View lookupView;
    @ViewInject (R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject (R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject (R.id.vp_pager)
    private QViewPager pager;
    @ViewInject (R.id.question_submit_view)
    private QSubmitView submitView;
    @ViewInject (R.id.rl_exam)
    private RelativeLayout examLayout;

    /**
     * One slot per question, filled by QuestionPagerAdapter the first time a page is instantiated;
     * slots of pages never shown stay null, which is why collectAnswers and showQuestion check for
     * null.
     */
    private QuestionView[] questionViews = null;

    /**
     * Index of the page on screen, clamped by showQuestion; trackAnswer and the sub-question event
     * also read it, so it must be updated only through showQuestion.
     */
    private int currentIndex;
    private List<QInfoEntity> questionInfos = new ArrayList<>();
    private QSchema schema = QSchema.Schema_Exam;

    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable; a second press
     * inside that window really exits.
     */
    private boolean exitPending;

    private SoundPool soundPool;
    private CourseResourceEntity resource;
    /**
     * Carries the last page index, the sub-question position per page and the computed score;
     * built in initComponentValue only when a resource was passed.
     */
    public PaperEntity paper;

    private MessageDialog dialog;

    // 只统计页面处于前台时的做题时长
    private StudyTimer timer = new StudyTimer();
    private String subjectName;

    /**
     * Refuses to open the screen when the resource has no questions and shows a toast instead;
     * otherwise the resource travels as the serializable "RESOURCE" extra that initComponentValue
     * reads back.
     */
    public static void start(Activity activity, CourseResourceEntity resource2)
    {
        if(resource2.qInfoEntities == null ||resource2.qInfoEntities.size() == 0){
            CommonUtils.showToast(activity,"没有找到题目，请重试");
            return;
        }
        Intent intent = new Intent(activity, ExamQuestionActivity.class);
        intent.putExtra("RESOURCE", resource2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question_activity);
        // Needed so onEventMainThread receives question actions; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Fills the @ViewInject fields, so it must run before initComponentEvent attaches
        // listeners to them.
        ViewUtils.inject(this);
        // The page timer is closed in onBackPressed or finishWithScore, whichever ends the screen.
        SensorsEventTracker.startDoExercisePageTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent()
    {
        backView.setOnClickListener(this);
        lookupView.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // On a swipe the pager is already on the new page, so showQuestion gets
            // scannedQuestion true and skips setCurrentItem. trackAnswer runs first, while
            // currentIndex still points at the page being left.
            @Override
            public void onPageSelected(int position)
            {
                AudioPlayer.getInstance().stop();
                trackAnswer();
                showQuestion(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    public void initComponentValue()
    {
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        if(resource != null){
            if (resource.qInfoEntities != null)
            {
                questionInfos.addAll(resource.qInfoEntities);
            }
            // The paper's task type comes from the legacy course_type code and its module from
            // module_id.
            paper = new PaperEntity(ReadingTaskType.fromLegacyCode(resource.course_type), resource.module_id, 0);
            titleView.setText(resource.title);
        }
        if(resource != null){
            // A subject_id of zero or less falls back to a fixed name; otherwise the name is
            // looked up from AppConstants.
            subjectName = resource.subject_id <= 0 ? "英语" : AppConstants.getSubjectName(resource.subject_id);
        }

        // Sized to the question count; the adapter's getCount returns this length, so pages and
        // questions match one to one.
        questionViews = new QuestionView[questionInfos.size()];
        submitView.setVisibility(View.GONE);
        pager.setAdapter(new QuestionPagerAdapter());
        // currentIndex starts at 0, so changed is false and onSelected is not called here; the
        // adapter calls it when it creates the view at currentIndex.
        showQuestion(0, false, false);
        // Up to 10 simultaneous streams on the system stream with quality 5; released in
        // onDestroy.
        soundPool =  new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        showExamGuide();
        timer.start();
    }

    /**
     * Centres the guide horizontally (-1 is RelativeLayout.TRUE) with its top at two thirds of the
     * display height, e.g. 1920 px tall gives topMargin 1280.
     */
    private void showExamGuide(){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        lp.topMargin = getWindowManager().getDefaultDisplay().getHeight()*2/3;
        GuideHelper.showGuide(this, examLayout, lp);
    }

    /**
     * scannedQuestion true means the pager already shows the page, so it is not moved; otherwise
     * isNext chooses an animated scroll over a jump.
     */
    private void showQuestion(int position, boolean scannedQuestion, boolean isNext)
    {
        // Starts the per-question timer that trackAnswer closes with endDoExerciseTimer.
        SensorsEventTracker.startDoExerciseTimer();

        // Computed before clamping, so an out-of-range request still counts as a change.
        boolean changed = position != currentIndex;
        // Out-of-range positions go to the last page: with 5 questions, position 7 becomes 4.
        if (position >= questionInfos.size())
        {
            position = questionInfos.size() - 1;
        }
        currentIndex = position;
        paper.last_question_index = currentIndex;

        if (questionInfos.size() <= 1)
        {
            lookupView.setVisibility(View.GONE);
        }
        // Labels are 1-based: index 2 of 5 shows "3" and "/5".
        currentPageView.setText(currentIndex + 1 + "");
        totalPageView.setText("/" + questionInfos.size());
        if (!scannedQuestion)
        {
            if(isNext){
                pager.setCurrentItem(position, true);
            }else{
                pager.setCurrentItem(position, false);
            }
        }

        // onSelected fires only on a real page change and only if the view exists yet; otherwise
        // the adapter fires it when it builds that page.
        if (changed && questionViews != null && questionViews[currentIndex] != null)
        {
            questionViews[currentIndex].onSelected();
        }
    }

    /**
     * Copies answer string, submittable flag, degree and correctness (stored as 1 or 0) from each
     * created view into its question's user answer; questions whose view was never built keep
     * their earlier answer.
     */
    private void collectAnswers()
    {
        int i = 0;
        for (int count = questionInfos.size(); i < count; i++)
        {
            if (questionViews[i] != null)
            {
                QUserAnswerEntity useAnswer = questionInfos.get(i).getUserAnswer();
                useAnswer.answer = questionViews[i].getUserAnswerString();
                useAnswer.can_submit = questionViews[i].canSubmit();
                useAnswer.degree = questionViews[i].getDegree();
                useAnswer.if_right = questionViews[i].isRight() ? 1 : 0;
                questionInfos.get(i).setUserAnswer(useAnswer);
            }
        }
    }

    /**
     * Reports only questions the view says can be submitted. For model_id 13 the view is read as a
     * QSpeakView and the highest score is sent, e.g. {60, 85, 72} sorts to {60, 72, 85} and gives
     * 85, together with the trunk text. Any exception is printed and swallowed, so tracking cannot
     * block paging.
     */
    private void trackAnswer(){
        boolean isAnswered = questionViews[currentIndex].canSubmit();
        if(isAnswered){
            QInfoEntity questionInfo = questionInfos.get(currentIndex);
            if(questionInfo != null){
                try {
                    int calScore = 0;
                    String reading_content = "";
                    if(questionInfo.model_id == 13){
                        int[] scores = ((QSpeakView)questionViews[currentIndex]).getUserAnswerArray();
                        if (scores.length > 0) {
                            Arrays.sort(scores);
                            calScore = scores[scores.length - 1];
                            reading_content = questionInfo.getQuestionDetail().trunk.content;
                        }
                    }
                    // The business type and id depend on homework_id: zero or less sends
                    // catalog_id, otherwise homework_id.
                    SensorsEventTracker.endDoExerciseTimer(subjectName,resource.homework_id <= 0 ? "关卡" : "作业",resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id),questionInfo.question_guid, AppConstants.getTemplateName(questionInfo.model_id),reading_content,calScore,questionInfo.answer, questionViews[currentIndex].isRight() ? "正确" : "错误");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            // Toggles the submit overview; opening it first collects answers so the overview shows
            // the current state.
            case R.id.ll_lookup:
                if (lookupView.isSelected())
                {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                    break;
                }
                collectAnswers();
                lookupView.setSelected(true);
                submitView.setVisibility(View.VISIBLE);
                submitView.setData(questionInfos, schema);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Exits only on a second press within 2000 ms; the page timer is then closed with score 0.
     */
    @Override
    public void onBackPressed()
    {
        if (exitPending)
        {
            super.onBackPressed();
            try {
                SensorsEventTracker.endDoExercisePageTimer(subjectName,false,resource.homework_id <= 0 ? "关卡" : "作业",resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id),0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            exitPending = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * QUESTION_NEXT and QUESTION_SUBMIT are acted on only for top-level questions (parentId "-1").
     * On the last page a next event is rewritten to QUESTION_SUBMIT and handled again with the
     * same state data, so it reaches computeScore.
     */
    public void onEventMainThread(final QuestionActionEvent actionEvent)
    {
        switch (actionEvent.action)
        {
            case QUESTION_NEXT:
                QStateEntity state = (QStateEntity) actionEvent.data;
                if (state.parentId.equals("-1"))
                {
                    if (currentIndex < pager.getAdapter().getCount() - 1)
                    {
                        trackAnswer();
                        showQuestion(currentIndex + 1, false, true);
                    }
                    else
                    {
                        actionEvent.action = QuestionActionEvent.Action.QUESTION_SUBMIT;
                        onEventMainThread(actionEvent);
                    }
                }
                break;
            // An out-of-range page is ignored, but the overview is still closed and the toggle
            // reset.
            case QUESTION_GO_PAGE:
                int page = (Integer) actionEvent.data;
                if (page <= pager.getAdapter().getCount() - 1)
                {
                    trackAnswer();
                    showQuestion(page, false, false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_SUBMIT:
                state = (QStateEntity) actionEvent.data;
                if (state.parentId.equals("-1"))
                {
                    computeScore();
                }
                break;
            // Records the guid of the sub-question now shown, keyed by page index; the adapter
            // reads it when it builds that page's view.
            case QUESTION_SUB_NEXT_DONE:
                String question_guid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paper.sub_question_last_index.put(currentIndex, question_guid);
                break;
        }
    }

    /**
     * Each answered item adds degree + 1 to the total, and to the right sum when if_right is 1.
     * Questions with classify 2 and sub-questions are scored through their sub-questions instead
     * of their own answer. Any item that cannot be submitted shows the unfinished dialog and
     * returns without submitting.
     */
    private void computeScore()
    {
        collectAnswers();
        int totalDc = 0;
        int rightDc = 0;
        int i = 0;
        for (int count = questionInfos.size(); i < count; i++)
        {
            QInfoEntity questionInfo = questionInfos.get(i);
            if (questionInfo.classify == 2 && questionInfo.subQuestionList.size() > 0)
            {
                for (int j=0;j<questionInfo.subQuestionList.size();j++){
                    if (questionInfo.subQuestionList.get(j).getUserAnswer().can_submit)
                    {
                        totalDc+=questionInfo.subQuestionList.get(j).getUserAnswer().degree + 1;
                        if (questionInfo.subQuestionList.get(j).getUserAnswer().if_right == 1)
                        {
                            rightDc+=questionInfo.subQuestionList.get(j).getUserAnswer().degree + 1;
                        }
                    }
                    else
                    {
                        showUnfinishedDialog();
                        return;
                    }
                }
            }
            else
            {
                if (questionInfo.getUserAnswer().can_submit)
                {
                    totalDc+=questionInfo.getUserAnswer().degree + 1;
                    if (questionInfo.getUserAnswer().if_right == 1)
                    {
                        rightDc+=questionInfo.getUserAnswer().degree + 1;
                    }
                }
                else
                {
                    showUnfinishedDialog();
                    return;
                }
            }
        }

        // Float division truncated to int. Items of degree 0 right and degree 2 wrong give right 1
        // of total 4, so 25; 2 of 3 gives 66.
        int score = (int) (rightDc * 100.0f / totalDc);
        paper.score = score;
        submitPaper(score);
    }

    /**
     * homework_id 0 sends request 196 with the questions and score × 100 (66 becomes 6600). Any
     * other id sends request 238 with the built result, and nothing is sent when that build
     * returns null.
     */
    private void submitPaper(int score)
    {
        Request request = null;
        if (this.resource.homework_id == 0)
        {
            request = RequestFactory.create(196, this.questionInfos, score * 100, resource.course_type, resource.index, resource.module_id);
        }
        else
        {
            HomeworkCommonResultEntity entity = buildSubmitResult();
            if (entity != null)
            {
                request = RequestFactory.create(238, entity);
            }
        }

        if (request != null)
        {
            // The loading dialog is hidden again by onRequestResult or onRequestError.
            showLoadingDialog();
            execute(request, this);
        }
    }

    /**
     * Fills three parallel lists, one entry per answered item, so index k in if_right,
     * question_guids and remark refers to the same item. A null answer or a JSON failure shows a
     * toast and returns null, which cancels submission.
     */
    private HomeworkCommonResultEntity buildSubmitResult()
    {
        HomeworkCommonResultEntity entity = new HomeworkCommonResultEntity();
        entity.remark = new ArrayList<>();
        entity.if_right = new ArrayList<>();
        entity.question_guids = new ArrayList<>();

        for (int i = 0; i < questionInfos.size(); i++)
        {
            try
            {
                QInfoEntity questionInfo = questionInfos.get(i);
                if (questionInfo.classify == 2 && questionInfo.subQuestionList != null && !questionInfo.subQuestionList.isEmpty())
                {
                    for (int j = 0; j < questionInfo.subQuestionList.size(); j++)
                    {
                        QUserAnswerEntity useAnswer = questionInfo.subQuestionList.get(j).getUserAnswer();
                        if (useAnswer.answer == null)
                        {
                            toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                            return null;
                        }
                        entity.if_right.add(useAnswer.if_right);
                        entity.question_guids.add(useAnswer.question_guid);
                        entity.remark.add(JsonHp.toJson(useAnswer));
                    }
                }
                else
                {
                    QUserAnswerEntity useAnswer = questionInfo.getUserAnswer();
                    if (useAnswer.answer == null)
                    {
                        toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                        return null;
                    }
                    entity.if_right.add(useAnswer.if_right);
                    entity.question_guids.add(useAnswer.question_guid);
                    entity.remark.add(JsonHp.toJson(useAnswer));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                return null;
            }
        }
        // Uses paper.score set just before by computeScore, scaled by 100 like the other request.
        resource.score = paper.score * 100;
        entity.homeworkItemType = resource.homework_item_type;
        // Pausing first freezes the timer so spend_time matches the submitted result.
        timer.pause();
        resource.spend_time = timer.getSpendTime();
        entity.entity = resource;
        return entity;
    }

    /**
     * The dialog cannot be cancelled. Confirming clicks the lookup toggle when it is visible,
     * which opens the overview if it was closed (and closes it if open).
     */
    private void showUnfinishedDialog()
    {
        dialog = new MessageDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("还有题目未完成，不能提交结果.");
        dialog.setPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                dialog.dismiss();
                if (lookupView.getVisibility() == View.VISIBLE)
                {
                    lookupView.performClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Views are cached in questionViews, so a page the pager destroyed and re-instantiates reuses
     * the same view and keeps its answer; destroyItem only detaches it.
     */
    private class QuestionPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            QStateEntity state = new QStateEntity();
            state.questionSchema = schema;
            if (position == questionInfos.size() - 1)
            {
                state.isLast = true;
            }
            else
            {
                state.isLast = false;
            }

            if (questionViews[position] == null)
            {
                QInfoEntity questionInfo = questionInfos.get(position);
                // The resource's oral coefficient is copied onto the question before its view is
                // built.
                questionInfo.oral_coefficient = resource.oral_coefficient;
                QuestionView questionView = QuestionHelper.createQuestionView(context, questionInfo, state);
                // Restores any answer already stored on the question into the new view.
                questionView.restoreUserAnswer(questionInfo.getUserAnswer());
                questionViews[position] = questionView;
                if (currentIndex == position)
                {
                    questionView.onSelected();
                }
                // Reopens the sub-question recorded by QUESTION_SUB_NEXT_DONE for this page, when
                // there is one.
                if (paper.sub_question_last_index != null && !TextUtils.isEmpty(paper.sub_question_last_index.get(position)))
                {
                    questionView.showSubQuestion(paper.sub_question_last_index.get(position));
                }
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the view itself, so the page key and the view are the same
            // object.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return questionViews.length;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        timer.pause();
    }

    /**
     * Audio is paused when the screen stops. onResume resumes it only if it is still paused, so
     * audio stopped by a page change is not restarted.
     */
    @Override
    public void onStop() {
        super.onStop();
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(AudioPlayer.getInstance().getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED){
           AudioPlayer.getInstance().resume();
        }

        timer.resume();
    }

    /**
     * Frees the shared player, the sound pool, the EventBus registration and the timer.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        soundPool.release();
        EventBus.getDefault().unregister(this);
        timer.stop();
    }

    /**
     * Keeps the larger of the new and stored gold, e.g. stored 5 and new 3 keep 5. It closes the
     * page timer with the paper score, grades it for the score screen, opens that screen and
     * finishes.
     */
    private void finishWithScore(int gold)
    {
        resource.get_gold = Math.max(gold, resource.get_gold);
        try {
            SensorsEventTracker.endDoExercisePageTimer(subjectName,false,resource.homework_id <= 0 ? "关卡" : "作业",resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id),paper.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int level = ScoreGrader.scoreLevel(paper.score, ScoreGrader.PracticeType.Emigrated);
        CourseQuestionScoreActivity.start(this, resource, level, paper.score, gold);
        finish();
    }

    /**
     * Confirming posts a CourseEvent with the resource before finishing, so listeners get the
     * submitted resource.
     */
    private void showSubmitSuccess()
    {
        final MessageDialog successDialog = new MessageDialog(this);
        successDialog.setMessage("恭喜你，" + this.resource.title + "作业已提交成功！");
        successDialog.setCancelable(false);
        successDialog.setPositiveButton("确定", new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                EventBus.getDefault().post(new CourseEvent(resource));
                successDialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        successDialog.show();
    }

    /**
     * Request 196 opens the score screen with the returned gold, or 0 when no data came back;
     * request 238 shows the success dialog. On failure, code 2 posts a CheckEvent and finishes;
     * every failure hides the loading dialog and shows the server message.
     */
    @Override
    public void onRequestResult(Request request, Response response)
    {
        if (response.isSuccess())
        {
            switch (request.getRequestCode())
            {
                case 196:
                    hideLoadingDialog();
                    CourseGoldEntity goldEntity = (CourseGoldEntity) response.getData();
                    finishWithScore(goldEntity != null ? goldEntity.gold : 0);
                    break;
                case 238:
                    showSubmitSuccess();
                    hideLoadingDialog();
                    break;
            }
        }
        else
        {
            if (response.getCode() == 2)
            {
                EventBus.getDefault().post(new CheckEvent());
                finish();
            }
            hideLoadingDialog();
            toast(response.getMessage());
        }

    }

    /**
     * Transport errors only hide the loading dialog and show the error, so the user stays on the
     * exam and can submit again.
     */
    @Override
    public void onRequestError(Request request, String error)
    {
        hideLoadingDialog();
        toast(error);
    }
}
