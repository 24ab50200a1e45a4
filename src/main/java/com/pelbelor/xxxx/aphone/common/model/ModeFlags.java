/*
 * Mutable pair of a level and a boolean flag, with three named mode constants valued 1 to 3. The
 * one-argument constructor leaves flag false.
 */
package com.pelbelor.xxxx.aphone.common.model;

public class ModeFlags {
    /**
     * 模式一
     */
    public static final int MODE_ONE = 1;
    /**
     * 模式二
     */
    public static final int MODE_TWO = 2;
    /**
     * 模式三
     */
    public static final int MODE_THREE = 3;

    public int level;

    public boolean flag = false;

    public ModeFlags(int level) {
        this.level = level;
    }

    public ModeFlags(int level, boolean flag) {
        this.level = level;
        this.flag = flag;
    }
}
