/*
 * Builds an oral-service request for the highest oral result of one lesson, parsed as a
 * LessonPKResultEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class HighestOralResultFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // params[0] must be a boxed Integer: the cast unboxes it, so null throws
        // NullPointerException and any other type throws ClassCastException.
        return getHighestOralResult((int) params[0]);
    }

    public static Request getHighestOralResult(int lesson_id) {

        final Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", lesson_id);
        param.put("op_path", "oral.spokenmanager.gethighestoralresult");

        TypeToken<LessonPKResultEntity> typeToken = new TypeToken<LessonPKResultEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
