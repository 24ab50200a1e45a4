/*
 * Serializable holder of one dub record count, which is 0 unless set.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class UserDubCountEntity implements Serializable {

    /**
     * 次数
     */
    public int dub_record_count = 0;
}
