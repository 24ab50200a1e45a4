/*
 * Builds the request to join a class by its id and the teacher's name; the reply is kept as a
 * plain Object.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 备注: 加入班级
 */
public class JoinClassRequest extends BaseRequest {

    public Request buildJoinClassRequest(long class_id, String teacher_name) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("class_id", class_id);
        hashMap.put("teacher_name", teacher_name);
        hashMap.put("op_path", "group.classmanage.joinclass");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken)
                .requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // param[0] must be a boxed Long: an Integer such as 5 throws ClassCastException here, so
        // callers pass 5L, and param[1] must be a String or null.
        return buildJoinClassRequest((long)param[0], (String) param[1]);
    }
}
