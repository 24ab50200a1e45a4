/*
 * Plays one lesson's audio for read-along practice. It fetches the lesson by id, shows its title
 * and any images, and starts playback automatically once the data arrives. Player callbacks swap
 * the play and pause buttons and size the seek bar to the track. They also start a 100 ms timer
 * that copies the current position into the seek bar and time label on the UI thread. Loop mode
 * and speed live as string tags on their label views, so each tap reads the tag, moves to the next
 * state and pushes it to the player. Tapping the circle view flips to the image panel, and tapping
 * the images flips back.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ImageInfo;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseRead;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * des:课文跟读
 */
public class ChineseClassLearnActivity extends StatisticsBaseActivity implements RequestCallback {

    private SeekBar seekBar;
    private TextView progressText, maxProgressText, loopText, speedText, classNameText;
    private com.pelbelor.xxxx.aphone.ui.normal.TextView titleText;
    private ImageButton playButton, stopButton;
    private LinearLayout imagesLayout;
    private FrameLayout contentLayout;
    private View circleImage;
    private LoadingLayout loadingLayout;
    private View imagesView;

    /**
     * Obtained in initPlayer, paused in onPause, resumed in onResume and released in onDestroy.
     */
    private MediaPlayerFactory player;
    private MediaPlayerController.AudioPlayCallback playerListener;
    /**
     * Stays null until a successful type-434 response arrives. playAudio, the circle-view tap and
     * onDestroy all check it before use.
     */
    private RspChineseRead learnData;

    /**
     * Holds -1 when the bundle lacks the key. It is sent as the lesson parameter of the request
     * and used as a fallback id in onDestroy.
     */
    private int tagId;
    /**
     * start() does not put this extra, so the value stays null unless the intent or the saved
     * state carries it.
     */
    private String tagName;

    /**
     * Replaced on every onStarted callback. Each timer's task cancels that timer once the player
     * stops playing.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The two tag values that toggleLoop compares to know the current loop mode of loopText.
     */
    private static final String MODE_ONE = "one";
    private static final String MODE_LOOP = "loop";

    /**
     * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when an activity is started from a non-Activity context.
     */
    public static void start(Context context, int lessonId) {
        Intent intent = new Intent(context, ChineseClassLearnActivity.class);
        if (!(context instanceof BaseActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("extra_tag_first", lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. Arguments come first because resetControls shows tagName and
        // loadData sends tagId. setupViews binds the views and creates the player before
        // anything touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_class_learn);

        initArguments(savedInstanceState);
        setupViews();

        resetControls();
        loadData();
        // The analytics play timer started here is ended in onDestroy.
        SensorsEventTracker.startTextFollowUpPlayTimer();
        // lifecycleListener is an inherited field. The record is keyed by tagId under the Chinese
        // subject.
        lifecycleListener = DurationTracker.createRecord(tagId,1, SubjectEnum.CHINESE,"课文跟读，此处资源id为se_id");
    }

    private void initArguments(Bundle savedInstanceState) {
        // Saved state wins over the intent extras, so a recreated activity keeps the values that
        // onSaveInstanceState wrote. If both bundles are null, tagId stays 0 and tagName stays
        // null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            tagId = bundle.getInt("extra_tag_first", -1);
            tagName = bundle.getString("extra_tag_second");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys that initArguments reads back.
        outState.putInt("extra_tag_first", tagId);
        outState.putString("extra_tag_second", tagName);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only a paused track, so a stopped or finished track is not restarted when the
        // activity comes back to the front.
        if (player.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses unconditionally. The PAUSED state this leaves is what onResume checks.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reports the loaded lesson's id and name. Before data loads, it falls back to tagId and
        // tagName, but only when both are valid. Otherwise no end event is sent.
        if (learnData != null) {
            SensorsEventTracker.endTextFollowUpPlayTimer(String.valueOf(learnData.se_id), learnData.se_name);
        } else {
            if (tagId > 0 && !TextUtils.isEmpty(tagName)) {
                SensorsEventTracker.endTextFollowUpPlayTimer(String.valueOf(tagId), tagName);
            }
        }
        // Runs after the analytics call so the player is released last.
        player.release();
    }

    /**
     * Looks up every view, then creates the player and attaches listeners. It must run before
     * resetControls, which writes into these views.
     */
    private void setupViews() {
        imagesView = findViewById(R.id.viewImages);
        seekBar = (SeekBar) findViewById(R.id.seekBar_chinese_learn_audio);
        progressText = (TextView) findViewById(R.id.tv_audio_progress);
        maxProgressText = (TextView) findViewById(R.id.tv_audio_max_progress);
        loopText = (TextView) findViewById(R.id.tv_audio_loop);
        speedText = (TextView) findViewById(R.id.tv_chinese_class_learn_multiple);
        playButton = (ImageButton) findViewById(R.id.btn_chinese_audio_play);
        stopButton = (ImageButton) findViewById(R.id.btn_chinese_audio_stop);
        classNameText = (TextView) findViewById(R.id.tv_chinese_class_name);
        circleImage = findViewById(R.id.circleImageView);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        titleText = (com.pelbelor.xxxx.aphone.ui.normal.TextView) findViewById(R.id.tv_title);
        imagesLayout = (LinearLayout) findViewById(R.id.ll_imgs);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        initPlayer();
        bindListeners();
    }

    private void setLoopIcon(int ResId) {
        Drawable drawable = ContextCompat.getDrawable(this, ResId);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set here to the
        // drawable's minimum size. The drawable goes in the top slot, above the label text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        loopText.setCompoundDrawables(null, drawable, null, null);
    }

    private void resetControls() {
        progressText.setText("00:00");
        maxProgressText.setText("00:00");

        setLoopIcon(R.drawable.ic_chinese_one);
        loopText.setText("播放一次");
        // The tag, not the text, is the state that toggleLoop reads.
        loopText.setTag(MODE_ONE);

        speedText.setText("x1.0");
        // String.valueOf(1.0) stores "1.0", which changeSpeed parses back into a float.
        speedText.setTag(String.valueOf(1.0));

        seekBar.setProgress(0);

        classNameText.setText(tagName);
    }

    private void initPlayer() {
        player = MediaPlayerFactory.getInstance();
        // The PlaybackListener reacts to state changes. The AudioPlayCallback below goes with each
        // play call. Both completion paths end in resetPlayback.
        player.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onCompletion() {
                resetPlayback();
            }

            @Override
            public void onPaused() {
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
            }

            @Override
            public void onStarted() {
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                // The maximum is the duration in milliseconds, so progress values and seekTo share
                // that unit.
                seekBar.setMax(player.getDuration());
                maxProgressText.setText(formatTime(player.getDuration()));
                // A new timer starts on each start, including after a resume.
                startProgressTimer();
            }

            @Override
            public void onStopped() {
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
            }
        });

        playerListener = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onComplete() {
                resetPlayback();
            }
        };
    }

    public void bindListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        loopText.setOnClickListener(this);
        imagesLayout.setOnClickListener(this);
        circleImage.setOnClickListener(this);
        findViewById(R.id.view_audio_speed).setOnClickListener(this);
        // Retrying reruns the full load, including the loading state.
        loadingLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void playAudio() {
        // Does nothing before data loads. It shows a toast instead of playing when the URL is
        // empty.
        if (learnData != null) {
            if (TextUtils.isEmpty(learnData.audio_url))
                toast("音频信息有误");
            else player.play(learnData.audio_url, playerListener, 0);
        }
    }

    /**
     * Returns the controls to the start position and stops the player. The total-time label keeps
     * its last value.
     */
    private void resetPlayback() {
        seekBar.setProgress(0);
        player.stop();
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        progressText.setText("00:00");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.circleImageView:
                // The image panel is shown only when there is at least one image, so an empty
                // panel is never flipped in.
                if (learnData != null && learnData.image_list != null && !learnData.image_list.isEmpty())
                    flipViews(circleImage, imagesView);
                break;

            case R.id.ll_imgs:
                flipViews(imagesView, circleImage);
                break;

            case R.id.tv_audio_loop:
                toggleLoop();
                break;

            case R.id.btn_chinese_audio_stop:
                pausePlayback();
                break;

            case R.id.btn_chinese_audio_play:
                onPlayClicked();
                break;

            case R.id.view_audio_speed:
                changeSpeed();
                break;
            default:
                break;
        }
        // Runs for every click, including ids that fall to the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Cycles 1.0 → 1.5 → 0.8 → 1.0. The exact float comparisons hold because the tag is only ever
     * set from String.valueOf of these three values. For example, tag "1.5" parses to 1.5f, so the
     * text becomes x0.8 and setSpeed(0.8f) is called. Any other tag leaves rate unchanged and
     * reapplies it.
     */
    private void changeSpeed() {
        float rate = Float.valueOf(speedText.getTag().toString());
        if (rate == 1.0f) {
            speedText.setText("x1.5");
            speedText.setTag(String.valueOf(1.5));
            toast("1.5倍速");
            rate = 1.5f;
        } else if (rate == 1.5f) {
            speedText.setText("x0.8");
            speedText.setTag(String.valueOf(0.8));
            toast("0.8倍速");
            rate = 0.8f;
        } else if (rate == 0.8f) {
            speedText.setText("x1.0");
            speedText.setTag(String.valueOf(1.0));
            toast("1.0倍速");
            rate = 1.0f;
        }
        player.setSpeed(rate);
    }

    /**
     * Switches between the two tag modes and sets player looping to match. An unknown tag changes
     * nothing.
     */
    private void toggleLoop() {
        String mode = loopText.getTag().toString();
        if (mode.equals(MODE_ONE)) {
            player.setLooping(true);
            setLoopIcon(R.drawable.ic_chinese_loop);
            loopText.setText("循环播放");
            loopText.setTag(MODE_LOOP);
            toast("循环播放");
        } else if (mode.equals(MODE_LOOP)) {
            player.setLooping(false);
            setLoopIcon(R.drawable.ic_chinese_one);
            loopText.setText("播放一次");
            loopText.setTag(MODE_ONE);
            toast("播放一次");
        }
    }

    private void onPlayClicked() {
        // A paused track resumes from its position. A finished track, or any other state, starts
        // over through playAudio.
        if (player.getPlayState() == MediaPlayerController.PlayState.MEDIA_FINISHED) {
            playAudio();
        } else if (player.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            player.resume();
        } else {
            playAudio();
        }
    }

    private void pausePlayback() {
        player.pause();
    }

    private void startProgressTimer() {
        // The task captures its own timer in a local variable, so it cancels the timer that runs
        // it even after a later call has replaced the field.
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread. Views are only touched inside runOnUiThread
                // because Android views must be changed on the main thread.
                if (!player.isPlaying()) {
                    ownTimer.cancel();
                } else {
                    ChineseClassLearnActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(player.getCurrentPosition());
                            progressText.setText(formatTime(player.getCurrentPosition()));
                        }
                    });
                }

            }
        };
        // Runs with no initial delay and repeats every 100 ms.
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Converts milliseconds to mm:ss. For example, 125400 ms becomes 125 s, which gives "02:05".
     * Minutes are not capped: 3723000 ms gives "62:03".
     */
    private String formatTime(int time) {
        time = time / 1000;
        return padZero(time / 60) + ":" + padZero(time % 60);
    }

    private String padZero(int time) {
        // Pads only 0 to 9 with a leading zero.
        return time >= 0 && time <= 9 ? "0" + time : time + "";
    }

    /**
     * Flips from one view to the other in two stages. First, 'from' turns 0→90° around Y while it
     * shrinks to 0.8 and fades to 0.5 over 300 ms. When that ends, the second set starts, turning
     * 'to' from -90° to 0°.
     */
    private void flipViews(final View from, final View to) {
        AnimatorSet outFlipper = new AnimatorSet();
        final AnimatorSet inFlipper = new AnimatorSet();

        ObjectAnimator rotationOut1 = ObjectAnimator.ofFloat(from, "rotationY", 0f, 90f);
        rotationOut1.setDuration(300);

        ObjectAnimator scaleXOut1 = ObjectAnimator.ofFloat(from, "scaleX", 1f, 0.8f);
        scaleXOut1.setDuration(300);

        ObjectAnimator scaleYOut1 = ObjectAnimator.ofFloat(from, "scaleY", 1f, 0.8f);
        scaleYOut1.setDuration(300);

        ObjectAnimator alphaOut1 = ObjectAnimator.ofFloat(from, "alpha", 1f, 0.5f);
        alphaOut1.setDuration(300);
        outFlipper.play(rotationOut1).with(scaleXOut1).with(scaleYOut1).with(alphaOut1);

        ObjectAnimator rotationIn1 = ObjectAnimator.ofFloat(to, "rotationY", -90f, 0f);
        rotationIn1.setDuration(300);

        ObjectAnimator scaleXIn1 = ObjectAnimator.ofFloat(from, "scaleX", 0.8f, 1f);
        scaleXIn1.setDuration(300);

        ObjectAnimator scaleYIn1 = ObjectAnimator.ofFloat(from, "scaleY", 0.8f, 1f);
        scaleYIn1.setDuration(300);

        ObjectAnimator alphaIn1 = ObjectAnimator.ofFloat(from, "alpha", 0.5f, 1f);
        alphaIn1.setDuration(300);
        inFlipper.play(rotationIn1).with(scaleXIn1).with(scaleYIn1).with(alphaIn1);

        outFlipper.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                from.setVisibility(View.INVISIBLE);
                inFlipper.start();
                to.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        outFlipper.start();
    }

    /**
     * The result arrives in onFinish or onFailure, because this activity is passed as the request
     * callback.
     */
    public void loadData() {
        loadingLayout.showLoading();
        execute(RequestFactory.create(434, Integer.valueOf(tagId), Integer.valueOf(SubjectEnum.CHINESE.getSubjectId())), this);
    }

    @Override
    public void onFinish(Request quest, Response response) {
        // Only a successful type-434 response is handled. Any other response, including a success
        // of another type, shows its message.
        if (response.isSuccess() && quest.getType() == 434) {
            learnData = (RspChineseRead) response.getData();
            if (learnData != null) {
                // Images are added only when an audio URL is present and the list is non-null.
                if (!TextUtils.isEmpty(learnData.audio_url) && learnData.image_list != null) {
                    showImages(learnData.image_list);
                }

                titleText.setText(learnData.se_name + "");
                classNameText.setText("第" + learnData.se_num + "课  " + learnData.se_name);
                // The loading view is hidden only when the payload is non-null.
                loadingLayout.hideLoading();

                // Playback starts as soon as the lesson loads.
                playAudio();
            }

        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String desc) {
        // Shows the error view, whose click handler calls loadData again.
        loadingLayout.showError();
        toast(desc);
    }

    private void showImages(List<ImageInfo> imgs) {
        // The display width for each image is the screen width minus 70dp. For example, with a
        // 1080 px screen at density 3, 1080 - 210 = 870 px. A 600×400 image then counts 400 × 870
        // / 600 = 580 px. The two ×100 factors cancel out.
        float width = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 70f);
        int finalHeight = 0;// 把所有图片的高加起来的总高

        for (ImageInfo info : imgs) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The view is inflated without a parent, so its layout params are set explicitly on
            // the next line.
            final ImageView img = (ImageView) getLayoutInflater().inflate(R.layout.chinese_class_learn_img, null);
            img.setLayoutParams(params);
            final ImageInfo imgParam = info;
            // Glide loads the image asynchronously, so the height sum below comes from the image
            // metadata, not the loaded bitmap.
            Glide.with(ChineseClassLearnActivity.this)
                    .load(imgParam.image_url)
                    .into(img);
            imagesLayout.addView(img);
            //通过多个图片的宽度和一张图片的宽高比例，计算实际那这么多图片的总高是多少
            finalHeight += ((int) ((imgParam.height * width * 100f) / (imgParam.width * 100f)));
        }

        final int viewImgHeight = finalHeight;
        // Waits until the panel is measured, then removes itself so it runs once. For example, if
        // the panel measures 1500 px and the images total 1180 px, the top margin becomes 160 px.
        // When the images are taller, the margin is left unchanged.
        imagesView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imagesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //最大的高度
                int maxHeight = imagesView.getMeasuredHeight();
                // 然后重新设置布局，使其居中
                if (maxHeight > viewImgHeight) {
                    int np = maxHeight - viewImgHeight;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imagesLayout.getLayoutParams();
                    params.topMargin = np / 2;
                    imagesLayout.setLayoutParams(params);
                }
            }
        });
    }
}
