/*
 * Builds the request that fetches lesson content for one source type. getLessonData puts the
 * argument and the operation path into a parameter map and hands the map to an ApiRequest, whose
 * TypeToken makes the reply a list of OutwardLessonEntity. buildRequest is the varargs entry point
 * and forwards to it.
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardLessonEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取上课内容
 */
public class LessonDataRequest extends BaseRequest
{

    /**
     * @param source_type 类型
     */
    public static Request getLessonData(int source_type) {
        Map<String, Object> p = new HashMap<>();
        p.put("source_type", source_type);
        p.put("op_path", "course.extend.getlessondata");
        TypeToken<List<OutwardLessonEntity>> typeToken = new TypeToken<List<OutwardLessonEntity>>() {
        };
        ApiRequest<List<OutwardLessonEntity>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultG(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an Integer: an empty array throws ArrayIndexOutOfBoundsException, null
        // throws NullPointerException on unboxing, and any other type throws ClassCastException.
        return getLessonData((int) params[0]);
    }
}
