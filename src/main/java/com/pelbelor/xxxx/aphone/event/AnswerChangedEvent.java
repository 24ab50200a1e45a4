package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;

/**
 * The answer of an AI-checked question changed.
 */
public class AnswerChangedEvent {

    public AiAnswerEntity entity;

    public AnswerChangedEvent(AiAnswerEntity entity) {
        this.entity = entity;
    }
}
