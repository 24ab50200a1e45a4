/*
 * Sends one period's result to the server. submitPeriodResult copies six fields of an
 * OutwardQSubmitEntity, plus the operation path, into the parameter map, and the reply is parsed
 * as an Integer.
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardQSubmitEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交环节成绩
 */
public class PeriodSubmitRequest extends BaseRequest
{
    /**
     * @param entity 提交实体
     */
    public static Request submitPeriodResult(OutwardQSubmitEntity entity) {
        // The entity is read field by field, so a null entity throws NullPointerException here;
        // null fields go into the HashMap as null values.
        Map<String, Object> p = new HashMap<>();
        p.put("lesson_id", entity.lesson_id);
        p.put("period_id", entity.period_id);
        p.put("question_guids", entity.question_guids);
        p.put("if_right", entity.if_right);
        p.put("remark", entity.remark);
        p.put("star", entity.star);
        p.put("op_path", "course.extend.submitperiodresult");
        TypeToken<Integer> typeToken = new TypeToken<Integer>() {
        };
        ApiRequest<Integer> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultG(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an OutwardQSubmitEntity; any other type throws ClassCastException.
        return submitPeriodResult((OutwardQSubmitEntity) params[0]);
    }
}
