package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import zhl.common.base.BaseActivity;

/**
 * Opens the module resources of the training screen through one {@link CourseController}. The
 * controller is released when the screen is destroyed. The screen checks the membership period
 * before it fetches a resource; this class opens what it is given.
 */
public class TrainingPresenter {

    private final BaseActivity activity;
    private CourseController controller;

    public TrainingPresenter(BaseActivity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == TrainingPresenter.this.activity) {
                    release();
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /** Opens the screen of the resource (nothing for null). */
    public void bindResource(CourseResourceEntity resource) {
        if (resource == null) {
            return;
        }
        if (controller == null) {
            controller = new CourseController(activity);
        }
        controller.start(resource);
    }

    public void release() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }
}
