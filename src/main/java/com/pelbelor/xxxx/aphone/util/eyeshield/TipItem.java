package com.pelbelor.xxxx.aphone.util.eyeshield;

/**
 * One eye-care tip: a title (may be empty) and its text.
 */
public class TipItem {
    public String title;
    public String content;
}
