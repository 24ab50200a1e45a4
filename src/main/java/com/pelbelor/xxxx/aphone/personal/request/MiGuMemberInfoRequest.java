/*
 * Builds the member information request, which sends only op_path and maps the reply to a
 * MiGuMemberInfo object.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.MiGuMemberInfo;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * @describe:我的会员请求（咪咕会员)
 */

public class MiGuMemberInfoRequest extends BaseRequest {
    public static Request buildMiGuMemberInfoRequest() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("op_path", "pay.migu.getmigumemberinfo");
        TypeToken<MiGuMemberInfo> typeToken = new TypeToken<MiGuMemberInfo>() {
        };
        return new ApiRequest<MiGuMemberInfo>(typeToken)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // Any arguments are ignored, and each call returns a fresh request from the static
        // builder.
        return buildMiGuMemberInfoRequest();
    }
}
