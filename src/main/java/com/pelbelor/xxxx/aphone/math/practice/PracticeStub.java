package com.pelbelor.xxxx.aphone.math.practice;

/**
 * An empty class with no fields or methods.
 */
public class PracticeStub {
}
