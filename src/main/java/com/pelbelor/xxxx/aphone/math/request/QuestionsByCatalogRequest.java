/*
 * Builds a request for all math questions of one catalog id and parses the reply as a single
 * MathQInfoEntity.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MathQInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 按目录获取数学练习题请求
 */
public class QuestionsByCatalogRequest extends BaseRequest {
    public Request getQuestionsByCatalogId(long catalogId) {
        HashMap<String, Object> params = new HashMap();
        params.put("catalog_id", catalogId);
        params.put("op_path", "course.inner.getallmathquestionbycatalogid");
        return new ApiRequest<MathQInfoEntity>(new TypeToken<MathQInfoEntity>() {
        }).requestMathPrefixed(params);
    }

    @Override
    public Request createRequest(Object... entity) {
        // entity[0] must be a boxed Long; an Integer here makes the cast throw ClassCastException.
        return getQuestionsByCatalogId((long)entity[0]);
    }
}
