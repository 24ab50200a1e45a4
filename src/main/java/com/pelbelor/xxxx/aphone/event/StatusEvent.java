/*
 * Holds an int code, read only through getCode, and an optional message.
 */
package com.pelbelor.xxxx.aphone.event;

public class StatusEvent {
    /**
     * Status
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    /**
     * Private with no setter, so it is fixed once the constructor has run.
     */
    private int code;
    public String message;

    public StatusEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * message stays null with this form.
     */
    public StatusEvent(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }

}
