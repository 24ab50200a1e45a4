/*
 * Builds a request for a word's brief dictionary entry from a query string, with the response
 * parsed as a `GetWordEntity`.
 */
package com.pelbelor.xxxx.aphone.english.request.zhltime;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.GetWordEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取生词简介
 */

public class WordBriefInfoRequest extends BaseRequest {
    public Request  fetchBriefInfo(String query){
        Map<String, Object> params = new HashMap<>();
        params.put("query", query);
        params.put("op_path", "resource.dict.en.getenwordbriefinfo");
        TypeToken<GetWordEntity> tocken = new TypeToken<GetWordEntity>(){};
        return new ApiRequest(tocken).requestDefaultG(params);
    }
    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be a `String`; it is sent unchanged as the query.
        return fetchBriefInfo((String) objects[0]);
    }
}
