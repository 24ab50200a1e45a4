/*
 * Serializable grade entry with a name, grade id, volume, selection flag and volume status; two
 * entries count as equal only when they share the same nonzero grade_id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class GradeEntity implements Serializable{

    public String name;
    public int grade_id=0;
    public int volume;
    public String grade;
    public boolean isSelect=false;
    public int volume_status=0;


    public GradeEntity() {

    }

    @Override
    public boolean equals(Object o) {
        if (this==o){
            return true;
        }
        if (o==null){
            return false;
        }
        GradeEntity gradeEntity= (GradeEntity)o;
        // An argument whose grade_id is still the default 0 never equals a different instance,
        // even one that also has grade_id 0.
        if (gradeEntity.grade_id==0){
            return false;
        }
        if (this.grade_id!=gradeEntity.grade_id){
            return false;
        }
        return true;
    }
}
