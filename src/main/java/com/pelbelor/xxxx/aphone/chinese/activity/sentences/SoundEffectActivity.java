/*
 * Gives subclass activities short sound effects. onCreate builds a SoundPool, starts loading seven
 * raw clips and records each returned sound ID under a string key. Every play method looks up its
 * key and plays that ID once at full volume. onDestroy releases the pool and nulls it, after which
 * the play methods do nothing.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 音 效 类
 *
 */
public abstract class SoundEffectActivity extends StatisticsBaseActivity {
    private static final String KEY_RIGHT_SOUND = "MP_RIGHT_SOUND";
    private static final String KEY_WRONG_SOUND = "MP_WRONG_SOUND";
    private static final String KEY_UPLOAD_SOUND = "MP_UPLOAD_SOUND";
    private static final String KEY_PRESS_SOUND = "MP_KEY_SOUND";
    private static final String KEY_AGREE_BIG_SOUND = "MP_AGREE_BIG_SOUND";
    private static final String KEY_EXCHANGE_SUCCESS_SOUND = "MP_EXCHANGE_SUCCESS_SOUND";
    private static final String KEY_RESULT_SOUND = "MP_RESULT_SOUND";
    private SoundPool soundPool;
    private Map<String, Integer> soundIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the hardware volume keys at the music stream, the same stream the pool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadSounds();
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            // Releases the loaded clips before the superclass teardown; setting the field to null
            // turns later play calls into no-ops.
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    private void loadSounds() {
        soundIds = new HashMap<>();
        // Up to ten clips can play at the same time.
        int maxStream = 10;
        soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 5);
        // load returns an ID at once while decoding continues in the background, so a play call
        // made right after onCreate may produce no sound until the clip has loaded.
        soundIds.put(KEY_RIGHT_SOUND, soundPool.load(this, R.raw.math_practice_right_sound, 1));
        soundIds.put(KEY_WRONG_SOUND, soundPool.load(this, R.raw.math_practice_wrong_sound, 1));
        soundIds.put(KEY_UPLOAD_SOUND, soundPool.load(this, R.raw.upload_success_sound, 1));
        soundIds.put(KEY_PRESS_SOUND, soundPool.load(this, R.raw.math_practice_key_sound, 1));
        soundIds.put(KEY_AGREE_BIG_SOUND, soundPool.load(this, R.raw.voice_agree_big, 1));
        soundIds.put(KEY_EXCHANGE_SUCCESS_SOUND, soundPool.load(this, R.raw.math_practice_exchange_success, 1));
        soundIds.put(KEY_RESULT_SOUND, soundPool.load(this, R.raw.math_practice_result_sound, 1));
    }

    /**
     * 播放错误声音
     */
    public void playWrongSound() {
        // soundPool is created only in onCreate and cleared in onDestroy, so this guard covers
        // calls made before onCreate has run or after onDestroy.
        if (soundPool != null) {
            // Arguments: full left and right volume, priority 0, loop 0 so the clip plays once,
            // and rate 1 for normal speed.
            soundPool.play(soundIds.get(KEY_WRONG_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放正确声音
     */
    public void playRightSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_RIGHT_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放上传声音
     */
    public void playUploadSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_UPLOAD_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放按键声音
     */
    public void playKeySound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_PRESS_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放点赞声音
     */
    public void playAgreeBigSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_AGREE_BIG_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放兑换成功声音
     */
    public void playExchangeSuccessSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_EXCHANGE_SUCCESS_SOUND), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放结果声音
     */
    public void playResultSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(KEY_RESULT_SOUND), 1, 1, 0, 0, 1);
        }
    }
}
