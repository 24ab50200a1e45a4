/*
 * Builds the parameterless request behind the book product list, parsed as a list of RjBookEntity,
 * the type that PointSelectAdapter casts its rows to.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 备注: 学段、教材版本列表
 */
public class RjBookProductRequest extends BaseRequest {

    public Request buildRjBookProductRequest() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("op_path", "pay.rjbook.getrjbookproduct");
        // The anonymous TypeToken subclass carries the full List<RjBookEntity> type to ApiRequest,
        // which a class literal would erase to a raw List.
        TypeToken<List<RjBookEntity>> typeToken = new TypeToken<List<RjBookEntity>>() {
        };
        return new ApiRequest<List<RjBookEntity>>(typeToken)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        return buildRjBookProductRequest();
    }
}
