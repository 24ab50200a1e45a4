/*
 * Base screen for quizzes that plays a short sound asset when an answer is right or wrong, through
 * the AudioPlayer from getInstance. Each play call stops the player before starting the new sound,
 * and the player is stopped and released when the activity is destroyed.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.res.AssetFileDescriptor;

import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import java.io.IOException;

public class QuizFeedbackActivity extends StatisticsBaseActivity {
    public AudioPlayer soundManager = AudioPlayer.getInstance();

    // 播放答对音效
    public void playRightSound() {
        AudioPlayer.getInstance().stop();
        AssetFileDescriptor afd;
        try {
            // A missing or unreadable asset throws IOException, which is only printed, so no sound
            // plays and the quiz carries on.
            afd = getAssets().openFd("right_quiz_choose.mp3");
            soundManager.play(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 播放答错音效
    public void playWrongSound() {
        AudioPlayer.getInstance().stop();
        AssetFileDescriptor afd;
        try {
            afd = getAssets().openFd("wrong_quiz_choose.mp3");
            soundManager.play(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
    }
}
