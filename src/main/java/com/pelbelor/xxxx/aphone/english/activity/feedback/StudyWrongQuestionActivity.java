/*
 * Runs a practice session over a passed list of wrong questions, one question per pager page, and
 * then reports which ones were answered right. Each page's QuestionView is built lazily by the
 * inner adapter and cached in questionViews, which is indexed like questionList. showPage keeps
 * currentIndex, the progress bar and the pager in step. EventBus question actions drive the flow:
 * checking shows the result panel with a sound, next advances the page, and next on the last page
 * becomes a submit. Submitting copies each view's answer into its entity, sends the guids of right
 * answers with request code 88, and on success opens the result screen and finishes.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * @note 消灭错题
 */
public class StudyWrongQuestionActivity extends StatisticsBaseActivity implements RequestCallback {

    @ViewInject(R.id.vp_pager)
    private QViewPager pager;

    @ViewInject(R.id.tv_back)
    private View backButton;

    @ViewInject(R.id.question_result_view)
    private QResultView resultView;

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    private boolean exitArmed;
    /**
     * Position of the page shown; starts at 0 and is clamped by showPage so it never passes the
     * last question.
     */
    private int currentIndex;

    private SoundPool soundPool;
    /**
     * Ids returned by soundPool.load in initComponentValue and passed to playSound.
     */
    private int rightSoundId, wrongSoundId, completeSoundId;

    /**
     * Questions outside sub-question groups that have if_right == 1, rebuilt on each submit; its
     * size is the count shown on the result screen.
     */
    private ArrayList<QInfoEntity> wrongQuestions;
    private static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";
    private static final String EXTRA_QUESTION_LIST = "QUESTION_LIST";

    /**
     * Reset to true at each submit, then cleared when any question or sub-question has if_right
     * other than 1.
     */
    boolean allCorrect = true;
    private int subjectId;


    /**
     * Opens the session only for a non-empty list; a null or empty list shows a toast and starts
     * nothing. The cast requires the list's runtime class to implement Serializable, or it throws
     * ClassCastException.
     */
    public static void start(Context context, List<QInfoEntity> questionList,int subjectId) {
        Intent starter = new Intent(context, StudyWrongQuestionActivity.class);
        starter.putExtra(EXTRA_SUBJECT_ID, subjectId);
        if (questionList == null || questionList.size() == 0) {
            CommonUtils.showToast(context, "没有找到题目，请重试");
        } else {
            starter.putExtra(EXTRA_QUESTION_LIST, (Serializable) questionList);
            context.startActivity(starter);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_wrong_question_activity);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initComponentEvent();
        // Must run before the next two lines, because they read the subjectId that it takes from
        // the intent.
        initComponentValue();
        lifecycleListener = DurationTracker.createRecord(subjectId, 5, subjectId, "消灭错题时间，此处资源id为subjectId");
        resultView.setSubjectId(subjectId);
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager has already moved, so ignoreScroll is true; audio from the previous
                // page is stopped first.
                AudioPlayer.getInstance().stop();
                showPage(i, true,false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    public void initComponentValue() {
        // The extra is expected, since start only launches with a non-empty list; a null here
        // would make addAll throw.
        questionList.addAll((List<QInfoEntity>) this.getIntent().getSerializableExtra(EXTRA_QUESTION_LIST));
        subjectId = this.getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        progressBar.setMax(questionList.size());
        resultView.setVisibility(View.GONE);
        // One slot per question, filled lazily by the adapter; its length is also the page count.
        questionViews = new QuestionView[questionList.size()];

        pager.setAdapter(new StudyPagerAdapter());
        pager.setCanScroll(false);
        // currentIndex is already 0, so forward is false here and onSelected is left to the
        // adapter, which calls it when it builds the view at currentIndex.
        showPage(0, false, true);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
    }

    /**
     * Clamps index to the last question, hides the result panel and sets progress to index + 1.
     * With 5 questions, index 4 gives progress 5, equal to the max, so the bar switches to its
     * finished drawable. forward compares the requested index with currentIndex before both the
     * clamp and the update. When setCurrentItem reports the change through onPageSelected, the
     * nested call finds currentIndex already set, so forward is false there and onSelected runs
     * once.
     */
    private void showPage(int index, boolean ignoreScroll, boolean animate) {

        final boolean forward = (index != currentIndex);

        if (index >= questionList.size()) {
            index = questionList.size() - 1;
        }

        resultView.setVisibility(View.GONE);
        currentIndex = index;
        progressBar.setProgress(index + 1);
        if (progressBar.getProgress() == progressBar.getMax()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
        }
        if (!ignoreScroll) {
            if (animate) {
                pager.setCurrentItem(index, true);
            } else {
                pager.setCurrentItem(index, false);
            }
        }

        if (forward && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onSelected();
        }
    }

    /**
     * Copies each built view's answer string, submit flag, degree and correctness into its
     * entity's QUserAnswerEntity. Questions whose view was never created keep whatever answer they
     * arrived with.
     */
    private void collectAnswers() {

        for (int i = 0; i < questionList.size(); i++) {
            if (questionViews[i] != null) {
                QUserAnswerEntity userAnswer = questionList.get(i).getUserAnswer();
                userAnswer.answer = questionViews[i].getUserAnswerString();
                userAnswer.can_submit = questionViews[i].canSubmit();
                userAnswer.degree = questionViews[i].getDegree();
                userAnswer.if_right = questionViews[i].isRight() ? 1 : 0;
                questionList.get(i).setUserAnswer(userAnswer);
            }
        }
    }


    /**
     * Cache of page views indexed like questionList; destroyItem only detaches a view, so answers
     * entered on it survive paging away.
     */
    private QuestionView[] questionViews = null;
    private List<QInfoEntity> questionList = new ArrayList<>();
    /**
     * Every page's QStateEntity gets this schema.
     */
    private QSchema schema = QSchema.Schema_Practise;

    /**
     * Pages are the cached QuestionViews themselves, so isViewFromObject just compares the view
     * with the returned object.
     */
    private class StudyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity state = new QStateEntity();
            state.questionSchema = schema;
            // isLast is true only for the final question.
            state.isLast = (position == questionList.size() - 1);

            if (questionViews[position] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(context, questionList.get(position), state);
                questionViews[position] = questionView;
                // Covers the first page: showPage skips onSelected while the view does not exist
                // yet, so it is called here on creation.
                if (currentIndex == position) {
                    questionView.onSelected();
                }
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }

    /**
     * Shows the panel for the question at index. It binds the current sub-question view and the
     * paper entity, then plays the right or wrong sound chosen from the view's isRight.
     */
    private void showResult(int index) {
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            resultView.bindResult(questionViews[index].getCurrentSubQuestionView(), this, buildPaperEntity(index));
            playSound(questionViews[index].isRight() ? rightSoundId : wrongSoundId);
            resultView.show();
        }
    }

    private void playSound(int soundId) {
        // Left and right volume 1, priority 0, no loop (0) and normal rate (1f).
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }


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
     * Two presses within 2000 ms leave the screen. The first press only shows a toast and arms
     * exitArmed, and the posted runnable disarms it.
     */
    @Override
    public void onBackPressed() {
        if (!exitArmed) {
            exitArmed = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_LONG).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(QuestionActionEvent event) {
        switch (event.action) {
            case QUESTION_NEXT:
                if (((QStateEntity) event.data).parentId.equals("-1")) {// parentId 为 -1 表示非子题发出的
                    // Not on the last page: move to the next one. On the last page the same event
                    // object is switched to QUESTION_SUBMIT and handled again, which submits.
                    if (currentIndex < pager.getAdapter().getCount() - 1) {
                        showPage(currentIndex + 1, false, true);
                    } else {
                        QuestionActionEvent actionEvent = event;
                        actionEvent.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(actionEvent);
                    }
                }
                break;
            case QUESTION_CHECK_ANSWER:
                showResult(currentIndex);
                break;
            case QUESTION_SUBMIT:
                submitAnswers();
                break;
            // A sub-question is finished, so the result panel is hidden.
            case QUESTION_SUB_NEXT_DONE:
                resultView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a comma-separated guid list of right answers. A plain question adds its guid when
     * if_right is 1, and a group (classify 2) adds its own guid once for each sub-question with
     * if_right 1; any other result clears allCorrect. For right answers with guids a and b the
     * buffer becomes a,b, and then the trailing comma is removed to give a,b.
     */
    private void submitAnswers() {
        collectAnswers();
        wrongQuestions = new ArrayList<>();
        allCorrect = true;
        StringBuffer guid = new StringBuffer();
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).classify != 2) {
                    if (questionList.get(i).getUserAnswer().if_right == 1) {
                        wrongQuestions.add(questionList.get(i));
                        guid.append(questionList.get(i).question_guid);
                        guid.append(",");
                    } else {
                        allCorrect = false;
                    }
                } else {
                    //带子题的整体题
                    if (questionList.get(i).subQuestionList != null && questionList.size() != 0) {
                        for (int a = 0; a < questionList.get(i).subQuestionList.size(); a++) {
                            if (questionList.get(i).subQuestionList.get(a).getUserAnswer().if_right == 1) {
                                guid.append(questionList.get(i).question_guid);
                                guid.append(",");
                            } else {
                                allCorrect = false;
                            }
                        }
                    }
                }
        }
        //最后提交答案
        if (guid.lastIndexOf(",") != -1) {
            // Only reached with at least one right answer; the request uses code 88, which
            // onSuccess matches.
            guid.deleteCharAt(guid.lastIndexOf(","));
            executeLoadingCanStop(RequestFactory.create(88, 2, guid.toString().trim(),subjectId), this);
        } else {
            //没有答对的题目
            WrongStudyResultActivity.start(this, 0, false);
            // With no right answer, the result screen has just been started with 0 and false, and
            // no request is sent.
            finish();
        }
    }

    /**
     * Identifies where the question at index came from: source_id becomes business_id and
     * source_type is mapped through ReadingTaskType.fromCode.
     */
    private PaperEntity buildPaperEntity(int index) {
        QInfoEntity info = questionList.get(index);
        PaperEntity entity = new PaperEntity();
        entity.business_id = info.source_id;
        entity.paper_type = ReadingTaskType.fromCode(info.source_type);
        return entity;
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool and the shared audio player, and unregisters from EventBus to match
        // the register in onCreate.
        soundPool.release();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void finishAfterComplete() {

        playSound(completeSoundId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StudyWrongQuestionActivity.this.finish();
            }
        }, 2000);
    }


    @Override
    public void onSuccess(Request request, Response response) {
        // Success for code 88 posts the right-answered list with 2 on EventBus, then opens the
        // result screen with that list's size and allCorrect, and finishes. A non-success response
        // hides the loading dialog and shows the server message, which leaves the session open for
        // another submit.
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 88: {
                    EventBus.getDefault().post(new QuestionListEvent(wrongQuestions, 2));
                    WrongStudyResultActivity.start(this, wrongQuestions.size(), allCorrect);
                    finish();
                    break;
                }

                default:
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }


    /**
     * A failed request is handled like a non-success response: the dialog is hidden and the error
     * text is shown.
     */
    @Override
    public void onFailure(Request request, String s) {
        hideLoadingDialog();
        toast(s);
    }

}
