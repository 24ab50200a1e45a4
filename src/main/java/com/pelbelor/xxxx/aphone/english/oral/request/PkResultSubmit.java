/*
 * Builds the oral-service request that submits a finished lesson PK. The PK id, win flag, gold
 * counts, lesson id, audio, scoring JSON, score and star are copied straight from one
 * LessonPKResultEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 课程PK结果的提交
 */
public class PkResultSubmit extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        return submitLessonPkResult((LessonPKResultEntity) params[0]);
    }

    public static Request submitLessonPkResult(LessonPKResultEntity lessonResultEntity) {
        final Map<String, Object> param = new HashMap<>();
        param.put("pk_id", lessonResultEntity.pk_id);
        param.put("if_win", lessonResultEntity.if_win);
        param.put("pk_perfect_gold", lessonResultEntity.pk_perfect_gold);
        param.put("be_pk_perfect_gold", lessonResultEntity.be_pk_perfect_gold);
        param.put("lesson_id", lessonResultEntity.lesson_id);
        param.put("audio_urls", lessonResultEntity.audio_urls);
        // The key audio_span_times takes the entity's audio_span_timeStr field.
        param.put("audio_span_times", lessonResultEntity.audio_span_timeStr);
        // The difficulty is not taken from the entity. It is read from ScoreUtil when the request
        // is built and sent as a whole percentage, with fractions truncated: a ratio of 0.75
        // becomes 75, and 0.759 also gives 75.
        param.put("difficlty_degree", (int)(ScoreUtil.getDifficultyRatio() * 100.0F));
        param.put("result_jsons", lessonResultEntity.result_jsons);
        // The score key takes the entity's pk_score field.
        param.put("score", lessonResultEntity.pk_score);
        param.put("star", lessonResultEntity.star);
        param.put("op_path", "oral.spokenmanager.submitlessonpkresult");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
