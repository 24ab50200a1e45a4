/*
 * Shows one word card from a ReciteWordEntity passed in the arguments: picture, English word,
 * phonetic, part of speech and Chinese meaning. Tapping the audio view passes the word's audio URL
 * to a listener set by the host. initViews binds the views and reads the entity, and then initData
 * fills them, setting each text view only when its field is non-empty.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

/**
 * 重点: 图片+中文+英文+音标+音频
 */

public class ReciteWordsFragment extends BaseVpFragment {


    public static final String WORD_ENTITY_KEY = "WORD_ENTITY_KEY";


    @BindView(R.id.view_all)
    LinearLayout viewAll;
    @BindView(R.id.all_picture)
    ImageView allPicture;
    @BindView(R.id.all_tv_word)
    TextView allTvWord;
    @BindView(R.id.all_tv_phonetic)
    TextView allTvPhonetic;
    @BindView(R.id.all_tv_type_name)
    TextView allTvTypeName;
    @BindView(R.id.all_tv_chinese_text)
    TextView allTvChineseText;
    @BindView(R.id.all_tv_audio)
    TextView allTvAudio;

    /**
     * The host sets this through setAudioListener; while it is null, audio taps do nothing.
     */
    public AudioClickListener audioListener;
    private ReciteWordEntity wordEntity;

    public static ReciteWordsFragment newInstance(ReciteWordEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable(WORD_ENTITY_KEY, entity);
        ReciteWordsFragment fragment = new ReciteWordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.word_card_view_item1;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // Arguments without the key give null, and initData then skips filling the views.
            // Missing arguments give an empty entity instead.
            wordEntity = (ReciteWordEntity) getArguments().getSerializable(WORD_ENTITY_KEY);
        } else {
            wordEntity = new ReciteWordEntity();
        }
    }


    @Override
    public void initData() {
        if (wordEntity != null) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_load_default);
            // A placeholder image shows until image_url loads.
            Glide.with(context).load(wordEntity.image_url)
                    .apply(options)
                    .into(allPicture);
            if (!TextUtils.isEmpty(wordEntity.english_text)) {
                allTvWord.setText(wordEntity.english_text);
            }
            if (!TextUtils.isEmpty(wordEntity.phonetic_en)) {
                // The phonetic is wrapped in slashes, so "kæt" is shown as "/kæt/".
                allTvPhonetic.setText("/" + wordEntity.phonetic_en + "/");
            }
            if (!TextUtils.isEmpty(wordEntity.type_name)) {
                // Only the text before the first dot is kept, and the dot is added back, so
                // "v.abc" becomes "v.".
                String[] strName = wordEntity.type_name.split("\\.");
                allTvTypeName.setText(strName[0] + ".");
            }
            if (!TextUtils.isEmpty(wordEntity.chinese_text)) {
                allTvChineseText.setText(wordEntity.chinese_text);
            }
        }

    }

    @OnClick({R.id.all_tv_audio, R.id.all_tv_word})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the word does nothing.
            case R.id.all_tv_word:

                break;
            case R.id.all_tv_audio:
                if (audioListener != null) {
                    // Only the URL is passed on; the listener handles playback.
                    audioListener.playAudio(wordEntity.audio_url);
                }

                break;
        }
    }

    public interface AudioClickListener {
        void playAudio(String url);
    }

    public void setAudioListener(AudioClickListener listener) {
        this.audioListener = listener;
    }
}
