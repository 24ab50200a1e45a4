/*
 * An empty class whose instances carry no data, so receivers can use only their type.
 */
package com.pelbelor.xxxx.aphone.event;

public class LogoutEvent {
}
