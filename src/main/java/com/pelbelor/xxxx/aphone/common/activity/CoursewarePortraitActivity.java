package com.pelbelor.xxxx.aphone.common.activity;

/**
 * The courseware screen for portrait courseware (such as digital books): it keeps the status bar,
 * which a digital courseware hides.
 */
public class CoursewarePortraitActivity extends CoursewareActivity {
}
