/*
 * Builds a request for one math catalog entry's details, sending the catalog id, the math subject
 * id and an op_path, and parses the response as a single CatalogLevel0.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel0;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 知识点详情请求
 */
public class CatalogInfoRequest extends BaseRequest {
    public Request getCatalogInfo(int catalogId) {
        HashMap<String, Object> params = new HashMap();
        params.put("catalog_id", catalogId);
        params.put("subject_id",SubjectEnum.MATH.getSubjectId());
        params.put("op_path", "course.inner.getmathcoursecataloginfo");
        return new ApiRequest<CatalogLevel0>(new TypeToken<CatalogLevel0>() {
        }).requestMathPrefixed(params);
    }

    @Override
    public Request createRequest(Object... entity) {
        // entity[0] must be a boxed Integer; a Long or any other type throws ClassCastException at
        // this cast.
        return getCatalogInfo((int) entity[0]);
    }
}
