/*
 * A data-free marker; receivers can tell it apart only by class.
 */
package com.pelbelor.xxxx.aphone.event;

public class RetryEvent {

    public RetryEvent() {
    }
}
