/*
 * Builds a request that submits a result for a customs id. Positional arguments 0 to 3 become
 * customs id, score, answer and subject id, which are sent through requestServerP with a fixed
 * operation path and an untyped response.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitUserCustomsResultRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        Map<String, Object> params = new HashMap<>();
        params.put("customs_id", objects[0]);
        params.put("score", objects[1]);
        params.put("answer", objects[2]);
        params.put("subject_id ", objects[3]);
        params.put("op_path", "cn.book.submitusercustomsresult");

        TypeToken<Object> type = new TypeToken<Object>() {
        };

        return new ApiRequest<Object>(type).requestServerP(params);
    }
}
