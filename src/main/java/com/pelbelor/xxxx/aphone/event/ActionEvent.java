/*
 * Holds an int kind, an optional index and an optional label; the constructors fill progressively
 * more of them.
 */
package com.pelbelor.xxxx.aphone.event;

/**
 *  Action事件
 **/
public class ActionEvent {

    /**
     * 扩展
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;

    private int kind;

    /**
     * Stays -1 when only the kind is given.
     */
    public int index = -1;

    /**
     * Null unless the three-argument constructor is used.
     */
    public String label;


    public ActionEvent(int kind) {
        this.kind = kind;
    }

    public ActionEvent(int kind, int index) {
        this.kind = kind;
        this.index = index;
    }

    public ActionEvent(int kind, int index, String label) {
        this.kind = kind;
        this.index = index;
        this.label = label;
    }


    public int getKind() {
        return kind;
    }
}
