/*
 * Builds the request that submits a math practice question result from a SumbitQuestionEntity and
 * parses the reply as CatlogsResultEntity. Unlike the homework submit, it sends no catalog id,
 * homework fields or spend time.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.CatlogsResultEntity;
import com.pelbelor.xxxx.aphone.math.entity.SumbitQuestionEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交练习题结果
 */
public class SubmitQuestionResultRequest extends BaseRequest {
    public Request submitQuestionResult(SumbitQuestionEntity questionEntity) {
        HashMap<String, Object> params = new HashMap();
        params.put("course_type", questionEntity.course_type);
        params.put("if_right", questionEntity.if_right);
        // index is always sent as 0.
        params.put("index", 0);
        params.put("module_id", questionEntity.module_id);
        params.put("question_guids", questionEntity.question_guids);
        params.put("remark", questionEntity.remark);
        params.put("score", questionEntity.score);
        params.put("subject_id", SubjectEnum.MATH.getSubjectId());
        params.put("op_path", "math.course.inner.submitmathquestionresult");
        return new ApiRequest<CatlogsResultEntity>(new TypeToken<CatlogsResultEntity>() {
        }).requestMathPrefixed(params);
    }

    @Override
    public Request createRequest(Object... entity) {
        // entity[0] must be a SumbitQuestionEntity, or the cast throws ClassCastException.
        return submitQuestionResult((SumbitQuestionEntity) entity[0]);
    }
}
