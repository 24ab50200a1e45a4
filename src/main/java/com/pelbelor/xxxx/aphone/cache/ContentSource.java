/*
 * A process-wide singleton that only forwards the ad list it is given to CourseAdManager.
 */
package com.pelbelor.xxxx.aphone.cache;

import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;

import java.util.List;

/**
 * The start-up ads the sign-in loaded, kept through CourseAdManager.
 */
public class ContentSource {

    private static ContentSource instance;

    /**
     * Created on first use; synchronized so two threads calling at once get the same instance.
     */
    public static synchronized ContentSource getInstance() {
        if (instance == null) {
            instance = new ContentSource();
        }
        return instance;
    }

    public void save(List<CourseAdEntity> ads) {
        CourseAdManager.getInstance().saveAds(ads);
    }
}
