/*
 * Holds one CourseResourceEntity reference; the field is declared after the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

public class CourseEvent {


    public CourseEvent(CourseResourceEntity course) {
        this.course = course;
    }

    public CourseResourceEntity course;
}
