package com.pelbelor.fep.aphone.event;

/**
 * How the homework result screen was left, as LessonHomeworkSubmitActivity posts it: 0 bad data,
 * 1 submitted, 2 do again, 3 quit, 4 refused by the server (error code 2).
 */
public class UserStateEvent {
    public final int state;

    public UserStateEvent(int state) {
        this.state = state;
    }
}
