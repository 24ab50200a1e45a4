/*
 * Maps each subject to a fixed numeric id, with 0 meaning all subjects. Serialization stores only
 * the constant's name, so ids always come from this table.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public enum SubjectEnum implements Serializable{

    MATH(1),

    ENGLISH(2),

    CHINESE(3),

    PHYSICS(4),

    CHEMISTRY(5),

    BIOLOGY(6),

    POLITICS(7),

    GEOGRAPHY(8),

    HISTORY(9),

    ALL_SUBJECT(0);

    SubjectEnum(int subjectId) {

        this.subjectId = subjectId;

    }

    private int subjectId;

    public int getSubjectId() {
        return subjectId;
    }

}
