/*
 * Shows one word card for the word-reciting step: a scratch-off image, the English word with its
 * phonetic and word type, and optionally the first example sentence. Scratching past 30% of the
 * cover flips the word text to Chinese, bumps the host WordsActivity's learned counter, plays the
 * word audio and marks the card revealed. After that, tapping the word flips it between English
 * and Chinese. Audio goes through one static AudioPlayer, and a static AnimationDrawable taken
 * from the tapped text's compound drawable is started and stopped by audioListener. The host can
 * drive the card through reset, revealAll and isRevealed.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.d_2;
import com.b.a.l;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ViewTypeEvent;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.ScratchImageView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import zhl.common.base.BaseFragment;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 用于背单词环节显示未显示单词的Fragment
 */
public class WordFragment extends BaseFragment {

    private static final String TAG = "WordFragment";

    /**
     * Static, so it is shared by every WordFragment and holds the icon of whichever card last
     * started audio; audioListener rewinds it and sets it to null on stop or completion.
     */
    public static AnimationDrawable animationDrawable;
    /**
     * One player for every card; each play first calls stop, so starting audio on one card
     * interrupts audio started by another.
     */
    private static AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private ReciteWordEntity wordEntity;
    /**
     * URL this fragment last handed to the player, compared on each tap to decide whether audio
     * restarts.
     */
    private String currentAudioUrl;
    @ViewInject(R.id.sdv_word_image)
    private ScratchImageView scratchImage;
    @ViewInject(R.id.tv_word)
    private TextView wordText;
    @ViewInject(R.id.tv_sentence)
    TextView sentenceText;
    @ViewInject(R.id.tv_word_info)
    private TextView wordInfoText;
    /**
     * Set by the scratch threshold or by revealAll and cleared by reset; it keeps the reveal logic
     * to one run and gates flipping of the word.
     */
    private boolean revealed = false;
    /**
     * True while a flip is in progress; flipText does nothing during that time.
     */
    private boolean animating = false;
    private boolean showSentence = false;


    /**
     * onStop and onComplete rewind the icon to frame 0 and drop the reference, so a later onPlay
     * cannot restart an icon from an earlier play.
     */
    private MediaPlayerController.PlaybackListener audioListener = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onStop() {
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable = null;
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onPlay() {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }

        @Override
        public void onComplete() {
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable = null;
            }
        }
    };

    public static WordFragment newInstance(ReciteWordEntity word, boolean showSentence) {
        WordFragment fragment = new WordFragment();
        Bundle args = new Bundle();
        args.putSerializable("argument_0", word);
        args.putBoolean("argument_1", showSentence);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        wordEntity = (ReciteWordEntity) getArguments().getSerializable("argument_0");
        showSentence = getArguments().getBoolean("argument_1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.word_fragment, container, false);
        ViewUtils.inject(this, view);
        // Paired with de.greenrobot.event.EventBus.getDefault().unregister(this) in onDestroyView; keep the two calls together.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
        return view;
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void initComponentEvent() {
        wordText.setOnClickListener(this);
        scratchImage.setRevealListener(revealListener);
        sentenceText.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        initTypeface();
        // About 4:3.
        scratchImage.setAspectRatio(1.3333f);
        scratchImage.setImageURI(Uri.parse(wordEntity.image_url));

        wordText.setText(wordEntity.english_text);
        // Posted so the size is chosen after layout, when getLineCount reflects the real wrapping.
        wordText.post(new Runnable() {
            @Override
            public void run() {
                setAdaptiveTextSize(wordText, 35f, 20f);
            }
        });

        // INVISIBLE keeps the row's space, so the layout does not shift for words without a
        // phonetic.
        if (wordEntity.phonetic_en == null || wordEntity.phonetic_en.isEmpty()) {
            wordInfoText.setVisibility(View.INVISIBLE);
        } else {
            // Passed through Html.fromHtml, so markup or entities in the phonetic or type name are
            // rendered, not shown as raw text.
            wordInfoText.setText(Html.fromHtml("/ " + wordEntity.phonetic_en + " / " + wordEntity.type_name));
        }
        audioPlayer.setPlaybackListener(audioListener);

        // The sentence appears only when the caller asked for it and at least one sentence exists;
        // only the first one is used.
        if (showSentence && wordEntity.sentence_text != null && wordEntity.sentence_text.size() > 0) {
            sentenceText.setVisibility(View.VISIBLE);
            sentenceText.setText(wordEntity.sentence_text.get(0));
            sentenceText.post(new Runnable() {
                @Override
                public void run() {
                    setAdaptiveTextSize(sentenceText, 15f, 13f);
                }
            });
        }
    }

    /**
     * textSize[0] is used for single-line text and textSize[1] once it wraps, so callers must pass
     * two values; a word that wraps to two lines gets 20 instead of 35. The plain-float
     * setTextSize treats the value as sp.
     */
    private void setAdaptiveTextSize(TextView textView, float... textSize) {
        if (textView.getLineCount() > 1) {
            textView.setTextSize(textSize[1]);
        } else {
            textView.setTextSize(textSize[0]);
        }
    }

    private void initTypeface() {
        Typeface normalTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndikaBasic.ttf");

        if (normalTypeFace != null) {
            sentenceText.setTypeface(normalTypeFace);
            wordText.setTypeface(normalTypeFace);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Audio plays on every tap, but the text flips only after the card is revealed; the
            // current text is compared with chinese_text to choose which side to show next.
            case R.id.tv_word:
                playWordAudio();
                if (revealed) {
                    if (wordText.getText().equals(wordEntity.chinese_text)) {
                        flipText(wordEntity.english_text, (TextView) v);
                    } else {
                        flipText(wordEntity.chinese_text, (TextView) v);
                    }
                }
                break;
            case R.id.tv_sentence:
                playSentenceAudio();
                // Flips to the first Chinese sentence only if the English one is showing and a
                // translation exists; otherwise it flips back to the English sentence, which with
                // no translation repeats the same text.
                if (sentenceText.getText().equals(wordEntity.sentence_text.get(0))
                        && wordEntity.sentence_chinese_text != null
                        && wordEntity.sentence_chinese_text.size() > 0) {
                    flipText(wordEntity.sentence_chinese_text.get(0), (TextView) v);
                } else {
                    flipText(wordEntity.sentence_text.get(0), (TextView) v);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * greenrobot EventBus calls this method on the main thread because of its name. A type-1 event
     * plays audio only on the card whose word id equals event.count, so one broadcast reaches only
     * the matching card.
     */
    public void onEventMainThread(ViewTypeEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
                if (event.count == wordEntity.id) {
                    playWordAudio();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "release");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        // The listener is cleared before the forced reveal, so this reveal does not reach
        // revealListener, which would count a learned word and play audio.
        scratchImage.setRevealListener(null);
        scratchImage.reveal();
        scratchImage = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    ScratchImageView.RevealListener revealListener = new ScratchImageView.RevealListener() {
        @Override
        public void onRevealed(ScratchImageView sender) {
        }

        @Override
        public void onRevealPercentChanged(ScratchImageView sender, float percent) {
            // The cover must pass 30%: 0.25 does nothing, and the first report above 0.3, such as
            // 0.31, runs this block once, because revealed is then set.
            if (percent > 0.3f && !revealed) {
                Logger.info(TAG, "percent" + percent);
                flipText(wordEntity.chinese_text, wordText);
                // 学习的单词标志加1
                try {
                    ((WordsActivity) getActivity()).learnedCount++;
                } catch (Exception e) {
                    // If the host is not a WordsActivity, the cast throws; the exception is only
                    // printed and the reveal still continues.
                    e.printStackTrace();
                }

                playWordAudio();
                sender.reveal();
                revealed = true;
            }
        }
    };

    /**
     * Flips a text view in two 300 ms rotationY steps. The callbacks of the 0 to -90 step set
     * animating and swap in the new text, and the -90 to 0 step clears animating.
     */
    private void flipText(final String text, final TextView textView) {
        // Taps made while a flip runs are dropped, not queued.
        if (!animating) {
            Log.e(TAG, "animator start");

            d_2 set = new d_2();

            a_2 animator_hide = l.a(textView, "rotationY", new float[]{-90F, 0});
            animator_hide.b(300);
            animator_hide.a(new AccelerateInterpolator());
            animator_hide.a(new a_2.a_3() {
                @Override
                public void a(a_2 animation) {

                }

                @Override
                public void b(a_2 animation) {
                    animating = false;
                }

                @Override
                public void c(a_2 animation) {

                }

                @Override
                public void d(a_2 animation) {

                }
            });

            a_2 animator_show = l.a(textView, "rotationY", new float[]{0, -90F});
            animator_show.a(new DecelerateInterpolator());
            animator_show.b(300);
            animator_show.a(new a_2.a_3() {
                @Override
                public void a(a_2 animation) {
                    animating = true;
                }

                @Override
                public void b(a_2 animation) {
                    // The new text is resized by the same rules as initComponentValue, chosen by
                    // view id: 35/20 for the word and 15/13 for the sentence.
                    textView.setText(text);

                    //自适应
                    if (textView.getId() == R.id.tv_word) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                setAdaptiveTextSize(textView, 35f, 20f);
                            }
                        });
                    } else if (textView.getId() == R.id.tv_sentence) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                setAdaptiveTextSize(textView, 15f, 13f);
                            }
                        });
                    }
                }

                @Override
                public void c(a_2 animation) {

                }

                @Override
                public void d(a_2 animation) {

                }
            });
            set.a(animator_hide).c(animator_show);
            set.a();
        }
    }

    public void playWordAudio() {
        // Audio starts only when a URL exists and either nothing is playing or a different URL is
        // current, so tapping the same word while it plays lets it continue instead of restarting.
        if (wordEntity.audio_url != null &&
                (!audioPlayer.isPlaying() || wordEntity.audio_url != null && !wordEntity.audio_url.equals(currentAudioUrl))) {
            audioPlayer.stop();
            // The word uses its right-hand compound drawable (index 2) and the sentence its
            // left-hand one (index 0); both casts require that drawable to be an
            // AnimationDrawable.
            animationDrawable = (AnimationDrawable) wordText.getCompoundDrawables()[2];
            // The listener is attached again before each play because every card shares the static
            // player.
            audioPlayer.setPlaybackListener(audioListener);
            audioPlayer.play(wordEntity.audio_url, null, 0);
            currentAudioUrl = wordEntity.audio_url;
        }
    }

    public void playSentenceAudio() {
        if (wordEntity.sentence_audio_url != null && wordEntity.sentence_audio_url.size() > 0 &&
                (!audioPlayer.isPlaying() || !wordEntity.sentence_audio_url.get(0).equals(currentAudioUrl))) {
            audioPlayer.stop();
            animationDrawable = (AnimationDrawable) sentenceText.getCompoundDrawables()[0];
            audioPlayer.setPlaybackListener(audioListener);
            audioPlayer.play(wordEntity.sentence_audio_url.get(0), null, 0);
            currentAudioUrl = wordEntity.sentence_audio_url.get(0);
        }
    }

    /**
     * Returns the card to its unscratched English state and stops audio; the sentence text keeps
     * whatever side it was showing.
     */
    public void reset() {
        revealed = false;
        scratchImage.reset();
        wordText.setText(wordEntity.english_text);

        wordText.post(new Runnable() {
            @Override
            public void run() {
                setAdaptiveTextSize(wordText, 35f, 20f);
            }
        });

        audioPlayer.stop();
    }

    /**
     * Marks the card revealed and uncovers the image without flipping the text, playing audio or
     * counting a learned word.
     */
    public void revealAll() {
        Logger.debug(TAG, "clear");
        revealed = true;
        scratchImage.reveal();
    }

    public boolean isRevealed() {
        return revealed;
    }
}
