/*
 * Shows one word for recall and spelling practice: the Chinese meaning and part of speech stay
 * visible, while applyDisplayMode shows a single prompt (audio icon, image or word-text layout)
 * chosen by ReciteMode. As the user types, a watcher compares the input with english_text and
 * switches spellFlag between success, failure and hidden. Tapping the audio icon plays the word
 * through the shared AudioPlayer while the icon animates, and tapping the flag clears the input.
 * The playback callback and currentAnimation are static and so shared by all instances.
 */
package com.pelbelor.fep.aphone.fragment.study;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.study.HomeworkReciteWordsActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseFragment;

public class ReciteWordsThinkFragment extends BaseFragment {
    // UI
    @ViewInject(R.id.sdv_word_image)
    private SimpleDraweeView wordImage;
    @ViewInject(R.id.iv_audio)
    private ImageView audioIcon;
    @ViewInject(R.id.ll_word_text)
    private View wordTextLayout;
    @ViewInject(R.id.tv_word_info)
    private TextView infoText;
    @ViewInject(R.id.tv_word_ch)
    private TextView chineseText;
    @ViewInject(R.id.et_word)
    private EditText spellInput;
    @ViewInject(R.id.iv_spell_flag)
    private ImageView spellFlag;

    private View rootView;

    private ReciteWordEntity wordEntity;

    // player
    private static AudioPlayer player = AudioPlayer.getInstance();
    /**
     * Static and shared across instances; onClick stops and rewinds any previous animation before
     * replacing it.
     */
    public static AnimationDrawable currentAnimation;
    /**
     * A tap plays only if the player is idle or the URL differs from the one this page played
     * last.
     */
    private String lastAudioUrl;

    /**
     * One callback object serves every instance. onPrepare stops and rewinds the animation but
     * keeps the reference so onStart can run it; onComplete also drops the reference.
     */
    private static MediaPlayerController.PlaybackListener playerCallback = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onPrepare() {
            if (currentAnimation != null) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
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
     * Read from the arguments; applyDisplayMode can later be called with another mode.
     */
    private HomeworkReciteWordsActivity.ReciteMode displayMode;

    /**
     * Holds the raw, untrimmed input after each text change.
     */
    private String typedText;

    public static ReciteWordsThinkFragment newInstance(ReciteWordEntity wordEntity, HomeworkReciteWordsActivity.ReciteMode displayMode) {
        ReciteWordsThinkFragment fragment = new ReciteWordsThinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_0", wordEntity);
        bundle.putSerializable("argument_1", displayMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordEntity = (ReciteWordEntity) getArguments().getSerializable("argument_0");
        displayMode = (HomeworkReciteWordsActivity.ReciteMode) getArguments().getSerializable("argument_1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same caching as the browse page: built once, and on later calls detached from its old
        // parent and returned.
        if (rootView == null) {
            if (wordEntity != null) {
                rootView = inflater.inflate(R.layout.homework_recite_words_item2, container, false);
                ViewUtils.inject(this, rootView);
                initViews();
                bindData();
                return rootView;
            }
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void initViews() {
        spellFlag.setOnClickListener(this);

        audioIcon.setOnClickListener(this);
        spellInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                if (wordEntity.english_text != null && !TextUtils.isEmpty(wordEntity.english_text)) {
                    // A full match ignores case and surrounding spaces: for the word "Apple", the
                    // input "apple " shows success.
                    if (input.equalsIgnoreCase(wordEntity.english_text.trim())) {
                        spellFlag.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recite_word_success));
                        spellFlag.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(s)) {
                        spellFlag.setVisibility(View.INVISIBLE);
                    } else {
                        // Unlike the full match, the prefix test is case-sensitive: for "Apple",
                        // typing "App" keeps the flag hidden, but "app" shows failure.
                        if (input.length() <= wordEntity.english_text.trim().length() &&
                                input.equals(wordEntity.english_text.trim().substring(0, input.length()))) {
                            spellFlag.setVisibility(View.INVISIBLE);
                        } else {
                            spellFlag.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recite_word_failure));
                            spellFlag.setVisibility(View.VISIBLE);
                        }
                    }
                }
                typedText = s.toString();
            }
        });
    }

    @Override
    public void bindData() {
        // The flag starts visible with its layout drawable until the first text change updates it.
        spellFlag.setVisibility(View.VISIBLE);
        wordImage.setAspectRatio(1.3333F);
        wordImage.setImageURI(Uri.parse(wordEntity.image_url));
        chineseText.setText(wordEntity.chinese_text);
        // The part of speech is placed between two orange separators and parsed as HTML.
        infoText.setText(Html.fromHtml("<font color='#FF6C00'>&nbsp|&nbsp</font>"
                + wordEntity.type_name + "<font color='#FF6C00'>&nbsp|&nbsp</font>"));
        // Every instance installs the same static callback, so it does not matter which page set
        // it last.
        player.setListener(playerCallback);

        chineseText.setText(wordEntity.chinese_text);

        applyDisplayMode(displayMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio:
                if (wordEntity.audio_url != null) {
                    // 播放，或者点击了不一样的audio
                    if (!player.isPlaying() || wordEntity.audio_url != null && !wordEntity.audio_url.equals(lastAudioUrl)) {
                        player.stop();
                        // The previous animation, possibly another page's, is stopped and rewound
                        // before this icon's animation is taken.
                        if (currentAnimation != null) {
                            currentAnimation.stop();
                            currentAnimation.selectDrawable(0);
                        }
                        // The icon's drawable is cast to AnimationDrawable so the callback can
                        // start it when playback begins.
                        currentAnimation = (AnimationDrawable) audioIcon.getDrawable();
                        player.play(wordEntity.audio_url, null, 0);
                        lastAudioUrl = wordEntity.audio_url;
                    }
                }
                break;
            case R.id.iv_spell_flag:
                // Clearing the text triggers the watcher, which hides the flag through its
                // empty-input branch.
                spellInput.setText("");
                break;

        }
    }

    public void applyDisplayMode(HomeworkReciteWordsActivity.ReciteMode mode) {
        // Skipped while the views are not injected yet. Otherwise all three prompts are hidden and
        // the one for this mode is shown; a mode not listed leaves all three hidden.
        if (wordImage != null) {
            wordImage.setVisibility(View.GONE);
            audioIcon.setVisibility(View.GONE);
            wordTextLayout.setVisibility(View.GONE);
            switch (mode) {
                case Read:
                    audioIcon.setVisibility(View.VISIBLE);
                    // The Read prompt's icon is rewound to its first frame so it does not stay
                    // mid-animation.
                    AnimationDrawable ad = (AnimationDrawable) audioIcon.getDrawable();
                    ad.stop();
                    ad.selectDrawable(0);
                    break;
                case Image:
                    wordImage.setVisibility(View.VISIBLE);
                    break;
                case Comment:
                    wordTextLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts with empty input; when english_text is non-empty, the watcher hides
        // the flag.
        spellInput.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
