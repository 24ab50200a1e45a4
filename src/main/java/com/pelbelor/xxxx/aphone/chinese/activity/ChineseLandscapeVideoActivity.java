/*
 * Plays the reading video of one item full screen. The item comes from saved state or intent
 * extras under extra_tag_first, and its lang_du_ccid is set up on a NiceVideoPlayer with a
 * TxVideoPlayerController whose back image closes the screen. Playback is suspended in onStop and
 * released in onDestroy through the VideoPlayerManager singleton, and it is resumed in onResume on
 * the view. A reading play timer and a duration record start in onCreate, and the timer ends in
 * onDestroy with the item's se_id and se_name.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.video.NiceVideoPlayer;
import com.pelbelor.xxxx.aphone.chinese.activity.video.TxVideoPlayerController;
import com.pelbelor.xxxx.aphone.chinese.activity.video.VideoPlayerManager;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

/**
 * Description:横屏视频播放
 */

public class ChineseLandscapeVideoActivity extends StatisticsBaseActivity {

    private NiceVideoPlayer videoPlayer;
    private  FamousReadingLevle2Item readingItem ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_landspace_video);
        // readingItem must be loaded before setupVideoPlayer and createRecord, because both read
        // it.
        loadArguments(savedInstanceState);
        setupVideoPlayer();

        SensorsEventTracker.startTextReadingPlayTimer();
        // Assigns the inherited lifecycleListener a record keyed by the item's se_id.
        lifecycleListener = DurationTracker.createRecord(readingItem.se_id, 1, SubjectEnum.CHINESE, "名家朗读，此处资源id为se_id");
    }


    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            readingItem = savedInstanceState.getParcelable("extra_tag_first");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both overloads save the item under the key that loadArguments reads, so a recreated
        // screen plays the same video.
        outState.putParcelable("extra_tag_first", readingItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("extra_tag_first", readingItem);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // videoPlayer is assigned in setupVideoPlayer() before the null check, so it is set here.
        // Playback resumes after onStop suspended the shared player.
        videoPlayer.resume();
    }

    private void setupVideoPlayer() {

        videoPlayer = (NiceVideoPlayer) findViewById(R.id.video_player);
       // Without an item, the player is left without a source or a controller, and nothing starts.
       if (readingItem !=null){
           String videoSlbid=readingItem.lang_du_ccid;
           videoPlayer.setUp(videoSlbid, "YOUR_VIDEO_USER_ID", "YOUR_VIDEO_API_KEY", null);
           TxVideoPlayerController controller = new TxVideoPlayerController(this);
           videoPlayer.setController(controller);
           controller.getImageBack() .setOnClickListener(new View.OnClickListener() {
               @Override
               @SensorsDataInstrumented
               public void onClick(View v) {
                   finish();
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
               }
           });
           videoPlayer.start();
       }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Goes through the shared manager rather than videoPlayer; onResume resumes playback on
        // the view.
        VideoPlayerManager.getInstance().suspendPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().releasePlayer();
        // The timer ends only when an item was loaded, with se_id passed as a string.
        if (readingItem != null) {
            SensorsEventTracker.endTextReadingPlayTimer(String.valueOf(readingItem.se_id), readingItem.se_name);
        }
    }
}
