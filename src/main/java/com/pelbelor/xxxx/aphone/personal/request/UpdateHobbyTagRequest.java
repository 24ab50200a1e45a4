/*
 * Builds the request that updates the user's interest tags, sent as a single tag_ids string rather
 * than a list; the reply is kept as a plain Object.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * @describe:修改用户兴趣标签
 */

public class UpdateHobbyTagRequest extends BaseRequest {
    public static Request buildUpdateHobbyTagRequest(String tag_ids) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("tag_ids", tag_ids);
        hashMap.put("op_path", "information.userinfo.updateuserinteresttag");
        return new ApiRequest<Object>(Object.class)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // Only param[0] is read, and it must be a String or null.
        return buildUpdateHobbyTagRequest((String) param[0]);
    }
}
