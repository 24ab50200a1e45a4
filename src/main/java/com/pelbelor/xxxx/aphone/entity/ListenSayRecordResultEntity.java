/*
 * Serializable record result holding a user result id and its sign string.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ListenSayRecordResultEntity implements Serializable {


    public int user_result_id;
    public String user_result_sign;

}
