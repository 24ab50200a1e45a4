/*
 * Star badge for a word's score. With no score a background star shows, a pending state marks that
 * background as selected, and a scored state swaps in a right or wrong star image that can
 * optionally scale in. The layout is inflated into the frame itself, and updateIcons draws from
 * the score field.
 */
package com.pelbelor.xxxx.aphone.ui.chinese;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;

public class ChineseWordStarView extends FrameLayout {

    /**
     * Sentinel for no score yet; any value above it is treated as graded.
     */
    public static final int NO_SCORE = -1;
    private ImageView starImage;
    private ImageView starBackground;
    private int score = NO_SCORE;

    public ChineseWordStarView(@NonNull Context context) {
        this(context,null);
    }

    public ChineseWordStarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChineseWordStarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chinese_word_star_view, this,true);
        starImage = (ImageView) view.findViewById(R.id.img_star);
        starBackground= (ImageView) view.findViewById(R.id.img_stag_bg);
        updateIcons();
    }

    private void updateIcons() {
        // Only a score of exactly 1 draws the right star, and every other value from 0 up draws
        // the wrong one, so both 0 and 2 count as wrong.
        if (score > NO_SCORE) {
            if (score == 1) {
                starImage.setImageResource(R.drawable.ic_chinese_word_star_wright);
            } else {
                starImage.setImageResource(R.drawable.ic_chinese_word_star_wrong);
            }
            starImage.setVisibility(VISIBLE);
            starBackground.setVisibility(GONE);
        } else {
            starImage.setVisibility(GONE);
            starBackground.setVisibility(VISIBLE);
            starBackground.setSelected(false);
        }
    }

    public void reset() {
        score = NO_SCORE;
        starImage.setVisibility(INVISIBLE);
        starBackground.setVisibility(VISIBLE);
        starBackground.setSelected(false);
    }

    public void setScore(int score,boolean playAnimation) {
        this.score = score;
        updateIcons();
        if(playAnimation){
            playScaleAnimation();
        }
    }

    private void playScaleAnimation() {
        // Grows the star from zero to 120% around its own centre over 300 ms. No fill-after is
        // set, so the star returns to normal size when the animation ends.
        ScaleAnimation animation = new ScaleAnimation(0,1.2f, 0,1.2f,
                Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(300);
        starImage.startAnimation(animation);
    }

    public int getScore() {
        return score;
    }

    /**
     * Leaves score untouched, so getScore still returns the previous value while the pending look
     * is shown.
     */
    public void showPending() {
        starImage.setVisibility(GONE);
        starBackground.setVisibility(VISIBLE);
        starBackground.setSelected(true);
    }
}
