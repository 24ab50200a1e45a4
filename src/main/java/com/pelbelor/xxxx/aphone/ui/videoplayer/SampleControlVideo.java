/*
 * Builds a player view on the GSY standard player with the sample_video layout. Back, download and
 * exercise taps go to a PlayerActionListener, and a speed label cycles through the playback
 * speeds. The top and bottom control bars change visibility through loaded animations rather than
 * at once, and two flags block new requests while an animation runs. A round progress bar and a
 * finish view from the layout show download state, and showDownloadFinish swaps one for the other
 * and starts the finish animation. startFullscreen opens a fullscreen copy of the player and loads
 * the thumbnail into that copy.
 */
package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.c_2;
import com.b.a.d_2;
import com.b.a.e;
import com.b.a.l;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.pelbelor.xxxx.aphone.R;

public class SampleControlVideo extends StandardGSYVideoPlayer
{
    private LinearLayout topLayout;

    private ImageView backIcon;

    private ImageView thumbImage;

    private TextView speedText;

    private ImageView downloadIcon;

    private RoundProgressBar downloadProgress;

    private DownloadFinishView downloadFinishView;

    private TextView exerciseText;

    /**
     * Loaded once in initAnimations; only the two bottom animations have listeners, and their end
     * handlers set the visibility of both containers.
     */
    private Animation bottomOutAnim, topOutAnim, bottomInAnim, topInAnim;

    /**
     * Set when either bottom animation starts and cleared when it ends; while a flag is set,
     * setViewShowState ignores requests for that bar.
     */
    private boolean topAnimating, bottomAnimating;

    /**
     * toggleSpeed cycles this through 0.8, 1 and 1.2; it starts at 1, so the first tap picks 1.2.
     */
    private float speed = 1f;

    /**
     * Public and may be null; each tap handler checks it before calling it.
     */
    public PlayerActionListener callBack;

    public void setCallBack(PlayerActionListener callBack)
    {
        this.callBack = callBack;
    }

    public interface PlayerActionListener
    {
        /**
         * 点击返回按键
         */
        void onBackClick();

        /**
         * 点击跟练按键
         */
        void onExerciseClick();

        /**
         * 点击下载按键
         */
        void onDownloadClick();
    }

    public SampleControlVideo(Context context, Boolean fullFlag)
    {
        super(context, fullFlag);
    }

    public SampleControlVideo(Context context)
    {
        super(context);
    }

    public SampleControlVideo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void init(Context context)
    {
        // initViews looks up its views after super.init, which builds the view from getLayoutId.
        super.init(context);
        initViews();
    }

    private void initViews()
    {
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        downloadIcon = (ImageView) findViewById(R.id.iv_down);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        downloadProgress = (RoundProgressBar) findViewById(R.id.rpb_download);
        downloadFinishView = (DownloadFinishView) findViewById(R.id.iv_down_finish);

        //顶部栏默认隐藏
        topLayout.setVisibility(INVISIBLE);

        speedText = (TextView) findViewById(R.id.change_speed);
        exerciseText = (TextView) findViewById(R.id.tv_go_execise);

        // The back, download and exercise taps only pass to callBack and report the click to
        // analytics; the player does nothing else with them.
        backIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                if (callBack != null)
                {
                    callBack.onBackClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        downloadIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                if (callBack != null)
                {
                    callBack.onDownloadClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //点击显示跟练
        exerciseText.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                if (null != callBack)
                {
                    callBack.onExerciseClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        speedText.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // Restarts the base dismiss timer before the speed changes.
                startDismissControlViewTimer();
                toggleSpeed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        initAnimations();
    }

    private void initAnimations()
    {
        // mContext is the context held by the base player.
        bottomOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_out);
        topOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_move_out);
        bottomInAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_move_in);
        topInAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_move_in);

        bottomOutAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                topAnimating = true;
                bottomAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Both containers are hidden here even though only the bottom animation ran, and
                // both flags are cleared so that later requests can start new animations.
                mTopContainer.setVisibility(INVISIBLE);
                mBottomContainer.setVisibility(INVISIBLE);
                topAnimating = false;
                bottomAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        bottomInAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                topAnimating = true;
                bottomAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mTopContainer.setVisibility(VISIBLE);
                mBottomContainer.setVisibility(VISIBLE);

                topAnimating = false;
                bottomAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height)
    {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    protected void setViewShowState(View view, int visibility)
    {
        if (view == null)
            return;
        // Chooses by the view's id: the two bar ids get animations, and every other view changes
        // visibility at once.
        switch (view.getId())
        {
        case R.id.layout_bottom:
            // A request that arrives during an animation is dropped, not queued.
            if (bottomAnimating)
                return;
            // An animation starts only when the state really changes; for the bars, a visibility
            // other than VISIBLE or INVISIBLE, such as GONE, is ignored.
            if (visibility == VISIBLE)
            {
                if (mBottomContainer.getVisibility() != VISIBLE)
                {
                    mBottomContainer.startAnimation(bottomInAnim);
                }
            }
            else if (visibility == INVISIBLE)
            {
                if (mBottomContainer.getVisibility() != INVISIBLE)
                {
                    mBottomContainer.startAnimation(bottomOutAnim);
                }
            }
            break;

        case R.id.layout_top:
            if (topAnimating)
                return;
            if (visibility == VISIBLE)
            {
                if (mTopContainer.getVisibility() != VISIBLE)
                {
                    mTopContainer.startAnimation(topInAnim);
                }
            }
            else if (visibility == INVISIBLE)
            {
                if (mTopContainer.getVisibility() != INVISIBLE)
                {
                    mTopContainer.startAnimation(topOutAnim);
                }
            }
            break;

        default:
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void hideAllWidget()
    {
        super.hideAllWidget();
        // The download icon is hidden along with the base widgets.
        downloadIcon.setVisibility(INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow()
    {
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void changeUiToPlayingShow()
    {
        super.changeUiToPlayingShow();
    }

    @Override
    protected void changeUiToPreparingShow()
    {
        super.changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToClear()
    {
        super.changeUiToClear();
        // Also hides the download icon and the finish view.
        downloadIcon.setVisibility(INVISIBLE);
        downloadFinishView.setVisibility(INVISIBLE);
    }

    @Override
    public void onSurfaceAvailable(Surface surface)
    {
        super.onSurfaceAvailable(surface);
    }

    /**
     * These getters hand out the views themselves, so callers can change them directly.
     */
    public LinearLayout getmLLTop()
    {
        return topLayout;
    }

    public ImageView getmIvdown()
    {
        return downloadIcon;
    }

    public TextView getExecise()
    {
        return exerciseText;
    }

    /**
     * Callers update download progress through this ring; its setProgress also makes it visible.
     */
    public RoundProgressBar getmRoundProgressBar()
    {
        return downloadProgress;
    }

    public void showDownloadFinish()
    {
        // The progress ring is hidden and the finish view shown before the animation starts.
        downloadProgress.setVisibility(INVISIBLE);
        downloadFinishView.setVisibility(VISIBLE);
        int bgColor = ContextCompat.getColor(getContext(), R.color.round_download_bg_color);
        int finishColor = ContextCompat.getColor(getContext(), R.color.round_download_finish_color);
        // The names "color" and "anim" match the setColor and setAnim methods of
        // DownloadFinishView; the values go from the background color to the finish color, and
        // from 0.2 to 0.775, the range in which setAnim draws the whole check mark.
        l circleBgAnim = l.a(downloadFinishView, "color", new int[]{bgColor, finishColor});
        circleBgAnim.a_(1000);
        circleBgAnim.a(new e());
        l progressAnim = l.a(downloadFinishView, "anim", new float[]{0.2f, 0.775f});
        progressAnim.a_(800);
        d_2 animatorSet = new d_2();
        animatorSet.a(circleBgAnim).b(progressAnim);
        animatorSet.a();
        animatorSet.a(new c_2()
        {
            @Override
            public void b(a_2 animator)
            {
                // Hides the finish view 2000 ms after this callback runs, through a delayed post
                // on this view.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        downloadFinishView.setVisibility(INVISIBLE);
                    }
                },2000);

            }
        });
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.sample_video;
    }

    public GSYBaseVideoPlayer startFullscreen(Context context, String thumbUrl)
    {
        // The cast needs the fullscreen player to be a SampleControlVideo; the thumbnail is loaded
        // into that new instance, not into this one, with 0 as the placeholder.
        SampleControlVideo sampleControlVideo = (SampleControlVideo) super
                .startWindowFullscreen(context, true, true);
        sampleControlVideo.loadThumbnail(thumbUrl,0);
        return sampleControlVideo;
    }

    public void loadThumbnail(String thumbUrl,int defaultResId)
    {
        //设置视频封面
        RequestOptions options = new RequestOptions().placeholder(defaultResId);
        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle; defaultResId is the placeholder shown until the image loads.
        Glide.with(getContext().getApplicationContext()).load(thumbUrl).apply(
                options).
                into(thumbImage);
    }

    /**
     * The empty body keeps the base implementation from running here.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer
            gsyVideoPlayer)
    {
    }

    private void toggleSpeed()
    {
        // The exact float comparisons hold because speed is only ever set to these literals; the
        // label reads x0.8, x1.0 or x1.2, and setSpeedPlaying applies the new speed.
        if (speed == 0.8f)
        {
            speed = 1f;
        }
        else if (speed == 1f)
        {
            speed = 1.2f;
        }
        else if (speed == 1.2f)
        {
            speed = 0.8f;
        }
        speedText.setText("x" + speed);
        setSpeedPlaying(speed, true);
    }

    public void setDownloadShow(boolean isdown)
    {
    }

    public void setGoExerciseShow(boolean isVisible)
    {
        // Looks up the same tv_go_execise view that exerciseText holds.
        findViewById(R.id.tv_go_execise).setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setProgressEnableClick(boolean flag)
    {
        mProgressBar.setEnabled(flag);
    }
}
