/*
 * Builds the call that submits a handwritten homework result, identified only by the homework id
 * taken from the first argument; no answer data goes into the map, and the reply is read as an
 * untyped Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交手写
 */
public class SubmitHandwrittenResultRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... values) {
        // A null or non-Integer first argument fails here, in the cast or the unboxing, before the
        // builder runs.
        return submitHandwrittenResult((Integer) values[0]);
    }


    public Request submitHandwrittenResult(int homework_id ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op_path","exercise.shomework.submitnewhomeworkhandwrittenresult");
        params.put("homework_id",homework_id);
        TypeToken<Object> type = new TypeToken<Object>() {};

        ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
        return netRequest.requestDefaultG(params);
    }
}
