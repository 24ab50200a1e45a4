package com.pelbelor.xxxx.aphone.common.activity.teach;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.courseware.CoursewareSlideView;

/**
 * The end page of an AI-assistant courseware's free trial: it stops the slide's videos and covers
 * the screen; tapping it leaves the courseware.
 */
public class TasteEndPageManager {

    public static final Companion Companion = new Companion();

    private final Activity activity;

    private TasteEndPageManager(Activity activity) {
        this.activity = activity;
    }

    public static class Companion {
        /** extra: what the caller hands on to the end page (unused by this page). */
        public TasteEndPageManager create(Activity activity, Object extra) {
            return new TasteEndPageManager(activity);
        }
    }

    public void show(CoursewareSlideView slideView) {
        if (activity.isFinishing()) {
            return;
        }
        if (slideView != null) {
            slideView.stopVideos();
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView endPage = new TextView(activity);
        endPage.setText("试用结束");
        endPage.setTextColor(Color.WHITE);
        endPage.setTextSize(20);
        endPage.setGravity(Gravity.CENTER);
        endPage.setBackgroundColor(0xCC000000);
        endPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        content.addView(endPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
