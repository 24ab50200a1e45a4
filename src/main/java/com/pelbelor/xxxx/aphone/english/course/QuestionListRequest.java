/*
 * Fetches questions for a comma-separated guid string and parses them as a list of QInfoEntity. A
 * listener on the returned request then passes the received list to
 * QuestionHelper.downloadQuestionAudio. buildRequest takes the string as params[0].
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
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
 * 获取题目列表
 */
public class QuestionListRequest extends BaseRequest
{

    /**
     * @param question_guid_list 题目Guid列表
     */
    public static Request getQuestionList(String question_guid_list) {
        Map<String, Object> p = new HashMap<>();
        // The string is split into an array, so "g1,g2," becomes two guids because String.split
        // drops trailing empty entries. A null string throws NullPointerException.
        p.put("question_guid_list", question_guid_list.split(","));
        p.put("op_path", "exercise.question.getquestionlist");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        ApiRequest<List<QInfoEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // Audio download starts only when the response has data; a null data list does
                // nothing.
                if (null != response.getData()) {
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }

    @Override
    public Request buildRequest(Object... params) {
        // A non-String params[0] throws ClassCastException.
        return getQuestionList((String) params[0]);
    }
}
