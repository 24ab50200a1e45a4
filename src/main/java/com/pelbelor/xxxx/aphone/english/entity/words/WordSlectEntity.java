/*
 * Holds one word option's name, plus selected and correct flags that both start false.
 */
package com.pelbelor.xxxx.aphone.english.entity.words;

public class WordSlectEntity {
    public String name;
    public boolean isSelect = false;
    public boolean isRight = false;
}
