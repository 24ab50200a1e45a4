/*
 * Submits courseware feedback, sending one entity's non-null fields as parameters.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课件反馈（PPTFeedbackSubmitEntity）
 */
public class PPTFeedbackSubmitRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // op_path is put after the entity's fields, so a field of that name is overwritten.
        java.util.HashMap<String, Object> params = BodyParams.of("courseware.feedback.submitfeedback", args[0]);
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
