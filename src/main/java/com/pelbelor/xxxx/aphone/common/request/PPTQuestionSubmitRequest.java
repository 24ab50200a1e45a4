/*
 * Submits the rating of a courseware exercise from one body entity, and reads the reply as a plain
 * Object.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课件练习的评级（PPTQuestionSubmitEntity）
 */
public class PPTQuestionSubmitRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // args[0] must not be null.
        java.util.HashMap<String, Object> params = BodyParams.of("courseware.question.submitrate", args[0]);
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
