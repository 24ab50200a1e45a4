/*
 * Runs a paged quiz over the questions carried in a course resource, then scores and uploads the
 * result. The static starter passes the resource in the intent, and setup builds a paper record
 * and a pager whose adapter creates each question view on first display and caches it in an array.
 * Paging, next, jump and submit requests arrive as EventBus question events and go through
 * goToPage, which keeps the current index, the page counters and the paper record in step.
 * Submitting first copies answers out of the cached views, then sends one of two requests
 * depending on the resource's homework id; the callback either opens the score screen or closes.
 */
package com.pelbelor.fep.aphone.activity.course;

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

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.question.QSubmitView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.StarCalculator;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * @类名 ExamQuestionActivity
 * @功能 押题做题
 */
public class ExamQuestionActivity extends BaseActivity implements RequestCallback {
    /**
     * Progress record for this run. Page switching writes the last question index into it,
     * sub-question navigation stores a position per page, and submission stores the percentage
     * score. It is built in initComponentValue from the resource's course type and module id.
     */
    public PaperEntity paperEntity;

    @ViewInject(R.id.tv_back)
    private View backView;        // 退回
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.ll_lookup)
    private View lookupView;

    // 题目容器
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject(R.id.vp_pager)
    private QViewPager questionPager;
    @ViewInject(R.id.question_submit_view)
    private QSubmitView submitView;

    @ViewInject(R.id.rl_exam)
    private RelativeLayout examLayout;

    /**
     * Fixed schema handed to every question view and to the result panel.
     */
    private QSchema questionSchema = QSchema.Schema_Exam;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * leaves.
     */
    private boolean backPressed;

    /**
     * One slot per question, filled lazily by the pager adapter. Null entries are pages never
     * built, and saveAnswers skips them.
     */
    private QuestionView[] questionViews = null;
    private List<QInfoEntity> questionInfos = new ArrayList<>();
    private CourseResourceEntity resource;

    private ConfirmDialog confirmDialog;
    /**
     * Index of the page now shown; goToPage is the only writer.
     */
    private int currentIndex;

    // 音效
    private SoundPool soundPool;
    private int soundId;

    /**
     * 开始押题做题
     *
     * @param entity 副本实体
     */
    public static void start(Activity context, CourseResourceEntity entity) {
        // Refuses to open with a null or empty question list and shows a toast instead, so the
        // quiz screen always has at least one page.
        if (entity.qInfoEntities == null || entity.qInfoEntities.size() == 0) {
            ObjectUtils.showToast(context, "\u6ca1\u6709\u627e\u5230\u9898\u76ee\uff0c\u8bf7\u91cd\u8bd5");
            return;
        }

        Intent intent = new Intent(context, ExamQuestionActivity.class);
        // The resource travels as a Serializable extra under "RESOURCE", which initComponentValue
        // reads back.
        intent.putExtra("RESOURCE", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question_activity);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Injection must run before the two init calls, because both use the annotated view
        // fields.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        lookupView.setOnClickListener(this);
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int leftIndex, float percent, int offset) {

            }

            @Override
            public void onPageSelected(int component) {
                AudioPlayer.getInstance().reset();
                // hasSet is true because the pager has already moved, so goToPage must not call
                // setCurrentItem again. The shared audio player is reset first so that a clip from
                // the previous page stops.
                goToPage(component, true, false);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void initComponentValue() {
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        if (resource != null) {
            if (resource.qInfoEntities != null) {
                questionInfos.addAll(resource.qInfoEntities);
            }
            // paperEntity has to exist before the goToPage call below, which writes the current
            // index into it.
            paperEntity = new PaperEntity(PaperType.fromCourseType(resource.course_type), resource.module_id, 0);
            titleView.setText(resource.title);
        }
        // 初始化试卷
        questionViews = new QuestionView[questionInfos.size()];
        submitView.setVisibility(View.GONE);

        // 初始化题目切换
        questionPager.setAdapter(new ExamPagerAdapter());
        // currentIndex starts at 0, so this call loads nothing. The first view's onShow comes from
        // instantiateItem when the adapter builds page 0.
        goToPage(0, false, false);
        // 放个可以播放音效
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.lesson_complete, 1);

        setupLayout();
    }

    private void setupLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Places the added layout two thirds of the way down the screen; on a display 1920 pixels
        // high the top margin is 1280.
        params.topMargin = getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
        LayoutHelper.addToLayout(this,examLayout, params);
    }

    private void goToPage(int index, boolean hasSet, boolean hasAnim) {
        // Compared before clamping, so a jump to the page already showing does not run onShow
        // again.
        boolean needLoad = (index != currentIndex);
        // Clamps past-the-end requests to the last page; with 5 questions, index 7 becomes 4.
        if (index >= questionInfos.size()) {
            index = questionInfos.size() - 1;
        }

        currentIndex = index;
        paperEntity.last_question_index = currentIndex;
        // With only one question there is nothing to browse, so the result-lookup button is
        // hidden.
        if (questionInfos.size() <= 1) {
            lookupView.setVisibility(View.GONE);
        }

        // The counter is 1-based: page index 2 of 5 shows "3" and "/5".
        currentPageView.setText("" + (currentIndex + 1));
        totalPageView.setText("/" + questionInfos.size());
        // Skipped when the pager already shows the page, as in onPageSelected. Otherwise hasAnim
        // chooses between a smooth scroll and a jump.
        if (!hasSet) {
            if (hasAnim) {
                questionPager.setCurrentItem(index, true);
            } else {
                questionPager.setCurrentItem(index, false);
            }
        }
        if (needLoad && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onShow();
        }
    }

    // 存储结果
    private void saveAnswers() {
        // Copies each built view's answer text, submit readiness, degree and correctness into that
        // question's answer entity. Pages never built keep whatever answer entity they already
        // had.
        for (int i = 0; i < questionInfos.size(); i++) {
            if (questionViews[i] != null) {
                QUserAnswerEntity answerEntity = questionInfos.get(i).getUserAnswer();
                answerEntity.answer = questionViews[i].getUserAnswerString();
                answerEntity.can_submit = questionViews[i].canSubmit();
                answerEntity.degree = questionViews[i].getDegree();
                // Stored as 1 or 0 because submitPaper and the homework upload compare and send
                // the integer.
                answerEntity.if_right = questionViews[i].isRight() ? 1 : 0;
                questionInfos.get(i).setUserAnswer(answerEntity);
            }
        }
    }


    private void playSound(int id) {
        soundPool.play(id, 1, 1, 0, 0, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_lookup: // 查看结果
                // The selected state mirrors whether the result panel is open, so the button
                // toggles the panel.
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    // Answers are saved before the panel is filled, so the panel reflects what is
                    // currently entered in the views.
                    saveAnswers();
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setQuestions(questionInfos, questionSchema);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the exit and schedules the disarm; the handler comes from the
        // base activity.
        if (backPressed == false) {
            backPressed = true;
            Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u505a\u9898", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000L);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * EventBus calls this on the main thread for every posted QuestionEvent, while the activity is
     * registered between onCreate and onDestroy.
     */
    public void onEventMainThread(QuestionEvent event) {
        switch (event.type) {
            case QUESTION_NEXT:
                QStateEntity stateEntity = (QStateEntity) event.data;
                // Only top-level questions, with parentId "-1", move the pager; sub-question
                // events are left to their question view.
                if (stateEntity.parentId.equals("-1")) {
                    if (currentIndex < questionPager.getAdapter().getCount() - 1) {
                        goToPage(currentIndex + 1, false, true);
                    } else {
                        // On the last page, next becomes submit. The same event object is retyped
                        // and dispatched again, so it reaches the QUESTION_SUBMIT branch with the
                        // same state data.
                        event.type = QuestionEvent.QuestionEventType.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                // 跳到对应的题目
                int toIndex = (Integer) event.data;
                // Only the upper bound is checked. The jump also closes the result panel and
                // deselects the lookup button so that the chosen question is visible.
                if (toIndex <= questionPager.getAdapter().getCount() - 1) {
                    goToPage(toIndex, false, false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_SUBMIT:
                QStateEntity stateEntity1 = (QStateEntity) event.data;
                if (stateEntity1.parentId.equals("-1")) {
                    submitPaper();
                }
                break;
            case QUESTION_SUB_NEXT_DONE:// 子题目滑动到了当前位置
                // Records the guid of the sub-question now shown on this page, so instantiateItem
                // can return to it when the page is built.
                String guid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paperEntity.sub_question_last_index.put(currentIndex, guid);
                break;
            default:
                break;
        }
    }

    // 提交试卷
    private void submitPaper() {
        // Each answer is weighted by degree + 1. Compound questions (classify 2 with
        // sub-questions) are scored per sub-question and all others as one item. The first answer
        // that cannot be submitted aborts with the unfinished dialog and sends nothing. Example:
        // degrees 0 and 2 with only the first right give score 1 and total 4.
        saveAnswers();
        int score = 0;
        int total = 0;

        for (int i = 0; i < questionInfos.size(); i++) {
            QInfoEntity entity = questionInfos.get(i);
            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    if (!entity.subQuestionList.get(j).getUserAnswer().can_submit) {
                        showUnfinishedDialog();
                        return;
                    }
                    total += (entity.subQuestionList.get(j).getUserAnswer().degree + 1);
                    if (entity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        score += (entity.subQuestionList.get(j).getUserAnswer().degree + 1);
                    }
                }
            } else {
                if (!entity.getUserAnswer().can_submit) {
                    showUnfinishedDialog();
                    return;
                }

                total += (entity.getUserAnswer().degree + 1);
                if (entity.getUserAnswer().if_right == 1) {
                    score += (entity.getUserAnswer().degree + 1);
                }
            }
        }

        // Integer percentage, truncated: a score of 1 out of 4 gives 25, and 2 out of 3 gives 66.
        int rate = (int) (score * 100.0f / total);
        paperEntity.score = rate;
        submitResult(rate);
    }

    private void submitResult(int score) {
        Request request;
        // A homework id of 0 sends request type 196 with the whole question list and the score
        // scaled by 100, so 25 becomes 2500. Any other id sends the per-question results as
        // request type 238.
        if (resource.homework_id == 0) {
            request = RequestFactory.create(196, questionInfos, score * 100, resource.course_type, resource.index, resource.module_id);
        } else {
            HomeworkCommonResultEntity resultEntity = new HomeworkCommonResultEntity();

            // Three parallel arrays, one entry per top-level question, indexed the same way as
            // questionInfos.
            resultEntity.question_guids = new String[questionInfos.size()];
            resultEntity.if_right = new int[questionInfos.size()];
            resultEntity.remark = new String[questionInfos.size()];

            for (int i = 0; i < questionInfos.size(); i++) {
                resultEntity.question_guids[i] = questionInfos.get(i).question_guid;
                resultEntity.if_right[i] = questionInfos.get(i).getUserAnswer().if_right;
                try {
                    // The remark is the answer entity as JSON. If serialising fails, that entry
                    // stays null and the upload still goes ahead.
                    resultEntity.remark[i] = JsonHp.toJson(questionInfos.get(i).getUserAnswer());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            resource.score = paperEntity.score;
            resultEntity.entity = resource;

            request = RequestFactory.create(238, resultEntity);
        }

        // Shows the loading dialog; onSuccess and onFailure both hide it.
        executeWithLoading(request, this);
    }

    private void showUnfinishedDialog() {
        confirmDialog = new ConfirmDialog(this);
        // The dialog cannot be cancelled, so the user has to press the button, which also flips
        // the result panel when the lookup button is shown.
        confirmDialog.setCancelable(false);
        confirmDialog.setMessage("\u8fd8\u6709\u9898\u76ee\u672a\u5b8c\u6210\uff0c\u4e0d\u80fd\u63d0\u4ea4\u7ed3\u679c.");
        confirmDialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (lookupView.getVisibility() == View.VISIBLE) {
                    lookupView.performClick();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the shared audio player while the screen is hidden; onResume resumes it only if
        // the player is in the paused state.
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AudioPlayer.getInstance().getState() == MediaPlayerManager.MediaState.MEDIA_PAUSED) {
            AudioPlayer.getInstance().resume();
        }
    }

    // 提交做题统计
    private void reportStatistics() {
        // Maps the paper type to a statistics code that is sent with the business id.
        // Homework_Words reports 2, the other three listed types report 1, and any other type
        // reports nothing.
        switch (paperEntity.paper_type) {
            case Homework_Exercise:
                Statistics.report(1, paperEntity.business_id);
                break;
            case Homework_Words:
                Statistics.report(2, paperEntity.business_id);
                break;
            case Unit_Words:
                Statistics.report(1, paperEntity.business_id);
                break;
            case Unit_Paper:
                Statistics.report(1, paperEntity.business_id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, the sound pool and the EventBus registration made in onCreate.
        AudioPlayer.getInstance().release();
        soundPool.release();
        EventBus.getDefault().unregister(this);
    }

    // 跳到习题分数结果页面
    private void showScoreResult(int gold) {
        // The resource keeps the larger of the new gold and the gold earned before, and is then
        // passed on to the score screen.
        resource.get_gold = Math.max(gold, resource.get_gold);
        // Stars are computed from the percentage stored by submitPaper. The activity finishes so
        // that back does not return to the answered quiz.
        int starCount = StarCalculator.calculate(paperEntity.score, StarCalculator.ScoreType.Emigrated);
        CourseQuestionScoreActivity.start(this, resource, starCount, paperEntity.score, gold);
        finish();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 196:
                    hideLoadingDialog();
                    CourseGoldEntity entity = (CourseGoldEntity) response.getData();
                    // A missing data object counts as 0 gold.
                    int gold = entity != null ? entity.gold : 0;
                    showScoreResult(gold);
                    break;
                case 238:
                    hideLoadingDialog();
                    // Homework results post a CourseFinishedEvent carrying the resource and close
                    // without a score screen.
                    EventBus.getDefault().post(new CourseFinishedEvent(resource));
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // A reply that is not a success hides the loading dialog and shows its message, and
            // the quiz stays open for another try.
            hideLoadingDialog();
            toast(response.getMessage());

        }
    }

    @Override
    public void onFailure(Request request, String errorMessage) {
        hideLoadingDialog();
        toast(errorMessage);
    }

    // 试卷页面逻辑
    private class ExamPagerAdapter extends PagerAdapter {

        /**
         * The pages are the cached question views themselves, and their count is fixed when
         * questionViews is sized.
         */
        @Override
        public int getCount() {
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key object returned by instantiateItem is the view itself, so a page matches
            // only its own view.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in questionViews, so answers survive scrolling away
            // and saveAnswers can still read them.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = questionSchema;
            // isLast marks the final question.
            stateEntity.isLast = (position == questionInfos.size() - 1);

            // Each view is built once per position; later calls attach the cached view again.
            if (questionViews[position] == null) {
                QuestionView questionView = PaperLauncher.createQuestionView(context, questionInfos.get(position), stateEntity);

                // 反显做题结果
                questionView.setUserAnswer(questionInfos.get(position).getUserAnswer());

                questionViews[position] = questionView;
                // Calls onShow here for the page that is already current, because goToPage only
                // calls it for views that already exist.
                if (currentIndex == position) {
                    questionView.onShow();
                }
                // Returns the question to the sub-question last recorded for this page by
                // QUESTION_SUB_NEXT_DONE.
                if (paperEntity.sub_question_last_index != null && !TextUtils.isEmpty(paperEntity.sub_question_last_index.get(position))) {
                    String guid = paperEntity.sub_question_last_index.get(position);
                    questionView.goToSubQuestion(guid);
                }
            }

            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }
}
