/*
 * Reply after a reading upload: the gold earned and the record id.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 *@desp 上传reader的数据
 */
public class ReadSubmitResponseEntity implements Serializable {
    public int gold;
    public int record_id;
}
