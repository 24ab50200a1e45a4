package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.entity.LessonHomeworkResultEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits a lesson done as homework (read, recited or spoken): its score, stars, time and the
 * recordings. objs[1], when given, is the kind of lesson result and overrides the module type.
 * The reply carries the coins earned (CourseGoldEntity).
 */
public class SubmitLessonHomeworkRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        LessonHomeworkResultEntity entity = (LessonHomeworkResultEntity) objs[0];
        int moduleType = objs.length > 1 ? (int) objs[1] : entity.course_module_type;
        return submitLessonHomework(entity, moduleType);
    }

    public static Request submitLessonHomework(LessonHomeworkResultEntity entity, int moduleType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", entity.homework_id);
        params.put("homework_item_type", entity.homework_item_type);
        params.put("catalog_id", entity.course_catalog_id);
        params.put("module_id", entity.course_module_id);
        params.put("module_type", moduleType);
        params.put("lesson_id", entity.lesson_id);
        params.put("score", entity.score);
        params.put("star", entity.star);
        params.put("spend_time", entity.spend_time);
        params.put("audio_urls", entity.audio_urls);
        params.put("result_jsons", entity.result_jsons);
        params.put("audio_span_times", entity.audio_span_times);
        params.put("op_path", "exercise.shomework.submithomeworklessonstudyresult");
        return new ApiRequest<CourseGoldEntity>(CourseGoldEntity.class).requestDefaultG(params);
    }
}
