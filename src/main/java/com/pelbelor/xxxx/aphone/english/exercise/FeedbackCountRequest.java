/*
 * Builds a request for the feedback question count that takes no arguments. Only the operation
 * path is sent, and the reply is parsed as a QCollectionCountEntity.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.QCollectionCountEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取反馈数目
 */
public class FeedbackCountRequest extends BaseRequest
{

    /**
     * 获取反馈数目
     */
    public static Request getFeedbackQuestionCount() {
        Map<String, Object> p = new HashMap<>();
        p.put("op_path", "exercise.question.getfeedbackquestioncount");
        TypeToken<QCollectionCountEntity> typeToken = new TypeToken<QCollectionCountEntity>() {
        };
        ApiRequest<QCollectionCountEntity> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // Any arguments passed in are ignored, since the request takes none.
        return getFeedbackQuestionCount();
    }
}
