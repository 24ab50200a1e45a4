/*
 * Builds the oral-service request for the result of one PK, identified by a pk id and a sign
 * string. Like the other oral result fetches, it is parsed as a LessonPKResultEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 获取口语PK结果数据
 */
public class PkResultFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Params are the pk id as an Integer and the sign as a String.
        return getPkOralTestData((int) params[0], (String) params[1]);
    }

    public static Request getPkOralTestData(int pk_id, String sign) {

        final Map<String, Object> param = new HashMap<>();
        param.put("pk_id", pk_id);
        param.put("sign", sign);
        param.put("op_path", "oral.spokenmanager.getpkoraltestdata");

        TypeToken<LessonPKResultEntity> typeToken = new TypeToken<LessonPKResultEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
