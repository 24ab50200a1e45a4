package com.pelbelor.livelib.entity;

/**
 * The kinds of message a live room receives over IM, with the type numbers the server sends.
 */
public enum LiveMsgType {
    UNKNOWN(0),
    STUDENT_ENTER(1),
    STUDENT_COMMENT(2),
    TEACHER_COMMENT(3),
    REPORT_STUDENT_LEAVE_ROOM(4),
    TEACHER_ENTER(5),
    TEACHER_LEAVE(6),
    TEACHER_CLOSE(7),
    TEACHER_LATE_TEN_MIN(8),
    TEACHER_LOSE_TEM_MIN(9),
    TEACHER_PUSHING(10),
    WARM_FIELD_OVER(11),
    SYSTEM_TIPS(12),
    ILLEGAL_COMMENT(13),
    OPEN_COMMENT(14),
    CLOSE_COMMENT(15),
    OPEN_VIDEO(16),
    CLOSE_VIDEO(17),
    TIMED_QUES_START(18),
    TIMED_QUES_END(19),
    ANSWER_TIMED_QUESTION(20),
    TIMED_QUES_RANKING_LIST(21),
    ROOM_USER_CHANGE(22);

    private final int value;

    LiveMsgType(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }

    /** The type with that number; UNKNOWN for a number no type has. */
    public static LiveMsgType valueOf(int value) {
        for (LiveMsgType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
