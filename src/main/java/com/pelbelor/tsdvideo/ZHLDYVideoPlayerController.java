/*
 * Overlay controller for the inherited player: it inflates a time and seek layout, follows
 * play-state changes by toggling the play button, the progress timer and the seek bar, and turns
 * touches into playback actions. A horizontal drag scrubs the position, a confirmed single tap
 * toggles play and pause, and a double tap draws a floating heart and calls a listener. The drag
 * fields (seeking, downX, seekStartPosition, seekTarget) carry state from one touch event to the
 * next within a gesture. When intercept is set, drags cannot pass maxFreeTime. The constructor
 * builds the gesture detector and inflates the views before it registers itself as touch listener,
 * so onTouch never runs against null views.
 */
package com.pelbelor.tsdvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.tsdvideo.util.ActivityUtils;

import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class ZHLDYVideoPlayerController extends ZHLVideoPlayerController implements View.OnClickListener, View.OnTouchListener {

    LinearLayout timeLayout;
    TextView currentTimeView;
    TextView durationView;
    ProgressBar loadingProgress;


    private boolean seeking;
    private float downX;
    /**
     * Horizontal travel in pixels from the down point that a finger must cover before a drag
     * counts as a seek; shorter moves are left to the gesture detector.
     */
    private static final int seekThreshold = 80;
    /**
     * Player position when the seek began; every later move is measured from it, not from the
     * previous move, so small rounding errors do not add up.
     */
    private int seekStartPosition;
    private int seekTarget;

    private SeekBar seekBar;
    private ImageButton backButton;
    private ImageView playButton;
    private View fullScreenButton;
    private ImageView pauseButton;

    private Drawable heartDrawable;

    private GestureDetector gestureDetector;
    private boolean doubleTapped;
    private boolean intercept;
    /**
     * Upper limit on the seek target, in the same units as the player position; it is applied only
     * while intercept is true.
     */
    private int maxFreeTime;

    private Context context;

    public ZHLDYVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.gestureDetector = new GestureDetector(context, new TouchGestureListener());
        this.context = context;
        initViews();
        setOnTouchListener(this);
    }

    public ZHLDYVideoPlayerController(Context context) {
        this(context, null);
    }

    public ZHLDYVideoPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // The layout is attached directly to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.tsd_video_time_controller, this, true);

        timeLayout = (LinearLayout) findViewById(R.id.view_time);
        currentTimeView = (TextView) findViewById(R.id.video_play_tv_current);
        durationView = (TextView) findViewById(R.id.video_play_tv_duration);
        seekBar = (SeekBar) findViewById(R.id.tsd_seek_bar);
        playButton = (ImageView) findViewById(R.id.btn_play);
        pauseButton = (ImageView) findViewById(R.id.btn_pause);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        backButton = (ImageButton) findViewById(R.id.tsd_view_btn_close);
        fullScreenButton = findViewById(R.id.tsd_full_screen);

        // Disabling the seek bar makes it ignore user input; its progress is only ever set from
        // code, either from playback progress or from a horizontal drag.
        seekBar.setEnabled(false);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The whole controller is also a click target; its id matches no branch in onClick, so
        // such a click is only tracked.
        setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        setClipChildren(false);
    }

    @Override
    public void setLength(long length) {

    }

    @Override
    protected void notifyPlayState(int playState) {
        super.notifyPlayState(playState);
        switch (playState) {
            case ZHLVideoPlayer.STATE_ERROR:
                stopProgressTimer();
                break;
            case ZHLVideoPlayer.STATE_PREPARED:
                hidePlayButton();
                // The bar's max is set to the duration, so later setProgress calls can pass player
                // positions directly.
                seekBar.setMax(player.getDuration());
                break;
            case ZHLVideoPlayer.STATE_PLAYING:
                startProgressTimer();
                hidePlayButton();
                break;
            case ZHLVideoPlayer.STATE_PAUSED:
                showPlayButton();
                stopProgressTimer();
                break;
            case ZHLVideoPlayer.STATE_COMPLETED:
                showPlayButton();
                // Fills the bar to its max when completed.
                seekBar.setProgress(seekBar.getMax());
                stopProgressTimer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        // Each update copies the current position into the bar and then sends it to the listener,
        // if one is set.
        seekBar.setProgress(player.getCurrentPosition());
        if (progressListener != null) {
            progressListener.onProgress(player.getCurrentPosition());
        }
    }

    @Override
    protected void setupControls() {

    }

    private void showPlayButton() {
        if (playButton.getVisibility() != VISIBLE) {
            playButton.setVisibility(VISIBLE);
        }
    }

    private void hidePlayButton() {
        if (playButton.getVisibility() != GONE) {
            playButton.setVisibility(GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.btn_play) {
            startPlayback();
        } else if (view.getId() == R.id.tsd_view_btn_close) {
            player.notifyExitFullscreen();
        } else if (view.getId() == R.id.tsd_full_screen) {
            player.notifyEnterFullscreen();
        }
        // The tracking call runs for every click, including ones that match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        // No touch handling at all happens in state 0, so neither drags nor taps (both fed by this
        // method) work before the first start.
        if (player.getState() != 0) {
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.seeking = false;
                    this.downX = x;
                    // 继续执行 ACTION_MOVE 的逻辑
                case MotionEvent.ACTION_MOVE:
                    // On ACTION_DOWN this falls through with dx equal to 0, so only the reset
                    // above takes effect.
                    float dx = x - this.downX;
                    Log.d("mVideoPlayer", dx + "");
                    float absDx = Math.abs(dx);
                    // Crossing the threshold starts a seek once per gesture: the start position is
                    // recorded and playback pauses while the finger moves.
                    if (!this.seeking && absDx >= (float) seekThreshold) {
                        this.seeking = true;
                        this.seekStartPosition = player.getCurrentPosition();
                        player.pause();
                        this.onSeekStart();
                    }

                    if (this.seeking) {
                        int duration = player.getDuration();
                        // One full view width of travel maps to the whole duration. For example,
                        // with a start of 10000, a duration of 60000, a width of 1080 and dx of
                        // 540, the target is 10000 + 60000 * 540 / 1080 = 40000.
                        this.seekTarget = (int) ((float) this.seekStartPosition + (float) duration * dx / (float) this.getWidth());
                        // The target is clamped to the range 0 to duration, so a drag past either
                        // edge stops at the start or the end.
                        this.seekTarget = Math.max(0, Math.min(duration, this.seekTarget));
                        // With intercept on and maxFreeTime at 30000, the 40000 target above
                        // becomes 30000.
                        if (intercept && seekTarget >= maxFreeTime) {
                            this.seekTarget = maxFreeTime;
                        }
                        this.updateSeekProgress(duration, this.seekTarget);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // seeking is not cleared here; the next ACTION_DOWN resets it.
                    if (this.seeking) {
                        hideTimeLayout();
                        this.onSeekEnd();
                        // A seek pauses the player when it starts, so this branch is the usual
                        // one; the else branch covers a state change during the drag.
                        if (player.getState() == ZHLVideoPlayer.STATE_PAUSED) {
                            // 暂停状态下，松手后先恢复播放再跳转
                            player.start();
                            player.startAt(seekTarget);
                        } else {
                            player.seekTo(seekTarget);
                        }
                        // This case has no break, but it only falls into the empty default.
                        result = true;
                    }

                default:
                    break;
            }

            // The || short-circuits, so when a seek ends the release is not passed to the gesture
            // detector and is not counted as a tap.
            result = result || this.gestureDetector.onTouchEvent(event);
        }

        return result;
    }

    private void onSeekStart() {
    }

    private void onSeekEnd() {

    }

    /**
     * Shows the time layout, if hidden, and writes both labels and the bar from the given values.
     * hideTimeLayout hides it again when the drag ends.
     */
    private void updateSeekProgress(int duration, int currentPos) {
        if (timeLayout.getVisibility() != VISIBLE) {
            timeLayout.setVisibility(VISIBLE);
        }

        currentTimeView.setText(formatTime(currentPos));
        durationView.setText(formatTime(duration));
        seekBar.setProgress(currentPos);
    }

    /**
     * Unlike pausePlayer, this also updates the buttons, hiding pause and showing play.
     */
    public void pausePlayback() {
        player.pause();
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    public void startPlayback() {
        playButton.setVisibility(GONE);
        // State 0 needs start; any other state is handed to resume.
        if (player.getState() == 0) {
            player.start();
        } else {
            player.resume();
        }
    }

    public void pausePlayer() {
        player.pause();
    }

    private void hideTimeLayout() {
        if (timeLayout.getVisibility() != GONE) {
            timeLayout.setVisibility(GONE);
        }
    }

    private void togglePlayPause() {
        // Playing pauses. Any other state starts playback.
        if (player.getState() == ZHLVideoPlayer.STATE_PLAYING) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Converts milliseconds to "mm:ss", or to "h:mm:ss" once an hour is reached. For example,
     * 65000 gives "01:05" and 3725000 gives 3725 s, that is 1 h 2 min 5 s, shown as "1:02:05".
     * Zero, negative values and values of 24 hours or more all give "00:00".
     */
    public String formatTime(int time) {
        StringBuilder stringBuilder;
        Formatter formatter;
        String timeStr = "00:00";
        if (time > 0 && time < 24 * 60 * 60 * 1000) {

            time = time / 1000;
            int second = time % 60;
            int minute = time / 60 % 60;
            int hour = time / 3600;

            stringBuilder = new StringBuilder();
            formatter = new Formatter(stringBuilder, Locale.getDefault());
            if (hour > 0) {
                timeStr = formatter.format("%d:%02d:%02d", hour, minute, second).toString();
            } else {
                timeStr = formatter.format("%02d:%02d", minute, second).toString();
            }

        }
        return timeStr;
    }


    //双击位置显示爱心动画
    private void showHeartAnimation(float touchX, float touchY) {
        // The same cached drawable is set on every heart view.
        final Drawable drawable = getHeart();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        FrameLayout.LayoutParams param;
        param = new FrameLayout.LayoutParams(width, height);

        //手指控制显示区间，左右和上方为图片预留位置
        if (touchX < width * 0.6) {
            touchX = width * 0.6f;
        } else if (touchX > getScreenWidth() - width * 0.6) {
            touchX = getScreenWidth() - width * 0.6f;
        }

        // The vertical point is raised so that the image, which sits above the finger, keeps some
        // room below the top edge.
        if (touchY < height * 1.2f) {
            touchY = height * 1.2f;
        }
        param.leftMargin = (int) (touchX - drawable.getIntrinsicWidth() / 2);
        // The top margin puts the bottom of the image at the touch point.
        param.topMargin = (int) (touchY - drawable.getIntrinsicHeight());

        final ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        // postRotate without a pivot turns the image about its top-left corner.
        matrix.postRotate(getRandomRotate());//设置图片旋转，-10 到 10度间
        iv.setImageMatrix(matrix);

        iv.setImageDrawable(drawable);
        iv.setLayoutParams(param);
        addView(iv);

        // Both sets are built up front. When the 100 ms pop ends, the 500 ms fade starts, and when
        // the fade ends the view is removed, so no hearts remain as children.
        final AnimatorSet scaleAnim = createScaleAnimation(iv);
        final AnimatorSet alphaAnim = createFadeAnimation(iv);


        scaleAnim.start();

        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alphaAnim.start();
            }
        });

        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(iv);
            }
        });
    }

    /**
     * The drawable is loaded on first use and kept for the life of the controller.
     */
    private Drawable getHeart() {
        if (heartDrawable == null) {
            heartDrawable = context.getResources().getDrawable(R.drawable.tsd_img_heart);
        }

        return heartDrawable;
    }

    //爱心随机显示旋转 -10~10
    private float getRandomRotate() {
        // nextInt(20) returns 0 to 19, so the result is a whole number of degrees from -10 to 9.
        return new Random().nextInt(20) - 10;
    }

    private AnimatorSet createScaleAnimation(View view) {
        // The heart starts 20% larger and shrinks to normal size.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.setDuration(100);
        return set;

    }

    private AnimatorSet createFadeAnimation(View view) {


        // The heart fades to 10% opacity while it rises 150 pixels.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -150);
        AnimatorSet set = new AnimatorSet();

        set.playTogether(alphaAnim, translationYAnim);
        set.setDuration(500);

        return set;
    }

    private int getScreenWidth() {
        // The width is read on each call so that it follows rotation.
        if (context != null) {

            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    private int getScreenHeight() {
        // Unlike the width, the height is cached after the first nonzero read.
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    private int screenWidth;
    private int screenHeight;

    /**
     * Turns on the maxFreeTime cap in onTouch; set maxFreeTime as well, or the cap stops drags at
     * its current value.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    /**
     * Receives the player position on each progress update.
     */
    public interface ProgressListener {
        void onProgress(int currentPos);
    }

    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }

    private DoubleClickListener doubleClickListener;

    private boolean doubleClickEnabled = true;

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * When false, double taps neither draw a heart nor reach the listener.
     */
    public void setDoubleClicked(boolean doubleClick) {
        doubleClickEnabled = doubleClick;
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean result = true;
            if (doubleClickEnabled) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showHeartAnimation(event.getX(), event.getY());
                }
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                doubleTapped = true;
            } else {
                // When disabled, this falls back to the base listener, which does not consume the
                // event.
                result = super.onDoubleTap(event);
            }

            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The detector fires this only after the double-tap window has passed, so a double tap
            // never toggles playback as well.
            togglePlayPause();
            return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    protected void onScreenModeChange(int screenMode) {
        // Full screen mode shows the back button, lifts the seek bar to 32dp, and hides the
        // full-screen button. Every other mode reverses all three, using a 55dp margin.
        if (screenMode == TsdVideoPlayView.MODE_FULLSCREEN) {
            if (backButton.getVisibility() != VISIBLE) {
                backButton.setVisibility(VISIBLE);
            }

            // The cast assumes the seek bar's parent is a RelativeLayout; any other parent throws
            // a ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.bottomMargin = ActivityUtils.dp2px(context, 32f);
            seekBar.setLayoutParams(layoutParams);
            if (fullScreenButton.getVisibility() != GONE) {
                fullScreenButton.setVisibility(GONE);
            }
        } else {
            if (backButton.getVisibility() != GONE) {
                backButton.setVisibility(GONE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.bottomMargin = ActivityUtils.dp2px(context, 55f);
            seekBar.setLayoutParams(layoutParams);
            if (fullScreenButton.getVisibility() != VISIBLE) {
                fullScreenButton.setVisibility(VISIBLE);
            }
        }
    }

    public ImageButton getBackView() {
        return backButton;
    }

    /**
     * This shows the button whatever the mode; the next non-fullscreen mode change keeps it
     * visible, but a fullscreen one hides it again.
     */
    public void showFullScreenButton() {
        fullScreenButton.setVisibility(VISIBLE);
    }

}
