/*
 * Requests AI resource content, with the response parsed as RspAiResourceContent. params[0] is
 * sent as type and params[1] as subject_id without any conversion, so the caller's objects go into
 * the parameter map exactly as passed.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.RspAiResourceContent;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiResourceRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("type", params[0]);
        mParams.put("subject_id", params[1]);
        mParams.put("op_path", "zxf.aicorrect.getairesourcecontent");
        return new ApiRequest<>(RspAiResourceContent.class).withParams(mParams);
    }
}
