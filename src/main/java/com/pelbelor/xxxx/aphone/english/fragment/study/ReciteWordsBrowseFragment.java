/*
 * Shows one word for study: its image, English text, phonetic and word type, Chinese meaning, and
 * a list of example sentences built in code. newInstance stores the word as a serializable
 * argument and onCreate reads it back. onCreateView inflates and binds the layout once, then
 * returns the same root view afterwards. Tapping the English word or a sentence plays its audio
 * through one static AudioPlayer shared by every instance. The static currentAnimation holds the
 * speaker drawable of whatever is playing, so audioListener can start and reset it.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtils;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import zhl.common.base.BaseFragment;

/**
 * 显示一个单词的视图
 */
public class ReciteWordsBrowseFragment extends BaseFragment{

    private ReciteWordEntity word;  //单词数据
    private boolean autoPlay;

    @ViewInject(R.id.sdv_word_image)
    private SimpleDraweeView wordImage; //单词图片
    @ViewInject(R.id.tv_word_eng)
    private TextView engText;   //英文单词
    @ViewInject(R.id.tv_word_info)
    private TextView infoText;  //单词信息
    @ViewInject(R.id.tv_word_ch)
    private TextView chineseText;   //中文单词
    @ViewInject(R.id.ll_sentences)
    private LinearLayout sentenceLayout;    //所有例句
    private SentenceClickListener sentenceListener; //单击事件

    /**
     * Static and shared by all pages, so one page's listener replaces another's. That is why
     * bindData and each play call set audioListener again.
     */
    private static AudioPlayer audioPlayer = AudioPlayer.getInstance(); //音频播放器
    /**
     * Static, so one animation at a time runs across all pages. The listener clears it when
     * playback stops or finishes.
     */
    public static AnimationDrawable currentAnimation;   //当前播放的动画

    /**
     * Used together with isPlaying to ignore a repeat tap on the audio that is already playing.
     */
    private String lastAudioUrl;  //上一个音频url

    private View rootView;   //根视图

    public static ReciteWordsBrowseFragment newInstance(ReciteWordEntity word){
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_0", word);
        ReciteWordsBrowseFragment fragment = new ReciteWordsBrowseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * On stop and on finish, the listener stops the animation, shows its first frame again and
     * drops the reference, so later callbacks touch nothing. On start, it runs whatever
     * currentAnimation was set before play.
     */
    private MediaPlayerController.PlaybackListener audioListener = new MediaPlayerController.PlaybackListener() {

        @Override
        public void onStopped() {

            if (currentAnimation != null) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
                currentAnimation = null;
            }
        }

        @Override
        public void onStarted() {
            if (currentAnimation != null) {
                currentAnimation.start();
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onFinished() {
            if (currentAnimation != null) {
                currentAnimation.stop();
                currentAnimation.selectDrawable(0);
                currentAnimation = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        word = (ReciteWordEntity) getArguments().getSerializable("argument_0");
        autoPlay = getArguments().getBoolean("argument_1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance and kept. When the word is null, nothing is
        // inflated and null is returned.
        if (rootView == null) { //第一次创建
            if (word != null) {
                rootView = inflater.inflate(R.layout.homework_recite_words_item1, container, false);
                ViewUtils.inject(this, rootView);
                initListeners();
                bindData();
            }
        } else {  //非第一次 移除根视图
            // A view can have only one parent, so the kept root view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    @Override
    public void initListeners() {
        engText.setOnClickListener(this);
        sentenceListener = new SentenceClickListener();
    }

    @Override
    public void bindData() {
        // Width over height, which gives a 4:3 image area.
        wordImage.setAspectRatio(1.3333f);
        wordImage.setImageURI(Uri.parse(word.image_url));
        engText.setText(word.english_text);
        chineseText.setText(word.chinese_text);
        //判空
        if(null != word.phonetic_en && !word.phonetic_en.isEmpty()){
            // Html.fromHtml renders markup in the phonetic text, and the word type follows after a
            // slash.
            infoText.setText(Html.fromHtml(word.phonetic_en + " / " + word.type_name));
        }else {
            // INVISIBLE rather than GONE keeps the line's space, so the layout below does not
            // shift.
            infoText.setVisibility(View.INVISIBLE);
        }
        audioPlayer.setListener(audioListener); //设置播放监听器

        chineseText.setText(word.chinese_text);

        //例句
        for (int i = 0; i < word.sentence_text.size(); i++) {
            // Each sentence becomes a TextView added in order, with a 10 dp gap above every one
            // but the first.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView sentenceText = new TextView(getActivity());
            if (i != 0) {
                llp.topMargin = DensityUtils.dp2px(getActivity(), 10);
            }
            sentenceText.setLineSpacing(DensityUtils.dp2px(getActivity(), 5), 1.0f);
            sentenceText.setLayoutParams(llp);
            sentenceText.setText(word.sentence_text.get(i));


            Drawable drawable= getResources().getDrawable(R.drawable.homework_word_horn_small);
            // setCompoundDrawables draws nothing without bounds, so the horn is sized to 34 dp
            // square. The sentence click handler later casts this left drawable to
            // AnimationDrawable.
            drawable.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 34), DensityUtils.dp2px(getActivity(), 34));

            sentenceText.setCompoundDrawablePadding(DensityUtils.dp2px(getActivity(), 10));
            sentenceText.setCompoundDrawables(drawable, null, null, null);

            sentenceLayout.addView(sentenceText);
            // The tag holds the sentence index, which the click listener uses to pick the matching
            // audio url.
            sentenceText.setTag(i);
            sentenceText.setOnClickListener(sentenceListener);
            sentenceText.setTextColor(getActivity().getResources().getColorStateList(R.color.text_style_black_to_orange));      //设置样式

            // The translation is appended on its own line only when a Chinese sentence exists at
            // the same index.
            if (word.sentence_chinese_text != null && word.sentence_chinese_text.size() > i) {
                sentenceText.setText(sentenceText.getText().toString() + "\n" + word.sentence_chinese_text.get(i));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.tv_word_eng:
	            playWordAudio();
	            break;
		   default:
			   break;		
			   
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
        // The shared player and the static animation let go of this page's listener and views.
        if (audioPlayer.getListener() == audioListener) {
            audioPlayer.setListener(null);
            currentAnimation = null;
        }
    }

    /**
     * 播放单词音频
     */
    public void playWordAudio(){
        if (word.audio_url != null){
            // Plays when nothing is playing or when the last audio started was a different url.
            // Tapping the word again while it plays does nothing.
            if(!audioPlayer.isPlaying() || (word.audio_url != null && !word.audio_url.equals(lastAudioUrl))) {
                audioPlayer.stop();


                //获取当前播放动画图形
                currentAnimation = (AnimationDrawable) engText.getCompoundDrawables()[2];

                //设置播放监听器
                audioPlayer.setListener(audioListener);

                //播放单词
                audioPlayer.play(word.audio_url, null, 0);
                lastAudioUrl = word.audio_url;
            }
        }
    }

    /**
     * 例句单击事件
     */
    private class SentenceClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getTag() != null) {
                int index = (Integer) v.getTag();
                // The index from the tag is checked against the audio list, since it may hold
                // fewer urls than there are sentences.
                if (word.sentence_audio_url != null && index < word.sentence_audio_url.size()) {
                    String url = word.sentence_audio_url.get(index);
                    // Same repeat-tap rule as playWordAudio. A null url is only started when
                    // nothing is playing.
                    if (!audioPlayer.isPlaying() || url != null && !url.equals(lastAudioUrl)) {
                        audioPlayer.stop();
                        audioPlayer.setListener(audioListener);
                        // Index 0 is the left horn drawable set in bindData.
                        currentAnimation = (AnimationDrawable) ((TextView)v).getCompoundDrawables()[0];
                        audioPlayer.play(url, null, 0); //播放例句

                        lastAudioUrl = url;
                    }
                }
            }
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


}
