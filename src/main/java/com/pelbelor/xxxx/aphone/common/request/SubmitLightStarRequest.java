/*
 * Lights a courseware star from one body entity and reads the reply as an Integer.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 点亮课件的星星（SubmitLightStarEntity），返回获得的金币数
 */
public class SubmitLightStarRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // The entity's non-null instance fields become parameters under their own names.
        java.util.HashMap<String, Object> params = BodyParams.of("courseware.star.submitlightstar", args[0]);
        return new ApiRequest<>(Integer.class).requestDefault(params);
    }
}
