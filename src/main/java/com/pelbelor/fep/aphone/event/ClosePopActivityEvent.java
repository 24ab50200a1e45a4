package com.pelbelor.fep.aphone.event;

/**
 * Asks an open PopupPushActivity to close.
 */
public class ClosePopActivityEvent {
}
