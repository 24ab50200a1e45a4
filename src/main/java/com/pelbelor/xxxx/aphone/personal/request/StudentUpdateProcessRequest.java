/*
 * Builds the request for the student's profile update progress, sending only op_path and parsing
 * the reply into a StudentInfoProcessEntity.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.StudentInfoProcessEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class StudentUpdateProcessRequest extends BaseRequest {
    public static Request buildStudentUpdateProcessRequest(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("op_path", "information.userinfo.getstudentupdateinfoprocess");
        // The result type is not generic, so a class literal is enough here instead of a
        // TypeToken.
        return new ApiRequest<StudentInfoProcessEntity>(StudentInfoProcessEntity.class).requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        return buildStudentUpdateProcessRequest();
    }
}
