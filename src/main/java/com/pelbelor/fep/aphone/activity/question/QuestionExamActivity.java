/*
 * Runs a timed exam over a list of questions shown one per page in a pager, then scores and
 * submits the answers. The questions and the paper arrive as intent extras. The paper entity holds
 * the shared state (elapsed time, last page, sub-question positions, score), so progress is cached
 * on pause and the exam resumes where it left off. Question events from the views drive paging and
 * submission. Submit checks that every answer is complete, weights each answer by degree + 1, and
 * sends a request chosen by paper type. Its response may chain an award request before the score
 * screen opens and the cached progress is deleted.
 */
package com.pelbelor.fep.aphone.activity.question;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.data.AnswerUploader;
import com.pelbelor.fep.aphone.data.PaperCacheManager;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.PaperUpdateEvent;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.entity.AwardResultEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.question.QSubmitView;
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

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 测试
 */
public class QuestionExamActivity extends BaseActivity implements RequestCallback {
    /**
     * Bound to layout views by the ViewUtils.inject call in onCreate, so none of these may be used
     * before that call.
     */
    @ViewInject(R.id.tv_back) private View backButton;
    @ViewInject(R.id.tv_time) private TextView timeText;
    @ViewInject(R.id.ll_lookup) private View lookupView;
    @ViewInject(R.id.tv_current_page) private TextView currentPageText;
    @ViewInject(R.id.tv_total_page) private TextView totalPageText;
    @ViewInject(R.id.vp_pager) private QViewPager viewPager;
    @ViewInject(R.id.question_submit_view) private QSubmitView submitView;

    /**
     * Shared with every step: the timer writes take_time, goToPage writes last_question_index, and
     * saveProgress caches the whole entity so these values survive a restart.
     */
    public PaperEntity paperEntity;
    private int currentIndex;
    private ConfirmDialog dialog;
    private boolean exitPending;
    /**
     * Countdown length in seconds. loadData replaces it with the paper's expire_time, or with 3600
     * when that is 0.
     */
    private int timeLimit = 3600;
    private Handler timerHandler;
    private SoundPool soundPool;
    private int completeSoundId; // 完成提交

    /**
     * Parallel to questionEntities, one slot per page. A slot stays null until the adapter first
     * builds that page, and saveAnswers skips null slots.
     */
    private QuestionView[] questionViews = null;

    private List<QInfoEntity> questionEntities = new ArrayList<>();
    private QSchema schema = QSchema.Schema_Exam; // 题目样式
    /**
     * Set only in onSubmitDone. It stops saveProgress from re-caching answers that onSubmitDone
     * has just deleted.
     */
    private boolean submitted = false;

    /**
     * Refuses to open with a null or empty list and shows a toast instead. The list is cast to
     * Serializable so it can travel as an intent extra.
     */
    public static void start(final Context context, final List<QInfoEntity> questionEntities, final PaperEntity paperEntity) {
        Intent intent = new Intent(context, QuestionExamActivity.class);
        if (questionEntities == null || questionEntities.size() == 0) {
            ObjectUtils.showToast(context, "没有找到题目，请重试");
        } else {
            intent.putExtra("qInfoEntities", (Serializable) questionEntities);
            intent.putExtra("paperEntity", paperEntity);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration has to happen here because the QuestionEvent handler below is only
        // delivered to registered subscribers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_exam_activity);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        initListeners();
        loadData();
    }

    /**
     * Clicks from the back and lookup views go to onClick below. A page swipe stops shared audio
     * and then syncs state through goToPage with m = true, because the pager has already moved.
     */
    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        lookupView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                AudioPlayer.getInstance().stop();
                goToPage(position, true, false);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    @Override
    public void loadData() {
        // The extras' order matters. paperEntity must be read before the timer and goToPage, since
        // both use it.
        questionEntities.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        if (paperEntity.expire_time == 0) {
            timeLimit = 60 * 60;
        } else {
            timeLimit = paperEntity.expire_time;
        }
        // Sized before setAdapter because the adapter's getCount returns this array's length.
        questionViews = new QuestionView[questionEntities.size()];
        submitView.setVisibility(View.GONE);
        viewPager.setAdapter(new QuestionPagerAdapter());
        startTimer();
        // Resumes at the page saved in the cached paper. An index past the end is clamped inside
        // goToPage.
        goToPage(paperEntity.last_question_index, false, false); // 前进到上次退出的位置

        // Allows up to 10 streams on the system stream. load is asynchronous, so the submit sound
        // may not be ready right away.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
    }

    /**
     * 转到某题
     * @param index 第几题
     * @param m true将scrollTo false将setCurrent
     * @param smoothScroll 平滑滚动
     */
    private void goToPage(int index, boolean m, boolean smoothScroll) {
        // Compared before clamping, so asking for the current page does not trigger onShown again.
        // Clamping only lowers an index past the end; with 10 questions, a saved index of 12
        // becomes 9.
        final boolean indexChanged = index != currentIndex;
        if (index >= questionEntities.size()) {
            index = questionEntities.size() - 1;
        }
        currentIndex = index;
        paperEntity.last_question_index = currentIndex;
        // The label is 1-based, so index 0 shows "1" over "/10".
        currentPageText.setText(currentIndex + 1 + "");
        totalPageText.setText("/" + questionEntities.size());
        // When m is true the pager has already moved (it was called from onPageSelected), so
        // setCurrentItem is skipped to avoid setting the page twice.
        if (!m) {
            if (smoothScroll) {
                viewPager.setCurrentItem(index, true);
            } else {
                viewPager.setCurrentItem(index, false);
            }
        }
        // A page the adapter has not yet built is still null here. In that case instantiateItem
        // calls onShown itself when it creates the view at currentIndex.
        if (indexChanged && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onShown();
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Message 0 is one tick. It adds a second to take_time, refreshes the label and posts
        // itself again one second later. Message 1 removes any pending tick, which halts the loop.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) { // 正常开始
                    // Because take_time lives on the cached paper, a resumed exam keeps counting
                    // from its saved value. Once take_time reaches timeLimit the tick is no longer
                    // re-posted and the timeout dialog opens.
                    if (paperEntity.take_time < timeLimit) {
                        paperEntity.take_time++;
                        timeText.setText("倒计时  " + formatTime(timeLimit - paperEntity.take_time));
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        timeText.setText("倒计时  00:00");
                        showTimeoutDialog();
                    }
                } else if (msg.what == 1) { // 停止定时
                    timerHandler.removeMessages(0);
                }
            }

            // Splits seconds into parts. 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and
            // second 5, so "01:02:05". 125 gives "02:05", with no hour field.
            private String formatTime(int time) {
                int hour = time / 3600;
                int minute = (time - hour * 3600) / 60;
                int scnd = (time - hour * 3600) % 60;
                if (hour == 0) {
                    return String.format("%02d:%02d", minute, scnd);
                } else {
                    return String.format("%02d:%02d:%02d", hour, minute, scnd);
                }
            }
        };
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * 保存答案数据
     */
    private void saveAnswers() {
        // Copies each built view's answer, completeness, degree and correctness into the
        // question's user answer. Pages never built keep whatever answer they already had.
        for (int i = 0; i < questionEntities.size(); i++) {
            if (questionViews[i] != null) {
                QUserAnswerEntity userAnswerEntity = questionEntities.get(i).getUserAnswer();
                userAnswerEntity.answer = questionViews[i].getUserAnswerString();
                userAnswerEntity.can_submit = questionViews[i].canSubmit();
                userAnswerEntity.degree = questionViews[i].getDegree();
                userAnswerEntity.if_right = questionViews[i].isRight() ? 1 : 0;
                questionEntities.get(i).setUserAnswer(userAnswerEntity);
            }
        }
    }

    private void playSound(int soundId) {
        // Left and right volume 1, priority 0, no loop, normal playback rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                // Stops the tick loop. finish only schedules teardown, so without this the timer
                // would keep running until onDestroy.
                timerHandler.sendEmptyMessage(1);
                break;
            case R.id.ll_lookup:
                // Toggles the answer-sheet panel. Answers are saved before the panel is filled so
                // that it reflects what is on the views right now.
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    saveAnswers();
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setData(questionEntities, schema);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only arms exit and shows a toast. The flag is cleared after 2000 ms, so
        // leaving takes a second press within 2 seconds.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(QuestionExamActivity.this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 处理题目事件
     */
    public void onEventMainThread(final QuestionEvent event) {
        /** 下一题 */
        switch (event.type) {
            // Only events whose state has parentId "-1" move the pager; any other parentId is
            // ignored here. On the last page the same event is relabelled as a submit and handled
            // again, and its parentId passes that check too.
            case QUESTION_NEXT:
                if (((QStateEntity)event.data).parentId.equals("-1")) {
                    if (currentIndex < viewPager.getAdapter().getCount() - 1) {
                        goToPage(currentIndex + 1, false, true);
                    } else {
                        event.type = QuestionEvent.QuestionEventType.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            /** 某题 */
            case QUESTION_GO_PAGE:
                // An out-of-range page is ignored, but the answer-sheet panel is still hidden and
                // lookup is deselected either way.
                final int page = (int)event.data;
                if (page <= viewPager.getAdapter().getCount() - 1) {
                    goToPage(page, false, false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            /** 交卷 */
            case QUESTION_SUBMIT:
                if (((QStateEntity)event.data).parentId.equals("-1")) {
                    submitExam();
                }
                break;
            // Records the guid of the sub-question now shown on this page, keyed by page index.
            // instantiateItem reads it back to reopen that sub-question.
            case QUESTION_SUB_NEXT_DONE:
                /** 把当前的小题的id记录下来，重新打开的时候定位到上次小题的位置 */
                String sub_question_guid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paperEntity.sub_question_last_index.put(currentIndex, sub_question_guid);
                break;
        }
    }

    /**
     * 提交答案
     */
    private void submitExam() {
        // The first incomplete answer, whether a sub-question or a plain question, opens the
        // unfinished dialog and returns before anything is sent. Each answer weighs degree + 1, so
        // degree 0 counts 1 and degree 2 counts 3.
        saveAnswers();
        int totalPoint = 0;
        int gainPoint = 0;
        for (int i = 0; i < questionEntities.size(); i++) {
            QInfoEntity questionEntity = questionEntities.get(i);
            // For classify 2 with sub-questions, every pass of the inner loop reads that
            // sub-question's own saved answer and adds its weight.
            if (questionEntity.classify == 2 && questionEntity.subQuestionList.size() > 0) {
                for (int j = 0; j < questionEntity.subQuestionList.size(); j++) {
                    QUserAnswerEntity subAnswer = questionEntity.subQuestionList.get(j).getUserAnswer();
                    if (!subAnswer.can_submit) {
                        showUnfinishedDialog();
                        return;
                    } else {
                        totalPoint += subAnswer.degree + 1;
                        if (subAnswer.if_right == 1) {
                            gainPoint += subAnswer.degree + 1;
                        }
                    }
                }
            } else {
                if (!questionEntity.getUserAnswer().can_submit) {
                    showUnfinishedDialog();
                    return;
                } else {
                    totalPoint += questionEntity.getUserAnswer().degree + 1;
                    if (questionEntity.getUserAnswer().if_right == 1) {
                        gainPoint += questionEntity.getUserAnswer().degree + 1;
                    }
                }
            }
        }
        // Gives the percentage times 100. For gainPoint 3 out of totalPoint 4: 100 / 4 = 25, times
        // 3 = 75, times 100 = 7500.
        paperEntity.score = (int)(100.0f / totalPoint * gainPoint * 100.0f);
        sendSubmitRequest();
    }

    /**
     * 时间到了，强制提交
     */
    private void forceSubmit() {
        // Called when time runs out. Each answer is marked submittable, so none can block, and the
        // sum and score follow the same weighting as submitExam.
        saveAnswers();
        int totalPoint = 0;
        int gainPoint = 0;
        for (int i = 0; i < questionEntities.size(); i++) {
            QInfoEntity questionEntity = questionEntities.get(i);
            if (questionEntity.classify == 2 && questionEntity.subQuestionList.size() > 0) {
                for (int j = 0; j < questionEntity.subQuestionList.size(); j++) {
                    questionEntity.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    totalPoint += questionEntity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    if (questionEntity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        gainPoint += questionEntity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    }
                }
            } else {
                questionEntity.getUserAnswer().can_submit = true;
                totalPoint += questionEntity.getUserAnswer().degree + 1;
                if (questionEntity.getUserAnswer().if_right == 1) {
                    gainPoint += questionEntity.getUserAnswer().degree + 1;
                }
            }
        }
        // Same scaling as submitExam: 3 of 4 points gives 7500.
        paperEntity.score = (int)(100.0f / totalPoint * gainPoint * 100.0f);
        sendSubmitRequest();
    }

    /**
     * 提交成绩
     */
    private void sendSubmitRequest() {
        Request request = null;
        // Picks the request type from the paper type. onResponse then dispatches on that same
        // number. Paper types not listed build no request, so nothing is sent.
        switch (paperEntity.paper_type) {
            case Homework_Exercise:
                request = RequestFactory.create(83, questionEntities, paperEntity);
                break;
            case Homework_Words:
                // 背诵单词
                request = RequestFactory.create(84, questionEntities, paperEntity);
                break;
            case Unit_Words:
                // 单元单词
                request = RequestFactory.create(82, questionEntities, paperEntity);
                break;
            case Unit_Paper:
                // 单元试卷
                request = RequestFactory.create(81, questionEntities, paperEntity);
                break;
        }
        if (request != null) {
            executeRequest(request, this);
        }
    }

    /**
     * Cannot be cancelled, so one of the two buttons must be chosen. "Submit" forces submission
     * with the answers as they stand.
     */
    private void showTimeoutDialog() {
        dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("做题时间已超时规定用时，请选择“重新做一遍”或者“提交本次答案”");
        dialog.setPositiveButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                forceSubmit();
            }
        });
        dialog.setNegativeButton("重新做一遍", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // Starting over drops the cached views and every stored answer and resets elapsed
                // time. The old handler stopped re-posting at timeout, so the new timer does not
                // run alongside it.
                questionViews = new QuestionView[questionEntities.size()];
                paperEntity.take_time = 0;
                startTimer();
                for (QInfoEntity questionEntity : questionEntities) {
                    questionEntity.setUserAnswer(null);
                }
                // A fresh adapter is needed because the view array was replaced. It rebuilds pages
                // from the cleared answers, and then page 0 is shown.
                viewPager.setAdapter(new QuestionPagerAdapter());
                goToPage(0, false, false);
            }
        });
        dialog.show();
    }

    /**
     * 显示是否完成所有题目的提示框
     */
    private void showUnfinishedDialog() {
        // Not cancellable. Confirming clicks the lookup view, which opens the answer sheet so the
        // user can find unfinished questions.
        dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("还有题目未完成，不能提交结果，是否立即查看？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                lookupView.performClick();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        // Saves on every pause, so leaving the app or opening another screen keeps the answers and
        // elapsed time.
        saveProgress();
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only audio that onStop paused, so audio that was stopped or never started stays
        // silent.
        if (AudioPlayer.getInstance().getState() == MediaPlayerManager.MediaState.MEDIA_PAUSED) {
            AudioPlayer.getInstance().resume();
        }
        reportStatistics();
    }

    private void reportStatistics() {
        // Called on every resume. Exercise and both unit paper types log code 1, and
        // Homework_Words logs code 2.
        switch (paperEntity.paper_type) {
            case Homework_Exercise:
                Statistics.logEnter(1, paperEntity.business_id);
                break;
            case Homework_Words:
                Statistics.logEnter(2, paperEntity.business_id);
                break;
            case Unit_Words:
                Statistics.logEnter(1, paperEntity.business_id);
                break;
            case Unit_Paper:
                Statistics.logEnter(1, paperEntity.business_id);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the stop message and releases the audio player and sound pool. The subscriber is
        // unregistered so no further question events arrive at a destroyed activity.
        timerHandler.sendEmptyMessage(1);
        AudioPlayer.getInstance().release();
        soundPool.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 保存答题进度
     */
    private void saveProgress() {
        // Skipped after submission. onSubmitDone deletes the cached answers and paper, and the
        // onPause that follows finish must not write them back.
        if (!submitted) {
            saveAnswers();
            List<QUserAnswerEntity> userAnswerEntities = new ArrayList<QUserAnswerEntity>();
            for (QInfoEntity questionEntity : questionEntities) {
                // For classify 2 with sub-questions, each sub-question's answer is stored and not
                // the parent's. This matches how submitExam reads them.
                if (questionEntity.classify == 2 && questionEntity.subQuestionList.size() > 0) {
                    for (int j = 0; j < questionEntity.subQuestionList.size(); j++) {
                        userAnswerEntities.add(questionEntity.subQuestionList.get(j).getUserAnswer());
                    }
                } else {
                    userAnswerEntities.add(questionEntity.getUserAnswer());
                }
            }
            AnswerUploader.getInstance().saveAnswers(userAnswerEntities, paperEntity.paper_type, paperEntity.business_id);
            PaperCacheManager.getInstance().savePaper(paperEntity);
        }
    }

    /**
     * Sets submitted before deleting the cache. The activity closes after a 2 s delay, presumably
     * so the completion sound can play, and the timer is stopped at once.
     */
    private void onSubmitDone() {
        playSound(completeSoundId);

        submitted = true;

        // 删除数据
        AnswerUploader.getInstance().deleteAnswers(paperEntity.paper_type, paperEntity.business_id);
        PaperCacheManager.getInstance().deletePaper(paperEntity);

        // 手动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuestionExamActivity.this.finish();
            }
        }, 2000);
        timerHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(final Request request, final Response response) {
        // Requests 81 and 82 succeed by chaining an award request (type 120) with the score. Type
        // 120, 83 and 84 finish: they hide loading, open the score screen, post an update and call
        // onSubmitDone.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 81:
                    Request awardRequest = RequestFactory.create(120, AppEventNotifier.EventType.PAPER_TEST.code, paperEntity.business_id, paperEntity.score);
                    executeChainedRequest(awardRequest, this);
                    break;
                case 120:
                    hideLoading();
                    AwardResultEntity responseAwardResultEntity = (AwardResultEntity)response.getData();
                    AppEventNotifier.handleAwardResult(responseAwardResultEntity);
                    if (responseAwardResultEntity.gold != 0) {
                        // gold is shown divided by 100 with integer division, so 250 shows as 2.
                        showToast("您获得了" + responseAwardResultEntity.gold / 100 + "智慧币的奖励");
                    }
                    // The gold is stored before the score screen opens and before PaperUpdateEvent
                    // is posted, so both carry the award amount.
                    paperEntity.gold = responseAwardResultEntity.gold;
                    QuestionScoreActivity.start(context, paperEntity, questionEntities);
                    EventBus.getDefault().post(new PaperUpdateEvent(paperEntity));
                    onSubmitDone();
                    break;
                case 82:
                    Request wordAwardRequest = RequestFactory.create(120, AppEventNotifier.EventType.UNIT_WORD_RECITE.code, paperEntity.business_id, paperEntity.score);
                    executeChainedRequest(wordAwardRequest, this);
                    break;
                case 83:
                    hideLoading();
                    QuestionScoreActivity.start(context, paperEntity, questionEntities);
                    HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
                    homeworkCardEntity.type = HomeworkType.EXERCISE;
                    homeworkCardEntity.homeworkId = paperEntity.business_id;
                    homeworkCardEntity.score = paperEntity.score;
                    EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
                    onSubmitDone();
                    break;
                case 84:
                    hideLoading();
                    QuestionScoreActivity.start(context, paperEntity, questionEntities);
                    HomeworkCardEntity homeworkCardEntity1 = new HomeworkCardEntity();
                    homeworkCardEntity1.type = HomeworkType.RECITE_WORD;
                    homeworkCardEntity1.homeworkId = paperEntity.business_id;
                    homeworkCardEntity1.score = paperEntity.score;
                    EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity1));
                    onSubmitDone();
                    break;
            }
        } else {
            hideLoading();
            showToast(response.getMessage());
            // A failure with code 2 still counts as done. For types 83 and 84 the homework card is
            // posted, and the cache is cleared and the screen closed through onSubmitDone. Other
            // failure codes leave the exam open so the user can retry.
            if (response.getCode() == 2) {
                // 手动关闭
                HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
                homeworkCardEntity.homeworkId = paperEntity.business_id;
                homeworkCardEntity.score = paperEntity.score;
                if (request.getType() == 83) {
                    homeworkCardEntity.type = HomeworkType.EXERCISE;
                    EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
                } else if (request.getType() == 84) {
                    homeworkCardEntity.type = HomeworkType.RECITE_WORD;
                    EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity));
                }
                onSubmitDone();
            }
        }
    }

    @Override
    public void onFailure(final Request request, final String errorMsg) {
        // Network failure only shows the message. submitted stays false and the cached progress is
        // kept.
        hideLoading();
        showToast(errorMsg);
    }

    /**
     * Pages are views taken from questionViews. destroyItem only detaches a view, and the cached
     * instance is added back later, so answers typed into it survive paging.
     */
    private class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Follows the array and not the list, which is why the array is replaced before each
            // new adapter is set.
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(final View arg0, final Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            QStateEntity qState = new QStateEntity();
            qState.questionSchema = schema;
            // isLast is true only for the final page. With 10 questions that is position 9.
            qState.isLast = position == questionEntities.size() - 1;
            // A view is built only once per slot, and its saved answer is restored then. Because
            // goToPage found no view for the current page earlier, onShown is called here.
            if (questionViews[position] == null) {
                QuestionView view = PaperLauncher.createQuestionView(context, questionEntities.get(position), qState);
                view.setUserAnswer(questionEntities.get(position).getUserAnswer());
                questionViews[position] = view;
                if (currentIndex == position) {
                    view.onShown();
                }
                // 恢复上次进度
                if (paperEntity.sub_question_last_index != null && !TextUtils.isEmpty(paperEntity.sub_question_last_index.get(position))) {
                    view.jumpToSubQuestion(paperEntity.sub_question_last_index.get(position));
                }
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }

}
