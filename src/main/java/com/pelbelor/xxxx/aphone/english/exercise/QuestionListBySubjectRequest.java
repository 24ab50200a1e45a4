/*
 * Fetches questions for a list of guids, optionally for a subject other than English, and parses
 * them as a list of QInfoEntity. A listener on the returned request passes non-null data to
 * QuestionHelper.downloadQuestionAudio. Unlike QuestionListRequest, which takes a comma-separated
 * string, this takes the guids as a List.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 根据 ID 列表获取题目信息
 */
public class QuestionListBySubjectRequest extends BaseRequest
{
    @Override
    public Request buildRequest(Object... params) {
        // The cast is unchecked: any List passes here, whatever its element type, and a non-List
        // throws ClassCastException.
        List<String> guids = (List<String>) params[0];
        Map<String, Object> p = new HashMap<>();
        // With two or more arguments params[1] is the subject; with one, English is used.
        if (params.length > 1) {
            p.put("subject_id", params[1]);
        } else {
            p.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        p.put("question_guid_list", guids);
        p.put("op_path", "exercise.question.getquestionlist");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        ApiRequest<List<QInfoEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // A null data list starts no audio download.
                if (null != response.getData()) {
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }
}
