/*
 * Holds one past paper score and the time it was added.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

public class PaperScoreHistory implements Serializable {
    public int score;
    public String add_time;
}
