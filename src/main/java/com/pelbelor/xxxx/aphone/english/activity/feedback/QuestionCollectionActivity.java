/*
 * Shows a user's collected questions one per page in a swipeable pager, with a result panel and a
 * button that takes the shown question out of the collection. The list either comes in through the
 * launching Intent or is fetched page by page with request 85. More pages are requested when the
 * pager builds one of the last three pages. questionList and the questionViews array stay
 * index-aligned: the adapter builds views lazily, setCurrentPage nulls views 20 or more pages from
 * the current one, and removals shift or rebuild the array. Removal comes either from a successful
 * request 88 or from a delete event on the EventBus, and both paths post the removed question as a
 * QuestionListEvent.
 */
package com.pelbelor.xxxx.aphone.english.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.event.ListEvent;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.event.QuestionChangeEvent;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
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
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Subscribes to the EventBus from onCreate to onDestroy; the onEventMainThread overloads are found
 * by that name and run on the main thread.
 */
public class QuestionCollectionActivity extends StatisticsBaseActivity implements RequestCallback {

    private static final String START_POSITION_KEY = "START_POSITION";
    private static final String QUESTION_LIST_KEY = "QUESTION_LIST";
    private static final String PAGE_NO_KEY = "PAGE_NO";
    private static final String IS_LOAD_MORE_KEY = "IS_LOAD_MORE";
    private static final String SUBJECT_ID_KEY = "KEY_SUBJECT_ID";

    /**
     * Serves both as the page size sent with request 85 and as the test for a full reply: a reply
     * with exactly this many items keeps load-more enabled.
     */
    public static int pageSize = 20;

    @ViewInject(R.id.vp_pager)
    private QViewPager pager;
    @ViewInject(R.id.question_result_view)
    private QResultView resultView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.tv_remove_question)
    private TextView removeButton;
    @ViewInject(R.id.tv_back)
    private View backButton;

    /**
     * Index-aligned with questionList; a null slot means the page's view was never built or was
     * released, and the adapter builds it again on demand. Its length, not the list size, is the
     * pager's item count.
     */
    private QuestionView[] questionViews = null;

    private List<QInfoEntity> questionList = new ArrayList<>();

    /**
     * Stays -1 until a page is first selected. onRequestSuccess relies on this to apply
     * startPosition once the first fetched page arrives, and removeQuestion sets it back to -1 to
     * force playback.
     */
    private int currentPosition = -1;
    /**
     * Passed unchanged to every question view the adapter builds.
     */
    private QSchema schema = QSchema.Schema_Show_Result;

    /**
     * Next page to request. It advances only when request 85 succeeds, so a retry or a failed
     * request asks for the same page again.
     */
    private int pageNo = 0;
    /**
     * Gate for loadMoreIfNeeded. It is cleared when a request is sent, so several pages built near
     * the end send only one. It is set again from the size of the reply, or after a failed request
     * 85.
     */
    private boolean isLoadMore = true;
    private int startPosition;
    private int subjectId;

    /**
     * Opens with no questions, so initComponentValue fetches the first page itself and starts at
     * position 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionCollectionActivity.class);
        context.startActivity(intent);
    }

    /**
     * pageNo is sent unchanged with the first load-more request, so it must name the page after
     * those already in questions. The list travels as a Serializable extra.
     */
    public static void startWithQuestions(Context context, int startPosition, ArrayList<QInfoEntity> questions, int pageNo,
                                          boolean isLoadMore, int subJectId) {
        Intent intent = new Intent(context, QuestionCollectionActivity.class);
        intent.putExtra(START_POSITION_KEY, startPosition);
        intent.putExtra(IS_LOAD_MORE_KEY, isLoadMore);
        intent.putExtra(PAGE_NO_KEY, pageNo);
        intent.putExtra(QUESTION_LIST_KEY, questions);
        intent.putExtra(SUBJECT_ID_KEY, subJectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_show_collection_activity);

        // Registered before any request is sent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Views must be injected before initComponentEvent and initComponentValue touch them.
        ViewUtils.inject(this);
        initComponentEvent();
        // Runs before the duration record below is created, so the record gets the subjectId read
        // from the Intent instead of 0.
        initComponentValue();
        // init duration tracker
        lifecycleListener = DurationTracker.createRecord(subjectId, 6,
                subjectId, "收藏题目浏览，此处资源id为subjectId");
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AudioPlayer.getInstance().stop();
                // isFromPager is true, so setCurrentPage does not move the pager again while it is
                // already settling on this page.
                setCurrentPage(position, true, false);
            }

            @Override
            public void onPageScrolled(int positionOffset, float floatOffset, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initComponentValue() {
        //一级题目
        ArrayList<QInfoEntity> questions = (ArrayList<QInfoEntity>) getIntent().getSerializableExtra(QUESTION_LIST_KEY);

        // A missing extra, as after start(), leaves the list empty and triggers the fetch below.
        if (questions != null) {
            questionList.addAll(questions);
        }
        // Without extras these default to load-more on, page 0, position 0 and subject 0.
        isLoadMore = getIntent().getBooleanExtra(IS_LOAD_MORE_KEY, true);
        pageNo = getIntent().getIntExtra(PAGE_NO_KEY, 0);
        startPosition = getIntent().getIntExtra(START_POSITION_KEY, 0);
        subjectId = getIntent().getIntExtra(SUBJECT_ID_KEY, 0);

        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // The retry asks for the same pageNo, because pageNo advances only on success.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载收藏列表，请稍候...");
                Request request = RequestFactory.createRequest(85,
                        0, pageNo, pageSize);
                execute(request, QuestionCollectionActivity.this);
            }
        });

        // With no questions yet, the result panel stays hidden until the first page arrives;
        // onRequestSuccess then sets both it and the remove button.
        if (questionList.size() == 0) {
            loadingView.showLoading("正在加载收藏列表，请稍候...");
            Request request = RequestFactory.createRequest(85,
                    0, pageNo, pageSize);
            execute(request, this);
            resultView.setVisibility(View.INVISIBLE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }

        // One slot per question; with an empty list the length is 0, and onRequestSuccess grows
        // the array.
        questionViews = new QuestionView[questionList.size()];

        pager.setAdapter(new QuestionPagerAdapter());
        // With an empty list this returns early and leaves currentPosition at -1.
        setCurrentPage(startPosition,false,false);

        resultView.setSubjectId(subjectId);
    }

    /**
     * Page numbers past the end are clamped to the last page: page 25 with 20 questions selects
     * 19. The pager moves only when the call does not come from the pager itself. The question
     * plays only when the page passed in differs from currentPosition and its view already exists;
     * otherwise instantiateItem starts playback after a delay.
     */
    private void setCurrentPage(int page, boolean isFromPager, boolean isSmoothScroll) {
        boolean isChanged = page != currentPosition;
        // 数组越界问题
        if (questionViews.length == 0) return;
        if (page >= questionList.size()) {
            page = questionList.size() - 1;
        }

        currentPosition = page;
        if (!isFromPager) {
            if (isSmoothScroll) {
                pager.setCurrentItem(page, true);
            } else {
                pager.setCurrentItem(page, false);
            }
        }

        // A page not built yet has no view to show a result for; instantiateItem shows the result
        // once the view exists.
        if (questionViews != null && questionViews[page] != null) {
            showResultView(page);
        }

        // 释放远离当前页的题目视图
        releaseFarViews();

        if (isChanged) {
            if (questionViews == null || questionViews[currentPosition] == null) return;
            questionViews[currentPosition].play();
        }
    }

    /**
     * 释放与当前页相距 20 页以上的题目视图
     */
    private void releaseFarViews() {
        // Walks both ways from the current page, starting 20 away. With 30 views and current page
        // 5, count is 10, so indices 25 to 29 are released and none before. count always reaches
        // every slot 20 or more away. With 20 or fewer views nothing is released.
        int count = questionViews.length - 20;
        if (count <= 0) return;
        for (int i = 0; i < count; i++) {
            int afterIndex = currentPosition + 20 + i;
            int beforeIndex = currentPosition - 20 - i;
            if (questionViews.length - 1 >= afterIndex) {
                questionViews[afterIndex] = null;
            }
            if (beforeIndex >= 0) {
                questionViews[beforeIndex] = null;
            }
        }
    }

    /**
     * Shows the result of the page's currently shown sub-question, together with a paper built
     * from the question's source.
     */
    private void showResultView(int page) {
        if (resultView != null) {
            resultView.showResult(questionViews[page].getCurrentSubQuestionView(), this,
                    buildPaperEntity(page));
        }
    }

    /**
     * With 20 questions, building position 17, 18 or 19 sends the request. isLoadMore is cleared
     * first, so building 18 and 19 right after does not send it again.
     */
    private void loadMoreIfNeeded(int position) {
        // 当滑动到末尾倒数第三页时进行下一页数据加载
        if (isLoadMore && position >= questionList.size() - 3) {
            isLoadMore = false;
            // 加载更多功能
            showLoadingDialog();
            Request request = RequestFactory.createRequest(85,
                    0, pageNo, pageSize);
            execute(request, this);
        }
    }

    /**
     * Only the source id and source type are carried over; the type code is mapped through
     * ReadingTaskType.
     */
    private PaperEntity buildPaperEntity(int position) {
        QInfoEntity entity = questionList.get(position);
        PaperEntity pEntity = new PaperEntity();
        pEntity.business_id = entity.source_id;
        pEntity.paper_type = ReadingTaskType.fromCode(entity.source_type);
        return pEntity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_remove_question://取消收藏
                // The guid belongs to the sub-question currently shown, so on a compound question
                // the cancel request names only that sub-question.
                String questionGuid = questionViews[currentPosition].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                Request request = RequestFactory.createRequest(88,
                        1, questionGuid, subjectId);
                // The result arrives in onRequestSuccess under code 88.
                executeLoadingCanStop(request, this);
                break;
        }
        // Reported for every click, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each page object is the QuestionView itself, so isViewFromObject compares the view with the
     * returned object.
     */
    private class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionViews.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged every page counts as gone. After a removal shifts the
            // indices, each page is rebuilt from questionViews instead of keeping a stale
            // position.
            return POSITION_NONE;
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
            // 题目操作状态
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = schema;
            // 标记是否为末尾题
            stateEntity.isLast = (position == questionList.size() - 1);

            // 视图为空时创建题目视图
            if (questionViews[position] == null) {
                // A new or released slot gets a fresh view with the user's stored answer; an
                // existing view is reused as it is.
                final QuestionView questionView = QuestionHelper.createQuestionView(context, questionList.get(position), stateEntity);
                // 设置用户答案
                questionView.setUserAnswer(questionList.get(position).getUserAnswer());
                // 添加题目
                questionViews[position] = questionView;

                // setCurrentPage skipped the result panel and playback for this page because its
                // view did not exist yet, so both are done here. Playback waits 500 ms on the
                // activity's handler.
                if (currentPosition == position) {
                    showResultView(position);

                    // 延迟播放当前题目
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionView.play();
                        }
                    }, 500);
                }
            }
            // 添加题目
            container.addView(questionViews[position]);

            // 尝试加载更多的题目
            loadMoreIfNeeded(position);

            // Returning the view itself is what isViewFromObject and destroyItem expect.
            return questionViews[position];
        }
    }

    /**
     * Only delete events are handled; other change types are ignored.
     */
    public void onEventMainThread(QuestionChangeEvent event) {
        switch (event.type) {
            case Question_Delete:
                onQuestionDeleted(event);
                break;
        }
    }

    public void onEventMainThread(QuestionActionEvent event) {
        switch (event.action) {
            case QUESTION_NEXT:
                // 完成所有的子题才跳转到下一页
                if (event.data instanceof QStateEntity) {
                    // A QStateEntity whose parentId is not "-1" stops here; only "-1" moves the
                    // pager. Data of any other type also moves to the next page.
                    if (!((QStateEntity) event.data).parentId.equals("-1")) {
                        break;
                    }
                }

                // 如果不为最后一页就跳到下一页
                if (currentPosition < pager.getAdapter().getCount() - 1) {
                    setCurrentPage(currentPosition + 1, false, true);
                } else {
                    // 否则完成题目作答
                    event.action = QuestionActionEvent.QuestionAction.QUESTION_BROWSE_FINISH;
                    // Dispatched again with the action rewritten, which ends in finish().
                    onEventMainThread(event);
                }
                break;
            case QUESTION_GO_PAGE:
                int position = (Integer) event.data;
                // Positions past the last page are ignored.
                if (position <= pager.getAdapter().getCount() - 1) {
                    setCurrentPage(position, false, false);
                }
                break;
            case QUESTION_BROWSE_FINISH:
                finish();
                break;
            case QUESTION_SUB_NEXT_DONE:
                // Refreshes the panel because the sub-question shown on the current page has
                // changed.
                showResultView(currentPosition);
                break;
        }
    }

    /**
     * Posts the deleted question as a QuestionListEvent first, then removes it from this screen.
     * Matching is by identity, so only an instance held in questionList is found.
     */
    private void onQuestionDeleted(QuestionChangeEvent event) {
        QInfoEntity info = event.info;

        ArrayList<QInfoEntity> list = new ArrayList<>();
        list.add(info);
        EventBus.getDefault().post(new QuestionListEvent(list, 1));

        // 一级题目：直接从列表中移除
        if (CommonUtils.isEmpty(info.parent_guid)) {
            int index = -1;
            // Removes the match and shifts later views one slot left in the same pass. Views
            // [A,B,C,D] with B deleted become [A,C,D,D], and the copy below trims the last slot to
            // give [A,C,D].
            for (int i = 0; i < questionViews.length; i++) {
                // The bound check is needed because questionList shrinks during the loop while
                // questionViews keeps its length.
                if (i < questionList.size() && questionList.get(i) == event.info) {
                    questionList.remove(i);
                    questionViews[i] = null;
                    index = i;
                }
                if (index != -1 && i > index) {
                    questionViews[i - 1] = questionViews[i];
                }
            }

            // 重置资源
            if (questionList.size() > 0) {
                questionViews = Arrays.copyOf(questionViews, questionViews.length - 1);
                pager.getAdapter().notifyDataSetChanged();
                // currentPosition is passed unchanged, so the question that moves into this page
                // is not played, unlike in removeQuestion. If the deleted question was on the last
                // page, the page is clamped to the new last one.
                setCurrentPage(currentPosition, false, false);

            } else {
                loadingView.showEmpty(questionList, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
            return;
        }


        // Removing inside these for-each loops works only because break outer leaves both loops
        // right after the removal, before either iterator advances.
        outer:
        for (QInfoEntity data : questionList) {
            // Only questions with classify 2 are searched for the sub-question.
            if (data.classify != 2) continue;

            for (QInfoEntity subData : data.subQuestionList) {
                if (subData == info) {
                    data.subQuestionList.remove(subData);

                    // 如果子题列表都没了，移除主对象
                    if (data.subQuestionList.size() == 0) {
                        questionList.remove(data);
                    }
                    break outer;
                }
            }
        }

        // 更新资源
        questionViews = new QuestionView[questionList.size()];

        // 重置资源
        if (questionList.size() > 0) {
            // Every slot is now null, so the adapter builds a fresh view for each page, reflecting
            // the shortened sub-question list.
            pager.getAdapter().notifyDataSetChanged();
            setCurrentPage(currentPosition, false, false);
        } else {
            // Also called when the list is empty, so the pager drops its pages now that the count
            // is 0.
            pager.getAdapter().notifyDataSetChanged();
            loadingView.showEmpty(questionList, "您还没有收藏过题目哦");
            removeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Stops audio whenever the activity leaves the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player and ends the EventBus registration made in onCreate.
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getRequestCode()) {
                case 85:
                    // Advanced before the callback, so the ListEvent below carries the next page
                    // to request.
                    pageNo += 1;
                    List<QInfoEntity> page = (List<QInfoEntity>) response.getData();
                    if (page != null) {
                        for (QInfoEntity entity : page) {
                            // Each entity's user_answer JSON is parsed into its answer. A parse
                            // failure is printed, and that entity is kept without a parsed answer.
                            try {
                                QUserAnswerEntity resultEntity = Response.getGson()
                                        .fromJson(entity.user_answer, QUserAnswerEntity.class);
                                entity.setUserAnswer(resultEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A full reply, such as 20 of 20, allows another request; a shorter one
                        // marks the end. A null page leaves the list and isLoadMore as they were.
                        isLoadMore = page.size() == pageSize;
                        // 关联主题
                        QuestionHelper.attachParentQuestions(QuestionCollectionActivity.this, page, new QuestionHelper.QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> questions) {
                                questionList.addAll(questions);
                                // Extends the array with null slots and keeps the views already
                                // built.
                                questionViews = Arrays.copyOf(questionViews, questionList.size());
                                pager.getAdapter().notifyDataSetChanged();
                                // Opened without a list, no page has been selected yet.
                                if (currentPosition == -1) setCurrentPage(startPosition, false, false);

                                EventBus.getDefault().post(new ListEvent(pageNo, questions, isLoadMore, 1));
                                loadingView.showEmpty(questionList, "您还没有收藏过题目哦");
                                if (questionList.size() > 0) {
                                    resultView.setVisibility(View.VISIBLE);
                                    removeButton.setVisibility(View.VISIBLE);
                                } else {
                                    resultView.setVisibility(View.INVISIBLE);
                                    removeButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                    break;
                case 88:
                    // Reads the question from the current page's shown sub-question, the same way
                    // onClick read the guid.
                    QInfoEntity questionEntity = questionViews[currentPosition].getCurrentSubQuestionView().getQuestionInfo();
                    removeQuestion(questionEntity);

                    ArrayList<QInfoEntity> list = new ArrayList<>();
                    list.add(questionEntity);
                    EventBus.getDefault().post(new QuestionListEvent(list, 1));
                    break;
            }
        } else {
            // A failed response of either code shows the error view and hides the result panel.
            loadingView.showError(response.getMessage());
            resultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes a question after request 88 succeeds, in the same steps as onQuestionDeleted. A
     * top-level question is removed by index and later views shift left. A sub-question is removed
     * from its classify 2 parent, and the parent goes too once it has no sub-questions left.
     */
    private void removeQuestion(QInfoEntity questionEntity) {
        // 一级题目：直接从列表中移除
        if (CommonUtils.isEmpty(questionEntity.parent_guid)) {
            int index = -1;
            // The size check matters because the list shrinks during the loop while the array
            // keeps its length.
            for (int i = 0; i < questionViews.length; i++) {
                if (i < questionList.size() && questionList.get(i) == questionEntity) {
                    questionList.remove(i);
                    questionViews[i] = null;
                    index = i;
                }
                if (index != -1 && i > index) {
                    questionViews[i - 1] = questionViews[i];
                }
            }

            // 重置资源
            if (questionList.size() > 0) {
                // Trims the duplicate last slot left by the shift.
                questionViews = Arrays.copyOf(questionViews, questionViews.length - 1);
                pager.getAdapter().notifyDataSetChanged();
                // Reset, so the question that moves into the current page is played.
                int page = currentPosition;
                currentPosition = -1;
                setCurrentPage(page, false, false);

            } else {
                loadingView.showEmpty(questionList, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // break outer ends both loops right after a removal, so neither for-each iterator advances
        // over a changed list.
        outer:
        for (QInfoEntity data : questionList) {
            if (data.classify != 2) continue;
            for (QInfoEntity subData : data.subQuestionList) {
                if (subData == questionEntity) {
                    data.subQuestionList.remove(subData);
                    // 如果子题列表都没了，移除主对象
                    if (data.subQuestionList.size() == 0) {
                        questionList.remove(data);
                    }
                    break outer;
                }
            }
        }

        // 更新资源
        questionViews = new QuestionView[questionList.size()];

        // 重置资源
        if (questionList.size() > 0) {
            pager.getAdapter().notifyDataSetChanged();
            // Every slot is null here, so the current page's result and playback wait for the
            // adapter to rebuild its view.
            setCurrentPage(currentPosition, false, false);
        } else {
            pager.getAdapter().notifyDataSetChanged();
            loadingView.showEmpty(questionList, "您还没有收藏过题目哦");
            removeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With questions already shown, a failure only hides the dialog and shows a toast. For request
     * 85, load-more is also enabled again, so building a page near the end sends the request
     * again. With nothing shown, the error view appears, and its retry listener can request the
     * page again.
     */
    @Override
    public void onRequestError(Request request, String message) {
        if (questionList.size() > 0) {
            if (request.getRequestCode() == 85) {
                isLoadMore = true;
            }
            hideLoadingDialog();
            toast(message);
            return;
        }
        loadingView.showError(message);
        resultView.setVisibility(View.INVISIBLE);
        hideLoadingDialog();
    }
}
