/*
 * Holds one scored word from a speech assessment: its text, timing, volume, score, sentence stress
 * and a list of subword entries.
 */
package com.pelbelor.fep.aphone.entity;

import java.util.List;

public class PCWord {
	public String text;
	public int type;	//0 sil, 1 word, 2 insert, 3 uncertain, 4 unknown.
	public double begin;
	public double end;
	public double volume;	//0~100
    public double score;
	public List<PCSubword> subwords;
	public String StressOfSent;

}
