/*
 * Shows a paged list of the user's collected questions for one subject and keeps it in step with
 * changes made on other screens. The first page is requested when the view is first built. Each
 * successful type-85 response has its answers parsed, advances the page counter and passes through
 * QuestionHelper.prepareQuestions before addQuestions appends it. addQuestions fills both the flat
 * questions list, which the inner adapter reads, and groupedQuestions, which holds the same
 * objects in chunks. EventBus handlers, active between onAttach and onDetach, append pages, remove
 * deleted questions or add a newly collected one, updating both lists together.
 */
package com.pelbelor.xxxx.aphone.english.fragment.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.WrongCollectionDialog;
import com.pelbelor.xxxx.aphone.english.activity.feedback.QuestionCollectionActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.ListEvent;
import com.pelbelor.xxxx.aphone.event.QuestionChangeEvent;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 收藏
 */
public class CollectQuesFragment extends BaseFragment implements PullableListView.OnLoadListener, RequestCallback
{
    /**
     * Sent with every request and used to set hasMore: a full page of 20 means another page may
     * follow.
     */
    public static final int PAGE_SIZE = 20;
    private static final String SUBJECT_ID_KEY = "KEY_SUBJECT_ID";

    @ViewInject(R.id.plv_questions)
    PullableListView listView;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    private View rootView;
    private CollectQuesAdapter adapter;

    private int subjectId;
    /**
     * Zero-based index of the next page to request. It rises after each successful response with a
     * non-null list, and a ListEvent can overwrite it so paging resumes where another screen
     * stopped.
     */
    private int pageIndex = 0;
    private boolean hasMore;
    /**
     * The flat list the adapter reads directly, in arrival order; any change to it must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<QInfoEntity> questions = new ArrayList<>();
    /**
     * The same objects as questions, split per added batch into chunks of at most 10 for batches
     * of up to 20. For example, 15 items become [0..9] and [10..14].
     */
    private ArrayList<ArrayList<QInfoEntity>> groupedQuestions = new ArrayList<>();

    /**
     * The subject id travels in the arguments bundle so it survives recreation; onCreate reads it
     * back, so creating the fragment any other way leaves getArguments() null.
     */
    public static CollectQuesFragment newInstance(int subjectId)
    {
        CollectQuesFragment fragment = new CollectQuesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_ID_KEY, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        subjectId = getArguments().getInt(SUBJECT_ID_KEY);
    }

    @Override
    public void onAttach(Context context)
    {
        // Subscribes the onEventMainThread handlers; the matching unregister in onDetach means
        // events arrive only while attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated view is cached, so injection, listeners and the first request run only once
        // and loaded data survives view recreation. A cached view still attached to an old parent
        // must be detached first, or adding it again throws IllegalStateException.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_collect_ques, container, false);
            // Injection must come before initListeners and initViews, which use listView and
            // loadingView.
            ViewUtils.inject(this, rootView);
            initListeners();
            initViews();
        }
        else if (rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initListeners()
    {
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the row to its index in questions and hands over the whole list with the
                // paging state, so the opened screen can keep paging from the same point.
                QInfoEntity item = (QInfoEntity) adapter.getItem(position);
                QuestionCollectionActivity.startWithQuestions(getActivity(), questions.indexOf(item), questions, pageIndex, hasMore, subjectId);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    @Override
    public void initViews()
    {
        initLoadingView();
        initAdapter();
    }

    private void trackPageView()
    {
        // Subjects other than these three send no page-view event.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            SensorsEventTracker.trackCollectionPage("英语", "试卷题目", 0);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            SensorsEventTracker.trackCollectionPage("语文", "试卷题目", 0);
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            SensorsEventTracker.trackCollectionPage("数学", "试卷题目", 0);
        }
    }

    @Override
    protected void onPageVisible()
    {
        super.onPageVisible();
        trackPageView();
    }

    @Override
    protected void onPageInvisible()
    {
        super.onPageInvisible();
    }

    /**
     * Reads the outer questions list, so its count and items always reflect that list.
     */
    private class CollectQuesAdapter extends BaseAdapter implements View.OnClickListener
    {
        @Override
        public int getCount()
        {
            return questions.size();
        }

        @Override
        public Object getItem(int position)
        {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.collection_wrong_question_body, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(position, holder);
            return convertView;
        }

        private void bindView(int position, ViewHolder holder)
        {
            QInfoEntity item = (QInfoEntity) getItem(position);
            QDetailEntity questionDetail = item.getQuestionDetail();
            // Without a detail or trunk, all three trunk views are hidden, so a recycled row never
            // shows the previous question's content.
            if (questionDetail != null && questionDetail.trunk != null)
            {
                // HTML trunks go to the WebView and plain ones to the text view; only one of the
                // two is visible.
                if (questionDetail.trunk.isHtmlText())
                {
                    holder.questionTrunk.setVisibility(View.GONE);
                    holder.trunkWebView.setVisibility(View.VISIBLE);
                    holder.trunkWebView.loadData(questionDetail.trunk.content, "text/html;charset=UTF-8", null);
                }
                else
                {
                    holder.questionTrunk.setVisibility(View.VISIBLE);
                    holder.trunkWebView.setVisibility(View.GONE);
                    holder.questionTrunk.setText(questionDetail.trunk.content);

                    if (TextUtils.isEmpty(questionDetail.trunk.audio_url))
                    {
                        holder.questionTrunk.setCompoundDrawables(null, null, null, null);
                    }
                    else
                    {
                        holder.questionTrunk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_horn_gray, 0, 0, 0);
                    }

                }

                // This check runs after the branch above and sets the final drawable. With an
                // audio URL, wrong_sound replaces the gray horn; without one, no drawable is
                // shown.
                if (TextUtils.isEmpty(questionDetail.trunk.audio_url))
                {
                    holder.questionTrunk.setCompoundDrawables(null, null, null, null);
                }
                else
                {
                    holder.questionTrunk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_sound, 0, 0, 0);
                }

                // The image view is shown only when an image URL exists; otherwise it is hidden so
                // no recycled image remains.
                if (!TextUtils.isEmpty(questionDetail.trunk.img_url))
                {
                    ImageUrlHelper.displayImage(holder.questionImage, ImageUrlHelper.parseUrl(questionDetail.trunk.img_url));
                    holder.questionImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.questionImage.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.questionTrunk.setVisibility(View.GONE);
                holder.trunkWebView.setVisibility(View.GONE);
                holder.questionImage.setVisibility(View.GONE);
            }

            // The tag text is hidden when empty; its visibility is read below to format the source
            // label.
            if (!TextUtils.isEmpty(item.tag))
            {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(item.tag);
            }
            else
            {
                holder.positionText.setVisibility(View.GONE);
            }
            // Every "-" in the time becomes "/". INVISIBLE rather than GONE keeps the row's layout
            // space.
            if (!TextUtils.isEmpty(item.add_time))
            {
                holder.timeText.setText(item.add_time.replace("-", "/"));
                holder.timeText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.timeText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(QInfoEntity.getQuesTypeName(item.source_type)))
            {
                // Two leading spaces separate the source name from the tag only when the tag is
                // visible, which is why the tag is bound first.
                String sourceName = holder.positionText.getVisibility() == View.VISIBLE ? "  " + QInfoEntity.getQuesTypeName(item.source_type) : QInfoEntity.getQuesTypeName(item.source_type);
                holder.sourceText.setText(sourceName);
                holder.sourceText.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.sourceText.setVisibility(View.GONE);
            }

            // The item rides on the button's tag, so the adapter can serve as the one click
            // listener for every row.
            holder.deleteButton.setTag(item);
            holder.deleteButton.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_collect_delete:
                    WrongCollectionDialog.newInstance((QInfoEntity) v.getTag(), 1, subjectId).show(getActivity());
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public class ViewHolder
        {
            @ViewInject(R.id.tv_question_trunk)
            TextView questionTrunk;
            @ViewInject(R.id.sdv_question_image)
            SimpleDraweeView questionImage;
            @ViewInject(R.id.wb_trunk)
            WebView trunkWebView;
            @ViewInject(R.id.tv_time)
            TextView timeText;
            @ViewInject(R.id.tv_position)
            TextView positionText;
            @ViewInject(R.id.tv_collect_source)
            TextView sourceText;
            @ViewInject(R.id.iv_collect_delete)
            ImageView deleteButton;

            ViewHolder(View view)
            {
                ViewUtils.inject(this, view);
            }
        }
    }

    private void initAdapter()
    {
        adapter = new CollectQuesAdapter();
        // The footer takes the gray question background to match the list.
        listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        listView.setAdapter(adapter);
    }

    private void initLoadingView()
    {
        // A retry resends the request for the current pageIndex, which is the page that failed.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                loadingView.showLoading();
                execute(RequestFactory.create(85, subjectId, 0, pageIndex, PAGE_SIZE), CollectQuesFragment.this);
            }
        });
        loadingView.showLoading();
        // First request; pageIndex is still 0 here, since this runs only when the view is first
        // built.
        execute(RequestFactory.create(85, subjectId, 0, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onLoad(PullableListView p)
    {
        // Asks for pageIndex, already advanced past the last page that loaded.
        execute(RequestFactory.create(85, subjectId, 0, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {
            // Only type-85 responses are handled; other types are ignored after the loading dialog
            // closes.
            switch (request.getType())
            {
                case 85:
                    // The page counter advances on every successful type-85 response that carries
                    // data.
                    List<QInfoEntity> list = (List<QInfoEntity>) response.getData();
                    if (list != null)
                    {
                        pageIndex++;
                        // 将答案解析一下
                        for (QInfoEntity q : list)
                        {
                            try
                            {
                                // user_answer is parsed from JSON; if parsing throws, the question
                                // is kept without a parsed answer.
                                QUserAnswerEntity qUserAnswerEntity = JsonHp.getGson().fromJson(q.user_answer, QUserAnswerEntity.class);
                                q.setUserAnswer(qUserAnswerEntity);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // For example, 20 items set hasMore to true and 13 set it to false. When
                        // the total is an exact multiple of 20, one more request is needed to find
                        // the end.
                        hasMore = list.size() == PAGE_SIZE;

                        listView.setLoadState(0);
                        listView.setHasMore(hasMore);
                        // The list is added and the empty state chosen only in the callback, after
                        // the helper has prepared the questions.
                        QuestionHelper.prepareQuestions((BaseActivity) getActivity(), list, new QuestionHelper.QuestionsCallback()
                        {
                            @Override
                            public void onResult(List<QInfoEntity> list)
                            {
                                addQuestions(list);
                                loadingView.showDataOrEmpty(questions, "您还没有收藏题目哦", R.drawable.load_sq_no_collect);
                            }
                        });
                    }
                    else
                    {
                        // A null list leaves pageIndex unchanged, so the next load asks for the
                        // same page again.
                        listView.setLoadState(0);
                        loadingView.showDataOrEmpty(questions, "您还没有收藏题目哦", R.drawable.load_sq_no_collect);
                    }
                    break;
            }
        }
        else
        {
            // If rows are already shown, only the footer reports the failure and the list stays;
            // otherwise the full error view replaces the empty list.
            if (questions.size() != 0)
            {
                listView.setLoadState(1);
            }
            else
            {
                loadingView.showError(response.getMessage());
            }
        }
    }

    private void addQuestions(List<QInfoEntity> list)
    {
        // A batch of 11 or more is split after its tenth item; a batch of 1 to 10 is stored as one
        // group; an empty batch adds no group.
        if (list.size() > 10)
        {
            groupedQuestions.add(new ArrayList<>(list.subList(0, 10)));
            groupedQuestions.add(new ArrayList<>(list.subList(10, list.size())));
        }
        else if (list.size() != 0)
        {
            // The caller's list is cast and stored by reference, so it must be an ArrayList, and
            // later removals change it in place.
            groupedQuestions.add((ArrayList<QInfoEntity>) list);
        }
        questions.addAll(list);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(Request request, String msg)
    {
        // Same handling as a failed response: a footer error when data exists, the full error view
        // when nothing has loaded.
        if (questions.size() != 0)
        {
            listView.setLoadState(1);
        }
        else
        {
            loadingView.showError(msg);
        }
        hideLoadingDialog();
    }


    /**
     * Only events whose total equals 1 are applied. Their page state replaces this fragment's own,
     * and their items are appended.
     */
    public void onEventMainThread(ListEvent listEvent)
    {
        if (listEvent.total == 1)
        {
            pageIndex = listEvent.pageIndex;
            hasMore = listEvent.hasMore;
            listView.setHasMore(hasMore);
            addQuestions(listEvent.items);
        }
    }

    /**
     * 删除题目
     */
    public void onEventMainThread(QuestionListEvent questionListEvent)
    {
        // Only events with index 1 are handled. Each listed question is removed from both lists
        // before a single refresh, and the empty text shows once nothing remains.
        if (1 == questionListEvent.index)
        {
            for (int i = 0; i < questionListEvent.list.size(); i++)
            {
                removeQuestion(questionListEvent.list.get(i));
            }
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0)
            {
                loadingView.showDataOrEmptyText(questions, "您还没有收藏的题目哦");
            }
        }
    }



    /**
     * A question without parent_guid is removed from the flat list and from the first group
     * holding it, and a group left empty is dropped. Otherwise it is treated as a sub-question,
     * and composite entries (classify 2) are searched instead.
     */
    private void removeQuestion(QInfoEntity question)
    {
        if (TextUtils.isEmpty(question.parent_guid))
        {
            questions.remove(question);
            // 要删掉总和试卷里面的相同引用
            Iterator<ArrayList<QInfoEntity>> gqIterator = groupedQuestions.iterator();
            while (gqIterator.hasNext())
            {
                ArrayList<QInfoEntity> list = gqIterator.next();
                if (list.remove(question))
                {
                    if (list.size() == 0)
                    {
                        gqIterator.remove();
                    }
                    break;
                }
            }

        }
        else
        {
            // 要删掉总和试卷里面的相同引用

            Iterator<ArrayList<QInfoEntity>> gqIterator = groupedQuestions.iterator();
            while (gqIterator.hasNext())
            {
                ArrayList<QInfoEntity> list = gqIterator.next();

                Iterator<QInfoEntity> iterator = list.iterator();
                while (iterator.hasNext())
                {
                    QInfoEntity qInfoEntity = iterator.next();
                    // Any composite whose sub-question list is null or empty is dropped, even when
                    // it is not the parent of this question.
                    if (qInfoEntity.classify == 2)
                    {
                        if (qInfoEntity.subQuestionList == null || qInfoEntity.subQuestionList.size() == 0)
                        {
                            iterator.remove();
                        }
                        else
                        {
                            if (qInfoEntity.subQuestionList.remove(question))
                            {
                                if (qInfoEntity.subQuestionList.size() == 0)
                                {
                                    iterator.remove();
                                }
                                // Stops scanning this group after the first parent that held the
                                // question; later groups are still scanned.
                                break;
                            }
                        }
                    }
                }
                if (list.size() == 0)
                {
                    gqIterator.remove();
                }
            }

            // The flat list holds the same composite objects, so it is pruned by the same rule
            // after their sub-lists have changed.
            Iterator<QInfoEntity> iterator = questions.iterator();
            while (iterator.hasNext())
            {
                QInfoEntity qInfoEntity = iterator.next();
                if (qInfoEntity.classify == 2 && (qInfoEntity.subQuestionList == null || qInfoEntity.subQuestionList.size() == 0))
                {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Only Question_Add events are handled. A question already present in any group, as judged by
     * equals, is ignored; otherwise it is appended as a one-item batch at the end of the list.
     */
    public void onEventMainThread(QuestionChangeEvent event){
        if(event.type == QuestionChangeEvent.QuestionChangeType.Question_Add){
            QInfoEntity info = event.info;
            for (ArrayList<QInfoEntity> group: groupedQuestions){
                Iterator<QInfoEntity> iterator = group.iterator();
                while(iterator.hasNext()){
                    QInfoEntity entity = iterator.next();
                    if(entity.equals(info)){
                        return;
                    }
                }
            }
            List<QInfoEntity> list = new ArrayList<>();
            list.add(info);
            addQuestions(list);
        }
    }
}
