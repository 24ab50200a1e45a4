/*
 * Shows a bottom-anchored dialog for a looked-up word and can play its pronunciation. newInstance
 * puts the lookup result into the arguments, onCreate reads it back, and initData parses its JSON
 * `result` string into a BaiDuResult that fills the word, phonogram and meaning lines. Tapping the
 * speaker goes to playAudio, which plays the audio URL through the AudioPlayer while
 * playbackListener starts and resets the speaker's frame animation. The dialog and its views are
 * built once and cached in `dialog`. On dismissal the player is stopped and released, and a
 * TextItemEvent is posted on the default EventBus.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.TextItemEvent;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController.PlaybackListener;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.JsonHp;

public class TranslateDialog extends BaseDialogFragment {

    public static final String KEY_TRANSLATE_RESULT = "KEY_TRANSLATE_RESULT";

    @ViewInject(R.id.tv_text)
    private TextView tvText;
    @ViewInject(R.id.tv_phonogram)
    private TextView tvPhonogram;
    @ViewInject(R.id.tv_translate)
    private TextView tvTranslate;
    @ViewInject(R.id.iv_speaker)
    private ImageView ivSpeaker;

    /**
     * Set in onCreate from the arguments and left null when there are none; initData treats null
     * like an empty result.
     */
    private TranslateResultEntity translateResult;
    /**
     * Filled by initData and left null if parsing threw, so playAudio and onAttachActivity check
     * it before use.
     */
    private TranslateResultEntity.BaiDuResult baiduResult;
    /**
     * Cached so that later onCreateDialog calls return the same dialog without injecting views or
     * adding listeners again.
     */
    private Dialog dialog;

    /**
     * Comes from AudioPlayer.getInstance(); onDismiss stops and releases it.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Set to the speaker drawable when playback starts, then set back to null by onStop or
     * onError, so a later stop callback does nothing.
     */
    private AnimationDrawable speakerAnimation;
    private PlaybackListener playbackListener;

    /**
     * The result goes through the arguments bundle and is read back in onCreate, not kept in a
     * field set here.
     */
    public static TranslateDialog newInstance(TranslateResultEntity translateResult) {
        TranslateDialog dialog = new TranslateDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TRANSLATE_RESULT, translateResult);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            translateResult = (TranslateResultEntity) bundle.getSerializable(KEY_TRANSLATE_RESULT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only on the first call. If the window is null, the views are not
        // injected and initData and setListeners do not run.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_translate);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams.WRAP_CONTENT);
                // Injection has to follow setContentView so the annotated fields can find their
                // views. initData and setListeners write to those fields, so they must come after
                // it.
                ViewUtils.inject(this, dialogWindow.getDecorView());
                initData();
                setListeners();
            }
        }
        return dialog;
    }


    @Override
    public void initData() {
        // A missing result or an empty raw string shows the not-found message and closes the
        // dialog without parsing.
        if (translateResult == null || TextUtils.isEmpty(translateResult.result)) {
            showMessage("抱歉！没有查询到此单词");
            dismiss();
        } else {
            try {
                // Any exception from parsing or from filling the views goes to the catch below,
                // which shows the same message and dismisses.
                baiduResult = JsonHp.getGson().fromJson(translateResult.result, TranslateResultEntity.BaiDuResult.class);
                tvText.setText(translateResult.text);
                // With no phonogram the line is hidden. Otherwise the phonogram is wrapped in
                // slashes, so abc shows as /abc/.
                if (baiduResult.english_phonogram == null || TextUtils.isEmpty(baiduResult.english_phonogram)) {
                    tvPhonogram.setVisibility(View.GONE);
                } else {
                    tvPhonogram.setText("/" + baiduResult.english_phonogram + "/");
                }


                // Each part becomes its speech_name, two spaces, then its speech_means, with parts
                // joined by newlines and no newline after the last. Parts (n., book) and (v.,
                // reserve) give "n.  book\nv.  reserve".
                if (baiduResult.parts != null && baiduResult.parts.size() > 0) {
                    String means = "";
                    for (int i = 0; i < baiduResult.parts.size(); i++) {
                        means += baiduResult.parts.get(i).speech_name + "  " + baiduResult.parts.get(i).speech_means;
                        if (i != baiduResult.parts.size() - 1) {
                            means += "\n";
                        }
                    }
                    tvTranslate.setText(means);
                } else {
                    tvTranslate.setText("暂无网络释义");

                }

                // With no audio URL the speaker is hidden, so it cannot be tapped to reach
                // playAudio.
                if (baiduResult.english_text_audio_url == null || TextUtils.isEmpty(baiduResult.english_text_audio_url)) {
                    ivSpeaker.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                showMessage("抱歉！没有查询到此单词");
                dismiss();
            }


        }

    }

    @Override
    public void setListeners() {
        // Speaker taps go to this fragment's onClick.
        ivSpeaker.setOnClickListener(this);
        // This listener reaches the player only in playAudio, which registers it just before each
        // playback.
        playbackListener = new PlaybackListener() {
            @Override
            public void onPlay() {
                if (speakerAnimation != null) {
                    speakerAnimation.start();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                // Stops the animation, shows its first frame again so the icon looks idle, and
                // drops the reference. onError does the same.
                if (speakerAnimation != null) {
                    speakerAnimation.stop();
                    speakerAnimation.selectDrawable(0);
                    speakerAnimation = null;
                }
            }

            @Override
            public void onError() {
                if (speakerAnimation != null) {
                    speakerAnimation.stop();
                    speakerAnimation.selectDrawable(0);
                    speakerAnimation = null;
                }
            }
        };

    }

    /**
     * Plays only when a parsed result exists and the player is not already playing, so a tap
     * during playback does nothing. The player is stopped first, then the drawable is captured and
     * the listener set before play, so onPlay can start the animation.
     */
    public void playAudio() {
        if (baiduResult != null) {
            if (!audioPlayer.isPlaying()) {
                audioPlayer.stop();
                // The speaker's drawable must be an AnimationDrawable, or this cast throws
                // ClassCastException.
                speakerAnimation = (AnimationDrawable) ivSpeaker.getDrawable();
                audioPlayer.setPlaybackListener(playbackListener);
                audioPlayer.play(baiduResult.english_text_audio_url, null, 1000);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_speaker:
                playAudio();
                break;
            default:
                break;
        }
        // Each click is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAttachActivity(FragmentActivity context) {
        super.onAttachActivity(context);

        // Showing an already created dialog again plays the pronunciation right away
        if (dialog != null && !dialog.isShowing()) {
            // Pauses the video player's media player so its sound and the pronunciation do not
            // play together.
            JCMediaManager.instance().mediaPlayer.pause();
            // Plays automatically only when a non-empty audio URL exists.
            if (baiduResult != null && baiduResult.english_text_audio_url != null && !TextUtils.isEmpty(baiduResult.english_text_audio_url)) {
                playAudio();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The player is stopped and released before the base class handles dismissal. The posted
        // TextItemEvent tells subscribers the dialog has closed.
        audioPlayer.stop();
        audioPlayer.release();
        de.greenrobot.event.EventBus.getDefault().post(new TextItemEvent());
        super.onDismiss(dialog);
    }

    /**
     * True only when the dialog has been built and its window is currently showing.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
