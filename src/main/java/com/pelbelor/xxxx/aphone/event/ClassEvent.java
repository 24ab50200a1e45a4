package com.pelbelor.xxxx.aphone.event;

/**
 * A change of the user's grade, class or phone, with the class it concerns where there is one.
 */
public class ClassEvent {

    public enum ClassEventType {
        UPDATE_GRADE, UPDATE_CLASS, JOIN_CLASS, UPDATE_PHONE_SUCCESS
    }

    public ClassEventType type;
    public Object data;

    public ClassEvent(ClassEventType type) {
        this.type = type;
    }

    public ClassEvent(ClassEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
