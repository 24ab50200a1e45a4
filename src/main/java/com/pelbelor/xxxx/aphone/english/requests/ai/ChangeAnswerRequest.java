/*
 * Changes whether one AI-graded answer option counts as correct. option_id and change_correct are
 * unboxed from the first two arguments, which must be non-null Integers. No response class is
 * passed to ApiRequest.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ChangeAnswerRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        return buildChangeAnswer((Integer) params[0], (Integer) params[1]);
    }

    public Request buildChangeAnswer(int option_id, int change_correct) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("option_id", option_id);
        params.put("change_correct", change_correct);
        params.put("op_path", "zxf.aicorrect.changeaiquestionresult");
        return new ApiRequest<>().withParams(params);
    }
}
