/*
 * Fetches the city list for the code passed in, which is sent as province_code, decoded as
 * ChooseClassEntity items.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取城市列表数据
 */
public class CityInfoRequest extends BaseRequest {
    @Override
    public Request buildRequest(Object... args) {
        // args[0] must be a String or null, and it is placed in the map as province_code.
        return fetchCityInfo((String) args[0]);
    }

    public static Request fetchCityInfo(String cityCode) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("province_code", cityCode);
        paramsMap.put("op_path", "resource.area.getcityinfo");
        TypeToken<List<ChooseClassEntity>> tt = new TypeToken<List<ChooseClassEntity>>() {
        };
        return new ApiRequest<>(tt).requestDefaultQ(paramsMap);
    }
}
