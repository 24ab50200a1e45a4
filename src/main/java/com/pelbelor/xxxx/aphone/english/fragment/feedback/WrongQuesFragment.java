/*
 * Shows one subject's wrong questions as a paged list split into groups, each group drawn as a tip
 * row followed by its questions. Each page comes from request type 86 at the current pageIndex.
 * The reply's answers are parsed, parent questions are attached through QuestionHelper, and
 * appendQuestions then adds the page both to the flat questions list and to groups. The adapter
 * maps list positions onto groups, where a group takes one tip row plus one row per question.
 * EventBus events from other screens append pages loaded elsewhere or remove deleted questions,
 * and they are received between onAttach and onDetach.
 */
package com.pelbelor.xxxx.aphone.english.fragment.feedback;

import android.content.Context;
import android.os.Bundle;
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
import com.pelbelor.xxxx.aphone.english.activity.feedback.QuestionWrongActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.StudyWrongQuestionActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.ListEvent;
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
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class WrongQuesFragment extends BaseFragment implements PullableListView.OnLoadListener, RequestCallback {
    /**
     * Read from the arguments in onCreate and passed to every request, launched screen and dialog.
     */
    private int subjectId;
    private static final String KEY_SUBJECT_ID = "KEY_SUBJECT_ID";
    /**
     * A page of exactly this many items is taken as a sign that more pages may follow.
     */
    public static final int PAGE_SIZE = 20;

    @ViewInject(R.id.plv_questions)
    PullableListView listView;
    private WrongQuestionAdapter adapter;
    private View rootView;

    /**
     * hasMore and pageIndex are advanced by each successful page load and overwritten by
     * ListEvent; each new request uses pageIndex as its page number.
     */
    private boolean hasMore;
    private int pageIndex = 0;

    /**
     * Flat list of every loaded question in load order; item clicks look up their index here, and
     * the empty-state checks read it.
     */
    private ArrayList<QInfoEntity> questions = new ArrayList<>();
    /**
     * Each inner list is drawn as one tip row followed by its questions, and all adapter positions
     * are computed from these sizes.
     */
    private ArrayList<ArrayList<QInfoEntity>> groups = new ArrayList<>();

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    /**
     * The subject goes into the arguments Bundle so it survives fragment recreation; onCreate
     * requires these arguments to be present.
     */
    public static WrongQuesFragment newInstance(int subjectId) {
        WrongQuesFragment fragment = new WrongQuesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SUBJECT_ID, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectId = getArguments().getInt(KEY_SUBJECT_ID);
    }

    @Override
    public void onAttach(Context context) {
        // Paired with the unregister in onDetach, so the onEventMainThread handlers receive events
        // for as long as the fragment stays attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so injection, listeners and the first request happen only
        // once. On later calls the cached view is detached from its old parent first, because
        // Android throws if a view that already has a parent is added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wrong_ques, container, false);
            ViewUtils.inject(this, rootView);
            initListeners();
            initData();
            return rootView;
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initListeners() {
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tip row's item is the whole group below it, and that group is handed over to
                // be studied together. A question row passes the question's index in the flat
                // list, the list itself and the current paging state.
                if (adapter.getItemViewType(position) == 0) {
                    List<QInfoEntity> item = (List<QInfoEntity>) adapter.getItem(position);
                    StudyWrongQuestionActivity.start(getActivity(), item, subjectId);
                } else {
                    QInfoEntity item = (QInfoEntity) adapter.getItem(position);
                    QuestionWrongActivity.launchWithArgs(getActivity(), questions.indexOf(item), questions, pageIndex, hasMore, subjectId);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void initData() {
        // Only the English and Chinese subjects report a page view; any other subject id is not
        // tracked.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            SensorsEventTracker.trackWrongQuestionPage(0, "英语");
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            SensorsEventTracker.trackWrongQuestionPage(0, "语文");
        }
        initLoadingView();
        setupAdapter();
    }

    /**
     * A retry repeats the request for the same pageIndex, because pageIndex only advances on
     * success.
     */
    private void initLoadingView() {
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                execute(RequestFactory.create(86, subjectId, 0, pageIndex, PAGE_SIZE), WrongQuesFragment.this);
            }
        });
        loadingView.showLoading();
        // The first load runs with pageIndex 0 and shows the full-screen loading state until a
        // reply arrives.
        execute(RequestFactory.create(86, subjectId, 0, pageIndex, PAGE_SIZE), this);
    }

    private void setupAdapter() {
        adapter = new WrongQuestionAdapter();
        listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        listView.setAdapter(adapter);
    }



    @Override
    public void onLoad(PullableListView view) {
        // Load-more asks for the current pageIndex, which the previous successful reply has
        // already moved one past the last page shown.
        execute(RequestFactory.create(86, subjectId, 0, pageIndex, PAGE_SIZE), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // stopLoading runs before the reply is checked, so it runs for failed replies as well.
        stopLoading();

        if (response.isSuccess()) {
            switch (request.getRequestType()) {

                case 86:
                    // pageIndex advances for every successful type-86 reply, even when the list is
                    // null.
                    pageIndex++;
                    List<QInfoEntity> list = (List<QInfoEntity>) response.getData();
                    if (list != null) {
                        for (QInfoEntity item : list) {
                            try {
                                // user_answer holds JSON that is parsed into QUserAnswerEntity; if
                                // parsing fails, only that item is left without a parsed answer
                                // and the loop goes on.
                                item.setUserAnswer(Response.getGson().fromJson(item.user_answer, QUserAnswerEntity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // For example, 20 items sets hasMore to true and 13 sets it to false; a
                        // last page of exactly 20 costs one more request that returns fewer.
                        hasMore = list.size() == PAGE_SIZE;
                        listView.setLoadState(0);
                        listView.setHasMore(hasMore);
                        // Questions are appended only inside this callback, after parents are
                        // attached. The callback's parameter hides the field of the same name, so
                        // the empty check names WrongQuesFragment.this.questions.
                        QuestionHelper.attachParentQuestions((BaseActivity) getActivity(), (List) list, new QuestionHelper.QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> questions) {
                                appendQuestions(questions);
                                loadingView.finishLoading(WrongQuesFragment.this.questions, "您还没有错题哦");
                            }
                        });
                    } else {
                        // A null list ends paging and shows the empty message if nothing has
                        // loaded so far.
                        hasMore = false;
                        listView.setLoadState(0);
                        listView.setHasMore(hasMore);
                        loadingView.finishLoading(questions, "您还没有错题哦");
                    }
                    break;

            }
        } else {
            // With questions already on screen, only the footer switches to load state 1 so the
            // list stays visible; otherwise the full-screen error takes over.
            if (questions.size() != 0) {
                listView.setLoadState(1);
            } else {
                loadingView.showError(response.getMessage());
            }
        }
    }

    /**
     * For example, 23 questions become a group of 10 and a group of 13, 7 become one group of 7,
     * and an empty list adds no group. The cast in the middle branch requires the caller to pass
     * an ArrayList.
     */
    private void appendQuestions(List<QInfoEntity> list) {
        if (list.size() > 10) {
            groups.add(new ArrayList<QInfoEntity>(list.subList(0, 10)));
            groups.add(new ArrayList<QInfoEntity>(list.subList(10, list.size())));
        } else if (list.size() != 0) {
            groups.add((ArrayList<QInfoEntity>) list);
        }
        questions.addAll(list);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Request request, String msg) {
        if (questions.size() != 0) {
            listView.setLoadState(1);
        } else {
            loadingView.showError(msg);
        }

        stopLoading();
    }

    /**
     * A ListEvent with total 2 carries a page loaded on another screen; its paging state replaces
     * this fragment's state before its items are appended.
     */
    public void onEventMainThread(ListEvent event) {
        if (event.total == 2) {
            pageIndex = event.pageIndex;
            hasMore = event.hasMore;
            listView.setHasMore(hasMore);
            appendQuestions(event.items);
        }
    }

    /**
     * A QuestionListEvent with index 2 lists questions to drop; each one is removed, and the empty
     * message is shown once no rows remain.
     */
    public void onEventMainThread(QuestionListEvent event) {
        if (event.index == 2) {
            adapter.notifyDataSetChanged();

            for (int i = 0; i < event.list.size(); i++) {
                removeQuestion(event.list.get(i));
            }

            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0)
                loadingView.finishLoading(questions, "您还没有错题哦");
        }
    }

    /**
     * 从分组和列表中移除题目；小题从所属大题中移除，移空的大题一并移除
     */
    private void removeQuestion(QInfoEntity question) {
        // A question without a parent is removed from the flat list and from the first group
        // holding it. A group emptied this way is dropped, so no tip row is left counting zero.
        if (TextUtils.isEmpty(question.parent_guid)) {
            questions.remove(question);
            Iterator<ArrayList<QInfoEntity>> iterator = groups.iterator();
            while (iterator.hasNext()) {
                ArrayList<QInfoEntity> group = iterator.next();
                if (group.remove(question)) {
                    if (group.size() == 0) {
                        iterator.remove();
                    }
                    return;
                }
            }
            return;
        }

        // A sub-question is looked for in the subQuestionList of each item with classify 2. The
        // break only ends the scan of the current group, so later groups are still checked. Any
        // classify-2 item whose sub list is null or empty is removed as the scan passes it, and
        // emptied groups are dropped.
        Iterator<ArrayList<QInfoEntity>> iterator = groups.iterator();
        while (iterator.hasNext()) {
            List<QInfoEntity> group = iterator.next();
            Iterator<QInfoEntity> subIterator = group.iterator();
            while (subIterator.hasNext()) {
                QInfoEntity item = subIterator.next();
                if (item.classify != 2) continue;
                if (item.subQuestionList == null || item.subQuestionList.size() == 0) {
                    subIterator.remove();
                    continue;
                }
                if (item.subQuestionList.remove(question)) {
                    if (item.subQuestionList.size() == 0) {
                        subIterator.remove();
                    }
                    break;
                }
            }
            if (group.size() == 0) iterator.remove();
        }

        // The flat list is cleaned the same way, by removing classify-2 items left with no
        // sub-questions.
        Iterator<QInfoEntity> iterator2 = questions.iterator();
        while (iterator2.hasNext()) {
            QInfoEntity item = iterator2.next();
            if (item.classify == 2 &&
                    (item.subQuestionList == null || item.subQuestionList.size() == 0)) {
                iterator2.remove();
            }
        }
    }

    private class WrongQuestionAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Each group adds its size plus one tip row; for example, groups of 10 and 13 give 11 + 14
         * = 25 rows.
         */
        @Override
        public int getCount() {
            int total = 0;
            for (int i = 0; i < groups.size(); i++) {
                total += groups.get(i).size() + 1;
            }
            return total;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With groups of 10 and 13, position 0 is a tip and 1 to 10 are questions. The running
            // total then reaches 11, so position 11 is the second tip and 12 to 24 are its
            // questions. Positions past the end fall through to type 1.
            if (position == 0) return 0;
            int total = 0;
            for (int i = 0; i < groups.size(); i++) {
                total += groups.get(i).size() + 1;
                if (total == position) return 0;
                if (position < total) {
                    return 1;
                }
            }
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // For a tip row this returns the group the tip introduces, taken as the next group
            // when the position equals the running total. For a question row it works the index
            // back from the end of the group. For example, with groups of 10 and 13, position 12
            // gives total 25 and index 13 - (25 - 12 - 1) - 1 = 0.
            if (position == 0) return groups.get(0);
            int total = 0;
            for (int i = 0; i < groups.size(); i++) {
                total += groups.get(i).size() + 1;
                if (total == position) return groups.get(i + 1);
                if (position < total) {
                    return groups.get(i).get(groups.get(i).size() - (total - position - 1) - 1);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id changes whenever rows above it are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each view type has its own layout, and getViewTypeCount of 2 makes ListView recycle
            // a row only into the same type, so the holder stored in the tag matches. One
            // ViewHolder class serves both layouts, but tip rows only use tipText.
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.wrong_question_tip, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.collection_wrong_question_body, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItemViewType(position) == 0) {
                // The tip shows how many questions its group holds.
                int count = ((List) getItem(position)).size();
                holder.tipText.setText("点我消灭以下" + count + "道错题");
            } else if (getItemViewType(position) == 1) {
                bindItem(position, holder);
            }
            return convertView;
        }

        private void bindItem(int position, ViewHolder holder) {
            QInfoEntity question = (QInfoEntity) getItem(position);
            QDetailEntity detail = question.getQuestionDetail();

            // An HTML trunk is shown in the WebView. A plain-text trunk uses the TextView, with a
            // horn icon when the trunk has an audio url.
            if (detail != null && detail.trunk != null) {
                if (detail.trunk.isHtmlText()) {
                    holder.trunkText.setVisibility(View.GONE);
                    holder.trunkWeb.setVisibility(View.VISIBLE);
                    holder.trunkWeb.loadData(detail.trunk.content, "text/html;charset=UTF-8", null);
                } else {
                    holder.trunkText.setVisibility(View.VISIBLE);
                    holder.trunkWeb.setVisibility(View.GONE);
                    holder.trunkText.setText(detail.trunk.content);
                    if (TextUtils.isEmpty(detail.trunk.audio_url)) {
                        // The icon is cleared here because a recycled row may still carry the horn
                        // icon from an earlier question.
                        holder.trunkText.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.trunkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_horn_gray, 0, 0, 0);
                    }
                }

                if (!TextUtils.isEmpty(detail.trunk.img_url)) {
                    ImageUrlHelper.load(holder.imageView, ImageUrlHelper.toUri(detail.trunk.img_url));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                // With no detail or no trunk, every trunk view is hidden, so a recycled row shows
                // no stale content.
                holder.trunkText.setVisibility(View.GONE);
                holder.trunkWeb.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(question.tag)) {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(question.tag);
            } else {
                holder.positionText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(question.add_time)) {
                // Hyphens become slashes; when there is no time the view is made INVISIBLE rather
                // than GONE, so it keeps its space in the layout.
                holder.timeText.setText(question.add_time.replace("-", "/"));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(QInfoEntity.getQuesTypeName(question.source_type))) {
                String source;
                // This depends on positionText visibility set just above, so that block must stay
                // first; the two leading spaces separate the source from the visible tag.
                if (holder.positionText.getVisibility() == View.VISIBLE) {
                    source = "  " + QInfoEntity.getQuesTypeName(question.source_type);
                } else {
                    source = QInfoEntity.getQuesTypeName(question.source_type);
                }
                holder.sourceText.setText(source);
                holder.sourceText.setVisibility(View.VISIBLE);
            } else {
                holder.sourceText.setVisibility(View.GONE);
            }

            // The question travels in the button's tag, so one shared listener can tell which row
            // was tapped.
            holder.deleteButton.setTag(question);
            holder.deleteButton.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_collect_delete:
                    QInfoEntity question = (QInfoEntity) v.getTag();
                    // The dialog receives the question, the value 2 and the subject.
                    WrongCollectionDialog.newInstance(question, 2, subjectId).show(getActivity());
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Fields are filled by ViewUtils from the inflated row through their ViewInject ids.
         */
        public class ViewHolder {
            @ViewInject(R.id.view_splite)
            View splitView;

            @ViewInject(R.id.tv_time)
            TextView timeText;

            @ViewInject(R.id.tv_position)
            TextView positionText;

            @ViewInject(R.id.iv_collect_delete)
            ImageView deleteButton;

            @ViewInject(R.id.tv_question_tip)
            TextView tipText;

            @ViewInject(R.id.tv_collect_source)
            TextView sourceText;

            @ViewInject(R.id.tv_question_trunk)
            TextView trunkText;

            @ViewInject(R.id.wb_trunk)
            WebView trunkWeb;

            @ViewInject(R.id.sdv_question_image)
            SimpleDraweeView imageView;

            ViewHolder(View root) {
                ViewUtils.inject(this, root);
            }
        }
    }
}
