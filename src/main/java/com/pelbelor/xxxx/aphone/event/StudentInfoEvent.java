/*
 * Holds one StudentInfoProcessEntity reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.personal.entity.StudentInfoProcessEntity;

public class StudentInfoEvent {

    public StudentInfoProcessEntity info;

    public StudentInfoEvent(StudentInfoProcessEntity info) {
        this.info = info;
    }

}
