/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.pelbelor.xxxx.aphone.event;

public class BaseEvent {

}
