/*
 * Reply from upload calls that return no data: a code, a message and a record id.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 *@desp 上传数据的接口，没有data实体的接口用这个
 */
public class AbcResponseEntity implements Serializable {
    public int response_code;
    public String response_msg;
    public int record_id;//防重复点击
}
