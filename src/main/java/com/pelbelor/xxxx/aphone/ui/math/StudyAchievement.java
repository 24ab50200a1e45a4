package com.pelbelor.xxxx.aphone.ui.math;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class StudyAchievement extends android.view.View {

    public StudyAchievement(Context context) {
        super(context);
    }

    public StudyAchievement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyAchievement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
