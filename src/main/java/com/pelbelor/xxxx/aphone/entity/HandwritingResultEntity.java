/*
 * Serializable result for one handwriting answer: its id, the answer, the result text and a
 * correctness flag.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;


public class HandwritingResultEntity implements Serializable {

    public String answer;
    public int id;
    public String result;
    public boolean isCorrect = false;

}
