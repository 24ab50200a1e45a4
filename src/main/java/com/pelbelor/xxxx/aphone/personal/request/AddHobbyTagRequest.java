/*
 * Builds the API request that adds an interest tag by name and expects a HobbyTagEntity back;
 * buildRequest is the generic entry that unpacks the tag name from its arguments.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.HobbyTagEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * @describe:添加兴趣标签
 */

public class AddHobbyTagRequest extends BaseRequest {

    public static Request buildAddTagRequest(String tagName) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("tag_name", tagName);
        hashMap.put("op_path", "information.userinfo.addinteresttag");
        return new ApiRequest<HobbyTagEntity>(HobbyTagEntity.class)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // param[0] must be a String or null, and an empty param array throws
        // ArrayIndexOutOfBoundsException.
        return buildAddTagRequest((String) param[0]);
    }
}
