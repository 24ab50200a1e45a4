/*
 * Shows a bottom dialog with a description and an audio clip, both passed by newInstance through
 * the arguments Bundle. On bind it reads both values and toggles playback on the AudioPlayer
 * instance at once. It fills the text when it is non-empty and registers a playback listener. The
 * voice icon switches between pause, resume and a fresh play depending on the player's state,
 * while the top areas and the get button play the host's key sound and dismiss. Destroying the
 * view unbinds the fields, stops the player if it is playing and releases it.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SoundEffectActivity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

/**
 * Description：简介
 */
public class SentenceIntroduceDialog extends BaseBottomDialogFragment {
    @BindView(R.id.fl_top_image)
    FrameLayout flTopImage;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.tv_disc)
    TextView tvDisc;   //描述
    @BindView(R.id.tv_get)   //获取
    TextView tvGet;

    /**
     * togglePlayback acts on whatever state this instance is in, so if it is already playing when
     * the dialog opens, opening it pauses playback.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private String audioUrl;
    private String description;

    /**
     * These keys tie newInstance to the reads in applyWindowConfig.
     */
    public static final String ARG_AUDIO_URL = "audio_url";
    public static final String ARG_DESCRIPTION = "description";


    public static SentenceIntroduceDialog newInstance(String audio_url, String description) {
        SentenceIntroduceDialog sentenceIntroduceDialog = new SentenceIntroduceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_AUDIO_URL, audio_url);
        args.putString(ARG_DESCRIPTION, description);
        sentenceIntroduceDialog.setArguments(args);
        return sentenceIntroduceDialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);        //设置显示在底部
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sentence_introduce_dialog;
    }

    private Unbinder unbinder;

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        unbinder = ButterKnife.bind(this, holder.getRootView());
        applyWindowConfig();
    }

    /**
     * 设置配置
     */
    private void applyWindowConfig() {
        // 获取传递数据
        if (getArguments() != null) {
            // Either value can be null if the caller passed null; TextUtils.isEmpty treats null as
            // empty in both checks.
            audioUrl = getArguments().getString(ARG_AUDIO_URL);
            description = getArguments().getString(ARG_DESCRIPTION);

            // 播放音频
            togglePlayback();

            // 显示描述文本
            if (!TextUtils.isEmpty(description)) {
                tvDisc.setText(description);
            }

            // 设置播放监听
            audioPlayer.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
                // Each callback only sets the icon; the null check covers callbacks that arrive
                // after unbind has set ivVoice to null.
                @Override
                public void onPlayStart() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void onPlayComplete() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void onPlayPause() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void onPlayError() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }
            });
        }
    }

    /**
     * 播放/暂停音频
     */
    private void togglePlayback() {
        // There are three cases: playing leads to pause, paused leads to resume, and any other
        // state plays audioUrl afresh. resume does not compare audioUrl with what was paused, and
        // a null or empty URL only shows a toast.
        if (!TextUtils.isEmpty(audioUrl)) {
            if (audioPlayer.isPlaying()) {
                // 正在播放，则暂停
                audioPlayer.pause();
            } else if (audioPlayer.getState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
                // 暂停状态，则继续播放
                audioPlayer.resume();
            } else {
                // 首次播放
                audioPlayer.play(audioUrl, null, 0);
            }
        } else {
            showToast("暂无音频资源");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown; from here on, the bound view fields are null.
        unbinder.unbind();

        // 释放音频播放器资源
        if (audioPlayer != null) {
            // stop runs only when playing, but release runs in every case.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
    }


    @OnClick({R.id.fl_top_image, R.id.fl_top, R.id.tv_get, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The voice icon only toggles playback and leaves the dialog open.
            case R.id.iv_voice:
                togglePlayback();
                break;
            case R.id.fl_top_image:
            case R.id.fl_top:
            case R.id.tv_get:
                // tv_get closes the dialog exactly like the two top areas.
                notifyActivityDismiss();
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 按下按钮
     */
    private void notifyActivityDismiss() {
        // The host must be a SoundEffectActivity for this cast to succeed.
        SoundEffectActivity activity = (SoundEffectActivity) getActivity();
        if (activity != null) {
            activity.playKeySound();
        }
    }
}
