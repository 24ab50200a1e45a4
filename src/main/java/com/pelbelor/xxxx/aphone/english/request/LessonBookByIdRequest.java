/*
 * Builds the request that loads one lesson by its lesson id, with the reply parsed into a
 * LessonBookEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.LessonBookEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：课本剧列表通过lessonId
 */

public class LessonBookByIdRequest extends BaseRequest {

    /**
     * No listener is attached here, so nothing in this class post-processes the reply.
     */
    public static Request getLessonBookById(int lessonId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        params.put("op_path", "course.inner.getlessonentitybyid");

        TypeToken<LessonBookEntity> mToken = new TypeToken<LessonBookEntity>() {
        };

        ApiRequest<LessonBookEntity> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultG(params);
    }

    @Override
    public Request build(Object... params) {
        // params[0] is cast to int; a null or non-Integer value throws.
        return getLessonBookById((int) params[0]);
    }

}
