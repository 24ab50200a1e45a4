/*
 * Mutable holder that pairs a du value with a start offset, an end offset and a text string, each
 * exposed through a plain getter and setter.
 */
package com.pelbelor.xxxx.aphone.ui.zhllatex;

import org.a.a.a.b.du;

public class LatexNode{
    private du element;
    private int start;
    private int end;
    private String text;

    public LatexNode(du element, int start, int end, String text) {
        this.start = start;
        this.element = element;
        this.end = end;
        this.text = text;
    }

    public du getElement() {
        return element;
    }

    public void setElement(du element) {
        this.element = element;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
