/*
 * Requests the AI video resource as AiVideoEntity. It takes no parameters, so any arguments passed
 * to buildRequest are ignored and only the fixed op_path is sent.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiVideoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiVideoRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        return buildVideo();
    }

    public Request buildVideo() {
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "zxf.aicorrect.getaivideoresource");
        return new ApiRequest<>(AiVideoEntity.class).withParams(params);
    }


}
