/*
 * Part of a word: its text, begin and end bounds, and volume.
 */
package com.pelbelor.xxxx.aphone.entity;

public class PCSubword {
    public String subtext;
    public double begin;
    public double end;
    public double volume;
}
