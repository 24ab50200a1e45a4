/*
 * Builds the request that submits error feedback on an AI correction, with the response parsed as
 * AiInfoEntity. buildRequest unboxes three arguments, in the order id, error_feedback and type,
 * and passes them to buildErrorSubmit, which adds the fixed op_path.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiErrorSubmitRequest extends BaseRequest {

    /**
     * The ERROR_TYPE constants are candidate values for type, and the ERROR_FEEDBACK constants for
     * error_feedback. Nothing here limits callers to them.
     */
    public static final int ERROR_TYPE_ONE = 1;
    public static final int ERROR_TYPE_TWO = 2;
    public static final int ERROR_TYPE_THREE = 3;
    public static final int ERROR_FEEDBACK_ONE = 1;
    public static final int ERROR_FEEDBACK_TWO = 2;

    @Override
    public Request buildRequest(Object... params) {
        // Each of the three arguments must be a non-null Integer: null throws NullPointerException
        // on unboxing, and any other type throws ClassCastException.
        return buildErrorSubmit((int) params[0], (int) params[1], (int) params[2]);
    }

    public Request buildErrorSubmit(int id, int error_feedback, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("error_feedback", error_feedback);
        params.put("id", id);
        params.put("type", type);
        params.put("op_path", "zxf.aicorrect.submitaierrorresult");
        return new ApiRequest<>(AiInfoEntity.class).withParams(params);
    }


}
