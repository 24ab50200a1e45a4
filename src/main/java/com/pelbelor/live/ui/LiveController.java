/*
 * Builds in code the controls laid over a live room and keeps their display state. initController,
 * or initView and then initData, must run before any method that touches views. Calling initView
 * again replaces all children, and initData resets messages, notices, timers, the comment lock and
 * the praise mark. Taps go to the LiveActionListener set through setOnItemClickListener, most of
 * them to two or three of its methods in turn. Two CountDownTimers drive the start count down and
 * the question count down, and both are cancelled by initData and on detach.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import imageloader.ImageLoader;
import livemodel.AvatarItem;
import livemodel.RankingInfo;
import livemodel.TeacherInfo;

/**
 * The controls and notices laid over a live room's video: the teacher bar with the follow button
 * and the students present, a status line (not started, count down, ended, teacher away, error),
 * the message list, the latest IM comment, and the bottom bar with comment, praise, share and
 * leave. The activity feeds it the room's state and hears the taps through
 * {@link LiveActionListener}.
 */
public class LiveController extends FrameLayout {

    /** The taps on the controls. Implement the methods the screen handles. */
    public interface LiveActionListener {
        /**
         * Each method has an empty default body, so a screen overrides only the taps it handles.
         */
        default void onShare() {
        }

        default void onShareClick() {
        }

        default void onFansClick() {
        }

        default void onFansListClick() {
        }

        default void onStudentListClick() {
        }

        default void onViewersClick() {
        }

        default void onPraise() {
        }

        default void onPraiseClick() {
        }

        default void onAttention() {
        }

        default void onAttentionClick() {
        }

        default void onComment() {
        }

        default void onCommentClick() {
        }

        default void onBack() {
        }

        default void onLeaveClick() {
        }

        default void onTeacherClick() {
        }
    }

    /**
     * ARGB colour: partly transparent black, so the video shows through the bars and the status
     * box.
     */
    private static final int BAR_COLOR = 0x66000000;
    private static final int ACCENT_COLOR = 0xFFFBD233;

    private LinearLayout topBar;
    private ImageView teacherAvatar;
    private TextView teacherName;
    private TextView attentionCount;
    private TextView followButton;
    private TextView onlineCount;
    private LinearLayout studentAvatars;
    private TextView statusText;
    private LinearLayout messageList;
    private ScrollView messageScroll;
    private TextView imMessage;
    private TextView questionTimer;
    private TextView commentButton;
    private TextView starButton;

    private ImageLoader imageLoader;
    private LiveActionListener actionListener;
    private CountDownTimer startCountDown;
    private CountDownTimer questionCountDown;
    /**
     * Gates the comment button's click. Only openComment and closeComment change it. It starts
     * true, so a fresh controller accepts comments.
     */
    private boolean commentOpen = true;

    public LiveController(Context context) {
        super(context);
    }

    public LiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the controls and clears the room's state. */
    public void initController() {
        initView();
        initData();
    }

    /** Builds the controls. */
    public void initView() {
        // Clearing first lets initView run again without stacking a second set of controls. The
        // fields then point to the new views.
        removeAllViews();
        Context context = getContext();

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(BAR_COLOR);
        topBar.setPadding(dp(8), dp(6), dp(8), dp(6));
        teacherAvatar = new ImageView(context);
        topBar.addView(teacherAvatar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        LinearLayout teacherText = new LinearLayout(context);
        teacherText.setOrientation(LinearLayout.VERTICAL);
        teacherText.setPadding(dp(6), 0, dp(6), 0);
        teacherName = text(14, Color.WHITE);
        attentionCount = text(11, Color.WHITE);
        teacherText.addView(teacherName);
        teacherText.addView(attentionCount);
        topBar.addView(teacherText);
        // The avatar and the name block share this listener, so a tap on either reaches
        // onTeacherClick.
        OnClickListener teacherClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onTeacherClick();
                }
            }
        };
        teacherAvatar.setOnClickListener(teacherClick);
        teacherText.setOnClickListener(teacherClick);
        attentionCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFansClick();
                }
            }
        });
        followButton = button("关注", ACCENT_COLOR);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAttention();
                    actionListener.onAttentionClick();
                }
            }
        });
        topBar.addView(followButton);
        studentAvatars = new LinearLayout(context);
        studentAvatars.setOrientation(LinearLayout.HORIZONTAL);
        studentAvatars.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the avatar row the space left over in the top bar. This
        // pushes the online count and the leave button to the right end.
        topBar.addView(studentAvatars, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        onlineCount = text(12, Color.WHITE);
        onlineCount.setPadding(dp(6), 0, dp(6), 0);
        // The online count and the avatar row share this listener. It calls three listener
        // methods, so whichever name a screen implements is reached.
        OnClickListener viewersClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onViewersClick();
                    actionListener.onStudentListClick();
                    actionListener.onFansListClick();
                }
            }
        };
        onlineCount.setOnClickListener(viewersClick);
        studentAvatars.setOnClickListener(viewersClick);
        topBar.addView(onlineCount);
        TextView leaveButton = button("退出", Color.WHITE);
        leaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBack();
                    actionListener.onLeaveClick();
                }
            }
        });
        topBar.addView(leaveButton);
        topBar.setVisibility(INVISIBLE);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        statusText = text(16, Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        statusText.setBackgroundColor(BAR_COLOR);
        statusText.setPadding(dp(16), dp(10), dp(16), dp(10));
        statusText.setVisibility(GONE);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        questionTimer = text(14, ACCENT_COLOR);
        questionTimer.setPadding(dp(8), dp(4), dp(8), dp(4));
        questionTimer.setVisibility(GONE);
        bottom.addView(questionTimer);
        messageScroll = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(dp(8), 0, dp(8), 0);
        messageScroll.addView(messageList);
        // The message list scrolls inside a fixed 140dp, so a long chat does not grow the bottom
        // block over the video.
        bottom.addView(messageScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(140)));
        imMessage = text(13, Color.WHITE);
        imMessage.setPadding(dp(8), dp(4), dp(8), dp(4));
        bottom.addView(imMessage);
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(BAR_COLOR);
        bottomBar.setPadding(dp(8), dp(6), dp(8), dp(6));
        commentButton = button("说点什么...", Color.WHITE);
        commentButton.setGravity(Gravity.CENTER_VERTICAL);
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While comments are closed a click does nothing. commentOpen and the button's
                // enabled state are always set together in openComment and closeComment.
                if (actionListener != null && commentOpen) {
                    actionListener.onComment();
                    actionListener.onCommentClick();
                }
            }
        });
        bottomBar.addView(commentButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        starButton = button("赞", ACCENT_COLOR);
        starButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPraise();
                    actionListener.onPraiseClick();
                }
            }
        });
        bottomBar.addView(starButton);
        TextView shareButton = button("分享", Color.WHITE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShare();
                    actionListener.onShareClick();
                }
            }
        });
        bottomBar.addView(shareButton);
        bottom.addView(bottomBar);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Clears the room's state: no messages, no notice, comments open, not praised. */
    public void initData() {
        // Timers are cancelled first, so a pending tick cannot write a notice or a question time
        // after the reset.
        cancelTimers();
        messageList.removeAllViews();
        imMessage.setText("");
        statusText.setVisibility(GONE);
        questionTimer.setVisibility(GONE);
        // These calls restore the button labels as well as the flags.
        openComment();
        setPraised(false);
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setOnItemClickListener(LiveActionListener listener) {
        actionListener = listener;
    }

    public View getFollowTeacherView() {
        return followButton;
    }

    public View getStarView() {
        return starButton;
    }

    /** The text size, in pixels, of the IM comment line. */
    public int getImItemTextSize() {
        // getTextSize is already in pixels, scaled by density and font scale, and the cast
        // truncates it. For example, 13sp at density 2 and font scale 1 gives 26.
        return (int) imMessage.getTextSize();
    }

    /** Shows the latest IM comment or tip. */
    public void setImMessage(CharSequence message) {
        imMessage.setText(message);
    }

    public void addLiveMessage(LiveMessage message) {
        StringBuilder text = new StringBuilder();
        if (message.content != null) {
            text.append(message.content);
        }
        // A timed question lists its options as letters on a new line. For example, optionCount 3
        // appends "A  B  C", with two spaces between letters.
        if (message.type == LiveMessage.TYPE_TIMED_QUESTION && message.optionCount > 0) {
            text.append("\n");
            for (int i = 0; i < message.optionCount; i++) {
                text.append(i == 0 ? "" : "  ").append((char) ('A' + i));
            }
        } else if (message.type == LiveMessage.TYPE_RANKING && message.rankingInfo != null) {
            RankingInfo ranking = message.rankingInfo;
            if (ranking.rankList != null) {
                for (int i = 0; i < ranking.rankList.size(); i++) {
                    text.append("\n").append(i + 1).append(". ").append(ranking.rankList.get(i).nickName);
                }
            }
            if (ranking.selfRank != null) {
                text.append("\n").append(ranking.selfRank.nickName).append("：").append(ranking.selfRank.rank);
            }
        }
        TextView line = text(13, Color.WHITE);
        line.setPadding(0, dp(2), 0, dp(2));
        // A text message with content shows that content. Every other case shows the lines built
        // above, which are empty for a text message without content.
        line.setText(message.type == LiveMessage.TYPE_TEXT && message.content != null ? message.content : text);
        messageList.addView(line);
        // Scrolling is posted so it runs after the new line has been laid out. Scrolling at once
        // would stop short of the line just added.
        messageScroll.post(new Runnable() {
            @Override
            public void run() {
                messageScroll.fullScroll(FOCUS_DOWN);
            }
        });
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        teacherName.setText(teacherInfo.name);
        setAttentionCount(teacherInfo.attentionCount);
        // Without an image loader the name and fan count still update, but the avatar keeps its
        // old image.
        if (imageLoader != null) {
            imageLoader.loadImage(getContext(), teacherInfo.avatarUrl, teacherAvatar);
        }
    }

    public void setAttentionCount(int count) {
        // Locale.CHINA fixes how the number is formatted, whatever the device's locale is.
        attentionCount.setText(String.format(Locale.CHINA, "粉丝 %d", count));
    }

    public void showFollowButton(boolean show) {
        followButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnLineStudentNum(int count) {
        onlineCount.setText(String.format(Locale.CHINA, "%d人", count));
    }

    public void setStudentAvatars(List<AvatarItem> avatars) {
        studentAvatars.removeAllViews();
        // Without a loader the row stays empty. With one, each avatar gets a 30dp view, 4dp from
        // its left neighbour, in list order.
        if (imageLoader == null) {
            return;
        }
        for (AvatarItem avatar : avatars) {
            ImageView imageView = imageLoader.createImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(30), dp(30));
            params.leftMargin = dp(4);
            studentAvatars.addView(imageView, params);
            imageLoader.loadImage(getContext(), avatar.avatarUrl, imageView);
        }
    }

    public void setPraised(boolean praised) {
        starButton.setSelected(praised);
        starButton.setText(praised ? "已赞" : "赞");
    }

    /** Shows the teacher bar once the room's information is there. */
    public void showRoomInfo() {
        topBar.setVisibility(VISIBLE);
    }

    /** Counts down to the start of the live, in seconds. */
    public void showStartCountDown(int seconds) {
        if (startCountDown != null) {
            startCountDown.cancel();
        }
        // 1000L makes the product a long, so a very long wait does not overflow int. Each tick
        // shows whole hours, minutes and seconds: a tick with 3725000 ms left gives 3725 s, shown
        // as 01:02:05 (3725/3600 = 1, 3725/60%60 = 2, 3725%60 = 5).
        startCountDown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = millisUntilFinished / 1000;
                showStatus(String.format(Locale.CHINA, "距离直播开始还有 %02d:%02d:%02d",
                        left / 3600, left / 60 % 60, left % 60));
            }

            @Override
            public void onFinish() {
                // The "starting soon" notice stays until hideStatus runs, for example through
                // endWarmUp, openVideo or prepareForVideo.
                showStatus("直播即将开始");
            }
        };
        startCountDown.start();
    }

    /** The warm-up before the lesson is over: the count down ends. */
    public void endWarmUp() {
        // Nulling the field after the cancel lets cancelTimers skip this timer later.
        if (startCountDown != null) {
            startCountDown.cancel();
            startCountDown = null;
        }
        hideStatus();
    }

    public void openComment() {
        commentOpen = true;
        commentButton.setEnabled(true);
        commentButton.setText("说点什么...");
    }

    public void closeComment() {
        commentOpen = false;
        commentButton.setEnabled(false);
        commentButton.setText("老师已开启禁言");
    }

    public void openVideo() {
        hideStatus();
    }

    public void closeVideo() {
        showStatus("老师暂时关闭了视频");
    }

    /** The video is about to show: notices over it go away. */
    public void prepareForVideo() {
        hideStatus();
    }

    /** Counts down the time left to answer a timed question, in seconds. */
    public void startTimedQuestion(int limitSeconds) {
        // The old timer is cancelled before a new question starts, so two timers never write to
        // questionTimer at once.
        if (questionCountDown != null) {
            questionCountDown.cancel();
        }
        questionTimer.setVisibility(VISIBLE);
        questionCountDown = new CountDownTimer(limitSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 9800 ms left shows 9.
                questionTimer.setText(String.format(Locale.CHINA, "答题剩余 %d 秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When time runs out, the line is hidden the same way as when the screen ends the
                // question itself.
                endTimedQuestion();
            }
        };
        questionCountDown.start();
    }

    public void endTimedQuestion() {
        if (questionCountDown != null) {
            questionCountDown.cancel();
            questionCountDown = null;
        }
        questionTimer.setVisibility(GONE);
    }

    /**
     * The verdict is added to the message list as a text message, so it scrolls with the chat
     * instead of taking the status line.
     */
    public void showAnswerRight() {
        addLiveMessage(new LiveMessage(LiveMessage.TYPE_TEXT, "回答正确"));
    }

    public void showAnswerWrong(String rightAnswer) {
        addLiveMessage(new LiveMessage(LiveMessage.TYPE_TEXT, "回答错误，" + rightAnswer));
    }

    public void showNotStarted() {
        showStatus("直播尚未开始");
    }

    public void showLiveEnd() {
        showStatus("直播已结束");
    }

    /**
     * The status line holds one notice at a time. Each showStatus call replaces the text, so the
     * latest call wins.
     */
    public void onTeacherLeft() {
        showStatus("老师暂时离开，请稍候");
    }

    public void showError() {
        showStatus("加载失败");
    }

    public void onLoadFailed() {
        showError();
    }

    public void hideStatus() {
        statusText.setVisibility(GONE);
    }

    /** The guide over the room was closed: the controls come to the front. */
    public void onGuideClosed() {
        // bringToFront moves this controller to the end of its parent's children. It then draws
        // above the guide and gets touches first.
        bringToFront();
    }

    public void onGuideDismissed() {
        onGuideClosed();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating views of a controller that has left the
        // window. Otherwise the timers would run until they finish.
        cancelTimers();
        super.onDetachedFromWindow();
    }

    private void cancelTimers() {
        if (startCountDown != null) {
            startCountDown.cancel();
            startCountDown = null;
        }
        if (questionCountDown != null) {
            questionCountDown.cancel();
            questionCountDown = null;
        }
    }

    private void showStatus(String status) {
        statusText.setText(status);
        statusText.setVisibility(VISIBLE);
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private TextView button(String label, int color) {
        TextView view = text(14, color);
        view.setText(label);
        view.setPadding(dp(10), dp(6), dp(10), dp(6));
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel: 6dp at density 2.75 is 16.5, plus
        // 0.5 gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
