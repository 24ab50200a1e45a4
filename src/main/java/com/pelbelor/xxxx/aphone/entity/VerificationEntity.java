/*
 * Wraps a single int result and is serializable with a fixed version id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class VerificationEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否存在此用户  1是  0否
     */

    public int result;
}
