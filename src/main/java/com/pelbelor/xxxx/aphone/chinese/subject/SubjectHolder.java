/*
 * Holds the SubjectEnum passed at construction and returns it; with no setter, it stays fixed.
 */
package com.pelbelor.xxxx.aphone.chinese.subject;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

public class SubjectHolder {

    public SubjectEnum getSubject() {
        return subject;
    }

    private SubjectEnum subject;

    public SubjectHolder(SubjectEnum subjectEnum) {
        subject = subjectEnum;
    }
}
