/*
 * Holds two ints, start and end, stored as given without checking their order.
 */
package com.pelbelor.xxxx.aphone.event;

public class RangeEvent {
    public int start;
    public int end;

    public RangeEvent(int start,int end){
        this.start = start;
        this.end = end;
    }
}
