/*
 * Fetches every question under one catalog id, parsed as a list of QInfoEntity. A listener on the
 * returned request passes non-null data to QuestionHelper.downloadQuestionAudio. The subject comes
 * from a second argument or defaults to English.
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
 * 根据目录获取题目
 */
public class QuestionsByCatalogRequest extends BaseRequest
{
    @Override
    public Request buildRequest(Object... params) {
        // 目录ID 必填，如果subject_id 不填写默认英语
        Map<String, Object> p = new HashMap<>();
        p.put("catalog_id", params[0]);
        // Only exactly two arguments select params[1] as the subject. One argument, or three or
        // more, falls back to English, unlike PaperResultRequest, which uses params[1] for any
        // length above one.
        if (params.length == 2) {
            p.put("subject_id", params[1]);
        } else {
            p.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        p.put("op_path", "course.inner.getallquestionsbycatalogid");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        ApiRequest<List<QInfoEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // No download is started for a null data list.
                if (null != response.getData()) {
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }
}
