/*
 * Requests the English class list for a school and grade, decoded as ClassInfoEntity items.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取学校所有班级列表
 */
public class ClassListRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // The args are long, String, long: school id, school name, grade id. The casts unbox a
        // Long, so passing an Integer throws ClassCastException.
        return fetchClassList((long) args[0], (String) args[1], (long) args[2]);
    }

    public static Request fetchClassList(long schoolId, String schoolName, long gradeId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("school_id", schoolId);
        // school_type is fixed at 1 and subject_id is fixed to English; the caller supplies
        // neither.
        paramsMap.put("school_type", 1);
        paramsMap.put("school_name", schoolName);
        paramsMap.put("grade_id", gradeId);
        paramsMap.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        paramsMap.put("op_path", "group.classmanage.getclasslist");

        TypeToken<List<ClassInfoEntity>> tt = new TypeToken<List<ClassInfoEntity>>() {
        };
        return new ApiRequest<>(tt).requestDefaultG(paramsMap);
    }

}
