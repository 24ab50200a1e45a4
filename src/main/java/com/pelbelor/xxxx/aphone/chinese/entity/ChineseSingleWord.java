/*
 * Holds one word and an int position that starts at 0.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

public class ChineseSingleWord implements Serializable {
    public String word;
    public int pos = 0;
}
