package com.pelbelor.xxxx.aphone.english.params;

/**
 * 空内容
 *
 */
public class EmptyHolder {
}
