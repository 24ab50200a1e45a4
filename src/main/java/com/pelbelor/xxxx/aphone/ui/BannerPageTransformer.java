package com.pelbelor.xxxx.aphone.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card carousel effect: the centred page is full size, its neighbours shrink towards
 * MIN_SCALE as they move away from the centre.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
