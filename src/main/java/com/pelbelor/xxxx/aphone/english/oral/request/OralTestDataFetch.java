/*
 * Builds the oral-service request that loads a saved oral test record by its id together with a
 * sign string, parsed as a LessonPKResultEntity.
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
 * description : 获取口语测试数据
 */
public class OralTestDataFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Params are the record id as an Integer and the sign as a String; the sign is forwarded
        // unchanged.
        return getOralTestData((int) params[0], (String) params[1]);
    }

    public static Request getOralTestData(int record_id, String sign) {
        final Map<String, Object> param = new HashMap<>();
        param.put("record_id", record_id);
        param.put("sign", sign);
        param.put("op_path", "oral.spokenmanager.getoraltestdata");

        TypeToken<LessonPKResultEntity> typeToken = new TypeToken<LessonPKResultEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
