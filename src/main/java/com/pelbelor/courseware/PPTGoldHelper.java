package com.pelbelor.courseware;

import android.widget.TextView;

import com.pelbelor.courseware.entity.PPTGetStarResponseEntity;

/**
 * Shows the stars lit in the courseware and the gold earned, from what the server last said.
 */
public class PPTGoldHelper {

    public PPTGetStarResponseEntity starResponseEntity;

    private final TextView goldView;

    PPTGoldHelper(TextView goldView) {
        this.goldView = goldView;
    }

    /** True when the star is already lit. */
    boolean isLit(int starNo) {
        return starResponseEntity != null && starResponseEntity.star_nos != null
                && starResponseEntity.star_nos.contains(starNo);
    }

    /** @param animate pulses the icons, as when a star was just lit */
    public void showGoldIcons(boolean animate) {
        int stars = starResponseEntity == null || starResponseEntity.star_nos == null ? 0 : starResponseEntity.star_nos.size();
        int gold = starResponseEntity == null || starResponseEntity.gold_count == null ? 0 : starResponseEntity.gold_count;
        goldView.setText("★" + stars + "  金币" + gold);
        if (animate) {
            goldView.setScaleX(1.3f);
            goldView.setScaleY(1.3f);
            goldView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}
