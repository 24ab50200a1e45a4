/*
 * The controller builds its views in code and becomes the player's overlay through
 * NiceVideoPlayer.setController, which calls setPlayer. After that, each state change of the
 * player arrives in onPlayStateChanged and updates the centred label, while a tap anywhere on the
 * overlay drives the player. The back button has no handler here; the screen gets it through
 * getImageBack.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The controls over a NiceVideoPlayer: a top bar with a back button and the title, and a tap on
 * the picture to pause or play on.
 */
public class TxVideoPlayerController extends FrameLayout {

    private NiceVideoPlayer player;
    private ImageView backView;
    private TextView titleView;
    private TextView stateView;

    public TxVideoPlayerController(Context context) {
        super(context);
        // 10dp in pixels, truncated rather than rounded: density 2.0 gives 20px and 1.5 gives
        // 15px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(backView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(padding, 0, 0, 0);
        topBar.addView(titleView);
        // The top bar sits at the top edge, and the state label goes in the centre of the overlay.
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap pauses while playing; otherwise resume plays on after a pause, or starts over
        // after the end, an error or a release.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // player stays null until setController has wired this overlay, and a tap before
                // then does nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
            }
        });
    }

    /**
     * Package-private so that only NiceVideoPlayer.setController links the two.
     */
    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The screen attaches its own back action to this view.
     */
    public ImageView getImageBack() {
        return backView;
    }

    /**
     * IDLE and PLAYING fall into the default case and clear the label, so nothing covers the
     * picture while it plays.
     */
    void onPlayStateChanged(int state) {
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                stateView.setText("正在加载...");
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                stateView.setText("已暂停");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                stateView.setText("播放完毕");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                stateView.setText("播放出错");
                break;
            default:
                stateView.setText("");
                break;
        }
    }
}
