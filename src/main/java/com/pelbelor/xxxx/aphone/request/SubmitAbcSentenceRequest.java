package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits the sentence practice of a picture book done as homework.
 */
public class SubmitAbcSentenceRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitAbcSentence((AbcHomeworkResultEntity) objs[0]);
    }

    public static Request submitAbcSentence(AbcHomeworkResultEntity entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", entity.homework_id);
        params.put("homework_item_type", entity.homework_item_type);
        params.put("student_id", entity.student_id);
        params.put("book_id", entity.book_id);
        params.put("score", entity.score);
        params.put("spend_time", entity.spend_time);
        params.put("sentence_result", entity.sentence_result);
        params.put("op_path", "exercise.shomework.submithomeworkabcsentenceresult");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
