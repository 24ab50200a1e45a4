/*
 * Serializable grade and volume pair with a grade name. getGradeName appends a volume label to
 * that name. Equality and hashing use only grade_id and volume, so two entries whose grade_name
 * values differ can still be equal.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class HywGradeVolumeEntity implements Serializable {
    public int grade_id;
    public String grade_name;
    public int volume;

    public String getGradeName() {
        // Volume 1 gives "上册"; every other value, 0 included, gives "下册". For example, grade_name
        // "三年级" with volume 2 gives "三年级下册".
        String volumeName = (volume == 1) ? "上册" : "下册";
        return grade_name + volumeName;
    }

    @Override
    public String toString() {
        return "HywGradeVolumeEntity{" +
                "grade_id=" + grade_id +
                ", grade_name='" + grade_name + '\'' +
                ", volume=" + volume +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HywGradeVolumeEntity gradeVolumeEntity = (HywGradeVolumeEntity) o;
        if (grade_id != gradeVolumeEntity.grade_id) {
            return false;
        }
        if (volume != gradeVolumeEntity.volume) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals: grade_id 2 and volume 1 give 2*31+1 = 63.
        return grade_id * 31 + volume;
    }

}
