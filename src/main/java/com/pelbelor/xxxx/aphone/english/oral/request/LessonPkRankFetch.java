/*
 * Builds the oral-service request for the PK ranking data of several lessons at once, parsed into
 * a list of LessonCountRankEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonCountRankEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description ：获取课程PK打榜列表数据
 */

public class LessonPkRankFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // params[0] must already be an int[]; an Integer[] or a List throws ClassCastException.
        return getLessonPkRank((int[]) params[0]);
    }

    public static Request getLessonPkRank(int[] lesson_id_list) {
        final Map<String, Object> param = new HashMap<>();
        // The array is stored as a single map value; how it is encoded for sending is left to
        // ApiRequest.
        param.put("lesson_id_list", lesson_id_list);
        param.put("op_path", "oral.spokenmanager.getlessonpkrank");

        TypeToken<List<LessonCountRankEntity>> typeToken = new TypeToken<List<LessonCountRankEntity>>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
