/*
 * Identifies a grade and volume pair, with a selection flag, so that it can serve as a set or map
 * key. Equality and hashing read only grade_id and volume, so isSelect has no effect on lookups.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class GradeVolumeEntity implements Serializable{
    public int grade_id;
    public int volume;
    public boolean isSelect=false;

    public GradeVolumeEntity(int grade_id, int volume) {
        this.grade_id = grade_id;
        this.volume = volume;
    }

    @Override
    public boolean equals(Object o) {
        if (this==o){
            return true;
        }
        if (o==null||getClass()!=o.getClass()){
            return false;
        }
        GradeVolumeEntity gradeVolumeEntity= (GradeVolumeEntity)o;
        if (grade_id!=gradeVolumeEntity.grade_id){
            return false;
        }
        if (volume!=gradeVolumeEntity.volume){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes both key fields in the same way equals compares them: grade_id 3 and volume 2 give
        // 3*31+2 = 95.
        return grade_id*31+volume;
    }
}
