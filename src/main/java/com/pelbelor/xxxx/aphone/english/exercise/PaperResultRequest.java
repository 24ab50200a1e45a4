/*
 * Builds, in buildRequest alone, the request for one paper's result, parsed as a list of
 * QUserAnswerEntity. The subject defaults to English when no second argument is given.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取试卷结果
 * 必须参数 {试卷ID}
 * 可选参数 {科目 默认英语}
 */
public class PaperResultRequest extends BaseRequest
{

    @Override
    public Request buildRequest(Object... params) {
        Map<String, Object> p = new HashMap<>();
        // params[0] goes into the map uncast, so any type reaches the request; an empty array
        // throws ArrayIndexOutOfBoundsException.
        p.put("paper_id", params[0]);
        p.put("op_path", "exercise.paper.getpaperresult");
        // Any length above one uses params[1] as the subject, even if it is null; elements after
        // it are ignored.
        if (params.length > 1) {
            p.put("subject_id", params[1]);
        } else {
            p.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        TypeToken<List<QUserAnswerEntity>> typeToken = new TypeToken<List<QUserAnswerEntity>>() {
        };
        ApiRequest<List<QUserAnswerEntity>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }
}
