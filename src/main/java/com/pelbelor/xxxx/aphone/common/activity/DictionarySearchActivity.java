/*
 * Runs a dictionary search screen for English (category 1) or Chinese (category 2) words, with the
 * category taken from the launching intent. Typing sends a suggestion request, onResponse turns
 * the reply into SearchResultEntity rows, and refreshView shows them; with an empty field it shows
 * this category's stored history or, if there is none, a recommendation list from the server.
 * Picking a suggestion, or pressing the keyboard search key, saves the entry through
 * SearchHistoryDao and sends a word lookup whose reply opens the matching result activity. The
 * category, the searching flag and the result, recommendation and history lists are state shared
 * by the listeners, request methods and refreshView. initComponentEvent must run before
 * initComponentValue so that category is set before the first request.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.SearchHistoryAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.SearchRecommendAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.SearchResultAdapter;
import com.pelbelor.xxxx.aphone.common.entity.SearchResultChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.SearchResultEnglishEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.dao.SearchHistoryDao;
import com.pelbelor.xxxx.aphone.dialog.ClearHistoryDialog;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;
import com.pelbelor.xxxx.aphone.entity.SearchRecommendEntity;
import com.pelbelor.xxxx.aphone.entity.SearchResultEntity;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class DictionarySearchActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra key for an optional starting keyword; start writes it and initComponentEvent
     * reads it back.
     */
    private static final String               queryKeyExtra  = "QUERY_KEY";
    private static final int                  UNSET_CATEGORY = 0;

    @BindView(R.id.search_edit)
    ClearEditText                             searchEdit;
    @BindView(R.id.search_recommend_recycleView)
    RecyclerView                              searchRecommendRecycleView;
    @BindView(R.id.search_recommend_layout)
    RelativeLayout                            searchRecommendLayout;
    @BindView(R.id.clear_history)
    TextView                                  clearHistory;
    @BindView(R.id.history_recycleView)
    RecyclerView                              historyRecycleView;
    @BindView(R.id.history_layout)
    RelativeLayout                            historyLayout;
    @BindView(R.id.search_english)
    RadioButton                               searchEnglish;
    @BindView(R.id.search_chinese)
    RadioButton                               searchChinese;
    @BindView(R.id.search_group)
    RadioGroup                                searchGroup;
    @BindView(R.id.result_recycleView)
    RecyclerView                              resultRecycleView;
    /**
     * The three adapters are created in initComponentEvent with no data, and receive their lists
     * later through refreshView and showHistoryOrRecommends.
     */
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Inflated against the result list's parent without being attached, and handed to
     * resultAdapter whenever the current category has no suggestion rows.
     */
    private View emptyView;
    private SearchRecommendAdapter            recommendAdapter;
    //搜索历史
    private List<SearchHistoryEntity> historyEntities = new ArrayList<>();
    //英语搜索结果
    private List<SearchResultEntity> englishResults = new ArrayList<>();
    //中文搜索结果
    private List<SearchResultEntity> chineseResults = new ArrayList<>();
    //英语推荐结果
    private List<String> englishRecommends = new ArrayList<>();
    //中文推荐结果
    private List<String> chineseRecommends = new ArrayList<>();
    //搜索类别
    private int                               category       = 1;
    //是否正在搜索
    private boolean searching = false;
    //搜索关键词
    private String query = "";

    /**
     * Opens the search screen with only a category, so the field starts empty and history or
     * recommendations are shown.
     */
    public static void start(Context context, int category) {
        Intent intent = new Intent(context, DictionarySearchActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but also passes a keyword that initComponentEvent puts in
     * the field and sends as a suggestion request straight away.
     */
    public static void start(Context context, int category, String query) {
        Intent intent = new Intent(context, DictionarySearchActivity.class);
        intent.putExtra("category", category);
        intent.putExtra(queryKeyExtra, query);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_search);
        // Binding must happen before initComponentEvent, which uses the bound views; the timer
        // started here is ended in onDestroy.
        ButterKnife.bind(this);
        SensorsEventTracker.startDictionarySearchTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        //获取传递过来的词典类别
        category = getIntent().getIntExtra("category", 1);
        // An empty or missing keyword leaves the field blank and searching false.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(queryKeyExtra))) {
            query = getIntent().getStringExtra(queryKeyExtra);
            // The text-changed listener is only attached later in setupSearchListeners, so this prefill
            // does not trigger a suggestion request by itself; suggestions are requested here.
            searchEdit.setText(query);
            searching = true;
            requestSuggestions(query);
        }
        //获取焦点
        searchEdit.requestFocus();
        // Each list gets a linear layout manager; the adapters start without data.
        historyAdapter = new SearchHistoryAdapter(R.layout.dictionary_history_item, null);
        historyRecycleView.setLayoutManager(new LinearLayoutManager(this));
        historyRecycleView.setAdapter(historyAdapter);
        resultAdapter = new SearchResultAdapter(R.layout.dictionary_result_item, null);
        resultRecycleView.setLayoutManager(new LinearLayoutManager(this));
        resultRecycleView.setAdapter(resultAdapter);
        emptyView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) resultRecycleView.getParent(), false);
        recommendAdapter = new SearchRecommendAdapter(R.layout.dictionary_recommend_item, null);
        searchRecommendRecycleView.setLayoutManager(new LinearLayoutManager(this));
        searchRecommendRecycleView.setAdapter(recommendAdapter);
        // Listeners are attached last, after all adapters exist, since several of them reference
        // the adapters.
        setupSearchListeners();
    }

    /**
     * Wires the keyboard action, text changes, the radio group and the click handlers of the
     * result, recommendation and history lists.
     */
    private void setupSearchListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //点击键盘上的搜索按钮
                if (!TextUtils.isEmpty(textView.getText().toString()) && i == EditorInfo.IME_ACTION_SEARCH) {
                    switch (category) {
                        case 1:
                            recordHistory(englishResults, 0);
                            break;
                        case 2:
                            recordHistory(chineseResults, 0);
                            break;
                    }
                }
                // Returns true for every editor action, so the default handling of the action is
                // always consumed.
                return true;
            }
        });
        //搜索框输入变化时
        searchEdit.setTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onLengthChanged(int length) {

            }

            @Override
            public void onTextEdited(Editable s) {
                // Any text sends a suggestion request with the whole field; clearing the field
                // drops searching and switches the screen back to history or recommendations
                // without a request.
                if (s.toString().length() > 0) {
                    searching = true;
                    String query = searchEdit.getText().toString();
                    requestSuggestions(query);
                } else {
                    searching = false;
                    refreshView();
                }
            }
        });
        // Checking a radio button here only reports the change to the analytics helper; category
        // is not changed by it.
        searchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the current category's result list, which is the
                // list refreshView gave the adapter.
                switch (category) {
                    case 1:
                        recordHistory(englishResults, position);
                        break;
                    case 2:
                        recordHistory(chineseResults, position);
                        break;
                }
            }
        });
        //推荐的子项点击
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Bounds check against the current category's recommendations; a valid tap puts
                // the text in the field with the cursor at its end, and no word lookup is sent
                // from here.
                if (getRecommends().size() > position) {
                    query = getRecommends().get(position);
                    searchEdit.setText(query);
                    searchEdit.setSelection(query.length());
                }
            }
        });
        //点击历史
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match the filtered list because showHistoryOrRecommends gives the
                // adapter the same per-category filter; a history tap looks the word up without
                // saving a new history entry.
                List<SearchHistoryEntity> data = getHistoryForCategory();
                if (data.size() > position && !TextUtils.isEmpty(data.get(position).title)) {
                    searchWord(data.get(position).title);
                }
            }
        });
    }

    /**
     * Saves the chosen row as a history entry stamped with the current time and category, reloads
     * the whole history, then looks up the row's title. Out-of-range positions do nothing. The
     * history list view is not redrawn here; it shows the reloaded entries the next time
     * refreshView falls back to history.
     */
    private void recordHistory(List<SearchResultEntity> result, int position) {
        if (result.size() > position) {
            SearchHistoryEntity historyEntity = new SearchHistoryEntity();
            historyEntity.add_time = System.currentTimeMillis();
            historyEntity.type = category;
            historyEntity.title = result.get(position).title;
            historyEntity.content = result.get(position).content;
            SearchHistoryDao.getInstance().saveOrUpdate(historyEntity);
            // Cleared first because loadHistory appends the DAO's full list.
            historyEntities.clear();
            loadHistory();
            if (!TextUtils.isEmpty(result.get(position).title)) {
                searchWord(result.get(position).title);
            }
        }
    }

    /**
     * Any category other than 1 gets the Chinese list.
     */
    private List<String> getRecommends() {
        return 1 == category ? englishRecommends : chineseRecommends;
    }

    /**
     * Sends a non-blocking request whose reply rebuilds englishResults (622) or chineseResults
     * (621) in onResponse.
     */
    private void requestSuggestions(String query) {
        switch (category) {
            case 1:
                execute(RequestFactory.createRequest(622, query), this);
                break;
            case 2:
                execute(RequestFactory.createRequest(621, query), this);
                break;
        }
    }

    /**
     * Stores the keyword and sends a lookup through executeLoadingCanStop; the 624 and 623
     * branches of onResponse and onFailure hide the loading dialog again.
     */
    private void searchWord(String keyword) {
        this.query = keyword;
        switch (category) {
            case 1:
                executeLoadingCanStop(RequestFactory.createRequest(624, keyword), this);
                break;
            case 2:
                executeLoadingCanStop(RequestFactory.createRequest(623, keyword), this);
                break;
        }
    }

    //清空搜索历史
    private void deleteHistory() {
        if (historyEntities.size() > 0) {
            List<SearchHistoryEntity> temp = new ArrayList<>();
            for (int i = 0; i < historyEntities.size(); i++) {
                if (category == historyEntities.get(i).type) {
                    temp.add(historyEntities.get(i));
                }
            }
            SearchHistoryDao.getInstance().deleteAll(temp);
            historyEntities.clear();
            loadHistory();
            refreshView();
        }
    }

    /**
     * Appends everything the DAO returns; a null or empty result leaves historyEntities unchanged.
     */
    private void loadHistory() {
        if (SearchHistoryDao.getInstance().findAll() != null && SearchHistoryDao.getInstance().findAll().size() > 0) {
            historyEntities.addAll(SearchHistoryDao.getInstance().findAll());
        }
    }

    @Override
    public void initComponentValue() {
        loadHistory();
        switch (category) {
            case 1:
                execute(RequestFactory.createRequest(631), this);
                break;
            case 2:
                execute(RequestFactory.createRequest(630), this);
                break;
        }
    }

    /**
     * Exit hides the keyboard before finishing; clearing history only happens once the dialog is
     * confirmed.
     */
    @OnClick({R.id.tv_exit, R.id.clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_exit:
                hideKeyboard();
                finish();
                break;
            case R.id.clear_history://清空历史
                ClearHistoryDialog.newInstance(new ClearHistoryDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteHistory();
                    }
                }).show(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // On a failed response every request id shows the message and hides the loading dialog,
        // even for requests that did not show one.
        if (response.isSuccess()) {
            switch (request.getId()) {
                case 622:
                    // English suggestion reply: suggest_words rows come first, then
                    // relate_word_infos rows, into a freshly cleared englishResults. A null data
                    // object leaves the old list and the screen untouched.
                    SearchResultEnglishEntity englishEntity = (SearchResultEnglishEntity) response.getData();
                    if (englishEntity != null) {
                        englishResults.clear();
                        if (englishEntity.getSuggest_words() != null && englishEntity.getSuggest_words().size() > 0) {
                            for (int i = 0; i < englishEntity.getSuggest_words().size(); i++) {
                                SearchResultEntity entity = new SearchResultEntity();
                                entity.type = 1;
                                entity.title = englishEntity.getSuggest_words().get(i).getWord();
                                String pos = "";
                                String meaning = "";
                                // Only the first meaning group and its first meaning are used;
                                // content joins pos and meaning with no separator, so pos "n." and
                                // meaning "苹果" give "n.苹果", and missing parts become empty
                                // strings.
                                if (englishEntity.getSuggest_words().get(i).getMeanings() != null && englishEntity.getSuggest_words().get(i).getMeanings().size() > 0) {
                                    pos = englishEntity.getSuggest_words().get(i).getMeanings().get(0).getPos();
                                    if (englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning() != null && englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning().size() > 0) {
                                        meaning = englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning().get(0);
                                    }
                                }
                                entity.content = pos + meaning;
                                entity.image = englishEntity.getSuggest_words().get(i).getImage();
                                englishResults.add(entity);
                            }
                        }
                        if (englishEntity.getRelate_word_infos() != null && englishEntity.getRelate_word_infos().size() > 0) {
                            for (int i = 0; i < englishEntity.getRelate_word_infos().size(); i++) {
                                SearchResultEntity entity = new SearchResultEntity();
                                entity.type = 1;
                                entity.title = englishEntity.getRelate_word_infos().get(i).getWord();
                                String pos = "";
                                String meaning = "";
                                if (englishEntity.getRelate_word_infos().get(i).getMeanings() != null && englishEntity.getRelate_word_infos().get(i).getMeanings().size() > 0) {
                                    pos = englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getPos();
                                    if (englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning() != null && englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning().size() > 0) {
                                        meaning = englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning().get(0);
                                    }
                                }
                                entity.content = pos + meaning;
                                entity.image = englishEntity.getRelate_word_infos().get(i).getImage();
                                englishResults.add(entity);
                            }
                        }
                        refreshView();
                    }
                    break;
                case 621:
                    // Chinese suggestion reply: chars rows, then word rows, then idiom rows, in
                    // that order, into a freshly cleared chineseResults; character rows carry no
                    // image.
                    SearchResultChineseEntity chineseEntity = (SearchResultChineseEntity) response.getData();
                    if (chineseEntity != null) {
                        chineseResults.clear();
                        if (chineseEntity.getChars() != null && chineseEntity.getChars().size() > 0) {
                            for (int i = 0; i < chineseEntity.getChars().size(); i++) {
                                SearchResultEntity entity = new SearchResultEntity();
                                entity.type = 2;
                                entity.title = chineseEntity.getChars().get(i).getCharacter();
                                // Content is pinyin, one space, then meaning.
                                entity.content = chineseEntity.getChars().get(i).getPinyin() + " " + chineseEntity.getChars().get(i).getMeaning();
                                chineseResults.add(entity);
                            }
                        }
                        if (chineseEntity.getWord() != null && chineseEntity.getWord().size() > 0) {
                            for (int i = 0; i < chineseEntity.getWord().size(); i++) {
                                SearchResultEntity entity = new SearchResultEntity();
                                entity.type = 2;
                                entity.title = chineseEntity.getWord().get(i).getCharacter();
                                entity.content = chineseEntity.getWord().get(i).getPinyin() + " " + chineseEntity.getWord().get(i).getMeaning();
                                entity.image = chineseEntity.getWord().get(i).getImage();
                                chineseResults.add(entity);
                            }
                        }
                        if (chineseEntity.getIdiom() != null && chineseEntity.getIdiom().size() > 0) {
                            for (int i = 0; i < chineseEntity.getIdiom().size(); i++) {
                                SearchResultEntity entity = new SearchResultEntity();
                                entity.type = 2;
                                entity.title = chineseEntity.getIdiom().get(i).getCharacter();
                                entity.content = chineseEntity.getIdiom().get(i).getPinyin() + " " + chineseEntity.getIdiom().get(i).getMeaning();
                                entity.image = chineseEntity.getIdiom().get(i).getImage();
                                chineseResults.add(entity);
                            }
                        }
                        refreshView();
                    }
                    break;
                case 624:
                    // English lookup reply: the result screen opens only when word_info has a
                    // non-empty word, otherwise a no-data toast is shown.
                    hideLoadingDialog();
                    WordInfoEnglishEntity wordInfoEnglishEntity = (WordInfoEnglishEntity) response.getData();
                    if (wordInfoEnglishEntity != null && wordInfoEnglishEntity.word_info != null && !TextUtils.isEmpty(wordInfoEnglishEntity.word_info.word)) {
                        DictionarySearchEnglishResultActivity.startWithEntity(this, wordInfoEnglishEntity);
                    } else {
                        toast("暂无数据");
                    }
                    break;
                case 623:
                    // Chinese lookup reply: requires a non-empty character in word_info before
                    // opening the result screen.
                    hideLoadingDialog();
                    WordInfoChineseEntity wordInfoChineseEntity = (WordInfoChineseEntity) response.getData();
                    if (wordInfoChineseEntity != null && wordInfoChineseEntity.word_info != null && !TextUtils.isEmpty(wordInfoChineseEntity.word_info.character)) {
                        DictionarySearchChineseResultActivity.start(this, wordInfoChineseEntity);
                    } else {
                        toast("暂无数据");
                    }
                    break;
                case 630://中文搜索建议
                    // Replaces the Chinese recommendations with the reply's suggest_words and
                    // redraws; a null data object keeps the old list.
                    SearchRecommendEntity recommendEntity = (SearchRecommendEntity) response.getData();
                    if (recommendEntity != null) {
                        chineseRecommends.clear();
                        this.chineseRecommends.addAll(recommendEntity.getSuggest_words());
                        refreshView();
                    }
                    break;
                case 631://英文搜索推荐
                    // Same replacement for the English recommendations.
                    SearchRecommendEntity recommendEntityForEnglish = (SearchRecommendEntity) response.getData();
                    if (recommendEntityForEnglish != null) {
                        englishRecommends.clear();
                        this.englishRecommends.addAll(recommendEntityForEnglish.getSuggest_words());
                        refreshView();
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        // Lookup failures also hide the loading dialog shown by searchWord; suggestion and
        // recommendation failures only show the message.
        switch (request.getId()) {
            case 624:
                toast(errorMsg);
                hideLoadingDialog();
                break;
            case 623:
                toast(errorMsg);
                hideLoadingDialog();
                break;
            default:
                toast(errorMsg);
        }
    }

    /**
     * While searching, only the suggestion list is visible, holding the current category's results
     * or the empty view when there are none; otherwise history or recommendations are shown
     * instead.
     */
    private void refreshView() {
        if (searching) {
            resultRecycleView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            searchRecommendLayout.setVisibility(View.GONE);
            switch (category) {
                case 1:
                    if (englishResults.size() == 0) {
                        // Clears the adapter before setting the empty view so rows from an earlier
                        // reply do not stay on screen.
                        resultAdapter.clearData();
                        resultAdapter.setEmptyView(emptyView);
                    } else {
                        resultAdapter.setNewData(englishResults);
                    }
                    break;
                case 2:
                    if (chineseResults.size() == 0) {
                        resultAdapter.clearData();
                        resultAdapter.setEmptyView(emptyView);
                    } else {
                        resultAdapter.setNewData(chineseResults);
                    }
                    break;
            }
        } else {
            showHistoryOrRecommends();
        }
    }

    /**
     * History wins over recommendations: with at least one history entry for this category the
     * history list is shown, otherwise the recommendation list if it has items.
     */
    private void showHistoryOrRecommends() {
        List<SearchHistoryEntity> data = getHistoryForCategory();
        // With no history and no recommendations, the recommendation layout keeps whatever
        // visibility it already had.
        if (data.size() == 0) {
            resultRecycleView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            switch (category) {
                case 1:
                    if (englishRecommends.size() > 0) {
                        searchRecommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setNewData(englishRecommends);
                    }
                    break;
                case 2:
                    if (chineseRecommends.size() > 0) {
                        searchRecommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setNewData(chineseRecommends);
                    }
                    break;
            }
        } else {
            resultRecycleView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            searchRecommendLayout.setVisibility(View.GONE);
            historyAdapter.setNewData(data);
        }
    }

    /**
     * Builds a new list of the entries whose type equals category, keeping the DAO's order.
     */
    private List<SearchHistoryEntity> getHistoryForCategory() {
        List<SearchHistoryEntity> data = new ArrayList<>();
        for (int i = 0; i < historyEntities.size(); i++) {
            if (category == historyEntities.get(i).type) {
                data.add(historyEntities.get(i));
            }
        }
        return data;
    }

    /**
     * 显示键盘
     *
     * @param editText
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View v = getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This local label shadows the category field; categories other than 1 and 2 leave it
        // empty.
        String category = "";
        switch (this.category) {
            case 1:
                category = "英文";
                break;
            case 2:
                category = "中文";
                break;
        }
        // Guards against the field being unbound or holding no text before reading it.
        if (searchEdit != null && searchEdit.getText() != null) {
            SensorsEventTracker
                    .endDictionarySearchTimer(category, searchEdit.getText().toString());
        }
    }
}
