/*
 * Requests the rating of a courseware exercise, sending one entity's fields and reading a
 * PPTQuestionAnswerResponseEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.courseware.entity.PPTQuestionAnswerResponseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课件练习的评级（PPTGetQuestionAnswerEntity）
 */
public class PPTQuestionAnswerRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // Static fields are skipped, and a subclass field wins over a superclass field of the same
        // name.
        java.util.HashMap<String, Object> params = BodyParams.of("courseware.question.getrate", args[0]);
        return new ApiRequest<>(PPTQuestionAnswerResponseEntity.class).requestDefault(params);
    }
}
