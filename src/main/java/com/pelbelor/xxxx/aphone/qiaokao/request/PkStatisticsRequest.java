/*
 * Builds the request for participant counts. The first argument, a collection of PK types, is sent
 * as one pk_types value, and the answer is parsed into a list of PkStudentNumberEntity.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.summer.entity.PkStudentNumberEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 同学圈各类PK的参与人数（PK类型列表）
 */
public class PkStatisticsRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        // The value goes into the map as given; how a list is encoded on the wire is up to the
        // request layer.
        params.put("pk_types", args[0]);
        params.put("op_path", "pk.pk.getpkstudentnumber");
        return new ApiRequest<>(new TypeToken<List<PkStudentNumberEntity>>() {}).requestDefault(params);
    }
}
