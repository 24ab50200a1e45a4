/*
 * Builds the API request for a subject's textbook choice info. The first argument becomes
 * subject_id, and the response is parsed as RjChoiceEntity. Any further arguments are ignored, and
 * a call with no arguments throws ArrayIndexOutOfBoundsException.
 */
package com.pelbelor.xxxx.aphone.english.requests;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubjectChoiceRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("subject_id", params[0]);
        parames.put("op_path", "pay.rjbook.getrjbookchoiceinfo");
        return new ApiRequest<>(RjChoiceEntity.class).withParams(parames);
    }
}
