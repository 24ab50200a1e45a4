/*
 * Holds a text with the app's own TextView and left and right bounds, tagged with a type saying
 * which constructor built it.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class TextItemEvent {

    /**
     * 类型
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;

    public int type;

    public String text;

    public TextView view;

    public int left;
    public int right;

    /**
     * Tags the event VALUE_0; left and right are stored as given without checks.
     */
    public TextItemEvent(String text, TextView view, int left, int right) {
        this.text = text;
        this.view = view;
        this.left = left;
        this.right = right;
        this.type = VALUE_0;
    }

    /**
     * Tags the event VALUE_1; text and view stay null, and left and right stay 0.
     */
    public TextItemEvent() {
        this.type = VALUE_1;
    }


    public int getType() {
        return type;
    }
}
