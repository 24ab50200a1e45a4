/*
 * Builds the weekly praise submission for the class, sending a source type and an array of
 * SumbitPraiseEntity through requestMath; the reply is kept as a plain Object.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.SumbitPraiseEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 备注:提交表扬
 *
 *         参数说明

 praise_list：表扬列表
 */
public class SubmitPraiseRequest extends BaseRequest {

    public Request buildSubmitPraiseRequest(int source_type, SumbitPraiseEntity[] praise_obj) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("source_type", source_type);
        hashMap.put("praise_list", praise_obj);
        hashMap.put("op_path", "mathgroup.mathclassmanage.submitmathclassweekpraise");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken)
                .requestMath(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // param[0] must be a boxed Integer and param[1] a SumbitPraiseEntity array; a List or
        // other collection throws ClassCastException.
        return buildSubmitPraiseRequest((int)param[0], (SumbitPraiseEntity[]) param[1]);
    }
}
