/*
 * Shows the dictionary entry for one Chinese word inside a pager. The fragment arguments carry a
 * word bean and a page index, and the page picks which item of the bean's details list is shown.
 * initData flattens that details item into title and content rows for a vertical RecyclerView and
 * splits the word into single characters. It then builds a header that shows either one large
 * character with pinyin, stroke, radical and structure data, or a grid of character tiles. The
 * header also reads and toggles the collect status through the request framework, opens the stroke
 * order screen and plays the item's voice URL, with playback following the fragment's resume,
 * pause and destroy callbacks.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.DictionaryChineseDetailAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseSingleWord;
import com.pelbelor.xxxx.aphone.chinese.entity.DetailChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.CollectStatusEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.CollectChangedEvent;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ChineseWordRecycleView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Per-page state is filled in by initData; apart from searchRecyclerView, every view field is
 * looked up by hand from the inflated header rather than bound.
 */
public class ChineseWordDetailFragment extends BaseVpFragment {
    /**
     * Bound in initViews; it receives the header and every detail row.
     */
    @BindView(R.id.search_recyclerView)
    RecyclerView searchRecyclerView;
    /**
     * Arguments key for the serialized word bean; the page index goes under the literal key
     * "page".
     */
    private static final String DETAIL_BEAN_KEY = "DETAIL_BEAN_KEY";
    private WordInfoChineseEntity.WordInfoBean wordInfo;
    /**
     * The details item chosen by the page argument; the builder methods read it without further
     * null checks.
     */
    private WordInfoChineseEntity.WordInfoBean.DetailsBean detailsInfo;
    /**
     * Flat row list passed to DictionaryChineseDetailAdapter and cleared and refilled by
     * buildDetailItems.
     */
    private List<DetailChineseEntity> detailItems = new ArrayList<>();
    /**
     * One entry per char of wordInfo.character, each with a pos that picks its tile background;
     * used by whichever grid adapter the header creates.
     */
    private List<ChineseSingleWord> singleWords = new ArrayList<>();
    private DictionaryChineseDetailAdapter detailAdapter;
    private View headerView;
    private RelativeLayout wordOneLayout;
    private LinearLayout wordMoreLayout;
    /**
     * Both grids live in the header and are found in initHeaderViews; only the one matching the
     * character count gets an adapter.
     */
    RecyclerView mediumRecyclerView;
    ChineseWordRecycleView smallRecyclerView;
    private MediumWordAdapter mediumAdapter;
    private SmallWordAdapter smallAdapter;
    private ImageView collectIcon;
    /**
     * Cached collect status. The click handler reads it to choose the request, and only successful
     * responses change it, so a failed request leaves the flag and the icon as they were.
     */
    private Boolean collected = false;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    /**
     * Page indexes wordInfo.details, so each pager page can show a different details item of the
     * same word.
     */
    public static ChineseWordDetailFragment newInstance(WordInfoChineseEntity.WordInfoBean bean, int page) {
        ChineseWordDetailFragment fragment = new ChineseWordDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(DETAIL_BEAN_KEY, bean);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.chinese_word_detail_fragment;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {
        // Tracking starts before any data check, so it is recorded even when the no-data toast
        // follows.
        SensorsEventTracker.trackWordDetailStart();
        if (getArguments() != null) {
            wordInfo = (WordInfoChineseEntity.WordInfoBean) getArguments().getSerializable(DETAIL_BEAN_KEY);
            // A missing page falls back to 0, and details.get throws if the index is outside the
            // details list; a null bean leaves detailsInfo null and leads to the toast.
            int page = getArguments().getInt("page", 0);
            detailsInfo = wordInfo != null ? wordInfo.details.get(page) : null;
        }

        if (wordInfo != null && detailsInfo != null) {
            // Rows must exist before the adapter wraps detailItems, and singleWords must be filled
            // before initHeaderViews because the header layout is chosen from its size.
            buildDetailItems();
            searchRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            detailAdapter = new DictionaryChineseDetailAdapter(detailItems);

            buildSingleWords();
            initHeaderViews();

            // Added before setAdapter so the header sits above the first detail row.
            detailAdapter.addHeaderView(headerView);
            searchRecyclerView.setAdapter(detailAdapter);

        } else {
            // Reached when the arguments, the bean or the selected details item is missing; the
            // list then gets no adapter.
            showToast("没有数据");
        }

    }


    /**
     * Builds rows in a fixed section order: meanings, source, synonyms and antonyms, related
     * words, error-prone words, textbook sentences. Each section that has data adds a customType 1
     * title row and then its entries. A customType 2 entry has a title and optional content text;
     * a customType 3 entry has a title and a floatList of words. Every entry carries the word, and
     * its position numbers it within the section as traced below.
     */
    private void buildDetailItems() {

        // Cleared first so a repeated call replaces the rows instead of appending them.
        detailItems.clear();

        if (detailsInfo.meanings != null && detailsInfo.meanings.size() > 0) {
            // Capped at 10: 14 meanings give one title row plus 10 meaning rows.
            int meaningCount = detailsInfo.meanings.size() > 10 ? 10 : detailsInfo.meanings.size();
            DetailChineseEntity meaningTitle = new DetailChineseEntity();
            meaningTitle.title = "释义";
            meaningTitle.customType = 1;
            detailItems.add(meaningTitle);

            for (int i = 0; i < meaningCount; i++) {
                DetailChineseEntity meaningItem = new DetailChineseEntity();
                meaningItem.title = detailsInfo.meanings.get(i).value;
                // Examples are joined into one content string, so ["x", "y"] becomes "x ; y"; a
                // null example list throws inside joinWithSeparator.
                meaningItem.content = this.joinWithSeparator(detailsInfo.meanings.get(i).example);
                meaningItem.customType = 2;
                // Uses the capped count: a lone meaning gets position 0, and 3 meanings get 1, 2
                // and 3.
                if (meaningCount == 1) {
                    meaningItem.position = 0;
                } else {
                    meaningItem.position = i + 1;
                }
                meaningItem.word = wordInfo.character;
                detailItems.add(meaningItem);
            }
        }

        // The source section always has exactly one entry, so its position is fixed at 0.
        if (!TextUtils.isEmpty(detailsInfo.source)) {
            DetailChineseEntity sourceTitle = new DetailChineseEntity();
            sourceTitle.title = "出处";
            sourceTitle.customType = 1;
            detailItems.add(sourceTitle);


            DetailChineseEntity sourceItem = new DetailChineseEntity();
            sourceItem.title = detailsInfo.source;
            sourceItem.customType = 2;

            sourceItem.position = 0;
            sourceItem.word = wordInfo.character;
            detailItems.add(sourceItem);
        }

        // Unlike meanings, synonyms and antonyms are read without a null check, so both lists must
        // be non-null.
        if (detailsInfo.synonyms.size() > 0 || detailsInfo.antonyms.size() > 0) {

            DetailChineseEntity synonymAntonymTitle = new DetailChineseEntity();
            synonymAntonymTitle.title = "近反义词";
            synonymAntonymTitle.customType = 1;
            detailItems.add(synonymAntonymTitle);
            // The two rows share one counter: synonyms and antonyms get 1 and 2, and antonyms
            // alone get 1, never 0.
            int itemPosition = 1;
            int synonymsCount = 0;
            int antonymsCount = 0;
            if (detailsInfo.synonyms.size() > 0) {
                synonymsCount = detailsInfo.synonyms.size() > 10 ? 10 : detailsInfo.synonyms.size();

                DetailChineseEntity synonymItem = new DetailChineseEntity();

                synonymItem.title = "近义词";
                synonymItem.customType = 3;
                for (int i = 0; i < synonymsCount; i++) {
                    // A row holds up to 10 words in floatList instead of one row per word.
                    synonymItem.floatList.add(detailsInfo.synonyms.get(i));
                }
                synonymItem.position = itemPosition;
                itemPosition++;
                synonymItem.word = wordInfo.character;
                detailItems.add(synonymItem);

            }
            if (detailsInfo.antonyms.size() > 0) {
                antonymsCount = detailsInfo.antonyms.size() > 10 ? 10 : detailsInfo.antonyms.size();

                DetailChineseEntity antonymItem = new DetailChineseEntity();
                antonymItem.title = "反义词";
                antonymItem.customType = 3;
                for (int i = 0; i < antonymsCount; i++) {
                    antonymItem.floatList.add(detailsInfo.antonyms.get(i));
                }
                antonymItem.position = itemPosition;
                antonymItem.word = wordInfo.character;
                detailItems.add(antonymItem);
            }
        }
        // related_words may be null, but when present its start, end and idioms lists must all be
        // non-null, because each one's size is read below.
        if (detailsInfo.related_words != null && (detailsInfo.related_words.start.size() > 0 || detailsInfo.related_words.end.size() > 0 || detailsInfo.related_words.idioms.size() > 0)) {
            DetailChineseEntity groupTitle = new DetailChineseEntity();
            groupTitle.title = "组词";
            groupTitle.customType = 1;
            detailItems.add(groupTitle);

            // Positions follow the rows actually added: with only end words and idioms present,
            // they get 1 and 2.
            int itemPosition = 1;
            if (detailsInfo.related_words.start.size() > 0) {
                int temStartCount = detailsInfo.related_words.start.size() > 10 ? 10 : detailsInfo.related_words.start.size();
                DetailChineseEntity groupItem = new DetailChineseEntity();
                groupItem.title = "以 “" + wordInfo.character + "” 开头的词";
                for (int i = 0; i < temStartCount; i++) {
                    groupItem.floatList.add(detailsInfo.related_words.start.get(i));
                }
                groupItem.customType = 3;
                groupItem.word = wordInfo.character;
                groupItem.position = itemPosition;
                itemPosition++;
                detailItems.add(groupItem);
            }
            if (detailsInfo.related_words.end.size() > 0) {
                int temEndCount = detailsInfo.related_words.end.size() > 10 ? 10 : detailsInfo.related_words.end.size();
                DetailChineseEntity groupItem = new DetailChineseEntity();
                groupItem.title = "以 “" + wordInfo.character + "” 结尾的词";
                for (int i = 0; i < temEndCount; i++) {
                    groupItem.floatList.add(detailsInfo.related_words.end.get(i));
                }
                groupItem.customType = 3;
                groupItem.word = wordInfo.character;
                groupItem.position = itemPosition;
                itemPosition++;
                detailItems.add(groupItem);
            }
            if (detailsInfo.related_words.idioms.size() > 0) {
                int idiomsCount = detailsInfo.related_words.idioms.size() > 10 ? 10 : detailsInfo.related_words.idioms.size();
                DetailChineseEntity groupItem = new DetailChineseEntity();
                groupItem.title = "带 “" + wordInfo.character + "” 的成语";
                for (int i = 0; i < idiomsCount; i++) {
                    groupItem.floatList.add(detailsInfo.related_words.idioms.get(i));
                }
                groupItem.customType = 3;
                groupItem.word = wordInfo.character;
                groupItem.position = itemPosition;
                detailItems.add(groupItem);
            }

        }

        // Only the words inside each group are capped, not the number of groups; each group
        // becomes one customType 3 row titled with its pinyin.
        if (detailsInfo.error_prone_word != null && detailsInfo.error_prone_word.size() > 0) {
            DetailChineseEntity errorTitle = new DetailChineseEntity();
            errorTitle.title = "易错词";
            errorTitle.customType = 1;
            detailItems.add(errorTitle);

            for (int i = 0; i < detailsInfo.error_prone_word.size(); i++) {
                DetailChineseEntity errorItem = new DetailChineseEntity();
                errorItem.title = detailsInfo.error_prone_word.get(i).pinyin;
                errorItem.customType = 3;
                int wordCount = detailsInfo.error_prone_word.get(i).words.size() > 10 ? 10 : detailsInfo.error_prone_word.get(i).words.size();
                for (int m = 0; m < wordCount; m++) {
                    errorItem.floatList.add(detailsInfo.error_prone_word.get(i).words.get(m));
                }
                errorItem.word = wordInfo.character;

                // One group gets position 0; two groups get 1 and 2.
                if (detailsInfo.error_prone_word.size() == 1) {
                    errorItem.position = 0;
                } else {
                    errorItem.position = i + 1;
                }
                detailItems.add(errorItem);
            }

        }
        // Up to 10 sentences, each a customType 2 row with the sentence as title and its source as
        // content, numbered like the meanings.
        if (detailsInfo.sentences != null && detailsInfo.sentences.size() > 0) {
            int sentencesCount = detailsInfo.sentences.size() > 10 ? 10 : detailsInfo.sentences.size();
            DetailChineseEntity sentencesTitle = new DetailChineseEntity();
            sentencesTitle.title = "教材例句";
            sentencesTitle.customType = 1;

            detailItems.add(sentencesTitle);
            for (int m = 0; m < sentencesCount; m++) {
                DetailChineseEntity sentenceItem = new DetailChineseEntity();
                sentenceItem.title = detailsInfo.sentences.get(m).sentence;
                sentenceItem.content = detailsInfo.sentences.get(m).source;
                sentenceItem.customType = 2;
                sentenceItem.word = wordInfo.character;
                if (sentencesCount == 1) {
                    sentenceItem.position = 0;
                } else {
                    sentenceItem.position = m + 1;
                }
                detailItems.add(sentenceItem);
            }
        }

    }

    /**
     * Gives each character a tile pos: 1 for the first, 2 for the last and 0 in between. Above
     * four characters, the 5-column grid also gives 2 to the last tile of each full row and 1 to
     * the first tile of a new row. A last character that starts a row alone gets 3. Traces: 3
     * chars give 1,0,2; 6 give 1,0,0,0,2,3; 7 give 1,0,0,0,2,1,2. Pos 3 arises only at 6, 11, 16…
     * characters, which all use the small grid.
     */
    private void buildSingleWords() {
        int wordSize = wordInfo.character.length();
        singleWords.clear();
        for (int i = 0; i < wordSize; i++) {
            ChineseSingleWord singleWord = new ChineseSingleWord();
            // Checked first, so a one-character word gets 1 and never reaches the last-character
            // branch.
            if (i == 0) {
                singleWord.pos = 1;//左边
            } else if (i == wordSize - 1) {
                // (i + 1) % 5 == 1 means the last character opens its own grid row, with no
                // neighbour on either side.
                if ((i + 1) % 5 == 1) {
                    singleWord.pos = 3;//前后都没有
                } else {
                    singleWord.pos = 2;//后边
                }
            } else if (wordSize <= 4) {
                singleWord.pos = 0;//前后都有
            } else {
                switch ((i + 1) % 5) {
                    case 0:
                        singleWord.pos = 2;  //后边
                        break;
                    case 1:
                        singleWord.pos = 1;  //左边
                        break;
                    default:
                        singleWord.pos = 0;  //正常 两边都有
                        break;
                }

            }
            // splitCharacters gives one String per char index, so its size equals wordSize and
            // get(i) stays in range.
            singleWord.word = splitCharacters(wordInfo.character).get(i);
            singleWords.add(singleWord);
        }

    }

    /**
     * 初始化头部View
     */
    private void initHeaderViews() {
        headerView = LayoutInflater.from(context).inflate(R.layout.chinese_word_header, null, false);
        collectIcon = (ImageView) headerView.findViewById(R.id.iv_collect);
        wordOneLayout = (RelativeLayout) headerView.findViewById(R.id.layout_word_one);
        wordMoreLayout = (LinearLayout) headerView.findViewById(R.id.layout_word_more);
        mediumRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycleView_medium);
        smallRecyclerView = (ChineseWordRecycleView) headerView.findViewById(R.id.recycleView_small);

        ChineseFontTextView tvOne = (ChineseFontTextView) headerView.findViewById(R.id.tv_word_one);
        TextView tvPinyin = (TextView) headerView.findViewById(R.id.tv_phonetic);
        TextView tvStrokes = (TextView) headerView.findViewById(R.id.tv_strokes);
        TextView tvRadicals = (TextView) headerView.findViewById(R.id.tv_radicals);
        TextView tvStructure = (TextView) headerView.findViewById(R.id.tv_structure);
        TextView tvStrokeOrder = (TextView) headerView.findViewById(R.id.tv_stroke_order);
        TextView tvPinyin2 = (TextView) headerView.findViewById(R.id.tv_small_phonetic);
        ImageView ivVoice = (ImageView) headerView.findViewById(R.id.iv_small_phonetic);
        // Exactly one character shows the large single view; 2 to 4 use the medium 4-column grid;
        // anything else, including an empty word, uses the small 5-column grid.
        if (singleWords.size() == 1) {
            wordOneLayout.setVisibility(View.VISIBLE);
            wordMoreLayout.setVisibility(View.GONE);
            tvOne.setText(wordInfo.character);
            // pinyin.get(0) is read unguarded, so the single-character case needs at least one
            // pinyin entry; an empty entry leaves the label untouched.
            if (!TextUtils.isEmpty(detailsInfo.pinyin.get(0))) {
                tvPinyin.setText("[ " + detailsInfo.pinyin.get(0) + " ]");
            }
            tvStrokes.setText(wordInfo.stroke_count + "");
            tvRadicals.setText(wordInfo.radical);
            tvStructure.setText(wordInfo.structure);
        } else if (singleWords.size() > 1 && singleWords.size() <= 4) {
            wordOneLayout.setVisibility(View.GONE);
            wordMoreLayout.setVisibility(View.VISIBLE);
            mediumRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            mediumAdapter = new MediumWordAdapter(R.layout.chinese_word_item_medium, singleWords);

            mediumRecyclerView.setAdapter(mediumAdapter);
        } else {
            wordOneLayout.setVisibility(View.GONE);
            wordMoreLayout.setVisibility(View.VISIBLE);
            smallRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            smallAdapter = new SmallWordAdapter(R.layout.chinese_word_item_small, singleWords);
            smallRecyclerView.setAdapter(smallAdapter);
        }
        // The combined pinyin label is set in every layout; formatPinyin needs a non-null list.
        tvPinyin2.setText(formatPinyin(detailsInfo.pinyin));
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toast, icon and flag change only when the response reports success; a
                // failure shows the error code as a toast.
                if (collected) {
                    Request request = RequestFactory.create(636, wordInfo.id, SubjectEnum.CHINESE.getSubjectId());
                    execute(request, new RequestCallback() {
                        @Override
                        public void onSuccess(Request request, Response response) {
                            if (response.isSuccess()) {
                                showToast(getResources().getString(R.string.collect_exit));
                                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.word_uncollect));
                                collected = false;
                                // Only this uncollect path posts CollectChangedEvent; a successful
                                // collect posts nothing.
                                EventBus.getDefault().post(new CollectChangedEvent());
                            }
                        }

                        @Override
                        public void onFailure(Request request, String errorCode) {
                            showToast(errorCode);
                        }
                    });//取消收藏
                } else {
                    Request request = RequestFactory.create(635, wordInfo.id, SubjectEnum.CHINESE.getSubjectId());
                    execute(request, new RequestCallback() {
                        @Override
                        public void onSuccess(Request request, Response response) {
                            if (response.isSuccess()) {
                                showToast(getResources().getString(R.string.collect_success));
                                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.word_collected));
                                collected = true;
                                if (wordInfo != null) {
                                    SensorsEventTracker.trackWordCollect("中文", wordInfo.id, wordInfo.character);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Request request, String errorCode) {
                            showToast(errorCode);
                        }
                    });//收藏
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvStrokeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // getContext() returns null once the fragment is detached, so a late click opens
                // nothing but is still tracked.
                if (getContext() != null) {
                    StrokeOrderActivity.startWithWord(getContext(), wordInfo.character);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //获取初始收藏状态
        Request request = RequestFactory.create(639, wordInfo.id, SubjectEnum.CHINESE.getSubjectId());
        // The icon is made visible only when this response carries an entity; a non-zero id sets
        // collected to true with the collected drawable, and zero sets the opposite.
        execute(request, new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess()) {
                    CollectStatusEntity entity = (CollectStatusEntity) response.getData();
                    if (entity != null) {
                        collectIcon.setVisibility(View.VISIBLE);
                        if (entity.getId() != 0) {
                            collected = true;
                            collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.word_collected));
                        } else {
                            collected = false;
                            collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.word_uncollect));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, String errorCode) {
                showToast(errorCode);
            }
        });
        // All three pinyin and voice controls play the same detailsInfo.voice URL, and the
        // listeners are attached whichever layout is shown.
        tvPinyin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                playVoice(detailsInfo.voice);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvPinyin2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                playVoice(detailsInfo.voice);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                playVoice(detailsInfo.voice);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Inner class so it can use the fragment's getResources(). It draws pos 0 to 2 only, which
     * covers every case here because pos 3 never occurs with four or fewer characters; any other
     * pos leaves the background unchanged.
     */
    class MediumWordAdapter extends BaseQuickAdapter<ChineseSingleWord, BaseViewHolder> {

        public MediumWordAdapter(int layoutResId, @Nullable List<ChineseSingleWord> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChineseSingleWord item) {
            bindWordItem(helper, item);
        }

        protected void bindWordItem(BaseViewHolder helper, ChineseSingleWord word) {
            switch (word.pos) {
                case 0:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_center));
                    break;
                case 1:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_left));
                    break;
                case 2:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_right));
                    break;
                default:
                    break;
            }
            helper.setText(R.id.tv_content, word.word);

        }
    }

    /**
     * Same binding as MediumWordAdapter plus pos 3, the lone-tile background for a last character
     * that opens its own row in the 5-column grid.
     */
    class SmallWordAdapter extends BaseQuickAdapter<ChineseSingleWord, BaseViewHolder> {

        public SmallWordAdapter(int layoutResId, @Nullable List<ChineseSingleWord> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChineseSingleWord item) {
            bindWordItem(helper, item);
        }

        protected void bindWordItem(BaseViewHolder helper, ChineseSingleWord word) {
            switch (word.pos) {
                case 0:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_center));
                    break;
                case 1:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_left));
                    break;
                case 2:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_right));
                    break;
                case 3:
                    helper.getView(R.id.iv_content).setBackground(getResources().getDrawable(R.drawable.chinese_word_one));
                    break;
                default:
                    break;
            }
            helper.setText(R.id.tv_content, word.word);

        }
    }

    /**
     * Puts " ; " between items and nothing after the last: ["a", "b", "c"] gives "a ; b ; c", one
     * item gives itself and an empty list gives "".
     */
    private String joinWithSeparator(List<String> data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            if (i == data.size() - 1) {
                buffer.append(data.get(i));
            } else {
                buffer.append(data.get(i) + " ; ");
            }
        }
        return buffer.toString();
    }


    /**
     * Wraps pinyin in brackets, space-separated: [shān] gives "[ shān ]", [hǎo, rén] gives
     * "[ hǎo rén ]" and [a, b, c] gives "[ a b c ]". An empty list gives "".
     */
    private String formatPinyin(List<String> data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                buffer.append("[ " + data.get(i) + (data.size() == 1 ? " ]" : " "));
            } else if (i == data.size() - 1) {
                buffer.append(data.get(i) + " ]");
            } else {
                buffer.append(data.get(i) + " ");
            }
        }
        return buffer.toString();
    }

    /**
     * Splits by UTF-16 char, so the result size always equals chineseString.length().
     */
    private List<String> splitCharacters(String chineseString) {
        List<String> characters = new ArrayList<>();
        for (int i = 0; i < chineseString.length(); i++) {
            characters.add(chineseString.substring(i, i + 1));
        }

        return characters;
    }


    /**
     * Stops whatever is playing first, so repeated taps restart the clip; a null or empty URL only
     * stops playback, and the completion callback does nothing.
     */
    private void playVoice(String voiceUrl) {
        audioPlayer.stop();
        if (!TextUtils.isEmpty(voiceUrl)) {
            audioPlayer.play(voiceUrl, new MediaPlayerController.AudioPlayCallback() {
                @Override
                public void onComplete() {
                }
            }, 0);
        }

    }

    /**
     * Player state follows the fragment: resumed here, paused in onPause and released in
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        audioPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The end event is tracked only when a bean was loaded, while initData tracks the start
        // event in every case.
        if (wordInfo != null) {
            SensorsEventTracker.trackWordDetailEnd("中文", wordInfo.id, wordInfo.character);

        }
        audioPlayer.release();
    }
}
