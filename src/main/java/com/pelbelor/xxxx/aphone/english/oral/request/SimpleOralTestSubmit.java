/*
 * Builds the oral-service request that submits a single-sentence oral test from the recording and
 * scoring data held in one LessonSentenceEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 提交简单口语测试
 */
public class SimpleOralTestSubmit extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // params[1] is the difficulty degree as a boxed Integer. The caller supplies it, whereas
        // PkResultSubmit reads the difficulty from ScoreUtil.
        return submitSimpleOralTest((LessonSentenceEntity) params[0], (int) params[1]);
    }

    public static Request submitSimpleOralTest(LessonSentenceEntity lessonSentenceEntity, int difficultyDegree) {
        final Map<String, Object> param = new HashMap<>();
        // source_type is always 1 here, whereas the whole-lesson submit takes it from an ExamMode.
        param.put("source_type", 1);
        param.put("lesson_id", lessonSentenceEntity.lesson_id);
        param.put("sentence_id", lessonSentenceEntity.sentence_id);
        // The audio, span time, scoring JSON and score all come from the sentence's last_ fields.
        param.put("audio_url", lessonSentenceEntity.last_audio_url);
        param.put("audio_span_time", lessonSentenceEntity.last_audio_span_time);
        param.put("result_json", lessonSentenceEntity.last_yun_json);
        param.put("score", lessonSentenceEntity.last_score);
        param.put("difficlty_degree", difficultyDegree);
        param.put("op_path", "oral.spokenmanager.submitsimpleoraltest");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
