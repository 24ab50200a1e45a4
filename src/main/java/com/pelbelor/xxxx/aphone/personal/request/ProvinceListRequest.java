/*
 * Builds the province list request with no input beyond op_path; the reply is read as a list of
 * ChooseClassEntity, the same entity the school list request uses.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class ProvinceListRequest extends BaseRequest {

    public static Request buildProvinceListRequest(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("op_path", "resource.area.getprovinceinfo");
        TypeToken<List<ChooseClassEntity>> typeToken = new TypeToken<List<ChooseClassEntity>>() {
        };
        return new ApiRequest<List<ChooseClassEntity>>(typeToken).requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // Arguments are ignored; each call builds a new request object.
        return buildProvinceListRequest();
    }
}
