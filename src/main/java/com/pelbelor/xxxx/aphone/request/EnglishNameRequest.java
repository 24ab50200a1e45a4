/*
 * Builds the request that sends a Chinese name under chinese_name and expects the reply as a map
 * of string keys to string values. execute needs its first argument to be a String or null, since
 * the cast throws otherwise.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 *  获取英文名
 */

public class EnglishNameRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getEnglishName((String) params[0]);
    }

    public Request getEnglishName(String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chinese_name", name);
        params.put("op_path", "information.userinfo.getenglishname");
        return new ApiRequest<HashMap<String, String>>(new TypeToken<HashMap<String, String>>() {
        }).requestDefaultG(params);
    }

}
