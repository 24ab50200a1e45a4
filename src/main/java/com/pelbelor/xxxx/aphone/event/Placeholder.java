package com.pelbelor.xxxx.aphone.event;

/**
 * 占位
 */
public class Placeholder {
}
