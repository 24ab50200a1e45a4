/*
 * Holds a private int type, read through getType, and a public count.
 */
package com.pelbelor.xxxx.aphone.event;

public class ViewTypeEvent {

    public static final int VALUE_1 = 1;
    private int type;

    public int count;


    /**
     * Both values are stored as given, with no check against VALUE_1.
     */
    public ViewTypeEvent(int ty,int count) {
        type = ty;
        this.count = count;
    }



    public int getType() {
        return type;
    }
}
