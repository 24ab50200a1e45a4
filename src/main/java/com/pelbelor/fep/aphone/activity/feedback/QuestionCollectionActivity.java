/*
 * Shows the user's collected questions one per page in a swipeable pager, and lets the user remove
 * the shown question from the collection. The list comes from the launching Intent or from a first
 * request, and each later page is appended after PaperLauncher.prepareQuestions handles it.
 * questionViews runs parallel to questions and holds views that the adapter builds only when
 * needed. selectPage clears views more than nineteen pages away from the current one. Page moves
 * come from swipes and EventBus QuestionEvents, and every removal path shrinks both lists together
 * and rebuilds the pager.
 */
package com.pelbelor.fep.aphone.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.QuestionDeleteEvent;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.event.QuestionLoadEvent;
import com.pelbelor.fep.aphone.event.QuestionRemovedEvent;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class QuestionCollectionActivity extends BaseActivity implements RequestCallback {

    /**
     * Used both as the page size sent with each list request and as the test for whether another
     * page may exist: a reply holding exactly this many items keeps hasMore true.
     */
    public static int PAGE_SIZE = 20;

    private static final String pageNoKey = "PAGE_NO";
    private static final String isLoadMoreKey = "IS_LOAD_MORE";
    private static final String startPositionKey = "START_POSITION";
    private static final String questionListKey = "QUESTION_LIST";

    @ViewInject(R.id.tv_back)
    private View backView;

    @ViewInject(R.id.tv_remove_question)
    private TextView removeButton;

    @ViewInject(R.id.vp_pager)
    private QViewPager pager;

    @ViewInject(R.id.question_result_view)
    private QResultView resultView;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /**
     * Page to show once data exists; with an empty initial list it is applied only after the first
     * reply arrives.
     */
    private int startPosition;
    /**
     * Parallel to questions, index for index; null slots are views not yet built or already
     * recycled, and the adapter's count is this array's length, so every change to questions must
     * resize it to match.
     */
    private QuestionView[] questionViews = null;
    private List<QInfoEntity> questions = new ArrayList<>();

    /**
     * -1 means no page has been selected yet; the list reply checks for it to apply startPosition,
     * and removeQuestionFromList sets it to force onShow.
     */
    private int currentPosition = -1;
    private QSchema schema = QSchema.Schema_Show_Result;

    /**
     * Number of the next page to request; it grows by one on each successful list reply.
     */
    private int pageNo = 0;
    /**
     * Cleared before a load-more request is sent so that repeated calls to instantiateItem near
     * the end do not send duplicate requests.
     */
    private boolean hasMore = true;

    /**
     * With no extras, initData falls back to an empty list, page 0 and hasMore true, so the screen
     * loads everything itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionCollectionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the pager on questions the caller already holds; pageNo must be the next page to
     * fetch, because it is sent unchanged with the first load-more request.
     */
    public static void start(Context context, int startPosition, ArrayList<QInfoEntity> questionList,
                             int pageNo, boolean hasMore) {
        Intent intent = new Intent(context, QuestionCollectionActivity.class);
        intent.putExtra(startPositionKey, startPosition);
        intent.putExtra(isLoadMoreKey, hasMore);
        intent.putExtra(pageNoKey, pageNo);
        intent.putExtra(questionListKey, questionList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_show_collection_activity);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before initListeners and initData, because the @ViewInject fields stay null
        // until xUtils fills them here.
        ViewUtils.inject(this);
        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Stops audio from the page being left before the new page can start its own.
                AudioPlayer.getInstance().stop();
                // nosetPager is true because the pager already shows page i, so calling
                // setCurrentItem again is not needed.
                selectPage(i, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void initData() {
        @SuppressWarnings("unchecked")
        List<QInfoEntity> dataList = (List<QInfoEntity>) getIntent().getSerializableExtra(questionListKey);
        if (dataList != null) questions.addAll(dataList);

        hasMore = getIntent().getBooleanExtra(isLoadMoreKey, true);
        pageNo = getIntent().getIntExtra(pageNoKey, 0);
        startPosition = getIntent().getIntExtra(startPositionKey, 0);

        loadingView.setBackgroundColor(this.getResources().getColor(R.color.question_gray_bg));
        // The retry resends the list request with the current pageNo, so a failed first load is
        // retried for the same page.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载收藏列表，请稍候...");
                executeRequest(RequestFactory.create(85, 0, pageNo, PAGE_SIZE),
                        QuestionCollectionActivity.this);
            }
        });

        // With an empty list the result view stays hidden until the reply arrives; questionViews
        // is then length 0, so the selectPage call below returns at once and currentPosition stays
        // -1.
        if (questions.size() == 0) {
            loadingView.showLoading("正在加载收藏列表，请稍候...");
            executeRequest(RequestFactory.create(85, 0, pageNo, PAGE_SIZE), this);
            resultView.setVisibility(View.INVISIBLE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }

        questionViews = new QuestionView[questions.size()];

        pager.setAdapter(new QuestionPagerAdapter());
        selectPage(startPosition, false, false);
    }

    // 选择一页 题目视图
    private void selectPage(int position, boolean nosetPager, boolean smoothScroll) {
        // Computed before currentPosition changes, so onShow fires only when the page actually
        // changes or currentPosition was reset.
        boolean flag = (position != currentPosition);
        if (questionViews.length == 0) return;

        // Clamps positions past the end, for example after the last question is removed: with 5
        // questions left and position 5, page 4 is shown.
        if (position >= questions.size())
            position = questions.size() - 1;
        currentPosition = position;
        if (!nosetPager) {
            if (smoothScroll)
                pager.setCurrentItem(position, true);
            else
                pager.setCurrentItem(position, false);
        }

        // A view that has not been built yet is bound later by instantiateItem, which checks
        // currentPosition == position.
        if (questionViews != null && questionViews[position] != null) {
            loadSubQuestionView(position);
        }

        recycleDistantViews();

        if (flag && (questionViews != null) && (questionViews[currentPosition] != null)) {
            questionViews[currentPosition].onShow();
        }
    }

    // 缓存题目数量大于20, 回收远端视图
    private void recycleDistantViews() {
        // Keeps only pages within 19 of the current one once more than 20 views exist. With 50
        // views and currentPosition 0, over_size is 30 and indices 20 to 49 are cleared, while the
        // distant indices are all negative and skipped. A cleared slot is built again when the
        // pager next asks for it.
        int over_size = questionViews.length - 20;
        if (over_size > 0) {
            for (int i = 0; i < over_size; i++) {
                int near_index = currentPosition + 20 + i;
                int distant_index = currentPosition - 20 - i;
                if ((questionViews.length - 1) >= near_index)
                    questionViews[near_index] = null;
                if (distant_index >= 0)
                    questionViews[distant_index] = null;
            }
        }
    }

    /**
     * Binds the result view to the sub-question that the page currently shows, together with the
     * source of that question.
     */
    private void loadSubQuestionView(int position) {
        if (resultView != null) {
            resultView.bindQuestion(questionViews[position].getCurrentSubQuestionView(), this,
                    buildPaperEntity(position));
        }
    }

    private void loadMoreIfNeeded(int last_position) {
        // Fires when the pager builds one of the last three pages: with 20 questions, building
        // position 17 triggers it, since 17 >= 20 - 3.
        if (hasMore && (last_position >= (questions.size() - 3))) {
            hasMore = false;
            prepareLoadMore();
            executeRequest(RequestFactory.create(85, 0, pageNo, PAGE_SIZE), this);
        }
    }

    /**
     * The parameter can be any page index; the paper entity carries only the question's source id
     * and a paper type mapped from its source type.
     */
    private PaperEntity buildPaperEntity(int last_position) {
        QInfoEntity question = questions.get(last_position);
        PaperEntity paperEntity = new PaperEntity();

        paperEntity.business_id = question.source_id;
        paperEntity.paper_type = PaperType.fromSourceType(question.source_type);

        return paperEntity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_remove_question:
                // The question id is taken from the sub-question now on screen. The success reply
                // for this request reads the current view again instead of keeping this value.
                String question_guid = questionViews[currentPosition].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                submitRequest(RequestFactory.create(88, 1, question_guid), this);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(QuestionDeleteEvent qDeleteEvent) {
        switch (qDeleteEvent.type) {
            case Question_Delete:
                onQuestionDeleteEvent(qDeleteEvent);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(QuestionEvent qEvent) {
        switch (qEvent.type) {
            case QUESTION_NEXT:
                // 复合题的子题不翻页
                if (!(qEvent.data instanceof QStateEntity) || ((QStateEntity) qEvent.data).parentId.equals("-1")) {
                    if (currentPosition < (pager.getAdapter().getCount() - 1))
                        selectPage(currentPosition + 1, false, true);
                    else {
                        // On the last page the same event is handled again as
                        // QUESTION_BROWSE_FINISH, which closes the activity.
                        qEvent.type = QuestionEvent.QuestionEventType.QUESTION_BROWSE_FINISH;
                        onEventMainThread(qEvent);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                int position = (Integer) qEvent.data;
                // Only the upper bound is checked here; selectPage also clamps positions past the
                // end.
                if (position <= pager.getAdapter().getCount() - 1)
                    selectPage(position, false, false);
                break;
            case QUESTION_SUB_NEXT_DONE:
                // A compound question has moved on to its next sub-question, so the result view is
                // bound to it again.
                loadSubQuestionView(currentPosition);
                break;
            case QUESTION_BROWSE_FINISH: // 浏览结束
                finish();
                break;
        }
    }

    private void onQuestionDeleteEvent(QuestionDeleteEvent qEvent) {
        QInfoEntity question = qEvent.question;
        int remove_position = -1;
        // A non-empty parent_guid marks a sub-question; both it and the main list are matched by
        // reference, not by equals.
        if (!ObjectUtils.isEmpty((Object) question.parent_guid)) { // 复合题 子习题
            L1:
            for (QInfoEntity q : questions) {
                if (q.classify == 2) {
                    for (QInfoEntity sub_q : q.subQuestionList) {
                        if (sub_q == question) {
                            q.subQuestionList.remove(sub_q);
                            if (q.subQuestionList.size() == 0) questions.remove(q);
                            // The labeled break leaves both loops straight after the removals, so
                            // neither for-each iterator moves on after its list has changed.
                            break L1;
                        }
                    }
                }
            }
            // All cached views are dropped, because removing a sub-question changes a view that
            // already exists; the adapter rebuilds them, since getItemPosition returns
            // POSITION_NONE.
            questionViews = new QuestionView[questions.size()];
            if (questions.size() > 0) {
                pager.getAdapter().notifyDataSetChanged();
                selectPage(currentPosition, false, false);
            } else {
                pager.getAdapter().notifyDataSetChanged();
                loadingView.onDataLoaded(questions, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
        } else { // 普通题
            // Removes the matching question and shifts later views down one slot. For views
            // [A,B,C,D] with B removed: slot 1 is cleared, C moves to 1 and D to 2, and the copy
            // below trims the array to [A,C,D]. The size check is needed because questions has
            // already shrunk by one.
            for (int i = 0; i < questionViews.length; i++) {
                if (i < questions.size() && questions.get(i) == qEvent.question) {
                    questions.remove(i);
                    questionViews[i] = null;
                    remove_position = i;
                }
                if (remove_position != -1 && i > remove_position)
                    questionViews[i - 1] = questionViews[i];
            }
            // After the last question is removed, the empty message is shown instead of
            // reselecting.
            if (questions.size() > 0) {
                questionViews = Arrays.copyOf(questionViews, questionViews.length - 1);
                pager.getAdapter().notifyDataSetChanged();
                selectPage(currentPosition, false, false);
            } else {
                loadingView.onDataLoaded(questions, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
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
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        dismissLoading();
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 88:
                    // The removed question is the one shown when the reply arrives, and it is
                    // posted in QuestionRemovedEvent so that other subscribers can update as well.
                    QInfoEntity questionInfo = questionViews[currentPosition].getCurrentSubQuestionView().getQuestionInfo();
                    removeQuestionFromList(questionInfo);
                    ArrayList<QInfoEntity> questions = new ArrayList<>();
                    questions.add(questionInfo);
                    EventBus.getDefault().post(new QuestionRemovedEvent(questions, 1));
                    break;
                case 85:
                    // Counted before the items are checked, so a null list still moves on to the
                    // next page number.
                    pageNo++;
                    List<QInfoEntity> list = (List<QInfoEntity>) response.getData();
                    if (list != null) {
                        for (QInfoEntity qInfoEntity : list) {
                            try {
                                // Each item's user_answer JSON string is parsed into a
                                // QUserAnswerEntity with the shared Gson; an item that fails to
                                // parse is logged and keeps whatever answer it had before.
                                qInfoEntity.setUserAnswer(Response.getGson().fromJson(qInfoEntity.user_answer, QUserAnswerEntity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A short page ends loading: 13 items against a PAGE_SIZE of 20 set
                        // hasMore to false.
                        hasMore = list.size() == PAGE_SIZE;

                        PaperLauncher.prepareQuestions(this, list, new PaperLauncher.QuestionListCallback() {
                            @Override
                            public void onPrepared(List<QInfoEntity> questions) {
                                // The callback parameter hides the field of the same name, so the
                                // field is reached through the outer instance.
                                QuestionCollectionActivity.this.questions.addAll(questions);
                                // Growing the array with Arrays.copyOf keeps the built views and
                                // adds null slots for the new items, which the adapter fills on
                                // demand.
                                QuestionCollectionActivity.this.questionViews = Arrays.copyOf(questionViews, QuestionCollectionActivity.this.questions.size());
                                pager.getAdapter().notifyDataSetChanged();
                                // True only for the first load when the list started empty, since
                                // selectPage returned early before any views existed.
                                if (currentPosition == -1) selectPage(startPosition, false, false);
                                // pageNo has already been increased, so listeners receive the
                                // number of the next page to request.
                                EventBus.getDefault().post(new QuestionLoadEvent(pageNo, questions, hasMore, 1));
                                loadingView.onDataLoaded(QuestionCollectionActivity.this.questions, "您还没有收藏过题目哦");
                                if (QuestionCollectionActivity.this.questions.size() > 0) {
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
            }
        } else {
            loadingView.showError(response.getMessage());
            resultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does the same removal as onQuestionDeleteEvent, but for a top-level question it resets
     * currentPosition to -1 first. This makes selectPage call onShow for the question that now
     * fills the same slot.
     */
    private void removeQuestionFromList(QInfoEntity question) {
        int remove_position = -1;
        if (!ObjectUtils.isEmpty((Object) question.parent_guid)) { // 复合题 子习题
            L1:
            for (QInfoEntity q : questions) {
                if (q.classify == 2) {
                    for (QInfoEntity sub_q : q.subQuestionList) {
                        if (sub_q == question) {
                            q.subQuestionList.remove(sub_q);
                            if (q.subQuestionList.size() == 0) questions.remove(q);
                            break L1;
                        }
                    }
                }
            }
            questionViews = new QuestionView[questions.size()];
            if (questions.size() > 0) {
                pager.getAdapter().notifyDataSetChanged();
                selectPage(currentPosition, false, false);
            } else {
                pager.getAdapter().notifyDataSetChanged();
                loadingView.onDataLoaded(questions, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
        } else { // 普通题
            for (int i = 0; i < questionViews.length; i++) {
                if (i < questions.size() && questions.get(i) == question) {
                    questions.remove(i);
                    questionViews[i] = null;
                    remove_position = i;
                }
                if (remove_position != -1 && i > remove_position)
                    questionViews[i - 1] = questionViews[i];
            }
            if (questions.size() > 0) {
                questionViews = Arrays.copyOf(questionViews, questionViews.length - 1);
                pager.getAdapter().notifyDataSetChanged();
                int position = currentPosition;
                currentPosition = -1;
                selectPage(position, false, false);
            } else {
                loadingView.onDataLoaded(questions, "您还没有收藏过题目哦");
                removeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // When questions are already shown, a failure only shows a toast. For a list request,
        // hasMore is set again so that the next page built near the end retries the load.
        if (questions.size() > 0) {
            if (request.getRequestType() == 85) {
                hasMore = true;
            }
            dismissLoading();
            ObjectUtils.showToast(this, errorMsg);
            return;
        }
        // With nothing on screen, the loading view shows the error and its retry listener.
        loadingView.showError(errorMsg);
        resultView.setVisibility(View.INVISIBLE);
        dismissLoading();
    }

    /**
     * Serves the cached QuestionView objects themselves as the pager's item objects.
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
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity qState = new QStateEntity();
            qState.questionSchema = schema;
            // Marks the last loaded question, which counts only the questions loaded so far.
            qState.isLast = (position == (questions.size() - 1));

            if (questionViews[position] == null) {
                final QuestionView view = PaperLauncher.createQuestionView(context, questions.get(position), qState);
                view.setUserAnswer(questions.get(position).getUserAnswer());
                questionViews[position] = view;
                // A view built for the selected page misses the binding in selectPage, so it is
                // bound here, and onShow is posted after 500 ms instead of being called at once.
                if (currentPosition == position) {
                    loadSubQuestionView(position);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onShow();
                        }
                    }, 500L);
                }
            }

            container.addView(questionViews[position]);
            // Building any of the last three pages may start loading the next page.
            loadMoreIfNeeded(position);
            return questionViews[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
