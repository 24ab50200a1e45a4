/*
 * Shows the dictionary result page for one English word. The caller either passes a ready word
 * entity, or passes only a word string, in which case the page fetches the entity first and closes
 * itself if that fetch fails. Once wordInfo is set, showResult builds the RecyclerView with a
 * header. Then bindHeaderViews fills the header (headword, phonetics, meanings, picture and
 * favourite toggle), and buildDetailItems fills the list with capped sections of sentences,
 * phrases and dictionary entries. Every sound tap goes through playAudio on one AudioPlayer, whose
 * pause, resume and release follow the activity lifecycle.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.common.entity.CollectStatusEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.event.CollectChangedEvent;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryEnglishDetailAdapter;
import com.pelbelor.xxxx.aphone.english.entity.words.DetailEnglishEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.ImageZoomHelper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 英文字典搜索结果页
 */

public class DictionarySearchEnglishResultActivity extends WordStudyBaseActivity {

    /**
     * Intent extra keys: startWithEntity writes the first, startWithWord writes the second, and
     * initComponentEvent reads both.
     */
    private static final String EXTRA_ENTITY_KEY = "ENGLISH_ENTITY_KEY";
    private static final String EXTRA_WORD_KEY = "ENGLISH_WORD_KEY";

    @BindView(R.id.tv_search)
    TextView searchText;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    @BindView(R.id.frame_search)
    FrameLayout frameSearch;
    @BindView(R.id.search_recyclerView)
    RecyclerView searchRecyclerView;
    @BindView(R.id.iv_big)
    ImageView expandedImageView;
    @BindView(R.id.iv_big_bg)
    View expandedBg;
    @BindView(R.id.container)
    FrameLayout mContainer;
    /**
     * Header row, inflated in showResult and read by bindHeaderViews; it stays null until
     * showResult runs with valid data.
     */
    private View headerView;

    private DictionaryEnglishDetailAdapter adapter;
    /**
     * Flattened list rows built by buildDetailItems; the sound click handler indexes this list by
     * adapter position to find a row's audio URL.
     */
    private List<DetailEnglishEntity> details = new ArrayList<>();
    private WordInfoEnglishEntity wordInfo;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Favourite state of the shown word, first set by the status request in bindHeaderViews and
     * flipped only after a toggle request succeeds; it decides which request the next tap sends.
     */
    private Boolean collected = false;
    /**
     * Word string from startWithWord; when it is non-empty it takes precedence and the entity is
     * fetched instead of read from the intent.
     */
    private String word;

    /**
     * Opens the page with a preloaded entity; a null entity, or one without word_info, only shows
     * a toast and starts nothing.
     */
    public static void startWithEntity(Context context, WordInfoEnglishEntity entity) {
        if (entity == null || entity.word_info == null) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, DictionarySearchEnglishResultActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as an application or service context.
            if (!(context instanceof BaseActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_ENTITY_KEY, entity);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the page for a bare word that the page looks up itself; a null or empty word only
     * shows a toast.
     */
    public static void startWithWord(Context context, String word) {
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, DictionarySearchEnglishResultActivity.class);
            if (!(context instanceof BaseActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_WORD_KEY, word);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_sacrch_result_english);
        // The views must be bound here, because showResult can run synchronously from
        // initComponentEvent and touches them at once.
        ButterKnife.bind(this);
        ViewUtils.inject(this);
        // Paired with endDictionaryContentTimer in onDestroy, which closes it only if word data
        // was loaded.
        SensorsEventTracker.startDictionaryContentTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            wordInfo = (WordInfoEnglishEntity) getIntent().getSerializableExtra(EXTRA_ENTITY_KEY);
            word = getIntent().getStringExtra(EXTRA_WORD_KEY);
        }

        // With no word string, the entity from the intent is shown directly, and showResult closes
        // the page itself if that entity is missing or empty.
        if (TextUtils.isEmpty(word)) {
            showResult();
        } else {
            // Fetches the entity for the word. Every outcome hides the loading dialog, and each
            // failure path shows a message and finishes the page.
            Request request = RequestFactory.create(624, word);
            executeLoadingCanStop(request, new RequestCallback() {
                @Override
                public void onSuccess(Request request, Response response) {
                    hideLoadingDialog();
                    if (response.isSuccess()) {
                        WordInfoEnglishEntity entity = (WordInfoEnglishEntity) response.getData();
                        // A successful response with no data closes the page after showing the
                        // server message. A response that is not successful does the same.
                        if (entity != null) {
                            wordInfo = entity;
                            showResult();
                        } else {
                            toast(response.getMessage());
                            finish();
                        }
                    } else {
                        toast(response.getMessage());
                        finish();
                    }
                }

                @Override
                public void onFailure(Request request, String info) {
                    hideLoadingDialog();
                    toast(info);
                    finish();
                }
            });
        }
    }

    /**
     * Guard before any view setup: showResult and everything it calls dereference
     * wordInfo.word_info, so invalid data ends the page here.
     */
    private void showResult() {

        if (wordInfo == null || wordInfo.word_info == null) {
            toast("数据加载失败，请重新进入该页面");
            finish();
            return;
        }

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; buildDetailItems supplies them through setNewData after
        // the header has been attached.
        adapter = new DictionaryEnglishDetailAdapter(null);
        headerView = LayoutInflater.from(this).inflate(R.layout.search_result_english_header, null, false);
        adapter.addHeaderView(headerView);
        searchRecyclerView.setAdapter(adapter);
        // Registered before any rows exist; the lookup into details happens only when a click
        // arrives.
        listenToSoundClicks();
        searchText.setText(wordInfo.word_info.word);

        //监听事件绑定
        bindHeaderViews();
        //构建详情列表
        buildDetailItems();
    }

    private void listenToSoundClicks() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_sound:
                        // Only the sound icon of a row reacts. The row's audio_url goes to
                        // playAudio, which just stops current playback when that URL is empty.
                        playAudio(details.get(position).audio_url);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initComponentValue() {

    }

    /**
     * Fills the list header: it picks the headword style, loads the favourite status, wires the
     * favourite toggle, and adds phonetic and meaning rows and the picture.
     */
    private void bindHeaderViews() {
        final ImageView collectView = (ImageView) headerView.findViewById(R.id.iv_collect);
        final ImageView picView = (ImageView) headerView.findViewById(R.id.iv_pic);
        TextView wordView = (TextView) headerView.findViewById(R.id.tv_word);
        TextView phrasesView = (TextView) headerView.findViewById(R.id.tv_phrases);
        TextView sentenceView = (TextView) headerView.findViewById(R.id.tv_sentence);
        final LinearLayout phoneticLayout = (LinearLayout) headerView.findViewById(R.id.layout_phonetic);
        final LinearLayout meaningLayout = (LinearLayout) headerView.findViewById(R.id.layout_mean_text);

        // Picks one of three text views by length, and exactly one is left visible. Up to 12
        // characters goes to wordView (e.g. "apple", 5), 13 to 24 goes to phrasesView (e.g. "look
        // forward to", 15), and anything longer goes to sentenceView.
        int totalLength = wordInfo.word_info.word.length();
        if (totalLength <= 12) {
            wordView.setVisibility(View.VISIBLE);
            phrasesView.setVisibility(View.GONE);
            sentenceView.setVisibility(View.GONE);
            wordView.setText(wordInfo.word_info.word);
        } else if (totalLength > 12 && totalLength <= 24) {
            wordView.setVisibility(View.GONE);
            phrasesView.setVisibility(View.VISIBLE);
            sentenceView.setVisibility(View.GONE);
            phrasesView.setText(wordInfo.word_info.word);
        } else {
            wordView.setVisibility(View.GONE);
            phrasesView.setVisibility(View.GONE);
            sentenceView.setVisibility(View.VISIBLE);
            sentenceView.setText(wordInfo.word_info.word);
        }

        // Each tap sends one request chosen by the current collected value. The icon and flag
        // change only on a successful response, so a failed or unsuccessful request leaves the
        // state as it was.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (collected) {
                    // Currently collected: on success it shows collect_exit, switches to the
                    // uncollected icon, clears the flag and posts CollectChangedEvent on EventBus
                    // for any subscribers.
                    requestWordExtra(wordInfo.word_info.id, SubjectEnum.ENGLISH.getSubjectId(), new RequestCallback() {
                        @Override
                        public void onSuccess(Request request, Response response) {
                            if (response.isSuccess()) {
                                toast(getResources().getString(R.string.collect_exit));
                                collectView.setImageDrawable(getResources().getDrawable(R.drawable.word_uncollect));
                                collected = false;
                                EventBus.getDefault().post(new CollectChangedEvent());
                            }
                        }

                        @Override
                        public void onFailure(Request request, String info) {
                            toast(info);
                        }
                    });
                } else {
                    // Not collected yet: on success it shows collect_success, switches to the
                    // collected icon and records a collect event with the word's id and text; this
                    // branch posts no EventBus event.
                    requestWordDetail(wordInfo.word_info.id, SubjectEnum.ENGLISH.getSubjectId(), new RequestCallback() {
                        @Override
                        public void onSuccess(Request request, Response response) {
                            if (response.isSuccess()) {
                                toast(getResources().getString(R.string.collect_success));
                                collectView.setImageDrawable(getResources().getDrawable(R.drawable.word_collected));
                                collected = true;

                                if (wordInfo != null && wordInfo.word_info != null) {
                                    SensorsEventTracker.trackClickDictionaryCollect("英文", wordInfo.word_info.id, wordInfo.word_info.word);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, String info) {
                            toast(info);
                        }
                    });
                }
                // Reports the click to the analytics SDK right after the request is sent,
                // whichever branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Loads the initial favourite status. The icon becomes visible only when data comes back;
        // a non-zero id counts as collected, and zero counts as not collected.
        requestWordProgress(wordInfo.word_info.id, SubjectEnum.ENGLISH.getSubjectId(), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess()) {
                    CollectStatusEntity entity = (CollectStatusEntity) response.getData();
                    if (entity != null) {
                        collectView.setVisibility(View.VISIBLE);
                        int id = entity.getId();
                        if (id != 0) {
                            collected = true;
                            collectView.setImageDrawable(getResources().getDrawable(R.drawable.word_collected));
                        } else {
                            collected = false;
                            collectView.setImageDrawable(getResources().getDrawable(R.drawable.word_uncollect));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, String info) {
                toast(info);
            }
        });

        // Adds one row to phoneticLayout for each phonetic entry. The text is wrapped in slashes
        // only when phone is non-empty, and the play icon appears only when voice is non-empty.
        final List<WordInfoEnglishEntity.WordInfoBean.PhoneticsBean> phonetics = wordInfo.word_info.phonetics;
            for (int j = 0; j < phonetics.size(); j++) {
                View view = LayoutInflater.from(this).inflate(R.layout.word_detail_item_phonetic, null, false);
                TextView phoneticView = (TextView) view.findViewById(R.id.tv_phonetic);
                if (!TextUtils.isEmpty(phonetics.get(j).phone)) {
                    phoneticView.setText("/" + phonetics.get(j).phone + "/");
                }
                if (!TextUtils.isEmpty(phonetics.get(j).voice)) {
                    Drawable right = getResources().getDrawable(R.drawable.words_play);
                    // setCompoundDrawables uses the drawable's own bounds, so without setBounds
                    // the icon would have an empty rect and not show.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    phoneticView.setCompoundDrawables(null, null, right, null);
                } else {
                    phoneticView.setCompoundDrawables(null, null, null, null);
                }
                // The index is stored as the tag and parsed back in the listener. A row without
                // voice is still clickable, and its empty URL makes playAudio only stop current
                // playback.
                phoneticView.setTag(j);
                phoneticView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());
                        playAudio(phonetics.get(position).voice);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                phoneticLayout.addView(view);
            }


            // Adds one line per part of speech: its meanings are joined by ";" with nothing after
            // the last, e.g. pos "n." with ["a", "b"] gives "n.\ta;b".
            final List<WordInfoEnglishEntity.WordInfoBean.MeaningsBeanX> meanings = wordInfo.word_info.meanings;
            for (int j = 0; j < meanings.size(); j++) {
                View view = LayoutInflater.from(this).inflate(R.layout.word_detail_item_mean, null, false);
                TextView meanView = (TextView) view.findViewById(R.id.tv_mean_text);
                StringBuffer sb = new StringBuffer();
                for (int k = 0; k < meanings.get(j).meaning.size(); k++) {
                    if (k == meanings.get(j).meaning.size() - 1) {
                        sb.append(meanings.get(j).meaning.get(k));
                    } else {
                        sb.append(meanings.get(j).meaning.get(k) + ";");
                    }
                }
                meanView.setText(meanings.get(j).pos + "\t" + sb.toString());
                meaningLayout.addView(view);
            }

            // picView gets 4dp rounded corners and a placeholder; expandedImageView loads the same
            // URL unstyled for the zoom view. With no URL, picView is INVISIBLE, which keeps its
            // space in the layout.
            if (!TextUtils.isEmpty(wordInfo.word_info.image_url)) {
                picView.setVisibility(View.VISIBLE);
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4.0F))).placeholder(R.drawable.default_head);
                Glide.with(this).load(wordInfo.word_info.image_url).apply(options).into(picView);
                Glide.with(this).load(wordInfo.word_info.image_url).into(expandedImageView);
            } else {
                picView.setVisibility(View.INVISIBLE);
            }
            // The zoom listener is set even when there is no image. A tap enlarges picView into
            // expandedImageView over expandedBg inside mContainer.
            picView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ImageZoomHelper.zoomImageFromView(DictionarySearchEnglishResultActivity.this, picView, mContainer, expandedBg, expandedImageView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


        }

        /**
         * Turns three lists into flat rows. Each non-empty section gets a customType 1 title row,
         * then up to 10 customType 2 rows numbered from 1; e.g. 15 sentences, 0 phrases and 3
         * oxford entries give 1+10 plus 1+3, which is 15 rows.
         */
        private void buildDetailItems () {
            int sentencesSize = 0, phrasesSize = 0, oxfordSize = 0;
            if (wordInfo.word_info.senetenses.size() > 10) {
                sentencesSize = 10;
            } else {
                sentencesSize = wordInfo.word_info.senetenses.size();
            }
            if (sentencesSize > 0) {
                DetailEnglishEntity detailEntity = new DetailEnglishEntity();
                detailEntity.customType = 1;
                detailEntity.title = "教材例句";
                details.add(detailEntity);
                for (int i = 0; i < sentencesSize; i++) {
                    detailEntity = new DetailEnglishEntity();
                    detailEntity.customType = 2;
                    detailEntity.title = wordInfo.word_info.senetenses.get(i).sentence;
                    detailEntity.content = wordInfo.word_info.senetenses.get(i).meaning;
                    // Sentence rows are the only rows this method gives an audio_url, which the
                    // sound icon handler plays.
                    detailEntity.audio_url = wordInfo.word_info.senetenses.get(i).audio_url;
                    detailEntity.position = i + 1;
                    details.add(detailEntity);
                }
            }

            if (wordInfo.word_info.phrases.size() > 10) {
                phrasesSize = 10;
            } else {
                phrasesSize = wordInfo.word_info.phrases.size();
            }
            if (phrasesSize > 0) {
                DetailEnglishEntity detailEntity = new DetailEnglishEntity();
                detailEntity.customType = 1;
                detailEntity.title = "固定搭配";
                details.add(detailEntity);
                for (int i = 0; i < phrasesSize; i++) {
                    detailEntity = new DetailEnglishEntity();
                    detailEntity.customType = 2;
                    detailEntity.title = wordInfo.word_info.phrases.get(i).phrase;
                    StringBuffer sb = new StringBuffer();
                    // A phrase's meanings are joined with newlines, so each meaning sits on its
                    // own line under the phrase.
                    for (int j = 0; j < wordInfo.word_info.phrases.get(i).meanings.size(); j++) {
                        if (j == wordInfo.word_info.phrases.get(i).meanings.size() - 1) {
                            sb.append(wordInfo.word_info.phrases.get(i).meanings.get(j));
                        } else {
                            sb.append(wordInfo.word_info.phrases.get(i).meanings.get(j) + "\n");
                        }
                    }
                    detailEntity.content = sb.toString();
                    detailEntity.position = i + 1;
                    details.add(detailEntity);
                }
            }
            if (wordInfo.word_info.oxford.size() > 10) {
                oxfordSize = 10;
            } else {
                oxfordSize = wordInfo.word_info.oxford.size();
            }
            if (oxfordSize > 0) {
                DetailEnglishEntity detailEntity = new DetailEnglishEntity();
                detailEntity.customType = 1;
                detailEntity.title = "牛津词典";
                details.add(detailEntity);
                for (int i = 0; i < oxfordSize; i++) {
                    detailEntity = new DetailEnglishEntity();
                    detailEntity.customType = 2;
                    detailEntity.title = wordInfo.word_info.oxford.get(i).word;
                    // Uses only the cn text of the first meaning of the entry's first part of
                    // speech.
                    detailEntity.content = wordInfo.word_info.oxford.get(i).pos_list.get(0).meaning.get(0).cn;
                    detailEntity.position = i + 1;
                    details.add(detailEntity);
                }
            }
            // Passes details to the adapter as its data, so the sound click handler reads the same
            // list the adapter displays.
            adapter.setNewData(details);
        }

        /**
         * Exit just closes the page. The search area reopens the search page with the current
         * word, then closes this page.
         */
        @OnClick({R.id.tv_exit, R.id.frame_search})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_exit:
                    finish();
                    break;
                // Uses the loaded entity's word when there is one, otherwise the raw word from the
                // intent.
                case R.id.frame_search:
                    //返回搜索页面
                    DictionarySearchActivity.start(this, 1, wordInfo == null ? word : wordInfo.word_info.word);
                    finish();
                    break;
            }
        }

        /**
         * Stops whatever is playing first, so two sounds never overlap. A null or empty URL only
         * stops, and the completion callback does nothing.
         */
        private void playAudio (String url){
            audioPlayer.stop();
            if (!TextUtils.isEmpty(url)) {
                audioPlayer.play(url, new MediaPlayerController.AudioPlayCallback() {

                    @Override
                    public void onComplete() {

                    }
                }, 0);
            }
        }

        @Override
        protected void onResume () {
            super.onResume();
            audioPlayer.resume();
        }

        @Override
        public void onPause () {
            super.onPause();
            audioPlayer.pause();
        }

        @Override
        protected void onDestroy () {
            // Closes the content timer only when word data was loaded, then releases the player.
            super.onDestroy();
            if (wordInfo != null && wordInfo.word_info != null) {
                SensorsEventTracker.endDictionaryContentTimer("英文", wordInfo.word_info.id, wordInfo.word_info.word);
            }
            audioPlayer.release();
        }
    }
