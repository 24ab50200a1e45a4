/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.pelbelor.xxxx.aphone.chinese.subject;

public class SubjectEventB {

}
