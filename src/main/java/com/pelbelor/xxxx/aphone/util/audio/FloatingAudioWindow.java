/*
 * Shows one book-audio "ball" as a small overlay window on the current activity, with a round
 * cover picture, book name, title, a progress arc that doubles as the play/pause button, and close
 * and list buttons. show(activity, data) builds and attaches the view only when none is attached,
 * then refreshes its contents and play state on every call. hide() detaches the view and clears
 * windowManager and windowView, so the next show rebuilds it. makeInvisible, fadeOut, fadeIn and
 * showImmediately only change the visibility of the attached view, tracked by isHidden. Taps go to
 * the single AudioWindowListener, and isPlaying drives the icon, arc style, cover rotation and
 * mask together.
 */
package com.pelbelor.xxxx.aphone.util.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.event.AudioBallEvent;
import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * One instance listens for taps on four views: the progress arc, the content row, the close icon
 * and the list icon.
 */
public class FloatingAudioWindow implements View.OnClickListener
{
    /**
     * 教材音频球相关交互回调接口设置
     */
    public interface AudioWindowListener
    {
        void onPause();

        void onPlay();

        void onClose();

        void onContentClick();

        void onListClick();
    }


    /**
     * windowManager and windowView are set and cleared together, and every method that touches the
     * view first checks that both are non-null, which means the view is attached.
     */
    private WindowManager windowManager;
    private RelativeLayout windowView;
    private WindowManager.LayoutParams layoutParams;
    private ImageView closeView, listView, pictureView;
    private TextView nameView;
    public TextView titleView;
    public View maskView;
    private LinearLayout contentLayout;
    private ProgressArc progressArc;
    /**
     * Flipped by arc taps and by onPlaybackPaused/onPlaybackStarted; startRotation does nothing
     * while it is false.
     */
    private boolean isPlaying = false;
    private int playIconRes = R.drawable.audio_window_play_icon;
    /**
     * Divisor in updateProgress; it is replaced only when show gets non-null data, so a show with
     * null data keeps the previous value.
     */
    private int totalDuration;
    /**
     * A caller may set this before the first show; only a value of zero or below is replaced by
     * the measured screen height.
     */
    public int screenHeight;
    /**
     * Set by makeInvisible and fadeOut, cleared by showImmediately and fadeIn; fadeOut acts only
     * when it is false and fadeIn only when it is true, so repeated calls do not restart an
     * animation.
     */
    private boolean isHidden = false;
    private Animation rotateAnimation;
    private FloatingAudioWindow.AudioWindowListener listener;
    /**
     * Kept from the last show so that fadeIn/fadeOut can read its resumed flag and show() can
     * rebuild the ball.
     */
    private FragmentActivity activity;
    /** The data of the ball last shown, for {@link #show()}; cleared by {@link #dismiss()}. */
    private AudioBallEntity lastData;

    /**
     * Holder idiom: class initialisation creates the single instance once, on the first
     * getInstance call.
     */
    private static class InstanceHolder
    {
        @SuppressLint("StaticFieldLeak")
        private static final FloatingAudioWindow INSTANCE = new FloatingAudioWindow();
    }

    public static FloatingAudioWindow getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private FloatingAudioWindow()
    {

    }

    /** Same as setListener2. */
    public void setWindowListener(AudioWindowListener listener)
    {
        setListener2(listener);
    }

    /**
     * Holds one listener; a new call replaces the previous one, and each call site checks for null
     * before using it.
     */
    public void setListener2(AudioWindowListener listener)
    {
        this.listener = listener;
    }

    public void postAudioBallEvent(AudioBallEntity bookMeInfo)
    {
        // Only posts the data on the default EventBus; the window itself is not touched here.
        EventBus.getDefault().post(new AudioBallEvent(bookMeInfo));
    }

    @SuppressLint("CheckResult")
    public void show(FragmentActivity activity, AudioBallEntity bookdata)
    {
        if (activity == null)
        {
            return;
        }
        try
        {
            // Saved before anything is built, so show() can replay this data even if building the
            // window fails below.
            this.activity = activity;
            lastData = bookdata;
            Context mContext = OwnApplicationLike.getInstance();
                // A new animation is loaded on each call, replacing the one startRotation uses.
                rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.audio_ball_rotate);
                // The window is built only when nothing is attached; later calls reuse the
                // attached view and only refresh what it shows.
                if (windowManager == null && windowView == null)
                {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    // 236 x 50 dp, translucent; the x and y set below place it from the top-left
                    // corner.
                    layoutParams = new WindowManager.LayoutParams(
                            AppUtils.dip2px(mContext, 236),
                            AppUtils.dip2px(mContext, 50),
                            0,
                            0,
                            PixelFormat.TRANSPARENT);
                    // The ball does not take key focus, so key input stays with the activity
                    // underneath.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    layoutParams.x = 0;
                    if (screenHeight <= 0)
                    {
                        screenHeight = AppUtils.getScreenHeight(mContext);
                    }
                    // 120 dp above the screen bottom; for example a 1920 px screen at density 3
                    // puts y at 1920 - 360 = 1560.
                    layoutParams.y = screenHeight - AppUtils.dip2px(mContext, 120);
                    // Inflated with no parent, so its size and position come only from
                    // layoutParams passed to addView.
                    windowView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.audio_play_window, null);
                    contentLayout = (LinearLayout) windowView.findViewById(R.id.ll_content);
                    pictureView = (ImageView) windowView.findViewById(R.id.iv_picture);
                    progressArc = (ProgressArc) windowView.findViewById(R.id.pb_media_progress);
                    closeView = (ImageView) windowView.findViewById(R.id.iv_close);
                    listView = (ImageView) windowView.findViewById(R.id.iv_list);
                    nameView = (TextView) windowView.findViewById(R.id.tv_name);
                    titleView = (TextView) windowView.findViewById(R.id.tv_title);
                    maskView = windowView.findViewById(R.id.mask);
                    progressArc.setOnClickListener(this);
                    contentLayout.setOnClickListener(this);
                    closeView.setOnClickListener(this);
                    listView.setOnClickListener(this);
                    try
                    {
                        windowManager.addView(windowView, layoutParams);
                    }
                    catch (RuntimeException e)
                    {
                        // Clearing both fields lets the next show try to build again instead of
                        // treating the failed view as attached; the rethrow ends in the outer
                        // catch, which only prints it.
                        windowManager = null;
                        windowView = null;
                        throw e;
                    }
                }

                RequestOptions options = RequestOptions.circleCropTransform();
                // Without a cover URL the user_head drawable is shown instead, with the same
                // circle crop.
                if (bookdata != null && !TextUtils.isEmpty(bookdata.bookImgUrl))
                {
                    Glide.with(OwnApplicationLike.getOauthApplicationContext()).load(bookdata.bookImgUrl).apply(options).into(pictureView);
                } else
                {
                    Glide.with(OwnApplicationLike.getOauthApplicationContext()).load(R.drawable.user_head).apply(options).into(pictureView);
                }
                if (maskView != null)
                {
                    // Each show hides the mask that a pause puts over the picture.
                    maskView.setVisibility(View.GONE);
                }
                if (bookdata != null && !TextUtils.isEmpty(bookdata.bookName))
                {
                    nameView.setText(bookdata.bookName);
                } else
                {
                    nameView.setText("");
                }
            if (bookdata != null && !TextUtils.isEmpty(bookdata.bookTitle))
            {
                titleView.setText(bookdata.bookTitle);
            } else
            {
                titleView.setText("");
            }
            if (bookdata != null)
            {
                totalDuration = bookdata.totalDuring;
            }
            // The arc is set to style -1 while it is configured, then to 1 for the paused look or
            // 0 for the playing look, the same pairs used by the pause and play paths below.
            progressArc.setStyle(-1);
            progressArc.setProgressColor(mContext.getResources().getColor(R.color.white));
            progressArc.setIntervalDP(0);
            progressArc.setLineWidthDP(3);
            // Null data, or data not marked isOpenWithPlaying, opens the ball paused with the play
            // icon.
            if (bookdata == null || !bookdata.isOpenWithPlaying)
            {
                isPlaying = false;
                progressArc.setForegroundResourceWithZero(playIconRes);
                progressArc.setStyle(1);
                stopRotation();
            } else
            {
                isPlaying = true;
                progressArc.setForegroundResourceWithZero(0);
                progressArc.setStyle(0);
                startRotation();
            }
            // Also undoes an earlier fade or makeInvisible by clearing isHidden and restoring
            // alpha to 1.
            showImmediately();
        }
        catch (Exception e)
        {
            // Any failure is printed and swallowed, so show never throws to its caller.
            e.printStackTrace();
        }
    }

    /**
     * Detaches at once and clears both references, but keeps lastData and activity so show() can
     * rebuild later; dismiss clears the data as well.
     */
    public void hide()
    {
        if (windowManager != null && windowView != null)
        {
            stopRotation();
            windowManager.removeViewImmediate(windowView);
            windowManager = null;
            windowView = null;
        }
    }

    /**
     * Hides without animation and without detaching, so showImmediately or fadeIn can bring the
     * same view back.
     */
    public void makeInvisible()
    {
        if (windowManager != null && windowView != null)
        {
            isHidden = true;
            windowView.setVisibility(View.INVISIBLE);
        }
    }

    public void fadeOut()
    {
        try
        {
            // Runs only while attached, not already hidden and the activity reports resumed; the
            // activity is read as a FrameHomeActivity.
            if (windowManager != null && windowView != null && !isHidden && activity != null && (((FrameHomeActivity) activity).resumed))
            {
                // isHidden is set before the 300 ms animation, so a second fadeOut during it is
                // ignored; the view becomes INVISIBLE only when the animation ends.
                isHidden = true;
                ViewCompat.animate(windowView).alpha(0.0F).setDuration(300).setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {

                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showImmediately()
    {
        if (windowManager != null && windowView != null)
        {
            isHidden = false;
            windowView.setAlpha(1);
            windowView.setVisibility(View.VISIBLE);
        }
    }

    public void fadeIn()
    {
        // Makes the view visible at alpha 0 first, so the 300 ms animation to 1 starts from fully
        // transparent.
        if (windowManager != null && windowView != null && isHidden && activity != null && (((FrameHomeActivity) activity).resumed))
        {
            isHidden = false;
            windowView.setVisibility(View.VISIBLE);
            windowView.setAlpha(0);
            ViewCompat.animate(windowView).alpha(1.0F).setDuration(300).setListener(new ViewPropertyAnimatorListener()
            {
                @Override
                public void onAnimationStart(View view)
                {

                }

                @Override
                public void onAnimationEnd(View view)
                {

                }

                @Override
                public void onAnimationCancel(View view)
                {

                }
            });
        }
    }

    /**
     * The arc gets the fraction progress / totalDuration, both in the units of totalDuring;
     * progress 30 of 120 gives 0.25.
     */
    public void updateProgress(int progress)
    {
        if (windowManager != null && windowView != null && progressArc != null)
        {
            progressArc.setProgress(progress * 1.0f / totalDuration, true);
        }
    }

    public void dismiss()
    {
        // With lastData cleared, a later show() finds no data and falls back to showImmediately,
        // which does nothing without a view.
        lastData = null;
        hide();
    }

    /**
     * Shows the ball again after {@link #hide()} (for example when a page scrolls back up), with
     * the data it last showed; a ball never shown or dismissed stays away.
     */
    public void show()
    {
        // Rebuilds only when no view is attached and both an activity and data are remembered; an
        // attached view is just made visible.
        if (windowView == null && activity != null && lastData != null)
        {
            show(activity, lastData);
        }
        else
        {
            showImmediately();
        }
    }

    /**
     * 外部控制音频球的显示
     */
    public void onPlaybackPaused()
    {
        isPlaying = false;
        if (progressArc != null)
        {
            progressArc.setForegroundResourceWithZero(playIconRes);
            progressArc.setStyle(1);
        }
        stopRotation();
        if (maskView != null)
        {
            maskView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Unlike a play tap, this leaves the mask as it is and does not call the listener.
     */
    public void onPlaybackStarted()
    {
        isPlaying = true;
        if (progressArc != null)
        {
            progressArc.setForegroundResourceWithZero(0);
            progressArc.setStyle(0);
        }
        startRotation();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_content:
                // When AppUtils.isFastClick(id, 1000) returns true the tap is dropped; the list
                // icon uses the same check.
                if (AppUtils.isFastClick(R.id.ll_content, 1000))
                {
                    break;
                }
                if (listener != null)
                {
                    listener.onContentClick();
                }
                break;

            case R.id.iv_close:
                // The ball is detached before the listener is told, and lastData is kept, so
                // show() can bring it back.
                hide();
                if (listener != null)
                {
                    listener.onClose();
                }
                break;

            case R.id.iv_list:
                if (AppUtils.isFastClick(R.id.iv_list, 1000))
                {
                    break;
                }
                if (listener != null)
                {
                    listener.onListClick();
                }
                break;

            case R.id.pb_media_progress:
                // The arc's look is changed before the listener is called, so the listener sees
                // the new state already on screen.
                if (isPlaying)
                {
                    isPlaying = false;
                    if (progressArc != null)
                    {
                        progressArc.setForegroundResourceWithZero(playIconRes);
                        progressArc.setStyle(1);
                    }
                    if (listener != null)
                    {
                        listener.onPause();
                    }
                    stopRotation();
                    if (maskView != null)
                    {
                        maskView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    isPlaying = true;
                    if (progressArc != null)
                    {
                        progressArc.setForegroundResourceWithZero(0);
                        progressArc.setStyle(0);
                    }
                    if (listener != null)
                    {
                        listener.onPlay();
                    }
                    startRotation();
                    if (maskView != null)
                    {
                        maskView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        // Every tap is passed to the Sensors Data click tracker, including the dropped ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void stopRotation()
    {
        if (pictureView != null)
        {
            pictureView.clearAnimation();
        }
    }

    /**
     * Rotation needs isPlaying to be true, which is why the play paths set the flag before calling
     * this.
     */
    private void startRotation()
    {
        if (pictureView != null && isPlaying)
        {
            pictureView.startAnimation(rotateAnimation);
        }
    }
}
