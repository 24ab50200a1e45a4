// Stand-in for JieCaoVideoPlayer's JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), with the additions the
// program's build of it has (OnMediaPlayerStatusChangedListener): a video view that plays one URL through
// the shared JCMediaManager (android.media.MediaPlayer) onto a TextureView. Its controls are made in code:
// a start / pause button, a bar with the time, a seek bar and the duration, a loading spinner. It
// continues a video where it was left (JCUtils), and tells its listener when playback starts, pauses,
// resumes, completes, and where it goes on from or the user seeks to (ms). States: 0 normal, 1 preparing,
// 2 playing, 3 buffering, 5 paused, 6 completed, 7 error.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Plays one URL through JCMediaManager in a normal window only. JieCaoVideoPlayer also has
 * full-screen and tiny windows, user-action events and a Wi-Fi prompt before the first play.
 * JCMediaManager reports no buffering, so state 3 comes only from a caller of
 * setUiWitStateAndScreen.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /** What the program hears from a player. */
    public interface OnMediaPlayerStatusChangedListener {
        void onMediaStart();

        void onMediaPause();

        void onMediaResume();

        void onMediaComplete();

        void onMediaProgressChanged(int progressInMs);
    }

    public int currentState = CURRENT_STATE_NORMAL;
    public int seekToInAdvance;
    public String url;
    public Object[] objects;

    public ImageView startButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup bottomContainer;
    public ProgressBar loadingProgressBar;

    private TextureView textureView;
    private SurfaceTexture savedSurfaceTexture;
    private Surface surface;
    private OnMediaPlayerStatusChangedListener statusListener;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            onProgressTick();
            if (currentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 300);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addCovers(context);
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        currentTimeTextView = timeText(context);
        bar.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        bar.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = timeText(context);
        bar.addView(totalTimeTextView);
        bottomContainer = bar;
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /** Hook for views shown over the video (the thumbnail of JCVideoPlayerStandard). */
    protected void addCovers(Context context) {
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, 0, padding, 0);
        text.setText("00:00");
        return text;
    }

    public void setOnMediaPlayerStatusChangedListener(OnMediaPlayerStatusChangedListener listener) {
        statusListener = listener;
    }

    /** Sets the video (objects[0], if any, is its title); the player goes back to normal. */
    public void setUp(String url, int screen, Object... objects) {
        // The screen argument is ignored, and setting the same URL again resets the player,
        // releasing its video if it is playing. JieCaoVideoPlayer keeps screen for its window
        // layout and returns at once when the URL is unchanged.
        if (this == JCVideoPlayerManager.getCurrentJcvd()) {
            releaseAllVideos();
        }
        this.url = url;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /** Prepares and plays the video, continuing where it was left. */
    public void startVideo() {
        if (url == null) {
            return;
        }
        JCVideoPlayer previous = JCVideoPlayerManager.getCurrentJcvd();
        if (previous != null && previous != this) {
            previous.saveProgress();
            previous.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        // JieCaoVideoPlayer's startVideo also requests audio focus and keeps the screen on;
        // neither happens here.
        JCVideoPlayerManager.setCurrentJcvd(this);
        addTextureView();
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        JCMediaManager.instance().prepare(url, surface);
    }

    private void addTextureView() {
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
        }
        if (savedSurfaceTexture != null) {
            savedSurfaceTexture.release();
            savedSurfaceTexture = null;
            surface = null;
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    void onPrepared() {
        if (JCMediaManager.instance().mediaPlayer == null) {
            return;
        }
        int position = seekToInAdvance != 0 ? seekToInAdvance : JCUtils.getSavedProgress(getContext(), url);
        seekToInAdvance = 0;
        if (position > 0) {
            JCMediaManager.instance().mediaPlayer.seekTo(position);
        }
        JCMediaManager.instance().mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        if (statusListener != null) {
            statusListener.onMediaStart();
            if (position > 0) {
                statusListener.onMediaProgressChanged(position);
            }
        }
    }

    void onAutoCompletion() {
        JCUtils.clearSavedProgress(getContext(), url);
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        if (statusListener != null) {
            statusListener.onMediaComplete();
        }
    }

    void onError() {
        // Every error is shown as state 7 and the shared player is kept. JieCaoVideoPlayer instead
        // skips some error codes and releases the media player when this is the current player.
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    /** Called every 300 ms while playing. */
    protected void onProgressTick() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        if (!progressBar.isPressed()) {
            progressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        }
        currentTimeTextView.setText(formatTime(position));
        totalTimeTextView.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public int getDuration() {
        if (this != JCVideoPlayerManager.getCurrentJcvd() || JCMediaManager.instance().mediaPlayer == null
                || currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_NORMAL) {
            return 0;
        }
        // An IllegalStateException from the media player reaches the caller here, as it does in
        // getCurrentPositionWhenPlaying. JieCaoVideoPlayer catches it in both and returns 0.
        return JCMediaManager.instance().mediaPlayer.getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        if (this != JCVideoPlayerManager.getCurrentJcvd() || JCMediaManager.instance().mediaPlayer == null
                || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return 0;
        }
        return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
    }

    void saveProgress() {
        int position = getCurrentPositionWhenPlaying();
        if (position > 0 && url != null) {
            JCUtils.saveProgress(getContext(), url, position);
        }
    }

    /** Shows the given state (without touching the media player). */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        removeCallbacks(progressTask);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                ? INVISIBLE : VISIBLE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                ? VISIBLE : GONE);
        if (state == CURRENT_STATE_PLAYING) {
            post(progressTask);
        }
        onStateShown(state);
    }

    /** Hook for subclasses' views after a state is shown. */
    protected void onStateShown(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            switch (currentState) {
                case CURRENT_STATE_NORMAL:
                case CURRENT_STATE_ERROR:
                case CURRENT_STATE_AUTO_COMPLETE:
                    startVideo();
                    break;
                case CURRENT_STATE_PLAYING:
                    pause();
                    break;
                case CURRENT_STATE_PAUSE:
                    resume();
                    break;
                default:
                    break;
            }
        }
    }

    void pause() {
        JCMediaManager.instance().mediaPlayer.pause();
        saveProgress();
        setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        if (statusListener != null) {
            statusListener.onMediaPause();
        }
    }

    void resume() {
        JCMediaManager.instance().mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        if (statusListener != null) {
            statusListener.onMediaResume();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeTextView.setText(formatTime(progress * getDuration() / 100));
        }
    }

    /**
     * Does nothing here. JieCaoVideoPlayer stops its progress timer and keeps every parent from
     * intercepting touches during a drag. Here the tick goes on but leaves the bar alone while it
     * is pressed.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        int time = seekBar.getProgress() * getDuration() / 100;
        JCMediaManager.instance().mediaPlayer.seekTo(time);
        if (statusListener != null) {
            statusListener.onMediaProgressChanged(time);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = texture;
            surface = new Surface(texture);
            if (this == JCVideoPlayerManager.getCurrentJcvd()) {
                JCMediaManager.instance().setSurface(surface);
            }
        } else {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** Stops this player's video if it is the one playing. */
    public void release() {
        if (this == JCVideoPlayerManager.getCurrentJcvd()) {
            releaseAllVideos();
        }
    }

    /** Back handling: no full-screen or tiny window is open here, so nothing is consumed. */
    public static boolean backPress() {
        return false;
    }

    /** Stops the video that is playing (keeping its position) and puts its player back to normal. */
    public static void releaseAllVideos() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        if (current != null) {
            current.saveProgress();
            current.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
            JCVideoPlayerManager.setCurrentJcvd(null);
        }
        JCMediaManager.instance().release();
    }
}
