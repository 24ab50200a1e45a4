/*
 * Shows a paged list of the user's collected questions for one question type and subject. Pages
 * are fetched with request type 85 using the type's numeric value, a page index and a page size of
 * 20. Each page has its embedded user-answer JSON parsed, then goes through
 * QuestionHelper.attachParentQuestions, and the returned items are appended to the shared
 * questions list that the inner adapter renders. Tapping an item passes the whole list, the tapped
 * index and the paging state to QuestionCollectionActivity. EventBus events either extend the list
 * with a new paging cursor or delete entries from it.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.QuestionChangeEvent;
import com.pelbelor.xxxx.aphone.event.ListEvent;
import com.pelbelor.xxxx.aphone.english.activity.feedback.QuestionCollectionActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 收藏的题目列表
 */
public class CollectionQuestionFt extends BaseFragment implements PullableListView.OnLoadListener, RequestCallback {

    /**
     * Written with putSerializable but read with getInt, which works because the stored value is a
     * boxed Integer.
     */
    public static final String SUBJECT_ID_KEY = "KEY_SUBJECT_ID";
    /**
     * A page with exactly 20 items means more may follow. A page of 13 ends paging.
     */
    public static final int PAGE_SIZE = 20;
    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    private CollectionQuestionAdapter adapter;

    private View rootView;

    /**
     * Its value field, not its ordinal, is sent as the request parameter.
     */
    private QuestionType questionType;
    /**
     * Next page to request. It starts at 0, rises after each successful type-85 response and can
     * be overwritten by a ListEvent.
     */
    private int pageIndex = 0;
    private boolean hasMore;
    /**
     * Single backing list for the adapter, the click handler and deletion handling. Every change
     * to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<QInfoEntity> questions = new ArrayList<>();
    private int subjectId;

    /**
     * onCreate reads both arguments unconditionally, so the fragment has to be built through this
     * factory or given the same arguments.
     */
    public static CollectionQuestionFt newInstance(QuestionType type, int subjectId) {
        CollectionQuestionFt fragment = new CollectionQuestionFt();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putSerializable(SUBJECT_ID_KEY, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionType = (QuestionType) getArguments().getSerializable("type");
        subjectId = getArguments().getInt(SUBJECT_ID_KEY);
    }

    @Override
    public void onAttach(Context activity) {
        // Registration spans attach to detach, so events still arrive while the view is torn down
        // and rebuilt.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused. Injection, listeners and the first request run
        // only once. On reuse the view is detached from its old parent, because a view cannot be
        // added to two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_question_ft, container, false);
            ViewUtils.inject(this, rootView);
            initListeners();
            initView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QInfoEntity info = (QInfoEntity) adapter.getItem(position);
                // The index is looked up in questions rather than taken from the adapter position.
                // pageIndex and hasMore are passed along so the next screen can continue paging
                // from the same point.
                QuestionCollectionActivity.startWithQuestions(getActivity(), questions.indexOf(info), questions, pageIndex, hasMore, subjectId);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void initView() {
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the request for the current pageIndex. pageIndex only advances on
                // success, so the failed page is the one fetched again.
                execute(RequestFactory.create(85, questionType.value, pageIndex, PAGE_SIZE), CollectionQuestionFt.this);
            }
        });
        loadingView.setBackgroundResource(R.color.question_gray_bg);
        loadingView.showLoading("正在加载数，请稍候");
        // Initial request, with pageIndex still 0.
        execute(RequestFactory.create(85, questionType.value, pageIndex, PAGE_SIZE), this);
        listView.setOnLoadListener(this);
        adapter = new CollectionQuestionAdapter();
        listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoad(PullableListView listView) {
        // Triggered by the list's load-more footer and fetches the page after the last successful
        // one.
        execute(RequestFactory.create(85, questionType.value, pageIndex, PAGE_SIZE), this);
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
        hideLoading();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 85:
                    // Advanced before the null check, so after page 0 succeeds the next request
                    // asks for page 1 even if the data was null.
                    pageIndex++;
                    final List<QInfoEntity> list = (List<QInfoEntity>) response.getData();
                    if (list != null) {
                        for (QInfoEntity entity : list) {
                            try {
                                // user_answer holds JSON text. A parse failure is caught per
                                // entity, so the rest of the page still loads without that answer.
                                QUserAnswerEntity userAnswers = JsonHp.getGson().fromJson(entity.user_answer, QUserAnswerEntity.class);
                                entity.setUserAnswer(userAnswers);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // For example, 20 items keeps paging on and 7 items turns it off.
                        hasMore = list.size() == PAGE_SIZE;
                        // 0: load succeeded
                        listView.finishLoading(0);
                        listView.setHasMore(hasMore);
                        // Items are appended only in this callback. The empty check therefore runs
                        // after the append, and what is added is whatever realQuestions holds,
                        // which may differ from the raw page.
                        QuestionHelper.attachParentQuestions((BaseActivity) getActivity(), list, new QuestionHelper.QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> realQuestions) {
                                addQuestions(realQuestions);
                                loadingView.showContentOrEmpty(questions, "您还没有收藏的题目哦");
                            }
                        });
                    } else {
                        // No data is treated as the last page. If nothing was loaded earlier, the
                        // empty message is shown.
                        hasMore = false;
                        listView.finishLoading(0);
                        listView.setHasMore(hasMore);
                        loadingView.showContentOrEmpty(questions, "您还没有收藏的题目哦");
                    }

                    break;
            }
        } else {
            // If items are already shown, only the footer is marked as failed and the list stays
            // visible. Otherwise the full error view with its retry button replaces it.
            if(questions.size()!=0){
                // 1: load failed
                listView.finishLoading(1);
            }else{
                loadingView.showError(response.getMessage());
            }

        }
    }

    private void addQuestions(List<QInfoEntity> realQuestions) {
        questions.addAll(realQuestions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(Request request, String msg) {
        if(questions.size()!=0){
            listView.finishLoading(1);
        }else{
            loadingView.showError(msg);
        }
        hideLoading();
    }

    /**
     * The paging cursor is taken from the event, so the next onLoad continues where the event's
     * sender stopped. The event's items are appended after the existing entries.
     */
    public void onEventMainThread(ListEvent event) {
        pageIndex = event.pageIndex;
        hasMore = event.hasMore;
        listView.setHasMore(hasMore);
        addQuestions(event.items);
    }

    public void onEventMainThread(QuestionChangeEvent event) {
        // Only deletions are handled here; other change types are ignored.
        if (event.type == QuestionChangeEvent.QuestionChangeType.Question_Delete) {
            removeQuestion(event.info);
            adapter.notifyDataSetChanged();
            if(adapter.getCount()==0){
                loadingView.showContentOrEmpty(questions,"您还没有收藏的题目哦");
            }
        }
    }

    /**
     * A question with a parent_guid is removed from inside its parent. The loop checks classify 2
     * entries in order. When a parent's sub-list contains info, info is removed, the parent is
     * dropped if its sub-list becomes empty, and the loop stops. A classify 2 entry with a null or
     * empty sub-list met along the way is removed itself. Example: a parent with subs [x, y] keeps
     * [y] after x is deleted and is removed after y is deleted. Other questions are removed by
     * equals.
     */
    private void removeQuestion(QInfoEntity info){
        if(!TextUtils.isEmpty(info.parent_guid)){
            Iterator<QInfoEntity> iterator = questions.iterator();
            while (iterator.hasNext()){
                QInfoEntity question = iterator.next();
                if(question.classify == 2){
                    if(question.subQuestionList!=null && question.subQuestionList.size() !=0){
                        if(question.subQuestionList.remove(info)){
                            if(question.subQuestionList.size()==0){
                                iterator.remove();
                            }
                            break;
                        }
                    }else{
                        iterator.remove();
                    }
                }
            }
        }else{
            questions.remove(info);
        }
    }

    /**
     * Reads questions directly and keeps no copy, so it reflects the list at the time of each
     * notify.
     */
    private class CollectionQuestionAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is just the position, so IDs are not stable across inserts or removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. The holder is created once per inflated row and fetched from the
            // tag afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.collection_question_body, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(position, holder);

            return convertView;
        }

        private void bindView(int position, ViewHolder holder) {
            QInfoEntity entity = (QInfoEntity) getItem(position);
            QDetailEntity questionDetailEntity = entity.getQuestionDetail();
            // HTML trunks go to the WebView and plain trunks to the TextView. Both visibilities
            // are set in each branch because a recycled row keeps the previous item's state.
            if(questionDetailEntity.trunk.isHtmlText()){
                holder.trunkText.setVisibility(View.GONE);
                holder.trunkWebView.setVisibility(View.VISIBLE);
                holder.trunkWebView.loadData(questionDetailEntity.trunk.content,"text/html;charset=UTF-8",null);
            }else{
                holder.trunkText.setVisibility(View.VISIBLE);
                holder.trunkWebView.setVisibility(View.GONE);
                holder.trunkText.setText(questionDetailEntity.trunk.content.trim());
                // The horn icon marks trunks that have audio. It is cleared explicitly otherwise,
                // again because rows are recycled.
                if(TextUtils.isEmpty(questionDetailEntity.trunk.audio_url)){
                    holder.trunkText.setCompoundDrawables(null, null, null, null);
                }else{
                    holder.trunkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_horn_gray,0,0,0);
                }

            }
            // The image URL is normalised by ImageUrlHelper.formatUrl before display. The view is
            // hidden when there is no URL.
            if(!TextUtils.isEmpty(questionDetailEntity.trunk.img_url)){
                ImageUrlHelper.displayImage(holder.image, ImageUrlHelper.formatUrl(questionDetailEntity.trunk.img_url));
                holder.image.setVisibility(View.VISIBLE);
            }else{
                holder.image.setVisibility(View.GONE);
            }
            holder.position.setText(entity.tag);
            // Dashes become slashes, so "a-b-c" shows as "a/b/c". An empty value clears any text
            // left over from the recycled row.
            if(!TextUtils.isEmpty(entity.add_time)){
                holder.time.setText(entity.add_time.replace("-", "/"));
            }else{
                holder.time.setText("");
            }
        }


        /**
         * ViewUtils fills each field from its view ID when the holder is constructed.
         */
        public class ViewHolder {
            @ViewInject(R.id.tv_question_trunk)
            TextView trunkText;
            @ViewInject(R.id.wb_trunk)
            WebView trunkWebView;
            @ViewInject(R.id.sdv_question_image)
            SimpleDraweeView image;
            @ViewInject(R.id.tv_position)
            TextView position;
            @ViewInject(R.id.tv_time)
            TextView time;

            ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }

    /**
     * The constructor value is the number sent to the server, which does not follow declaration
     * order; for example WORD is 1 and HOMEWORK is 2.
     */
    public enum QuestionType {
        HOMEWORK(2), WORD(1), PAPER(4),JUNIOR(6),OUTWARD(5);
        int value;


        QuestionType(int i) {
            this.value = i;
        }
    }

}
