/*
 * Wraps a boxed Boolean, so unlike BooleanEvent the flag may be null.
 */
package com.pelbelor.xxxx.aphone.event;

public class FlagEvent {
    public Boolean flag;

    public FlagEvent(Boolean flag) {
        this.flag = flag;
    }
}
