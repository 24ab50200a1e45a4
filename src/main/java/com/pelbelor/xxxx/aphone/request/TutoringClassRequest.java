/*
 * Lists the student's tutoring classes, parsed as List<StudentTutoringEntity>, with no parameter
 * other than op_path. getStudentTutoringClass is an instance method, so callers use an instance or
 * execute.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.StudentTutoringEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：辅导班列表
 */

public class TutoringClassRequest extends BaseRequest {

    public Request getStudentTutoringClass() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "group.tutoringclass.getstudenttutoringclass");
        TypeToken<List<StudentTutoringEntity>> type = new TypeToken<List<StudentTutoringEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<StudentTutoringEntity>>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // Arguments are ignored.
        return getStudentTutoringClass();
    }
}
