package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;

/**
 * The answer of an AI-checked question changed; as an AiAnswerEvent it has the result screen
 * refresh.
 */
public class AnswerChangedEvent extends AiAnswerEvent {

    public AnswerChangedEvent(AiAnswerEntity entity) {
        super(entity);
    }
}
