/*
 * Carries no data; posted after a textbook change is saved.
 */
package com.pelbelor.xxxx.aphone.chinese.subject;

public class BookChangedEvent {

}
