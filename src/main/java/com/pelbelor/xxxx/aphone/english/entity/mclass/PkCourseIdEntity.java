/*
 * Serializable wrapper around one course_id, with no other fields or logic.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class PkCourseIdEntity implements Serializable {

    public int course_id;

}
