/*
 * A mutable holder pairing an int value with a score, text and hint; three constants supply the
 * values 1 to 3.
 */
package com.pelbelor.xxxx.aphone.math.practice;

public class PracticeType {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public int value;
    public int score;
    public String text;
    public String hint;

    public PracticeType(int value) {
        this.value = value;
    }
}
