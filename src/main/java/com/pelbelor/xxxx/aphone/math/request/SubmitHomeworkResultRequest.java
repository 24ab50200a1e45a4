/*
 * Builds the request that submits a math homework question result. It copies the fields of a
 * SumbitQuestionEntity into the parameters, including the homework id and item type, and parses
 * the reply as CatlogsResultEntity.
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
 * 作业提交
 */

public class SubmitHomeworkResultRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... entity) {
        // entity[0] must be a SumbitQuestionEntity, or the cast throws ClassCastException.
        return submitHomeworkResult((SumbitQuestionEntity) entity[0]);
    }

    public Request submitHomeworkResult(SumbitQuestionEntity sumbitEntity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("if_right", sumbitEntity.if_right);
        params.put("question_guids", sumbitEntity.question_guids);
        params.put("remark", sumbitEntity.remark);
        // The entity's score goes out as total_score here, while SubmitQuestionResultRequest sends
        // the same field as score.
        params.put("total_score", sumbitEntity.score);
        params.put("spend_time", sumbitEntity.spend_time);
        params.put("catalog_id", sumbitEntity.catalog_id);
        params.put("module_id", sumbitEntity.module_id);
        params.put("module_type ", sumbitEntity.course_type);
        params.put("homework_id", sumbitEntity.homework_id);
        params.put("homework_item_type", sumbitEntity.homework_item_type);
        // Subject id is always the math one and is not taken from the entity.
        params.put("subject_id", SubjectEnum.MATH.getSubjectId());
        params.put("op_path", "math.mathexercise.mathshomework.submitmathhomeworkquestionresult");
        return new ApiRequest<CatlogsResultEntity>(new TypeToken<CatlogsResultEntity>() {
        }).requestMathPrefixed(params);
    }
}
