/*
 * Holds two strings in first and second.
 */
package com.pelbelor.xxxx.aphone.event;

public class NamePairEvent {


    public String first;
    public String second;

    /**
     * The first argument goes to first and the second to second, unchecked.
     */
    public NamePairEvent(String en, String cn) {
        this.first = en;
        this.second = cn;
    }

}
