/*
 * Builds the oral-service request for one lesson's sentence patterns, parsed into a list of
 * LessonSentenceEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 获取每课句型列表数据
 */
public class LessonSentenceFetch extends BaseRequest {

    @Override
    public Request createRequest(Object... params) {
        // Only params[0] is read, and it must be a boxed Integer; extra params are ignored.
        return getSentenceData((int) params[0]);
    }

    public static Request getSentenceData(int lesson_id) {
        final Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", lesson_id);
        param.put("op_path", "oral.spokenmanager.getsentencedata");

        TypeToken<List<LessonSentenceEntity>> typeToken = new TypeToken<List<LessonSentenceEntity>>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
