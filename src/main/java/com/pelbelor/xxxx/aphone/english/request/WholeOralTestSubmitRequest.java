/*
 * Builds the request that submits a whole spoken test for a lesson, expecting an Integer reply. It
 * sends the per-item audio URLs, result JSONs and audio span times together with the overall score
 * and star.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：提交整卷口测练习
 */

public class WholeOralTestSubmitRequest extends BaseRequest {

    public static Request submitWholeOralTestResult(LessonResultEntity resultEntity, int cardId, int subjectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lesson_id", resultEntity.lesson_id);
        // Audio URLs, result JSONs and span times are sent as separate values, read from the
        // entity when the request is built.
        params.put("audio_urls", resultEntity.last_score_urls);
        params.put("result_jsons", resultEntity.last_score_jsons);
        params.put("score", resultEntity.last_score);
        params.put("star", resultEntity.star);
        params.put("audio_span_times", resultEntity.audio_span_times);
        params.put("op_path", "course.inner.submitmodulewholeoraltestresult");
        params.put("module_id", subjectId);
        // cardId is sent as difficulty_degree and subjectId as module_id.
        params.put("difficulty_degree", cardId);

        TypeToken<Integer> mToken = new TypeToken<Integer>() {
        };

        ApiRequest<Integer> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultG(params);
    }

    @Override
    public Request build(Object... params) {
        // Expects the result entity, then two ints.
        return submitWholeOralTestResult((LessonResultEntity) params[0], (int) params[1], (int) params[2]);
    }

}
