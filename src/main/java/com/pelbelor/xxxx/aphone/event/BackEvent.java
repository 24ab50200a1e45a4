/*
 * A data-free marker; a receiver can tell it apart only by class.
 */
package com.pelbelor.xxxx.aphone.event;

public class BackEvent {

    public BackEvent() {

    }


}
