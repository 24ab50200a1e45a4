/*
 * Builds the oral-service request for a lesson's oral test ranking board, parsed as a
 * LessonBillboardEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class LessonRankingFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Both params are boxed Integers, in the order lesson id, circle id; null throws on
        // unboxing.
        return getLessonOralTestRanking((int) params[0], (int) params[1]);
    }

    public static Request getLessonOralTestRanking(final int lesson_id, final int circle_id) {
        final Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", lesson_id);
        // The circle_id argument is sent under the key type, not under a circle key.
        param.put("type", circle_id);
        param.put("op_path", "oral.spokenmanager.getlessonoraltestranking");

        TypeToken<LessonBillboardEntity> typeToken = new TypeToken<LessonBillboardEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
