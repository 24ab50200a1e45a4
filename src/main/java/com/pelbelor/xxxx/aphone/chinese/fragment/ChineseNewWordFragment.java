/*
 * Lists the new characters for a section id in a five-column grid, split into a writable group and
 * a recognisable group, each under its own header. A load sends request type 432 with the se_id
 * argument. parseWords turns the response into one flat list of headers and words, and the adapter
 * shows that list or the empty view. Tapping a word opens a web page for writing it. Loading
 * starts once the activity is created and again on each pull-to-refresh, and the spinner stops on
 * success and on failure.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWebViewActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseNewWordAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseNewWord;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseNewWord;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.AppConfig;

public class ChineseNewWordFragment extends BaseFragment implements RequestCallback {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChineseNewWordAdapter adapter;
    private View emptyView;

    /**
     * Uses se_id 0 when no section is given.
     */
    public static ChineseNewWordFragment newInstance(){
        return newInstance(0);
    }

    public static ChineseNewWordFragment newInstance(int seId){
        ChineseNewWordFragment chineseMyNewFragment = new ChineseNewWordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("se_id",seId);
        chineseMyNewFragment.setArguments(bundle);
        return chineseMyNewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_chinese_new_word,container,false);
        refreshLayout = retView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = retView.findViewById(R.id.recyclerView);
        setupViews();
        return retView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The empty view takes its layout params from the recycler's parent but is not attached;
        // the adapter places it when a load returns nothing.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,
                (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("没有需要学习的生字");
        startRefreshing();
    }

    private void setupViews() {
        setupRecyclerView();
        setupRefresh();
    }

    private void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        // Starts without data; content arrives through setNewData.
        adapter = new ChineseNewWordAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChineseNewWord newWord = (ChineseNewWord) ChineseNewWordFragment.this.adapter.getItem(position);
                // 2 marks a word item, 1 a section title
                if(newWord.customType == 2){
                    int seId = getArguments().getInt("se_id");
                    // The URL carries the section, the word's id and its type. Example: se_id 12,
                    // id 345 and type 1 give the base URL followed by
                    // /app/views/cn/write-words.html?business_id=7&se_id=12&r_id=345&rtype=1.
                    String url = AppConfig.getBaseUrl()+"/app/views/cn/write-words.html?business_id=7&se_id=" +
                            seId+"&r_id="+newWord.id
                    +"&rtype="+newWord.type;
                    ChineseWordWebViewActivity.start(getActivity(),url);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewWords();
            }
        });
    }

    private void stopRefreshing(){
        refreshLayout.setRefreshing(false);
    }

    private void startRefreshing(){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadNewWords();
            }
        });
    }

    private void loadNewWords(){
        // The se_id argument is the only parameter; onRequestSuccess matches the reply by the same
        // type 432.
        Request request = RequestFactory.create(432, new Object[]{getArguments().getInt("se_id")});
        execute(request, this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A reply of another type skips the list update but still stops the spinner.
        if(request.getRequestType() == 432){
            RspChineseNewWord rspNewWords = (RspChineseNewWord) response.getData();

            List<ChineseNewWord> wordList = parseWords(rspNewWords);
            // An empty result clears the adapter's data and shows the empty view.
            if(wordList == null || wordList.size() == 0){
                adapter.setEmptyView(emptyView);
                adapter.setNewData(wordList);
            }else{
                adapter.setNewData(wordList);
            }
        }

        // onRequestFailed does the same, so either outcome ends the spinner.
        stopRefreshing();
    }

    @Override
    public void onRequestFailed(Request request, String description) {
        stopRefreshing();
    }

    /**
     * Builds the flat adapter list. Each non-empty group gets a header carrying its title string
     * and icon, followed by its words, with the writable group first. The words from the response
     * are retagged in place. Example: three writable and two known words give seven items, with
     * headers at 0 and 4. The result is never null and is empty when both groups are empty.
     */
    private List<ChineseNewWord> parseWords(RspChineseNewWord rspNewWords) {
        List<ChineseNewWord> wordList = new ArrayList<>();
        //可书写
        if(rspNewWords.write_list != null && rspNewWords.write_list.size() > 0){
            ChineseNewWord title = new ChineseNewWord();
            title.customType = 1;
            title.title = OwnApplicationLike.getStr(R.string.chinese_word_lear_word_can_write);
            title.imgId = R.drawable.ic_chinese_lear_can_write;
            wordList.add(title);
            for(ChineseNewWord word : rspNewWords.write_list){
                word.customType = 2;
                wordList.add(word);
            }
        }

        //识字
        if(rspNewWords.know_list != null && rspNewWords.know_list.size() > 0){
            ChineseNewWord title = new ChineseNewWord();
            title.customType = 1;
            title.title = OwnApplicationLike.getStr(R.string.chinese_word_lear_word_can_know);
            title.imgId = R.drawable.ic_chinese_lear_can_know;
            wordList.add(title);

            for(ChineseNewWord word : rspNewWords.know_list){
                word.customType = 2;
                wordList.add(word);
            }
        }
        return wordList;
    }
}
