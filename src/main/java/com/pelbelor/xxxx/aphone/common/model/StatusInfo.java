/*
 * Mutable status record of a code, a message and an extra int, with three named kind constants
 * valued 1 to 3. Constructors that omit the message or extra leave them as null and 0.
 */
package com.pelbelor.xxxx.aphone.common.model;

public class StatusInfo {
    /**
     * 种类一
     */
    public static final int KIND_ONE = 1;
    /**
     * 种类二
     */
    public static final int KIND_TWO = 2;
    /**
     * 种类三
     */
    public static final int KIND_THREE = 3;

    public int code;

    public String message;

    public int extra;

    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusInfo(int code, String message, int extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    public StatusInfo(int code) {
        this.code = code;
    }
}
