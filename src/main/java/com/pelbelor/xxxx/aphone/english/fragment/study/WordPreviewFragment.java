/*
 * Shows one word card with an image, the word, a phonetic line and an optional example sentence,
 * all built from a ReciteWordEntity that newInstance puts in the arguments. Tapping the word plays
 * its audio and flips the text between English and Chinese. Tapping the sentence plays the
 * sentence audio and flips it between its English and Chinese forms; both flips use a 600 ms
 * rotation. A playback listener on the shared AudioPlayer starts and resets the speaker drawable
 * held in the static playingAnimation, which playWordAudio and playSentenceAudio set just before
 * playing. The fragment registers on EventBus in onCreateView and unregisters in onDestroyView; an
 * ActionEvent of kind 3 plays the word audio of the card whose material_id matches.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ActionEvent;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController.PlaybackListener;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;

/**
 * 单词预览
 */

public class WordPreviewFragment extends BaseFragment {

    private static final String LOG_TAG = "WordPreviewFragment";
    private static final String WORD_ENTITY_KEY = "KEY_WORD_ENTITY";
    private static final String SHOW_SENTENCE_KEY = "KEY_IS_SHOW_SENTENCE";

    /**
     * One player instance is shared by every fragment of this class, so playing from one card
     * stops whatever another card was playing.
     */
    private static AudioPlayer audioManager = AudioPlayer.getInstance();

    /**
     * Static, so all instances share one current drawable; the listener's onStop and onComplete
     * reset it to frame 0 and set it back to null.
     */
    public static AnimationDrawable playingAnimation;

    private ReciteWordEntity wordEntity;
    private String currentAudioUrl;

    @ViewInject(R.id.sdv_img)
    private SimpleDraweeView imageView;

    @ViewInject(R.id.tv_word)
    private TextView wordView;

    @ViewInject(R.id.tv_word_info)
    private TextView wordInfoView;

    @ViewInject(R.id.tv_sentence)
    TextView sentenceView;

    /**
     * Set from the start of the turn-away half of a flip until the end of the turn-back half;
     * animateTextChange ignores calls while it is true.
     */
    private boolean animating = false;

    /**
     * When false, updateViews leaves the sentence view's visibility as it is.
     */
    private boolean showSentence;

    private PlaybackListener audioListener;

    /**
     * The values go into the arguments Bundle so onCreate can read them back, including after the
     * system recreates the fragment.
     */
    public static WordPreviewFragment newInstance(ReciteWordEntity wordEntity, boolean showSentence) {

        WordPreviewFragment fragment = new WordPreviewFragment();

        Bundle args = new Bundle();
        args.putSerializable(WORD_ENTITY_KEY, wordEntity);
        args.putBoolean(SHOW_SENTENCE_KEY, showSentence);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments an empty entity is used and showSentence keeps its default of false.
        if (getArguments() != null) {
            wordEntity = (ReciteWordEntity) getArguments().getSerializable(WORD_ENTITY_KEY);
            showSentence = getArguments().getBoolean(SHOW_SENTENCE_KEY);
        } else {
            wordEntity = new ReciteWordEntity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_word_preview, container, false);
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);

        // updateViews must run after ViewUtils.inject, because it uses the annotated view fields
        // that inject fills.
        updateViews();
        setupListeners();

        return view;
    }

    @Override
    public void setupListeners() {

        wordView.setOnClickListener(this);
        sentenceView.setOnClickListener(this);

        // The listener reacts to playback started from any card, since the drawable it touches is
        // the static playingAnimation.
        audioListener = new PlaybackListener() {
            @Override
            public void onResume() {
                if (playingAnimation != null) {
                    playingAnimation.start();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                if (playingAnimation != null) {
                    playingAnimation.stop();
                    // Frame 0 is shown after stopping so the icon rests on its first image rather
                    // than mid-animation.
                    playingAnimation.selectDrawable(0);
                    playingAnimation = null;
                }
            }

            @Override
            public void onComplete() {
                if (playingAnimation != null) {
                    playingAnimation.stop();
                    playingAnimation.selectDrawable(0);
                    playingAnimation = null;
                }
            }
        };
        audioManager.addListener(audioListener);
    }

    @Override
    public void updateViews() {

        loadFont();

        // The thumbnail is preferred; an empty thumb_image_url falls back to the full image_url.
        ImageUrlHelper.load(imageView, ImageUrlHelper.buildUrl(TextUtils.isEmpty(wordEntity.thumb_image_url) ?
                wordEntity.image_url : wordEntity.thumb_image_url));

        wordView.setText(wordEntity.english_text);
        // Words longer than 9 characters get size 30 instead of 35, so a 10-letter word shows at
        // 30.
        if (wordEntity.english_text.length() > 9) {
            wordView.setTextSize(30);
        } else {
            wordView.setTextSize(35);
        }

        // INVISIBLE rather than GONE keeps the row's space when a word has no phonetic.
        if (wordEntity.phonetic_en == null || wordEntity.phonetic_en.isEmpty()) {
            wordInfoView.setVisibility(View.INVISIBLE);
        } else {
            // For example, phonetic "kæt" and type "n." give "/ kæt / n.".
            wordInfoView.setText("/ " + wordEntity.phonetic_en + " / " + wordEntity.type_name);
        }

        audioManager.addListener(audioListener);

        if (showSentence && wordEntity.sentence_text != null && wordEntity.sentence_text.size() > 0) {
            sentenceView.setVisibility(View.VISIBLE);
            sentenceView.setText(wordEntity.sentence_text.get(0));
        }
    }

    private void loadFont() {

        // The font is read from the app's assets on every updateViews call and applied to both the
        // word and the sentence.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndikaBasic.ttf");
        if (tf != null) {
            sentenceView.setTypeface(tf);
            wordView.setTypeface(tf);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 播放单词音频
            case R.id.tv_word:
                playWordAudio();
                // The current text decides the direction: if the Chinese text is showing it flips
                // back to English, and anything else flips to Chinese. The audio plays even when a
                // flip is already running and the new flip is dropped.
                if (wordView.getText().equals(wordEntity.chinese_text)) {
                    animateTextChange(wordEntity.english_text, (TextView) v);
                } else {
                    animateTextChange(wordEntity.chinese_text, (TextView) v);
                }
                break;

            // 播放例句音频
            case R.id.tv_sentence:
                playSentenceAudio();
                // It flips to Chinese only when the English sentence is showing and a Chinese
                // sentence exists; otherwise it shows the English sentence, so without a
                // translation the view turns and shows the same English text.
                if (sentenceView.getText().equals(wordEntity.sentence_text.get(0)) &&
                    wordEntity.sentence_chinese_text != null &&
                    wordEntity.sentence_chinese_text.size() > 0) {
                    animateTextChange(wordEntity.sentence_chinese_text.get(0), (TextView) v);
                }
                else {
                    animateTextChange(wordEntity.sentence_text.get(0), (TextView) v);
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(ActionEvent event) {

        if (event == null) {
            return;
        }

        // Only kind 3 is handled. index is compared with material_id so that, among several cards
        // receiving the same event, only the matching one plays.
        switch (event.getKind()) {
            case 3:

                // 单词音频播放事件
                if (event.index == wordEntity.material_id) {
                    playWordAudio();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 单词/翻译切换动画
     *
     * @param text 新文字
     * @param textView textView
     */
    private void animateTextChange(final String text, final TextView textView) {

        // Nothing happens while a flip runs, so rapid taps don't stack animations.
        if (!animating) {
            Log.e(LOG_TAG, "animator start");
            AnimatorSet set = new AnimatorSet();
            Animator oa1 = ObjectAnimator.ofFloat(textView, "rotationY", -90, 0);
            oa1.setDuration(300);
            oa1.setInterpolator(new AccelerateInterpolator());
            oa1.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // This animator runs first, because play(oa1).after(oa2) starts oa1 only once oa2
            // ends. The view turns from 0 to -90 degrees, the text changes while it is edge-on,
            // then oa1 turns it from -90 back to 0. Each half takes 300 ms, 600 ms in all.
            Animator oa2 = ObjectAnimator.ofFloat(textView, "rotationY", 0, -90);
            oa2.setInterpolator(new DecelerateInterpolator());
            oa2.setDuration(300);
            oa2.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The text is swapped at the edge-on point, where the change can't be seen.
                    textView.setText(text);
                    if (textView.getId() == R.id.tv_word) {
                        // Only the word view is resized after a flip: Chinese text over 9
                        // characters or English text over 16 gets 30, everything else 35. For
                        // example, a 12-character English word shows at 35 here.
                        if ((text.length() > 9 && text.equals(wordEntity.chinese_text)) || (text.length() > 16 && text.equals(wordEntity.english_text))) {
                            textView.setTextSize(30);
                        } else {
                            textView.setTextSize(35);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.play(oa1).after(oa2);
            set.start();
        }
    }

    public void playWordAudio() {
        if (wordEntity.audio_url != null) {
            // Current playback is stopped first. playingAnimation is assigned after stop(), so any
            // reset that stopping triggers through the listener's onStop applies to the previous
            // drawable, not the new one.
            audioManager.stop();
            // Index 2 of getCompoundDrawables is the right-hand drawable; the cast succeeds only
            // if that drawable is an AnimationDrawable.
            playingAnimation = (AnimationDrawable) wordView.getCompoundDrawables()[2];
            audioManager.play(wordEntity.audio_url, null, 0);
            // The URL is remembered so playSentenceAudio can tell whether the sentence is what is
            // currently playing.
            currentAudioUrl = wordEntity.audio_url;
        }
    }

    public void playSentenceAudio() {
        // Skipped when the player is already playing the first sentence URL, so a tap during
        // playback doesn't restart it. A tap after it ends, or while the word is playing, starts
        // it again.
        if (wordEntity.sentence_audio_url != null &&
                wordEntity.sentence_audio_url.size() > 0 &&
                (!audioManager.isPlaying() ||
                !wordEntity.sentence_audio_url.get(0).equals(currentAudioUrl))) {
            audioManager.stop();
            // Index 0 is the left-hand drawable of the sentence view.
            playingAnimation = (AnimationDrawable) sentenceView.getCompoundDrawables()[0];
            audioManager.play(wordEntity.sentence_audio_url.get(0), null, 0);
            currentAudioUrl = wordEntity.sentence_audio_url.get(0);
        }
    }
}
