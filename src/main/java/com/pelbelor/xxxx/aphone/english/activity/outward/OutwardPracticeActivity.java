/*
 * Runs one practice session for a period group: it asks the server (request 163) for every parent
 * and sub-question guid in the group, then regroups the reply into parent questions that carry
 * their sub-questions, in the group's order. Each parent question is shown as one page of a pager,
 * and goToQuestion keeps currentIndex, the progress bar and the paper in step. EventBus question
 * events drive the session: moving to the next page, showing the result panel, and, after the last
 * page, writing every view's answer back into its question and handing the list to AppManager to
 * submit. The questions list, the questionViews array (one slot per group entry) and currentIndex
 * are shared by the request callback, the event handler and the pager adapter, so they must stay
 * index-aligned.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AppManager;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 出境英语-沙盘练习
 *
 */
public class OutwardPracticeActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Extra keys written by start and read back in initComponentValue; both sides must use the
     * same constants.
     */
    private static final String EXTRA_GROUP = "group";
    private static final String EXTRA_SOURCE_TYPE = "source_type";

    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.pb)
    private ProgressBar progressBar;

    @ViewInject(R.id.vp_pager)
    private QViewPager pager;

    @ViewInject(R.id.question_result_view)
    private QResultView resultView;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;


    /**
     * Set by the first back press and cleared by a delayed task 2 seconds later, so only a second
     * press inside that window leaves the screen.
     */
    private boolean exitPending;
    private SoundPool soundPool;
    private int rightSoundId;
    private int wrongSoundId;
    private OutwardPeriodGroupEntity periodGroup;
    /**
     * Comma-joined guid list built once in loadQuestions and reused unchanged by the retry
     * listener.
     */
    private String questionGuids;

    /**
     * 每道题目的View
     */
    private QuestionView[] questionViews = null;

    /**
     * 当前的题目索引
     */
    private int currentIndex;

    /**
     * 题目列表
     */
    private List<QInfoEntity> questions = new ArrayList<>();

    /**
     * 题目模式
     */
    private QSchema schema = QSchema.Schema_Practise;

    /**
     * 试卷信息
     */
    public PaperEntity paper;

    /**
     * 启动
     */
    public static void start(Context context, OutwardPeriodGroupEntity group, int sourceType) {
        // The group is read back with getSerializableExtra and cast, so it travels as a
        // Serializable extra; sourceType selects the paper type in initComponentValue.
        Intent intent = new Intent(context, OutwardPracticeActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_practise_activity);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the question
        // events while the activity lives.
        EventBus.getDefault().register(this);
        // Views must be injected before initComponentEvent and initComponentValue, which
        // dereference the injected fields.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);

        // Page changes stop any playing audio, then sync state through goToQuestion with
        // resetPosition true, because the pager is already on that page and setting it again is
        // not needed.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                AudioPlayer.getInstance().stop();

                // 切换到相应的题目
                goToQuestion(position, true, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        periodGroup = (OutwardPeriodGroupEntity) getIntent().getSerializableExtra(EXTRA_GROUP);
        // A missing extra defaults to 2 (practice); a value other than 2 or 3 leaves paper_type
        // unset.
        int sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 2);
        paper = new PaperEntity();
        if(sourceType == 2){
            paper.paper_type = ReadingTaskType.Outward_practice;
        }else if(sourceType == 3){
            paper.paper_type = ReadingTaskType.Outward_junior;
        }
        // periodGroup is taken to be present here; its period_id becomes the paper's business id.
        paper.business_id = periodGroup.period_id;
        loadQuestions();
        resultView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        // Max and array length both equal the number of group entries, one per parent question,
        // even if the server later returns fewer questions.
        progressBar.setMax(periodGroup.guid_list.size());
        questionViews = new QuestionView[periodGroup.guid_list.size()];
        // The pager's own scrolling is turned off; in this class, pages change through
        // goToQuestion calls.
        pager.setCanScroll(false);

        // Up to 10 simultaneous streams on the system stream; load returns ids at once while
        // decoding continues in the background.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
    }

    private void loadQuestions() {
        // Writes each parent guid followed by its sub-guids, each with a trailing comma, then
        // drops the last comma; a parent A with subs B and C plus a parent D with none gives
        // "A,B,C,D".
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i< periodGroup.guid_list.size(); i++){
            OutwardPeriodGroupEntity.QuestionGuid guid = periodGroup.guid_list.get(i);
            buffer.append(guid.parent_question_guid).append(",");
            for(int j=0; j<guid.question_guid.length; j++){
                buffer.append(guid.question_guid[j]).append(",");
            }
        }
        buffer.replace(buffer.length() - 1, buffer.length(), "");
        questionGuids = buffer.toString();

        // Retry re-sends the identical request with the cached guid string and shows the loading
        // text again.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载题目信息，请稍候...");
                execute(RequestFactory.create(163, questionGuids), OutwardPracticeActivity.this);
            }
        });
        loadingView.showLoading("正在加载题目信息，请稍候...");
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        execute(RequestFactory.create(163, questionGuids), OutwardPracticeActivity.this);
    }

    /**
     * 切换到对应的题目
     *
     * @param index         题目索引
     * @param resetPosition 为 true 时不再设置 ViewPager 的当前页
     * @param smooth        平滑滚动
     */
    private void goToQuestion(int index, boolean resetPosition, boolean smooth) {
        // changed is taken before clamping, so an index past the end is compared unclamped and
        // then pulled back to the last question.
        boolean changed = index != currentIndex;
        if (index >= questions.size()) {
            index = questions.size() - 1;
        }
        resultView.setVisibility(View.GONE);
        currentIndex = index;
        paper.last_question_index = currentIndex;
        // Progress is 1-based: index 0 shows 1; on the last of 5 questions it reaches 5 and the
        // final drawable is applied, which never happens if fewer questions than groups were
        // returned.
        progressBar.setProgress(index + 1);

        if (progressBar.getProgress() == progressBar.getMax()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
        }
        // Only calls from code (not from a page swipe) move the pager; smooth chooses animated or
        // instant paging.
        if (!resetPosition) {
            if (smooth) {
                pager.setCurrentItem(index, true);
            } else {
                pager.setCurrentItem(index, false);
            }
        }

        // 已经切换了题目
        if (changed && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onShow();
        }
    }

    /**
     * 将各题视图中的作答结果写回题目并保存
     */
    private void saveAnswers() {
        // Relies on questionViews and questions sharing indexes; questions whose view was never
        // built keep the answer they already had.
        for (int i = 0; i < questions.size(); i++) {
            if (null != questionViews[i]) {
                QUserAnswerEntity userAnswerEntity = questions.get(i).getUserAnswer();
                userAnswerEntity.answer = questionViews[i].getUserAnswerString();
                userAnswerEntity.can_submit = questionViews[i].canSubmit();
                userAnswerEntity.degree = questionViews[i].getDegree();
                userAnswerEntity.if_right = (questionViews[i].isRight() ? 1 : 0);
                questions.get(i).setUserAnswer(userAnswerEntity);
            }
        }
        AppManager.getInstance().saveQuestions(questions);
    }

    /**
     * 显示题目答案
     *
     * @param qIndex 题目索引
     */
    private void showSubQuestionResult(int qIndex) {
        // The result panel is filled from the current sub-question view, while the sound follows
        // isRight of the whole question view.
        if (null != resultView) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setResult(questionViews[qIndex].getCurrentSubQuestionView(), this, paper);

            // 播放提示音
            playSound(questionViews[qIndex].isRight() ? rightSoundId : wrongSoundId);

            resultView.showResult();
        }
    }


    /**
     * 播放音效
     *
     * @param soundId 音效ID
     */
    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Uses the base class handler; the reset after 2000 ms re-arms the double-press check.
        if (!exitPending) {
            exitPending = true;
            toast("再按一次退出做题");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 总线事件消息接收
     *
     * @param event 题目事件
     */
    public void onEventMainThread(QuestionActionEvent event) {
        // EventBus delivers to methods with this name on the main thread, so the views can be
        // touched directly.
        switch (event.action) {
            case QUESTION_NEXT: {
                // 主面板的下一题，跳转下一页
                QStateEntity qStateEntity = (QStateEntity) event.data;
                String parentId = qStateEntity.parentId;
                // Only events whose parentId is "-1" move pages; other parentId values are ignored
                // here.
                if (parentId.equals("-1")) {
                    // On the last page the same event object is relabelled as a submit and handled
                    // again, so its data still passes the parentId check below.
                    if (currentIndex < pager.getAdapter().getCount() - 1) {
                        goToQuestion(currentIndex + 1, false, true);
                    } else {
                        event.action = QuestionActionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            }
            case QUESTION_CHECK_ANSWER: {
                showSubQuestionResult(currentIndex);
                break;
            }
            case QUESTION_SUBMIT: {
                // 提交
                QStateEntity qStateEntitySubmit = (QStateEntity) event.data;
                String parentIdSubmit = qStateEntitySubmit.parentId;
                if (parentIdSubmit.equals("-1")) {
                    // Answers are copied out of the views before AppManager submits the questions.
                    saveAnswers();
                    AppManager.getInstance().submit(this);
                }
                break;
            }
            case QUESTION_SUB_NEXT_DONE:
                // 结果控件隐藏
                resultView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onPause() {
        // Audio is stopped on both pause and stop so nothing keeps playing once the screen is
        // hidden.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        AudioPlayer.getInstance().stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SoundPool and the shared AudioPlayer are released and the event subscription ends
        // with the activity.
        soundPool.release();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                // Only request 163 is handled; other ids fall through silently.
                case 163:
                    progressBar.setVisibility(View.VISIBLE);
                    List<QInfoEntity> data = (List<QInfoEntity>) response.getData();
                    groupSubQuestions(data);
                    // The adapter is set only after grouping so getCount sees the filled list;
                    // currentIndex is still 0, so goToQuestion(0) sees no change and the first
                    // page's onShow comes from instantiateItem.
                    pager.setAdapter(new PracticePagerAdapter());
                    goToQuestion(0, false, false);
                    // Hands the loading view the question list and the empty-state text.
                    loadingView.onLoadSuccess(questions, "暂无练习题");
                    break;
            }
        } else {
            switch (request.getRequestId()) {
                case 163:
                    loadingView.onLoadFailed(response.getMessage());
                    break;
            }
        }

    }

    /**
     * Walks the group entries in order, finds each parent in the reply by guid, appends it to
     * questions and removes it, then moves every reply entry whose guid is in that entry's
     * sub-guid list into the parent's subQuestionList; a parent missing from the reply is skipped,
     * so questions can be shorter than the group.
     */
    private void groupSubQuestions(List<QInfoEntity> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        for(int i=0; i<periodGroup.guid_list.size(); i++){
            String id = periodGroup.guid_list.get(i).parent_question_guid;
            Iterator<QInfoEntity> iterator = infoList.iterator();
            while (iterator.hasNext()){
                QInfoEntity infoEntity = iterator.next();
                if(infoEntity.question_guid.equals(id)){
                    questions.add(infoEntity);
                    iterator.remove();//移除
                    List<String> subIds = Arrays.asList(periodGroup.guid_list.get(i).question_guid);
                    // A parent with no sub-guids needs no second pass.
                    if (subIds.size() == 0) {
                        break;
                    }
                    // A fresh iterator is needed after the first one removed an element; the outer
                    // loop breaks right after, so the stale iterator is never used again.
                    Iterator<QInfoEntity> iterator1 = infoList.iterator();
                    while (iterator1.hasNext()){
                        QInfoEntity subInfoEntity = iterator1.next();
                        if(subIds.contains(subInfoEntity.question_guid)){
                            infoEntity.subQuestionList.add(subInfoEntity);
                            iterator1.remove();
                        }
                    }
                    // Stops at the first matching parent, so a duplicate guid in the reply is left
                    // unused.
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(Request request, String errorDesc) {
        // Network failures show the retry state on the loading view and a toast.
        hideLoadingDialog();
        loadingView.onLoadFailed(errorDesc);
        toast(errorDesc);
    }

    private class PracticePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Limited to the questions the server returned, which can be fewer than the groups.
            return Math.min(questionViews.length, questions.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // 生成新的题目视图
            QStateEntity base = new QStateEntity();
            base.questionSchema = schema;
            base.isLast = false;
            // Views are built once and cached in questionViews; destroyItem only detaches them, so
            // a page revisited keeps its state and answers.
            if (questionViews[position] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(OutwardPracticeActivity.this.context,
                        questions.get(position), base);
                // Restores any answer already stored on the question into the new view.
                questionView.setUserAnswer(questions.get(position).getUserAnswer());
                questionViews[position] = questionView;
                if (currentIndex == position) {
                    questionView.onShow();
                }
            }
            container.addView((View) questionViews[position]);
            return (View) questionViews[position];
        }

    }
}
