/*
 * Fetches the score history of one paper. getPaperHistory puts the paper id and the operation path
 * into the map, and the reply is parsed as a list of PaperScoreHistory. buildRequest forwards its
 * first argument.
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
 * 获取试卷历史
 */
public class PaperHistoryRequest extends BaseRequest
{
    /**
     * 获取历史结果
     *
     * @param paperId 试卷ID
     */
    public static Request getPaperHistory(int paperId) {
        Map<String, Object> p = new HashMap<>();
        p.put("paper_id", paperId);
        p.put("op_path", "exercise.paper.getpaperhistoryresult");
        TypeToken<List<PaperScoreHistory>> typeToken = new TypeToken<List<PaperScoreHistory>>() {
        };
        ApiRequest<List<PaperScoreHistory>> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an Integer paper id, or a cast, unboxing or index exception is thrown.
        return getPaperHistory((int) params[0]);
    }
}
