/*
 * Pairs an int index with a text string, both public and mutable.
 */
package com.pelbelor.xxxx.aphone.english.params;

public class PageTag {
    public PageTag(int idx, String content) {
        index = idx;
        text = content;
    }

    public int index;
    public String text;
}
