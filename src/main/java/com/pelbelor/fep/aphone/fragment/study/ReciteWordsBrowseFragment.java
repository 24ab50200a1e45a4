/*
 * Shows one word card for reciting: an image, the English word, its phonetic and part of speech,
 * the Chinese meaning, and example sentences that are built at bind time. Tapping the word or a
 * sentence plays its audio through the shared AudioPlayer and points currentAnimation at that
 * view's speaker drawable. It also records a Statistics event whose code depends on fromReview.
 * playerCallback drives the animation, starting it on start and stopping and rewinding it on
 * prepare and completion. player, currentAnimation and activeListener are static and so shared by
 * every page; onDestroy clears the listener and the animation only when they belong to this page.
 */
package com.pelbelor.fep.aphone.fragment.study;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.ReciteWordEntity;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseFragment;

public class ReciteWordsBrowseFragment extends BaseFragment {
    // UI
    @ViewInject(R.id.sdv_word_image)
    private SimpleDraweeView wordImage;
    @ViewInject(R.id.tv_word_eng)
    private TextView engText;
    @ViewInject(R.id.tv_word_info)
    private TextView infoText;
    @ViewInject(R.id.tv_word_ch)
    private TextView chineseText;
    @ViewInject(R.id.ll_sentences)
    private LinearLayout sentenceLayout;

    /**
     * Cached across onCreateView calls, so bindData runs once per instance and the sentence views
     * are not added a second time.
     */
    private View rootView;

    private ReciteWordEntity wordEntity;
    private SentenceClickListener sentenceClickListener;

    /**
     * Picks the statistics codes: 3 and 4 when true, 1 and 2 otherwise.
     */
    private boolean fromReview;

    // player
    private static AudioPlayer player = AudioPlayer.getInstance();
    /**
     * Static, so one animation is shared by all pages; it is set just before play and cleared by
     * the callbacks below or by onDestroy.
     */
    public static AnimationDrawable currentAnimation;
    /**
     * The callback last installed on the shared player, so that a page can remove its own
     * callback when it is destroyed.
     */
    private static MediaPlayerManager.PlayerListener activeListener;
    /**
     * Per page; a tap plays only if the player is idle or the URL differs from the one this page
     * played last.
     */
    private String lastAudioUrl;
    private MediaPlayerManager.PlayerListener playerCallback = new MediaPlayerManager.PlayerListener() {
        @Override
        public void onPrepare() {
            // Stops the current animation, shows its first frame and drops the reference.
            if (currentAnimation != null) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
                currentAnimation = null;
            }

        }

        @Override
        public void onStart() {
            //开始播放动画
            if (currentAnimation != null) {
                currentAnimation.start();
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onComplete() {
            if (currentAnimation != null) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
                currentAnimation = null;
            }
        }
    };

    /**
     * The entity is serialized into the arguments; onCreate reads both values back under the same
     * keys.
     */
    public static ReciteWordsBrowseFragment newInstance(ReciteWordEntity wordEntity, boolean fromReview) {
        ReciteWordsBrowseFragment fragment = new ReciteWordsBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_0", wordEntity);
        bundle.putBoolean("argument_1", fromReview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordEntity = (ReciteWordEntity) getArguments().getSerializable("argument_0");
        fromReview = getArguments().getBoolean("argument_1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; if wordEntity is null, no view is built and
        // null is returned.
        if (rootView == null) {
            if (wordEntity != null) {
                rootView = inflater.inflate(R.layout.homework_recite_words_item1, container, false);
                ViewUtils.inject(this, rootView);
                initViews();
                bindData();

                return rootView;
            }
        } else {
            // A reused view must be detached from its old parent before the container can add it
            // again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // The fragment itself handles the click; onClick dispatches on the view id.
        engText.setOnClickListener(this);

        sentenceClickListener = new SentenceClickListener();
    }

    @Override
    public void bindData() {
        // 1.3333 fixes a 4:3 width-to-height ratio for the image.
        wordImage.setAspectRatio(1.3333F);
        wordImage.setImageURI(Uri.parse(wordEntity.image_url));
        engText.setText(wordEntity.english_text);
        chineseText.setText(wordEntity.chinese_text);

        // Phonetic and part of speech are joined with " / " and parsed as HTML; without a phonetic
        // the line is hidden but keeps its space, because it is set to INVISIBLE.
        if (wordEntity.phonetic_en != null && !wordEntity.phonetic_en.isEmpty()) {
            infoText.setText(Html.fromHtml(wordEntity.phonetic_en + " / " + wordEntity.type_name));
        } else {
            infoText.setVisibility(View.INVISIBLE);
        }
        // Installs this page's callback on the shared player and records it, so onDestroy can tell
        // whether it still owns the listener.
        player.setListener(playerCallback);
        activeListener = playerCallback;

        chineseText.setText(wordEntity.chinese_text);
        // One TextView is made per sentence; every sentence after the first gets a 10dp top
        // margin.
        for (int i = 0; i < wordEntity.sentence_text.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            if (i != 0) {
                params.topMargin = ObjectUtils.dip2px(getActivity(), 10.0F);
            }
            textView.setLineSpacing(ObjectUtils.dip2px(getActivity(), 5.0F), 1.0f);
            textView.setLayoutParams(params);
            textView.setText(wordEntity.sentence_text.get(i));

            // A 34dp speaker icon sits on the left with 10dp padding; that left drawable is what
            // SentenceClickListener animates.
            Drawable drawable = getResources().getDrawable(R.drawable.homework_word_horn_small);
            drawable.setBounds(0, 0, ObjectUtils.dip2px(getActivity(), 34.0F), ObjectUtils.dip2px(getActivity(), 34.0F));
            textView.setCompoundDrawablePadding(ObjectUtils.dip2px(getActivity(), 10.0F));
            textView.setCompoundDrawables(drawable, null, null, null);

            sentenceLayout.addView(textView);
            // The tag is the sentence index, which SentenceClickListener uses to pick the matching
            // audio URL.
            textView.setTag(i);
            textView.setOnClickListener(sentenceClickListener);

            textView.setTextColor(getActivity().getResources().getColorStateList(R.color.text_style_black_to_orange));
            /**
             * 拼接中文
             */
            if (wordEntity.sentence_chinese_text != null && wordEntity.sentence_chinese_text.size() > i) {
                String withChinese = textView.getText().toString();
                withChinese += "\n" + wordEntity.sentence_chinese_text.get(i);
                textView.setText(withChinese);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_word_eng:
                playWordAudio();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another page may have installed its own callback since, so the listener is cleared only
        // if it is still this page's.
        if (activeListener == playerCallback) {
            player.setListener(null);
            activeListener = null;
        }
        if (currentAnimation != null) {
            // The animation belongs to this page only if its callback is engText or a direct child
            // of sentenceLayout; an animation owned by another page is left running.
            Drawable.Callback owner = currentAnimation.getCallback();
            if (owner != null && (owner == engText
                    || (owner instanceof View && ((View) owner).getParent() == sentenceLayout))) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
                currentAnimation = null;
            }
        }
    }


    public void playWordAudio() {
        if (wordEntity.audio_url == null) {
            return;
        }
        // 播放，或者点击了不一样的audio
        if (!player.isPlaying() || wordEntity.audio_url != null && !wordEntity.audio_url.equals(lastAudioUrl)) {
            player.stop();
            // Index 2 is engText's right compound drawable, cast to AnimationDrawable so onStart
            // can run it.
            currentAnimation = (AnimationDrawable) engText.getCompoundDrawables()[2];
            player.setListener(playerCallback);
            activeListener = playerCallback;
            player.play(wordEntity.audio_url, null, 0);
            lastAudioUrl = wordEntity.audio_url;
            // Review views are counted as code 3 and normal views as code 1.
            if (fromReview) {
                Statistics.onEvent(3, wordEntity.id);
            } else {
                Statistics.onEvent(1, wordEntity.id);
            }

        }
    }

    /**
     * Plays the audio for the tapped sentence, with the same idle-or-different-URL rule as the
     * word audio.
     */
    private class SentenceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            final int i = (int) v.getTag();
            // Taps on a sentence with no audio at its index, or with no audio list at all, are
            // ignored.
            if (wordEntity.sentence_audio_url != null && i < wordEntity.sentence_audio_url.size()) {
                String sentenceAudioUrl = wordEntity.sentence_audio_url.get(i);
                // 播放，或者点击了不一样的audio
                if (!player.isPlaying() || sentenceAudioUrl != null && !sentenceAudioUrl.equals(lastAudioUrl)) {
                    player.stop();
                    player.setListener(playerCallback);
                    activeListener = playerCallback;
                    TextView textView = (TextView) v;
                    // Index 0 is the left speaker icon that bindData attached to this sentence.
                    currentAnimation = (AnimationDrawable) textView.getCompoundDrawables()[0];
                    player.play(sentenceAudioUrl, null, 0);
                    lastAudioUrl = sentenceAudioUrl;

                    // Review plays are counted as code 4 and normal plays as code 2.
                    if (fromReview) {
                        Statistics.onEvent(4, wordEntity.id);
                    } else {
                        Statistics.onEvent(2, wordEntity.id);
                    }
                }
            }

        }
    }

}
