/*
 * Fetches the stored answers of one homework, parsed as a list of QUserAnswerEntity.
 * getHomeworkAnswers puts the homework id, a type value and the operation path into the map, and
 * buildRequest forwards two ints to it.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取作业答案
 */
public class HomeworkAnswerRequest extends BaseRequest
{

    /**
     * @param homework_id 作业ID
     * @param type        类型
     */
    public static Request getHomeworkAnswers(int homework_id, int type) {
        Map<String, Object> p = new HashMap<>();
        p.put("homework_id", homework_id);
        p.put("type", type);
        p.put("op_path", "exercise.shomework.gethomeworkanswer");
        TypeToken<List<QUserAnswerEntity>> typeToken = new TypeToken<List<QUserAnswerEntity>>() {
        };
        ApiRequest<List<QUserAnswerEntity>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] is the homework id and params[1] the type; both must be Integers, and fewer
        // than two elements throw ArrayIndexOutOfBoundsException.
        return getHomeworkAnswers((int) params[0], (int) params[1]);
    }
}
