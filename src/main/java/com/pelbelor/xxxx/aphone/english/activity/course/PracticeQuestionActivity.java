/*
 * Runs a practice session over a course resource's question list. Each question is one page of a
 * pager that cannot be swiped. Checking an answer shows a result panel with a right or wrong
 * sound, and moving past the last page scores and submits the whole set. Control arrives as
 * question-view events handled on the main thread (check, next, sub-next, submit); these move
 * currentIndex through goToPage and record the last sub-question of each page in the shared paper.
 * On submission, each created view's answer is first copied into its question entity, then a
 * weighted percentage is computed and one of two requests is sent, depending on the resource's
 * homework id.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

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
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.ScoreGrader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 练习做题显示
 */
public class PracticeQuestionActivity extends BaseActivity implements
        RequestCallback {
    /**
     * Clicks on this button are routed to this activity's onClick, which finishes the activity for
     * this id.
     */
    @ViewInject(R.id.tv_back)
    ImageButton backButton;

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;

    @ViewInject(R.id.vp_pager)
    QViewPager pager;

    @ViewInject(R.id.question_result_view)
    QResultView resultView;

    /**
     * One view per question, created on demand by the pager adapter and then cached; slots stay
     * null for pages never instantiated, which is why collectAnswers and goToPage skip null
     * entries. Its length is the pager's page count.
     */
    private QuestionView[] questionViews = null;

    /**
     * Filled from the resource in initComponentValue; index i here matches questionViews[i] and
     * pager position i.
     */
    private List<QInfoEntity> questionInfos = new ArrayList<QInfoEntity>();

    private int currentIndex;

    /**
     * Handed to every created question view through QStateEntity.
     */
    private QSchema schema = QSchema.Schema_Practise;

    /**
     * Set true when the checked answer belongs to the final sub-question or to a question without
     * sub-questions, and reset on QUESTION_NEXT.
     */
    private boolean lastSubQuestion;
    private SoundPool soundPool;
    /**
     * Ids returned by SoundPool.load and passed to playSound.
     */
    private int rightSoundId;
    private int wrongSoundId;
    private int completeSoundId;
    public static final String EXTRA_ANSWER = "ANSWER";
    /**
     * Shared session state: last page index, the last sub-question guid per page, and the final
     * score.
     */
    public PaperEntity paper;
    /**
     * Percentage from submitPaper, passed on to the score screen and analytics.
     */
    private int score;
    private CourseResourceEntity resource;
    /**
     * Started once in initComponentValue, paused in onPause and before its time is read for
     * submission, resumed in onResume.
     */
    private StudyTimer timer = new StudyTimer();

    /**
     * Analytics label; a fixed default is used when subject_id is zero or negative.
     */
    private String subjectName;

    /**
     * Opens nothing when the resource has no questions and shows a toast instead; otherwise the
     * resource travels as a Serializable extra under "RESOURCE", which initComponentValue reads
     * back.
     */
    public static void start(Activity activity, CourseResourceEntity resource) {
        if (resource.qInfoEntities == null || resource.qInfoEntities.size() == 0) {
            CommonUtils.showToast(activity, "没有找到题目，请重试");
            return;
        }
        Intent intent = new Intent(activity, PracticeQuestionActivity.class);
        intent.putExtra("RESOURCE", resource);
        activity.startActivity(intent);
    }

    /**
     * Registering on the default event bus lets question views reach onEventMainThread; injection
     * must run before initComponentEvent and initComponentValue because both use injected fields.
     * onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_question_activity);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        // Fires for every page selection, including ones set through setCurrentItem; it stops
        // playing audio and passes fromPager true so goToPage does not set the pager item again.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                AudioPlayer.getInstance().stop();
                goToPage(arg0, true, false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        if (resource != null && resource.qInfoEntities != null) {
            questionInfos.addAll(resource.qInfoEntities);
        }
        if (resource != null) {
            // Evaluated once here so every later analytics call reuses the same label.
            subjectName = resource.subject_id <= 0 ? "英语" : AppConstants.getSubjectName(resource.subject_id);
        }

        // 设置进度为0
        progressBar.setMax(questionInfos.size());
        progressBar.setProgress(0);

        paper = new PaperEntity(ReadingTaskType.fromLegacyCode(resource.course_type), resource.module_id, 0);
        SensorsEventTracker.startDoExercisePageTimer();

        resultView.setVisibility(View.GONE);
        // Sized before the adapter is attached, because the adapter's getCount returns this
        // array's length.
        questionViews = new QuestionView[questionInfos.size()];
        pager.setAdapter(new QuestionPagerAdapter());
        // With swiping off, pages change only through goToPage, driven by QUESTION_NEXT.
        pager.setCanScroll(false);
        // currentIndex is already 0, so pageChanged is false and onPageShown is not called here;
        // instantiateItem calls it instead when it creates the view at currentIndex.
        this.goToPage(0, true, false);
        // Up to 10 simultaneous streams on the system stream; the three clips are loaded once and
        // reused for every result.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);

        timer.start();
    }

    /**
     * 跳转到下一页
     * <p/>
     * 题目的递进方式有两种，提交可以直接跳，因为完整的一部分题目提交之后才会显示下一部分
     * 其他的题目由于有【下一题】，所以有两种方式，一种是直接跳上去，一种是点下一题，所以
     * 直接跳转的时候需要获取当前对象的答案，留在内存中
     *
     * @param index         the index
     * @param fromPager     是否由ViewPager跳转过来，如果是则无需做Page跳转操作
     * @param smoothScroll  是否平滑过渡
     */
    private void goToPage(int index, boolean fromPager, boolean smoothScroll) {

        // Starts the per-question analytics timer on every page change; showResult ends it.
        SensorsEventTracker.startDoExerciseTimer();

        boolean pageChanged = currentIndex != index;
        // 判断是否越界，如果越界则返回到最后一页
        if (index >= questionInfos.size()) {
            // Clamps an index past the end, e.g. with 5 questions an index of 7 becomes 4.
            index = questionInfos.size() - 1;
        }
        resultView.setVisibility(View.GONE);
        currentIndex = index;
        paper.last_question_index = currentIndex;
        // 设置进度为index
        progressBar.setProgress(index + 1);
        // 完成一页
        if (this.progressBar.getProgress() == this.progressBar.getMax()) {
            // Progress is index + 1, so landing on the last page (index 4 of 5 gives progress 5 =
            // max) swaps in the completed drawable; this class never swaps it back.
            this.progressBar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.question_practise_progress_bg3));
        }

        // Skipped when the page listener is the caller, since the pager already shows that page.
        if (!fromPager) {
            if (smoothScroll) {
                pager.setCurrentItem(index, true);
            } else {
                pager.setCurrentItem(index, false);
            }
        }

        // A null view means the page is not created yet; instantiateItem then calls onPageShown
        // itself.
        if (pageChanged && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onPageShown();
        }
    }

    /**
     * 收集答案
     */
    private void collectAnswers() {
        // For each created view, copies the answer string, submit flag, degree and right flag into
        // the question's QUserAnswerEntity and stores it back; questions whose view was never
        // created keep their existing answer entity.
        for (int i = 0; i < questionInfos.size(); i++) {
            if (questionViews[i] != null) {
                questionViews[i].getUserAnswerString();
                QUserAnswerEntity answerEntity = questionInfos.get(i).getUserAnswer();
                answerEntity.answer = questionViews[i].getUserAnswerString();
                answerEntity.can_submit = questionViews[i].canSubmit();
                answerEntity.degree = questionViews[i].getDegree();
                answerEntity.if_right = questionViews[i].isRight() ? 1 : 0;

                questionInfos.get(i).setUserAnswer(answerEntity);
            }
        }
    }

    /**
     * 显示检查结果，播放对错提示音并上报答题数据
     *
     * @param currentIndex 题目下标
     */
    private void showResult(int currentIndex) {
        // The result panel is bound to the view's current sub-question view, and the sound depends
        // on whether the whole question view reports right.
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setResultData(questionViews[currentIndex].getCurrentSubQuestionView(), this, paper);
            //检查正确与否播放相应声音
            playSound(questionViews[currentIndex].isRight() ? rightSoundId : wrongSoundId);
            resultView.show();

            QInfoEntity question = questionInfos.get(currentIndex);
            if (question != null) {
                try {
                    int evaluationScore = 0;
                    String path = "";
                    // For model_id 13 the view is treated as a QSpeakView whose answer array holds
                    // scores; sorting ascending and taking the last gives the maximum, e.g. [60,
                    // 85, 72] gives 85. An empty array leaves score 0 and an empty path.
                    if (question.model_id == 13) {
                        QSpeakView qSpeakView = (QSpeakView) questionViews[currentIndex];
                        int[] scores = qSpeakView.getUserAnswerArray();
                        if (scores.length > 0) {
                            // 取评测分数最大的那个
                            Arrays.sort(scores);
                            path = question.getQuestionDetail().trunk.content;
                            evaluationScore = scores[scores.length - 1];
                        }
                    }

                    // Reported as homework with homework_id when that id is positive, otherwise as
                    // a level with catalog_id. Any exception is printed and swallowed, so the
                    // already shown result stays on screen.
                    if (resource != null) {
                        SensorsEventTracker.endDoExerciseTimer(subjectName, resource.homework_id <= 0 ? "关卡" : "作业",
                                resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id),
                                question.question_guid, AppConstants.getTemplateName(question.model_id),
                                path, evaluationScore, question.answer,
                                questionViews[currentIndex].isRight() ? "正确" : "错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loop count 0 plays the clip once; rate 1 is normal speed.
     */
    private void playSound(int sound) {
        // 左右声道 优先级 循环次数 播放速率
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }

    /**
     * Only the back button is handled; the analytics click call runs after the switch for every
     * click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * True for 2000 ms after a first back press.
     */
    private boolean exitPending;

    @Override
    public void onBackPressed() {
        // A first press only shows a toast and arms exitPending; a second press within 2000 ms
        // leaves through super and reports the page timer as not completed with score 0.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
            if (resource != null) {
                SensorsEventTracker.endDoExercisePageTimer(subjectName, false, resource.homework_id <= 0 ? "关卡" : "作业",
                        resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id), 0);
            }
        }
    }

    /**
     * 消息处理函数（运行在main线程中）
     *
     * @param action 消息内容
     */
    public void onEventMainThread(QuestionActionEvent action) {
        // On pages with sub-questions, the checked sub-question's position decides what is saved.
        // E.g. with 3 sub-questions, checking index 0 stores the guid of index 1 so a restore
        // resumes at the next one; checking index 2 sets lastSubQuestion; an index of -1 changes
        // nothing.
        switch (action.action) {
            case QUESTION_CHECK_ANSWER:
                if (questionInfos.get(currentIndex).subQuestionList != null
                        && questionInfos.get(currentIndex).subQuestionList.size() != 0) {
                    QInfoEntity questionInfoEntity = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
                    int qInfoIndex = questionInfos.get(currentIndex).subQuestionList.indexOf(questionInfoEntity);
                    if (qInfoIndex < questionInfos.get(currentIndex).subQuestionList.size() - 1 && qInfoIndex != -1) {
                        String guid = questionInfos.get(currentIndex).subQuestionList.get(qInfoIndex + 1).question_guid;
                        paper.sub_question_last_index.put(currentIndex, guid);
                    } else if (qInfoIndex == questionInfos.get(currentIndex).subQuestionList.size() - 1){
                        lastSubQuestion = true;
                    }
                } else {
                    lastSubQuestion = true;
                }

                showResult(currentIndex);
                break;
            case QUESTION_NEXT:
                // Only events whose state has parentId "-1" advance the page. On the last page the
                // same event object is re-dispatched as QUESTION_SUBMIT, so its data still passes
                // that check.
                if (((QStateEntity) action.data).parentId.equals("-1")) {
                    lastSubQuestion = false;
                    if (currentIndex < pager.getAdapter().getCount() - 1) {
                        goToPage(currentIndex + 1, false, true);
                    } else {
                        //提交
                        action.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(action);
                    }
                }
                break;
            case QUESTION_SUBMIT:
                if (((QStateEntity) action.data).parentId.equals("-1")) {
                    // 提交整个试卷
                    submitPaper();
                }
                break;
            // Hides the result panel and records the guid of the sub-question now shown for this
            // page, which instantiateItem later passes to restoreSubQuestion.
            case QUESTION_SUB_NEXT_DONE:
                resultView.setVisibility(View.GONE);

                //记录下当前模块，子模块下标
                String lastGUID = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paper.sub_question_last_index.put(currentIndex, lastGUID);
                break;
        }
    }

    /**
     * Keeps the larger of the server's suggested gold and the stored gold, e.g. sugGold 3 with
     * get_gold 5 keeps 5. It then opens the score screen with a graded level and closes this one.
     */
    private void finishWithScore(int sugGold) {
        resource.get_gold = Math.max(sugGold, resource.get_gold);

        if (resource != null) {
            SensorsEventTracker.endDoExercisePageTimer(subjectName, true, resource.homework_id <= 0 ? "关卡" : "作业",
                    resource.homework_id <= 0 ? String.valueOf(resource.catalog_id) : String.valueOf(resource.homework_id),
                    score);
        }
        CourseQuestionScoreActivity.start(this, resource, ScoreGrader.scoreLevel(score, ScoreGrader.PracticeType.Emigrated), score, sugGold);
        finish();
    }

    /**
     * 提交整个试卷
     */
    private void submitPaper() {
        // collectAnswers must run first so the entities hold the views' answers. Each scored item
        // weighs degree + 1, so with one degree-0 right item and one degree-2 wrong item, max is
        // 4, total is 1, and the score is 25. Float division then truncation turns 2 of 3 into 66.
        collectAnswers();
        int maxTotalScore = 0;
        int totalScore = 0;
        for (int i = 0; i < this.questionInfos.size(); i++) {
            QInfoEntity entity = questionInfos.get(i);
            // For classify 2 with sub-questions, each sub-question is scored on its own and the
            // parent's own answer is not counted.
            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                // 处理复合题
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    entity.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    maxTotalScore += entity.subQuestionList.get(j)
                            .getUserAnswer().degree + 1;
                    if (entity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        totalScore += entity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    }
                }
            } else {
                entity.getUserAnswer().can_submit = true;
                maxTotalScore += entity.getUserAnswer().degree + 1;
                if (entity.getUserAnswer().if_right == 1) {
                    totalScore += entity.getUserAnswer().degree + 1;
                }
            }
        }

        // 当前分数
        int currentScore = (int) (totalScore * 100.0F / maxTotalScore);
        paper.score = currentScore;
        score = currentScore;

        // 提交答案
        requestSubmit(currentScore);
    }

    /**
     * A homework_id of 0 sends request type 196 with the question list and the score times 100 (25
     * becomes 2500); any other id sends type 238 with the built result. When buildSubmitResult
     * returns null, nothing is sent and no loading dialog appears.
     */
    private void requestSubmit(int score) {
        Request request = null;
        if (resource.homework_id == 0) {
            request = RequestFactory.createRequest(196, questionInfos, score * 100, resource.course_type, resource.index, resource.module_id);
        } else {
            HomeworkCommonResultEntity result = buildSubmitResult();
            if (result != null) {
                request = RequestFactory.createRequest(238, result);
            }
        }
        if (request != null) {
            showLoadingDialog();
            execute(request, this);
        }
    }

    /**
     * Builds three parallel lists with one entry per question or sub-question, in order: right
     * flag, guid, and the answer as JSON. A null answer or a JSON failure shows a toast and
     * returns null, abandoning the whole submission.
     */
    private HomeworkCommonResultEntity buildSubmitResult() {
        HomeworkCommonResultEntity mPostResultEntity = new HomeworkCommonResultEntity();

        mPostResultEntity.remark = new ArrayList<String>();
        mPostResultEntity.if_right = new ArrayList<Integer>();
        mPostResultEntity.question_guids = new ArrayList<String>();

        for (int i = 0; i < questionInfos.size(); i++) {
            try {
                QInfoEntity question = questionInfos.get(i);

                if (question.classify == 2 && question.subQuestionList != null && !question.subQuestionList.isEmpty()) {
                    // 处理复合题
                    for (int j = 0; j < question.subQuestionList.size(); j++) {

                        QUserAnswerEntity userAnswer = question.subQuestionList.get(j).getUserAnswer();

                        if (userAnswer.answer == null) {
                            toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                            return null;
                        } else {
                            mPostResultEntity.if_right.add(userAnswer.if_right);
                            mPostResultEntity.question_guids.add(userAnswer.question_guid);
                            mPostResultEntity.remark.add(JsonHp.toJson(userAnswer));
                        }
                    }
                } else {
                    QUserAnswerEntity userAnswer = question.getUserAnswer();
                    if (userAnswer.answer != null) {
                        mPostResultEntity.if_right.add(userAnswer.if_right);
                        mPostResultEntity.question_guids.add(userAnswer.question_guid);
                        mPostResultEntity.remark.add(JsonHp.toJson(userAnswer));
                    } else {
                        toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toast("哎呀，答案数据不小心丢掉了，请重新做一遍吧");
                return null;
            }
        }

        resource.score = paper.score * 100;
        mPostResultEntity.homeworkItemType = resource.homework_item_type;
        // Pausing before reading makes spend_time cover only active time up to submission.
        timer.pause();
        resource.spend_time = timer.getSpendTime();
        mPostResultEntity.entity = resource;
        return mPostResultEntity;
    }

    /**
     * Pairs with timer.resume in onResume so time in the background is not counted.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.resume();
    }

    /**
     * Releases the sound pool and the shared audio player, leaves the event bus and stops the
     * study timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
        timer.stop();

    }

    /**
     * The dialog cannot be cancelled, so the user must press the button, which posts a CourseEvent
     * carrying the resource before finishing.
     */
    private void showSubmitSuccess() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("恭喜你，" + resource.title + "作业已提交成功！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                EventBus.getDefault().post(new CourseEvent(resource));
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        dialog.show();
    }

    /**
     * On success, type 196 finishes with the returned gold (0 when no data) and type 238 shows the
     * success dialog. On failure, error code 2 posts a CheckEvent and finishes; every failure
     * hides the loading dialog and toasts the message.
     */
    @Override
    public void onRequestResult(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 196:
                    hideLoadingDialog();
                    CourseGoldEntity g = (CourseGoldEntity) response.getData();
                    finishWithScore(g != null ? g.gold : 0);
                    break;
                case 238:
                    hideLoadingDialog();
                    showSubmitSuccess();
                    break;
            }
        } else {
            if(response.getErrorCode() == 2){
                EventBus.getDefault().post(new CheckEvent());
                finish();
            }
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    /**
     * Transport failures only hide the loading dialog and toast, leaving the activity open so
     * submission can be tried again.
     */
    @Override
    public void onRequestError(Request request, String exceptionMessage) {
        hideLoadingDialog();
        toast(exceptionMessage);
    }


    private class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionViews.length;
        }

        /**
         * instantiateItem returns the page view itself as its key, so plain equality matches a
         * view to its key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each view is built once and cached; destroyItem only detaches it, so later calls re-add
         * the same view with its answers intact. The resource's oral_coefficient is copied onto
         * the question before creation, isLast marks the final position, and the saved
         * sub-question guid for this position is restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = schema;
            stateEntity.isLast = position == questionInfos.size() - 1;
            if (questionViews[position] == null) {
                QInfoEntity quest = questionInfos.get(position);
                quest.oral_coefficient = resource.oral_coefficient;
                questionViews[position] = QuestionHelper
                        .createQuestionView(context, quest, stateEntity);
                questionViews[position].setUserAnswer(quest.getUserAnswer());
                if (currentIndex == position) {
                    questionViews[position].onPageShown();
                }
                questionViews[position].restoreSubQuestion(paper.sub_question_last_index.get(position));
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }
}
