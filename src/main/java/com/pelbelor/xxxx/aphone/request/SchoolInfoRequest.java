package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SchoolInfoEntity;

import java.util.List;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The schools of a city and area; the reply is a list of SchoolInfoEntity.
 */
public class SchoolInfoRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return getSchoolInfo((String) objs[0], (String) objs[1], (int) objs[2]);
    }

    public static Request getSchoolInfo(String cityCode, String areaCode, int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("city_code", cityCode);
        params.put("area_code", areaCode);
        params.put("type", type);
        params.put("op_path", "resource.area.getschoolinfo");
        TypeToken<List<SchoolInfoEntity>> token = new TypeToken<List<SchoolInfoEntity>>() {
        };
        return new ApiRequest<List<SchoolInfoEntity>>(token).requestDefaultQ(params);
    }
}
