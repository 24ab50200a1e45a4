/*
 * Requests the explained questions of one learning resource and reads the reply as a list of
 * RspExamContent.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RspExamContent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The explained questions of a learning resource.
 */
public class LearningResQuestionRequest extends BaseRequest {

    /** args[0]: the resource id (Integer). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The resource id in args[0] is stored unchecked, and an empty args throws
        // ArrayIndexOutOfBoundsException.
        params.put("res_id", args[0]);
        params.put("op_path", "taskvideo.learningres.getquestionlist");
        // The TypeToken subclass keeps the list's element type at run time.
        return new ApiRequest<List<RspExamContent>>(new TypeToken<List<RspExamContent>>() {
        }).requestDefaultG(params);
    }
}
