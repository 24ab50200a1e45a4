/*
 * Plays one locally stored course video and, once it finishes, lets the learner continue to the
 * next step of the course flow. start() passes the resource as a serialized extra.
 * initComponentValue reads it, checks that the file built from the first content item's video id
 * exists, and schedules playback 500 ms later on the shared handler. The continue button stays
 * hidden until onMediaComplete. Clicking it claims gold (request 198), submits homework (request
 * 239) or opens the study guide, and onRequestSuccess handles both request results. onPause
 * releases the players and records playedSeconds, which onDestroy reports with the video-watching
 * analytics event.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.PrevEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 视频资源学习
 */
public class VideoActivity extends BaseActivity implements JCVideoPlayer.OnMediaPlayerStatusChangedListener, RequestCallback
{

    @ViewInject(R.id.tv_name)
    TextView titleView;
    @ViewInject(R.id.jc_video_player)
    JCVideoPlayerStandard playerView;
    @ViewInject(R.id.btn_continue)
    Button continueButton;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView headerTitleView;
    @ViewInject(R.id.tv_remark)
    TextView remarkView;

    /**
     * Whole seconds of the player's reported duration, captured in onPause before the players are
     * released; for example 95500 ms gives 95. It stays 0 until onPause runs, and onDestroy sends
     * it.
     */
    private int playedSeconds = 0;
    /**
     * Set after onPause releases all players and cleared when the delayed start runs, so onPause
     * reads the duration only from a player that has not yet been released.
     */
    private boolean playersReleased = false;
    private Runnable startVideoRunnable = null;
    /**
     * True from posting the start runnable until it runs. onPause removes the runnable while this
     * is set, and onResume posts it again, so playback does not begin while the activity is
     * hidden.
     */
    private boolean startVideoPending = false;
    private CourseResourceEntity resource = null;
    private StudyTimer studyTimer = new StudyTimer();

    /**
     * The resource goes in under the "RESOURCE" key, which initComponentValue reads back.
     */
    public static void start( Activity activity, CourseResourceEntity resource )
    {
        Intent intent = new Intent( activity, VideoActivity.class );
        intent.putExtra( "RESOURCE", resource );
        activity.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_activity );
        ViewUtils.inject( this );
        // The analytics timer started here is ended in onDestroy, together with playedSeconds.
        SensorsEventTracker.startWatchVideoTimer();
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent()
    {
        continueButton.setOnClickListener( this );
        // The button is shown only by onMediaComplete, so the continue flow becomes visible only
        // after the video has played to the end.
        continueButton.setVisibility( View.GONE );
        backView.setOnClickListener( this );
    }

    @Override
    public void initComponentValue()
    {
        resource = ( CourseResourceEntity ) getIntent().getSerializableExtra( "RESOURCE" );
        // Without a resource the screen closes at once; resource stays null, and onDestroy checks
        // for that before touching it.
        if ( resource == null ) {
            finish();
            toast( "视频资源出现问题" );
        } else {
            titleView.setText( resource.title );
            titleView.setVisibility( View.INVISIBLE );
            headerTitleView.setText( resource.title );
            setupPlayer();
            studyTimer.start();
        }
    }

    private void setupPlayer()
    {
        // Only a downloaded local file is played; if it is missing, the screen closes. This and
        // videoFile both read content item 0.
        if ( !videoFile().exists() ) {
            toast( "视频资源出现问题" );
            finish();
        } else {
            remarkView.setText( resource.content.get( 0 ).remark );
            playerView.setUp( videoFile().getAbsolutePath(), 0, "" );
            JCVideoPlayerManager.setIsSoundOff( false ); // 开启声音
            playerView.setOnMediaPlayerStatusChangedListener( this ); // 监听
            // Playback is not started directly but through a delayed runnable that the lifecycle
            // methods can cancel and post again.
            P_postStartVideo();
        }
    }

    private void P_postStartVideo()
    {
        // The runnable clears both flags, posts a PrevEvent on the EventBus and only then starts
        // the player.
        startVideoRunnable = new Runnable() { // 稍微延迟点再播放
            @Override
            public void run()
            {
                startVideoPending = false;
                playersReleased = false;
                EventBus.getDefault().post(new PrevEvent());
                playerView.startVideo(); // 播放
            }

        };
        startVideoPending = true;
        handler.postDelayed(startVideoRunnable, 500);
    }

    private File videoFile()
    {
        // The path comes from AppConfig using the first content item's video id. setupPlayer and
        // onDestroy both rebuild it here, so they refer to the same file.
        return new File( AppConfig.getVideoFilePath(  resource.content.get(0).video_id  ) );
    }

    @Override
    public void onBackPressed()
    {
        // When the player library reports that it handled the back press, the activity stays open;
        // otherwise normal back handling closes it.
        if ( !JCVideoPlayer.backPress() ) {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick( View v )
    {
        switch ( v.getId() ) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_continue:
                // While gold is still owed (get_gold differs from gold), request 198 is sent with
                // the module id and resource index. Its success handler opens the study guide with
                // the gold the server returns.
                if ( continueButton.getVisibility() == View.VISIBLE && resource.get_gold != resource.gold ) {
                    executeLoadingCanStop( RequestFactory.create( 198, resource.module_id, 10000, 4, resource.index ), this );
                } else {
                    // For homework, a score of -1 pauses the study timer, stores its spend time in
                    // the resource and submits it with request 239. Any other score skips the
                    // request, marks the score 10000 and reports the resource through CourseEvent.
                    if ( resource.homework_id != 0 ) {
                        if ( resource.score == -1 ) {
                            studyTimer.pause();
                            resource.spend_time = studyTimer.getSpendTime();
                            showLoadingDialog();
                            execute( RequestFactory.create( 239, resource ), this );
                        } else {
                            resource.score = 10000;
                            EventBus.getDefault().post( new CourseEvent( resource ) );
                            finish();
                        }
                    } else {
                        // Without gold to claim or homework, the guide opens with the gold already
                        // recorded on the resource.
                        openStudyGuide( resource.get_gold );
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openStudyGuide( int gold )
    {
        // The gold is written into the resource before launching so the study guide receives the
        // updated value.
        resource.get_gold = gold;
        StudyGuideActivity.launchResource( this, resource, false );
        finish();
    }

    @Override
    public void onRequestSuccess( Request request, Response response )
    {
        hideLoadingDialog();
        switch ( request.getType() ) {
            case 198:
                // An unsuccessful gold response only dismisses the loading dialog; the screen
                // stays open so the learner can press continue again.
                if ( response.isSuccess() ) {
                    CourseGoldEntity goldEntity = ( CourseGoldEntity ) response.getData();
                    openStudyGuide( goldEntity.gold );
                }
                break;

            case 239:
                if ( response.isSuccess() ) {
                    resource.score = 10000;
                    EventBus.getDefault().post( new CourseEvent( resource ) );
                    finish();
                } else {
                    // Response code 2 also posts a CheckEvent. In every failure case the server
                    // message is shown and the screen stays open for another attempt.
                    if ( response.getCode() == 2 ) {
                        EventBus.getDefault().post( new CheckEvent() );
                    }
                    toast( response.getMessage() );
                }
                break;
        }
    }

    @Override
    public void onRequestFailure( Request request, String error )
    {
        // A transport failure of either request only shows a retry message; resource state is left
        // unchanged.
        hideLoadingDialog();
        switch ( request.getType() ) {
            case 198:
            case 239:
                toast( "提交结果失败，请重试" );
                break;
        }
    }

    @Override
    public void onMediaStart()
    {
    }

    @Override
    public void onMediaPause()
    {
    }

    @Override
    public void onMediaResume()
    {
    }

    @Override
    public void onMediaComplete()
    {
        continueButton.setVisibility( View.VISIBLE );
    }

    @Override
    public void onMediaProgressChanged( int i )
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The duration is read only while the player has not been released by an earlier onPause.
        if ( !playersReleased ) {
            playedSeconds = playerView.getDuration() / 1000;
        }
        if ( startVideoPending ) {
            // The pending start is cancelled, but startVideoPending stays true so that onResume
            // posts it again.
            handler.removeCallbacks( startVideoRunnable );
        }
        JCVideoPlayer.releaseAllVideos();
        playersReleased = true;
        studyTimer.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Removing the runnable before posting it again keeps a single pending start, which then
        // waits a fresh 500 ms.
        if ( startVideoPending ) {
            handler.removeCallbacks( startVideoRunnable );
            handler.postDelayed( startVideoRunnable, 500 );
        }
        studyTimer.resume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 发送观看视频埋点
        if ( resource != null && resource.content != null && resource.content.size() > 0 ) {
            // The analytics event reads content item 0's video id, so it is sent only when the
            // resource has content.
            EventSessionCache eventSessionCache = EventSessionCache.getInstance();
            SensorsEventTracker.endWatchVideoTimer( eventSessionCache.eventKey, eventSessionCache.eventValue, eventSessionCache.eventId, eventSessionCache.eventName, String.valueOf( resource.module_id ), resource.title, String.valueOf( resource.content.get( 0 ).video_id ), playedSeconds );
        }
        if ( resource != null ) {
            // Clears the player library's saved progress for this file path.
            JCUtils.clearSavedProgress( playerView.getContext(), videoFile().getAbsolutePath() );
        }
        studyTimer.release();
    }
}
