/*
 * Holds one PaperEntity reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;

/**
 *  考试事件
 **/
public class PaperEvent {

    public PaperEntity paper;


    public PaperEvent(PaperEntity paper) {
        this.paper = paper;
    }

}
