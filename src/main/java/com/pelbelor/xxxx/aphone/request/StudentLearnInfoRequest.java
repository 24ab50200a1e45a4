/*
 * Fetches learning statistics for a given user id, parsed as StudentInfoEntity, through
 * requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取学习情况统计
 */

public class StudentLearnInfoRequest extends BaseRequest {
    public static Request getStudentLearnInfo(long user_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("op_path", "oral.spokenmanager.getuserlearninfo");
        TypeToken<StudentInfoEntity> t = new TypeToken<StudentInfoEntity>() {
        };
        ApiRequest request = new ApiRequest<StudentInfoEntity>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be a Long. An Integer there throws ClassCastException.
        return getStudentLearnInfo((Long) args[0]);
    }
}
