// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer):
// plays a URL through the shared GSYVideoManager (android.media.MediaPlayer) onto a TextureView, with the
// controls of the layout that getLayoutId() names (looked up by GSYVideoPlayer's own ids: start,
// surface_container, thumb, layout_top, layout_bottom, progress, current, total, fullscreen, back, title,
// loading, bottom_progressbar; with no layout a plain one is built). A tap shows the controls for the
// dismiss time; the start button plays / pauses; the seek bar seeks; on the surface a horizontal drag
// seeks, a vertical drag changes volume (right half) or brightness (left half), a double tap plays /
// pauses. startWindowFullscreen opens a full-window copy of the player that takes over playback.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener,
        TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected View mLoadingProgressBar;
    protected ProgressBar mBottomProgressBar;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mIfCurrentIsFullscreen;

    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mLooping;
    protected boolean mIsTouchWiget = true;
    /**
     * These four flags are only stored and nothing in this stub reads them. In GSYVideoPlayer they
     * steer the full-screen player: rotation, landscape lock, hiding the navigation keys and
     * choosing full screen by the video's size.
     */
    protected boolean mRotateViewAuto;
    protected boolean mLockLand;
    protected boolean mHideKey = true;
    protected boolean mAutoFullWithSize;
    protected int mDismissControlTime = 2500;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected VideoAllCallBack mVideoAllCallBack;

    private Surface mSurface;
    private GSYBaseVideoPlayer mFullWindowPlayer;
    private GSYBaseVideoPlayer mSmallPlayer;
    private GestureDetector mGestureDetector;
    private float mDownX;
    private float mDownY;
    private int mDownPosition;
    private int mSeekTimePosition;
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                postDelayed(this, 500);
            }
        }
    };
    private final Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                hideAllWidget();
            }
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        } else {
            buildPlainLayout(context);
        }
        mStartButton = find("start");
        mTextureViewContainer = find("surface_container");
        mThumbImageViewLayout = find("thumb");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mProgressBar = find("progress");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mFullscreenButton = find("fullscreen");
        // The back button is looked up but never given a click listener here, so it does nothing.
        // In GSYVideoPlayer the full-screen player's back button leaves full screen.
        mBackButton = find("back");
        mTitleTextView = find("title");
        mLoadingProgressBar = find("loading");
        mBottomProgressBar = find("bottom_progressbar");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onSurfaceTouch(event);
                }
            });
        }
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private void buildPlainLayout(Context context) {
        FrameLayout surface = new FrameLayout(context);
        surface.setId(idOf(context, "surface_container"));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(idOf(context, "layout_bottom"));
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        ImageView start = new ImageView(context);
        start.setId(idOf(context, "start"));
        start.setImageResource(android.R.drawable.ic_media_play);
        bottom.addView(start);
        TextView current = new TextView(context);
        current.setId(idOf(context, "current"));
        bottom.addView(current);
        SeekBar progress = new SeekBar(context);
        progress.setId(idOf(context, "progress"));
        bottom.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView total = new TextView(context);
        total.setId(idOf(context, "total"));
        bottom.addView(total);
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(idOf(context, "fullscreen"));
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreen);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LinearLayout top = new LinearLayout(context);
        top.setId(idOf(context, "layout_top"));
        ImageView back = new ImageView(context);
        back.setId(idOf(context, "back"));
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(back);
        TextView title = new TextView(context);
        title.setId(idOf(context, "title"));
        title.setTextColor(Color.WHITE);
        top.addView(title);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    // ---------------------------------------------------------------- set-up

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        MediaPlayer player = currentPlayer();
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    // ---------------------------------------------------------------- playback

    private MediaPlayer currentPlayer() {
        GSYVideoManager manager = GSYVideoManager.instance();
        return manager.listener() == this ? manager.getMediaPlayer() : null;
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        addTextureView();
        GSYVideoManager.instance().prepare(mUrl, mLooping, this);
    }

    private void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        for (int i = mTextureViewContainer.getChildCount() - 1; i >= 0; i--) {
            if (mTextureViewContainer.getChildAt(i) instanceof TextureView) {
                mTextureViewContainer.removeViewAt(i);
            }
        }
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The manager prepared this view's video. */
    public void onPrepared() {
        MediaPlayer player = currentPlayer();
        if (player == null) {
            return;
        }
        if (mSeekOnStart > 0) {
            player.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        player.start();
        GSYVideoManager.instance().setSpeed(mSpeed);
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    /** The video played to its end. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    public void onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The manager released this view's video. */
    public void onReleased() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        MediaPlayer player = currentPlayer();
        if (player != null && mCurrentState == CURRENT_STATE_PLAYING) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        MediaPlayer player = currentPlayer();
        if (player != null && mCurrentState == CURRENT_STATE_PAUSE) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public int getDuration() {
        MediaPlayer player = currentPlayer();
        return player == null || mCurrentState == CURRENT_STATE_PREPAREING ? 0 : player.getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = currentPlayer();
        return player == null || mCurrentState == CURRENT_STATE_PREPAREING ? 0 : player.getCurrentPosition();
    }

    /** The speed for the next playback. */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /** The speed, at once if playing. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        // soundTouch is ignored here and only MediaPlayer's playback speed is changed.
        // GSYVideoPlayer passes the flag on to its player back end.
        mSpeed = speed;
        if (currentPlayer() != null) {
            GSYVideoManager.instance().setSpeed(speed);
        }
    }

    // ---------------------------------------------------------------- surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceSizeChanged(mSurface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void onSurfaceAvailable(Surface surface) {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setSurface(surface);
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    // ---------------------------------------------------------------- controls

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                clearFullscreenLayout();
            } else {
                startWindowFullscreen(getContext(), false, false);
            }
        }
    }

    private void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            default:
                break;
        }
    }

    private void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        if (shown) {
            hideAllWidget();
        } else {
            setStateAndUi(mCurrentState);
        }
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (!mIsTouchWiget) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mDownPosition = getCurrentPositionWhenPlaying();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                int threshold = (int) (30 * getResources().getDisplayMetrics().density);
                if (!mChangePosition && !mChangeVolume && !mBrightness
                        && (Math.abs(deltaX) > threshold || Math.abs(deltaY) > threshold)) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY);
                break;
            case MotionEvent.ACTION_UP:
                MediaPlayer player = currentPlayer();
                if (mChangePosition && player != null) {
                    player.seekTo(mSeekTimePosition);
                }
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Decides what a drag on the surface changes: horizontal seeks, vertical sets volume or brightness. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = currentPlayer() != null && getDuration() > 0;
        } else if (mDownX < getWidth() * 0.5f) {
            mBrightness = true;
        } else {
            mChangeVolume = true;
        }
    }

    /**
     * No dialog is shown while dragging in this stub. A seek only updates the current-time text,
     * and volume and brightness change silently. GSYVideoPlayer shows its progress, volume and
     * brightness dialogs during these drags.
     */
    private void touchSurfaceMove(float deltaX, float deltaY) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        if (mChangePosition) {
            int duration = getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, (int) (mDownPosition + deltaX * duration / width)));
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(formatTime(mSeekTimePosition));
            }
        } else if (mChangeVolume) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) (-deltaY * 3 * max / height);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
            mDownY += deltaY;
        } else if (mBrightness) {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                float current = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
                params.screenBrightness = Math.max(0.01f, Math.min(1f, current - deltaY * 3 / height));
                activity.getWindow().setAttributes(params);
            }
            mDownY += deltaY;
        }
    }

    /** A double tap plays or pauses. */
    protected void touchDoubleUp() {
        clickStartIcon();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(formatTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(mDismissTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MediaPlayer player = currentPlayer();
        if (player != null && getDuration() > 0) {
            player.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        startDismissControlViewTimer();
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !mProgressBar.isPressed()) {
            mProgressBar.setProgress(percent);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(percent);
        }
        if (mCurrentTimeTextView != null && !mChangePosition) {
            mCurrentTimeTextView.setText(formatTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(formatTime(duration));
        }
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- state and widgets

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                post(mProgressTask);
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                post(mProgressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                updateProgress();
                break;
            default:
                changeUiToError();
                break;
        }
    }

    /** Hides the controls after the dismiss time unless touched again. */
    protected void startDismissControlViewTimer() {
        removeCallbacks(mDismissTask);
        postDelayed(mDismissTask, mDismissControlTime);
    }

    /** Shows or hides one of the player's widgets (null-safe). */
    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showWidgets(boolean controls, boolean start, boolean loading, boolean thumb) {
        setViewShowState(mTopContainer, controls ? VISIBLE : INVISIBLE);
        setViewShowState(mBottomContainer, controls ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, start ? VISIBLE : INVISIBLE);
        setViewShowState(mLoadingProgressBar, loading ? VISIBLE : INVISIBLE);
        setViewShowState(mThumbImageViewLayout, thumb ? VISIBLE : INVISIBLE);
        setViewShowState(mBottomProgressBar, controls ? INVISIBLE : VISIBLE);
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void changeUiToNormal() {
        showWidgets(true, true, false, true);
    }

    protected void changeUiToPreparingShow() {
        showWidgets(true, false, true, true);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(true, true, false, false);
    }

    protected void changeUiToPauseShow() {
        showWidgets(true, true, false, false);
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(true, false, true, false);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(true, true, false, true);
    }

    protected void changeUiToError() {
        showWidgets(true, true, false, false);
    }

    /** Hides every widget. */
    protected void changeUiToClear() {
        showWidgets(false, false, false, false);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    // ---------------------------------------------------------------- full screen

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Opens a full-window player of this class over the activity's content; it plays the same video,
     * taking over the shared media player, and is given by getFullWindowPlayer().
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, and the screen is neither turned nor animated.
        // GSYVideoPlayer hides the action bar and status bar as these flags ask when it opens full
        // screen.
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException("no (Context, Boolean) constructor in " + getClass().getName(), e);
        }
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mCache = mCache;
        full.mLooping = mLooping;
        full.mSpeed = mSpeed;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mDismissControlTime = mDismissControlTime;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mSmallPlayer = this;
        if (full.mTitleTextView != null) {
            full.mTitleTextView.setText(mTitle);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullWindowPlayer = full;
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setListener(full);
            full.addTextureView();
            full.setStateAndUi(mCurrentState);
            changeUiToClear();
        }
        return full;
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return (GSYVideoPlayer) mFullWindowPlayer;
    }

    /** Closes this full-window player, handing playback back to the player it came from. */
    protected void clearFullscreenLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mSmallPlayer != null) {
            mSmallPlayer.mFullWindowPlayer = null;
            if (GSYVideoManager.instance().listener() == this) {
                GSYVideoManager.instance().setListener(mSmallPlayer);
                mSmallPlayer.addTextureView();
                mSmallPlayer.setStateAndUi(mCurrentState);
            }
        }
        resolveNormalVideoShow(null, parent, (GSYVideoPlayer) mSmallPlayer);
    }

    /** Hook: the normal (small) player is shown again after full screen. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
    }
}
