/*
 * Runs a practice session over one period group. The group's parent and sub-question ids are
 * joined into one string for request 163. The returned questions are arranged into parent
 * questions carrying their sub-questions, in the group's order, with one QuestionView page per
 * parent. QuestionEvent events from EventBus move between questions, show the result bar with a
 * right or wrong sound, and on the last question save every answer into its entity and hand the
 * list to OutwardPracticeManager for submission. Leaving by the back key needs two presses within
 * two seconds.
 */
package com.pelbelor.fep.aphone.activity.outward;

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
import com.pelbelor.fep.aphone.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.OutwardPracticeManager;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class OutwardPracticeActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra keys written by start and read in initData.
     */
    private static final String EXTRA_GROUP = "group";
    private static final String EXTRA_SOURCE_TYPE = "source_type";

    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.vp_pager)
    private QViewPager viewPager;
    @ViewInject(R.id.question_result_view)
    private QResultView resultView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private boolean isExiting; // 是否正处在退出流程中
    private int currentIndex; // 当前所在的题号
    /**
     * Created in initData and released in onDestroy; rightSoundId and wrongSoundId are the ids it
     * returns from load.
     */
    private SoundPool soundPool;
    private int rightSoundId;
    private int wrongSoundId;

    private OutwardPeriodGroupEntity group;
    private String questionIds;
    /**
     * Sized to guid_list in initData and indexed by page; an entry stays null until its page is
     * first instantiated, then the same view is reused.
     */
    private QuestionView[] questionViews = null;
    /**
     * Holds only parent questions, in guid_list order; sub-questions sit in each parent's
     * subQuestionList.
     */
    private List<QInfoEntity> questionList = new ArrayList<QInfoEntity>();
    private QSchema schema = QSchema.Schema_Practise;
    public PaperEntity paperEntity;

    public static void start(Context context, OutwardPeriodGroupEntity group, int sourceType) {
        Intent intent = new Intent(context, OutwardPracticeActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_practise_activity);

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        ViewUtils.inject(this);

        initListener();
        initData();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                AudioPlayer.getInstance().stop();
                goToQuestion(pageIndex, true, false);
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
    public void initData() {
        group = (OutwardPeriodGroupEntity) getIntent().getSerializableExtra(EXTRA_GROUP);
        // Defaults to 2 when the extra is absent: 2 selects Outward_practice, 3 selects
        // Outward_junior, and any other value leaves paper_type unset.
        int sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 2);

        paperEntity = new PaperEntity();
        if (sourceType == 2) {
            paperEntity.paper_type = PaperType.Outward_practice;
        } else if (sourceType == 3) {
            paperEntity.paper_type = PaperType.Outward_junior;
        }
        paperEntity.business_id = group.period_id;

        loadQuestions();

        resultView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setMax(group.guid_list.size());
        questionViews = new QuestionView[group.guid_list.size()];
        viewPager.setCanScroll(false);

        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // SoundPool loads asynchronously, so a sound played before its load completes may not be
        // heard.
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);

    }

    private void loadQuestions() {
        // Example: parent "a" with subs ["b","c"], then parent "d" with no subs, builds "a,b,c,d,"
        // and the trailing comma is cut to "a,b,c,d". guid_list must not be empty, since replace
        // on an empty builder throws StringIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < group.guid_list.size(); i++) {
            OutwardPeriodGroupEntity.QuestionGuid guidEntity = group.guid_list.get(i);
            sb.append(guidEntity.parent_question_guid);
            sb.append(",");
            for (int j = 0; j < guidEntity.question_guid.length; j++) {
                sb.append(guidEntity.question_guid[j]);
                sb.append(",");
            }
        }
        sb.replace(sb.length() - 1, sb.length(), "");
        questionIds = sb.toString();

        // Retry resends the same id string after showing the loading view again.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载题目信息，请稍候...");
                sendRequest(RequestFactory.create(163, questionIds), OutwardPracticeActivity.this);
            }
        });
        loadingView.showLoading("正在加载题目信息，请稍候...");
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        sendRequest(RequestFactory.create(163, questionIds), this);
    }

    /**
     * 切入到指定的题目
     *
     * @param questionIndex 要跳转到的题目的位置
     * @param isNext        是否由页面切换触发（为 true 时不再移动 ViewPager）
     * @param isSmoothMove  是否平滑移动
     */
    private void goToQuestion(int questionIndex, boolean isNext, boolean isSmoothMove) {
        // isChanged is taken before clamping; an index past the loaded questions is clamped to the
        // last one.
        boolean isChanged = questionIndex != currentIndex;
        currentIndex = questionIndex;
        if (currentIndex >= questionList.size()) {
            currentIndex = questionList.size() - 1;
        }

        resultView.setVisibility(View.GONE);

        paperEntity.last_question_index = currentIndex;

        // Progress is 1-based against a max of guid_list size; on the final question (for example
        // index 4 of max 5) the bar switches to its completed drawable.
        progressBar.setProgress(currentIndex + 1);
        if (progressBar.getProgress() == progressBar.getMax()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
        }

        // isNext true means the call came from onPageSelected, so the pager is already on this
        // page and is not moved again.
        if (isNext ? false : true) {
            if (isSmoothMove) {
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                viewPager.setCurrentItem(currentIndex, false);
            }
        }

        // If the page has not been created yet, instantiateItem calls onSelected itself when it
        // builds the view for currentIndex.
        if (isChanged && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].onSelected();
        }
    }

    /**
     * Copies answer text, submit flag, degree and correctness from each created view into its
     * entity; questions whose view never existed keep their previous answer. The full list then
     * goes to the manager.
     */
    private void saveAnswers() {
        for (int i = 0; i < questionList.size(); i++) {
            if (questionViews[i] == null) {
                continue;
            }
            QUserAnswerEntity answerEntity = questionList.get(i).getUserAnswer();
            answerEntity.answer = questionViews[i].getUserAnswerString();
            answerEntity.can_submit = questionViews[i].isCanSubmit();
            answerEntity.degree = questionViews[i].getDegree();
            answerEntity.if_right = questionViews[i].isRight() ? 1 : 0;
            questionList.get(i).setUserAnswer(answerEntity);
        }

        OutwardPracticeManager.getInstance().saveQuestions(questionList);
    }

    /**
     * 显示结果条
     *
     * @param index 在哪个题的结果条
     */
    private void showResult(int index) {
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            // questionViews[index] must already exist; it is always the view for the current page
            // when a check event arrives.
            resultView.show(questionViews[index].getCurrentSubQuestionView(), this, paperEntity);
            playSound(questionViews[index].isRight() ? rightSoundId : wrongSoundId);
            resultView.refresh();
        }
    }

    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1.0f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag; a second press within 2000 ms exits,
        // after which the posted Runnable disarms it.
        if (!isExiting) {
            isExiting = true;
            Toast.makeText(this, "再按一次退出做题", 2000).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExiting = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(QuestionEvent event) {
        switch (event.type) {
            case QUESTION_NEXT:  // 点击了“下一题”
                QStateEntity questionState = (QStateEntity) event.data;
                // parentId "-1" marks a top-level question; events from sub-questions are ignored
                // here.
                if (questionState.parentId.equals("-1")) { // 只处理主题号
                    // Advances with a smooth scroll unless this is the last page.
                    if (currentIndex < viewPager.getAdapter().getCount() - 1) {
                        goToQuestion(currentIndex + 1, false, true);
                    } else {
                        // 已经做到最后一题，转为提交
                        event.type = QuestionEvent.QuestionEventType.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_SUB_NEXT_DONE:
                resultView.setVisibility(View.GONE);
                break;
            case QUESTION_CHECK_ANSWER:
                showResult(currentIndex);
                break;
            case QUESTION_SUBMIT:
                QStateEntity state = (QStateEntity) event.data;
                if (state.parentId.equals("-1")) { // 只处理主题号
                    // Answers are saved before submit so the manager submits the current view
                    // state.
                    saveAnswers();
                    OutwardPracticeManager.getInstance().submit(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    /**
     * Activity即将不可见时，停止音频播放
     */
    @Override
    public void onStop() {
        AudioPlayer.getInstance().stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is recorded again.
        Statistics.recordPractice(1, OutwardPracticeManager.getInstance().getSourceType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                // questionList is filled before the adapter is set so getCount sees it.
                // currentIndex is still 0, so goToQuestion finds no change and the first view's
                // onSelected comes from instantiateItem.
                case 163:
                    progressBar.setVisibility(View.VISIBLE);
                    List<QInfoEntity> questions = (List<QInfoEntity>) response.getData();
                    fillQuestions(questions);
                    PracticePagerAdapter adapter = new PracticePagerAdapter();
                    viewPager.setAdapter(adapter);
                    goToQuestion(0, false, false);
                    loadingView.showEmpty(questionList, "暂无练习题");
                    break;
            }
        } else {
            switch (request.getRequestId()) {
                case 163:
                    loadingView.showError(response.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Consumes the server list: each matched item is removed so it cannot be matched twice.
     * Example: ids "a" (subs "b","c") and "d" with server items d,b,a,c give questionList [a(b,c),
     * d]. A parent missing from the server is skipped, so questionList can be shorter than
     * guid_list.
     */
    private void fillQuestions(List<QInfoEntity> questionsFromServer) {
        if (questionsFromServer == null || questionsFromServer.size() == 0) {
            return;
        }

        for (int i = 0; i < group.guid_list.size(); i++) {
            String id = group.guid_list.get(i).parent_question_guid;
            for (Iterator<QInfoEntity> it = questionsFromServer.iterator(); it.hasNext(); ) {
                QInfoEntity entity = it.next();
                if (!entity.question_guid.equals(id)) {
                    continue;
                }

                questionList.add(entity);
                it.remove();

                List<String> ids = Arrays.asList(group.guid_list.get(i).question_guid);
                // A parent with no sub-ids is added with nothing attached.
                if (ids.size() == 0) {
                    break;
                }

                // Every remaining server item whose guid is in this parent's sub-id list is moved
                // under the parent, in server order.
                for (Iterator<QInfoEntity> iterator = questionsFromServer.iterator(); iterator.hasNext(); ) {
                    QInfoEntity subEntity = iterator.next();
                    if (ids.contains(subEntity.question_guid)) {
                        entity.subQuestionList.add(subEntity);
                        iterator.remove();
                    }
                }

                // Only the first server item matching a parent id is used.
                break;
            }
        }
    }

    @Override
    public void onError(Request request, String errorInfo) {
        // Every failed request shows both the error view and a toast.
        dismissLoading();

        loadingView.showError(errorInfo);
        showToast(errorInfo);
    }

    private class PracticePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is limited to the questions actually loaded into questionList.
            return Math.min(questionViews.length, questionList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Built on every call but only used when the view has to be created.
            QStateEntity entity = new QStateEntity();
            entity.questionSchema = schema;
            entity.isLast = false;

            // Views are cached, so a page removed by destroyItem is re-added later with its
            // answers intact instead of being rebuilt.
            if (questionViews[position] == null) {
                QuestionView questionView = PaperLauncher.createView(context, questionList.get(position), entity);
                questionView.setUserAnswer(questionList.get(position).getUserAnswer());
                questionViews[position] = questionView;
                // Covers the first display of the current question, which goToQuestion skips while
                // its view is still null.
                if (currentIndex == position) {
                    questionView.onSelected();
                }
            }

            container.addView(questionViews[position]);

            return questionViews[position];
        }
    }
}
