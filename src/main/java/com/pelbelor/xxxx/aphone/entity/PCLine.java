/*
 * One scored line: pronunciation, integrity, fluency and overall score, user text next to sample
 * text, begin and end bounds, and its PCWord list.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

public class PCLine {
    public double pronunciation;
    public double integrity;
    public double fluency;
    public String usertext;
    public String sample;
    public double begin;
    public double end;
    public double score;
    public List<PCWord> words;

}
