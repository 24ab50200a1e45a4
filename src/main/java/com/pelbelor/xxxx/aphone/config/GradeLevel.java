/*
 * Numbers grades one to six, each with a Chinese label for display. fromValue maps a stored grade
 * number back to its constant.
 */
package com.pelbelor.xxxx.aphone.config;

public enum GradeLevel {
    GradeOne(1, "一年级"),
    GradeTwo(2, "二年级"),
    GradeThree(3, "三年级"),
    GradeFour(4, "四年级"),
    GradeFive(5, "五年级"),
    GradeSix(6, "六年级");

    private int value;
    private String label;

    GradeLevel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Matches on the grade number, 1 to 6. Any other value returns null, as BookVolume does.
     */
    public static GradeLevel fromValue(int value) {
        // The loop scans the six constants in order; for 4 it stops at the fourth, GradeFour.
        for (GradeLevel level : GradeLevel.values()) {
            if (level.value == value) {
                return level;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
