package com.pelbelor.xxxx.aphone.config;

/**
 * The kind of a paper of questions (its source); the code is what the server and the database
 * store.
 */
public enum ReadingTaskType {
    Unit_Paper(1),
    Unit_Words(2),
    Homework_Exercise(3),
    Homework_Exam(4),
    Homework_Words(5),
    Outward_practice(6),
    Outward_junior(7),
    Activity_orchard(8),
    /** A course's practice (course type 0). */
    Course_Practice(9),
    /** A course's exam (course type 1). */
    Course_Exam(10);

    private final int code;

    ReadingTaskType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The type of this code, or null for a code no type has. */
    public static ReadingTaskType fromCode(int code) {
        for (ReadingTaskType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /** The type of a course resource's course_type (0 normal course, 1 exam course). */
    public static ReadingTaskType fromLegacyCode(int courseType) {
        return courseType == 1 ? Course_Exam : Course_Practice;
    }
}
