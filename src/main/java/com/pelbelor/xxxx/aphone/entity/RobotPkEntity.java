/*
 * PK opponent record: opponent uid and name, plus a lesson id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class RobotPkEntity implements Serializable{
    public long be_pk_uid;
    public String be_pk_user_name;
    public int lesson_id;
}
