/*
 * Shows the user's saved dictionary words for one subject as a paged list and opens a word's
 * dictionary entry on tap. Requests of type 634 fetch PAGE_SIZE items starting at page index page.
 * Each successful reply appends to the adapter, tells it whether more remain, and advances page.
 * Tapping a word sends a 623 or 624 detail request depending on the subject. The fragment itself
 * is the callback for all these requests and switches on the request type. A CollectRefreshEvent
 * received while attached clears the list and reloads from page 0.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.CollectRefreshEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryCollectListAdapter;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 字/词典 收藏页面Fragment
 */
public class DictionaryCollectFragment extends BaseVpFragment  implements BaseQuickAdapter.RequestLoadMoreListener, RequestCallback {
    /**
     * The same list is passed to the adapter and indexed by position in the item click handler.
     */
    private List<DictionaryCollectEntity> words;

    private DictionaryCollectListAdapter adapter;

    /**
     * -1 means no subject argument was given; initViews then builds no list, adapter or click
     * handling.
     */
    private int subjectId = -1;

    public static final String KEY_SUBJECT_ID = "SUBJECT_ID_KEY";

    /**
     * A reply with exactly this many items means another page may exist; a shorter reply ends
     * loading.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Zero-based index of the next page to request. It advances only after a successful 634 reply
     * and is reset to 0 on retry and refresh.
     */
    private int page = 0;

    public static DictionaryCollectFragment newInstance(int subjectId){
        DictionaryCollectFragment fragment = new DictionaryCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SUBJECT_ID,subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.rv_words)
    RecyclerView rvWords;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dictionary_collect;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null){
            subjectId = getArguments().getInt(KEY_SUBJECT_ID,-1);
        }



        if (subjectId != -1){
            words = new ArrayList<>();
            adapter = new DictionaryCollectListAdapter(R.layout.dictionary_collect_item,words,subjectId);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvWords.setLayoutManager(manager);
            rvWords.setAdapter(adapter);
            // Scrolling to the end calls onLoadMoreRequested, which fetches the page at the
            // current index.
            adapter.setOnLoadMoreListener(this,rvWords);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String word = words.get(position).word;
                    if (!TextUtils.isEmpty(word)){
                        // English words are fetched with 624 and Chinese words with 623; taps in
                        // other subjects send nothing. onResponse opens the matching result
                        // screen.
                        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                            execute(RequestFactory.create(624, word), DictionaryCollectFragment.this);
                        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                            execute(RequestFactory.create(623, word), DictionaryCollectFragment.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from the first page.
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                page=0;
                onLoadMoreRequested();
            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        // The first page loads with both the loading view and the dialog showing; every reply or
        // failure hides the dialog.
        showLoadingDialog();
        onLoadMoreRequested();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A page-view event is tracked each time the page becomes visible.
        applySubjectStyle();
    }

    /**
     *  按科目上报页面浏览
     */
    private void applySubjectStyle(){
        // Only the English and Chinese subjects send a page-view event; math and any other subject
        // send none.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()){
            SensorsEventTracker.trackPractisePage("英语", "英语词典", 0);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()){
            SensorsEventTracker.trackPractisePage("语文", "汉语词典", 0);
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()){
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The dialog is hidden for every reply type before anything else.
        hideLoadingDialog();
        if (((ApiRequest) response).isSuccess()){
            switch (request.getType()) {
                case 634:
                    // This local list shadows the field of the same name.
                    List<DictionaryCollectEntity> words = (List<DictionaryCollectEntity>) response.getData();
                    if (words != null && words.size() > 0) {
                        adapter.addData(words);
                        // If 20 items arrive, loadMoreComplete lets the adapter ask for the next
                        // page. If 7 items or an empty or null list arrive, loadMoreEnd stops
                        // further requests.
                        if (words.size() == PAGE_SIZE) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }
                    // For the first page only, the full-screen loading view is settled. A non-null
                    // empty list dismisses it; otherwise showResult receives the list with the
                    // empty-state text and image.
                    if (page==0) {
                        if (words != null && words.size() <= 0) {
                            mRlLoadingView.dismiss();
                        } else {
                            mRlLoadingView.showResult(words, "暂无数据", R.drawable.load_sq_no_collect);
                        }
                    }
                    // page advances after every successful list reply, even an empty one.
                    page++;

                    break;

                case 623:
                    hideLoadingDialog();
                    WordInfoChineseEntity chineseEntity = (WordInfoChineseEntity) response.getData();
                    if (chineseEntity != null){
                        // The result screen opens only when the reply carries an entity; for
                        // English it also needs word_info.
                        DictionarySearchChineseResultActivity.start(mContext,chineseEntity);
                    }
                    break;
                case 624:
                    hideLoadingDialog();
                    WordInfoEnglishEntity englishEntity = (WordInfoEnglishEntity) response.getData();
                    if (englishEntity != null && englishEntity.word_info != null){
                        DictionarySearchEnglishResultActivity.startWithEntity(mContext,englishEntity);
                    }
                    break;
                default:
                    break;

            }
        }else {
            switch (request.getType()) {
                case 634:
                    // For an unsuccessful list reply, the adapter shows its load-more failure
                    // state. On the first page the loading view also shows its error, whose retry
                    // restarts from page 0.
                    adapter.loadMoreFail();
                    if (page==0) {
                        mRlLoadingView.showError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        hideLoadingDialog();
        // Failures also show the message as a toast; for detail requests that toast is all that
        // happens.
        showToast(message);
        switch (request.getType()) {
            case 634:
                if (page==0) {
                    mRlLoadingView.showError();
                }
                adapter.loadMoreFail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        execute(RequestFactory.create(634, subjectId, page, PAGE_SIZE), this);
    }

    /**
     * EventBus calls this on the main thread, matching it by method name.
     */
    public void onEventMainThread(CollectRefreshEvent event) {
        //刷新数据
        words.clear();
        // The list is emptied and page reset so the reload rebuilds it from the first page.
        adapter.setNewData(words);
        page = 0;
        onLoadMoreRequested();
    }

    @Override
    public void onAttach(Context context) {
        // The fragment is registered for as long as it is attached; onDetach unregisters it.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
