/*
 * Holds one AiAnswerEntity reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;

/**
 *  AI事件
 **/
public class AiAnswerEvent {
    public AiAnswerEntity answer;

    public AiAnswerEvent(AiAnswerEntity answer) {
        this.answer = answer;
    }
}
