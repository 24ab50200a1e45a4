/*
 * Fetches practice questions for a list of word ids, parsed as a list of QInfoEntity. It sends the
 * grade from the English book held by OwnApplicationLike, and a subject that defaults to English.
 * A listener on the returned request passes non-null data to QuestionHelper.downloadQuestionAudio.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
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
 * 获取单词单元练
 * 必须参数{单词ID列表}
 * 可选参数 {科目 默认英语}
 */
public class QuestionsByWordRequest extends BaseRequest
{

    @Override
    public Request buildRequest(Object... params) {
        Map<String, Object> p = new HashMap<>();
        // The grade comes from the English book even when params[1] names another subject, and it
        // is looked up each time the request is built.
        p.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        // params[0] goes into the map uncast, so nothing here checks that it is a list of word
        // ids.
        p.put("word_id_list", params[0]);
        // Only exactly two arguments use params[1] as the subject; any other length falls back to
        // English.
        if (params.length == 2) {
            p.put("subject_id", params[1]);
        } else {
            p.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        p.put("op_path", "exercise.question.getquestionlistbyword");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        ApiRequest<List<QInfoEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // A null data list skips the audio download.
                if (null != response.getData()) {
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }
}
