/*
 * Runs one timed practice or exam paper: the question list and paper arrive through the launch
 * Intent, each question is shown as one page of a ViewPager, and a one-second countdown adds to
 * the paper's take_time until the time limit is reached. Each question view is built once and kept
 * in an array, so answers survive paging; saveAnswers copies them back into the entities before
 * any overview, scoring or save. Submitting scores the paper, sends a request chosen by paper_type
 * and, for unit papers and unit words, chains a second reward request. Progress is written to
 * local storage on every pause until a submit succeeds, and the saved records are deleted then.
 */
package com.pelbelor.xxxx.aphone.english.activity.question;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.dao.PaperDao;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.event.PaperEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.RefreshEvent;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QSubmitView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 主要是练习和考试的题目显示和处理
 */
public class QuestionExamActivity extends StatisticsBaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(R.id.ll_lookup)
    private View lookupView;
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject(R.id.vp_pager)
    private QViewPager pager;
    @ViewInject(R.id.question_submit_view)
    private QSubmitView submitView;

    /**
     * Index of the page being shown. It is still the old page while reportAnswer runs in
     * onPageSelected, so the report describes the page being left.
     */
    private int currentIndex;

    private SoundPool soundPool;
    private int soundId;
    private Handler timerHandler;
    private MessageDialog dialog;
    /**
     * Time limit in seconds. It is replaced by paper.expire_time unless that is 0, which keeps the
     * 3600 s default.
     */
    private int limitSeconds = 60 * 60;

    /**
     * True for 2 s after the first back press. A second press in that window leaves the screen.
     */
    private boolean exitPending;

    /**
     * 题目展示的View
     */
    private QuestionView[] questionViews = null;

    /**
     * 传递进来的数据
     */
    private List<QInfoEntity> entities = new ArrayList<>();

    /**
     * Shared with the event handlers and the network callbacks. take_time, last_question_index,
     * sub_question_last_index and score are kept here, and saveProgress persists them.
     */
    public PaperEntity paper;

    private QSchema schema = QSchema.Schema_Exam;

    /**
     * Set only in finishAfterSubmit. Once true, saveProgress stops writing, so the onPause that
     * follows finish() cannot restore the records that were just deleted.
     */
    private boolean submitted = false;

    /**
     * Launches the screen only with a non-empty list. A null or empty list shows a toast and
     * starts nothing. The list is cast to Serializable, so a list type that does not implement it
     * throws ClassCastException.
     */
    public static void start(Context context, List<QInfoEntity> entities, PaperEntity paper) {
        Intent intent = new Intent(context, QuestionExamActivity.class);
        if (null == entities || entities.size() == 0) {
            CommonUtils.showToast(context, "没有找到题目，请重试");
        } else {
            intent.putExtra("qInfoEntities", (Serializable) entities);
            intent.putExtra("paperEntity", paper);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_exam_activity);
        // Registers for QuestionActionEvent delivery on the main thread. onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        // Starts the whole-paper timer. It is ended in onBackPressed (as not submitted, score 0)
        // or in the reward response (as submitted).
        SensorsEventTracker.startDoExercisePageTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        lookupView.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops any audio before the page changes, then reports the page being left and
                // records the new index. afterSelected=true keeps setCurrentPage from calling
                // setCurrentItem again.
                AudioPlayer.getInstance().stop();
                reportAnswer();
                setCurrentPage(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        entities.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        paper = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        // expire_time 0 means no limit was sent, so the one-hour default is used.
        if (paper.expire_time == 0) {
            limitSeconds = 60 * 60;
        } else {
            limitSeconds = paper.expire_time;
        }
        // The array must be sized before the adapter is set, because getCount returns its length
        // and instantiateItem fills it lazily.
        questionViews = new QuestionView[entities.size()];
        submitView.setVisibility(View.GONE);
        pager.setAdapter(new QuestionPagerAdapter());
        startCountDown();
        // Resumes at the saved question. setCurrentPage clamps an index past the end to the last
        // page, so a saved index of 7 on a 5-question paper opens page 5.
        setCurrentPage(paper.last_question_index, false, false);

        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.lesson_complete, 1);

        showImageGuide();
    }

    private void showImageGuide() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        GuideHelper.showImageGuideTips(this, (ViewGroup) getWindow().getDecorView(), lp);
    }

    /**
     * Records the page, updates the "n/total" labels and moves the pager unless the move came from
     * a swipe. needScroll picks an animated jump for "next" and an instant one for other moves.
     * The current view's onSelected runs only when the index actually changed and that view is
     * already built. Views built later get onSelected from instantiateItem.
     */
    private void setCurrentPage(int page, boolean afterSelected, boolean needScroll) {
        SensorsEventTracker.startDoExerciseTimer();
        boolean needStopAudio;
        if (page != currentIndex) {
            needStopAudio = true;
        } else {
            needStopAudio = false;
        }
        // Only the upper end is clamped. For example, page 9 with 6 entities becomes 5.
        currentIndex = page >= entities.size() ? entities.size() - 1 : page;
        // Kept on the paper so saveProgress can persist the resume position.
        paper.last_question_index = currentIndex;
        currentPageView.setText((currentIndex + 1) + "");
        totalPageView.setText("/" + entities.size());
        if (!afterSelected) {
            if (needScroll) {
                pager.setCurrentItem(currentIndex, true);
            } else {
                pager.setCurrentItem(currentIndex, false);
            }
        }
        if (needStopAudio && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onSelected();
        }
    }

    private void startCountDown() {
        // what 0 is one tick and what 1 cancels pending ticks. Each tick adds a second to
        // paper.take_time and posts the next tick 1000 ms later. When take_time reaches
        // limitSeconds, no tick is posted and the timeout dialog opens. Because take_time lives on
        // the saved paper, a resumed paper counts down from where it stopped.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (paper.take_time < limitSeconds) {
                        paper.take_time = paper.take_time + 1;
                        timeView.setText("倒计时  " + formatTime(limitSeconds - paper.take_time));
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        timeView.setText("倒计时  00:00");
                        showTimeoutDialog();
                    }
                } else if (msg.what == 1) {
                    timerHandler.removeMessages(0);
                }
            }

            // Splits seconds into h:m:s and drops the hour field when it is zero. For example,
            // 3725 gives 1 h, (3725-3600)/60 = 2 min and 125 % 60 = 5 s, so "01:02:05"; 125 gives
            // "02:05".
            private String formatTime(int second) {
                String time = "";
                int hours = second / 3600;
                int minutes = (second - hours * 3600) / 60;
                int seconds = (second - hours * 3600) % 60;
                if (hours == 0) {
                    time = String.format("%02d:%02d", minutes, seconds);
                } else {
                    time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                }
                return time;
            }
        };
        // The first tick runs at once. It adds one second and shows the remaining time without
        // waiting a second.
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * Copies the state of every built view (answer text, completeness, degree, right or wrong as
     * 1/0) into its entity's user-answer object. Pages never built keep whatever answer their
     * entity already had.
     */
    private void saveAnswers() {
        for (int index = 0; index < entities.size(); index++) {
            if (questionViews[index] != null) {
                QUserAnswerEntity ae = entities.get(index).getUserAnswer();
                ae.answer = questionViews[index].getUserAnswerString();
                ae.can_submit = questionViews[index].canSubmit();
                ae.degree = questionViews[index].getDegree();
                ae.if_right = questionViews[index].isRight() ? 1 : 0;
                entities.get(index).setUserAnswer(ae);
            }
        }
    }

    /**
     * 报告做题结果
     */
    private void reportAnswer() {
        // Sends the tracking event for the current question, but only when its view exists and
        // reports canSubmit. Any exception is printed and swallowed, so tracking cannot break page
        // changes.
        QuestionView questionView = questionViews[currentIndex];
        if (questionView != null) {
            if (questionView.canSubmit()) {
                QInfoEntity entity = entities.get(currentIndex);
                if (entity != null) {
                    try {
                        String current_question_content = "";
                        int score_of_question = 0;

                        // For model 13 the view is treated as a speaking view. Its answer array is
                        // sorted, and the largest value becomes the reported score along with the
                        // trunk text. For example, {62, 88, 71} reports 88. An empty array leaves
                        // the content "" and the score 0.
                        if (entity.model_id == 13) {
                            QSpeakView speakView = (QSpeakView) questionViews[currentIndex];
                            int[] dataArray = speakView.getUserAnswerArray();
                            if (dataArray.length > 0) {
                                Arrays.sort(dataArray);
                                current_question_content = entity.getQuestionDetail().trunk.content;
                                score_of_question = dataArray[dataArray.length - 1];
                            }
                        }

                        SensorsEventTracker.endDoExerciseTimer(paper.subject, paper.source, paper.source_value
                                , entity.question_guid, AppConstants.getTemplateName(entity.model_id), current_question_content
                                , score_of_question, entity.answer, questionViews[currentIndex].isRight() ? "正确" : "错误");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The timer is stopped after finish() because finish() only schedules destruction.
                // onDestroy sends the same stop again.
                finish();
                timerHandler.sendEmptyMessage(1);
                break;
            case R.id.ll_lookup:
                // Toggles the answer overview. Opening it first calls saveAnswers so the overview
                // shows the latest answers.
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    saveAnswers();
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setData(entities, schema);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // The first press only arms exitPending and clears it 2 s later via the handler. The
        // second press in time leaves without submitting, stops the timer and ends the page timer
        // as not submitted with score 0.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000L);
        } else {
            super.onBackPressed();
            timerHandler.sendEmptyMessage(1);
            //结束计时，打点
            SensorsEventTracker.endDoExercisePageTimer(paper.subject, false
                    , paper.source, paper.source_value, 0);
        }
    }

    /**
     * 事件
     */
    public void onEventMainThread(QuestionActionEvent event) {
        switch (event.action) {
            // Only top-level questions (parentId "-1") navigate. On the last page "next" is turned
            // into a submit and handled again with the same data, which passes the same parentId
            // check.
            case QUESTION_NEXT:// 下一页
                // 只对非子题的题导航
                if (((QStateEntity) event.data).parentId.equals("-1")) {
                    if (currentIndex < pager.getAdapter().getCount() - 1) {
                        reportAnswer();
                        setCurrentPage(currentIndex + 1, false, true);
                    } else {
                        event.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;

            case QUESTION_GO_PAGE:// 跳到某页
                // The target page comes from the overview. Only the upper bound is checked. The
                // overview is closed and the lookup toggle cleared even when the page is out of
                // range.
                int page = ((int) event.data);
                if (page <= pager.getAdapter().getCount() - 1) {
                    reportAnswer();
                    setCurrentPage(page, false, false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_SUBMIT:// 请求提交
                if (((QStateEntity) event.data).parentId.equals("-1")) {
                    submitExam();
                }
                break;
            case QUESTION_SUB_NEXT_DONE:
                // Remembers the guid of the sub-question now shown for the current parent.
                // instantiateItem uses it to reopen that sub-question when the paper is resumed.
                String guid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paper.sub_question_last_index.put(currentIndex, guid);
                break;
        }
    }


    /**
     * 将所有答案整理录入，生成成绩
     */
    private void submitExam() {
        // Scoring weights each question by degree + 1. deserved sums every weight and official
        // sums the weights of right answers. The first answer without can_submit stops the submit
        // and shows the unfinished dialog.
        saveAnswers();
        int deserved_total_score = 0;
        int official_score = 0;
        QInfoEntity entity;
        for (int i = 0; i < entities.size(); i++) {
            entity = entities.get(i);
            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    // Each sub-question is scored from its own answer, as in forceSubmitExam. Any
                    // unfinished answer aborts the whole submit and offers the overview instead.
                    // Nothing is sent.
                    QUserAnswerEntity subAnswer = entity.subQuestionList.get(j).getUserAnswer();
                    if (!subAnswer.can_submit) {
                        showUnfinishedDialog();
                        return;
                    }
                    deserved_total_score = deserved_total_score + subAnswer.degree + 1;
                    if (subAnswer.if_right == 1) {
                        official_score = official_score + subAnswer.degree + 1;
                    }
                }
            } else {
                if (!entity.getUserAnswer().can_submit) {
                    showUnfinishedDialog();
                    return;
                }
                deserved_total_score = deserved_total_score + entity.getUserAnswer().degree + 1;
                if (entity.getUserAnswer().if_right == 1) {
                    official_score = official_score + entity.getUserAnswer().degree + 1;
                }
            }
        }
        // Score in hundredths of a percent. For example, weights 2 and 3 with only the first right
        // give 10000 * 2 / 5 = 4000, shown later as 4000 / 100 = 40.
        paper.score = (int) (10000.0F * official_score / deserved_total_score);
        submitPaper();
    }

    /**
     * 超时强制提交试卷
     */
    private void forceSubmitExam() {
        // Same weighting as submitExam, but every answer is first marked submittable, so nothing
        // can block. Unanswered questions still add to deserved, while only answers with if_right
        // == 1 add to official.
        saveAnswers();
        int deserved_total_score = 0;
        int official_score = 0;
        QInfoEntity entity;
        for (int i = 0; i < entities.size(); i++) {
            entity = entities.get(i);
            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    entity.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    deserved_total_score = deserved_total_score + entity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    if (entity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        official_score = official_score + entity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    }
                }
            } else {
                entity.getUserAnswer().can_submit = true;
                deserved_total_score = deserved_total_score + entity.getUserAnswer().degree + 1;
                if (entity.getUserAnswer().if_right == 1) {
                    official_score = official_score + entity.getUserAnswer().degree + 1;
                }
            }
        }
        paper.score = (int) (10000.0F * official_score / deserved_total_score);
        submitPaper();
    }

    /**
     * Views are cached in questionViews, so destroyItem only detaches them and a page scrolled
     * back into range reuses the same view with its answer state.
     */
    private class QuestionPagerAdapter extends PagerAdapter {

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
            QStateEntity qState = new QStateEntity();
            qState.questionSchema = schema;
            // isLast tells the view whether it is on the final page.
            qState.isLast = position == entities.size() - 1;
            if (questionViews[position] == null) {
                QuestionView view = QuestionHelper.createQuestionView(context, entities.get(position),
                        qState);
                // A new view starts from the entity's stored answer, which is how saved progress
                // reappears.
                view.setUserAnswer(entities.get(position).getUserAnswer());
                questionViews[position] = view;
                // This is where the starting page gets onSelected, since setCurrentPage skips
                // views that are not built yet.
                if (currentIndex == position) {
                    view.onSelected();
                }

                // Restores the sub-question recorded by QUESTION_SUB_NEXT_DONE for this page, if
                // one was saved.
                if (paper.sub_question_last_index != null && !TextUtils.isEmpty(paper.sub_question_last_index.get(position))) {
                    view.showSubQuestion(paper.sub_question_last_index.get(position));
                }
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }

    private void showTimeoutDialog() {
        dialog = new MessageDialog(this);
        // The dialog cannot be dismissed, so time-out always ends in a forced submit or a restart.
        dialog.setCancelable(false);
        dialog.setMessage("做题时间已超时规定用时，请选择“重新做一遍”或者“提交本次答案”");
        dialog.setPositiveButton("提交", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                forceSubmitExam();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("重新做一遍", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A restart drops every built view, resets take_time and clears each stored
                // answer. It then starts a fresh countdown handler, which is safe because the
                // timed-out handler posted no further tick.
                questionViews = new QuestionView[entities.size()];
                paper.take_time = 0;
                startCountDown();
                for (QInfoEntity e : entities) {
                    e.setUserAnswer(null);
                }
                // A new adapter makes the pager build every page again into the new array.
                pager.setAdapter(new QuestionPagerAdapter());
                setCurrentPage(0, false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void showUnfinishedDialog() {
        dialog = new MessageDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("还有题目未完成，不能提交结果，是否立即查看？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the answer overview through the same click path as the lookup button. That
                // path toggles it and, when opening, saves answers first.
                lookupView.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        // Saves before the base call so progress is stored whenever the screen leaves the
        // foreground.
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
        // Resumes only audio left paused by onStop. Stopped or idle audio is not restarted.
        if (AudioPlayer.getInstance().getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            AudioPlayer.getInstance().resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending countdown tick, then releases the shared audio player and the sound
        // pool.
        timerHandler.sendEmptyMessage(1);
        AudioPlayer.getInstance().release();
        soundPool.release();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * 保持做题进度
     */
    private void saveProgress() {
        // Flattens the answers for storage. A parent of classify 2 that has sub-questions is
        // stored as one entry per sub-question, and any other question as its own entry. The paper
        // (time used, position, sub-question positions) is saved alongside.
        if (!submitted) {
            saveAnswers();
            List<QUserAnswerEntity> data = new ArrayList<>();
            for (QInfoEntity e : entities) {
                if (e.classify == 2 && e.subQuestionList.size() > 0) {
                    for (int i = 0; i < e.subQuestionList.size(); i++) {
                        data.add(e.subQuestionList.get(i).getUserAnswer());
                    }
                } else {
                    data.add(e.getUserAnswer());
                }
            }

            UserAnswerDao.getInstance().saveForPaper(data, paper);
            PaperDao.getInstance().saveEntity(paper);
        }
    }

    // ===================================================================
    // =======================        提交卷子          =====================
    // ===================================================================
    private void submitPaper() {
        Request request = null;
        // The request code follows paper_type. Both homework exercise and homework exam use 83,
        // homework words uses 84, unit words uses 82 and unit paper uses 81. Any other type sends
        // nothing, so submitting has no effect.
        switch (paper.paper_type) {
            case Homework_Exercise:
            case Homework_Exam:
                request = RequestFactory.create(83, entities, paper);
                break;
            case Homework_Words:
                request = RequestFactory.create(84, entities, paper);
                break;
            case Unit_Words:
                request = RequestFactory.create(82, entities, paper);
                break;
            case Unit_Paper:
                request = RequestFactory.create(81, entities, paper);
                break;
        }
        if (request != null) {
            executeLoadingCanStop(request, this);
        }
    }

    private void finishAfterSubmit() {
        // Plays the completion sound and blocks any later saveProgress. It then deletes the
        // locally saved answers and paper, closes the screen 2 s later and stops the timer.
        playSound(soundId);
        submitted = true;
        UserAnswerDao.getInstance().deleteByPaper(paper);
        PaperDao.getInstance().deleteExisting(paper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
        timerHandler.sendEmptyMessage(1);
    }

    // ====================================================================
    // ==================       网络请求          ==========================
    // ====================================================================
    @Override
    public void onFinish(Request request, Response response) {
        // Responses 81 and 82 do not finish yet. They chain reward request 120 with the award
        // type, business id, score and subject id, and the loading dialog stays up until 120
        // answers. Responses 83 and 84 go straight to the score screen.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 81:
                    execute(RequestFactory.create(120, (Integer) AwardHelper.AwardType.PAPER_TEST.typeId
                            , (Integer) paper.business_id, (Integer) paper.score, (Integer) paper.subject_id), this);
                    break;
                case 82:
                    execute(RequestFactory.create(120, (Integer) AwardHelper.AwardType.UNIT_WORD_RECITE.typeId
                            , (Integer) paper.business_id, (Integer) paper.score, (Integer) paper.subject_id), this);
                    break;
                case 83:
                    hideLoadingDialog();
                    QuestionScoreActivity.start(context, paper, entities);
                    de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                    finishAfterSubmit();
                    break;
                case 84:
                    hideLoadingDialog();
                    QuestionScoreActivity.start(context, paper, entities);
                    de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                    finishAfterSubmit();
                    break;
                case 120:
                    hideLoadingDialog();
                    // The reward is shown divided by 100 and only when it is nonzero. The page
                    // timer ends as submitted with the score in whole percent, for example 4000
                    // becomes 40. PaperEvent carries the updated paper, gold included.
                    AwardResultEntity entity = (AwardResultEntity) response.getData();
                    AwardHelper.syncGold(entity);
                    if (entity.gold != 0) {
                        toast("您获得了" + entity.gold / 100 + "智慧币的奖励");
                    }
                    paper.gold = entity.gold;
                    //结束某套练习统计计时，并打点(比如：一套单元测试卷子、作业中的任意一次练习)
                    SensorsEventTracker.endDoExercisePageTimer(paper.subject, true
                            , paper.source, paper.source_value, paper.score / 100);
                    QuestionScoreActivity.start(context, paper, entities);
                    de.greenrobot.event.EventBus.getDefault().post(new PaperEvent(paper));
                    finishAfterSubmit();
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
            // Response code 2 is handled like a finished submit. Local progress is deleted and the
            // screen closes, and homework types (83 and 84) also post a refresh. Other codes only
            // show the message, so the paper stays open for another try.
            if (response.getCode() == 2) {
                if (request.getType() == 83) {
                    de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                } else if (request.getType() == 84) {
                    de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                }
                finishAfterSubmit();
            }
        }
    }

    @Override
    public void onFailure(Request request, String errorInfo) {
        // A transport failure only shows the error. Nothing is marked submitted, so the answers
        // stay on screen and are still saved on pause.
        hideLoadingDialog();
        toast(errorInfo);
    }
}
