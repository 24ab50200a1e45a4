/*
 * Serializable record for one character entry with a reading, an id, a type and a checked flag.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

public class StrokeOrderUnitCharEntity implements Serializable{
    public String word;
    public String pronun;
    public int id;
    public int type;
    public boolean isChecked;
}
