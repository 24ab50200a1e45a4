/*
 * Requests one page of feedback questions for a subject and source, parsed as a list of
 * QInfoEntity. When data arrives, the list goes to QuestionHelper.downloadQuestionAudio. It uses
 * the same operation path as FeedbackQuestionListRequest and differs from it only in sending type
 * 2 instead of 1.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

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
 * 获取反馈题目列表
 */
public class FeedbackQuestionListByTypeRequest extends BaseRequest
{

    /**
     * @param subject_id 科目ID
     * @param source     范围
     * @param page_no    分页页码
     * @param page_size  分页大小,每页条数
     * @return Request
     */
    public static Request getFeedbackQuestionsByType(int subject_id, int source, int page_no, int page_size) {
        Map<String, Object> p = new HashMap<>();
        // The type value is fixed here rather than taken from a parameter, so callers cannot
        // change it.
        p.put("type", 2);
        p.put("source", source);
        p.put("page_no", page_no);
        p.put("page_size", page_size);
        p.put("subject_id", subject_id);
        p.put("op_path", "exercise.question.getfeedbackquestionlist");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        ApiRequest<List<QInfoEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // A null data list skips the audio download.
                if (response.getData() != null) {
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }


    @Override
    public Request buildRequest(Object... params) {
        // Arguments map in method order: subject_id, source, page_no, page_size. For example, (3,
        // 1, 2, 20) sends page_no 2 and page_size 20. Four Integer elements are required, or a
        // cast, unboxing or index exception is thrown.
        return getFeedbackQuestionsByType((int) params[0], (int) params[1], (int) params[2], (int) params[3]);
    }
}
