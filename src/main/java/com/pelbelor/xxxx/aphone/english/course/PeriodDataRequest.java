/*
 * Builds the request that fetches the periods of one lesson. getPeriodData puts the lesson id and
 * the operation path into a map, and an ApiRequest typed by the TypeToken parses the reply as a
 * list of OutwardPeriodEntity. buildRequest forwards its first argument.
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取环节内容
 */
public class PeriodDataRequest extends BaseRequest
{

    /**
     * @param lesson_id 课程ID
     */
    public static Request getPeriodData(int lesson_id) {
        Map<String, Object> p = new HashMap<>();
        p.put("lesson_id", lesson_id);
        p.put("op_path", "course.extend.getperioddata");
        TypeToken<List<OutwardPeriodEntity>> typeToken = new TypeToken<List<OutwardPeriodEntity>>() {
        };
        ApiRequest<List<OutwardPeriodEntity>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultG(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an Integer lesson id; an empty array, null or another type throws
        // before any request is built.
        return getPeriodData((int) params[0]);
    }
}
