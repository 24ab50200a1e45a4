/*
 * Builds the request for the user's interest tag list, with only op_path as parameter and a list
 * of HobbyTagEntity as result.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.HobbyTagEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * @describe:获取兴趣标签列表
 */

public class HobbyTagListRequest extends BaseRequest {

    public static Request buildHobbyTagListRequest() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("op_path", "information.userinfo.getuserinteresttaglist");
        // The empty anonymous subclass keeps List<HobbyTagEntity> readable at runtime despite
        // generic erasure, which a plain class literal cannot express.
        TypeToken<List<HobbyTagEntity>> typeToken = new TypeToken<List<HobbyTagEntity>>() {
        };
        return new ApiRequest<List<HobbyTagEntity>>(typeToken)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        return buildHobbyTagListRequest();
    }
}
