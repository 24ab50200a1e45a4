/*
 * Plain holder for a single int score, with no parceling or serialization.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

public class TestPagerInfo {

    public int score;
}
