/*
 * Builds the request that records the chosen book by grade and volume; the reply is not mapped to
 * any entity, only to a plain Object.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 备注: 书籍选择
 */
public class ChoiceRjBookRequest extends BaseRequest {

    public Request buildChoiceRequest(int grade, int book) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("grade_id", grade);
        hashMap.put("volume", book);
        hashMap.put("op_path", "pay.rjbook.choicerjbook");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // Both arguments must be boxed Integers; a Long or any other type throws
        // ClassCastException when cast to int.
        return buildChoiceRequest((int) param[0], (int) param[1]);
    }
}
