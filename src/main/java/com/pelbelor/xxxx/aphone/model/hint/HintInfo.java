/*
 * Holds a text label and an int level; the constructor overwrites level's 0 initializer.
 */
package com.pelbelor.xxxx.aphone.model.hint;

public class HintInfo {
    public String label;

    public HintInfo(String label, int level) {
        this.label = label;
        this.level = level;
    }

    public int level = 0;

    public static final String DEFAULT_HINT = "hight";

}
