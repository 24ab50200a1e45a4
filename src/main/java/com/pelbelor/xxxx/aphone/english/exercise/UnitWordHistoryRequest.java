/*
 * Fetches the word result history of one unit. getUnitWordHistory puts the unit id and the
 * operation path into the map, and the reply is parsed as a list of PaperScoreHistory.
 * buildRequest forwards its first argument.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperScoreHistory;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取单元历史
 */
public class UnitWordHistoryRequest extends BaseRequest
{
    /**
     * 获取历史结果
     *
     * @param unitId 单元ID
     */
    public static Request getUnitWordHistory(int unitId) {
        Map<String, Object> p = new HashMap<>();
        p.put("unit_id", unitId);
        p.put("op_path", "exercise.shomework.getunitwordhistoryresult");
        TypeToken<List<PaperScoreHistory>> typeToken = new TypeToken<List<PaperScoreHistory>>() {
        };
        ApiRequest<List<PaperScoreHistory>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an Integer unit id, or a cast, unboxing or index exception is thrown.
        return getUnitWordHistory((int) params[0]);
    }
}
