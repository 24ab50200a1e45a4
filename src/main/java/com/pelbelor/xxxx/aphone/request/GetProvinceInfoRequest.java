/*
 * Builds a parameterless request for the region table, parsed as a list of DistanceEntity and sent
 * with requestDefaultQ; createRequest ignores its arguments.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.DistanceEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取地区表
 */

public class GetProvinceInfoRequest extends BaseRequest {
    public static Request getProvinceInfo() {

        HashMap<String, Object> params = new HashMap<>();
        // op_path is the only entry in the map, so no filter is sent.
        params.put("op_path", "resource.area.getprovinceinfo");
        TypeToken<List<DistanceEntity>> typeToken = new TypeToken<List<DistanceEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultQ(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getProvinceInfo();
    }
}
