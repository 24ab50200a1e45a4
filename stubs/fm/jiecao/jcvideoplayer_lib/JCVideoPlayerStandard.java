// Stand-in for JieCaoVideoPlayer's JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib): the JCVideoPlayer
// with a thumbnail (thumbImageView, a Fresco SimpleDraweeView in the program's build) over the video until
// it plays; tapping the thumbnail starts it, and
// while playing the controls hide 2.5 s after the last tap on the video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public SimpleDraweeView thumbImageView;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                bottomContainer.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addCovers(Context context) {
        thumbImageView = new SimpleDraweeView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setOnClickListener(this);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureViewContainer.setOnClickListener(this);
    }

    @Override
    protected void onStateShown(int state) {
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : INVISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        removeCallbacks(dismissTask);
        if (state == CURRENT_STATE_PLAYING) {
            postDelayed(dismissTask, 2500);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == thumbImageView) {
            // Starts the video at once from the normal state, without the library's checks for an
            // empty address or for mobile data (where the library first shows a Wi-Fi warning
            // dialog); after playback ends, a tap here does nothing.
            if (currentState == CURRENT_STATE_NORMAL) {
                startVideo();
            }
        } else if (v == textureViewContainer) {
            onStateShown(currentState);
            if (currentState != CURRENT_STATE_PREPARING) {
                startButton.setVisibility(VISIBLE);
            }
        } else {
            super.onClick(v);
        }
    }
}
