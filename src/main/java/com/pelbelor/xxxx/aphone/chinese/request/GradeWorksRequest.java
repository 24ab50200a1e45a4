/*
 * Builds the request for the works list of one Chinese grade, parsed into SentenceWorkListEntity,
 * the same type MyWorksRequest uses.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorkListEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GradeWorksRequest extends BaseRequest {

    /**
     * Static builder that can be called without an instance; the varargs override forwards its
     * first argument, which must be an Integer or the unboxing cast throws.
     */
    public static Request createRequest(int gradeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getnewgradeworks");
        TypeToken<SentenceWorkListEntity> token = new TypeToken<SentenceWorkListEntity>() {
        };
        return new ApiRequest<SentenceWorkListEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return createRequest((int) objects[0]);
    }
}
