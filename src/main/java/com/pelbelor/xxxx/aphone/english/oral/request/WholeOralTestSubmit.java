/*
 * Builds the oral-service request that submits a whole-lesson oral test from a LessonResultEntity,
 * an exam mode and a difficulty degree, and expects an Integer back.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 提交完整篇测试
 */
public class WholeOralTestSubmit extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        return submitWholeOralTest((LessonResultEntity) params[0], (ExamMode) params[1], (int) params[2]);
    }

    public static Request submitWholeOralTest(LessonResultEntity lessonResultEntity, ExamMode examMode, int difficultyDegree) {
        final Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", lessonResultEntity.lesson_id);
        // The exam mode's code becomes source_type, so one endpoint receives the different modes;
        // a null examMode throws NullPointerException here.
        param.put("source_type", examMode.getCode());
        // Audio urls and result JSONs come from the entity's last_score_urls and last_score_jsons
        // fields.
        param.put("audio_urls", lessonResultEntity.last_score_urls);
        param.put("result_jsons", lessonResultEntity.last_score_jsons);
        param.put("score", lessonResultEntity.last_score);
        param.put("star", lessonResultEntity.star);
        param.put("audio_span_times", lessonResultEntity.audio_span_times);
        param.put("op_path", "oral.spokenmanager.submitwholeoraltest");
        // As in the single-sentence submit, the difficulty is passed in by the caller rather than
        // read from ScoreUtil.
        param.put("difficlty_degree", difficultyDegree);

        TypeToken<Integer> typeToken = new TypeToken<Integer>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
