/*
 * Row of centred dots tied to a ViewPager: setupWithViewPager builds count dots, highlights the
 * one for the current page and registers a listener that moves the highlight on each page
 * selection. The pager position is taken modulo count, so a looping pager with many positions maps
 * back onto the dots.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per banner page under a looping banner pager; the dot of the page shown (its position
 * modulo the page count) is highlighted.
 */
public class DotsIndicator extends LinearLayout {

    public DotsIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public DotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager viewPager, final int count) {
        removeAllViews();
        // Each dot is 6 dp square with half that as margin on either side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // With count 0 no dot exists and the modulo is skipped, which avoids dividing by zero;
        // e.g. count 4 and item 9 highlight dot 1.
        select(count > 0 ? viewPager.getCurrentItem() % count : 0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (count > 0) {
                    select(position % count);
                }
            }
        });
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh drawable per dot: opaque white for the chosen one, half-transparent white
            // for the rest.
            dot.setColor(i == index ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            getChildAt(i).setBackground(dot);
        }
    }
}
